/*
 * Shows one information type as a row of tabs, each page holding a refreshable, pageable news list
 * fed by HTTP POST requests. Fragment arguments supply the tab names, BLSH titles and the type,
 * and the type picks the operation name, URL and auth code for every request. A page's first load
 * runs through GetPanZhonginfo or GetZZDJCinfo and fills its adapter directly; pull-to-refresh and
 * load-more post their results to mHandler, which updates the adapter and the per-tab page
 * counter. Every response is parsed by getPanZhongListData, which also turns token-expired and
 * no-permission statuses into a login dialog or a toast. A confirmed login goes to a login screen,
 * saves the profile and reloads every built tab.
 */
package com.caldadex.premiumnews.en;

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
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.umeng.analytics.MobclickAgent;
import com.caldadex.premiumnews.adapter.News_list_Adapter;
import com.caldadex.premiumnews.model.NewsList;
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
 * Holds three maps keyed by tab position (list view, adapter, next page number); the page adapter
 * fills them and all request and handler code reads them.
 */
public class MainFragment extends BaseFragment {
    /**
     * Keys for the argument bundle read in onCreateView; INFO_TYPES is also used as the extra name
     * when opening the query filter screen.
     */
    public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
    public static final String INTENT_INT_INDEX = "intent_int_index";
    public static final String TAB_NAMES = "tab_names";
    public static final String BLSH_TITLES = "blsh_titles";
    public static final String INFO_TYPES = "info_types";

    /**
     * Values for msg.what on mHandler. Refresh and load-more results carry arg1 0 for success or
     * -1 for failure, and arg2 for the tab position.
     */
    private static final int LOAD_DATA_FINISH = 10;
    private static final int REFRESH_DATA_FINISH = 11;
    private static final int USER_TOKEN_ERROR = 12;
    private static final int USER_NO_PERMISSION = 13;
    private String tabName;
    private int index;
    private String[] tabNames;
    /**
     * Tab titles for the BLSH type, indexed by tab position in getViewForTab and in the BLSH
     * analytics event.
     */
    private String[] BLSH;

    private IndicatorViewPager indicatorViewPager;
    private LayoutInflater inflate;

    private int INFO_TYPE = ConstParams.INFO_TYPE_BLSH; // BLSH => PanZhong, EARLYBIRD / STRATEGY => ZZDJC
    /**
     * Filled only when the pager builds a page, so a position with no entry has not been shown
     * yet; onActivityResult relies on this to skip unbuilt tabs.
     */
    private Map<Integer, CustomListView> listViews = new HashMap<Integer, CustomListView>();
    private Map<Integer, News_list_Adapter> adapters = new HashMap<>();
    /**
     * Next page number to request for each tab. A first load or refresh sets it to 1 before
     * sending and to 2 once page 1 arrives, and each successful load-more adds one.
     */
    private Map<Integer, Integer> currPageIndex = new HashMap<>();

    int sectionnum = 1;
    /**
     * Recomputed for every parsed response from the current tab's name and copied onto each item,
     * so it only reflects the latest parse.
     */
    private Boolean isAllType = false;
    /**
     * Guards showAlertDialog against stacking a second dialog; each of the dialog's exits resets
     * it.
     */
    private Boolean isShowAlertDialog = false;
    private String opType_BLSH = "PanZhongPageList";
    private String opType_Earlybird = "ZzdPageList";
    private String opType_Strategy = "JcPageList";

    /**
     * Indexed by tab position for BLSH requests and clicks, so the resource array needs at least
     * as many entries as there are tabs.
     */
    private String[] arrAuthCodeBlsh;
    private String authCodeEarlyBird = "";
    private String authCodeStrategy = "";

    private final String EVENTID_BLSH = "BLSH";
    private final String EVENTID_STRATEGY = "STRATEGY";
    private final String EVENTID_EARLYBIRD = "EARLYBIRD";

