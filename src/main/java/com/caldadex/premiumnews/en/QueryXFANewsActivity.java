/*
 * Runs an in-app keyword news search and shows the results in a paged list that supports
 * pull-to-refresh and load-more. onCreate reads the query from the launching Intent, attaches an
 * empty adapter and posts a request for page 1. The refresh and load-more listeners post further
 * requests to XFANewsUrl. Their callbacks pass the parsed lists to mHandler, which replaces or
 * appends the adapter data and moves nextPageIndex forward. All three requests build "type" the
 * same way: the markets code sends ArchivesQueryList plus typeid, and any other code sends
 * TopArchivesQueryList.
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
import com.caldadex.premiumnews.adapter.XFANewsAdapter;
import com.caldadex.premiumnews.model.XFANews;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.view.CustomListView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 站内搜索Activity
 * 
 */
@SuppressLint("HandlerLeak")
public class QueryXFANewsActivity extends Activity {
		
	//搜索的关键词，子栏目，信息涞源，天数，频道
	private String query_keywords;
	/**
	 * These defaults are always overwritten by getIntentData, where a missing extra yields 0, not
	 * the default.
	 */
	private int query_info_type = INFO_TYPE_PANZHONG;
	/**
	 * Only copied into paramPZType, for the PANZHONG code and for unknown codes.
	 */
	private String query_sub_type;
	/**
	 * Sent as "days" on every request; a missing extra makes it 0.
	 */
	private int query_days = 7;
	/**
	 * Sent as "typeid" only when query_info_type is INFO_TYPE_MARKETS.
	 */
	private int query_sub_typeid;
	
	//异步获取信息的URL
	private String paramUrl = ConstParams.PanZhongInfoUrl;
	/**
	 * Set, together with paramUrl and paramPZType, by the switch in getIntentData.
	 */
	private String paramType = PARAM_TYPE_BLSH;
	private String paramPZType = "";
	/**
	 * Section codes read from the INFO_TYPE extra and forwarded as "Section" when an item is
	 * opened.
	 */
	private static final int INFO_TYPE_ZAOZHIDAO = 0;
	private static final int INFO_TYPE_PANZHONG = 1;
	private static final int INFO_TYPE_JUECE = 2;
	private static final int INFO_TYPE_TOPNEWS = 3;
	private static final int INFO_TYPE_MARKETS = 4;
	private static final String PARAM_TYPE_BLSH = "panzhongquerylist_en";
	private static final String PARAM_TYPE_EARLY_BIRD = "zzdquerylist_en";
	private static final String PARAM_TYPE_STRATEGY = "jcquerylist_en";
	private static final String PARAM_TYPE_MARKETS = "ArchivesQueryList";
	private static final String PARAM_TYPE_TOPNEWS = "TopArchivesList";
	/**
	 * Request "type" values; MARKETS and TOPNEWS each hold the same string as the matching private
	 * PARAM_TYPE constant.
	 */
	public static final String OPTYPE_TOPNEWS = "TopArchivesQueryList";
	public static final String OPTYPE_MARKETS = "ArchivesQueryList";
	//从Intent获取查询的参数
	private static final String QUERY_KEYWORDS = "KEYWORDS";
	private static final String QUERY_INFO_SUB_TYPE = "INFO_SUB_TYPE";
	private static final String QUERY_INFO_TYPE= "INFO_TYPE";
	private static final String QUERY_DAYS = "QUERY_DAYS";
	private static final String QUERY_INFO_SUB_TYPEID = "INFO_SUB_TYPEID";
	
	//刷新列表数据完成
	private static final int LOAD_DATA_FINISH = 10;
	/**
	 * Handler message codes; for both codes arg1 is 0 after a server reply and -1 after a failed
	 * request.
	 */
	private static final int REFRESH_DATA_FINISH = 11;
	
