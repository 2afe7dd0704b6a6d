/*
 * Shows one or more tabs of news lists, each a pull-to-refresh, load-more list filled from paged
 * HTTP POST requests to ConstParams.XFANewsUrl. INFO_TYPE, read from the fragment arguments,
 * chooses the request type: Markets tabs also send a per-tab typeid, while Top News sends none.
 * Three maps keyed by tab position hold each tab's list view, adapter and next page number. The
 * first load writes into the adapter straight from the HTTP callback; refresh and load-more
 * results go through mHandler, which updates the adapter and ends the list's loading state. A
 * canceled news screen brings up a login prompt, and a successful login saves the profile and
 * reloads every built tab.
 */
package com.caldadex.premiumnews.en;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;
import com.caldadex.premiumnews.adapter.XFANewsAdapter;
import com.caldadex.premiumnews.model.XFANews;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;
import com.caldadex.premiumnews.util.FriendlyTime;
import com.caldadex.premiumnews.view.BaseFragment;
import com.caldadex.premiumnews.view.CustomListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 *         类功能描述：XF Asia News 碎片类
 */

public class XFANewsFragment extends BaseFragment {

	/**
	 * Argument keys; onCreateView reads INTENT_STRING_TABNAME and INTENT_INT_INDEX from the
	 * bundle.
	 */
	public final static String INTENT_STRING_TABNAME = "intent_String_tabname";
	public final static String INTENT_INT_INDEX = "intent_int_index";

	/**
	 * Values sent as the "type" request parameter; they select the top-news or the paged-markets
	 * list on the server.
	 */
	public final static String OPTYPE_TOPNEWS = "TopArchivesList";
	public final static String OPTYPE_MARKETS = "ArchivesPageList";

