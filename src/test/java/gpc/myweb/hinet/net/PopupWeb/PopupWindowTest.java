/*
 * Robolectric tests of the popup browser windows. A window is opened through
 * PopupHelper.startPopupService, which picks a PopupWebService subclass by free slot, and the test
 * then builds that service by hand. Page events go through the WebClient and ChromeClient
 * installed on the service's WebView, and touches go straight to the views' touch listeners.
 * windowSlots, busyFlags and popupWebEnabled are static and shared by every window, so each test
 * starts by clearing them.
 */
package gpc.myweb.hinet.net.PopupWeb;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.HttpAuthHandler;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView.HitTestResult;
import android.widget.EditText;

import com.sun.net.httpserver.HttpServer;

import gpc.myweb.hinet.net.TaskManager.PopupHelper;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowJsResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.BookmarksProvider;

@RunWith(RobolectricTestRunner.class)
public class PopupWindowTest {
	private Application app;

	@Before
	public void reset() {
		app = RuntimeEnvironment.getApplication();
		// Slots and busy flags are indexed by windowId and survive between tests, so leftover true
		// entries would change which window class opens.
		Arrays.fill(PopupWebService.windowSlots, false);
		Arrays.fill(PopupWebService.busyFlags, false);
		PopupWebActivity.popupWebEnabled = false;
		// Bookmark reads and writes go to this provider under the "browser" authority.
		Robolectric.setupContentProvider(BookmarksProvider.class, "browser");
	}

