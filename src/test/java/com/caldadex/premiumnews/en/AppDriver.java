package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.EditText;

import com.umeng.message.PushAgent;

import java.util.Locale;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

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
}
