/*
 * Service for popup window slot 8; its constructor only sets windowId to 8.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService8 extends PopupWebService {
	public PopupWebService8() {
		windowId = 8;
	}
}
