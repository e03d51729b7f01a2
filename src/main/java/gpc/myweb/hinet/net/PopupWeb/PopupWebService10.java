/*
 * Service for popup window slot 10; its constructor only sets windowId to 10.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService10 extends PopupWebService {
	public PopupWebService10() {
		windowId = 10;
	}
}
