/*
 * Service for popup window slot 6; its constructor only sets windowId to 6.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService6 extends PopupWebService {
	public PopupWebService6() {
		windowId = 6;
	}
}