	//要使用的ListView控件
	private CustomListView listView = null;
	private XFANewsAdapter newsAdapter = null;
	private int nextPageIndex = 1;//记录当前要请求服务器返回的下一页的数据索引
	private int currPageSize = 10;
	/**
	 * Copied onto every parsed item through setIsAllType.
	 */
	private Boolean isAllType = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_querylist);
        ActionBar actionBar = getActionBar();
        actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(this.getString(R.string.Query_News_Title));

		//获取Intent数据
		getIntentData();
        
		listView = (CustomListView)this.findViewById(R.id.listQueryNews);
		//初始化Adapter
		ArrayList<XFANews> data = new ArrayList<XFANews>();
		newsAdapter = new XFANewsAdapter(QueryXFANewsActivity.this, data);
		listView.setAdapter(newsAdapter);
		
		// getIntentData must already have run, because this request reads the query fields. The
		// adapter must already be attached, because the success callback replaces
		// newsAdapter.data.
		try {
			//初始化数据
			getXFANewsInfo();
		} catch (JSONException e1) {
			e1.printStackTrace();
		}		
		
		listView.setCanRefresh(true);
		listView.setCanLoadMore(true);
		listView.setAutoLoadMore(true);
		listView.setMoveToFirstItemAfterRefresh(true);
		
		// The listeners are attached after the first request is posted; that request finishes
		// through its own callback, not through them.
		initCustomListView();
    } 

	//获取Intent数据
	private void getIntentData() {
		Intent intent = getIntent();
		query_keywords = intent.getStringExtra(QUERY_KEYWORDS);
		query_sub_type = intent.getStringExtra(QUERY_INFO_SUB_TYPE);
		// A missing INFO_TYPE extra gives 0, which takes the early-bird case, not the default
		// case.
		query_info_type = intent.getIntExtra(QUERY_INFO_TYPE, 0);
		query_days = intent.getIntExtra(QUERY_DAYS, 0);
		query_sub_typeid = intent.getIntExtra(QUERY_INFO_SUB_TYPEID, 0);

		switch(query_info_type)
		{
		case INFO_TYPE_ZAOZHIDAO:
			paramUrl = ConstParams.ZZDJCInfoUrl;
			paramType = PARAM_TYPE_EARLY_BIRD;
			paramPZType = "";
			break;
		case INFO_TYPE_PANZHONG:
			paramUrl = ConstParams.PanZhongInfoUrl;
			paramType = PARAM_TYPE_BLSH;
			paramPZType = query_sub_type;
			break;
		case INFO_TYPE_JUECE:
			paramUrl = ConstParams.ZZDJCInfoUrl;
			paramType = PARAM_TYPE_STRATEGY;
			paramPZType = "";
			break;
		// The top-news and markets codes switch to XFANewsUrl but reuse the early-bird and
		// strategy type strings.
		case INFO_TYPE_TOPNEWS:
			paramUrl = ConstParams.XFANewsUrl;
			paramType = PARAM_TYPE_EARLY_BIRD;
			paramPZType = "";
			break;
		case INFO_TYPE_MARKETS:
			paramUrl = ConstParams.XFANewsUrl;
			paramType = PARAM_TYPE_STRATEGY;
			paramPZType = "";
			break;
		// Any code outside 0 to 4 is treated like INFO_TYPE_PANZHONG.
		default:
			paramUrl = ConstParams.PanZhongInfoUrl;
			paramType = PARAM_TYPE_BLSH;
			paramPZType = query_sub_type;
			break;
		}
	}
    
    /**
     * 初始化CustomListView控件
     */
	private void initCustomListView() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is shifted down by one before indexing the adapter data, so
				// list position 1 opens data item 0.
				XFANews news = newsAdapter.data.get(position - 1);
				//新闻浏览
				Intent intent = new Intent("com.caldadex.premiumnews.en.xfanewscontent");
				intent.putExtra("NewsID", news.getID());
				intent.putExtra("Section", query_info_type);
				startActivity(intent);
				overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				try {
					//刷新
					Log.d("onRefresh", "ok");
					customListView_Reload();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {
				try {
					//加载更多
					Log.d("onLoadMore", "ok");
					customListView_LoadMore();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
    
    /**
     * 刷新事件处理
     * @throws JSONException 
     */
	private void customListView_Reload() throws JSONException {

		AsyncHttpClient client = new AsyncHttpClient();
		// Both timeouts are 15000 ms, that is 15 seconds.
		client.setResponseTimeout(15000);
		client.setTimeout(15000);
		String type = OPTYPE_TOPNEWS;
		String url = ConstParams.XFANewsUrl;
		
		RequestParams params = new RequestParams();
    	if(query_info_type == INFO_TYPE_MARKETS)
    	{
	   		type = OPTYPE_MARKETS;
	   		//市场动态传递的参数
	   		params.put("typeid", query_sub_typeid);
    	}
    	else if(query_info_type == INFO_TYPE_TOPNEWS)
    	{
	   		type = OPTYPE_TOPNEWS;
    	}
		
		params.put("keywords", query_keywords);
		params.put("days", query_days);
		// A refresh always asks for page 1, so the handler resets nextPageIndex to 2 afterwards.
		params.put("pageIndex", 1);
		params.put("pageSize", CustomApplication.pageSize);
		params.put("type", type);
		client.post(getApplicationContext(), url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// called before request is started
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] response) {
				Log.d("customListView_Reload", new String(response));
				ArrayList<XFANews> data = getXFANewsListData(new String(response));
				Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, data);
				//0表示获取了数据
				_Msg.arg1 = 0;
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				//获取新闻失败
				Log.d("customListView_Reload", "error");
				if(errorResponse != null)
					Log.d("customListView_Reload", new String(errorResponse));
				// Failure hands back the adapter's current list. The REFRESH handler then
				// reassigns that same list, and the rows on screen stay as they were.
				Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, newsAdapter.data);
				//-1表示获取数据失败了
				_Msg.arg1 = -1;
				mHandler.sendMessage(_Msg);
			}
		});
	}
    
    /**
     * 加载更多事件的处理
     * @throws JSONException 
     */
	private void customListView_LoadMore() throws JSONException {

		AsyncHttpClient client = new AsyncHttpClient();
		client.setResponseTimeout(15000);
		client.setTimeout(15000);
		
		String url = ConstParams.XFANewsUrl;
		String type = OPTYPE_TOPNEWS;
		RequestParams params = new RequestParams();
	   	if(query_info_type == INFO_TYPE_MARKETS)
    	{
	   		type = OPTYPE_MARKETS;
	   		//市场动态传递的参数
	   		params.put("typeid", query_sub_typeid);
    	}
    	else if(query_info_type == INFO_TYPE_TOPNEWS)
    	{
	   		type = OPTYPE_TOPNEWS;
    	}
		params.put("keywords", query_keywords);
		params.put("days", query_days);
		// Starts at 2 after a successful first load or refresh, and becomes 3 after one successful
		// load-more.
		params.put("pageIndex", nextPageIndex);
		params.put("pageSize", CustomApplication.pageSize);
		params.put("type", type);
		
		client.post(getApplicationContext(), url, params, new AsyncHttpResponseHandler(){
			@Override
			public void onStart() {
				// called before request is started
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] response) {
				Log.d("customListView_LoadMore", "CustomListView_LoadMore" + new String(response));
				ArrayList<XFANews> data = getXFANewsListData(new String(response));
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, data);
				//0表示获取了数据
				_Msg.arg1 = 0;
				mHandler.sendMessage(_Msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				//获取新闻失败
				Log.d("customListView_LoadMore", "error");
				if(errorResponse != null)
					Log.d("GetTopTenList", new String(errorResponse));
				//失败时不追加任何数据
				Message _Msg = mHandler.obtainMessage(LOAD_DATA_FINISH, new ArrayList<XFANews>());
				//-1表示获取数据失败了
				_Msg.arg1 = -1;
				// An empty list appends nothing. Because arg1 is -1, nextPageIndex is left
				// unchanged and the next load-more asks for the same page again.
				mHandler.sendMessage(_Msg);
			}
				
		});
	}
    
	
    // 消息处理，更新UI
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Both senders put an ArrayList<XFANews> in obj, which the unchecked casts below
			// depend on.
			switch (msg.what) {
			//加载数据
			case LOAD_DATA_FINISH:
				if (newsAdapter != null) {
					newsAdapter.data.addAll((ArrayList<XFANews>)msg.obj);
					newsAdapter.notifyDataSetChanged();
				}
				// arg1 is 0 whenever the server replied, so the page index advances even when
				// parsing produced an empty list.
				Log.d("msg.arg1", msg.arg1 + "");
				//通知刷新列表
				if (msg.arg1 == 0)
					nextPageIndex += 1;
				
				listView.onLoadMoreComplete();
				break;
			//刷新数据
			case REFRESH_DATA_FINISH:
				if (newsAdapter != null) {
					// Swaps the list reference rather than copying into it; later load-more
					// results are appended to this new list.
					newsAdapter.data = (ArrayList<XFANews>)msg.obj;
					newsAdapter.notifyDataSetChanged();
				}
				//通知刷新列表
				if(msg.arg1 == 0)
					nextPageIndex = 2;
				// Ends the refresh state whether the request succeeded or failed.
				listView.onRefreshComplete();
				break;
			default:
				
			}
		}
	};
	
	/**
	 * 取得新闻咨询列表
	 */
	public ArrayList<XFANews> getXFANewsListData(String jsonData) {
		// Invalid JSON or a missing "Data" array is logged and returns this empty list.
		ArrayList<XFANews> data = new ArrayList<XFANews>();		
		JSONObject obj = null;
		//获取新闻列表Json数据
		try {
			obj = new JSONObject(jsonData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		JSONArray arr = null;
		//获取新闻列表
		if (obj != null)
		{
			try {
				arr = obj.getJSONArray("Data");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			//生成新闻数据列表
			if (arr != null)
			{
				try {
					// Each entry needs id, title, typename and pubdate. The first entry that fails
					// ends the loop, and entries parsed before it are still returned.
					for (int i = 0; i < arr.length(); i++) {
						JSONObject e = arr.getJSONObject(i);
						//新闻实例对象
						XFANews news = new XFANews();
						news.setID(e.getString("id"));
						news.setTitle(e.getString("title"));
						// Content is left blank here; list rows only carry the title, type name
						// and date.
						news.setContent("");
						news.setTypeName(e.getString("typename"));
						news.setPubdate(e.getString("pubdate"));
						//设置是否显示图例
						news.setIsAllType(isAllType);
						
						data.add(news);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		return data;
	}
    
    /**
     * 取得新闻咨询列表
     * 
     * @throws JSONException 
     */
	private void getXFANewsInfo() throws JSONException {

		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(15000);
		String type = OPTYPE_TOPNEWS;
		RequestParams params = new RequestParams();
    	if(query_info_type == INFO_TYPE_MARKETS)
    	{
	   		type = OPTYPE_MARKETS;
	   		//市场动态传递的参数
	   		params.put("typeid", query_sub_typeid);
    	}
    	else if(query_info_type == INFO_TYPE_TOPNEWS)
    	{
	   		type = OPTYPE_TOPNEWS;
    	}
		params.put("keywords", query_keywords);
		params.put("days", query_days);
		params.put("pageIndex", 1);
		params.put("pageSize", CustomApplication.pageSize);
		params.put("type", type);
		
		// This first load posts without a Context, unlike refresh and load-more.
		client.post(ConstParams.XFANewsUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onStart() {
				// called before request is started
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers,	byte[] response) {
				Log.d("getXFANewsInfo", new String(response));
				ArrayList<XFANews> data = getXFANewsListData(new String(response));
				
				// Updates the adapter directly in the callback instead of going through mHandler.
				newsAdapter.data = data;
				newsAdapter.notifyDataSetChanged();
				
				// Page 1 is loaded, so the next load-more asks for page 2.
				nextPageIndex = 2;
				
			}

			// On failure the list stays empty and nextPageIndex stays at 1, so load-more would
			// fetch page 1.
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				//获取新闻失败
				if(errorResponse != null)
					Log.d("getXFANewsInfo", new String(errorResponse));
			}
				
		});
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		// Handles only the Up button; other items get no action.
		if(android.R.id.home == itemid) {
			//发intent
			Intent intent = new Intent();
			intent.putExtra("queryfilter", "ok");
			// Returns RESULT_CANCELED with the queryfilter extra set to "ok".
			setResult(RESULT_CANCELED, intent);
			//销毁当前Activity并执行动画
			finish();
			//切换动画
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		// Returns true for every item, which marks it as handled.
		return true;
	}
	
}
