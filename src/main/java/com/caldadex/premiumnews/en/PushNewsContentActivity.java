/*
 * Shows one news article opened from a push notification. onCreate reads the mtype, msubtype and
 * mid extras, picks a section and auth code, and sets the action bar title. With no user token it
 * stores the push data in CustomApplication static fields, finishes and starts the app's launch
 * activity; otherwise it clears those fields and calls GetNewsContent. The response goes through
 * InitContent to UpdateContent, which fills the asset template index.html into the WebView, while
 * UpdateWebviewTips shows status text from loading.html. A token-expired status opens a login
 * dialog, and a successful login result makes onActivityResult fetch the article again.
 */
package com.caldadex.premiumnews.en;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNewsContentActivity extends Activity {
	/**
	 * Compared case-insensitively against the mtype extra to select the BLSH section.
	 */
	private static String MTYPE_PANZHONG = "panzhong";
	private WebView webView;
	private String newsID = "";
	private int section = ConstParams.INFO_TYPE_BLSH;
	/**
	 * Built in onCreate from the current language plus a section suffix and sent as the AuthCode
	 * request parameter.
	 */
	private String authCode = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_content);
		
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		// 设置编码格式
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		// Placeholder text stays visible until the request succeeds or fails.
		UpdateWebviewTips(getString(R.string.Content_loading_wait_second));
		Intent intent = getIntent();
		String mtype = intent.getStringExtra("mtype");
		String msubtype = intent.getStringExtra("msubtype");
		String mid = intent.getStringExtra("mid");

		// Missing or empty extras become "" so the equalsIgnoreCase, length and toLowerCase calls
		// below cannot hit null.
		if (TextUtils.isEmpty(mtype)) {
			mtype = "";
		}
		if (TextUtils.isEmpty(msubtype)) {
			msubtype = "";
		}
		if (TextUtils.isEmpty(mid)) {
			mid = "";
		}
		newsID = mid;
		if (mtype.equalsIgnoreCase(MTYPE_PANZHONG)) {
			section = ConstParams.INFO_TYPE_BLSH;
			// For example, language "en" gives "EN-BLSH-0".
			authCode = CustomApplication.Current_Language.toUpperCase()+"-BLSH-0";
		} else if (msubtype.length() > 0 && "earlybird,早知道,早知道".indexOf(msubtype.toLowerCase()) > -1) {
			// Reached when the lowercased msubtype occurs anywhere in the comma-separated list, so
			// a substring such as "bird" also selects EARLYBIRD.
			section = ConstParams.INFO_TYPE_EARLYBIRD;
			authCode = CustomApplication.Current_Language.toUpperCase()+"-EARLYBIRD";
		} else { 
			section = ConstParams.INFO_TYPE_STRATEGY;
			authCode = CustomApplication.Current_Language.toUpperCase()+"-STRATEGY";
		}
		Log.i("PushNews", "section:" + section + ",authCode:" + authCode + ",newsID:" + newsID + ",userid:" + CustomApplication.userid);

		// Show the Up button in the action bar.
		ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		String tabName;
		if (section == ConstParams.INFO_TYPE_BLSH) {
			tabName = getString(R.string.title_section_panzhong);
		} else if (section == ConstParams.INFO_TYPE_EARLYBIRD) {
			tabName = getString(R.string.title_section_zzd);
		} else {
			tabName = getString(R.string.title_section_jc);
		}
		actionBar.setTitle(tabName);

		// 判断用户是否登录，还有Token是否存在
		if (TextUtils.isEmpty(CustomApplication.userToken)) {
			// No token: the push data is kept in static fields, this screen finishes, and
			// restartApplication starts the launch activity.
			CustomApplication.ShowPushNews = true;
			CustomApplication.PushNewsID=newsID;
			CustomApplication.PushNewsType = mtype;
			CustomApplication.PushNewsSubType = msubtype;
			
			finish();
			restartApplication();
		} else {
			// 调取新闻接口
			try {
				// With a token, the stored push fields are reset to empty before the request is
				// sent.
				CustomApplication.ShowPushNews=false;
				CustomApplication.PushNewsID="";
				CustomApplication.PushNewsType = "";
				CustomApplication.PushNewsSubType = "";
				GetNewsContent();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.content, menu);
		return true;
	}
	
	@Override
	 public boolean onOptionsItemSelected(MenuItem item) 
	 {
		int itemid =item.getItemId();

	    // Only the Up button is handled, but true is returned for every item.
	    if(android.R.id.home==itemid)
	       {
	    	 Intent intent = new Intent();
				// Same result as onBackPressed, so the caller sees RESULT_OK with login=ok either
				// way.
				intent.putExtra("login", "ok");
				setResult(RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);	    	 
	       }

	    return true;
	 }
	
	//重启App
	private void restartApplication() 
	{
		Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
		// CLEAR_TOP removes activities that sit above the launch activity if it is already in the
		// task.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	// 显示提示框
	private void showAlertDialog(String title) {
		// Positive button starts the login flow; negative button closes this screen without
		// retrying.
		new AlertDialog.Builder(this)
				.setIcon(R.drawable.xinfinanceinfo).setTitle(title)

				.setPositiveButton(
						getString(R.string.Login_Btn_Login),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								RedirectToLogin();
							}
						})

				.setNegativeButton(
						getString(R.string.Login_Btn_Cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {
								PushNewsContentActivity.this.finish();
							}
						}).show();
	}

	private void RedirectToLogin() {
		// LOGINING stops a second login screen from starting while one is open; onActivityResult
		// clears it for request code 1.
		if (!CustomApplication.LOGINING) {
			CustomApplication.LOGINING = true;

			Intent login = new Intent(
					"com.caldadex.premiumnews.en.visitorslogin");
			startActivityForResult(login, 1);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 1) {
			CustomApplication.LOGINING = false;
			// Only a successful login triggers a new fetch; any other result leaves the current
			// content unchanged.
			if (resultCode == RESULT_OK) {
				try {
					GetNewsContent();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Reads an asset line by line, adding "\n" after each line; if opening fails it returns "", so
	 * later template replacements act on empty text.
	 */
	private String ReadTxtFile(String strFilePath) {
		String content = ""; // 文件内容字符串
		// 打开文件
		try {
			InputStream instream = getAssets().open(strFilePath);
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
				// 分行读取
				while ((line = buffreader.readLine()) != null) {
					content += line + "\n";
				}
				instream.close();
			}
		} catch (FileNotFoundException e) {
			Log.d("TestFile", "The File doesn't not exist.");
		} catch (IOException e) {
			Log.d("TestFile", e.getMessage());
		}
		return content;
	}

	
	
	private void GetNewsContent() throws JSONException {
		AsyncHttpClient client = new AsyncHttpClient();
		// Both the response and connect timeouts are 15000 ms, that is 15 seconds.
		client.setResponseTimeout(15000);
		client.setTimeout(15000);
		
		String opType = "";
		String url = "";
		// BLSH uses the PanZhong URL; EARLYBIRD and STRATEGY share the other URL and op type and
		// differ only in authCode.
		if (section == ConstParams.INFO_TYPE_BLSH) {
			opType = getString(R.string.PremiumNews_OPType_BLSH_Content);
			url = ConstParams.PanZhongInfoUrl;
		} else {
			opType = getString(R.string.PremiumNews_OPType_Earlybird_Content);
			url = ConstParams.ZZDJCInfoUrl;
		}

		RequestParams param = new RequestParams();
		param.put("OpType", opType);
		param.put("AuthCode", authCode);
		param.put("LoginId", CustomApplication.userid);
		param.put("Token", CustomApplication.userToken);
		param.put("Id", newsID);
		Log.i("PushNews", "OpType:" + opType + ",authCode:" + authCode + ",ID:" + newsID + ",url:" + url + ",userid:" + CustomApplication.userid);
		if (getApplicationContext() != null) {
			Log.i("PushNews", "getApplicationContext not null," + getApplicationContext().toString());
		} else {
			Log.i("PushNews", "getApplicationContext null");
		}

		client.post(getApplicationContext(),url, param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
						// called before request is started
						Log.d("GetNewsContent", "onStart");
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// called when the request succeeds
						Log.d("GetNewsContent", new String(response));
						try {
							// A malformed body, a missing Status or missing Data fields throw
							// JSONException here, which replaces the page with the failure text.
							InitContent(new String(response));
						} catch (JSONException e) {
							e.printStackTrace();
							UpdateWebviewTips(getString(R.string.Content_load_failure));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						// called when the request fails
						Log.d("GetNewsContent", "error");
						if (errorResponse != null) {
							Log.d("GetNewsContent", new String(errorResponse));
						}
						UpdateWebviewTips(getString(R.string.Content_load_failure)); // 更新Loading的信息
					}
				});

	}
	
	private void InitContent(String jsondata) throws JSONException{
		if (!TextUtils.isEmpty(jsondata)) {
			Log.d("InitContent", jsondata);
			JSONObject jsonObject = new JSONObject(jsondata);
			JSONObject dataObject=null;
			// getInt throws if Status is absent, which is handled by the caller's catch.
			int state = jsonObject.getInt("Status");
			switch (state) {
			case ConstParams.SUCCESS:
				dataObject = jsonObject.getJSONObject("Data");
				break;
			case ConstParams.FAILED: //状态码11.  请求非法，参数缺失
				UpdateWebviewTips(getString(R.string.MISSED_PARAMS)); 
				return;
			case ConstParams.TOKEN_EXPIRED: //状态码12. 登录信息失效
				String title = getString(R.string.TOKEN_EXPIRED_RELOGIN);
				showAlertDialog(title);

				return;
			// Any other status leaves dataObject null, so nothing is rendered and the loading text
			// stays.
			default:
				break;
			}
			
			NewsList news = new NewsList();
			if (dataObject != null) {
				// Each getString throws if its field is missing, so all five fields are required
				// before anything is shown.
				news.setCreateTime(dataObject.getString("CreateTime"));
				news.setID(dataObject.getString("Id"));
				news.setType(dataObject.getString("Type"));
				news.setContent(dataObject.getString("Content"));
				news.setTitle(dataObject.getString("Title"));
				UpdateContent(news);
			}
		}
	}
	//Html template.
	private void UpdateContent(NewsList content){
		String indexhtml = this.ReadTxtFile("index.html");
		// Title, time and type are HTML-escaped, but Content is inserted as raw HTML; "\n" becomes
		// "<br/>" before "\r" is removed, so "a\r\nb" ends as "a<br/>b".
		indexhtml = indexhtml.replace("{Title}", TextUtils.htmlEncode(content.Title()));
		indexhtml = indexhtml.replace("{Time}", TextUtils.htmlEncode(content.CreateTime()));
		indexhtml = indexhtml.replace("{Content}", content.Content().replace("\n", "<br/>").replace("\r", ""));
		indexhtml = indexhtml.replace("{Type}", TextUtils.htmlEncode(content.Type()));
		//读取字体样式
		String Fontsize =DataStore.Get(this, ConstParams.SETTING_FONT_SIZE);
		String FontsizeHeight =DataStore.Get(this, ConstParams.SETTING_FONT_SIZE_HEIGHT);
		// A stored font size becomes a script call placed in {CssContent}; without one the
		// placeholder is cleared.
		if(Fontsize!=null && Fontsize.length()>0){
			indexhtml=indexhtml.replace("{CssContent}", "setFontSize('" + Fontsize + "','"+FontsizeHeight+"');");
			Log.d("", "setFontSize('" + Fontsize + "','"+FontsizeHeight+"');");
		}else{
			indexhtml=indexhtml.replace("{CssContent}", "");
		}
		
		// The asset base URL lets the template load relative asset paths such as scripts and
		// styles.
		webView.loadDataWithBaseURL("file:///android_asset/", indexhtml,"text/html", "utf-8", null);
	}

	// Html template.
	private void UpdateWebviewTips(String tips) {
		// update loading data.
		String indexhtml = this.ReadTxtFile("loading.html");
		// The tip text is inserted without HTML escaping.
		indexhtml = indexhtml.replace("{loading}", tips);
		webView.loadDataWithBaseURL("file:///android_asset/", indexhtml,"text/html", "utf-8", null);
	}

	@Override
	public void onBackPressed() {
		// Back returns RESULT_OK with login=ok and plays the same slide-out animation as the Up
		// button.
		Intent intent = new Intent();
		intent.putExtra("login", "ok");
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The Umeng analytics session is opened here and closed in onPause, so the two calls must
		// stay paired.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
}
