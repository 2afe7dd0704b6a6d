/*
 * Shows one news article in a WebView. It first displays a loading tip page, reads NewsID and
 * Section from the launching intent, and posts an ArchivesContent request for that id to
 * ConstParams.XFANewsUrl. When the reply's State is 1, it fills the index.html asset template with
 * the article fields and the stored font-size settings. Other states and transport failures
 * replace the page with loading.html carrying a message. Up and Back both finish with RESULT_OK
 * and a "login"="ok" extra.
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
import com.caldadex.premiumnews.model.XFANews;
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

public class XFANewsContentActivity extends Activity {
	private WebView webView;
	/**
	 * Overwritten in onCreate by the NewsID extra; Section keeps 1 when the Section extra is
	 * absent.
	 */
	private String NewsID = "";
	private int Section =1;
	private final String EVENTID = "NEWSDETAIL";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_news_content);
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		// Script must run for the setFontSize(...) call that UpdateContent writes into the
		// template.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setAllowContentAccess(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");

		// 先显示加载正在提示
		UpdateWebviewTips(getString(R.string.Content_loading_wait_second));

		final Intent intent = getIntent();
		NewsID = intent.getStringExtra("NewsID");
		Section=intent.getIntExtra("Section", 1);
		
		ActionBar actionbar = getActionBar();
		actionbar.setHomeButtonEnabled(true);
		actionbar.setDisplayHomeAsUpEnabled(true);
		
		// Sections other than TOPNEWS and MARKETS keep the action bar's default title.
		if (Section == ConstParams.INFO_TYPE_TOPNEWS) {
			actionbar.setTitle( R.string.title_section_topnews);
		} else if (Section == ConstParams.INFO_TYPE_MARKETS) {
			actionbar.setTitle( R.string.title_section_markets);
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
		getMenuInflater().inflate(R.menu.content, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		// Only the home (Up) item is handled, yet true is returned for every item.
		if (android.R.id.home == itemid) {
			final Intent intent = new Intent();
			intent.putExtra("login", "ok");
			setResult(RESULT_OK, intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		return true;

	}

	/**
	 * 读文本文件.
	 * 
	 * @param strFilePath
	 */
	private String ReadTxtFile(String strFilePath) {
		// Reads an asset line by line and joins the lines with \n. A missing asset yields "", and
		// a read error yields whatever was read before it.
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

	/**
	 * 根据id 获取新闻文章数据
	 * 
	 * @throws JSONException
	 */
	private void GetNewsContent() throws JSONException {
		// The analytics event fires before the request is sent, so it is recorded even when
		// loading fails.
		HashMap<String, String> map = new HashMap<String,String>();		
		map.put("language", CustomApplication.Current_Language);						
		MobclickAgent.onEvent(this, EVENTID, map);//目前是三个参数
		
		AsyncHttpClient httpclient = new AsyncHttpClient();
		// 15 * 1000 = 15000 ms for both the response timeout and the overall timeout.
		httpclient.setResponseTimeout(15 * 1000);
		httpclient.setTimeout(15 * 1000);
		String type = "ArchivesContent";

		String Url = ConstParams.XFANewsUrl;
		RequestParams param = new RequestParams();
		param.put("type", type);
		param.put("id", NewsID);

		httpclient.post(getApplicationContext(), Url, param,
				new AsyncHttpResponseHandler() {

					@Override
					public void onStart() {
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] response) {
						Log.d("GetNewsContent", new String(response));
						try {
							// A JSONException from parsing or from a missing field in InitContent
							// shows the load-failure tip instead.
							InitContent(new String(response));
						} catch (JSONException e) {
							e.printStackTrace();
							UpdateWebviewTips(getString(R.string.Content_load_failure));
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable throwable) {
						Log.d("GetTopTenList", "error");
						if (errorResponse != null)
							Log.d("GetTopTenList", new String(errorResponse));

						UpdateWebviewTips(getString(R.string.Content_load_failure));
					}
				});
	}

	private void InitContent(String jsondata) throws JSONException {
		// An empty body does nothing, so the loading tip stays on screen.
		if (!TextUtils.isEmpty(jsondata)) {
			Log.d("jsondata", jsondata);
			JSONObject jsonobj = new JSONObject(jsondata);
			JSONObject xfaArchives = null;
			if (jsonobj != null) {
				// -1：缺少参数
				// 0：有异常
				// 1：正常
				switch (jsonobj.getInt("State")) {
				case -1:
					UpdateWebviewTips(getString(R.string.MISSED_PARAMS));
					break;
				case 0:
					UpdateWebviewTips(getString(R.string.Content_load_failure));
					break;
				case 1:
					xfaArchives = jsonobj.getJSONObject("Data");					
					break;

				default:
					break;
				}
			}
			XFANews archives = new XFANews();
		
			if (xfaArchives != null) {
				// Each getString throws on a missing key, which the caller turns into the failure
				// tip.
				archives.setPubdate(xfaArchives.getString("pubdate"));
				archives.setID(xfaArchives.getString("id"));
				archives.setTypeName(xfaArchives.getString("typename"));
				archives.setContent(xfaArchives.getString("body"));
				archives.setTitle(xfaArchives.getString("title"));
				UpdateContent(archives);
			}
		}
	}

	/**
	 * 更新内容到页面
	 * 
	 * @param Article
	 */
	private void UpdateContent(XFANews Article) {
		String strContent = ReadTxtFile("index.html");

		// Placeholders are filled by plain text replacement. In the body, newlines become <br/>
		// and carriage returns are dropped: "a\r\nb" becomes "a\r<br/>b" and then "a<br/>b".
		strContent = strContent.replace("{Title}", Article.getTitle());
		strContent = strContent.replace("{Time}", Article.getPubdate());
		strContent = strContent.replace("{Content}", Article.getContent().replace("\n", "<br/>").replace("\r", ""));
		strContent = strContent.replace("{Type}", Article.getTypeName());

		String Fontsize = DataStore.Get(this,
				ConstParams.SETTING_FONT_SIZE);
		String FontsizeHeight = DataStore.Get(this,
				ConstParams.SETTING_FONT_SIZE_HEIGHT);

		// With a stored font size, {CssContent} becomes a call such as setFontSize('18','24');
		// otherwise the placeholder is emptied.
		if (Fontsize != null && Fontsize.length() > 0) {
			strContent = strContent.replace("{CssContent}", "setFontSize('"
					+ Fontsize + "','" + FontsizeHeight + "');");
			Log.d("", "setFontSize('" + Fontsize + "','" + FontsizeHeight
					+ "');");
		} else {
			strContent = strContent.replace("{CssContent}", "");
		}

		// The asset base URL lets relative references in the template resolve to files under
		// assets.
		webView.loadDataWithBaseURL("file:///android_asset/", strContent,
				"text/html", "utf-8", null);
	}

	/**
	 * 更新提示信息到页面
	 * 
	 * @param tips
	 */
	private void UpdateWebviewTips(String tips) {
		// Reloads the whole page from loading.html, replacing whatever was shown before.
		String strContent = ReadTxtFile("loading.html");
		strContent = strContent.replace("{loading}", tips);
		webView.loadDataWithBaseURL("file:///android_asset/", strContent,
				"text/html", "utf-8", null);
	}

	@Override
	public void onBackPressed() {
		// Matches the Up button, so the caller gets RESULT_OK whichever way the user leaves.
		final Intent intent = new Intent();
		intent.putExtra("login", "ok");
		setResult(RESULT_OK, intent);
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	    MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
	    super.onPause();
	    MobclickAgent.onPause(this);
	}
}
