package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.caldadex.premiumnews.util.DataStore;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void signInOpensTheMainScreenAndStoresTheLogin() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		// A successful sign-in stores the account, the server's token and the password in
		// DataStore.
		assertEquals("demo@caldadex.com", DataStore.Get(main, "userid"));
		assertFalse(DataStore.Get(main, "userToken").isEmpty());
		assertEquals("demo1234", DataStore.Get(main, "userPassword"));
		assertEquals("Demo Member", CustomApplication.userName);
		// The expiry time must be a date of the form dddd-dd-dd.
		assertTrue(CustomApplication.userExpiredTime.matches("\\d{4}-\\d\\d-\\d\\d"));
	}

	@Test
	public void emptyAccountAndPasswordAreRequiredAndSendNothing() {
		MainLoginActivity login = AppDriver.launch();
		AppDriver.typeAndSignIn(login, "", "");
		String required = login.getString(R.string.error_field_required);
		assertEquals(required, error(login, R.id.txtAccount));
		assertEquals(required, error(login, R.id.txtPassword));
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
		// Empty fields fail before any request, so no dialog is shown and no screen is started.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void refusedSignInsShowTheirAlerts() throws Exception {
		// Each row holds an account prefix, a password and the name of the string resource for the
		// alert title. The name is resolved with getIdentifier.
		String[][] cases = { { "inactive", "inactive1234", "error_account_not_activated" },
				{ "demo", "wrong1234", "error_incorrect_password" }, { "frozen", "frozen1234", "error_account_frozen" },
				{ "expired", "expired1234", "error_account_expired" } };
		for (String[] c : cases) {
			MainLoginActivity login = AppDriver.launch();
			AlertDialog alert = alertAfterSignIn(login, c[0] + "@caldadex.com", c[1]);
			int title = login.getResources().getIdentifier(c[2], "string", login.getPackageName());
			// The account prefix is the assertion message, so a failure shows which case broke.
			assertEquals(c[0], login.getString(title), shadowOf(alert).getTitle().toString());
			// Only the inactive account's alert has a message. The other alerts must have an empty
			// one.
			assertEquals(c[0].equals("inactive") ? login.getString(R.string.error_account_not_activated_message) : "",
					String.valueOf(shadowOf(alert).getMessage()));
			assertNull(shadowOf(login).getNextStartedActivity());
		}
	}

	@Test
	public void storedLoginSignsInByItself() throws Exception {
		AppDriver.signIn("demo@caldadex.com", "demo1234");
		// Clears only the in-memory token, so the next launch must sign in again from the stored
		// login.
		CustomApplication.userToken = "";
		assertTrue(AppDriver.next(AppDriver.launch()) instanceof TabMainActivity);
		assertFalse(CustomApplication.userToken.isEmpty());
	}

	@Test
	public void firstOpenShowsTheSplashOnce() throws Exception {
		for (String language : new String[] { "en", "tc" }) {
			DataStore.Insert(RuntimeEnvironment.getApplication(), "language", language);
			// Set again on each pass, because the splash clears it.
			CustomApplication.FirstOpen = true;
			MainLoginActivity login = AppDriver.launch();
			Intent intent = shadowOf(login).getNextStartedActivity();
			assertEquals("com.caldadex.premiumnews.en.splash", intent.getAction());
			Activity splash = AppDriver.start(intent);
			ImageView image = (ImageView) splash.findViewById(R.id.SplashScreen);
			// The "tc" language uses the tc splash image. Any other language uses the default
			// image.
			int expected = language.equals("tc") ? R.drawable.splash_market_tc : R.drawable.splash_market;
			assertEquals(expected, shadowOf(image.getDrawable()).getCreatedFromResId());
			assertFalse(CustomApplication.FirstOpen);
			assertFalse(splash.isFinishing());
			// Three seconds of looper time are enough for the splash to finish.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			assertTrue(splash.isFinishing());
		}
		// FirstOpen is false after the loop, so a new launch starts no splash.
		assertNull(shadowOf(AppDriver.launch()).getNextStartedActivity());
	}

	@Test
	public void visitorsEnterWithoutAToken() throws Exception {
		MainLoginActivity login = AppDriver.launch();
		login.findViewById(R.id.btnVisitors).performClick();
		Activity main = AppDriver.next(login);
		assertTrue(main instanceof TabMainActivity);
		assertEquals(login.getString(R.string.profile_Account_Visitors_ID), DataStore.Get(main, "userid"));
		assertEquals(login.getString(R.string.profile_Account_Visitors_Name), CustomApplication.userName);
		// Visitors get an empty token, both stored and in memory.
		assertEquals("", DataStore.Get(main, "userToken"));
		assertEquals("", CustomApplication.userToken);
	}

	@Test
	public void resetPasswordOpensTheResetPage() {
		MainLoginActivity login = AppDriver.launch();
		login.findViewById(R.id.lblResetPassword).performClick();
		Intent intent = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(login.getString(R.string.XFA_Member_Signin_ResetPassword), intent.getDataString());
	}

	@Test
	public void loginPromptChecksThePasswordThenReturnsOk() throws Exception {
		Activity prompt = AppDriver.start(new Intent("com.caldadex.premiumnews.en.visitorslogin"));
		AppDriver.typeAndSignIn(prompt, "demo@caldadex.com", "abc");
		// "abc" is rejected with a local error on the password field.
		assertEquals(prompt.getString(R.string.error_invalid_password), error(prompt, R.id.txtPassword));
		AppDriver.typeAndSignIn(prompt, "demo@caldadex.com", "demo1234");
		// The correct password lets the prompt finish with RESULT_OK.
		ServerStandIn.waitFor(prompt::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(prompt).getResultCode());
		assertFalse(DataStore.Get(prompt, "userToken").isEmpty());
		assertEquals("demo@caldadex.com", CustomApplication.userid);
	}

	@Test
	public void unreadableSignInRepliesCloseTheProgress() throws Exception {
		// An HTML page and a JSON reply with State -1 are passed straight to getUserLoginData.
		// Each must close the progress dialog that the sign-in tap opened.
		for (String reply : new String[] { "<html>Service Unavailable</html>", "{\"State\":-1}" }) {
			MainLoginActivity login = AppDriver.launch();
			AppDriver.typeAndSignIn(login, "demo@caldadex.com", "demo1234");
			Dialog progress = ShadowDialog.getLatestDialog();
			login.getUserLoginData(reply);
			assertFalse(reply, progress.isShowing());
		}
		VisitorsLoginActivity prompt = (VisitorsLoginActivity) AppDriver
				.start(new Intent("com.caldadex.premiumnews.en.visitorslogin"));
		AppDriver.typeAndSignIn(prompt, "demo@caldadex.com", "demo1234");
		Dialog progress = ShadowDialog.getLatestDialog();
		prompt.getUserLoginData("{\"State\":-1}");
		assertFalse(progress.isShowing());
		// On an unreadable reply the prompt closes its progress dialog but stays open.
		assertFalse(prompt.isFinishing());
	}

	/**
	 * Returns the field's error text, or null when it has none.
	 */
	private static String error(Activity activity, int field) {
		CharSequence error = ((EditText) activity.findViewById(field)).getError();
		return error == null ? null : error.toString();
	}

	private static AlertDialog alertAfterSignIn(Activity login, String account, String password) throws Exception {
		// Keeps the latest alert from before the tap, so nextAlert returns the alert the sign-in
		// shows.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		AppDriver.typeAndSignIn(login, account, password);
		return AppDriver.nextAlert(before);
	}
}
