/*
 * Builds the app's main screen, a six-tab pager whose bottom indicator labels come from string
 * resources, after starting the Umeng update, analytics and push services. If a push article is
 * pending and a user token exists, it opens that article on top; otherwise it clears the pending
 * push fields. The inner adapter gives each page a fragment whose argument bundle carries the tab
 * label, index, an info type and the sub-tab names from the next row of a shared name table.
 * Market sub-types start from resource defaults and are replaced by an asynchronous server
 * response, shared with other screens through static fields of CustomApplication. Back opens a
 * dialog that can end the whole process.
 */
package com.caldadex.premiumnews.en;

import android.app.ActionBar;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shizhefei.view.indicator.Indicator;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.umeng.update.UmengUpdateAgent;
import com.caldadex.premiumnews.update.UpdateManager;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.NetWorkHelper;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TabMainActivity extends FragmentActivity {

	private IndicatorViewPager indicatorViewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(false);
		ab.setDisplayHomeAsUpEnabled(false);
		ab.setTitle(getString(R.string.main_title));

		// Update checks run on any network type, not only Wi-Fi. 300000L is in milliseconds, so
		// the analytics session continue interval is five minutes.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.update(this);
		MobclickAgent.setSessionContinueMillis(300000L);
		MobclickAgent.updateOnlineConfig(this);

		PushAgent mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();

		// Push is enabled first and the app start reported afterwards, on the same singleton
		// instance.
		PushAgent.getInstance(this).onAppStart();

		// The layout must be set before the findViewById calls below, which would otherwise find
		// no views.
		setContentView(R.layout.activity_tabmain);

		getWindow().setTitle(getString(R.string.main_title));

		ViewPager viewPager = (ViewPager) findViewById(R.id.tabmain_viewPager);
		Indicator indicator = (Indicator) findViewById(R.id.tabmain_indicator);

		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
		// Building the adapter also starts the market-type request, so the request is sent once
		// per onCreate.
		indicatorViewPager.setAdapter(new MyAdapter(getSupportFragmentManager()));

		// 非滑动切换标志位设置
		viewPager.setCanScroll(false);
		// 禁止预加载之外的fragment
		viewPager.setOffscreenPageLimit(6);
		viewPager.setPrepareNumber(0);

		// The page-change callback is left empty; switching tabs needs no extra work here.
		indicatorViewPager.setOnIndicatorPageChangeListener(new IndicatorViewPager.OnIndicatorPageChangeListener() {

			@Override
			public void onIndicatorPageChange(int preItemPosition, int currentItemPosition) {

			}
		});

		// The push fields are static and filled outside this class. Without a user token the
		// pending push is dropped rather than kept, so it is not opened on a later start.
		if (CustomApplication.ShowPushNews) {
			if (!TextUtils.isEmpty(CustomApplication.userToken)) {
				Intent intent = new Intent(TabMainActivity.this, PushNewsContentActivity.class);
				intent.putExtra("mtype", CustomApplication.PushNewsType);
				intent.putExtra("msubtype", CustomApplication.PushNewsSubType);
				intent.putExtra("mid", CustomApplication.PushNewsID);
				startActivity(intent);
			} else {
				CustomApplication.ShowPushNews = false;
				CustomApplication.PushNewsID = "";
				CustomApplication.PushNewsType = "";
				CustomApplication.PushNewsSubType = "";
			}
		}
		// 检查版本更新
		if (NetWorkHelper.checkNetState(getApplicationContext())) {
			new UpdateManager(TabMainActivity.this).checkUpdate("0");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onBackPressed() {

		// super.onBackPressed() is not called, so Back never finishes the activity by itself; the
		// user must confirm in this dialog.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setIcon(R.drawable.xinfinanceinfo).setTitle(
				getString(R.string.action_quit_title));
		b.setPositiveButton(getString(R.string.action_quit_btn_quit), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				// Ends the whole process rather than finishing this activity, so other activities
				// on the stack go too.
				System.exit(0);
			}
		})
				.setNegativeButton(getString(R.string.action_quit_btn_cancel), new DialogInterface.OnClickListener() {
					// Cancel does nothing beyond closing the dialog, leaving the user on the
					// current tab.
					public void onClick(DialogInterface dialog, int whichButton) {
					}
				}).show();
	}

	private class MyAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {

		/**
		 * Row 0 holds the six bottom tab labels; row position + 1 holds the sub-tab names handed
		 * to the page at that position, so page 1 gets row 2 and page 2 gets row 3, the market
		 * types.
		 */
		private String[][] tabNames = new String[7][];// 需要传入下级的itemname
		/**
		 * Seven section titles passed only to page 1 as its sub-item headings.
		 */
		private String[] BLSH;// 低买高卖的子项目名。
		/**
		 * Paired by index with arrayMarketsTypeName: entry i of one describes the same market type
		 * as entry i of the other.
		 */
		private int[] arrayMarketsTypeID;
		private String[] arrayMarketsTypeName;
		/**
		 * Must stay in the same order and count as tabNames[0], since getViewForTab indexes both
		 * with the same position.
		 */
		private int[] tabIcons = { R.drawable.maintab_topten_selector, R.drawable.maintab_buylowsellhigh_selector,
				R.drawable.maintab_markets_selector, R.drawable.maintab_earlybird_selector,
				R.drawable.maintab_strategy_selector, R.drawable.maintab_profile_selector, };
		private LayoutInflater inflater;

		public MyAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);

			BLSH = new String[7];
			BLSH[0] = getString(R.string.tab_main_All_Market_Title);
			BLSH[1] = getString(R.string.tab_main_Hot_Talk_Title);
			BLSH[2] = getString(R.string.tab_main_Sector_Focus_Title);
			BLSH[3] = getString(R.string.tab_main_After_Market_Title);
			BLSH[4] = getString(R.string.tab_main_Company_News_Title);
			BLSH[5] = getString(R.string.tab_main_Important_Notes_Title);
			BLSH[6] = getString(R.string.tab_main_Macro_Policy_Title);
			// Uses the application context, so inflated tab views do not hold this activity.
			inflater = LayoutInflater.from(getApplicationContext());

			// Marketimpwatch取GetXFATypeList json数据
			try {
				// The defaults are loaded before the request starts, also where the Markets pages
				// read them, so tabNames[3] below and those pages always have a value, even if
				// getXFATypeInfo throws or its response has not arrived yet.
				setDefaultMarketTypeInfo();
				getXFATypeInfo();
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			tabNames[0] = new String[6];
			// 底部tab的名称
			tabNames[0][0] = getString(R.string.tab_main_topnews);
			tabNames[0][1] = getString(R.string.tab_main_buy_low_sell_high);
			tabNames[0][2] = getString(R.string.tab_main_markets);
			tabNames[0][3] = getString(R.string.tab_main_early_bird);
			tabNames[0][4] = getString(R.string.tab_main_strategy);
			tabNames[0][5] = getString(R.string.tab_main_profile);
			tabNames[1] = new String[1];
			tabNames[1][0] = getString(R.string.tab_main_topnews);
			tabNames[2] = new String[7];
			tabNames[2][0] = getString(R.string.tab_main_All_Market);
			tabNames[2][1] = getString(R.string.tab_main_Hot_Talk);
			tabNames[2][2] = getString(R.string.tab_main_Sector_Focus);
			tabNames[2][3] = getString(R.string.tab_main_After_Market);
			tabNames[2][4] = getString(R.string.tab_main_Company_News);
			tabNames[2][5] = getString(R.string.tab_main_Important_Notes);
			tabNames[2][6] = getString(R.string.tab_main_Macro_Policy);

			// At this point this is the resource default array; the server response may later put
			// a different array into this slot.
			tabNames[3] = arrayMarketsTypeName;
			tabNames[4] = new String[1];
			tabNames[4][0] = getString(R.string.tab_main_early_bird);

			tabNames[5] = new String[1];
			tabNames[5][0] = getString(R.string.tab_main_strategy);
			tabNames[6] = new String[1];
			tabNames[6][0] = getString(R.string.tab_main_profile);
		}

		@Override
		public View getViewForTab(int position, View convertView, ViewGroup container) {

			TextView textView;
			// A recycled view is reused and only its text and icon are reset, so the layout root
			// must be a TextView.
			if (convertView == null) {
				textView = (TextView) inflater.inflate(R.layout.tab_main, container, false);
			} else {
				textView = (TextView) convertView;
			}
			textView.setText(tabNames[0][position]);

			// The icon goes in the top slot, placing it above the label.
			textView.setCompoundDrawablesWithIntrinsicBounds(0, tabIcons[position], 0, 0);
			return textView;
		}

		@Override
		public Fragment getFragmentForPage(int position) {

			// Positions 0 and 2 get news fragments, 1, 3 and 4 get MainFragment, 5 the profile
			// page; any other position returns null, but getCount limits positions to 0–5.
			Fragment mainFragment = null;
			switch (position) {
			case 0:
				mainFragment = getXFANewsFragment(position);
				break;
			case 1:

				mainFragment = getNewFragment(position);
				break;
			case 2:

				mainFragment = getXFANewsFragment(position);
				break;
			case 3:

				mainFragment = getNewFragment(position);
				break;
			case 4:
				mainFragment = getNewFragment(position);
				break;
			case 5:
				mainFragment = getMainProfileFragment(position);
				break;
			}
			return mainFragment;
		}

		private Fragment getXFANewsFragment(int position) {
			XFANewsFragment mainFragment = new XFANewsFragment();
			Bundle bundle = new Bundle();
			bundle.putString(XFANewsFragment.INTENT_STRING_TABNAME, tabNames[0][position]);
			bundle.putInt(XFANewsFragment.INTENT_INT_INDEX, position);
			switch (position) {
			case 0:
				bundle.putInt(XFANewsFragment.INFO_TYPES, ConstParams.INFO_TYPE_TOPNEWS);

				break;
			case 2:
				bundle.putInt(XFANewsFragment.INFO_TYPES, ConstParams.INFO_TYPE_MARKETS);

				break;
			}
			// tabNames has seven rows, so for positions 0–5 this check always passes and every
			// page receives sub-tab names.
			if (tabNames.length > position + 1) {
				bundle.putStringArray(XFANewsFragment.TAB_NAMES, tabNames[position + 1]);
			}
			mainFragment.setArguments(bundle);
			return mainFragment;
		}

		private Fragment getNewFragment(int position) {
			MainFragment mainFragment = new MainFragment();
			Bundle bundle = new Bundle();
			bundle.putString(MainFragment.INTENT_STRING_TABNAME, tabNames[0][position]);
			bundle.putInt(MainFragment.INTENT_INT_INDEX, position);
			switch (position) {

			// Only this page also receives the BLSH titles alongside its info type.
			case 1:
				// 传入子项目名
				bundle.putInt(MainFragment.INFO_TYPES, ConstParams.INFO_TYPE_BLSH);
				bundle.putStringArray(MainFragment.BLSH_TITLES, BLSH);
				break;
			case 3:
				bundle.putInt(MainFragment.INFO_TYPES, ConstParams.INFO_TYPE_EARLYBIRD);
				break;
			case 4:
				bundle.putInt(MainFragment.INFO_TYPES, ConstParams.INFO_TYPE_STRATEGY);
				break;

			}

			if (tabNames.length > position + 1) {
				bundle.putStringArray(MainFragment.TAB_NAMES, tabNames[position + 1]);
			}
			mainFragment.setArguments(bundle);

			return mainFragment;
		}

		private Fragment getMainProfileFragment(int position) {
			MainProfileFragment mainFragment = new MainProfileFragment();
			Bundle bundle = new Bundle();
			bundle.putString(MainProfileFragment.INTENT_STRING_TABNAME, tabNames[0][position]);
			bundle.putInt(MainProfileFragment.INTENT_INT_INDEX, position);
			switch (position) {

			case 1:
				bundle.putInt(MainProfileFragment.INFO_TYPES, MainProfileFragment.INFO_TYPE_PANZHONG);
				break;
			case 3:
				bundle.putInt(MainProfileFragment.INFO_TYPES, MainProfileFragment.INFO_TYPE_ZAOZHIDAO);
				break;
			case 4:
				bundle.putInt(MainProfileFragment.INFO_TYPES, MainProfileFragment.INFO_TYPE_JUECE);
				break;
			}

			if (tabNames.length > position + 1) {
				bundle.putStringArray(MainProfileFragment.TAB_NAMES, tabNames[position + 1]);
			}
			mainFragment.setArguments(bundle);

			return mainFragment;
		}

		@Override
		public int getCount() {
			return tabNames[0].length;
		}

		/**
		 * Posts the parent type id and a list type to the type URL with a 15 second timeout; the
		 * reply arrives later on a callback, after the constructor has finished.
		 */
		private void getXFATypeInfo() throws JSONException {
			// 得到XFA FA网站type json数据
			// for marketsInfo
			AsyncHttpClient client = new AsyncHttpClient();
			client.setTimeout(15000);
			String httpUrl = ConstParams.XFATypeUrl;
			RequestParams param = new RequestParams();
			param.put("reid", XFANewsFragment.ALL_MARKETS_TYPE_ID);
			param.put("type", "NestedArctypeList");
			client.post(httpUrl, param, new AsyncHttpResponseHandler() {

				@Override
				public void onStart() {
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] response) {
					Log.d("getXFATypeInfo-onSuccess", new String(response));
					getXFATypeListData(new String(response));
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
					if (errorResponse != null)
						Log.d("getXFATypeInfo-onFailure", new String(errorResponse));
					// On any failure, including a timeout, the resource defaults are reloaded, so
					// the logged first name below is never from the failed reply.
					setDefaultMarketTypeInfo();
					Log.d("getXFATypeInfo-arrayMarketsTypeName", "" + arrayMarketsTypeName[0]);
				}
			});
		}

		/**
		 * Reloads both arrays from resources and publishes the same arrays to CustomApplication so
		 * other screens see the same market list.
		 */
		private void setDefaultMarketTypeInfo() {
			Resources res = getResources();
			// 初始化默认marketstype
			arrayMarketsTypeID = res.getIntArray(R.array.category_markets_value);
			arrayMarketsTypeName = res.getStringArray(R.array.category_markets_item);
			CustomApplication.MarketsTypeID = arrayMarketsTypeID;
			CustomApplication.MarketsTypeName = arrayMarketsTypeName;
		}

		/**
		 * Unparsable text or a missing or non-integer State leaves resultCode at -1 and restores
		 * defaults. Any other State value, even an error code, proceeds to read Data.
		 */
		public void getXFATypeListData(String jsonData) {
			JSONObject json = null;
			JSONObject jsonObject;
			JSONArray jsonArray = null;

			try {
				json = new JSONObject(jsonData);
			}

			catch (JSONException e) {
				e.printStackTrace();
			}

			/* 处理返回的json数据 */

			int resultCode = -1;// 判断结果代码
			if (json != null) {
				try {
					resultCode = json.getInt("State");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			if (resultCode == -1) {
				setDefaultMarketTypeInfo();
			} else {
				// 处理得到的新数据列表
				try {

					jsonArray = json.getJSONArray("Data");

				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A reply without a Data array also falls back to defaults.
				if (jsonArray == null) {
					setDefaultMarketTypeInfo();
					return;
				}
				try {

					// 第一项为"全部"，其余为返回的子类型
					int subtypesize = jsonArray.length() + 1;
					arrayMarketsTypeID = new int[subtypesize];
					arrayMarketsTypeName = new String[subtypesize];
					arrayMarketsTypeID[0] = XFANewsFragment.ALL_MARKETS_TYPE_ID;
					arrayMarketsTypeName[0] = getString(R.string.Query_Filter_SubCategory_All);
					for (int i = 0; i < jsonArray.length(); i++) {
						jsonObject = jsonArray.getJSONObject(i);
						arrayMarketsTypeID[i + 1] = jsonObject.getInt("id");
						arrayMarketsTypeName[i + 1] = jsonObject.getString("typename");
						Log.d("TabMainActivity-getXFATypeListData", "arrayMarketsTypeID" + (i + 1) + jsonObject.getInt("id"));
						Log.d("TabMainActivity-getXFATypeListData",
								"arrayMarketsTypeName" + (i + 1) + jsonObject.getString("typename"));
					}
					// 传递值到Tabname结构中
					tabNames[3] = arrayMarketsTypeName;
					CustomApplication.MarketsTypeID = arrayMarketsTypeID;
					CustomApplication.MarketsTypeName = arrayMarketsTypeName;
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

	}
}
