/*
 * Each running subclass owns one overlay window. onCreate claims its slot, measures the screen,
 * and inflates and wires the views. It then restores that window's saved tabs plus the history and
 * typed URLs, adds the window as not focusable, and listens for the pause, show, dummy-create and
 * media-key broadcasts. onStartCommand passes an optional start address to loadInputUrl, and
 * onDestroy saves the same lists and frees the slot. Focus is switched through the
 * FLAG_NOT_FOCUSABLE bit of layoutParams; the Dummy activity is started when the page needs input.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import gpc.myweb.hinet.net.TaskManager.API_LV_11;
import gpc.myweb.hinet.net.TaskManager.API_LV_7;
import gpc.myweb.hinet.net.TaskManager.API_LV_8;
import gpc.myweb.hinet.net.TaskManager.BluetoothToggle;
import gpc.myweb.hinet.net.TaskManager.PopupHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * One floating browser window drawn over other apps. Each subclass PopupWebService1..10 is one
 * window slot and only gives its windowId.
 */
public abstract class PopupWebService extends Service {

	/** Slot i is taken while PopupWebService<i> runs. */
	public static boolean[] windowSlots = new boolean[12];
	/** A window's entry is set while it is expanded. */
	static boolean[] busyFlags = new boolean[12];
	/**
	 * Shared by all windows: the id of the one most recently created or brought to front.
	 */
	static int activeWindowId = 0;

	Context context;
	PopupWebService instance;
	int windowId;
	/**
	 * Appended to the Show action so each window answers only its own notification.
	 */
	String showSuffix;
	boolean released = false;
	ServiceMessageHandler handler;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	InputMethodManager inputMethodManager;
	PopupReceiver receiver;

	View rootView;
	View popupContainer;
	View titleBar;
	TextView titleView;
	LinearLayout tabBar;
	HorizontalScrollView tabScrollView;
	AutoCompleteTextView urlInput;
	WebView webView;
	View listPanel;
	ListView listView;
	View menuPanel;
	ProgressBar progressBar;
	ProgressBar downloadProgress;
	View loadingView;
	View resizeHandle;
	Button backButton, forwardButton, reloadButton, enterButton, bookmarkButton,
			historyButton, menuButton, newWindowButton, minimizeButton, expandButton,
			closeButton, shareButton, goButton, editButton, closeOtherTabsButton,
			bookmarksBgButton, moreButton;

	List<WebEntry> tabs;
	/**
	 * Index into tabs; loadInputUrl keeps it valid by pointing at the entry it has just appended.
	 */
	int currentTab = 0;
	List<WebEntry> history;
	/**
	 * bookmarkItems and bookmarkUrls are filled in the same loop, so index i of one matches index
	 * i of the other.
	 */
	List<WebEntry> bookmarkItems = new ArrayList<WebEntry>();
	List<String> bookmarkUrls = new ArrayList<String>();
	List<String> typedUrls;
	EntryAdapter suggestResult;
	String startUrl;
	/**
	 * currentUrl follows each load; savedUrl takes its value when a page finishes.
	 */
	String currentUrl = "";
	String savedUrl = "";
	String pageState = "";

	boolean loading, unlocked, maximized, expanded, dummyActive, confirmShown, copySelection,
			openExternally, openLinksViaAddressBar, htmlViewerEnabled;
	float density;
	/**
	 * tabLimit is how many fixed-width tab buttons fit across the window; see onWindowResized.
	 */
	int statusBarHeight, titleBarHeight, tabWidth, tabLimit;
	float windowX, windowY;
	int windowWidth, windowHeight, baseWidth, baseHeight, previousHeight;
	int offsetX, offsetY;
	float downX, downY;
	int moveCount;
	int resizeStartX, resizeStartY;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		context = this;
		instance = this;
		// windowId must already be set by the subclass; the slot arrays have 12 entries, so ids
		// run up to 11.
		showSuffix = String.valueOf(windowId);
		windowSlots[windowId] = true;
		activeWindowId = windowId;
		handler = new ServiceMessageHandler(this);
		// Unlocked by a stored licence or by a purchase recorded in the settings screen during
		// this process.
		unlocked = PopupHelper.checkLicense(this) || PopupWebActivity.popupWebEnabled;
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		openExternally = sp.getBoolean("open_externally", false);
		openLinksViaAddressBar = sp.getBoolean("open_links_via_address_bar", false);
		windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		density = dm.density;
		// Fixed estimates in dp; globalLayout later replaces titleBarHeight with the measured
		// height.
		statusBarHeight = (int) (25 * density);
		titleBarHeight = (int) (48 * density);
		tabWidth = (int) (120 * density);
		// Example: 1080 px wide gives 864; the 320 floor only applies to screens narrower than 400
		// px.
		windowWidth = baseWidth = Math.max(320, dm.widthPixels * 4 / 5);
		// Example: 1920 px high gives 960, which also becomes the remembered previous height.
		windowHeight = baseHeight = previousHeight = dm.heightPixels / 2;
		// Windows cascade: window 3 at density 2 starts at (80, 80), so new windows do not cover
		// each other exactly.
		windowX = windowY = (windowId - 1) * 20 * density;
		// Runs before the views exist, since tabLimit needs only the widths.
		onWindowResized();