	/**
	 * TAB_NAMES holds the tab titles and INFO_TYPES the section; onCreateView reads both, and the
	 * query filter intent also carries INFO_TYPES.
	 */
	public final static String TAB_NAMES = "tab_names";
	public final static String BLSH_TITLES = "blsh_titles";
	public final static String INFO_TYPES = "info_types";
	/**
	 * A Markets tab whose typeid equals this value has its parsed items flagged with isAllType =
	 * true.
	 */
	public final static int ALL_MARKETS_TYPE_ID = 7;
	private String tabName;
	private String[] tabNames;
	private int index;
	private LayoutInflater inflate;
	/**
	 * Overwritten from the arguments in onCreateView; Bundle.getInt yields 0 when the key is
	 * absent.
	 */
	private int INFO_TYPE = ConstParams.INFO_TYPE_TOPNEWS;// TOPNEWS--Top News,MARKETS--Markets
	/**
	 * Keyed by tab position; filled in getViewForPage and replaced each time a page view is
	 * rebuilt.
	 */
	private Map<Integer, CustomListView> listViews = new HashMap<Integer, CustomListView>();
	private Map<Integer, XFANewsAdapter> adapters = new HashMap<Integer, XFANewsAdapter>();
	/**
	 * Next page to request for each tab: set to 1 before a first load or reload, 2 after its
	 * success, then raised by one per successful load-more.
	 */
	private Map<Integer, Integer> currPageIndex = new HashMap<Integer, Integer>();
	private IndicatorViewPager indicatorViewPager;
	/**
	 * Message codes for mHandler; for the two load codes, arg1 carries 0 on success or -1 on
	 * failure and arg2 the tab position.
	 */
	private static final int LOAD_DATA_FINISH = 10;
	private static final int REFRESH_DATA_FINISH = 11;
	private static final int USER_TOKEN_ERROR = 12;
	int sectionnum = 1;
	/**
	 * Shared by every tab and rewritten on each Markets parse; a Top News parse keeps the last
	 * value.
	 */
	private Boolean isAllType = false;
  /**
   * Keeps a second login prompt from opening while one is already showing.
   */
  private boolean isShowAlertDialog;
	/**
	 * Event ids sent to the analytics agent on each first load of a tab.
	 */
	private final String EVENTID_TOPNEWS = "TOPNEWS";
	private final String EVENTID_MARKETS = "MARKETS";

	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_tabmain);
		Resources res = getResources();

		Bundle bundle = getArguments();
		// getArguments must not return null here, or this line throws.
		tabName = bundle.getString(INTENT_STRING_TABNAME);
		index = bundle.getInt(INTENT_INT_INDEX);

		tabNames = bundle.getStringArray(TAB_NAMES);
		INFO_TYPE = bundle.getInt(INFO_TYPES);

		ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
		ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tabmain_indicator);

		// A red slide bar of size 5 marks the selected tab.
		indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.RED, 5));

		// Selected and unselected text share one size, so only the colour changes between tabs.
		float unSelectSize = 16;
		float selectSize = unSelectSize;

		int selectColor = res.getColor(R.color.tab_top_text_2);
		int unSelectColor = res.getColor(R.color.tab_top_text_1);
		indicator.setOnTransitionListener(new OnTransitionTextListener(selectSize, unSelectSize, selectColor,
				unSelectColor));
		// Up to seven pages stay off screen without being destroyed; a destroyed page is rebuilt
		// through getViewForPage, which builds a new list and refetches.
		viewPager.setOffscreenPageLimit(7);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

		// inflate must be set before setAdapter, because the adapter's view callbacks use it.
		inflate = LayoutInflater.from(getApplicationContext());
		indicatorViewPager.setAdapter(adapter);
		// With zero or one tab the indicator is hidden; a null tabNames leaves it visible.
		if (tabNames != null && tabNames.length <= 1) {
			indicator.setVisibility(View.GONE);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this the fragment's onCreateOptionsMenu is never called.
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.main, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.action_query:
			Intent myIntent = new Intent("com.caldadex.premiumnews.en.queryfilter");
			// The filter screen gets the current section so it can query the matching list.
			myIntent.putExtra(INFO_TYPES, INFO_TYPE);
			startActivity(myIntent);
			getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * 加载用户Token
	 */
	private void initProfile() {

		// Statics are filled from DataStore only when still empty, so values already in memory
		// win.
		if (CustomApplication.userid.equals(""))
			CustomApplication.userid = DataStore.Get(getActivity(), "userid");

		if (CustomApplication.userToken.equals(""))
			CustomApplication.userToken = DataStore.Get(getActivity(), "userToken");
		String userLoginTime = DataStore.Get(getActivity(), "userLoginTime");

		// A missing or expired login time clears the in-memory token, whatever DataStore held.
		if (userLoginTime.equals(""))
			CustomApplication.userToken = "";
		else if (FriendlyTime.IsExpiredTime(getActivity(), userLoginTime)) {
			Log.d("IsExpiredTime", userLoginTime);
			CustomApplication.userToken = "";
		}

		Log.d("IsExpiredTime", userLoginTime);

	}

	/**
	 * 保存用户登录信息
	 */
	private void setProfile() {
		DataStore.Insert(getActivity(), "userid", CustomApplication.userid);
		DataStore.Insert(getActivity(), "userName", CustomApplication.userName);
		DataStore.Insert(getActivity(), "userToken", CustomApplication.userToken);
		DataStore.Insert(getActivity(), "userPassword", CustomApplication.userPassword);
		// The current time saved here is what initProfile later tests with
		// FriendlyTime.IsExpiredTime.
		DataStore.Insert(getActivity(), "userLoginTime", FriendlyTime.GetDate());
		Log.d("setProfile", FriendlyTime.GetDate());
	}

	/**
	 * 重定向到登录
	 */
	private void RedirectToLogin() {
		// The static LOGINING flag stops a second login screen from launching; onActivityResult
		// case 1 clears it on every result.
		if (!CustomApplication.LOGINING) {
			CustomApplication.LOGINING = true;
			Intent myIntent = new Intent("com.caldadex.premiumnews.en.login");
			startActivityForResult(myIntent, 1);
		}
	}

	/**
	 * Respond to user data. Check user token.
	 * 
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the login screen from RedirectToLogin; code 2 is the news content
		// screen from the item click.
		switch (requestCode) {
		case 1:
			if (resultCode == Activity.RESULT_OK) {
				setProfile();
				CustomApplication.LOGINING = false;

				// Only tabs whose page has been built have a list view to reload; the loop assumes
				// tabNames is not null.
				for (int x = 0; x < tabNames.length; x++) {
					try {
						if (listViews.get(x) != null)
							CustomListView_Reload(x);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else
				CustomApplication.LOGINING = false;

			break;
		case 2:

			// A cancel from the content screen leads to the login prompt.
			if (resultCode == Activity.RESULT_CANCELED) {
				showAlertDialog();
			}
			break;	
		}
	}

	/**
	 * 设置每行点击事件对应的主界面及Item的位置（position）
	 */
	private void SetListViewItemClick(CustomListView listView, final int tabPosition) {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				XFANewsAdapter adapter = adapters.get(tabPosition);
				// Subtracts one so that list row 1 maps to the first news item, treating row 0 as
				// the list's header row.
				XFANews news = adapter.data.get(position - 1);

				Intent intent = new Intent("com.caldadex.premiumnews.en.xfanewscontent");
				intent.putExtra("NewsID", news.getID());
				intent.putExtra("Section", INFO_TYPE);
				// Request code 2 sends a canceled result to the login prompt branch of
				// onActivityResult.
				startActivityForResult(intent, 2);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
	}

	/**
	 * 初始化ListView 及其拉取更多与下拉刷新监听事件。
	 * 
	 * @param listView
	 * @param position
	 */
	private void initCustomListView(CustomListView listView, final int position) {
		// Pull-down refreshes page 1, and reaching the end loads the tab's next page.
		listView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				try {
					CustomListView_Reload(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

		listView.setOnLoadListener(new CustomListView.OnLoadMoreListener() {
			public void onLoadMore() {// 加载更多,onLoadListView要求的必须实现的方法
				try {
					CustomListView_LoadMore(position);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 重新加载新闻数据
	 * 
	 * @param position
	 *            页签位置(Top News or Market??)
	 */
	private void CustomListView_Reload(final int position) throws JSONException {

		// A new client with 15-second connect and response timeouts is made for each request.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setResponseTimeout(15000);
		asyncHttpClient.setTimeout(15000);

		String optype = OPTYPE_TOPNEWS;
		String url = ConstParams.XFANewsUrl;

		RequestParams param = new RequestParams();

		if (INFO_TYPE == ConstParams.INFO_TYPE_MARKETS) {
			optype = OPTYPE_MARKETS;

			// MarketsTypeID is indexed by tab position, so it must have an entry for every Markets
			// tab.
			param.put("typeid", CustomApplication.MarketsTypeID[position]);
		} else if (INFO_TYPE == ConstParams.INFO_TYPE_TOPNEWS) {
			optype = OPTYPE_TOPNEWS;
		}

		param.put("pageIndex", 1);
		param.put("pageSize", CustomApplication.pageSize);
		param.put("type", optype);

		// Set before the request; a successful reply moves it to 2 in mHandler, and a failure
		// leaves it at 1.
		currPageIndex.put(position, 1);
		Log.d("CustomListView_Reload", "begin");
		asyncHttpClient.post(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.d("CustomListView_Reload", new String(response));

				ArrayList<XFANews> list = getXFANewsListData(new String(response), position);
				// The parsed list goes to the main-thread handler, with arg2 naming the tab it
				// belongs to.
				Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, list);
				msg.arg1 = 0;
				msg.arg2 = position;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				Log.d("CustomListView_Reload", "error");
				if (errorResponse != null) {
					Log.d("CustomListView_Reload", new String(errorResponse));
				}
				// On failure the tab's current data is passed with arg1 = -1, so the handler keeps
				// the list and only ends the refresh animation.
				Message msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, adapters.get(position).data);
				msg.arg1 = -1;
				msg.arg2 = position;
				mHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * 加载更多新闻数据
	 * 
	 * @param position
	 *            页签位置(Top News or Market??)
	 */
	private void CustomListView_LoadMore(final int position) throws JSONException {
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setResponseTimeout(15000);
		asyncHttpClient.setTimeout(15000);

		String optype = OPTYPE_TOPNEWS;
		String url = ConstParams.XFANewsUrl;
		
		RequestParams param = new RequestParams();

		if (INFO_TYPE == ConstParams.INFO_TYPE_MARKETS) {
			optype = OPTYPE_MARKETS;
			param.put("typeid", CustomApplication.MarketsTypeID[position]);
		} else if (INFO_TYPE == ConstParams.INFO_TYPE_TOPNEWS) {
			optype = OPTYPE_TOPNEWS;
		}

		// Unboxing assumes a first load or reload has already stored this tab's page. For example,
		// after a first load stores 2, this requests page 2, and success raises the value to 3.
		int pageindex = currPageIndex.get(position);
		param.put("pageIndex", pageindex);
		param.put("pageSize", CustomApplication.pageSize);
		param.put("type", optype);

		Log.d("CustomListView_LoadMore", "begin");
		asyncHttpClient.post(url, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			public void onSuccess(int statusCode, Header[] headers, byte[] response) {

				// A failure leaves the page number as it was, so the next load-more asks for the
				// same page again.
				Log.d("CustomListView_LoadMore", "CustomListView_LoadMore" + new String(response));
				ArrayList<XFANews> list = getXFANewsListData(new String(response), position);
				Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, list);
				msg.arg1 = 0;
				msg.arg2 = position;
				mHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				Log.d("CustomListView_LoadMore", "error");
				if (errorResponse != null) {
					Log.d("CustomListView_LoadMore", new String(errorResponse));
				}
				Message msg = mHandler.obtainMessage(LOAD_DATA_FINISH, adapters.get(position).data);
				msg.arg1 = -1;
				msg.arg2 = position;
				mHandler.sendMessage(msg);
			}

		});
	}

	/**
	 * 将Json字符串转化为XFANews
	 * 
	 * @param jsonData
	 *            XF 新闻Json字符串
	 * 
	 * @return ArrayList<XFANews>
	 */
	public ArrayList<XFANews> getXFANewsListData(String jsonData, int position) {

		// Bad JSON or a missing "Data" array yields an empty list, never null.
		ArrayList<XFANews> list = new ArrayList<XFANews>();
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonData);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		JSONArray array = null;
		// 有数据
		if (jsonObject != null) {
			try {
				array = jsonObject.getJSONArray("Data");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			if (array != null) {
				// The all-types flag depends on this tab's typeid and is only recomputed for
				// Markets.
				if (INFO_TYPE == ConstParams.INFO_TYPE_MARKETS) {
					if (CustomApplication.MarketsTypeID[position] == ALL_MARKETS_TYPE_ID) {
						isAllType = true;
						Log.d("getXFANewsInfo", "isAllType=true");
					} else {
						isAllType = false;
						Log.d("getXFANewsInfo", "isAllType=false");
					}
				}
				// A missing field in one item ends the loop; items parsed before it are still
				// returned.
				try {
					for (int j = 0; j < array.length(); j++) {
						JSONObject jsonObject2 = array.getJSONObject(j);
						XFANews news = new XFANews();
						news.setID(jsonObject2.getString("id"));
						news.setTitle(jsonObject2.getString("title"));
						// Items carry only id, title, type name and date; the body stays empty
						// here.
						news.setContent("");
						news.setTypeName(jsonObject2.getString("typename"));
						news.setPubdate(jsonObject2.getString("pubdate"));
						news.setIsAllType(isAllType);
						list.add(news);
					}

				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return list;
	}

	/**
	 * Top News 和 Markets的化入口函数
	 * 
	 * @param position
	 *            页签位置(Top News or Market??)
	 */
	private void getXFANewsInfo(final int position) throws JSONException {
		// Only the general timeout is set here, unlike reload and load-more, which also set the
		// response timeout.
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		asyncHttpClient.setTimeout(15000);

		String optype = OPTYPE_TOPNEWS;
		RequestParams param = new RequestParams();
		HashMap<String, String> map = new HashMap<String, String>();

		// The analytics map always holds the language; Markets adds the tab title as subtype.
		map.put("language", CustomApplication.Current_Language);
		if (INFO_TYPE == ConstParams.INFO_TYPE_MARKETS) {
			optype = OPTYPE_MARKETS;
			param.put("typeid", CustomApplication.MarketsTypeID[position]);

			map.put("subtype", tabNames[position]);

			MobclickAgent.onEvent(getApplicationContext(), EVENTID_MARKETS, map);
		} else if (INFO_TYPE == ConstParams.INFO_TYPE_TOPNEWS) {

			optype = OPTYPE_TOPNEWS;
			MobclickAgent.onEvent(getApplicationContext(), EVENTID_TOPNEWS, map);
		}

		param.put("pageIndex", 1);
		param.put("pageSize", CustomApplication.pageSize);
		param.put("type", optype);

		// Stays at 1 if this request fails, so the first load-more then asks for page 1.
		currPageIndex.put(position, 1);

		asyncHttpClient.post(ConstParams.XFANewsUrl, param, new AsyncHttpResponseHandler() {
			@Override
			public void onStart() {

			}

			public void onSuccess(int statusCode, Header[] headers, byte[] response) {
				Log.d("getXFANewsInfo-onSuccess", new String(response));

				ArrayList<XFANews> list = getXFANewsListData(new String(response), position);
				// Replaces the tab's data directly in the HTTP callback instead of going through
				// mHandler.
				adapters.get(position).data = list;
				adapters.get(position).notifyDataSetChanged();
				currPageIndex.put(position, 2);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
				if (errorResponse != null) {
					Log.d("getXFANewsInfo-onFailure", new String(errorResponse));
				}
			}

		});
	}
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {

			// A tab's list state ends on both success and failure, so the loading indicator never
			// stays on.
			switch (msg.what) {
			case LOAD_DATA_FINISH:
				if (msg.arg1 == 0) {
					if (adapters.get(msg.arg2) != null) {
						// Load-more appends the new page to the existing items instead of
						// replacing them.
						adapters.get(msg.arg2).data.addAll((ArrayList<XFANews>) msg.obj);
						adapters.get(msg.arg2).notifyDataSetChanged();
					}
					Log.d("msg.arg1", "" + msg.arg1);
					// The page counter rises only on success.
					currPageIndex.put(msg.arg2, currPageIndex.get(msg.arg2) + 1);
				}
				listViews.get(msg.arg2).onLoadMoreComplete();
				break;
			case REFRESH_DATA_FINISH:
				if (msg.arg1 == 0) {
					ArrayList<XFANews> list = (ArrayList<XFANews>) msg.obj;
					if (adapters.get(msg.arg2) != null) {
						// Refresh replaces the whole list with page 1.
						adapters.get(msg.arg2).data = list;
						adapters.get(msg.arg2).notifyDataSetChanged();
					}
					// The next load-more then fetches page 2.
					currPageIndex.put(msg.arg2, 2);
				}
				listViews.get(msg.arg2).onRefreshComplete();
				break;
			case USER_TOKEN_ERROR:
				// Opens the same guarded login prompt used for a canceled content screen.
				showAlertDialog();
				break;
				
			}
		}
	};

	/**
	 * Tab 的PagerAdapter,本例子用的是IndicatorViewPager,所以没有用传统的PagerAdapter
	 */
	private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

		@Override
		public int getCount() {
			// A null tabNames gives zero pages, so no list is built.
			return tabNames != null ? tabNames.length : 0;
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {
			Log.d("XFANewsFragment-getViewForTab", "begin");
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container, false);
			}
			// Only Markets tabs get their titles from tabNames; Top News tab views keep the text
			// from their layout.
			if (INFO_TYPE == ConstParams.INFO_TYPE_MARKETS) {
				TextView textView = (TextView) convertView;
				textView.setText(tabNames[position]);
			}
			Log.d("XFANewsFragment-getViewForTab", "end");
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView, ViewGroup container) {
			Log.d("XFANewsFragment-getViewForPage", "begin");
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.fragment_tabmain_item, container, false);
			}
			// 登录
			initProfile();

			CustomListView listView = (CustomListView) convertView.findViewById(R.id.listViewNews);

			listView.setCanRefresh(true);
			listView.setCanLoadMore(true);
			listView.setAutoLoadMore(true);
			listView.setMoveToFirstItemAfterRefresh(true);

			// A rebuilt page replaces this position's list view and adapter, and the new adapter
			// starts empty until getXFANewsInfo returns.
			listViews.put(position, listView);

			XFANewsAdapter newsAdapter = new XFANewsAdapter(convertView.getContext(), new ArrayList<XFANews>());

			adapters.put(position, newsAdapter);

			SetListViewItemClick(listViews.get(position), position);

			initCustomListView(listViews.get(position), position);

			listViews.get(position).setAdapter(adapters.get(position));

			try {
				// The first fetch for the page, which also logs the analytics event and resets the
				// page index.
				getXFANewsInfo(position);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return convertView;
		}

		
	};
	 private void showAlertDialog() {
     // Returns at once if a prompt is already open; otherwise it marks one as open.
     if (!isShowAlertDialog)
       isShowAlertDialog = true;
     else
       return;
     String searchTitle = getString(R.string.Query_Filter_title);
     new AlertDialog.Builder(getActivity()).setIcon(R.drawable.xinfinanceinfo)
         .setTitle(searchTitle + " " + getString(R.string.Login_Title))
         .setPositiveButton(getString(R.string.Login_Btn_Login), new DialogInterface.OnClickListener()
         {
           @Override
           public void onClick(DialogInterface dialog, int whichButton)
           {
             // Every way out of the dialog (login, cancel button or back) clears the flag so the
             // prompt can show again.
             isShowAlertDialog = false;
             RedirectToLogin();
           }
         }).setNegativeButton(getString(R.string.Login_Btn_Cancel), new DialogInterface.OnClickListener()
         {
           public void onClick(DialogInterface dialog, int whichButton)
           {
             isShowAlertDialog = false;
           }
         }).setOnCancelListener(new DialogInterface.OnCancelListener()
         {
           public void onCancel(DialogInterface dialog)
           {
             isShowAlertDialog = false;
           }
         }).show();
   }

}