	/** Opens a window the way the app does, and starts the service that PopupHelper asked for. */
	private ServiceController<? extends PopupWebService> open(String url) throws Exception {
		// PopupHelper only queues a service intent; Robolectric does not run the service, so the
		// test reads the chosen class name from that intent and builds the service itself.
		PopupHelper.startPopupService(app, url);
		Intent intent = shadowOf(app).getNextStartedService();
		@SuppressWarnings("unchecked")
		Class<? extends PopupWebService> cls = (Class<? extends PopupWebService>) Class.forName(intent.getComponent().getClassName());
		// create() and then startCommand() with flags 0 and startId 1; the idle afterwards runs
		// whatever the service posted while it started.
		ServiceController<? extends PopupWebService> c = Robolectric.buildService(cls, intent).create().startCommand(0, 1);
		idle();
		return c;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static ShadowWebView web(PopupWebService s) {
		return shadowOf(s.webView);
	}

	private static void finish(PopupWebService s, String url) {
		WebClient client = (WebClient) shadowOf(s.webView).getWebViewClient();
		// Both calls together make one full page load, which is what history, tabs and the
		// bookmark button record.
		client.onPageStarted(s.webView, url, null);
		client.onPageFinished(s.webView, url);
	}

	private static void touch(View v, int action, float x, float y) {
		// downTime 0 and metaState 0; only the action and the coordinates matter to the listeners
		// under test.
		shadowOf(v).getOnTouchListener().onTouch(v, MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
	}

	@Test
	public void opensWindowOnUrlInFirstFreeSlotAndFreesItOnClose() throws Exception {
		// With slot 1 marked taken, the next free slot is 2, so PopupWebService2 is started and
		// marks slot 2.
		PopupWebService.windowSlots[1] = true;
		ServiceController<? extends PopupWebService> c = open("http://a.test/");
		PopupWebService s = c.get();
		assertTrue(s instanceof PopupWebService2);
		assertTrue(PopupWebService.windowSlots[2]);
		ShadowWindowManagerImpl wm = Shadow.extract(s.windowManager);
		assertTrue(wm.getViews().contains(s.rootView));
		assertEquals("http://a.test/", web(s).getLastLoadedUrl());
		// The close button only stops the service; destroy() is what frees the slot, removes
		// rootView from the window manager and saves the tab file tab2.
		s.closeButton.performClick();
		assertTrue(shadowOf(s).isStoppedBySelf());
		c.destroy();
		idle();
		assertFalse(PopupWebService.windowSlots[2]);
		assertFalse(wm.getViews().contains(s.rootView));
		assertTrue(new File(MyApplication.dataPath + "/tab2").exists());
	}

	@Test
	public void thirdWindowNeedsTheLicence() throws Exception {
		// Two windows are open and there is no licence, so no third service is started; once
		// popupWebEnabled is on, slot 3 opens.
		PopupWebService.windowSlots[1] = PopupWebService.windowSlots[2] = true;
		PopupHelper.startPopupService(app, null);
		assertNull(shadowOf(app).getNextStartedService());
		PopupWebActivity.popupWebEnabled = true;
		PopupHelper.startPopupService(app, null);
		assertEquals(PopupWebService3.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void typedAddressLoadsAndPageEventsFillHistory() throws Exception {
		PopupWebService s = open(null).get();
		s.urlInput.setText("example.com");
		s.urlInput.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		assertEquals("http://example.com", web(s).getLastLoadedUrl());
		assertTrue(s.typedUrls.contains("http://example.com"));
		s.urlInput.setText("http://example.com");
		// Choosing the same address from the suggestions does not add it a second time, so
		// typedUrls keeps size 1.
		s.urlInput.getOnItemClickListener().onItemClick(null, null, 0, 0);
		assertEquals(1, s.typedUrls.size());
		WebClient client = (WebClient) web(s).getWebViewClient();
		client.onPageStarted(s.webView, "http://example.com/", null);
		// onPageStarted sets loading and puts the page address into the address field.
		assertTrue(s.loading);
		assertEquals("http://example.com/", s.urlInput.getText().toString());
		client.onPageFinished(s.webView, "http://example.com/");
		finish(s, "http://example.com/");
		finish(s, "http://other.test/");
		// example.com finished twice in a row but counts once, so history holds example.com and
		// other.test, in that order, and the same two are saved.
		assertEquals(2, s.history.size());
		assertEquals("http://other.test/", s.history.get(1).url);
		assertEquals(2, PopupHelper.loadHistory().size());
		// Each window posts its own notification, with an id offset by its windowId.
		assertNotNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2879 + s.windowId));
		assertEquals("http://other.test/", s.tabs.get(s.currentTab).url);
	}

	@Test
	public void toolbarButtonsAndProgressFollowThePage() throws Exception {
		PopupWebService s = open("http://a.test/").get();
		s.reloadButton.performClick();
		assertEquals(1, web(s).getReloadInvocations());
		web(s).setCanGoBack(true);
		// goBack runs only when the WebView can go back; the button stays enabled afterwards.
		s.backButton.performClick();
		assertEquals(1, web(s).getGoBackInvocations());
		assertTrue(s.backButton.isEnabled());
		ChromeClient chrome = (ChromeClient) web(s).getWebChromeClient();
		// The progress bar shows at 40 and hides at 100.
		chrome.onProgressChanged(s.webView, 40);
		assertEquals(View.VISIBLE, s.progressBar.getVisibility());
		chrome.onProgressChanged(s.webView, 100);
		assertEquals(View.GONE, s.progressBar.getVisibility());
	}

	@Test
	public void specialLinksGoWhereTheClientSendsThem() throws Exception {
		PopupWebService s = open(null).get();
		WebClient client = (WebClient) web(s).getWebViewClient();
		// tel: links are handled outside the WebView: they start a dial activity and hide
		// popupContainer.
		assertTrue(client.shouldOverrideUrlLoading(s.webView, "tel:123"));
		assertEquals(Intent.ACTION_DIAL, shadowOf(app).getNextStartedActivity().getAction());
		assertEquals(View.GONE, s.popupContainer.getVisibility());
		client.shouldOverrideUrlLoading(s.webView, "mailto:a@b.test");
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(app).getNextStartedActivity().getAction());
		// These asset addresses are commands, not pages: they switch the list adapter to history
		// or bookmarks, or open the settings activity.
		client.shouldOverrideUrlLoading(s.webView, "file:///android_asset/@goto_history");
		assertSame(s.history, s.suggestResult.items);
		client.shouldOverrideUrlLoading(s.webView, "file:///android_asset/@goto_bookmark");
		assertSame(s.bookmarkItems, s.suggestResult.items);
		client.shouldOverrideUrlLoading(s.webView, "file:///android_asset/@goto_settings");
		assertEquals(PopupWebActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		// An ordinary http link loads in the same WebView.
		client.shouldOverrideUrlLoading(s.webView, "http://link.test/");
		assertEquals("http://link.test/", web(s).getLastLoadedUrl());
		// With openLinksViaAddressBar on, a link is handled like typed text, so "next.test" gets
		// the http prefix and goes into typedUrls.
		s.openLinksViaAddressBar = true;
		client.shouldOverrideUrlLoading(s.webView, "next.test");
		assertEquals("http://next.test", web(s).getLastLoadedUrl());
		assertTrue(s.typedUrls.contains("http://next.test"));
	}

	@Test
	public void tabsSwitchStopReloadCloseAndAreSavedPerWindow() throws Exception {
		ServiceController<? extends PopupWebService> c = open("http://a.test/");
		PopupWebService s = c.get();
		finish(s, "http://a.test/");
		s.urlInput.setText("http://b.test/");
		// Entering a new address after a finished page opens it in a second tab and adds a second
		// tab view.
		s.enterButton.performClick();
		assertEquals(2, s.tabs.size());
		assertEquals(2, s.tabBar.getChildCount());
		s.tabBar.getChildAt(0).performClick();
		assertEquals(0, s.currentTab);
		assertEquals("http://a.test/", web(s).getLastLoadedUrl());
		// Clicking the current tab while loading stops the load; clicking it again when idle
		// reloads, so the reload count is 1.
		s.loading = true;
		s.tabBar.getChildAt(0).performClick();
		assertFalse(s.loading);
		s.tabBar.getChildAt(0).performClick();
		assertEquals(1, web(s).getReloadInvocations());
		// destroy() saves the tabs under this windowId, and the next open(null) takes the freed
		// slot and restores both tabs.
		c.destroy();
		assertEquals(2, PopupHelper.loadTabs(s.windowId).size());
		PopupWebService again = open(null).get();
		assertEquals(2, again.tabs.size());
		// Close-other-tabs keeps one tab, both in the list and in the tab bar.
		again.closeOtherTabsButton.performClick();
		assertEquals(1, again.tabs.size());
		assertEquals(1, again.tabBar.getChildCount());
	}

	@Test
	public void historyListShowsOpensWhenUnlockedAndDeletes() throws Exception {
		PopupWebService s = open(null).get();
		finish(s, "http://a.test/");
		finish(s, "http://b.test/");
		s.historyButton.performClick();
		assertEquals(View.VISIBLE, s.listPanel.getVisibility());
		// While locked, a history item only shows the locked notice and loads nothing.
		s.unlocked = false;
		s.listView.performItemClick(null, 0, 0);
		assertEquals(app.getString(R.string.locked_notice), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		s.unlocked = true;
		s.historyButton.performClick();
		// Row 0 is the older entry, a.test, and clicking it loads that address.
		s.listView.performItemClick(null, 0, 0);
		assertEquals("http://a.test/", web(s).getLastLoadedUrl());
		s.historyButton.performClick();
		s.historyButton.performClick();
		// After two more clicks on the history button, the list panel ends up hidden.
		assertEquals(View.GONE, s.listPanel.getVisibility());
		s.showHistory();
		View row = s.suggestResult.getView(0, null, s.listView);
		// imageView2 on a row deletes that entry, which leaves b.test in memory and in the saved
		// history.
		row.findViewById(R.id.imageView2).performClick();
		assertEquals(1, s.history.size());
		assertEquals("http://b.test/", ((WebEntry) PopupHelper.loadHistory().get(0)).url);
		// A row built for the bookmark list and then reused for history must still show its delete
		// icon with a nonzero width.
		s.bookmarkButton.performLongClick();
		s.showBookmarks();
		View bookmarkRow = s.suggestResult.getView(0, null, s.listView);
		s.showHistory();
		assertNotEquals(0, s.suggestResult.getView(0, bookmarkRow, s.listView).findViewById(R.id.imageView2).getLayoutParams().width);
	}

	@Test
	public void bookmarkLongPressAddsAndRemovesThePage() throws Exception {
		PopupWebService s = open(null).get();
		finish(s, "http://a.test/");
		// A long press on the bookmark button adds the current page and marks the button selected;
		// a second long press removes it and empties the bookmark list.
		s.bookmarkButton.performLongClick();
		assertTrue(s.bookmarkUrls.contains("http://a.test/"));
		assertTrue(s.bookmarkButton.isSelected());
		s.bookmarkButton.performClick();
		assertEquals(1, s.suggestResult.getCount());
		assertEquals("http://a.test/", s.suggestResult.items.get(0).url);
		s.bookmarkButton.performLongClick();
		assertFalse(s.bookmarkUrls.contains("http://a.test/"));
		assertEquals(0, s.suggestResult.getCount());
	}

	@Test
	public void longPressOnLinkOffersOptionsElsewhereSelectsText() throws Exception {
		PopupWebService s = open(null).get();
		web(s).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.SRC_ANCHOR_TYPE, "http://link.test/"));
		shadowOf(s.webView).getOnLongClickListener().onLongClick(s.webView);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A long press on a link offers four choices, and the first one loads the link in this
		// window.
		assertEquals(4, shadowOf(dialog).getItems().length);
		shadowOf(dialog).clickOnItem(0);
		assertEquals("http://link.test/", web(s).getLastLoadedUrl());
		// A long press outside a link turns on copySelection, and the next touch-up turns it off
		// again.
		web(s).setHitTestResult(ShadowWebView.createHitTestResult(HitTestResult.UNKNOWN_TYPE, null));
		shadowOf(s.webView).getOnLongClickListener().onLongClick(s.webView);
		assertTrue(s.copySelection);
		touch(s.webView, MotionEvent.ACTION_UP, 5, 5);
		assertFalse(s.copySelection);
	}

	@Test
	public void addressFieldPastesAndPageAddressIsCopied() throws Exception {
		PopupWebService s = open(null).get();
		ClipboardManager clip = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
		clip.setText("http://pasted.test/");
		s.urlInput.requestFocus();
		// A long press on the focused address field replaces its text with the clipboard text.
		s.urlInput.performLongClick();
		assertEquals("http://pasted.test/", s.urlInput.getText().toString());
		s.shareButton.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The share dialog's neutral button puts the address back on the clipboard, so the
		// clipboard holds the pasted address again.
		dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("http://pasted.test/", clip.getText().toString());
	}

	@Test
	public void titleBarDragsAndTapCollapses() throws Exception {
		PopupWebService s = open(null).get();
		// Opening a second window makes it active; a tap on the first window's title bar makes the
		// first one active again.
		open(null);
		touch(s.titleBar, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(s.windowId, PopupWebService.activeWindowId);
		int height = s.windowHeight;
		touch(s.titleBar, MotionEvent.ACTION_DOWN, 10, 10);
		// A move of 5 by 4 pixels does not count as a drag, so moveCount stays 0 and the release
		// counts as a tap, which folds the window to 72 dp.
		touch(s.titleBar, MotionEvent.ACTION_MOVE, 15, 14);
		assertEquals(0, s.moveCount);
		touch(s.titleBar, MotionEvent.ACTION_UP, 15, 14);
		assertEquals((int) (72 * s.density), s.windowHeight);
		touch(s.titleBar, MotionEvent.ACTION_DOWN, 10, 10);
		// A second tap restores the height the window had before it folded.
		touch(s.titleBar, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(height, s.windowHeight);
		float x = s.windowX;
		touch(s.titleBar, MotionEvent.ACTION_DOWN, 10, 10);
		// A move of 100 by 60 counts as a drag: moveCount becomes 1 and the window's x moves by
		// the full 100.
		touch(s.titleBar, MotionEvent.ACTION_MOVE, 110, 70);
		assertEquals(1, s.moveCount);
		assertEquals((int) (x + 100), s.layoutParams.x);
	}

	@Test
	public void resizeHandleClampsToMinimumSize() throws Exception {
		PopupWebService s = open(null).get();
		touch(s.resizeHandle, MotionEvent.ACTION_DOWN, 600, 600);
		// A move of 5 by 4 is ignored, so the width stays at baseWidth.
		touch(s.resizeHandle, MotionEvent.ACTION_MOVE, 605, 604);
		assertEquals(s.baseWidth, s.windowWidth);
		// Dragging to the origin would make the window smaller than the minimum, so width is held
		// at 320 and height at the title bar height; the release then saves 320 as the new
		// baseWidth.
		touch(s.resizeHandle, MotionEvent.ACTION_MOVE, 0, 0);
		assertEquals(320, s.layoutParams.width);
		assertEquals(s.titleBarHeight, s.layoutParams.height);
		touch(s.resizeHandle, MotionEvent.ACTION_UP, 0, 0);
		assertEquals(320, s.baseWidth);
	}

	@Test
	public void minimizeRestoreExpandAndMediaKeys() throws Exception {
		PopupWebService s = open(null).get();
		// Minimize hides rootView, and the window's notification intent shows it again.
		s.minimizeButton.performClick();
		assertEquals(View.GONE, s.rootView.getVisibility());
		shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(2879 + s.windowId).contentIntent.send();
		idle();
		assertEquals(View.VISIBLE, s.rootView.getVisibility());
		// Maximizing sets the window's busy flag. While that flag is set, another window's expand
		// does nothing; toggling the first one again clears the flag.
		s.expandButton.performClick();
		assertTrue(s.maximized && PopupWebService.busyFlags[s.windowId]);
		PopupWebService other = open(null).get();
		other.expandButton.performClick();
		assertFalse(other.expanded);
		s.expandButton.performClick();
		assertFalse(PopupWebService.busyFlags[s.windowId]);
		web(s).setCanGoBack(true);
		// A key broadcast with keyCode 88 reaches the window and makes it go back.
		app.sendBroadcast(new Intent("gpc.myweb.hinet.net.PopupPlayer.Web.Keys").putExtra("keyCode", 88));
		idle();
		assertEquals(1, web(s).getGoBackInvocations());
	}

	@Test
	public void pageDialogsResolveTheirResultsAndSslErrorsCancel() throws Exception {
		PopupWebService s = open(null).get();
		ChromeClient chrome = (ChromeClient) web(s).getWebChromeClient();
		final String[] answer = new String[1];
		// The prompt dialog's field starts with the default value, so OK returns "Ann".
		JsPromptResult prompt = new JsPromptResult(r -> answer[0] = ((JsPromptResult) r).getStringResult());
		chrome.onJsPrompt(s.webView, "http://a.test/", "Name?", "Ann", prompt);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("Ann", answer[0]);
		final boolean[] confirmed = new boolean[1];
		chrome.onJsConfirm(s.webView, "http://a.test/", "Sure?", new JsResult(r -> confirmed[0] = r.getResult()));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The confirm dialog's title is the host of the page URL, not the full address.
		assertEquals("a.test", shadowOf(confirm).getTitle());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(confirmed[0]);
		final boolean[] alerted = new boolean[1];
		// Cancelling the alert still completes its result, so the callback runs; cancelling a
		// confirm cancels its JsResult.
		chrome.onJsAlert(s.webView, "http://a.test/", "Hi", new JsResult(r -> alerted[0] = true));
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		JsResult backed = new JsResult(r -> {});
		chrome.onJsConfirm(s.webView, "http://a.test/", "Sure?", backed);
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		idle();
		assertTrue(alerted[0]);
		assertTrue(Shadow.<ShadowJsResult>extract(backed).wasCancelled());
		final boolean[] cancelled = new boolean[1];
		((WebClient) web(s).getWebViewClient()).onReceivedSslError(s.webView, new SslErrorHandler() {
			@Override
			public void cancel() {
				cancelled[0] = true;
			}
		}, null);
		assertTrue(cancelled[0]);
		final String[] credentials = new String[2];
		((WebClient) web(s).getWebViewClient()).onReceivedHttpAuthRequest(s.webView, new HttpAuthHandler() {
			@Override
			public void proceed(String user, String password) {
				credentials[0] = user;
				credentials[1] = password;
			}
		}, "a.test", "realm");
		AlertDialog auth = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) auth.findViewById(R.id.username)).setText("ann");
		auth.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertArrayEquals(new String[] { "ann", "" }, credentials);
	}

	@Test
	public void tapOnPagePutsDummyBehindTheWindowUntilItPauses() throws Exception {
		PopupWebService s = open(null).get();
		// A tap on the page starts the Dummy activity and clears FLAG_NOT_FOCUSABLE so the window
		// can take focus.
		touch(s.webView, MotionEvent.ACTION_UP, 5, 5);
		idle();
		assertTrue(s.dummyActive);
		assertEquals(Dummy.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, s.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		// Dummy's pause broadcast ends dummy mode and sets the flag again.
		app.sendBroadcast(new Intent("gpc.myweb.hinet.net.PopupPlayer.Web.onPause"));
		idle();
		assertFalse(s.dummyActive);
		assertTrue((s.layoutParams.flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) != 0);
	}

	@Test
	public void downloadSavesTheFileWithProgressOrHandsTheUrlOn() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		byte[] body = new byte[20000];
		// A 20000-byte body is enough for progress to be reported before the download ends.
		Arrays.fill(body, (byte) 'x');
		server.createContext("/f.bin", e -> {
			e.sendResponseHeaders(200, body.length);
			e.getResponseBody().write(body);
			e.close();
		});
		server.start();
		try {
			// With external storage mounted, the file is saved under PopupHelper.getStoragePath().
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			PopupWebService s = open(null).get();
			String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/f.bin";
			web(s).getDownloadListener().onDownloadStart(url, "", "", "application/octet-stream", body.length);
			File file = new File(PopupHelper.getStoragePath(), "f.bin");
			// The download runs off the main thread; the loop waits up to about five seconds for
			// the result toast and idles the looper each round.
			for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
				Thread.sleep(50);
				idle();
			}
			// The maximum of the progress bar comes from the content length passed to
			// onDownloadStart.
			assertEquals(body.length, s.downloadProgress.getMax());
			assertEquals(View.GONE, s.downloadProgress.getVisibility());
			assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.download_ok)));
			assertArrayEquals(body, Files.readAllBytes(file.toPath()));
			// With openExternally on, the URL goes to an activity as its data and nothing is
			// saved.
			s.openExternally = true;
			web(s).getDownloadListener().onDownloadStart(url, "", "", "", 0);
			assertEquals(url, shadowOf(app).getNextStartedActivity().getDataString());
		} finally {
			server.stop(0);
		}
	}
}
