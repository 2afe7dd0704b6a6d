/*
 * Drives the Profile tab's list: the account and expiry rows, password change with its local
 * checks and server round trip, the notification and font size choices, sign out, and what a
 * visitor sees. Choice rows open a screen for result. choose starts that screen through the
 * manifest, taps an entry and hands the result back to the main screen, which is how the profile
 * learns the new value. Row text is read by rendering a row from the adapter and joining every
 * TextView inside it.
 */
package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;
import com.umeng.message.PushAgent;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Positions in the profile list of the rows these tests use.
	 */
	private static final int PASSWORD = 3, EXPIRY = 4, NOTIFICATIONS = 6, FONT_SIZE = 8, LOGOUT = 11;
	/**
	 * Each test sets this when it signs in; open, choose and changePassword act on it, so they
	 * must run afterwards.
	 */
	private TabMainActivity main;

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void profileShowsTheAccountAndItsExpiry() throws Exception {
		main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		ListView profile = AppDriver.profile(main);
		assertEquals("Demo Member Account: demo@caldadex.com", row(profile, 1));
		// The stub account's expiry is expected 365 days from today, in ISO date form.
		assertEquals("Valid until " + LocalDate.now().plusDays(365), row(profile, EXPIRY));
		assertEquals("Sign out", row(profile, LOGOUT));
	}

	@Test
	public void passwordChecksRejectEachBadEntryLocally() throws Exception {
		main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		Activity change = AppDriver.start(open(PASSWORD).intent);
		// Each case gives the current, new and confirm passwords, the field that should carry the
		// error, and the error's string resource name. The cases cover empty fields, a wrong
		// current password, and a new password that is too short, too long or has a disallowed
		// character. They also cover a confirmation that is empty or differs.
		String[][] cases = { { "", "", "", "txtPassword", "error_field_required" },
				{ "demo12345", "abcd1234", "abcd1234", "txtPassword", "profile_changepassword_error_password" },
				{ "demo1234", "", "", "txtNewPassword", "error_field_required" },
				{ "demo1234", "abc123", "abc123", "txtNewPassword", "profile_changepassword_error_newpassword" },
				{ "demo1234", "abcdefghij0123456789x", "", "txtNewPassword", "profile_changepassword_error_newpassword" },
				{ "demo1234", "abcd!234", "abcd!234", "txtNewPassword", "profile_changepassword_error_newpassword_filter" },
				{ "demo1234", "abc1234", "", "txtConfirmPassword", "error_field_required" },
				{ "demo1234", "abcdefghij01234567@_", "abcdefghij01234567@-", "txtConfirmPassword",
						"profile_changepassword_error_confirmpassword" } };
		for (String[] c : cases) {
			String[] fields = { "txtPassword", "txtNewPassword", "txtConfirmPassword" };
			for (int i = 0; i < 3; i++) {
				field(change, fields[i]).setText(c[i]);
				// Errors are cleared before each case, so an error left from the previous case
				// cannot satisfy the check.
				field(change, fields[i]).setError(null);
			}
			// Submits with the same menu item changePassword uses to send a valid change.
			shadowOf(change).clickMenuItem(2);
			int error = change.getResources().getIdentifier(c[4], "string", change.getPackageName());
			// The expected message is looked up by resource name at run time. The failing case is
			// printed with the assertion.
			assertEquals(Arrays.toString(c), change.getString(error), String.valueOf(field(change, c[3]).getError()));
		}
		// No case may get past the local checks and close the screen.
		assertFalse(change.isFinishing());
	}

	@Test
	public void passwordChangeReachesTheServerAndIsStored() throws Exception {
		main = AppDriver.signIn("change@caldadex.com", "change1234");
		// The new password comes from the clock's low digits, so runs differ. The test then sets
		// the old password back so the account keeps its known sign-in.
		String fresh = "New-" + System.nanoTime() % 100000000;
		changePassword("change1234", fresh);
		// The new password must be persisted in the data store, besides the static field that
		// changePassword checks.
		assertEquals(fresh, DataStore.Get(main, "userPassword"));
		changePassword(fresh, "change1234");
	}

	@Test
	public void notificationsSwitchPushOffAndOnWithTheLanguageTag() throws Exception {
		main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		PushAgent push = PushAgent.getInstance(main);
		choose(NOTIFICATIONS, 1);
		assertFalse(push.isEnabled());
		assertEquals("false", DataStore.Get(main, "notifications"));
		assertEquals("Notifications Off", row(AppDriver.profile(main), NOTIFICATIONS));
		// Tags are cleared so the wait below sees only the tag set when notifications are turned
		// back on.
		push.getTagManager().reset();
		choose(NOTIFICATIONS, 0);
		assertTrue(push.isEnabled());
		assertEquals("true", DataStore.Get(main, "notifications"));
		ServerStandIn.waitFor(() -> push.getTagManager().getTags().equals(Arrays.asList("EN")));
		assertEquals("Notifications On", row(AppDriver.profile(main), NOTIFICATIONS));
	}

	@Test
	public void everyFontSizeIsShownInTheProfile() throws Exception {
		main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		String[] labels = { "Small", "Medium", "Large", "Larger", "Largest" };
		for (int size = 0; size < labels.length; size++) {
			choose(FONT_SIZE, size);
			assertEquals("Font size " + labels[size], row(AppDriver.profile(main), FONT_SIZE));
		}
	}

	@Test
	public void largeFontSizeIsStoredShownAndUsedByTheNextArticle() throws Exception {
		main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		// The font size screen is told the current choice, which is Medium after the reset.
		assertEquals("Medium", open(FONT_SIZE).intent.getStringExtra("SelectedItem"));
		choose(FONT_SIZE, 2);
		// Choice 2 stores size and line height as decimal pixel strings, which then appear
		// unchanged in the article's setFontSize call.
		assertEquals("18.0px", DataStore.Get(main, ConstParams.SETTING_FONT_SIZE));
		assertEquals("27.0px", DataStore.Get(main, ConstParams.SETTING_FONT_SIZE_HEIGHT));
		AppDriver.tapTab(main, 3);
		ListView list = (ListView) AppDriver.page(main, 3).getView().findViewById(R.id.listViewNews);
		// More than two entries means at least one data row beyond the header and footer.
		ServerStandIn.waitFor(() -> list.getCount() > 2);
		list.performItemClick(null, 1, 1);
		AppDriver.waitForPage(AppDriver.start(shadowOf(main).getNextStartedActivityForResult().intent),
				"setFontSize('18.0px','27.0px');");
	}

	@Test
	public void logoutClearsTheTokenAndRestartsFromTheLauncher() throws Exception {
		main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		// Signing out must clear the stored token, finish the main screen and start the launcher
		// with CLEAR_TOP.
		AppDriver.profile(main).performItemClick(null, LOGOUT, LOGOUT);
		assertEquals("", DataStore.Get(main, "userToken"));
		assertTrue(main.isFinishing());
		Intent restart = shadowOf(main).getNextStartedActivity();
		assertEquals(MainLoginActivity.class.getName(), restart.getComponent().getClassName());
		assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
	}

	@Test
	public void visitorsCannotOpenPasswordChange() throws Exception {
		main = AppDriver.enterAsVisitor();
		AppDriver.profile(main).performItemClick(null, PASSWORD, PASSWORD);
		// A visitor's tap on the password row starts nothing, and the last row offers sign-in
		// instead of sign-out.
		assertNull(shadowOf(main).getNextStartedActivity());
		assertEquals("Sign in", row(AppDriver.profile(main), LOGOUT));
	}

	/**
	 * Renders the row afresh from the adapter and joins the texts of its TextViews with spaces,
	 * trimming the trailing one.
	 */
	private static String row(ListView list, int position) {
		StringBuilder text = new StringBuilder();
		collect(list.getAdapter().getView(position, null, list), text);
		return text.toString().trim();
	}

	/**
	 * Walks the view tree depth first, taking each TextView's text in tree order.
	 */
	private static void collect(View view, StringBuilder text) {
		if (view instanceof TextView) {
			text.append(((TextView) view).getText()).append(' ');
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/**
	 * Opens the Profile tab, taps the row, and returns the for-result intent it recorded, or null
	 * if none was started.
	 */
	private IntentForResult open(int position) {
		AppDriver.profile(main).performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivityForResult();
	}

	/** Opens a profile row's screen, taps one of its choices (and OK if it has one), hands the answer back. */
	private void choose(int position, int choice) throws Exception {
		// The screen gets a copy of the intent; the original is kept to hand back with the result.
		Intent ask = open(position).intent;
		Activity screen = AppDriver.start(new Intent(ask));
		((ListView) screen.findViewById(R.id.list_view)).performItemClick(null, choice, choice);
		// Some screens finish as soon as an entry is tapped; the others need the confirm menu
		// item.
		if (!screen.isFinishing()) {
			shadowOf(screen).clickMenuItem(2);
		}
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		// The result is passed back by hand, because activities the test starts are not linked to
		// their caller.
		shadowOf(main).receiveResult(ask, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
	}

	private void changePassword(String current, String fresh) throws Exception {
		Intent ask = open(PASSWORD).intent;
		assertEquals("com.caldadex.premiumnews.en.changepassword", ask.getAction());
		Activity change = AppDriver.start(ask);
		field(change, "txtPassword").setText(current);
		field(change, "txtNewPassword").setText(fresh);
		field(change, "txtConfirmPassword").setText(fresh);
		shadowOf(change).clickMenuItem(2);
		// The screen finishes only after the server answers. Only then are the result and the
		// in-memory password checked.
		ServerStandIn.waitFor(change::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
		assertEquals(fresh, CustomApplication.userPassword);
	}

	/**
	 * Finds a view by its resource name, so the test cases can name their fields as strings.
	 */
	private static EditText field(Activity screen, String id) {
		return (EditText) screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName()));
	}
}
