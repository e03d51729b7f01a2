/*
 * Routes touches on a floating web window's views to the shared service state. This covers focus
 * and keyboard handling, copying a selection, resizing by the corner handle, dragging by the title
 * or tab bar, and tapping the title bar to collapse the window. One listener serves several views,
 * and the branch is chosen by comparing the touched view with the service's fields. Drag and
 * resize store their start point in service fields on ACTION_DOWN, so the MOVE and UP steps rely
 * on that DOWN having been seen. Returning true consumes the event, and false lets the view's own
 * handling run, as for scrolling a page or list.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.content.Context;
import android.text.ClipboardManager;
import android.view.MotionEvent;
import android.view.View;

final class TouchListener implements View.OnTouchListener {

	final PopupWebService service;

	TouchListener(PopupWebService service) {
		this.service = service;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event) {
		try {
			// A touch outside the window hides the keyboard and makes the window non-focusable.
			if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
				service.inputMethodManager
						.hideSoftInputFromWindow(view.getWindowToken(), 0);
				service.setWindowFocusable(false);
				return false;
			}
			// set when this touch only brought the window to the front
			boolean broughtToFront = false;
			// A lift (ACTION_UP) on a window that isn't active only raises it. broughtToFront stops that
			// same tap from also toggling the collapsed height below.
			if (PopupWebService.activeWindowId != service.windowId
					&& event.getAction() == MotionEvent.ACTION_UP) {
				service.bringToFront();
				broughtToFront = true;
			}
			// With no selection in the address field, every event is consumed and a lift selects
			// the whole URL. Once text is selected, touches pass through so the user can edit or
			// move the cursor.
			if (view == service.urlInput) {
				service.setWindowFocusable(true);
				if (!service.urlInput.hasSelection()) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						service.urlInput.selectAll();
						service.urlInput.requestFocus();
					}
					return true;
				} else {
					return false;
				}
			} else if (view == service.webView || view == service.listView) {
				if (view == service.webView) {
					if (event.getAction() == MotionEvent.ACTION_UP) {
						// Runs only if the keyboard is not already attached to the web view. The
						// view is prepared for input and message 471 is queued with it.
						// removeMessages first keeps only one message pending.
						if (!service.inputMethodManager.isActive(service.webView)) {
							service.prepareWebViewInput();
							service.handler.removeMessages(471);
							service.handler.sendMessage(service.handler.obtainMessage(
											471, view));
						}
					} else {
						service.setWindowFocusable(true);
					}
				} else {
					service.setWindowFocusable(true);
				}
				// copySelection works once: the next lift on the web view clears it and copies any
				// selected text to the clipboard, showing the copied text in a message.
				if (view == service.webView && event.getAction() == MotionEvent.ACTION_UP
						&& service.copySelection) {
					service.copySelection = false;
					String selection = service.webView.getSelectionText();
					if (selection != null && selection.length() > 0) {
						((ClipboardManager) service.getSystemService(Context.CLIPBOARD_SERVICE))
						.setText(selection);
						service.showMessage(service.context.getString(R.string.copy_to_clipboard)
								+ "\n" + selection);
					}
				}
				return false;
			} else {
				service.setWindowFocusable(true);
				if (view == service.resizeHandle && !service.maximized) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// The raw screen start point is kept, so MOVE computes the size from the
						// base size plus the total offset rather than from step-by-step deltas.
						service.resizeStartX = (int) event.getRawX();
						service.resizeStartY = (int) event.getRawY();
						service.resizeHandle.setBackgroundResource(R.drawable.grid_pressed);
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						int dx = (int) (event.getRawX() - service.resizeStartX);
						int dy = (int) (event.getRawY() - service.resizeStartY);
						int newWidth = service.baseWidth + dx;
						int newHeight = service.baseHeight + dy;
						// Movement of 10 pixels or less in |dx|+|dy| is ignored, so a plain tap on
						// the handle does not resize. Width has a floor of 320 and height a floor
						// of the title bar's height. For example, a 400x300 base dragged by (-100,
						// +20) becomes 320x320.
						if (Math.abs(dx) + Math.abs(dy) > 10) {
							service.maximized = false;
							service.windowWidth = newWidth;
							service.windowHeight = newHeight;
							if (service.windowWidth <= 320) {
								service.windowWidth = 320;
							}
							if (service.windowHeight <= service.titleBarHeight) {
								service.windowHeight = service.titleBarHeight;
							}
							try {
								service.layoutParams.height = service.windowHeight;
								service.layoutParams.width = service.windowWidth;
								service.windowManager.updateViewLayout(
										service.rootView, service.layoutParams);
								service.onWindowResized();
							} catch (Exception ignored) {
							}
						}
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_UP) {
						service.resizeHandle.setBackgroundResource(R.drawable.spinner_ab_focused_holo_dark);
						// The final size becomes the base for the next resize drag.
						service.baseWidth = service.windowWidth;
						service.baseHeight = service.windowHeight;
						service.applyWindowSize();
						service.updateWindowLayout();
					}
					return true;
				}
				// && binds tighter than ||, so the title bar always drags the window. The tab bar
				// drags it only while the tab count is within the limit or there is at most one
				// tab.
				if (view == service.titleBar || (service.tabs.size() <= service.tabLimit || service.tabs
						.size() <= 1)
						&& view == service.tabBar) {
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// The offsets are the touch point relative to the window's origin. When
						// the window is not maximized, the status bar height is also subtracted
						// from the vertical offset. At lift, offsetY is used to test whether the
						// touch started within the title bar's height.
						service.offsetX = (int) (event.getRawX() - service.windowX);
						service.offsetY = (int) (event.getRawY() - service.windowY);
						if (!service.maximized) {
							service.offsetY = service.offsetY
									- service.statusBarHeight;
						}
						service.downX = event.getRawX();
						service.downY = event.getRawY();
						service.moveCount = 0;
					}
					if (!service.maximized) {
						service.windowX = event.getRawX() - service.offsetX;
						service.windowY = event.getRawY() - service.offsetY;
					}
					if (event.getAction() == MotionEvent.ACTION_MOVE) {
						// A move counts only once the finger is more than 12 pixels (|dx|+|dy|)
						// from where it went down. Until then the window is not moved, so jitter
						// during a tap does not drag it.
						if (Math.abs(service.downX - event.getRawX())
								+ Math.abs(service.downY - event.getRawY()) > 12F) {
							service.moveCount++;
						}
						if (service.moveCount > 0 && !service.maximized) {
							service.updateWindowLayout();
						}
						return true;
					}
					if (event.getAction() == MotionEvent.ACTION_UP && !broughtToFront) {
						// A tap with no counted move, within the title bar's height. A maximized
						// window is restored to its stored size; otherwise the height toggles.
						if (service.moveCount == 0
								&& service.offsetY < service.titleBarHeight) {
							if (service.maximized) {
								service.maximized = false;
								service.applyWindowSize();
								service.updateWindowLayout();
								return true;
							}
							// a tap on the title bar toggles between collapsed and previous height
							int collapsedHeight = (int) (72F * service.density);
							if (service.windowHeight <= collapsedHeight) {
								service.windowHeight = service.previousHeight;
							} else {
								service.previousHeight = service.windowHeight;
								service.windowHeight = collapsedHeight;
							}
							service.baseHeight = service.windowHeight;
							service.applyWindowSize();
							return true;
						}
						// After a drag, the final position is laid out once more.
						service.updateWindowLayout();
					}
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Views matched by no branch, and any exception, fall through to false so the view handles
		// the event itself.
		return false;
	}
}
