/*
 * Runs the sign-in screen. On creation it starts the push and analytics services, restores the
 * saved account, password and language, and wires the sign-in, visitor, register and
 * reset-password actions. The language code in CustomApplication.Current_Language sets the
 * resource locale, the screen texts, the server URLs in ConstParams (setLanguageConfig calls
 * setInterfaceUrlData) and the push tag. Sign-in posts the form to ConstParams.UserUrl.
 * getUserLoginData then reads the reply, copies the account into CustomApplication's static
 * fields, saves them with setProfile, sends a login log and opens TabMainActivity. The shared
 * progress dialog is shown before each request and dismissed on every outcome of the response.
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
import android.os.AsyncTask;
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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengService;
import com.umeng.message.tag.TagManager;
import com.caldadex.premiumnews.util.AppInfo;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;
import com.caldadex.premiumnews.util.FriendlyTime;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that either signs the user in against the account endpoint or enters as a visitor, then
 * replaces itself with TabMainActivity.
 */
public class MainLoginActivity extends Activity {

    private ActionBar actionBar;
    private AutoCompleteTextView txtAccount;
    private EditText txtPassword;
    private Spinner spLanguage;
    private TextView lblRegister;
    private TextView lblResetPwd;
    private ArrayAdapter<String> adapter;
    /**
     * Shared by the sign-in button, auto-login and showLoading; signin's handlers and
     * getUserLoginData dismiss it on each outcome.
     */
    private ProgressDialog dialog;

    /**
     * Assigned only when notifications are enabled. AddTagTask uses it, and setMessageTag starts
     * that task only under the same notifications rule.
     */
    private PushAgent mPushAgent;
    private final String LOGTYPE_LOGIN = "LOGIN";
    private final String TERMINAL = "mobile";
    private final String EVENTID = "LOGIN";
    /**
     * 60 * 24 * 365 = 525600, sent unchanged as the tokenExpires request parameter.
     */
    private final int TOKEN_EXPIRES = 60 * 24 * 365;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // On first open the splash activity is started for a result (request code 3), and this
        // activity still goes on to build its own layout.
        if (CustomApplication.FirstOpen) {
            Intent intent = new Intent("com.caldadex.premiumnews.en.splash");
            startActivityForResult(intent, 3);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mainlogin);
        startUmengService();

        //友盟统计
        MobclickAgent.setDebugMode(true);
        // 1000 * 60 * 5 = 300000 ms passed as the session-continue interval.
        MobclickAgent.setSessionContinueMillis(1000 * 60 * 5);
        MobclickAgent.updateOnlineConfig(this);

        //新闻推送：读取用户设定
        String notifications = DataStore.Get(this, "notifications");
        // Notifications are off only when a value is stored and it is not "true" in any case. A
        // missing or empty value counts as on, so "false" disables them while "" or "TRUE" enables
        // them.
        if (!TextUtils.isEmpty(notifications) && !"true".equalsIgnoreCase(notifications)) {
            CustomApplication.Notifications = false;
            Log.d("notifications", "false");
            Log.d("device_token", "no");
            Log.d("mPushAgent", "isEnabled:false");
        } else {
            CustomApplication.Notifications = true;
            mPushAgent = PushAgent.getInstance(this);
            mPushAgent.onAppStart();
            mPushAgent.enable();
            // The registration id may be empty, so both cases are logged separately below.
            String device_token = mPushAgent.getRegistrationId();

            Log.d("notifications", "true");
            if (TextUtils.isEmpty(device_token)) {
                Log.d("device_token", "null or empty");
            } else {
                Log.d("device_token", device_token);
            }
            Log.d("mPushAgent", "isEnabled:true");
            // Adds the default "EN" tag at start-up. A failure is only logged; setMessageTag later
            // replaces this tag with the chosen language's tag.
            try {
                mPushAgent.getTagManager().add("EN");
            } catch (Exception ex) {
                Log.d("mPushAgent", "Add Tag en");
            }
        }
        Log.d("notifications", "CustomApplication.Notifications:" + CustomApplication.Notifications);

        actionBar = getActionBar();

