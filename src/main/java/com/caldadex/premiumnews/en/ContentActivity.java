/*
 * Shows one news item in a WebView. The launching intent supplies the item id, section and auth
 * code; the section picks the title, the request type and the URL, and a POST fetches the item as
 * JSON. While waiting, and on failure, the loading.html asset is shown with a message filled in. A
 * successful reply becomes a NewsList whose fields are HTML-escaped into the index.html template,
 * along with any saved font size. A token-expired status closes the screen with RESULT_CANCELED
 * and "login"="expired", while back and up return RESULT_OK with "login"="ok".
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentActivity extends Activity {

	private WebView webView;
	private String newsID = "";
	/**
	 * Also the fallback when the intent carries no Section extra.
	 */
	private int section = ConstParams.INFO_TYPE_BLSH;
	private String authCode = "";
	/**
	 * Reported to the analytics agent each time content is requested, tagged with the current
	 * language.
	 */
	private final String EVENTID = "NEWSDETAIL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_news_content);

		webView = (WebView) findViewById(R.id.webView1);
		// 获取WebView设置对象
		WebSettings webSettings = webView.getSettings();
		// JavaScript is enabled because UpdateContent injects a setFontSize(...) call into the
		// page template.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);

		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		// The waiting message is shown first, so the view has content while the request runs.
		UpdateWebviewTips(getString(R.string.Content_loading_wait_second));

		Intent intent = getIntent();
		newsID = intent.getStringExtra("NewsID");
		section = intent.getIntExtra("Section", ConstParams.INFO_TYPE_BLSH);
		// getStringExtra gives null for a missing extra, which replaces the empty-string defaults
		// of newsID and authCode.
		authCode = intent.getStringExtra("AuthCode");

		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);

		// Any section other than BLSH and EARLYBIRD gets the third title. The request itself only
		// tells BLSH apart from the rest.
		if (section == ConstParams.INFO_TYPE_BLSH) {
			actionBar.setTitle(R.string.title_section_panzhong);

		} else if (section == ConstParams.INFO_TYPE_EARLYBIRD) {
			actionBar.setTitle(R.string.title_section_zzd);

		} else {
			actionBar.setTitle(R.string.title_section_jc);

		}

		try {
			// Started from onCreate, so each new instance of this screen issues a fresh request.
			GetNewsContent();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.onAppStart();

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
			this.setResult(RESULT_OK, intent);

			finish();
			super.overridePendingTransition(R.anim.in_from_left,
					R.anim.out_to_right);

		}

		return true;
	}

	/**
	 * Reads a text asset line by line and rejoins it with "\n", so every line, the last included,
	 * ends in a newline. A missing file or a read error is logged, and whatever was read so far is
	 * returned, possibly "".
	 */
	private String ReadTxtFile(String strFilePath) {
		String content = ""; // \u6587\u4EF6\u5185\u5BB9\u5B57\u7B26\u4E32
		// \u6253\u5F00\u6587\u4EF6
		try {
			InputStream instream = getAssets().open(strFilePath);
			if (instream != null) {
				InputStreamReader inputreader = new InputStreamReader(instream);
				BufferedReader buffreader = new BufferedReader(inputreader);
				String line = "";
				// \u5206\u884C\u8BFB\u53D6
				while ((line = buffreader.readLine()) != null) {
					content += line + "\n";
				}
				instream.close();
			}
		} catch (java.io.FileNotFoundException e) {
			Log.d("TestFile", "The File doesn't not exist.");
		} catch (IOException e) {
			Log.d("TestFile", e.getMessage());
		}
		return content;
	}

	/**
	 * BLSH uses its own op type and PanZhongInfoUrl; every other section uses the Earlybird op
	 * type and ZZDJCInfoUrl. Both the connect and response timeouts are 15 seconds. A
	 * JSONException in InitContent or an HTTP failure replaces the page with the load-failure tip.
	 */
	private void GetNewsContent() throws JSONException {

		Map<String, String> value = new HashMap<String, String>();
		value.put("language", CustomApplication.Current_Language);
		MobclickAgent.onEvent(this, EVENTID,value);
		
		AsyncHttpClient client = new AsyncHttpClient();
		client.setResponseTimeout(15000);
		client.setTimeout(15000);

		String optype = "";
		String url = "";

		if (section == ConstParams.INFO_TYPE_BLSH) {
			optype = getString(R.string.PremiumNews_OPType_BLSH_Content);
			url = ConstParams.PanZhongInfoUrl;

		} else {
			optype = getString(R.string.PremiumNews_OPType_Earlybird_Content);
			url = ConstParams.ZZDJCInfoUrl;
		}

		RequestParams params = new RequestParams();
		params.put("OpType", optype);
		params.put("AuthCode", authCode);
		params.put("LoginId", CustomApplication.userid);
		params.put("Token", CustomApplication.userToken);
		params.put("Id", newsID);

		Log.i("PushNews", "OpType:" + optype + ",authCode:" + authCode
				+ ",ID:" + newsID + ",url:" + url + ",userid:"
				+ CustomApplication.userid);

		if (getApplicationContext() != null) {
			Log.i("PushNews", "getApplicationContext not null,"
					+ getApplicationContext().toString());
		} else {
			Log.i("PushNews", "getApplicationContext null");

		}

		client.post(getApplicationContext(), url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onStart() {
						// called before a request is started
						Log.d("GetNewsContent", "onStart");

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						// called when response HTTP status is "200 OK"
						Log.d("GetNewsContent", new String(response));
						try {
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
						UpdateWebviewTips(getString(R.string.Content_load_failure));

					}
				});

	}

	/**
	 * Empty input does nothing. SUCCESS reads Data, FAILED shows the missed-params tip, and
	 * TOKEN_EXPIRED finishes with the expired result. Any other status leaves jNews null, so the
	 * loading tip stays. getInt and getString throw on a missing key, which the caller turns into
	 * the failure tip.
	 */
	private void InitContent(String jsondata) throws JSONException {

		if (!TextUtils.isEmpty(jsondata)) {

			Log.d("jsondata", jsondata);
			JSONObject jsonObject = new JSONObject(jsondata);

			JSONObject jNews = null;

			if (jsonObject != null) {

				int Status = jsonObject.getInt("Status");

				switch (Status) {

				case ConstParams.SUCCESS:
					jNews = jsonObject.getJSONObject("Data");
					break;

				case ConstParams.FAILED:
					UpdateWebviewTips(getString(R.string.MISSED_PARAMS));
					return;

				case ConstParams.TOKEN_EXPIRED:

					Intent intent = new Intent();
					intent.putExtra("login", "expired");
					this.setResult(RESULT_CANCELED, intent);

					this.finish();
					return;

				}

			}

			NewsList news = new NewsList();

			if (jNews != null) {

				news.setCreateTime(jNews.getString("CreateTime"));
				news.setID(jNews.getString("Id"));
				news.setType(jNews.getString("Type"));
				news.setContent(jNews.getString("Content"));
				news.setTitle(jNews.getString("Title"));

				UpdateContent(news);

			}
		}
	}

	/**
	 * Fills the index.html template, where replace swaps every occurrence of a placeholder.
	 * Content is escaped first; then line feeds become <br/> and carriage returns are dropped, so
	 * "a\r\nb" becomes "a\r<br/>b" and then "a<br/>b".
	 */
	private void UpdateContent(NewsList content) {
		String WebviewContent = ReadTxtFile("index.html");

		WebviewContent = WebviewContent.replace("{Title}",
				TextUtils.htmlEncode(content.Title()));
		WebviewContent = WebviewContent.replace("{Time}",
				TextUtils.htmlEncode(content.CreateTime()));
		WebviewContent = WebviewContent.replace("{Content}",
				TextUtils.htmlEncode(content.Content()).replace("\n", "<br/>")
						.replace("\r", ""));
		WebviewContent = WebviewContent.replace("{Type}",
				TextUtils.htmlEncode(content.Type()));

		String Fontsize = DataStore.Get(this, ConstParams.SETTING_FONT_SIZE);
		String FontsizeHeight = DataStore.Get(this,
				ConstParams.SETTING_FONT_SIZE_HEIGHT);

		// With a saved size, {CssContent} gets a setFontSize('size','height') call, where a null
		// height is written as 'null'. Without one, the slot is cleared so the literal placeholder
		// does not remain.
		if (Fontsize != null && Fontsize.length() > 0) {
			WebviewContent = WebviewContent.replace("{CssContent}",
					"setFontSize('" + Fontsize + "','" + FontsizeHeight + "');");
			Log.d("", "setFontSize('" + Fontsize + "','" + FontsizeHeight
					+ "');");

		} else {
			WebviewContent = WebviewContent.replace("{CssContent}", "");
		}

		// The asset base URL lets relative references in the template resolve from the assets
		// folder.
		webView.loadDataWithBaseURL("file:///android_asset/", WebviewContent,
				"text/html", "utf-8", null);
	}

	/**
	 * Puts the message into {loading} without escaping; it serves the waiting, failure and
	 * missed-params texts.
	 */
	private void UpdateWebviewTips(String tips) {

		String WebviewContent = ReadTxtFile("loading.html");
		WebviewContent = WebviewContent.replace("{loading}", tips);

		webView.loadDataWithBaseURL("file:///android_asset/", WebviewContent,
				"text/html", "utf-8", null);
	}

	/**
	 * Skips super so back finishes with RESULT_OK and the slide animation, the same as the up
	 * button.
	 */
	@Override
	public void onBackPressed() {

		Intent intent = new Intent();
		intent.putExtra("login", "ok");
		this.setResult(RESULT_OK, intent);

		finish();
		super.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

	}

	public void onResume() {
		// Resume and pause are reported in pairs to the analytics agent.
		super.onResume();
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

}
