/*
 * Service for popup window slot 2; its constructor only sets windowId to 2.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService2 extends PopupWebService {
	public PopupWebService2() {
		windowId = 2;
	}
}
