/*
 * Service for popup window slot 3; its constructor only sets windowId to 3.
 */
package gpc.myweb.hinet.net.PopupWeb;

public class PopupWebService3 extends PopupWebService {
	public PopupWebService3() {
		windowId = 3;
	}
}
