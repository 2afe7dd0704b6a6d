package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.premiumnews.view.CustomListView;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a user does: from the launcher activity, through the intents the app starts,
 * resolved by the manifest. Resets the app's static state, which Robolectric keeps between tests.
 */
public final class AppDriver {

	public static void reset() throws Exception {
		ServerStandIn.start();
		Locale.setDefault(Locale.US);
		CustomApplication.userid = "";
		CustomApplication.userToken = "";
		CustomApplication.userPassword = "";
		CustomApplication.userName = "";
		CustomApplication.userExpiredTime = "";
		CustomApplication.LOGINING = false;
		CustomApplication.SETTING_FONT_SIZE_SELECTED = "";
		CustomApplication.SETTING_FONT_SIZE = "";
		CustomApplication.SETTING_FONT_SIZE_HEIGHT = "";
		CustomApplication.Current_Language = "en";
		CustomApplication.Current_LanguageName = "English";
		CustomApplication.Notifications = true;
		CustomApplication.ShowPushNews = false;
		CustomApplication.PushNewsType = "";
		CustomApplication.PushNewsSubType = "";
		CustomApplication.PushNewsID = "";
		CustomApplication.FirstOpen = false;
		CustomApplication.MarketsTypeID = null;
		CustomApplication.MarketsTypeName = null;
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).disable();
		PushAgent.getInstance(RuntimeEnvironment.getApplication()).getTagManager().reset();
	}

	/** The launcher activity, started from the launch intent the manifest gives. */
	public static MainLoginActivity launch() {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		return Robolectric.buildActivity(MainLoginActivity.class, intent).setup().get();
	}

	/** Types the account and password on a sign-in screen and taps "sign in". */
	public static void typeAndSignIn(Activity login, String account, String password) {
		((EditText) login.findViewById(R.id.txtAccount)).setText(account);
		((EditText) login.findViewById(R.id.txtPassword)).setText(password);
		login.findViewById(R.id.btnSignin).performClick();
	}

	/** Signs in from the launcher and opens the main screen it starts. */
	public static TabMainActivity signIn(String account, String password) throws Exception {
		final MainLoginActivity login = launch();
		typeAndSignIn(login, account, password);
		return (TabMainActivity) next(login);
	}

	/** Waits for the next activity the given one starts, and starts it as the manifest resolves it. */
	public static Activity next(final Activity from) throws Exception {
		ServerStandIn.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		return start(shadowOf(from).getNextStartedActivity());
	}

	/** Starts the activity the manifest resolves for the intent. */
	public static Activity start(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		assertNotNull("no activity for " + intent, info);
		Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Enters from the launcher as a visitor and opens the main screen it starts. */
	public static TabMainActivity enterAsVisitor() throws Exception {
		MainLoginActivity login = launch();
		login.findViewById(R.id.btnVisitors).performClick();
		return (TabMainActivity) next(login);
	}

	/** The bottom tab at the given position of the main screen. */
	public static TextView tab(Activity main, int position) {
		return (TextView) ((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(position);
	}

	/** Taps the bottom tab at the given position and runs the main looper. */
	public static void tapTab(Activity main, int position) {
		tab(main, position).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The page the main screen's view pager keeps for a tab (null until made). */
	public static Fragment page(TabMainActivity main, int position) {
		return main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.tabmain_viewPager + ":" + position);
	}

	/** Opens the Profile tab and returns its list. */
	public static ListView profile(TabMainActivity main) {
		tapTab(main, 5);
		return (ListView) page(main, 5).getView().findViewById(R.id.listViewProfile);
	}

	/** The shown views with the id, in the order of the view tree. */
	public static List<View> shownViews(Activity activity, int id) {
		List<View> found = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), id, found);
		return found;
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	/** The first shown view with the id. */
	public static View shown(Activity activity, int id) {
		return shownViews(activity, id).get(0);
	}

	/** The row of sub-tabs on the shown page. */
	public static ViewGroup subTabs(Activity activity) {
		return (ViewGroup) ((ViewGroup) shown(activity, R.id.fragment_tabmain_indicator)).getChildAt(0);
	}

	/** The shown news list, after running the main looper. */
	public static CustomListView shownList(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return (CustomListView) shown(activity, R.id.listViewNews);
	}

	/** The rows a list shows, its header and footer left out. */
	public static int rows(CustomListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Waits until the shown news list has the given rows, and returns it. */
	public static CustomListView waitForShownRows(Activity activity, int rows) throws Exception {
		ServerStandIn.waitFor(() -> rows(shownList(activity)) == rows);
		return shownList(activity);
	}

	/** Taps a bottom tab and waits until its news list has the given rows. */
	public static CustomListView openList(Activity main, int tab, int rows) throws Exception {
		tapTab(main, tab);
		return waitForShownRows(main, rows);
	}

	/** Pulls a list down from its top with touch events, far enough to refresh it. */
	public static void pullDown(ListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 1000; y += 90) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	/** Waits until an article's web view has loaded a page with the text, and returns the web view. */
	public static WebView waitForPage(Activity article, String text) throws Exception {
		WebView web = (WebView) article.findViewById(R.id.webView1);
		ServerStandIn.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text));
		return web;
	}

	/** The alert dialog showing with the title, or null. */
	public static AlertDialog dialogTitled(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}

	/** Waits for the latest alert dialog to be another than the given one and no progress dialog, and returns it. */
	public static AlertDialog nextAlert(AlertDialog before) throws Exception {
		ServerStandIn.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return ShadowAlertDialog.getLatestAlertDialog();
	}
}
