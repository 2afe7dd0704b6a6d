/*
 * Runs a sign-in form. It checks the account and password locally, applies the language picked in
 * the spinner to the app locale and to the service URLs, then posts the credentials to
 * ConstParams.UserUrl asynchronously. The response goes to getUserLoginData. For a non-success
 * status it shows an alert. Otherwise it copies the account fields into CustomApplication's static
 * fields, saves them with DataStore, sends a login log request and an analytics event, and
 * finishes with RESULT_OK. Cancel finishes with RESULT_CANCELED, and the register label starts
 * RegisterActivity for a result.
 */
package com.caldadex.premiumnews.en;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.caldadex.premiumnews.util.AppInfo;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;
import com.caldadex.premiumnews.util.FriendlyTime;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A login screen that offers login via account/password.
 * 
 */
public class VisitorsLoginActivity extends Activity {
	// UI
	private AutoCompleteTextView txtAccount;
	private EditText txtPassword;
	/**
	 * Progress dialog opened when a sign-in request starts; the HTTP failure callback and
	 * getUserLoginData dismiss it.
	 */
	private ProgressDialog dialog;
	private Spinner spLanguage;
	private ArrayAdapter<String> adapter;
	private TextView lblRegister;
	private TextView lblResetPwd;
	// Login
	private final String LOGTYPE_LOGIN = "LOGIN";
	/**
	 * TERMINAL and LOGTYPE_LOGIN are sent only by addUserLog; EVENTID names the analytics event
	 * fired after a successful sign-in.
	 */
	private final String TERMINAL = "mobile";
	private final String EVENTID = "LOGIN";
	/**
	 * Evaluates to 60 * 24 * 365 = 525600 and is sent unchanged as the tokenExpires parameter.
	 */
	private final int TOKEN_EXPIRES = 60 * 24 * 365;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_visitorslogin);

		// Hide the Up button in the action bar.
		ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(false);
		actionbar.setDisplayHomeAsUpEnabled(false);
		actionbar.setTitle(getString(R.string.title_activity_login));

		txtAccount = (AutoCompleteTextView) findViewById(R.id.txtAccount);
		txtPassword = (EditText) findViewById(R.id.txtPassword);

		// Language
		spLanguage = (Spinner) findViewById(R.id.spLanguage);
		// The spinner shows CustomApplication.ArrayLanguageName, while SpinnerSelectedListener
		// reads CustomApplication.ArrayLanguage at the same position, so both arrays must keep the
		// same order and length.
		adapter = new ArrayAdapter<String>(VisitorsLoginActivity.this,
				android.R.layout.simple_spinner_dropdown_item,
				CustomApplication.ArrayLanguageName);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spLanguage.setAdapter(adapter);
		spLanguage.setOnItemSelectedListener(new SpinnerSelectedListener());
		spLanguage.setVisibility(View.VISIBLE);
		spLanguage.setClickable(false);
		// Must follow setAdapter, since setSelection picks an index within the adapter's data.
		setSelectedLanguage();

		Button btnSignin = (Button) findViewById(R.id.btnSignin);
		btnSignin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Exceptions raised during validation or while starting signin are caught and
				// ignored below.
				try {
					// Reset errors.
					txtAccount.setError(null);
					txtPassword.setError(null);

					// Store values at the time of the login attempt.
					String account = txtAccount.getText().toString();
					String password = txtPassword.getText().toString();

					// cancel and focusView collect validation errors. The account check runs
					// second, so when both fields fail, focus goes to the account field.
					boolean cancel = false;
					View focusView = null;
					// Check for a valid password.
					if (TextUtils.isEmpty(password)
							|| !isPasswordValid(password)) {
						txtPassword
								.setError(getString(R.string.error_invalid_password));
						focusView = txtPassword;
						cancel = true;
					}

					// Check for a non-empty account.
					if (TextUtils.isEmpty(account)) {
						txtAccount
								.setError(getString(R.string.error_field_required));
						focusView = txtAccount;
						cancel = true;
					}

					if (cancel) {
						// There was an error; don't attempt login and focus
						// the first
						// form field with an error.
						focusView.requestFocus();
					} else {
						dialog = ProgressDialog
								.show(VisitorsLoginActivity.this,
										getString(R.string.action_sign_in_progress_title),
										getString(R.string.action_sign_in_progress_message));
						// Must run before signin: it switches the locale and rebuilds
						// ConstParams.UserUrl from string resources, and signin posts to that URL.
						setLanguageConfig();
						signin();
					}
				} catch (Exception e) {
				}

			}
		});

		Button btnCancel = (Button) findViewById(R.id.btnCancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Returns RESULT_CANCELED with an "exit"="ok" extra to the activity that started
				// this one for a result.
				Intent intent = new Intent();
				intent.putExtra("exit", "ok");
				setResult(RESULT_CANCELED, intent);

				finish();

				// Called right after finish() so the closing transition uses these slide
				// animations instead of the default.
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
		lblRegister = (TextView) findViewById(R.id.lblRegister);
		lblRegister.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Applies the chosen language before RegisterActivity starts (request code 1).
				setLanguageConfig();
				final Intent intent = new Intent(VisitorsLoginActivity.this,
						RegisterActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);				
			}
		});
		
		lblResetPwd=(TextView) findViewById(R.id.lblResetPassword);
		lblResetPwd.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setLanguageConfig();
				try {
					// The reset-password address is a string resource read after the locale
					// switch. Any exception from parsing or from starting the viewer is ignored.
					Uri uri = Uri.parse(getString(R.string.XFA_Member_Signin_ResetPassword));  
					Intent intent = new Intent(Intent.ACTION_VIEW, uri); 
					startActivity(intent);
				} catch (Exception e) {
				}			
			}
		});
	}

	/**
	 * Only length is checked: four or more characters pass.
	 */
	private boolean isPasswordValid(String password) {
		return password.length() >= 4;
	}

	/**
	 * Posts a LOGIN log entry using the userid and userToken already stored in CustomApplication,
	 * plus the phone model and the app version name as remark. It must run after getUserLoginData
	 * fills those fields. The response is only logged.
	 */
	private void addUserLog() {
		AsyncHttpClient httpclient = new AsyncHttpClient();
		// 15 * 1000 = 15000 ms request timeout.
		httpclient.setTimeout(15 * 1000);
		RequestParams param = new RequestParams();
		param.put("OpType", getString(R.string.PremiumNews_OPType_AddLog));
		param.put("LoginId", CustomApplication.userid);
		param.put("token", CustomApplication.userToken);
		param.put("logType", LOGTYPE_LOGIN);
		param.put("terminal", TERMINAL);

		String terModel = AppInfo.getPhoneModel();
		param.put("terModel", terModel);
		String packName = AppInfo.getPackName(this);
		String remark = AppInfo.getVerName(this, packName);
		param.put("remark", remark);
		httpclient.post(ConstParams.UserUrl, param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Log.d("addUserLog-onSuccess", new String(response));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						if (errorResponse != null)
							Log.d("addUserLog-onFailure", new String(errorResponse));
					}
				});
	}

	/**
	 * 用户登录
	 * 
	 * @throws JSONException
	 */
	private void signin() throws JSONException {
		// Reads the account and password from the fields again when sending. The password is
		// URL-encoded with URLEncoder's single-argument form before being put into the params.
		AsyncHttpClient httpclient = new AsyncHttpClient();
		httpclient.setTimeout(15 * 1000);
		RequestParams param = new RequestParams();
		param.put("OpType", getString(R.string.PremiumNews_OPType_Signin));
		param.put("LoginId", txtAccount.getText().toString());
		String password=URLEncoder.encode(txtPassword.getText().toString());
		param.put("Password",password);
		param.put("Language", CustomApplication.Current_Language);
		param.put("tokenExpires", TOKEN_EXPIRES);

		httpclient.post(ConstParams.UserUrl, param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// The response carries the session token, so only the status is logged
						Log.d("Signin-onSuccess", String.valueOf(statusCode));
						// AsyncHttpResponseHandler delivers callbacks on the thread that created
						// it, here the UI thread, so getUserLoginData can touch dialogs and views
						// directly.
						getUserLoginData(new String(response));
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						if (errorResponse != null)
							Log.d("Signin-onFailure", new String(errorResponse));

						// A transport failure only closes the dialog; no alert is shown.
						dialog.dismiss();
					}
				});
	}

	/**
	 * 解析登录回传数据
	 * 
	 * @param strdata
	 */
	public void getUserLoginData(String strdata) {
		// Unparseable JSON leaves jsonObject null, which only closes the dialog.
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(strdata);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		if (jsonObject == null) {
			dialog.dismiss();
		} else {
			JSONObject mess = null;
			try {
				mess = jsonObject.getJSONObject("MessVO");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			// Defaults to 2, so a missing MessVO or loginStatus is handled like status 2 and shows
			// the incorrect-password alert.
			int loginStatus = 2;
			if (mess != null) {
				try {
					loginStatus = mess.getInt("loginStatus");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			// 0 - 账号未激活
			// 1 - 成功
			// 2 - 密码不正确
			// 3 - 账号已冻结
			// 4 - 账号已过期
			if (loginStatus != 1) {
				dialog.dismiss();
				// Only status 0 supplies a message. For the other codes alertMessage stays empty,
				// and showAlertWindow then sets only the title.
				String alertTitle = "";
				String alertMessage = "";
				switch (loginStatus) {
				case 0:
					alertTitle = getString(R.string.error_account_not_activated);
					alertMessage = getString(R.string.error_account_not_activated_message);
					showAlertWindow(alertTitle, alertMessage);
					break;
				case 2:
					alertTitle = getString(R.string.error_incorrect_password);
					showAlertWindow(alertTitle, alertMessage);
					break;
				case 3:
					alertTitle = getString(R.string.error_account_frozen);
					showAlertWindow(alertTitle, alertMessage);
					break;
				case 4:
					alertTitle = getString(R.string.error_account_expired);
					showAlertWindow(alertTitle, alertMessage);
					break;

				// Any other code, for example 5, reuses the not-activated title without its
				// message.
				default:
					alertTitle = getString(R.string.error_account_not_activated);
					showAlertWindow(alertTitle, alertMessage);
					break;
				}
				// handle response failure
			} else {
				JSONObject account = null;
				try {
					// Reached only when loginStatus is 1. That value can only come from a non-null
					// mess, so mess is used here without a null check.
					account = mess.getJSONObject("account");
				} catch (JSONException e1) {					
					e1.printStackTrace();					
				}
				if (account == null) {
					dialog.dismiss();
				} else {
					try {
						// A JSONException from any of these three reads jumps to the catch below,
						// skipping the save, dismissal and finish. Fields already assigned keep
						// their new values.
						CustomApplication.userid = account.getString("loginAccount");
						CustomApplication.userToken = mess.getString("token");
						CustomApplication.userName = account.getString("name");
						try {
							// effEnd is optional; when it is absent, userExpiredTime keeps its
							// previous value.
							CustomApplication.userExpiredTime = account.getString("effEnd");
						} catch (Exception e) {
						}
						// Stores the raw field text, not the URL-encoded form sent in signin.
						CustomApplication.userPassword = txtPassword.getText().toString();
						
												
						// 保存到配置
						setProfile();	
						// 隐藏登录框
						dialog.dismiss();
						// Runs after the static user fields are set, because the log request reads
						// userid and userToken from them.
						addUserLog();						
						HashMap<String, String> map = new HashMap<String,String>();
						map.put("language", CustomApplication.Current_Language);						
						MobclickAgent.onEvent(this, EVENTID, map);//目前是三个参数				    
						
						Intent intent = new Intent();
						intent.putExtra("login", "ok");
						// RESULT_OK with a "login"="ok" extra goes back to the caller before
						// finish closes this screen.
						setResult(RESULT_OK, intent);

						finish();
										
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}					
			}
		}

	}

	/**
	 * Builds an alert whose single confirm button has an empty listener, so pressing it just
	 * closes the dialog. An empty title or message is skipped rather than set.
	 */
	private void showAlertWindow(String alertTitle, String alertMessage) {
		AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setIcon(R.drawable.xinfinanceinfo);
		if (!TextUtils.isEmpty(alertTitle)) {
			alertDialog.setTitle(alertTitle);
		}
		if (!TextUtils.isEmpty(alertMessage)) {
			alertDialog.setMessage(alertMessage);
		}
		alertDialog.setButton(getString(R.string.error_confirm_button),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				});
		alertDialog.show();
	}

	/**
	 * 保存登录信息到配置
	 */
	private void setProfile() {
		// Saves the session under fixed keys, plus the current date as userLoginTime. The stored
		// language is read back by setSelectedLanguage the next time this screen is created.
		DataStore.Insert(this, "userid", CustomApplication.userid);
		DataStore.Insert(this, "userName", CustomApplication.userName);
		DataStore.Insert(this, "userToken", CustomApplication.userToken);
		DataStore.Insert(this, "userPassword", CustomApplication.userPassword);
		DataStore.Insert(this, "userLoginTime", FriendlyTime.GetDate());
		DataStore.Insert(this, "language", CustomApplication.Current_Language);
		
		Log.d("setProfile", FriendlyTime.GetDate());
	}

	private void setSelectedLanguage() {
		// A stored non-empty language replaces Current_Language. The loop then selects the first
		// ArrayLanguage entry equal to it, ignoring case. If nothing matches, the spinner keeps
		// its current position.
		String selectedLanguage = DataStore.Get(VisitorsLoginActivity.this,
				"language");
		if (selectedLanguage.length() > 0) {
			CustomApplication.Current_Language = selectedLanguage;
		}
		for (int i = 0; i < CustomApplication.ArrayLanguage.length; i++) {
			if (CustomApplication.ArrayLanguage[i]
					.equalsIgnoreCase(CustomApplication.Current_Language)) {
				spLanguage.setSelection(i, true);
				break;
			}
		}
	}

	private void setLanguageConfig() {
		// The default Locale is set to zh whatever language is chosen; only config.locale follows
		// the language code.
		Locale locale = new Locale("zh");
		Locale.setDefault(locale);

		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();

		// Switch on the language code; any unknown code falls back to English like "en". Example:
		// "tc" sets TRADITIONAL_CHINESE.
		switch (CustomApplication.Current_Language) {
		case "sc":
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case "tc":
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case "en":
			config.locale = Locale.ENGLISH;
			break;
		default:
			config.locale = Locale.ENGLISH;
		}
		// After updateConfiguration, later getString calls in this activity, including the ones in
		// setInterfaceUrlData right after, read resources for the new locale.
		getResources().updateConfiguration(config, dm);
		setInterfaceUrlData();
	}

	private void setInterfaceUrlData() {
		String premiumNewsWebRoot = getString(R.string.PremiumNews_Url_WebRoot);
		String xfaWebRoot = getString(R.string.XFA_WebRoot);

		// UserUrl, UrlRegister and UrlChangePassword all get the same account path. These static
		// fields are overwritten on every call.
		ConstParams.UserUrl = premiumNewsWebRoot
				+ getString(R.string.PremiumNews_Url_Account);
		ConstParams.UrlRegister = premiumNewsWebRoot
				+ getString(R.string.PremiumNews_Url_Account);
		ConstParams.UrlChangePassword = premiumNewsWebRoot
				+ getString(R.string.PremiumNews_Url_Account);
		ConstParams.PanZhongInfoUrl = premiumNewsWebRoot
				+ getString(R.string.PremiumNews_Url_BLSH);
		ConstParams.ZZDJCInfoUrl = premiumNewsWebRoot
				+ getString(R.string.PremiumNews_Url_Earlybire);

		//XFA
		ConstParams.XFATypeUrl=xfaWebRoot+getString(R.string.XFA_TypeUrl);
		ConstParams.XFANewsUrl=xfaWebRoot+getString(R.string.XFA_NewsUrl);
	}

	/**
	 * Maps the selected position to the language code at the same index in ArrayLanguage.
	 * onNothingSelected keeps the previous code.
	 */
	class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {
			CustomApplication.Current_Language = CustomApplication.ArrayLanguage[position];
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}

	}

}
