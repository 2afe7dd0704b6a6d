/*
 * Collects email, user name, the password typed twice, gender and the weekly and agreement ticks,
 * checks them on the device, and posts them to the account service. The Register menu item runs
 * isFormValid and, only when that passes, register, which shows a progress dialog, sends the form
 * with AsyncHttpClient and reads the State field of the JSON reply. State 1 opens a success dialog
 * whose button ends the activity with RESULT_OK; state 2 marks the email as already taken. Up/home
 * ends with RESULT_CANCELED.
 */
package com.caldadex.premiumnews.en;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.caldadex.premiumnews.util.ConstParams;

import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a new member on the news site. On success the member returns to the sign-in screen.
 */
public class RegisterActivity extends Activity {
	/**
	 * Values of the State field in the server's JSON reply.
	 */
	private static final int STATE_REGISTERED = 1;
	private static final int STATE_EMAIL_EXISTS = 2;

	private EditText txtEmail;
	private EditText txtUserName;
	private EditText txtPassword;
	private EditText txtConfirmPassword;
	private RadioGroup rdbGpGender;
	private CheckBox chkAgree;
	private CheckBox chkWeekly;
	/**
	 * Kept in a field so that both response callbacks can dismiss the same dialog.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.title_activity_register);

		txtEmail = (EditText) findViewById(R.id.txtEmail);
		txtUserName = (EditText) findViewById(R.id.txtUserName);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);
		rdbGpGender = (RadioGroup) findViewById(R.id.rdbGpGender);
		chkAgree = (CheckBox) findViewById(R.id.chkAgree);
		chkWeekly = (CheckBox) findViewById(R.id.chkWeekly);

		TextView lblAgreement = (TextView) findViewById(R.id.lblAgreement);
		lblAgreement.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The agreement address comes from a string resource and opens in whichever app
				// handles ACTION_VIEW for it.
				Uri uri = Uri.parse(getString(R.string.XFA_Member_Register_Agreement));
				startActivity(new Intent(Intent.ACTION_VIEW, uri));
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 2 is the id onOptionsItemSelected checks before validating and registering.
		MenuItem item = menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.register_action_register));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (android.R.id.home == itemid) {
			setResult(RESULT_CANCELED);
			finish();
			// Called straight after finish so that the closing screen uses the slide-back
			// animation.
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else if (2 == itemid && isFormValid()) {
			register();
		}
		return true;
	}

	/**
	 * Marks the first field in error, checking from the top of the form.
	 */
	private boolean isFormValid() {
		// Email and name are trimmed, but the passwords are compared and sent exactly as typed, so
		// a leading or trailing space stays and then fails the character rule below.
		String email = txtEmail.getText().toString().trim();
		String name = txtUserName.getText().toString().trim();
		String password = txtPassword.getText().toString();
		String confirmPassword = txtConfirmPassword.getText().toString();

		EditText errorField = null;
		String error = null;
		// The else-if chain stops at the first rule that fails, in form order, so only one field
		// is marked at a time; for example, an empty email together with a bad password marks only
		// the email.
		if (TextUtils.isEmpty(email)) {
			errorField = txtEmail;
			error = getString(R.string.register_error_field_required);
		} else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			errorField = txtEmail;
			error = getString(R.string.register_error_invalid_email);
		} else if (TextUtils.isEmpty(name)) {
			errorField = txtUserName;
			error = getString(R.string.register_error_field_required);
		} else if (name.length() < 2 || name.length() > 30) {
			// Reached when the trimmed name has fewer than 2 or more than 30 characters; "  A  "
			// trims to "A", one character, and lands here.
			errorField = txtUserName;
			error = getString(R.string.register_error_invalid_name);
		} else if (TextUtils.isEmpty(password)) {
			errorField = txtPassword;
			error = getString(R.string.register_error_field_required);
		} else if (password.length() < 7 || password.length() > 20
				|| Pattern.compile("[^A-Za-z0-9@.\\-_#\\$%]").matcher(password).find()) {
			// Reached when the length is outside 7 to 20, or when the negated class finds any
			// character other than letters, digits and @ . - _ # $ %; "abc 1234" fails on its
			// space.
			errorField = txtPassword;
			error = getString(R.string.register_error_invalid_password);
		} else if (TextUtils.isEmpty(confirmPassword)) {
			errorField = txtConfirmPassword;
			error = getString(R.string.register_error_field_required);
		} else if (!password.equals(confirmPassword)) {
			errorField = txtConfirmPassword;
			error = getString(R.string.register_error_incorrect_password);
		}

		if (errorField != null) {
			errorField.setError(error);
			errorField.requestFocus();
			return false;
		}
		// The agreement box is checked only after every text field has passed.
		if (!chkAgree.isChecked()) {
			chkAgree.setError(getString(R.string.register_error_must_agree));
			chkAgree.requestFocus();
			return false;
		}
		// Clears a mark left on the box by an earlier failed attempt.
		chkAgree.setError(null);
		return true;
	}

	private void register() {
		// Stored in the dialog field so that the callbacks below can close it whichever way the
		// request ends.
		dialog = ProgressDialog.show(this, getString(R.string.register_progress_title),
				getString(R.string.register_progress_message));

		AsyncHttpClient client = new AsyncHttpClient();
		// Timeout of 15000 ms, that is 15 seconds.
		client.setTimeout(15000);
		RequestParams params = new RequestParams();
		params.put("OpType", getString(R.string.XFA_Member_OPType_Register));
		params.put("AppName", getString(R.string.XFA_Member_OPType_AppName));
		params.put("Email", txtEmail.getText().toString().trim());
		params.put("UserName", txtUserName.getText().toString().trim());
		params.put("Password", txtPassword.getText().toString());
		// Any state other than the female button being checked, including no choice at all, is
		// sent as M.
		params.put("Gender", rdbGpGender.getCheckedRadioButtonId() == R.id.rdbFemale ? "F" : "M");
		// Sent as the text true or false.
		params.put("Weekly", String.valueOf(chkWeekly.isChecked()));

		client.post(ConstParams.AccountUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				// Dismissed before parsing, so a reply that can't be parsed still closes the
				// progress dialog.
				dialog.dismiss();
				try {
					int state = new JSONObject(new String(response)).getInt("State");
					if (state == STATE_REGISTERED) {
						showSuccess();
					} else if (state == STATE_EMAIL_EXISTS) {
						txtEmail.setError(getString(R.string.register_error_exist_email));
						txtEmail.requestFocus();
					} else {
						// Any other state falls back to marking the email field.
						txtEmail.setError(getString(R.string.register_error_field_required));
					}
				} catch (JSONException e) {
					// A reply that isn't JSON, or has no State, ends here with only a stack trace,
					// and the form stays open for another try.
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				// The error body is logged only when the server sent one; the dialog closes either
				// way.
				if (errorResponse != null) {
					Log.d("register-onFailure", new String(errorResponse));
				}
				dialog.dismiss();
			}
		});
	}

	private void showSuccess() {
		// Not cancelable, so the only way out is the button, which returns RESULT_OK to the
		// caller.
		new AlertDialog.Builder(this).setIcon(R.drawable.xinfinanceinfo).setTitle(R.string.register_action_success)
				.setMessage(R.string.register_action_success_message).setCancelable(false)
				.setPositiveButton(R.string.register_action_success_button, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						setResult(RESULT_OK);
						finish();
						overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
					}
				}).show();
	}
}
