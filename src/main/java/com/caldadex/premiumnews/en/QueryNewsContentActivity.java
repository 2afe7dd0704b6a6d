/*
 * Fetches one news item by id and renders it in a WebView using HTML templates read from assets.
 * onCreate shows the loading template, reads the NewsID, Section and AuthCode extras, sets the
 * title and calls GetNewsContent. Its success callback passes the reply to InitContent, which acts
 * on Status and hands parsed items to UpdateContent to fill index.html. Every failure path swaps
 * in loading.html with a message. Back and Home return RESULT_OK with login=ok, while an expired
 * token returns RESULT_CANCELED with login=expired.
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
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class QueryNewsContentActivity extends Activity {

	private WebView webView;
	private String NewsID = "";
	/**
	 * Default used when the Section extra is absent.
	 */
	private int Section = ConstParams.INFO_TYPE_BLSH;
	private String authCode = "";
	/**
	 * Analytics event id logged once per content request.
	 */
	private final String EVENTID = "NEWSDETAIL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_content);
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		// webView must already be assigned, and the tip shows before the request starts.
		UpdateWebviewTips(getString(R.string.Content_loading_wait_second));

		Intent intent = this.getIntent();
		NewsID = intent.getStringExtra("NewsID");
		Section = intent.getIntExtra("Section", ConstParams.INFO_TYPE_BLSH);
		authCode = intent.getStringExtra("AuthCode");

		ActionBar actionBar = this.getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		// BLSH shows the panzhong title, early bird the zzd title, and any other value the jc title.
		if (Section == ConstParams.INFO_TYPE_BLSH) {
			actionBar.setTitle(R.string.title_section_panzhong);
		} else if (Section == ConstParams.INFO_TYPE_EARLYBIRD) {
			actionBar.setTitle(R.string.title_section_zzd);
		} else {
			actionBar.setTitle(R.string.title_section_jc);
		}

		try {
			GetNewsContent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		PushAgent.getInstance(this).onAppStart();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.content, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (android.R.id.home == itemid) {
			Intent intent = new Intent();
			intent.putExtra("login", "ok");
			setResult(RESULT_OK, intent);
			finish();
			QueryNewsContentActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		return true;
	}

	/**
	 * Returns the asset's lines, each ending in "\n", or "" when the file is missing or
	 * unreadable. With "" every placeholder replace does nothing and an empty page loads.
	 */
	private String ReadTxtFile(String strFilePath) {
		String content = "";
		try {
			InputStream instream = getAssets().open(strFilePath);
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line;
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
		HashMap<String, String> counterMap = new HashMap<String, String>();
		counterMap.put("language", CustomApplication.Current_Language);
		// Records the view with the current language before the request is sent.
		MobclickAgent.onEvent(QueryNewsContentActivity.this, EVENTID, counterMap);
		String Type;
		String Url;
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setResponseTimeout(15000);
		asyncHttpClient.setTimeout(15000);
		// Only BLSH uses the PanZhong URL and BLSH op type. Early bird, strategy and any other value
		// request early-bird content from the ZZDJC URL, although strategy is titled as jc.
		if (Section == ConstParams.INFO_TYPE_BLSH) {
			Type = getString(R.string.PremiumNews_OPType_BLSH_Content);
			Url = ConstParams.PanZhongInfoUrl;
		} else {
			Type = getString(R.string.PremiumNews_OPType_Earlybird_Content);
			Url = ConstParams.ZZDJCInfoUrl;
		}
		RequestParams param = new RequestParams();
		param.put("OpType", Type);
		param.put("AuthCode", authCode);
		param.put("LoginId", CustomApplication.userid);
		param.put("Token", CustomApplication.userToken);
		param.put("Id", NewsID);
		// The reply is handled by InitContent. A JSONException there turns into the failure tip.
		asyncHttpClient.post(getApplicationContext(), Url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.d("newid", new String(response));
				try {
					InitContent(new String(response));
				} catch (JSONException e) {
					e.printStackTrace();
					UpdateWebviewTips(getString(R.string.Content_load_failure));
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				Log.d("GetTopTenList", "error");
				if (errorResponse != null)
					Log.d("GetTopTenList", new String(errorResponse));
				UpdateWebviewTips(getString(R.string.Content_load_failure));
			}

		});
	}

	private void InitContent(String jsondata) throws JSONException {
		int Status = 0;
		if (!TextUtils.isEmpty(jsondata)) {
			Log.d("jsondata", jsondata);
			// Invalid JSON or a missing Status throws to the onSuccess catch, which shows the
			// failure tip.
			JSONObject jsonObject = new JSONObject(jsondata);
			JSONObject dataObject = null;
			if (jsonObject != null) {
				// A reply that is not JSON or has no Status throws here, so the failure tip is
				// shown.
				Status = jsonObject.getInt("Status");
				switch (Status) {
				case ConstParams.SUCCESS:
					// A missing or non-object Data also throws and ends in the failure tip.
					dataObject = jsonObject.getJSONObject("Data");
					break;
				case ConstParams.FAILED: // missing parameters
					UpdateWebviewTips(getString(R.string.MISSED_PARAMS));
					return;
				case ConstParams.TOKEN_EXPIRED:
					// Shows a relogin toast and closes with login=expired so the caller can ask
					// for a new sign-in.
					Toast toast = Toast.makeText(QueryNewsContentActivity.this, getString(R.string.TOKEN_EXPIRED_RELOGIN),
							Toast.LENGTH_SHORT);
					toast.show();
					Intent intent = new Intent();
					intent.putExtra("login", "expired");
					setResult(RESULT_CANCELED, intent);
					finish();
					return;
				// Any other Status leaves dataObject null, so nothing renders and the loading tip
				// stays on screen.
				default:
					break;
				}
			}

			NewsList news = new NewsList();
			if (dataObject != null) {
				// A missing field throws before UpdateContent runs, which also ends in the failure
				// tip.
				news.setCreateTime(dataObject.getString("CreateTime"));
				news.setID(dataObject.getString("Id"));
				news.setType(dataObject.getString("Type"));
				news.setContent(dataObject.getString("Content"));
				news.setTitle(dataObject.getString("Title"));
				UpdateContent(news);
			}
		}
	}

	private void UpdateContent(NewsList content) {
		String indexhtml = ReadTxtFile("index.html");

		// Each value is HTML-escaped before it fills its placeholder. In Content the newlines
		// become <br/> only after escaping, so the tags survive, and \r is dropped. Example:
		// "a<b\r\nc" becomes "a&lt;b<br/>c".
		indexhtml = indexhtml.replace("{Title}", TextUtils.htmlEncode(content.Title()));
		indexhtml = indexhtml.replace("{Time}", TextUtils.htmlEncode(content.CreateTime()));
		indexhtml = indexhtml.replace("{Content}",
				TextUtils.htmlEncode(content.Content()).replace("\n", "<br/>").replace("\r", ""));
		indexhtml = indexhtml.replace("{Type}", TextUtils.htmlEncode(content.Type()));

		String Fontsize = DataStore.Get(this, ConstParams.SETTING_FONT_SIZE);
		String FontsizeHeight = DataStore.Get(this, ConstParams.SETTING_FONT_SIZE_HEIGHT);
		// A stored font size fills {CssContent} with a setFontSize call that takes the size and
		// line height. Without one the placeholder is removed.
		if (Fontsize != null && Fontsize.length() > 0) {
			indexhtml = indexhtml.replace("{CssContent}", "setFontSize('" + Fontsize + "','" + FontsizeHeight + "');");
			Log.d("", "setFontSize('" + Fontsize + "','" + FontsizeHeight + "');");
		} else
			indexhtml = indexhtml.replace("{CssContent}", "");
		// The asset base URL lets relative links in the template resolve to files in assets.
		webView.loadDataWithBaseURL("file:///android_asset/", indexhtml, "text/html", "utf-8", null);
	}

	private void UpdateWebviewTips(String tips) {
		String loading = ReadTxtFile("loading.html");
		// The tip text goes in unescaped, so it may contain markup.
		loading = loading.replace("{loading}", tips);
		webView.loadDataWithBaseURL("file:///android_asset/", loading, "text/html", "utf-8", null);
	}

	@Override
	public void onBackPressed() {
		// Same result as Home in onOptionsItemSelected, but without the slide animation.
		Intent intent = new Intent();
		intent.putExtra("login", "ok");
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can time the visit.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
