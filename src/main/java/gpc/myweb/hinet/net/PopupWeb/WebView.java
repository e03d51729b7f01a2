/*
 * Extends the platform WebView with a keep-page load mode and with requestListBox handlers that
 * show choice dialogs, reaching platform internals by reflection. Single-choice requests are
 * posted to the base class's mPrivateHandler, which then builds the dialog; multi-choice requests
 * build their dialog directly. Both dialogs use the system-alert window type. readField and
 * outerInstance locate fields by walking superclasses and enclosing instances, and
 * sendCancelMessage sends a single-choice message with -2 to the core object read from
 * mWebViewCore.
 */
package gpc.myweb.hinet.net.PopupWeb;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebViewClient;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class WebView extends android.webkit.WebView {

	/**
	 * Prefix added to the URL passed to onPageFinished when loadUrl(url, true) reuses a shown page
	 * instead of loading.
	 */
	public static final String tag = "@#dAo!$%";
	private Context mContext;
	/**
	 * Kept so that loadUrl(url, true) can call onPageFinished directly.
	 */
	private WebViewClient mWVC;
	/**
	 * With the default of 1, loadUrl(url, true) always loads; setMaxWebViews has to raise it above 1
	 * before a shown page is reused.
	 */
	private int maxWebViews = 1;
	/**
	 * Holds this same instance; it is the target of the reflective calls and of the title lookups.
	 */
	Object me;
	/**
	 * Checked state of the current multi-choice dialog, one entry per item, rebuilt on each
	 * sendMultiList call.
	 */
	boolean[] checkedItems;

	/**
	 * Codes for list-box replies; sendCancelMessage sends SINGLE_LISTBOX_CHOICE.
	 */
	static final int LISTBOX_CHOICES = 123;
	static final int SINGLE_LISTBOX_CHOICE = 124;

	public WebView(Context context) {
		super(context);
		mContext = context;
		me = this;
	}

	@Override
	public void setWebViewClient(WebViewClient client) {
		mWVC = client;
		super.setWebViewClient(client);
	}

	/**
	 * With keep false the url is ignored and a blank page replaces the content. With keep true, a
	 * shown page plus maxWebViews > 1 means no load, only onPageFinished(tag + current URL). That
	 * branch needs setWebViewClient to have been called first.
	 */
	public void loadUrl(String url, boolean keep) {

		if (!keep) {
			loadDataWithBaseURL("about:blank2", null, "text/html", "utf-8",
					null);
			System.gc();
		} else {
			if (getUrl() != null && maxWebViews > 1 && keep)
				mWVC.onPageFinished(this, tag + getUrl());
			else
				loadUrl(url);
		}
	}

	@Override
	public void loadUrl(String url) {
		super.loadUrl(url);
	}

	/**
	 * @param action
	 *            [in] one of the method name of the webview. eg:zoomIn,
	 *            zoomOut, goBack, goForward, invalidate, clearFormData,
	 *            saveWebArchive
	 */
	public void callHiddenWebViewMethod(WebView wv, String action) {
		if (null != wv) {
			Method method = null;
			try {
				// getMethod finds only public no-argument methods, including inherited ones; any
				// lookup or invocation failure is silently ignored.
				method = WebView.class.getMethod(action);
				method.invoke(wv);
			} catch (Exception e) {
			}
		}
	}

	public void setMaxWebViews(int count) {
		maxWebViews = count;
	}

	protected boolean onSavePassword(String schemePlusHost, String username,
			String password, Message resumeMsg) {
		return false;
	}

	/**
	 * The multi-select variants ignore the enabled array and pass the initial selection to
	 * sendMultiList, where a nonzero entry means checked.
	 */
	protected void requestListBox(String array[], boolean enabledArray[],
			int initialSelection[]) {

		sendMultiList(array, initialSelection);
	}

	/**
	 * The single-select list is posted to the handler read from the base class field, so it runs
	 * on that handler's thread. If the field is not found, readField returns null and post throws.
	 */
	protected void requestListBox(String array[], boolean enabledArray[],
			int selection) {
		((Handler) readField(android.webkit.WebView.class, this, "mPrivateHandler"))
				.post(new SingleListRunnable(this, array, selection));
	}

	/**
	 * Same as the boolean variant: enabledArray is ignored, and the dialog is posted to
	 * mPrivateHandler.
	 */
	protected void requestListBox(String array[], int enabledArray[],
			int selection) {
		((Handler) readField(android.webkit.WebView.class, this, "mPrivateHandler"))
				.post(new SingleListRunnable(this, array, selection));
	}

	protected void requestListBox(String array[], int enabledArray[],
			int selection[]) {
		sendMultiList(array, selection);
	}

	/**
	 * Titles the dialog with the page title, or with the URL when the title is empty. Picking an
	 * item goes through ReflectSendClickListener, and cancelling goes through
	 * CancelMessageListener.
	 */
	final void sendSingleList(String[] array, int selection) {

		ReflectSendClickListener sendListener = new ReflectSendClickListener(
				this);

		CancelMessageListener cancelListener = new CancelMessageListener(this);

		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		String title = ((android.webkit.WebView) me).getTitle();
		if (title == null || title.length() == 0) {
			title = ((android.webkit.WebView) me).getUrl();
		}
		b.setTitle(title);
		b.setSingleChoiceItems(array, selection, sendListener);
		b.setCancelable(true);
		b.setOnCancelListener(cancelListener);
		AlertDialog dialog = b.create();
		// The system-alert window type lets the dialog appear even when mContext is not an
		// activity.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private void sendMultiList(String[] array, int[] selection) {
		MultiChoiceListener multiListener = new MultiChoiceListener(this);

		CancelDismissListener cancelDismissListener = new CancelDismissListener(
				this);

		ClickCancelListener clickCancelListener = new ClickCancelListener(this);

		ReflectSendCheckedListener sendCheckedListener = new ReflectSendCheckedListener(
				this);

		AlertDialog.Builder b = new AlertDialog.Builder(mContext);
		String title = ((android.webkit.WebView) me).getTitle();
		if (title == null || title.length() == 0) {
			title = ((android.webkit.WebView) me).getUrl();
		}
		b.setTitle(title);

		// There is one int per item; for example, selection {0, 3, 0} becomes checked {false,
		// true, false}.
		checkedItems = new boolean[selection.length];

		for (int i = 0; i < selection.length; i++) {
			checkedItems[i] = selection[i] != 0;
		}

		// The dialog updates this array in place as items are toggled, so checkedItems holds the
		// current choices.
		b.setMultiChoiceItems(array, checkedItems, multiListener);

		b.setPositiveButton(R.string.ok, sendCheckedListener);

		b.setNegativeButton(R.string.cancel, clickCancelListener);
		b.setCancelable(true);
		b.setOnCancelListener(cancelDismissListener);

		AlertDialog dialog = b.create();
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	public String getSelectionText() {
		String tt = "";
		try {
			// getSelection is looked up only on the platform WebView class and made accessible. On
			// failure the trace is printed and the initial value is returned.
			Method m = android.webkit.WebView.class.getDeclaredMethod("getSelection", null);
			m.setAccessible(true);
			tt = (String) m.invoke(me, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return tt;
	}

	final void sendCancelMessage() {

		try {

			// The core object is read from the private mWebViewCore field, and its
			// sendMessage(int, int, int) is called with SINGLE_LISTBOX_CHOICE and -2. Failures are
			// only printed.
			Field wc = android.webkit.WebView.class.getDeclaredField("mWebViewCore");
			wc.setAccessible(true);
			Object core = wc.get(me);
			Class<?> awc = core.getClass();
			Method m = awc.getDeclaredMethod("sendMessage",
					new Class<?>[] { Integer.TYPE, Integer.TYPE, Integer.TYPE });
			m.setAccessible(true);
			m.invoke(core, new Object[] { SINGLE_LISTBOX_CHOICE, -2, 0 });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object outerInstance(Object obj) {
		Field innerClassField = null;
		Object returnobj = null;

		try {

			// this$0 is the synthetic field that holds an inner class's enclosing instance. null
			// is returned when obj has no such field or the read fails.
			innerClassField = obj.getClass().getDeclaredField("this$0");
			innerClassField.setAccessible(true);
			returnobj = innerClassField.get(obj);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnobj;
	}

	/**
	 * Reads the named field, searching superclasses and then the enclosing
	 * instances of inner classes.
	 */
	public Object readField(Class<?> innerClass, Object outerObj,
			String fieldName) {

		Object returnObj = null;

		while (true) {

			try {

				Field field = innerClass.getDeclaredField(fieldName);
				field.setAccessible(true);

				try {
					returnObj = field.get(outerObj);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}

				// Once the field is found, its value is returned even if it is null or the read
				// failed, without trying further classes.
				return returnObj;

			} catch (NoSuchFieldException e) {

				if (innerClass.getSuperclass() != null) {
					Object tmp = readField(innerClass.getSuperclass(), outerObj,
							fieldName);

					// A null result from the superclass search counts as not found, so the
					// enclosing-instance search still runs.
					if (tmp != null) {
						return tmp;
					}
				}

				if (innerClass.getEnclosingClass() != null) {
					// Moving outward replaces both the object and the class, so the loop restarts
					// on the enclosing object's runtime class.
					outerObj = outerInstance(outerObj);
					if (outerObj != null) {
						innerClass = outerObj.getClass();
						continue;
					}
				}

				break;
			}

		}
		return returnObj;
	}

}