        actionBar.setHomeButtonEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setTitle(getString(R.string.title_activity_login));

        //设置用户名、密码等
        txtAccount = (AutoCompleteTextView) findViewById(R.id.txtAccount);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        // The visitor id is not put back into the account field, but the stored password always
        // is. Any exception here leaves both fields as the layout set them.
        try {
            if (!DataStore.Get(this, "userid").equalsIgnoreCase(getString(R.string.profile_Account_Visitors_ID)))
                txtAccount.setText(DataStore.Get(this, "userid"));
            txtPassword.setText(DataStore.Get(this, "userPassword"));
        } catch (Exception ex) {
        }

        //设置语言选项
        spLanguage = (Spinner) findViewById(R.id.spLanguage);
        // Shows ArrayLanguageName; SpinnerSelectedListener reads ArrayLanguage at the same
        // position, so the two arrays must stay index-aligned.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, CustomApplication.ArrayLanguageName);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spLanguage.setAdapter(adapter);
        spLanguage.setOnItemSelectedListener(new SpinnerSelectedListener());
        spLanguage.setVisibility(View.VISIBLE);

        // While the screen was opened for a pushed news item, the language spinner is locked so
        // the current language stays as it is.
        if (CustomApplication.ShowPushNews)
            spLanguage.setClickable(false);
        else
            spLanguage.setClickable(true);

        // Applies the saved language before the buttons are wired, so setLanguageConfig has
        // already filled ConstParams URLs when auto-login below calls signin.
        setSelectedLanguage();

        //登入
        Button btnSignin = (Button) findViewById(R.id.btnSignin);
        btnSignin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    txtAccount.setError(null);
                    txtPassword.setError(null);

                    String account = txtAccount.getText().toString();
                    String password = txtPassword.getText().toString();

                    boolean cancel = false;
                    View focusView = null;

                    // Password is checked before account. When both are empty, focusView is
                    // reassigned to the account field, so focus goes to the first field.
                    if (TextUtils.isEmpty(password)) {
                        txtPassword.setError(getString(R.string.error_field_required));
                        focusView = txtPassword;
                        cancel = true;
                    }

                    if (TextUtils.isEmpty(account)) {
                        txtAccount.setError(getString(R.string.error_field_required));
                        focusView = txtAccount;
                        cancel = true;
                    }

