/*
 * Service for popup window slot 7; its constructor only sets windowId to 7.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService7 extends PopupWebService {
	public PopupWebService7() {
		windowId = 7;
	}
}
