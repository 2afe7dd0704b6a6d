/*
 * Lets the signed-in user change their password. The action-bar done button first checks the three
 * fields locally, then posts the change to the user endpoint, and the reply decides whether the
 * screen closes. Validation compares the typed current password with the copy cached in
 * CustomApplication, so that cache must already hold it. A zero status in the reply saves the new
 * password and returns RESULT_OK with "changepassword"="ok". The up button returns RESULT_CANCELED
 * with "cancel".
 */
package com.caldadex.premiumnews.en;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordActivity extends Activity {

	private EditText txtPassword;
	private EditText txtNewPassword;
	private EditText txtConfirmPassword;
	private TextView txtAccount;
	private String currentPassword;
	private String newPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changepassword);

		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setHomeButtonEnabled(true);
		actionBar.setTitle(R.string.profile_changepassword);

		txtAccount = (TextView) findViewById(R.id.txtAccount);
		txtPassword = (EditText) findViewById(R.id.txtPassword);
		txtNewPassword = (EditText) findViewById(R.id.txtNewPassword);
		txtConfirmPassword = (EditText) findViewById(R.id.txtConfirmPassword);

		// With English as the current language, the three field labels are shrunk to 14 (scaled
		// pixels, the default unit of setTextSize).
		if ("en".equalsIgnoreCase(CustomApplication.Current_Language)) {
			TextView lblPassword = (TextView) findViewById(R.id.lblPassword);
			lblPassword.setTextSize(14);

			TextView lblNewPassword = (TextView) findViewById(R.id.lblNewPassword);
			lblNewPassword.setTextSize(14);

			TextView lblConfirmPassword = (TextView) findViewById(R.id.lblConfirmPassword);
			lblConfirmPassword.setTextSize(14);
		}

		txtAccount.setText(CustomApplication.userid);

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item id 2 is the value onOptionsItemSelected checks before validating and sending;
		// SHOW_AS_ACTION_ALWAYS keeps it on the bar.
		MenuItem item = menu.add(Menu.NONE, 2, Menu.NONE,
				getString(R.string.profile_changepassword_done));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemid = item.getItemId();

		if (android.R.id.home == itemid) {

			Intent intent = new Intent();
			intent.putExtra("changepassword", "cancel");
			this.setResult(RESULT_CANCELED, intent);

			finish();
			// The slide animation is set right after finish so it replaces the default exit
			// transition.
			super.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);

		} else {
			// Any exception from validation or from building the request, including the
			// JSONException declared by changePassword, is swallowed, so the screen just stays
			// open.
			try {
				if (2 == itemid) {
					if (validPassword()) {
						changePassword();
					}
				}
			} catch (Exception ex) {

			}
		}
		return true;
	}

	/**
	 * Checks in a fixed order and stops at the first failure, marking only that field: for
	 * example, an empty current password hides every later problem. It returns true only when no
	 * branch fired.
	 */
	private Boolean validPassword() {

		Boolean result = true;

		currentPassword = txtPassword.getText().toString();
		newPassword = txtNewPassword.getText().toString();

		String confirmPassword = txtConfirmPassword.getText().toString();

		if (TextUtils.isEmpty(currentPassword)) {
			txtPassword.setError(getString(R.string.error_field_required));
			txtPassword.requestFocus();
			result = false;

		} else if (!currentPassword.equals(CustomApplication.userPassword)) {
			txtPassword
					.setError(getString(R.string.profile_changepassword_error_password));
			result = false;

		} else if (TextUtils.isEmpty(newPassword)) {
			txtNewPassword.setError(getString(R.string.error_field_required));
			txtNewPassword.requestFocus();
			result = false;

		} else if (newPassword.length() < 7 || newPassword.length() > 20) {
			txtNewPassword
					.setError(getString(R.string.profile_changepassword_error_newpassword));
			txtNewPassword.requestFocus();
			result = false;

		} else if (!isPasswordValid(newPassword)) {
			txtNewPassword
					.setError(getString(R.string.profile_changepassword_error_newpassword_filter));
			txtNewPassword.requestFocus();
			result = false;

		} else if (TextUtils.isEmpty(confirmPassword)) {
			txtConfirmPassword
					.setError(getString(R.string.error_field_required));
			txtConfirmPassword.requestFocus();
			result = false;

		} else if (!newPassword.equals(confirmPassword)) {
			txtConfirmPassword
					.setError(getString(R.string.profile_changepassword_error_confirmpassword));
			result = false;

		}

		return result;
	}

	/**
	 * The pattern is a negated class, so find() hits the first character outside the allowed set.
	 * Negating it means "abc_123$" passes, "abc 123" fails on the space, and an empty string
	 * passes.
	 */
	private boolean isPasswordValid(String password) {
		// Only letters, digits and @ . - _ # $ % are allowed
		String regEx = "[^A-Za-z0-9@.\\-_#\\$%]";
		Pattern pattern = Pattern.compile(regEx);
		Matcher matcher = pattern.matcher(password);

		return !matcher.find();
	}

	/**
	 * Posts OpType, LoginId, Token and the URL-encoded old and new passwords with a 15 second
	 * timeout. The old value comes from the cache, which validation already matched to the field,
	 * and the new one is re-read from its field. On failure only the body is logged.
	 */
	private void changePassword() throws JSONException {

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(15000);
		RequestParams params = new RequestParams();

		params.put("OpType",
				getString(R.string.PremiumNews_OPType_ChangePassword));
		params.put("LoginId", CustomApplication.userid);
		params.put("Token", CustomApplication.userToken);
		params.put("Password", URLEncoder.encode(CustomApplication.userPassword));
		params.put("NewPassword",
				URLEncoder.encode(txtNewPassword.getText().toString()));
		client.post(ConstParams.UserUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before a request is started
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// called when response HTTP status is "200 OK"
						Log.d("changePassword-onSuccess", new String(response));
						getUserData(new String(response));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// called when the request fails
						if (errorResponse != null) {
							Log.d("changePassword-onFailure", new String(
									errorResponse));
						}
					}
				});
	}

	/**
	 * status starts at 1, so an unparsable body or a missing MessVO or status counts as a failure
	 * and marks the current-password field. Only status 0 commits: the static cache is updated
	 * first, then the value is stored through DataStore under "userPassword", and then the
	 * activity finishes.
	 */
	public void getUserData(String jsonData) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		if (jsonObject != null) {
			JSONObject data = null;

			int status = 1;

			try {
				data = jsonObject.getJSONObject("MessVO");
				status = data.getInt("status");

			} catch (JSONException e) {
				e.printStackTrace();
			}

			if (status != 0) {
				txtPassword.setError(getString(R.string.error_incorrect_password));
				txtPassword.requestFocus();

			} else {

				CustomApplication.userPassword = txtNewPassword.getText()
						.toString();
				DataStore.Insert(this, "userPassword", txtNewPassword.getText()
						.toString());

				Intent intent = new Intent();
				intent.putExtra("changepassword", "ok");
				this.setResult(RESULT_OK, intent);

				finish();
				super.overridePendingTransition(R.anim.in_from_left,
						R.anim.out_to_right);
			}

		}
	}

	/**
	 * Only delegates, so back finishes with the default result and no extra, and without the slide
	 * animation used by the up button.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

}
