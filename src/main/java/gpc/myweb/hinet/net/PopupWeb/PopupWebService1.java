/*
 * Service for popup window slot 1; its constructor only sets windowId to 1.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService1 extends PopupWebService {
	public PopupWebService1() {
		windowId = 1;
	}
}
