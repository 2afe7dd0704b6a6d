/*
 * Tests RegisterActivity, which is opened from a login screen's register label. The helpers fill
 * the five form fields and submit them through the options menu. One test registers a fresh
 * address, sees the not-activated alert when signing in with it, and sees the address refused on a
 * second attempt. Another checks that each invalid form puts its error on the right field and
 * shows no dialog. A third checks that the agreement label starts a view of the agreement address.
 */
package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void newEmailRegistersOnceFromEitherLoginScreen() throws Exception {
		// nanoTime makes the address unique on every run, so the server has never seen it.
		String email = "new" + System.nanoTime() + "@caldadex.com";
		MainLoginActivity login = AppDriver.launch();
		Activity register = openRegister(login);
		fillAndRegister(register, email, "New Member", "secret123", "secret123", true);
		// The success alert's positive button must close the register screen with RESULT_OK.
		AlertDialog success = AppDriver.nextAlert(null);
		assertEquals(register.getString(R.string.register_action_success), shadowOf(success).getTitle().toString());
		success.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Activity.RESULT_OK, shadowOf(register).getResultCode());

		// The new account is not activated yet. Passing the success alert makes nextAlert return a
		// newer alert, whose title must be the not-activated error.
		AppDriver.typeAndSignIn(login, email, "secret123");
		assertEquals(login.getString(R.string.error_account_not_activated),
				shadowOf(AppDriver.nextAlert(success)).getTitle().toString());

		// The second attempt starts from the visitor login prompt, which shows the register label
		// also works there. The same address must be refused on the email field.
		Activity again = openRegister(AppDriver.start(new Intent("com.caldadex.premiumnews.en.visitorslogin")));
		fillAndRegister(again, email, "New Member", "secret123", "secret123", true);
		String exists = again.getString(R.string.register_error_exist_email);
		ServerStandIn.waitFor(() -> exists.equals(String.valueOf(((TextView) again.findViewById(R.id.txtEmail)).getError())));
	}

	@Test
	public void formErrorsSendNothing() throws Exception {
		// Each row holds the email, name, password, confirmation and agree flag, then the id of
		// the field that must carry the error and the id of the error string. For example, "short"
		// gives the invalid-password error, and a mismatched confirmation gives the
		// incorrect-password error.
		Object[][] cases = { { "", "Name", "secret123", "secret123", true, R.id.txtEmail, R.string.register_error_field_required },
				{ "a@b", "Name", "secret123", "secret123", true, R.id.txtEmail, R.string.register_error_invalid_email },
				{ "a@b.com", "", "secret123", "secret123", true, R.id.txtUserName, R.string.register_error_field_required },
				{ "a@b.com", "Name", "", "", true, R.id.txtPassword, R.string.register_error_field_required },
				{ "a@b.com", "Name", "short", "short", true, R.id.txtPassword, R.string.register_error_invalid_password },
				{ "a@b.com", "Name", "secret123", "", true, R.id.txtConfirmPassword, R.string.register_error_field_required },
				{ "a@b.com", "Name", "secret123", "secret124", true, R.id.txtConfirmPassword,
						R.string.register_error_incorrect_password },
				{ "a@b.com", "Name", "secret123", "secret123", false, R.id.chkAgree, R.string.register_error_must_agree } };
		MainLoginActivity login = AppDriver.launch();
		for (Object[] c : cases) {
			// Each case opens a fresh register screen from the same login screen, so no error is
			// carried over from the previous case.
			Activity register = openRegister(login);
			fillAndRegister(register, (String) c[0], (String) c[1], (String) c[2], (String) c[3], (Boolean) c[4]);
			assertEquals(register.getString((Integer) c[6]),
					String.valueOf(((TextView) register.findViewById((Integer) c[5])).getError()));
		}
		// Runs any pending main-looper work before checking that no case put up a dialog.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void agreementLabelOpensTheAgreement() throws Exception {
		Activity register = openRegister(AppDriver.launch());
		register.findViewById(R.id.lblAgreement).performClick();
		Intent intent = shadowOf(register).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(register.getString(R.string.XFA_Member_Register_Agreement), intent.getDataString());
	}

	/**
	 * Taps the register label and returns the activity that the login screen started, failing if
	 * it is not a RegisterActivity.
	 */
	private static Activity openRegister(Activity login) throws Exception {
		login.findViewById(R.id.lblRegister).performClick();
		Activity register = AppDriver.next(login);
		assertTrue(register instanceof RegisterActivity);
		return register;
	}

	private static void fillAndRegister(Activity register, String email, String name, String password,
			String confirm, boolean agree) {
		((EditText) register.findViewById(R.id.txtEmail)).setText(email);
		((EditText) register.findViewById(R.id.txtUserName)).setText(name);
		((EditText) register.findViewById(R.id.txtPassword)).setText(password);
		((EditText) register.findViewById(R.id.txtConfirmPassword)).setText(confirm);
		((CheckBox) register.findViewById(R.id.chkAgree)).setChecked(agree);
		// Submits the form through the menu item with id 2.
		shadowOf(register).clickMenuItem(2);
	}
}
