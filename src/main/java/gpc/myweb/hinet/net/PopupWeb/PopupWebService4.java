/*
 * Service for popup window slot 4; its constructor only sets windowId to 4.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService4 extends PopupWebService {
	public PopupWebService4() {
		windowId = 4;
	}
}
