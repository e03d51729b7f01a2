/*
 * Service for popup window slot 9; its constructor only sets windowId to 9.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService9 extends PopupWebService {
	public PopupWebService9() {
		windowId = 9;
	}
}