                    if (cancel) {
                        focusView.requestFocus();
                    } else {
                        // The dialog stays up until signin's failure handler or getUserLoginData
                        // dismisses it.
                        dialog = ProgressDialog.show(MainLoginActivity.this, getString(R.string.action_sign_in_progress_title), getString(R.string.action_sign_in_progress_message));
                        // setLanguageConfig refreshes ConstParams.UserUrl, which signin posts to,
                        // and setMessageTag starts the background tag update.
                        setLanguageConfig();
                        setMessageTag();//添加订阅
                        signin();
                    }
                } catch (Exception ex) {

                }
            }
        });

        //游客
        Button btnVisitors = (Button) findViewById(R.id.btnVisitors);
        btnVisitors.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguageConfig();
                setMessageTag();//添加订阅

                // Visitor identity comes from string resources, with empty token and password.
                // Once setProfile saves them, the auto-login check at the end of onCreate fails on
                // the empty token, so a visitor is not signed in automatically next time.
                CustomApplication.userid = getString(R.string.profile_Account_Visitors_ID);
                CustomApplication.userToken = "";
                CustomApplication.userName = getString(R.string.profile_Account_Visitors_Name);
                CustomApplication.userExpiredTime = "";
                CustomApplication.userPassword = "";
                setProfile();
                Intent intent = new Intent(MainLoginActivity.this, TabMainActivity.class);
                // NEW_TASK with CLEAR_TASK empties the task, so pressing back in the main screen
                // does not return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        });

        //注册
        lblRegister = (TextView) findViewById(R.id.lblRegister);
        lblRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the locale before opening registration so that activity resolves its
                // strings and ConstParams.UrlRegister for the chosen language.
                setLanguageConfig();
                Intent intent = new Intent(MainLoginActivity.this, RegisterActivity.class);
                startActivityForResult(intent, 1);
                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }
        });

        //重置密码
        lblResetPwd = (TextView) findViewById(R.id.lblResetPassword);
        lblResetPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLanguageConfig();
                //跳转到外部浏览器
                try {
                    // The reset-password address is a string resource read after
                    // setLanguageConfig, so it follows the locale just applied. Any failure to
                    // open a browser is ignored.
                    Uri uri = Uri.parse(getString(R.string.XFA_Member_Signin_ResetPassword));
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                    startActivity(intent);
                } catch (Exception ex) {

                }
            }
        });

        //自动登入
        String userid = DataStore.Get(this, "userid");
        String password = DataStore.Get(this, "userPassword");
        String userToken = DataStore.Get(this, "userToken");

        // Auto-login runs only when userid, password and token are all stored and non-empty.
        // signin reads the text fields filled from storage above, not these local values.
        if (!"".equals(userid) && !"".equals(password) && !"".equals(userToken)) {
            dialog = ProgressDialog.show(this, getString(R.string.action_sign_in_progress_title), getString(R.string.action_sign_in_progress_message));
            setMessageTag();//添加订阅
            try {
                signin();
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving this screen with back clears the pushed-news request so it is not acted on
        // later.
        CustomApplication.ShowPushNews = false;
        CustomApplication.PushNewsID = "";
        CustomApplication.PushNewsType = "";
        CustomApplication.PushNewsSubType = "";
        super.onBackPressed();
    }

    private void startUmengService() {
        Intent intent = new Intent(getBaseContext(), UmengService.class);
        startService(intent);
    }

    private boolean isPasswordValid(String password) {
        // True for four or more characters, e.g. "abcd" passes and "abc" fails.
        return password.length() >= 4;
    }

    private boolean isPasswordValid2(String password) {
        //验证是否存在特殊字符@.-_#$%
        String regEx = "[^A-Za-z0-9@.\\-_#\\$%]";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(password);
        if (matcher.find()) {
            Toast.makeText(this, "姓名密码不允许输入特殊符号！", Toast.LENGTH_LONG).show();
        }
        return false;
    }

    private void signin() throws JSONException {
        AsyncHttpClient client = new AsyncHttpClient();
        // 15000 ms request timeout.
        client.setTimeout(15000); //15 seconds timeout

        RequestParams param = new RequestParams();
        param.put("OpType", getString(R.string.PremiumNews_OPType_Signin));
        param.put("LoginId", txtAccount.getText().toString());
        // The password text is URL-encoded with the platform default charset before being added,
        // e.g. "a b" becomes "a+b".
        String password = URLEncoder.encode(txtPassword.getText().toString());
        param.put("Password", password);
        // Language tells the server which language the user chose.
        param.put("Language", CustomApplication.Current_Language);
        param.put("tokenExpires", TOKEN_EXPIRES);

        client.post(ConstParams.UserUrl, param, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // Body decoded with the platform default charset and handed to getUserLoginData,
                // which does all parsing and navigation.
                String responseString = new String(response);
                // the response carries the session token, so only the status is logged
                Log.d("Signin-onSuccess", "statusCode:" + statusCode);
                getUserLoginData(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                //根据HTTP错误，进行处理
                if (errorResponse != null) {
                    String responseString = new String(errorResponse);
                    Log.d("Signin-onFailure", responseString);
                }
                // Network or HTTP failure only closes the progress dialog; the user stays on the
                // form without an alert.
                dialog.dismiss();
            }
        });
    }

    /**
     * Sends a login record after a successful sign-in. It reads the id and token that
     * getUserLoginData has just stored in CustomApplication, and its reply is only logged.
     */
    private void addUserLog() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setTimeout(15000); //15 seconds timeout

        RequestParams param = new RequestParams();
        param.put("OpType", getString(R.string.PremiumNews_OPType_AddLog));
        param.put("LoginId", CustomApplication.userid);
        param.put("token", CustomApplication.userToken);
        param.put("logType", LOGTYPE_LOGIN);
        param.put("terminal", TERMINAL);
        // Device model and, below, the app version name go with the record as terModel and remark.
        param.put("terModel", AppInfo.getPhoneModel());
        String packName = AppInfo.getPackName(this);
        String verName = AppInfo.getVerName(this, packName);
        param.put("remark", verName);

        client.post(ConstParams.UserUrl, param, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // called before request is started
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                String responseString = new String(response);
                Log.d("addUserLog-onSuccess", responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                //根据HTTP错误，进行处理
                if (errorResponse != null) {
                    String responseString = new String(errorResponse);
                    Log.d("addUserLog-onFailure", responseString);
                }
            }
        });
    }

    /**
     * Expects an object with "MessVO" holding "loginStatus", "token" and an "account" object. Each
     * parse failure is printed, and the method then falls through to a dismiss or an alert.
     */
    public void getUserLoginData(String jsonData) {
        JSONObject obj = null;

        try {
            obj = new JSONObject(jsonData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (obj != null) {
            JSONObject messVO = null;
            try {
                messVO = obj.getJSONObject("MessVO");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Starts at a value no case handles, so a missing MessVO or loginStatus ends in the
            // default alert.
            int status = 11;
            if (messVO != null) {
                try {
                    status = messVO.getInt("loginStatus");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Only status 1 signs in; every other value closes the dialog and shows an alert.
            if (status != 1) {
                dialog.dismiss();
                //提示用户不能登录
                String title = "";
                String msg = "";
                // Each status picks an alert title, and only status 0 adds a message. For example,
                // status 2 shows the incorrect-password title alone, and an unknown status reuses
                // the not-activated title without its message.
                switch (status) {
                    case 0: {
                        title = getString(R.string.error_account_not_activated);
                        msg = getString(R.string.error_account_not_activated_message);
                        showAlertWindow(title, msg);
                    }
                    break;
                    case 2: {
                        title = getString(R.string.error_incorrect_password);
                        msg = "";
                        showAlertWindow(title, msg);
                    }
                    break;
                    case 3: {
                        title = getString(R.string.error_account_frozen);
                        msg = "";
                        showAlertWindow(title, msg);
                    }
                    break;
                    case 4: {
                        title = getString(R.string.error_account_expired);
                        msg = "";
                        showAlertWindow(title, msg);
                    }
                    break;
                    default: {
                        title = getString(R.string.error_account_not_activated);
                        msg = "";
                        showAlertWindow(title, msg);
                    }
                    break;
                }
            } else {
                // Here messVO is non-null, because status can only be 1 after it was read from
                // messVO.
                JSONObject account = null;
                try {
                    account = messVO.getJSONObject("account");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // With no account object the dialog just closes and the user stays on this screen.
                if (account == null) {
                    dialog.dismiss();
                } else {
                    try {
                        CustomApplication.userid = account.getString("loginAccount");
                        // The token is read from MessVO, not from the account object.
                        CustomApplication.userToken = messVO.getString("token");
                        CustomApplication.userName = account.getString("name");
                        try {
                            // org.json returns a JSON null as the string "null", which is turned
                            // into "" so no expiry is stored. Any other failure here leaves
                            // userExpiredTime unchanged.
                            String effEnd = account.getString("effEnd");
                            if ("null".equalsIgnoreCase(effEnd)) {
                                effEnd = "";
                            }
                            CustomApplication.userExpiredTime = effEnd;
                        } catch (Exception ex) {
                        }

                        // The typed password is stored so setProfile can save it for the next
                        // auto-login.
                        CustomApplication.userPassword = txtPassword.getText().toString();

                        // Profile is saved before addUserLog so the stored values and the log use
                        // the same id and token.
                        setProfile();
                        dialog.dismiss();
                        addUserLog();

                        //友盟统计
                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("language", CustomApplication.Current_Language);
                        // Analytics event carries the sign-in language as its only attribute.
                        MobclickAgent.onEvent(this, EVENTID, map);

                        //登入成功后，跳到主页面
                        Intent intent = new Intent(this, TabMainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        dialog.dismiss();
                    }
                }
            }
        } else {
            dialog.dismiss();
        }
    }

    /**
     * Empty title or message is left unset. The single button has an empty listener, so pressing
     * it just closes the alert.
     */
    private void showAlertWindow(String title, String msg) {
        AlertDialog alertDialog;
        alertDialog = new AlertDialog.Builder(this).create();
        alertDialog.setIcon(R.drawable.xinfinanceinfo);
        if (!TextUtils.isEmpty(title)) {
            alertDialog.setTitle(title);
        }

        if (!TextUtils.isEmpty(msg)) {
            alertDialog.setMessage(msg);
        }

        alertDialog.setButton(getString(R.string.error_confirm_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Saves the current session fields and language so the next onCreate can restore them, plus
     * the login time from FriendlyTime.GetDate.
     */
    private void setProfile() {
        DataStore.Insert(this, "userid", CustomApplication.userid);
        DataStore.Insert(this, "userName", CustomApplication.userName);
        DataStore.Insert(this, "userToken", CustomApplication.userToken);
        DataStore.Insert(this, "userPassword", CustomApplication.userPassword);
        DataStore.Insert(this, "userLoginTime", FriendlyTime.GetDate());
        DataStore.Insert(this, "language", CustomApplication.Current_Language);
        DataStore.Insert(this, "languageName", CustomApplication.Current_LanguageName);
        Log.d("setProfile", FriendlyTime.GetDate());
    }

    private void setSelectedLanguage() {
        // A stored language replaces the default only when non-empty. If no entry in ArrayLanguage
        // matches, the spinner keeps its position and setLanguageConfig is not called here.
        String languageTemp = DataStore.Get(this, "language");
        if (languageTemp.length() > 0) {
            CustomApplication.Current_Language = languageTemp;
        }
        for (int i = 0; i < CustomApplication.ArrayLanguage.length; i++) {
            if (CustomApplication.ArrayLanguage[i].equalsIgnoreCase(CustomApplication.Current_Language)) {
                spLanguage.setSelection(i, true);
                setLanguageConfig();
                break;
            }
        }
    }

    private void setLanguageConfig() {
        // The JVM default locale is set to "zh" whatever is chosen; the app's resources follow
        // config.locale, set below.
        Locale locale = new Locale("zh");
        Locale.setDefault(locale);
        Configuration config = getResources().getConfiguration();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        String current_language = CustomApplication.Current_Language;

        // Maps the code to a locale, e.g. "tc" to TRADITIONAL_CHINESE; any unknown code falls back
        // to English.
        switch (current_language) {
            case "en":
                config.locale = Locale.ENGLISH;
                break;
            case "tc":
                config.locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "sc":
                config.locale = Locale.SIMPLIFIED_CHINESE;
                break;
            default:
                config.locale = Locale.ENGLISH;
                break;
        }
        // After this, getString resolves in the new locale. Views already inflated keep their old
        // text, which is why each label is set again below.
        getResources().updateConfiguration(config, dm);

        actionBar.setTitle(getString(R.string.title_activity_login));
        AutoCompleteTextView txtAccount = (AutoCompleteTextView) findViewById(R.id.txtAccount);
        txtAccount.setHint(getString(R.string.prompt_email));
        EditText txtPassword = (EditText) findViewById(R.id.txtPassword);
        txtPassword.setHint(getString(R.string.prompt_password));

        TextView allrights = (TextView) findViewById(R.id.allrights);
        allrights.setText(getString(R.string.allrights));

        Button btnSignin = (Button) findViewById(R.id.btnSignin);
        btnSignin.setText(getString(R.string.action_sign_in));

        Button btnVisitors = (Button) findViewById(R.id.btnVisitors);
        btnVisitors.setText(getString(R.string.action_sign_in_visitors));

        TextView lblRegister = (TextView) findViewById(R.id.lblRegister);
        lblRegister.setText(getString(R.string.register_action_register));

        TextView lblResetPassword = (TextView) findViewById(R.id.lblResetPassword);
        lblResetPassword.setText(getString(R.string.action_sign_in_resetpassword));

        // Server URLs come from string resources, so they are rebuilt whenever the locale changes.
        setInterfaceUrlData();
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {
        public void onItemSelected(
                AdapterView<?> parent, View view, int position, long id) {
            // The position indexes both parallel arrays, so code and display name stay paired.
            CustomApplication.Current_Language = CustomApplication.ArrayLanguage[position];
            CustomApplication.Current_LanguageName = CustomApplication.ArrayLanguageName[position];
            setLanguageConfig();
        }

        public void onNothingSelected(AdapterView<?> parent) {
        }
    }

    private void setMessageTag() {
        try {
            String current_language = CustomApplication.Current_Language;
            String tagString = "";

            // Maps the language code to a push tag, e.g. "sc" to "ZHSC". Unknown codes get "EN",
            // matching the locale fallback.
            switch (current_language) {
                case "en":
                    tagString = "EN";
                    break;
                case "tc":
                    tagString = "ZHTC";
                    break;
                case "sc":
                    tagString = "ZHSC";
                    break;
                default:
                    tagString = "EN";
                    break;
            }

            String notifications = DataStore.Get(this, "notifications");
            // Same rule as onCreate: a missing value or "true" means notifications are on and
            // mPushAgent was set up.
            if (TextUtils.isEmpty(notifications) || "true".equalsIgnoreCase(notifications)) {
                new AddTagTask(tagString).execute();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * 添加tag
     */
    class AddTagTask extends AsyncTask<Void, Void, String> {

        /**
         * Comma-separated input becomes separate tags. The single tags passed by setMessageTag
         * give a one-element array.
         */
        String[] tags;
        String tagString;

        public AddTagTask(String tagString) {
            tags = tagString.split(",");
            this.tagString = tagString;
        }

        @Override
        protected String doInBackground(Void... params) {
            String result = "";
            try {
                //每次添加tag前可以先清空已经添加的tag列表，
                // 否则添加的tag将会跟原先的tag列表进行合并
                mPushAgent.getTagManager().reset();

                TagManager.Result tagresult = mPushAgent.getTagManager().add(tags);

                Log.d("AddTagTask", tagresult.toString());
                result = tagresult.toString();
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception, including a missing push agent, is printed and reported as
                // "Fail".
                result = "Fail";
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {

        }
    }

    private void setInterfaceUrlData() {
        String premiumNewsWebRoot = getString(R.string.PremiumNews_Url_WebRoot);
        String xfaWebRoot = getString(R.string.XFA_WebRoot);
        ConstParams.WebRoot = premiumNewsWebRoot;
        ConstParams.XFAWebRoot = xfaWebRoot;
        // Sign-in, registration and password change share one account endpoint; requests to it are
        // told apart by the OpType parameter.
        ConstParams.UserUrl = premiumNewsWebRoot + getString(R.string.PremiumNews_Url_Account);
        ConstParams.UrlRegister = premiumNewsWebRoot + getString(R.string.PremiumNews_Url_Account);
        ConstParams.UrlChangePassword = premiumNewsWebRoot + getString(R.string.PremiumNews_Url_Account);
        ConstParams.PanZhongInfoUrl = premiumNewsWebRoot + getString(R.string.PremiumNews_Url_BLSH);
        ConstParams.ZZDJCInfoUrl = premiumNewsWebRoot + getString(R.string.PremiumNews_Url_Earlybire);
        ConstParams.XFATypeUrl = xfaWebRoot + getString(R.string.XFA_TypeUrl);
        ConstParams.XFANewsUrl = xfaWebRoot + getString(R.string.XFA_NewsUrl);
        ConstParams.AccountUrl = xfaWebRoot + getString(R.string.XFA_Member_AccountUrl);
    }

    /**
     * Creates a plain dialog only when none exists yet; otherwise it shows the existing one again,
     * e.g. the sign-in dialog.
     */
    public void showLoading() {
        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage("Loading");
        }
        dialog.show();
    }

    protected void onResume() {
        super.onResume();
        // Paired with onPause so the analytics agent can time the sessions of this screen.
        MobclickAgent.onResume(this);
    }

    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