    /**
     * Reads the arguments before building the pager, because the adapter's getCount and page
     * builders use tabNames, BLSH and INFO_TYPE as soon as setAdapter is called.
     */
    @Override
    protected void onCreateView(Bundle savedInstanceState) {
        super.onCreateView(savedInstanceState);
        setContentView(R.layout.fragment_tabmain);
        Resources res = getResources();
        Bundle bundle = getArguments();
        tabName = bundle.getString(INTENT_STRING_TABNAME);
        index = bundle.getInt(INTENT_INT_INDEX);
        tabNames = bundle.getStringArray(TAB_NAMES);
        BLSH = bundle.getStringArray(BLSH_TITLES);
        INFO_TYPE = bundle.getInt(INFO_TYPES);
        // Resource strings replace the field defaults, so requests always use the localized
        // operation names.
        opType_BLSH = getString(R.string.PremiumNews_OPType_BLSH_List);
        opType_Earlybird = getString(R.string.PremiumNews_OPType_Earlybird_List);
        opType_Strategy = getString(R.string.PremiumNews_OPType_Strategy_List);
        // Auth codes are fixed per type, except BLSH, which has one code per tab.
        arrAuthCodeBlsh = res.getStringArray(R.array.category_blsh_item_code);
        authCodeEarlyBird = getString(R.string.category_earlybird_item_code);
        authCodeStrategy = getString(R.string.category_strategy_item_code);

        ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
        ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tabmain_indicator);
        indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.RED, 5));
        float unSelectSize = 16;
        // Same size for selected and unselected tabs, so the transition changes only the text
        // colour.
        float selectSize = unSelectSize;
        int selectColor = res.getColor(R.color.tab_top_text_2);
        int unSelectColor = res.getColor(R.color.tab_top_text_1);

        indicator.setOnTransitionListener(new OnTransitionTextListener(selectSize, unSelectSize, selectColor, unSelectColor));
        // Keeps up to seven pages on each side alive, so a page's list, adapter and counter
        // usually stay in the maps instead of being rebuilt and reloaded when the user swipes
        // back.
        viewPager.setOffscreenPageLimit(7);
        indicatorViewPager = new IndicatorViewPager(indicator, viewPager);
        inflate = LayoutInflater.from(getApplicationContext());
        // Set last so the inflater and indicator are ready before the adapter asks for its first
        // views.
        indicatorViewPager.setAdapter(adapter);

        // A single tab (or none) hides the indicator strip; a null tabNames leaves it visible with
        // zero pages.
        if (tabNames != null && tabNames.length <= 1) {
            indicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true); // 告知FragmentManager 支持ActionBar 操作
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The query item opens the filter screen only with a token in memory; otherwise it offers a
     * login. Either way the call falls through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_query:

                if (CustomApplication.userToken.equals("")) {
                    String title = tabName + " " + getString(R.string.Login_Title);
                    showAlertDialog(title);
                } else {
                    // Passes the current type so the filter screen can query the same category.
                    Intent intent = new Intent("com.caldadex.premiumnews.en.queryfilter");
                    intent.putExtra(INFO_TYPES, INFO_TYPE);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                }
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds tab headers and pages; the page count comes from tabNames, while tab texts come from
     * BLSH.
     */
    private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {
        @Override
        public View getViewForTab(int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.tab_top, container, false);
            }

            // Only the BLSH type writes a title, so for the other types the tab view keeps
            // whatever text the tab_top layout supplies.
            if (INFO_TYPE == ConstParams.INFO_TYPE_BLSH) {
                TextView textView = (TextView) convertView;
                textView.setText(BLSH[position]);
            }
            return convertView;
        }

        // Each call builds a fresh adapter with an empty list, overwrites that position's entries
        // in listViews and adapters, and starts a first-page load, so every page build costs one
        // request.
        @Override
        public View getViewForPage(final int position, View convertView, ViewGroup container) {
            if (convertView == null) {
                convertView = inflate.inflate(R.layout.fragment_tabmain_item, container, false);
            }
            // Refreshes the user id and token from storage and clears an expired token before the
            // first request reads them.
            initProfile();
            CustomListView listView = (CustomListView) convertView.findViewById(R.id.listViewNews);
            listView.setCanRefresh(true);
            listView.setCanLoadMore(true);
            listView.setAutoLoadMore(true);
            listView.setMoveToFirstItemAfterRefresh(true);
            // Stored before the click and load listeners are attached, because those listeners and
            // the handler look the list and adapter up by position.
            listViews.put(position, listView);
            News_list_Adapter newsAdapter = new News_list_Adapter(convertView.getContext(), new ArrayList<NewsList>());
            adapters.put(position, newsAdapter);
            SetListViewItemClick(listViews.get(position), position);
            initCustomListView(listViews.get(position), position);

            listView.setAdapter(adapters.get(position));

            // BLSH tabs each load their own category; every other type uses the shared ZZDJC
            // request.
            try {
                if (INFO_TYPE == ConstParams.INFO_TYPE_BLSH) {
                    GetPanZhonginfo(position);
                } else {
                    GetZZDJCinfo(position);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }

        @Override
        public int getCount() {
            // Zero pages when no tab names were passed.
            return tabNames != null ? tabNames.length : 0;
        }

    };

    /**
     * Fills the in-memory user id and token from stored values only when they are empty, so a
     * value already set in memory wins over storage.
     */
    private void initProfile() {
        if (CustomApplication.userid.equals("")) {
            CustomApplication.userid = DataStore.Get(getActivity(), "userid");
        }

        if (CustomApplication.userToken.equals("")) {
            CustomApplication.userToken = DataStore.Get(getActivity(), "userToken");
        }

        // With no stored login time, or one FriendlyTime reports as expired, the token is cleared,
        // so later requests go out without a token and the query menu asks for login. The user id
        // is kept.
        String userLoginTime = DataStore.Get(getActivity(), "userLoginTime");
        if (userLoginTime.equals("")) {
            CustomApplication.userToken = "";
        } else {
            if (FriendlyTime.IsExpiredTime(getActivity(), userLoginTime)) {
                Log.d("IsExpiredTime", userLoginTime);
                CustomApplication.userToken = "";
            }
        }

        Log.d("IsExpiredTime", userLoginTime);
    }

    /**
     * Called after a successful login. It writes the in-memory credentials to storage and stamps
     * the current date as the login time that initProfile later checks for expiry.
     */
    private void setProfile() {
        DataStore.Insert(getActivity(), "userid", CustomApplication.userid);
        DataStore.Insert(getActivity(), "userName", CustomApplication.userName);
        DataStore.Insert(getActivity(), "userToken", CustomApplication.userToken);
        DataStore.Insert(getActivity(), "userPassword", CustomApplication.userPassword);
        DataStore.Insert(getActivity(), "userLoginTime", FriendlyTime.GetDate());
        Log.d("setProfile", FriendlyTime.GetDate());
    }

    /**
     * The global LOGINING flag lets only one login screen open at a time; onActivityResult clears
     * it for either result code.
     */
    private void RedirectToLogin() {
        if (!CustomApplication.LOGINING) {
            CustomApplication.LOGINING = true;
            Intent intent = new Intent("com.caldadex.premiumnews.en.visitorslogin");
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Request 1 is the login screen; request 2 is the content screen opened by a list click.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    setProfile();
                    CustomApplication.LOGINING = false;

                    // After login each tab whose page has been built is reloaded from page 1 with
                    // the new token; tabs not yet built get the token on their first load.
                    for (int x = 0; x < tabNames.length; x++) {
                        try {
                            if (listViews.get(x) != null) {
                                CustomListView_Reload(x);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                } else {
                    CustomApplication.LOGINING = false;
                }
                break;
            // Request 2 is the content screen. A result of Activity.RESULT_CANCELED asks the user
            // to log in, and the title depends on whether a token is present.
            case 2:
                if (resultCode == Activity.RESULT_CANCELED) {
                    String title;
                    if (CustomApplication.userToken.equals("")) {
                        title = tabName + " " + getString(R.string.Login_Title);
                    } else {
                        title = getString(R.string.TOKEN_EXPIRED_RELOGIN);
                    }
                    showAlertDialog(title);
                }
            default:
                break;
        }

    }

    /**
     * Opens the content screen for a tapped item, passing its id, the type and the auth code that
     * the tab's own requests use.
     */
    private void SetListViewItemClick(CustomListView listView, final int tabPosition) {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The click position is shifted down by one before indexing the data, so the first
                // data row is expected at list position 1; position 3, for example, opens data
                // item 2.
                NewsList topnews = adapters.get(tabPosition).data.get(position - 1);

                Intent intent = new Intent("com.caldadex.premiumnews.en.content");
                intent.putExtra("NewsID", topnews.ID());
                intent.putExtra("Section", INFO_TYPE);

                // Stays empty for a type that matches none of the three constants.
                String authCode = "";
                if (INFO_TYPE == ConstParams.INFO_TYPE_BLSH) {
                    authCode = arrAuthCodeBlsh[tabPosition];
                } else if (INFO_TYPE == ConstParams.INFO_TYPE_EARLYBIRD) {
                    authCode = authCodeEarlyBird;
                } else if (INFO_TYPE == ConstParams.INFO_TYPE_STRATEGY) {
                    authCode = authCodeStrategy;
                }
                intent.putExtra("AuthCode", authCode);
                // Request code 2 lets onActivityResult offer a login when the content screen
                // returns RESULT_CANCELED.
                startActivityForResult(intent, 2);
                getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
            }

        });
    }

    /**
     * Ties pull-to-refresh and load-more for one list to its tab position; the final position is
     * captured, so each listener always serves the same tab.
     */
    private void initCustomListView(CustomListView listView, final int position) {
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
            @Override
            public void onLoadMore() {
                try {
                    CustomListView_LoadMore(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Reloads a tab from page 1. The parsed list reaches mHandler as REFRESH_DATA_FINISH, which
     * replaces the adapter's data and always ends the list's refresh state.
     */
    private void CustomListView_Reload(final int position) throws JSONException {
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setResponseTimeout(15 * 1000);
        asyncHttpClient.setTimeout(15 * 1000);
        JSONObject obj = new JSONObject();

        String opType = opType_BLSH;
        String authCode = "";
        String url = "";
        // Type-specific request values. For an unknown type opType stays the BLSH name while url
        // and authCode stay empty.
        if (INFO_TYPE == ConstParams.INFO_TYPE_BLSH) {
            opType = opType_BLSH;
            url = ConstParams.PanZhongInfoUrl;
            authCode = arrAuthCodeBlsh[position];
        } else if (INFO_TYPE == ConstParams.INFO_TYPE_EARLYBIRD) {
            opType = opType_Earlybird;
            url = ConstParams.ZZDJCInfoUrl;
            authCode = authCodeEarlyBird;
        } else if (INFO_TYPE == ConstParams.INFO_TYPE_STRATEGY) {
            opType = opType_Strategy;
            url = ConstParams.ZZDJCInfoUrl;
            authCode = authCodeStrategy;
        }

        RequestParams param = new RequestParams();
        param.put("OpType", opType);
        param.put("AuthCode", authCode);
        param.put("LoginId", CustomApplication.userid);
        param.put("Token", CustomApplication.userToken);
        param.put("PageSize", CustomApplication.pageSize);
        param.put("PageIndex", 1);
        // The counter is reset before sending, so a load-more started while this request is in
        // flight also asks for page 1.
        currPageIndex.put(position, 1);

        Log.d("GetTopTenList", obj.toString());
        asyncHttpClient.post(url, param, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // 开始请求时调用
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                Log.d("GetTopTenList", new String(response));
                // 成功得到响应时调用
                ArrayList<NewsList> list = getPanZhongListData(new String(response), position);
                // arg1 0 marks success; the handler swaps in the list even when it is empty, for
                // example after a token-expired status.
                Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH, list);
                _Msg.arg1 = 0;
                _Msg.arg2 = position;
                mHandler.sendMessage(_Msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
                Log.d("GetTopTenList", "error");
                if (errorResponse != null) {
                    Log.d("GetTopTenList", new String(errorResponse));
                }
                // On failure the tab's current data is sent back with arg1 -1, so the handler
                // keeps the list and counter unchanged and only ends the refresh.
                Message _Msg = mHandler.obtainMessage(REFRESH_DATA_FINISH,
                        adapters.get(position).data);
                _Msg.arg1 = -1;
                _Msg.arg2 = position;
                mHandler.sendMessage(_Msg);
            }

        });
    }

    /**
     * Requests the page stored in currPageIndex for this tab and sends the result to mHandler as
     * LOAD_DATA_FINISH, which appends it.
     */
    private void CustomListView_LoadMore(final int position) throws JSONException {

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setResponseTimeout(15 * 1000);
        asyncHttpClient.setTimeout(15 * 1000);
        // Fallback page when the tab has no counter yet.
        int pageindex = 1;

        String opType = opType_BLSH;
        String authCode = "";
        String url = "";
        if (INFO_TYPE == ConstParams.INFO_TYPE_BLSH) {
            opType = opType_BLSH;
            url = ConstParams.PanZhongInfoUrl;
            authCode = arrAuthCodeBlsh[position];
        } else if (INFO_TYPE == ConstParams.INFO_TYPE_EARLYBIRD) {
            opType = opType_Earlybird;
            url = ConstParams.ZZDJCInfoUrl;
            authCode = authCodeEarlyBird;
        } else if (INFO_TYPE == ConstParams.INFO_TYPE_STRATEGY) {
            opType = opType_Strategy;
            url = ConstParams.ZZDJCInfoUrl;
            authCode = authCodeStrategy;
        }

        // A missing entry makes get return null, and unboxing it throws a NullPointerException
        // that is caught here, so pageindex stays 1.
        try {
            pageindex = currPageIndex.get(position);
        } catch (Exception e) {

        }
        RequestParams param = new RequestParams();

        param.put("OpType",opType);
        param.put("AuthCode", authCode);
        param.put("LoginId", CustomApplication.userid);
        param.put("Token", CustomApplication.userToken);
        param.put("PageSize", CustomApplication.pageSize);
        // Same parameters as a reload, except for the stored page number.
        param.put("PageIndex", pageindex);

        asyncHttpClient.post(url, param,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // 开始请求时调用
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        Log.d("GetTopTenList", "CustomListView_LoadMore"
                                + new String(response));
                        // 成功得到响应时调用
                        ArrayList<NewsList> list = getPanZhongListData(
                                new String(response), position);
                        // The handler appends this list and advances the counter. Example: after a
                        // refresh the counter is 2, this request asks for page 2, and success
                        // moves the counter to 3.
                        Message _Msg = mHandler.obtainMessage(
                                LOAD_DATA_FINISH, list);

                        _Msg.arg1 = 0;
                        _Msg.arg2 = position;
                        mHandler.sendMessage(_Msg);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        Log.d("GetTopTenList", "error");
                        if (errorResponse != null) {
                            Log.d("GetTopTenList", new String(errorResponse));
                        }
                        // Failure returns the current data with arg1 -1, so nothing is appended
                        // and the counter stays put.
                        Message _Msg = mHandler.obtainMessage(
                                LOAD_DATA_FINISH, adapters.get(position).data);

                        _Msg.arg1 = -1;
                        _Msg.arg2 = position;
                        mHandler.sendMessage(_Msg);
                    }

                });
    }

    /**
     * Built with the no-argument constructor, so messages are handled on the looper of the thread
     * that created the fragment. All adapter data changes from refresh and load-more happen here,
     * one message at a time.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_FINISH:
                    // 加载完毕
                    if (msg.arg1 == 0) {

                        // The adapter check guards only the data update; listViews.get(msg.arg2)
                        // below is used without a check.
                        if (adapters.get(msg.arg2) != null) {
                            adapters.get(msg.arg2).data.addAll((ArrayList<NewsList>) msg.obj);
                            adapters.get(msg.arg2).notifyDataSetChanged();

                        }
                        Log.d("msg.arg1", msg.arg1 + "");
                        // The counter advances after any successful response, even an empty page;
                        // the list's load-more state is closed on success and failure alike.
                        currPageIndex.put(msg.arg2, currPageIndex.get(msg.arg2) + 1);
                    }

                    // 获取完成调用：onLoadMoreComplete
                    listViews.get(msg.arg2).onLoadMoreComplete();
                    break;

                case REFRESH_DATA_FINISH:
                    // 刷新完成

                    if (msg.arg1 == 0) {
                        if (adapters.get(msg.arg2) != null) {

                            // Replaces the adapter's list with the parsed one instead of
                            // appending, so a refresh drops every page loaded before it.
                            adapters.get(msg.arg2).data = (ArrayList<NewsList>) msg.obj;
                            adapters.get(msg.arg2).notifyDataSetChanged();

                        }
                        // Page 1 is now shown, so the next load-more asks for page 2.
                        currPageIndex.put(msg.arg2, 2);
                    }

                    listViews.get(msg.arg2).onRefreshComplete();
                    break;

                // Sent by getPanZhongListData for a token-expired status. The title asks for a
                // first login when no token is held, or a new login otherwise.
                case USER_TOKEN_ERROR:
                    String title;
                    if (CustomApplication.userToken.equals("")) {
                        title = tabName + " " + getString(R.string.Login_Title);
                    } else {
                        title = getString(R.string.TOKEN_EXPIRED_RELOGIN);
                    }
                    showAlertDialog(title);

                    break;

                // Sent by getPanZhongListData for a no-permission status; the user only sees a
                // short toast.
                case USER_NO_PERMISSION:
                    Toast.makeText(getApplicationContext(),
                            getString(R.string.have_no_permissions), Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Turns a response body into NewsList items. A body that is not valid JSON yields an empty
     * list, and a token-expired or no-permission status also yields an empty list while a message
     * goes to mHandler.
     */
    public ArrayList<NewsList> getPanZhongListData(String jsonData, int position) {

        ArrayList<NewsList> list = new ArrayList<NewsList>();
        JSONObject jsonObject = null;
        try {
            // A parse failure leaves jsonObject null, which skips all later steps.
            jsonObject = new JSONObject(jsonData);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        JSONObject jsonObject2;
        JSONArray array = null;

        if (jsonObject != null) {
            // A missing or unreadable "Status" keeps FAILED, which goes to the data branch like any
            // status other than TOKEN_EXPIRED or NO_PERMISSION.
            int status = ConstParams.FAILED;
            try {
                status = jsonObject.getInt("Status");

            } catch (JSONException e1) {
                e1.printStackTrace();
            }

            // For TOKEN_EXPIRED and NO_PERMISSION the dialog or toast is sent through the handler
            // and the caller still gets an empty list. A refresh then swaps that empty list into
            // the adapter.
            if (status == ConstParams.TOKEN_EXPIRED) {
                Message _Msg = mHandler.obtainMessage(USER_TOKEN_ERROR, list);
                _Msg.arg1 = status;
                mHandler.sendMessage(_Msg);

            } else if (status == ConstParams.NO_PERMISSION) {
                Message _Msg = mHandler.obtainMessage(USER_NO_PERMISSION, list);
                _Msg.arg1 = status;
                mHandler.sendMessage(_Msg);

            } else {
                try {
                    // A missing or non-array "Data" leaves array null and the list empty.
                    array = jsonObject.getJSONArray("Data");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }

                if (array != null) {
                    // Compares the tab's name with the "all market" string, so tabNames must have
                    // an entry for this position.
                    if (getString(R.string.tab_main_All_Market).equals(tabNames[position])) {
                        isAllType = true;
                    } else {
                        isAllType = false;
                    }


                    // The loop sits inside one try, so an item missing any of the five fields ends
                    // parsing at that item; items already added are kept and the rest are dropped.
                    try {
                        for (int j = 0; j < array.length(); j++) {
                            jsonObject2 = array.getJSONObject(j);
                            NewsList news = new NewsList();

                            news.setID(jsonObject2.getString("Id"));
                            news.setTitle(jsonObject2.getString("Title"));
                            news.setContent(jsonObject2.getString("Content"));
                            news.setType(jsonObject2.getString("Type"));
                            news.setCreateTime(jsonObject2.getString("CreateTime"));
                            news.setisAllType(isAllType);
                            list.add(news);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }
        }
        // Never null: empty when parsing fails or a status blocks the data.
        return list;
    }

    /**
     * This is the first load for a type 0 or 2 page. It logs an analytics event and fills the
     * adapter directly without the handler. A failure leaves the list empty and the counter
     * at 1.
     */
    private void GetZZDJCinfo(final int position) throws JSONException {

        // Analytics attributes; the language is recorded with the event for the selected type.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("language", CustomApplication.Current_Language);

        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(15 * 1000);

        RequestParams param = new RequestParams();
        // OpType and AuthCode are added only for the early-bird and strategy types; any other type
        // sends neither and logs no event.
        if (INFO_TYPE == ConstParams.INFO_TYPE_EARLYBIRD) {
            param.put("OpType", opType_Earlybird);
            param.put("AuthCode", authCodeEarlyBird);

            MobclickAgent.onEvent(getApplicationContext(), EVENTID_EARLYBIRD, map);
        } else if (INFO_TYPE == ConstParams.INFO_TYPE_STRATEGY) {
            param.put("OpType", opType_Strategy);
            param.put("AuthCode", authCodeStrategy);
            MobclickAgent.onEvent(getApplicationContext(), EVENTID_STRATEGY, map);
        }

        param.put("LoginId", CustomApplication.userid);
        param.put("Token", CustomApplication.userToken);
        param.put("PageSize", CustomApplication.pageSize);
        param.put("PageIndex", 1);
        // Reset before sending, so a load-more started before this response arrives also asks for
        // page 1.
        currPageIndex.put(position, 1);

        asyncHttpClient.post(ConstParams.ZZDJCInfoUrl, param, new AsyncHttpResponseHandler() {
            @Override
            public void onStart() {
                // 开始请求时调用
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                // 成功得到响应时调用

                Log.d("GetPanZhonginfo", new String(response));

                ArrayList<NewsList> list = getPanZhongListData(new String(response), position);
                // Replaces the page's data directly instead of through mHandler.
                adapters.get(position).data = list;
                adapters.get(position).notifyDataSetChanged();

                // Page 1 is shown, so the next load-more requests page 2.
                currPageIndex.put(position, 2);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] errorResponse,
                                  Throwable e) {
                // 响应失败时调用

                if (errorResponse != null) {
                    Log.d("UpdateChanelList", new String(errorResponse));
                }
            }
        });

    }

    /**
     * First load for a BLSH tab. Each tab has its own auth code and records an analytics event
     * with its title as the subtype; the result fills the adapter directly.
     */
    private void GetPanZhonginfo(final int position) throws JSONException {

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("language", CustomApplication.Current_Language);
        // BLSH must have an entry for this position, or the lookup throws before any request is
        // made.
        map.put("subtype", BLSH[position]);
        MobclickAgent.onEvent(getApplicationContext(), EVENTID_BLSH, map);
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.setTimeout(15 * 1000);

        RequestParams param = new RequestParams();
        param.put("OpType", opType_BLSH);
        // Auth code chosen by tab position, the same code used by refresh, load-more and item
        // clicks for this tab.
        param.put("AuthCode", arrAuthCodeBlsh[position]);
        param.put("LoginId", CustomApplication.userid);
        param.put("Token", CustomApplication.userToken);
        param.put("PageSize", CustomApplication.pageSize);
        param.put("PageIndex", 1);
        currPageIndex.put(position, 1);

        asyncHttpClient.post(ConstParams.PanZhongInfoUrl, param,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onStart() {
                        // 开始请求时调用
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] response) {
                        // 成功得到响应时调用

                        Log.d("GetPanZhonginfo", new String(response));

                        ArrayList<NewsList> list = getPanZhongListData(
                                new String(response), position);
                        // Same handling as GetZZDJCinfo: replace the data, refresh the list, set
                        // the counter to 2. A failure only logs and leaves the list empty with the
                        // counter at 1.
                        adapters.get(position).data = list;
                        adapters.get(position).notifyDataSetChanged();

                        currPageIndex.put(position, 2);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, Throwable e) {
                        // 响应失败时调用

                        if (errorResponse != null) {
                            Log.d("UpdateChanelList", new String(errorResponse));
                        }
                    }
                });

    }

    /**
     * Used by the query menu item, the content-screen result and the token-error message. The
     * login button goes on to RedirectToLogin, which its own flag also keeps to one login screen.
     */
    private void showAlertDialog(String title) {
        // The flag stops a second dialog from stacking while one is shown. Either button, or
        // cancelling the dialog with back or a touch outside, clears it.
        if (!isShowAlertDialog) {
            isShowAlertDialog = true;

            new AlertDialog.Builder(getActivity())
                    .setIcon(R.drawable.xinfinanceinfo)
                    .setTitle(title)
                    .setPositiveButton(getString(R.string.Login_Btn_Login),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isShowAlertDialog = false;
                                    RedirectToLogin();
                                }
                            }
                    )
                    .setNegativeButton(getString(R.string.Login_Btn_Cancel),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    isShowAlertDialog = false;
                                }
                            }
                    )
                    .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            isShowAlertDialog = false;
                        }
                    })
                    .show();
        }
    }
}
