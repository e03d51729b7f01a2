/*
 * Declares an empty class with no fields or methods.
 */
package gpc.myweb.hinet.net.TaskManager;

public class API_LV_10 {
}
