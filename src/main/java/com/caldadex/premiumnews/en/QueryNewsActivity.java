/*
 * Shows a paged list of news matching a keyword query and opens a tapped item in
 * QueryNewsContentActivity. getIntentData must run before any request, because it picks the target
 * URL and OpType from the INFO_TYPE extra. getNewsInfo fills page 1 directly. Pull-to-refresh and
 * load-more POST the same parameters, and their callbacks send the parsed page to mHandler with
 * arg1 0 for success or -1 for failure. The handler replaces or appends adapter data and moves
 * nextPageIndex on only when arg1 is 0.
 */
package com.caldadex.premiumnews.en;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.caldadex.premiumnews.adapter.QueryNewsAdapter;
import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.view.CustomListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class QueryNewsActivity extends Activity {

	/**
	 * Section codes read from the INFO_TYPE extra; only the first three get their own URL and
	 * OpType in getIntentData.
	 */
	private static final int INFO_TYPE_ZAOZHIDAO = 0;
	private static final int INFO_TYPE_PANZHONG = 1;
	private static final int INFO_TYPE_JUECE = 2;
	private static final int INFO_TYPE_TOPNEWS = 3;
	private static final int INFO_TYPE_MARKETS = 4;
	/**
	 * Message what codes sent to mHandler by the load-more and refresh callbacks.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;

	private String query_keywords;
	private String query_blsh_type;
	private int query_info_type = INFO_TYPE_PANZHONG;
	private int query_days = 7;
	private int query_subtypeid;
	private String query_authcode;
	private String paramUrl = ConstParams.PanZhongInfoUrl;
	private String paramType = "";

	private CustomListView listView = null;
	private QueryNewsAdapter newsAdapter = null;
	/**
	 * Page the next load-more asks for: 2 after page 1 loads, then +1 for each page appended.
	 */
	private int nextPageIndex = 1;
	private int currPageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_querylist);
		ActionBar actionBar = this.getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.Query_News_Title));
		getIntentData();
		listView = (CustomListView) findViewById(R.id.listQueryNews);
		ArrayList<NewsList> newsList = new ArrayList<NewsList>();
		newsAdapter = new QueryNewsAdapter(this, newsList);
		listView.setAdapter(newsAdapter);
		try {
			getNewsInfo();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		listView.setCanRefresh(true);
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setMoveToFirstItemAfterRefresh(true);
		initCustomListView();
	}

	/**
	 * 获取意图参数
	 */
	private void getIntentData() {
		Intent intent = this.getIntent();
		// When an extra is absent, getIntExtra returns 0 and this replaces the field's initial
		// value, so a missing INFO_TYPE selects the first case below and a missing QUERY_DAYS
		// sends Days=0.
		query_keywords = intent.getStringExtra("KEYWORDS");
		query_blsh_type = intent.getStringExtra("INFO_SUB_TYPE");
		query_info_type = intent.getIntExtra("INFO_TYPE", 0);
		query_days = intent.getIntExtra("QUERY_DAYS", 0);
		query_subtypeid = intent.getIntExtra("INFO_SUB_TYPEID", 0);
		query_authcode = intent.getStringExtra("AUTHCODE");

		switch (query_info_type) {
		case INFO_TYPE_ZAOZHIDAO:
			paramUrl = ConstParams.ZZDJCInfoUrl;
			paramType = getString(R.string.PremiumNews_OPType_Earlybird_QueryList);
			break;
		case INFO_TYPE_PANZHONG:
			paramUrl = ConstParams.PanZhongInfoUrl;
			paramType = getString(R.string.PremiumNews_OPType_BLSH_QueryList);
			break;
		case INFO_TYPE_JUECE:
			paramUrl = ConstParams.ZZDJCInfoUrl;
			paramType = getString(R.string.PremiumNews_OPType_Strategy_QueryList);
			break;
		// Top news, markets and unknown codes post to the PanZhong URL with an empty OpType.
		default:
			paramUrl = ConstParams.PanZhongInfoUrl;
			paramType = "";
			break;
		}
	}

	private void initCustomListView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The adapter index is one less than the list position, so position 1 opens data
				// item 0.
				NewsList news = newsAdapter.data.get(position - 1);
				Log.d("setOnItemClickListener", news.Title());
				Intent intent = new Intent(QueryNewsActivity.this, QueryNewsContentActivity.class);
				intent.putExtra("NewsID", news.ID());
				// The content activity uses Section to choose its title, URL and OpType, and the
				// auth code goes with the request.
				intent.putExtra("Section", query_info_type);
				intent.putExtra("AuthCode", query_authcode);
				startActivity(intent);
			}
		});
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {

			@Override
			public void onRefresh() {
				try {
					Log.d("onRefresh", "ok");
					customListView_Reload();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {

			@Override
			public void onLoadMore() {
				try {
					Log.d("onLoadMore", "ok");
					customListView_LoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Pull-to-refresh handler: always asks for page 1 and hands the result to mHandler as
	 * REFRESH_DATA_FINISH.
	 */
	private void customListView_Reload() throws JSONException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setResponseTimeout(15000);
		asyncHttpClient.setTimeout(15000);
		RequestParams param = new RequestParams();
		param.put("OpType", paramType);
		param.put("AuthCode", query_authcode);
		param.put("LoginId", CustomApplication.userid);
		param.put("Token", CustomApplication.userToken);
		param.put("Keywords", query_keywords);
		param.put("Days", query_days);
		param.put("PageSize", CustomApplication.pageSize);
		param.put("PageIndex", 1);
		asyncHttpClient.post(getApplicationContext(), paramUrl, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.d("customListView_Reload", new String(response));
				ArrayList<NewsList> list = getNewsListData(new String(response));
				// A reply that is no page of items is handled as onFailure handles a failure.
				Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, list != null ? list : newsAdapter.data);
				_Msg.arg1 = list != null ? 0 : -1;
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				Log.d("customListView_Reload", "error");
				if (errorResponse != null)
					Log.d("GetTopTenList", new String(errorResponse));
				// The current data goes back so the handler's replace leaves the list as it was
				// and still ends the refresh spinner.
				Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, newsAdapter.data);
				_Msg.arg1 = -1;
				mHandler.sendMessage(_Msg);
			}
		});
	}

	/**
	 * Load-more handler: asks for nextPageIndex. The handler appends the result and advances the
	 * index only when arg1 is 0.
	 */
	private void customListView_LoadMore() throws JSONException {

		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setResponseTimeout(15000);
		asyncHttpClient.setTimeout(15000);
		RequestParams param = new RequestParams();
		param.put("OpType", paramType);
		param.put("AuthCode", query_authcode);
		param.put("LoginId", CustomApplication.userid);
		param.put("Token", CustomApplication.userToken);
		param.put("PageSize", CustomApplication.pageSize);
		param.put("PageIndex", nextPageIndex);
		param.put("Keywords", query_keywords);
		param.put("Days", query_days);
		asyncHttpClient.post(getApplicationContext(), paramUrl, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.d("customListView_LoadMore", "CustomListView_LoadMore" + new String(response));
				ArrayList<NewsList> list = getNewsListData(new String(response));
				// An unparsable reply appends nothing and keeps the index, so the next load-more
				// asks for the same page again.
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, list != null ? list : new ArrayList<NewsList>());
				_Msg.arg1 = list != null ? 0 : -1;
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				Log.d("customListView_LoadMore", "error");
				if (errorResponse != null)
					Log.d("GetTopTenList", new String(errorResponse));
				// nothing new to append; the loaded items stay as they are
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, new ArrayList<NewsList>());
				_Msg.arg1 = -1;
				mHandler.sendMessage(_Msg);
			}
		});
	}

	/**
	 * First load on create. It sets the adapter directly instead of going through mHandler, and it
	 * has no response timeout, unlike the other two requests.
	 */
	private void getNewsInfo() throws JSONException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(15000);
		RequestParams param = new RequestParams();
		param.put("OpType", paramType);
		param.put("AuthCode", query_authcode);
		param.put("LoginId", CustomApplication.userid);
		param.put("Token", CustomApplication.userToken);
		param.put("PageSize", CustomApplication.pageSize);
		param.put("PageIndex", 1);
		param.put("Keywords", query_keywords);
		param.put("Days", query_days);
		asyncHttpClient.post(paramUrl, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.d("getNewsInfo", new String(response));
				ArrayList<NewsList> list = getNewsListData(new String(response));
				// With no usable page, the list stays empty and nextPageIndex keeps 1, so a
				// load-more asks for page 1.
				if (list == null)
					return;
				newsAdapter.data = list;
				newsAdapter.notifyDataSetChanged();
				nextPageIndex = 2;
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				if (errorResponse != null)
					Log.d("UpdateChanelList", new String(errorResponse));
				// Resets the index so a later load-more fetches page 1 rather than page 2.
				nextPageIndex = 1;
			}
		});
	}

	// 解析Json数据: null when the reply is not JSON, its Status is not 10 or an item is malformed
	private ArrayList<NewsList> getNewsListData(String jsonData) {
		JSONArray array = null;
		JSONObject jsonObject = null;
		ArrayList<NewsList> list = new ArrayList<NewsList>();
		try {
			jsonObject = new JSONObject(jsonData);
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
		// A reply without Status leaves 0 here, which is then compared with SUCCESS.
		int status = 0;
		if (jsonObject != null) {
			try {
				status = jsonObject.getInt("Status");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			if (status != ConstParams.SUCCESS)
				return null;
			try {
				array = jsonObject.getJSONArray("Data");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// A reply with Status SUCCESS but no Data array returns an empty list, not null, so
			// callers count it as a success.
			if (array != null) {
				try {
					for (int i = 0; i < array.length(); i++) {
						JSONObject json = array.getJSONObject(i);
						NewsList news = new NewsList();
						news.setID(json.getString("Id"));
						news.setTitle(json.getString("Title"));
						news.setContent(json.getString("Content"));
						news.setType(json.getString("Type"));
						news.setCreateTime(json.getString("CreateTime"));
						// Every parsed item is flagged as all-type before it reaches the adapter.
						news.setisAllType(true);
						list.add(news);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					// One item missing any of the five fields discards the whole page.
					return null;
				}
			}
		}
		return list;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (android.R.id.home == itemid) {
			Intent intent = new Intent();
			intent.putExtra("queryfilter", "ok");
			setResult(RESULT_CANCELED, intent);
			finish();
			QueryNewsActivity.this.overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		return true;
	}

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (newsAdapter != null) {
					// Appends onto the adapter's current list. On failure the message carries a
					// new empty list, so nothing changes.
					newsAdapter.data.addAll((ArrayList<NewsList>) msg.obj);
					newsAdapter.notifyDataSetChanged();
				}
				Log.d("msg.arg1", "" + msg.arg1);
				// Example: the index is 2 after the first load; a successful load-more fetches
				// page 2 and sets the index to 3.
				if (msg.arg1 == 0)
					nextPageIndex++;
				// Runs on success and failure alike, so the list always leaves its loading state.
				listView.onLoadMoreComplete();
				break;

			case REFRESH_DATA_FINISH:
				if (newsAdapter != null) {
					// Replaces the adapter's list with msg.obj. On failure this is the list
					// already shown.
					newsAdapter.data = (ArrayList<NewsList>) msg.obj;
					newsAdapter.notifyDataSetChanged();
				}
				if (msg.arg1 == 0)
					nextPageIndex = 2;
				listView.onRefreshComplete();
				break;
			default:
				break;
			}
		}
	};

}
