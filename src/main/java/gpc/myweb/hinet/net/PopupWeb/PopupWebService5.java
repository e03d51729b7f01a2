/*
 * Service for popup window slot 5; its constructor only sets windowId to 5.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService5 extends PopupWebService {
	public PopupWebService5() {
		windowId = 5;
	}
}