		// Order matters: the views must exist before the WebView is set up and the listeners are
		// attached.
		bindViews();
		setupWebView();
		setListeners();

		tabs = PopupHelper.loadTabs(windowId);
		// A window with no saved tabs still gets one blank tab, so tabs.get(currentTab) works for
		// index 0.
		if (tabs.isEmpty())
			tabs.add(new WebEntry("", ""));
		history = PopupHelper.loadHistory();
		typedUrls = PopupHelper.loadUrls();
		urlInput.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, typedUrls));
		suggestResult = new EntryAdapter(this, this);
		listView.setAdapter(suggestResult);
		loadBookmarks();

		// Starts not focusable and watching outside touches, so touches outside the window reach
		// the app below and keys go to whatever lies behind.
		layoutParams = new WindowManager.LayoutParams(windowWidth, windowHeight,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);
		// TOP|LEFT makes x and y offsets from the top-left corner, matching windowX and windowY.
		layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
		layoutParams.x = (int) windowX;
		layoutParams.y = (int) windowY;
		windowManager.addView(rootView, layoutParams);

		receiver = new PopupReceiver(this);
		IntentFilter filter = new IntentFilter("gpc.myweb.hinet.net.PopupPlayer.Web.onPause");
		// Only the Show action is per window; the pause, DummyCreate2 and Keys actions reach every
		// open window.
		filter.addAction("gpc.myweb.hinet.net.PopupPlayer.Web.Show" + showSuffix);
		filter.addAction("gpc.myweb.hinet.net.PopupPlayer.Web.DummyCreate2");
		filter.addAction("gpc.myweb.hinet.net.PopupPlayer.Web.Keys");
		registerReceiver(receiver, filter);
		// Both need the tabs, views and WebView from the steps above.
		refreshTabs();
		updateToolbar();
	}

	private void bindViews() {
		rootView = LayoutInflater.from(this).inflate(R.layout.popup_web, null);
		popupContainer = rootView.findViewById(R.id.popup_container);
		titleBar = rootView.findViewById(R.id.title_bar);
		titleView = (TextView) rootView.findViewById(R.id.title);
		tabBar = (LinearLayout) rootView.findViewById(R.id.tab_bar);
		tabScrollView = (HorizontalScrollView) rootView.findViewById(R.id.tab_scroll);
		urlInput = (AutoCompleteTextView) rootView.findViewById(R.id.url);
		listPanel = rootView.findViewById(R.id.list_panel);
		listView = (ListView) rootView.findViewById(R.id.list);
		menuPanel = rootView.findViewById(R.id.menu_panel);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progress);
		downloadProgress = (ProgressBar) rootView.findViewById(R.id.download_progress);
		loadingView = rootView.findViewById(R.id.loading);
		resizeHandle = rootView.findViewById(R.id.resize_handle);
		backButton = (Button) rootView.findViewById(R.id.back);
		forwardButton = (Button) rootView.findViewById(R.id.forward);
		reloadButton = (Button) rootView.findViewById(R.id.reload);
		enterButton = (Button) rootView.findViewById(R.id.enter);
		bookmarkButton = (Button) rootView.findViewById(R.id.bookmark);
		historyButton = (Button) rootView.findViewById(R.id.history);
		menuButton = (Button) rootView.findViewById(R.id.menu);
		newWindowButton = (Button) rootView.findViewById(R.id.new_window);
		minimizeButton = (Button) rootView.findViewById(R.id.minimize);
		expandButton = (Button) rootView.findViewById(R.id.expand);
		closeButton = (Button) rootView.findViewById(R.id.close);
		shareButton = (Button) rootView.findViewById(R.id.share);
		goButton = (Button) rootView.findViewById(R.id.go);
		editButton = (Button) rootView.findViewById(R.id.edit);
		closeOtherTabsButton = (Button) rootView.findViewById(R.id.close_other_tabs);
		bookmarksBgButton = (Button) rootView.findViewById(R.id.bookmarks_bg);
		moreButton = (Button) rootView.findViewById(R.id.more);
		// Built in code and inserted at index 0, beneath the frame's other children, filling the
		// frame.
		webView = new WebView(this);
		((FrameLayout) rootView.findViewById(R.id.web_frame)).addView(webView, 0,
				new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	private void setupWebView() {
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setBuiltInZoomControls(true);
		new API_LV_7().setLoadWithOverviewMode(settings, true);
		new API_LV_7().setDomStorageEnabled(settings, true);
		new API_LV_8().setPluginState(settings);
		new API_LV_11().setDisplayZoomControls(settings, false);
		new API_LV_11().setLayer(webView);
		new BluetoothToggle().setGeolocationEnabled(settings, true);
		// Page events, browser-chrome events and downloads each get a callback object holding this
		// service.
		webView.setWebViewClient(new WebClient(this));
		webView.setWebChromeClient(new ChromeClient(this));
		webView.setDownloadListener(new DownloadStartListener(this));
	}

	private void setListeners() {
		ToolbarClickListener click = new ToolbarClickListener(this);
		// One click listener serves all seventeen toolbar buttons and tells them apart by view.
		for (View v : new View[] { backButton, forwardButton, reloadButton, enterButton,
				bookmarkButton, historyButton, menuButton, newWindowButton, minimizeButton,
				expandButton, closeButton, shareButton, goButton, editButton,
				closeOtherTabsButton, bookmarksBgButton, moreButton })
			v.setOnClickListener(click);
		ToolbarLongClickListener longClick = new ToolbarLongClickListener(this);
		bookmarkButton.setOnLongClickListener(longClick);
		webView.setOnLongClickListener(longClick);
		urlInput.setOnLongClickListener(longClick);
		TouchListener touch = new TouchListener(this);
		// One touch listener instance is shared by these six views.
		for (View v : new View[] { urlInput, webView, listView, resizeHandle, titleBar, tabBar })
			v.setOnTouchListener(touch);
		urlInput.setOnKeyListener(new UrlEnterKeyListener(this));
		urlInput.setOnItemClickListener(new ServiceItemClickListener(this));
		listView.setOnItemClickListener(new SuggestionItemClickListener(this));
		listView.setOnItemLongClickListener(new SuggestionItemLongClickListener(this));
		loadingView.setOnClickListener(new ServiceClickListener(this));
		menuButton.setOnLongClickListener(new ServiceLongClickListener(this));
		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutListener(this));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The intent can be null; startUrl then keeps any earlier value, which setStartUrl clears
		// after its one use.
		if (intent != null)
			startUrl = intent.getStringExtra("path");
		setStartUrl(true);
		// After being killed, the service is not recreated by the system.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		released = true;
		// Tabs are saved under this window's id; history and typed URLs are saved without an id,
		// so each closing window writes its own copy over them.
		PopupHelper.saveTabs(tabs, windowId);
		PopupHelper.saveHistory(history);
		PopupHelper.saveUrls(typedUrls);
		// Freeing the slot and busy flag lets a new window reuse this id; the notification
		// cancelled below is the one minimize posts under 2879 + windowId.
		windowSlots[windowId] = false;
		busyFlags[windowId] = false;
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which the empty catch ignores.
			unregisterReceiver(receiver);
		} catch (Exception e) {
		}
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(2879 + windowId);
		handler.sendEmptyMessage(54);
		super.onDestroy();
	}

	/** Loads the start URL given in "path", once, when asked to. */
	void setStartUrl(boolean load) {
		// With load false nothing happens; startUrl is nulled before loading, so a later call
		// cannot load it twice.
		if (load && startUrl != null && startUrl.length() > 0) {
			urlInput.setText(startUrl);
			startUrl = null;
			loadInputUrl();
		}
	}

	/**
	 * Loads the typed address in the current tab, or in a new one when the current tab already
	 * shows another page. http:// is added where no scheme is given, and the address is kept in
	 * the typed-URL list.
	 */
	void loadInputUrl() {
		String url = urlInput.getText().toString().trim();
		if (url.length() == 0)
			return;
		if (!url.contains("://") && !url.startsWith("about:") && !url.startsWith("javascript:"))
			url = "http://" + url;
		hideSuggestions();
		urlInput.dismissDropDown();
		// The adapter is rebuilt only for a new address, so the dropdown offers it next time and
		// the list holds no duplicates.
		if (!typedUrls.contains(url)) {
			typedUrls.add(url);
			urlInput.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, typedUrls));
		}
		String tabUrl = tabs.get(currentTab).url;
		if (tabUrl.length() > 0 && !tabUrl.equals(url)) {
			tabs.add(new WebEntry("", url));
			currentTab = tabs.size() - 1;
		} else
			tabs.get(currentTab).url = url;
		// Rebuilt before the load so the chosen tab shows as selected straight away.
		refreshTabs();
		inputMethodManager.hideSoftInputFromWindow(urlInput.getWindowToken(), 0);
		currentUrl = url;
		webView.loadUrl(url);
	}

	void editInputUrl() {
		// The window has to be focusable before the input can take focus and the soft keyboard.
		setWindowFocusable(true);
		urlInput.requestFocus();
		urlInput.setSelection(urlInput.getText().length());
		inputMethodManager.showSoftInput(urlInput, 0);
	}

	void hideSuggestions() {
		listPanel.setVisibility(View.GONE);
	}

	void showHistory() {
		showList(history);
	}

	void showBookmarks() {
		loadBookmarks();
		showList(bookmarkItems);
	}

	private void showList(List<WebEntry> items) {
		menuPanel.setVisibility(View.GONE);
		// The list is handed over by reference, so the adapter shows later changes to it on the
		// next notify.
		suggestResult.items = items;
		suggestResult.notifyDataSetChanged();
		listPanel.setVisibility(View.VISIBLE);
	}

	private void loadBookmarks() {
		// A fresh list rather than clear(), so a list the adapter still shows keeps its rows until
		// showList hands over the new one.
		bookmarkItems = new ArrayList<WebEntry>();
		bookmarkUrls.clear();
		try {
			// Any failure here, such as a null cursor, a denied permission or no provider, is
			// caught and leaves the lists empty or partly filled.
			Cursor c = getContentResolver().query(Browser.BOOKMARKS_URI,
					new String[] { "title", "url", "favicon" }, "bookmark = ?", new String[] { "1" }, null);
			while (c.moveToNext()) {
				bookmarkItems.add(new WebEntry(c.getString(0), c.getString(1), c.getBlob(2), 1));
				bookmarkUrls.add(c.getString(1));
			}
			c.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void addBookmark(String title, String url, Bitmap thumbnail) {
		ContentValues values = new ContentValues();
		values.put("title", title);
		values.put("url", url);
		values.put("bookmark", 1);
		values.put("created", System.currentTimeMillis());
		if (thumbnail != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			thumbnail.compress(Bitmap.CompressFormat.PNG, 100, out);
			values.put("thumbnail", out.toByteArray());
		}
		// bookmarkUrls is not updated here, so updateBookmarkState only sees the new bookmark
		// after the next loadBookmarks.
		getContentResolver().insert(Browser.BOOKMARKS_URI, values);
	}

	void updateBookmarkState() {
		bookmarkButton.setSelected(bookmarkUrls.contains(currentUrl));
	}

	/** Rebuilds the tab bar: one button per tab, the current one selected. */
	void refreshTabs() {
		tabBar.removeAllViews();
		TabButtonClickListener listener = new TabButtonClickListener(this);
		for (int i = 0; i < tabs.size(); i++) {
			WebEntry tab = tabs.get(i);
			Button b = new Button(this);
			b.setSingleLine(true);
			// Label fallback: the title, else the URL, else the new-tab string.
			b.setText(tab.title.length() > 0 ? tab.title : tab.url.length() > 0 ? tab.url : getString(R.string.new_tab));
			// The tag carries the tab index for the shared click listener.
			b.setTag(i);
			b.setSelected(i == currentTab);
			b.setOnClickListener(listener);
			tabBar.addView(b, new LinearLayout.LayoutParams(tabWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// Posted so the scroll runs after the new buttons have been laid out.
		tabScrollView.post(new TabScrollRunnable(this));
	}

	/** After a dialog took over: the window shows again and gives focus back. */
	void restoreState() {
		rootView.setVisibility(View.VISIBLE);
		popupContainer.setVisibility(View.VISIBLE);
		setWindowFocusable(false);
	}

	/** Offers to share or copy a page address. */
	void shared(String url) {
		showDialog(new AlertDialog.Builder(context).setTitle(url)
				.setPositiveButton(R.string.share, new ShareTextListener(this, url))
				.setNeutralButton(R.string.copy, new CopyUrlListener(this, url))
				.setNegativeButton(R.string.cancel, null));
	}

	void showLinkOptions(String url) {
		// showOptions picks the listener by row index, so these four must follow the order of the
		// rows in R.array.link_options.
		showOptions(url, R.array.link_options, new SetTextDialogListener(this, url),
				new ConfirmDialogListener(this, url), new CopyUrlListener(this, url),
				new ShareTextListener(this, url));
	}

	void showMoreOptions() {
		menuPanel.setVisibility(View.GONE);
		// One snapshot file per window, so windows do not overwrite each other's image.
		String path = MyApplication.dataPath + "snapshot" + windowId + ".png";
		try {
			FileOutputStream out = new FileOutputStream(path);
			snapshot().compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		} catch (Exception e) {
			// snapshot() returns null while the page has no size; the resulting exception lands
			// here and the partly written file is removed.
			new File(path).delete();
		}
		showOptions(currentUrl, R.array.more_options, new ShareImageListener(this, path),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						showSettings();
					}
				});
	}

	private void showOptions(String title, int items, final DialogInterface.OnClickListener... actions) {
		showDialog(new AlertDialog.Builder(context).setTitle(title).setItems(items,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row, so the resource array may have no more rows
						// than actions passed in.
						actions[which].onClick(dialog, which);
					}
				}));
	}

	/** Shown once per window when a link would open a third window. */
	void showConfirmDialog() {
		confirmShown = true;
		showDialog(new AlertDialog.Builder(context).setMessage(R.string.many_windows)
				.setPositiveButton(R.string.ok, new ServiceDialogClickListener(this)));
	}

	void showLockedNotice() {
		showDialog(new AlertDialog.Builder(context).setTitle(R.string.locked)
				.setMessage(R.string.locked_notice)
				.setPositiveButton(R.string.ok, new ServiceDialogClickListener(this)));
	}

	private void showDialog(AlertDialog.Builder builder) {
		AlertDialog dialog = builder.create();
		// A service has no activity window to attach a dialog to, so the dialog is made a system
		// alert window like the popup itself.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	void showMessage(String message) {
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}

	void showSettings() {
		Intent intent = new Intent(this, PopupWebActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Starts text selection where the platform offers it; the next lift copies it. */
	void startSelection() {
		webView.callHiddenWebViewMethod(webView, "emulateShiftHeld");
		showMessage(getString(R.string.select_text));
	}

	void bringToFront() {
		activeWindowId = windowId;
		try {
			// Removing and re-adding puts this window above the other overlays; an error from a
			// view that is not attached is ignored.
			windowManager.removeView(rootView);
			windowManager.addView(rootView, layoutParams);
		} catch (Exception e) {
		}
	}

	void setWindowFocusable(boolean focusable) {
		// Clearing the bit lets the window take key input and the keyboard; setting it passes keys
		// back to whatever lies behind.
		if (focusable)
			layoutParams.flags &= ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		else
			layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		updateLayout();
	}

	void applyWindowSize() {
		// While maximized, windowWidth and windowHeight stay unchanged, so the floating size is
		// kept.
		layoutParams.width = maximized ? ViewGroup.LayoutParams.MATCH_PARENT : windowWidth;
		layoutParams.height = maximized ? ViewGroup.LayoutParams.MATCH_PARENT : windowHeight;
		updateLayout();
		// tabLimit is computed from windowWidth, so it follows the floating size even while
		// maximized.
		onWindowResized();
	}

	void updateWindowLayout() {
		layoutParams.x = maximized ? 0 : (int) windowX;
		layoutParams.y = maximized ? 0 : (int) windowY;
		updateLayout();
	}

	private void updateLayout() {
		try {
			windowManager.updateViewLayout(rootView, layoutParams);
		} catch (Exception e) {
		}
	}

	void relayout() {
		// Size first, then position: a maximized window goes to (0, 0), otherwise back to windowX
		// and windowY.
		applyWindowSize();
		updateWindowLayout();
	}

	void expand() {
		busyFlags[windowId] = true;
		maximized = true;
		relayout();
	}

	void collapse() {
		busyFlags[windowId] = false;
		// Unlike expand this does not call relayout, so the window keeps its maximized layout
		// until relayout runs.
		maximized = false;
	}

	void minimize() {
		popupContainer.setVisibility(View.GONE);
		rootView.setVisibility(View.GONE);
		// Posts under 2879 + windowId, the same id onDestroy cancels.
		postUpdate(2879 + windowId);
	}

	/** The tab bar drags the window while the tabs fit in its width. */
	void onWindowResized() {
		// Integer division: an 864 px window with 240 px tabs (density 2) gives 3.
		tabLimit = windowWidth / tabWidth;
	}

	void globalLayout() {
		// The height is 0 before the first layout, so the dp estimate stays until then.
		if (titleBar.getHeight() > 0)
			titleBarHeight = titleBar.getHeight();
	}

	/** A tap on the page puts the Dummy activity behind the window so that it can take input. */
	void prepareWebViewInput() {
		// dummyActive prevents a second start; it is set in showDummy and not cleared here.
		if (!dummyActive)
			showDummy();
	}

	void showDummy() {
		dummyActive = true;
		Intent intent = new Intent(this, Dummy.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/** Raises the window above the Dummy activity. */
	void hideDummy() {
		bringToFront();
	}

	/** The window takes focus while the Dummy activity is behind it. */
	void initDummy() {
		setWindowFocusable(dummyActive);
	}

	void handleClick(View v) {
		if (v == loadingView) {
			// Stops the page and hides the loading overlay at once, without waiting for a load
			// callback.
			webView.stopLoading();
			loadingView.setVisibility(View.GONE);
			loading = false;
		}
	}

	void handleLongClick(View v) {
		if (v == menuButton)
			showSettings();
	}

	/** The pro-only menu button: the current page in a new window. */
	void bookmarksBg() {
		PopupHelper.startPopupService(context, currentUrl);
	}

	void onToolbarAction() {
		menuPanel.setVisibility(View.GONE);
		updateToolbar();
	}

	void updateToolbar() {
		backButton.setEnabled(webView.canGoBack());
		forwardButton.setEnabled(webView.canGoForward());
		updateBookmarkState();
	}

	void onLoadStarted() {
		loadingView.setVisibility(View.VISIBLE);
	}

	/** The current tab and the title follow the finished page. */
	void onPageLoaded() {
		loadingView.setVisibility(View.GONE);
		savedUrl = currentUrl;
		String title = webView.getTitle();
		WebEntry tab = tabs.get(currentTab);
		tab.url = currentUrl;
		// With no page title the tab falls back to its URL, so its label is never null.
		tab.title = title != null ? title : currentUrl;
		Bitmap thumbnail = snapshot();
		// A null snapshot keeps the tab's previous thumbnail.
		if (thumbnail != null)
			tab.thumbnail = thumbnail;
		titleView.setText(tab.title);
		refreshTabs();
		updateToolbar();
	}

	void onNavigated() {
		handler.sendEmptyMessage(12);
	}

	/** A dialer or mail app took over: the window gets out of its way. */
	void onExternalIntentStarted() {
		minimize();
	}

	String getPageState() {
		WebEntry tab = tabs.get(currentTab);
		return tab.title.length() > 0 ? tab.title + "\n" + tab.url : tab.url;
	}

	/** The window's ongoing notification; tapping it restores a minimized window. */
	void postUpdate(int id) {
		Intent show = new Intent("gpc.myweb.hinet.net.PopupPlayer.Web.Show" + showSuffix);
		// Request code windowId and the per-window action keep each window's PendingIntent
		// separate.
		PendingIntent pi = PendingIntent.getBroadcast(this, windowId, show, 0);
		Notification n = new Notification(R.drawable.launch, null, System.currentTimeMillis());
		n.setLatestEventInfo(this, getString(R.string.popup_web) + " " + windowId, pageState, pi);
		// The ongoing flag keeps the notification from being swiped away; onDestroy cancels it.
		n.flags |= Notification.FLAG_ONGOING_EVENT;
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(id, n);
	}

	String getDialogTitle(String url) {
		String host = Uri.parse(url).getHost();
		return host != null ? host : url;
	}

	/** The page as a bitmap, or null while the page has no size. */
	private Bitmap snapshot() {
		if (webView.getWidth() <= 0 || webView.getHeight() <= 0)
			return null;
		// RGB_565 takes 2 bytes per pixel: an 864 by 960 page is about 1.66 MB.
		Bitmap b = Bitmap.createBitmap(webView.getWidth(), webView.getHeight(), Bitmap.Config.RGB_565);
		webView.draw(new Canvas(b));
		return b;
	}
}
