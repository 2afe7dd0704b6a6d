/*
 * Builds a news search screen with a keyword box and three filter rows (time range, category, sub
 * category), then starts a search with the chosen values. onCreate must run getConfigData before
 * getIntentData and initDays, because both read the labels and codes it stores. Tapping a row
 * opens a choice screen for a result, and onActivityResult writes the picked label back into the
 * adapter's rows while updating info_type, subTypeSelected and authCode. The ok menu item reads
 * the rows and keywords, turns the labels into an info type, a day count and a code, and starts
 * one of two query screens.
 */
package com.caldadex.premiumnews.en;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.caldadex.premiumnews.adapter.QueryFilterAdapter;
import com.caldadex.premiumnews.model.QueryFilter;
import com.caldadex.premiumnews.util.ConstParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 *
 * the query filter activity
 *
 */
public class QueryFilterActivity extends Activity {

	/**
	 * Its data list holds the three rows in the order of the position constants below, and every
	 * handler indexes it by those constants.
	 */
	private QueryFilterAdapter adapter;

	/**
	 * Row positions in the list. They are also sent as the row position extra, so the choice
	 * screen knows which list to show and its result says which row to update.
	 */
	public static final int QUERY_FILTER_TIME_SELECTED = 0;
	public static final int QUERY_FILTER_TYPE_SELECTED = 1;
	public static final int QUERY_FILTER_SUB_TYPE_SELECTED = 2;
	/**
	 * Extra keys shared with QueryFilterSelectItemActivity, which reads and echoes them back.
	 */
	public static final String SELECTED_FILTER_TYPE = "SELECTED_FILTER_TYPE";
	public static final String SELECTED_FILTER_TYPE_ITEM_POSITION = "SELECTED_FILTER_TYPE_ITEM_POSITION";
	public static final String SELECTED_FILTER_TYPE_ITEM = "SELECTED_FILTER_TYPE_ITEM";
	private static final String INFO_TYPES = "info_types";

	/**
	 * Extra keys of the query intent started by the ok item.
	 */
	public static final String QUERY_KEYWORDS = "KEYWORDS";
	public static final String QUERY_DAYS = "QUERY_DAYS";
	public static final String QUERY_AUTHCODE = "AUTHCODE";
	public static final String QUERY_INFO_TYPE = "INFO_TYPE";
	public static final String QUERY_INFO_SUB_TYPE = "INFO_SUB_TYPE";
	public static final String QUERY_INFO_SUB_TYPEID = "INFO_SUB_TYPEID";

	private String keywords;
	private int info_type;
	/**
	 * Stays -1 until the ok item looks up the chosen range in DAYS.
	 */
	private int days = -1;
	/**
	 * Current labels of the three rows. getConfigData sets the defaults, and getIntentData and
	 * onActivityResult change them.
	 */
	private String timeSelected = "";
	private String typeSelected = "";
	private String subTypeSelected = "";
	/**
	 * Code sent with the query. It is set per category and, for BLSH, per sub category.
	 */
	private String authCode = "";

	private String[] arrQueryFilterItem;
	private int[] arrDateRangeItemValue;
	/**
	 * Static so QueryFilterSelectItemActivity can build its choice lists from them; getConfigData
	 * fills them.
	 */
	public static String[] arrDateRangeItem;
	public static String[] arrCategoryItem;
	public static String[] arrCategoryItem4Visitors;
	public static String[] arrBLSHItem;
	public static String[] arrBLSHItemCode;

	/**
	 * Maps each date range label to its day count, pairing the label and value arrays by index;
	 * initDays fills it.
	 */
	public static final Map<String, Integer> DAYS = new HashMap<String, Integer>();
	/**
	 * Category labels taken from the category array by position. Chosen row text is compared
	 * against them, ignoring case, to find the info type.
	 */
	public static String CATEGORY_ITEM_BLSH = "";
	public static String CATEGORY_ITEM_EARLYBIRD = "";
	public static String CATEGORY_ITEM_STRATEGY = "";
	public static String CATEGORY_ITEM_TOPNEWS = "";
	public static String CATEGORY_ITEM_MARKETS = "";
	public static String SUBCATEGORY_ITEM_ALL = "";

	/**
	 * Event id reported to the analytics service when a search is started.
	 */
	private final String EVENTID = "SEARCH";

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryfilter);

		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(getString(R.string.Query_Filter_title));

		// getConfigData must come first: it sets the label defaults and arrays that the next two
		// calls read, and calling it later would overwrite the type chosen from the intent.
		getConfigData();

		getIntentData();

		initDays();

		ListView lvQueryFilter = (ListView) findViewById(R.id.lvQueryFilter);
		lvQueryFilter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		// The rows take the defaults from getConfigData and the category set by getIntentData.
		adapter = new QueryFilterAdapter(this, initQueryFilterData());
		lvQueryFilter.setAdapter(adapter);
		lvQueryFilter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				QueryFilter item = adapter.data.get(position);
				if (item != null) {

					Intent intent = new Intent(
							"com.caldadex.premiumnews.en.queryfilterselectitem");

					intent.putExtra(SELECTED_FILTER_TYPE_ITEM,
							item.getDescription());
					intent.putExtra(SELECTED_FILTER_TYPE_ITEM_POSITION, position);

					// The sub category row also sends the current info type, because the choice
					// screen builds that list from the type, not from the row.
					switch (position) {
					case QUERY_FILTER_TIME_SELECTED:
						intent.putExtra("TITLE", arrQueryFilterItem[0]);
						break;
					case QUERY_FILTER_TYPE_SELECTED:
						intent.putExtra("TITLE", arrQueryFilterItem[1]);
						break;
					case QUERY_FILTER_SUB_TYPE_SELECTED:
						intent.putExtra("TITLE", arrQueryFilterItem[2]);
						intent.putExtra("QUERY_FILTER_TYPE_SELECTED", info_type);
						break;
					default:
						break;
					}

					// onActivityResult does not check this request code; it treats any RESULT_OK
					// reply as a row change.
					startActivityForResult(intent, 3);
					overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);

				}
			}

		});
	}

	/**
	 * get parent intent data
	 */
	private void getIntentData() {

		// A missing extra gives 0, and a code that matches no case keeps the getConfigData
		// defaults. BLSH takes the first BLSH code, which pairs with the first BLSH label that is
		// the default sub category.
		info_type = getIntent().getIntExtra(INFO_TYPES, 0);
		switch (info_type) {
		case ConstParams.INFO_TYPE_EARLYBIRD:
			typeSelected = CATEGORY_ITEM_EARLYBIRD;
			authCode = getString(R.string.category_earlybird_item_code);
			break;
		case ConstParams.INFO_TYPE_BLSH:
			typeSelected = CATEGORY_ITEM_BLSH;
			authCode = arrBLSHItemCode[0];
			break;
		case ConstParams.INFO_TYPE_STRATEGY:
			typeSelected = CATEGORY_ITEM_STRATEGY;
			authCode = getString(R.string.category_strategy_item_code);
			break;
		case ConstParams.INFO_TYPE_TOPNEWS:
			typeSelected = CATEGORY_ITEM_TOPNEWS;
			break;
		case ConstParams.INFO_TYPE_MARKETS:
			typeSelected = CATEGORY_ITEM_MARKETS;
			break;
		default:
			break;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);

		// Item id 2 is the id that onOptionsItemSelected treats as the ok action.
		MenuItem mi_ok = menu.add(0, 2, 0,
				getString(R.string.Query_Filter_btn_ok)); // 完成
		mi_ok.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);// 总是显示

		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (android.R.id.home == id) {
			// Home returns RESULT_CANCELED with a cancel marker and slides out the opposite way.
			Intent sender = new Intent();
			sender.putExtra("queryfilter", "cancel");
			setResult(RESULT_CANCELED, sender);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

		} else if (2 == id) {
			// Logs the search event with the current language.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("language", CustomApplication.Current_Language);
			MobclickAgent.onEvent(QueryFilterActivity.this, EVENTID, map);

			Intent intent = new Intent(
					"com.caldadex.premiumnews.en.querynews");
			EditText txtKeywords = (EditText) findViewById(R.id.txtKeywords);
			keywords = txtKeywords.getText().toString();
			// Labels are read back from the rows rather than the fields, so they reflect what
			// onActivityResult last wrote.
			typeSelected = adapter.data.get(QUERY_FILTER_TYPE_SELECTED)
					.getDescription().trim();
			timeSelected = adapter.data.get(QUERY_FILTER_TIME_SELECTED)
					.getDescription().trim();
			// The time row text is one of the date range labels, so DAYS gives its paired value;
			// picking the second label sends the second entry of the value array as QUERY_DAYS.
			days = DAYS.get(timeSelected);

			// Top news and markets switch to a different query action, while the other categories
			// keep the first one. If no label matches, info_type and the action stay as they were.
			if (typeSelected.equalsIgnoreCase(CATEGORY_ITEM_BLSH)) {
				info_type = ConstParams.INFO_TYPE_BLSH;
			} else if (typeSelected.equalsIgnoreCase(CATEGORY_ITEM_EARLYBIRD)) {
				info_type = ConstParams.INFO_TYPE_EARLYBIRD;
			} else if (typeSelected.equalsIgnoreCase(CATEGORY_ITEM_STRATEGY)) {
				info_type = ConstParams.INFO_TYPE_STRATEGY;
			} else if (typeSelected.equalsIgnoreCase(CATEGORY_ITEM_TOPNEWS)) {
				intent = new Intent(
						"com.caldadex.premiumnews.en.queryxfanews");
				info_type = ConstParams.INFO_TYPE_TOPNEWS;
			} else if (typeSelected.equalsIgnoreCase(CATEGORY_ITEM_MARKETS)) {
				intent = new Intent(
						"com.caldadex.premiumnews.en.queryxfanews");
				info_type = ConstParams.INFO_TYPE_MARKETS;

				// Turns the markets sub category label into its id.
				int marketsId = getSelectedMarketsSubTypeID(subTypeSelected);
				intent.putExtra(QUERY_INFO_SUB_TYPEID, marketsId);
			}

			// authCode is not recomputed here; it holds whatever getIntentData or onActivityResult
			// last set.
			intent.putExtra("queryfilter", "ok");
			intent.putExtra(QUERY_INFO_TYPE, info_type);
			intent.putExtra(QUERY_DAYS, days);
			intent.putExtra(QUERY_KEYWORDS, keywords);
			intent.putExtra(QUERY_INFO_SUB_TYPE, this.subTypeSelected);
			intent.putExtra(QUERY_AUTHCODE, this.authCode);

			startActivity(intent);
			overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

		}

		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelled replies leave every row untouched.
		if (resultCode == RESULT_OK) {
			// The echoed position says which row was edited, and the string is the chosen label.
			int position = data.getExtras().getInt(
					SELECTED_FILTER_TYPE_ITEM_POSITION);
			String itemSelected = data.getExtras().getString(
					SELECTED_FILTER_TYPE_ITEM);

			ArrayList<QueryFilter> filters = adapter.data;
			QueryFilter item = new QueryFilter();

			switch (position) {
			case QUERY_FILTER_TIME_SELECTED:
				timeSelected = itemSelected;
				item = filters.get(QUERY_FILTER_TIME_SELECTED);
				item.setDescription(timeSelected);
				filters.set(QUERY_FILTER_TIME_SELECTED, item);
				break;
			case QUERY_FILTER_TYPE_SELECTED:
				// Changing the category resets the sub category to the "all" label and sets the
				// code for the new category; top news and markets send an empty code.
				typeSelected = itemSelected;

				if (typeSelected.equalsIgnoreCase(CATEGORY_ITEM_BLSH)) {
					info_type = ConstParams.INFO_TYPE_BLSH;
					subTypeSelected = SUBCATEGORY_ITEM_ALL;
					this.authCode = getResources().getStringArray(
							R.array.category_blsh_item_code)[0];
				} else if (typeSelected
						.equalsIgnoreCase(CATEGORY_ITEM_EARLYBIRD)) {
					info_type = ConstParams.INFO_TYPE_EARLYBIRD;
					subTypeSelected = SUBCATEGORY_ITEM_ALL;
					this.authCode = getString(R.string.category_earlybird_item_code);
				} else if (typeSelected
						.equalsIgnoreCase(CATEGORY_ITEM_STRATEGY)) {
					info_type = ConstParams.INFO_TYPE_STRATEGY;
					subTypeSelected = SUBCATEGORY_ITEM_ALL;
					this.authCode = getString(R.string.category_strategy_item_code);
				} else if (typeSelected
						.equalsIgnoreCase(CATEGORY_ITEM_TOPNEWS)) {
					info_type = ConstParams.INFO_TYPE_TOPNEWS;
					subTypeSelected = SUBCATEGORY_ITEM_ALL;
					this.authCode = "";
				} else if (typeSelected
						.equalsIgnoreCase(CATEGORY_ITEM_MARKETS)) {
					info_type = ConstParams.INFO_TYPE_MARKETS;
					subTypeSelected = SUBCATEGORY_ITEM_ALL;
					this.authCode = "";
				}

				// Both the category row and the sub category row are rewritten, so the list shows
				// the reset sub category.
				item = filters.get(QUERY_FILTER_TYPE_SELECTED);
				item.setDescription(typeSelected);
				filters.set(QUERY_FILTER_TYPE_SELECTED, item);
				item = filters.get(QUERY_FILTER_SUB_TYPE_SELECTED);
				item.setDescription(subTypeSelected);
				filters.set(QUERY_FILTER_SUB_TYPE_SELECTED, item);
				break;
			case QUERY_FILTER_SUB_TYPE_SELECTED:
				subTypeSelected = itemSelected;

				item = filters.get(QUERY_FILTER_SUB_TYPE_SELECTED);
				item.setDescription(subTypeSelected);
				filters.set(QUERY_FILTER_SUB_TYPE_SELECTED, item);

				// Only BLSH sub categories carry their own codes. The label's index in arrBLSHItem
				// picks the code at the same index, so the third label gives arrBLSHItemCode[2].
				// When no label matches, the previous code is kept.
				if (typeSelected.equalsIgnoreCase(CATEGORY_ITEM_BLSH)) {
					for (int i = 0; i < arrBLSHItem.length; i++) {
						if (arrBLSHItem[i].equalsIgnoreCase(subTypeSelected)) {
							this.authCode = arrBLSHItemCode[i];
							break;
						}
					}
				}
				break;
			default:
				break;
			}

			adapter.data = filters;
			// Redraws the list with the changed descriptions.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * initial query filter item data
	 */
	private ArrayList<QueryFilter> initQueryFilterData() {

		ArrayList<QueryFilter> data = new ArrayList<QueryFilter>();
		QueryFilter item = new QueryFilter();

		// Needs at least three row titles; otherwise it returns null and builds no rows.
		if (arrQueryFilterItem != null && arrQueryFilterItem.length >= 3) {
			item.setTitle(arrQueryFilterItem[0]);
			item.setDescription(timeSelected);
			item.setItemType(QueryFilter.ItemTypes.FilterTime);
			data.add(item);

			item = new QueryFilter();
			item.setTitle(arrQueryFilterItem[1]);
			item.setDescription(typeSelected);
			item.setItemType(QueryFilter.ItemTypes.FilterType);
			data.add(item);

			item = new QueryFilter();
			item.setTitle(arrQueryFilterItem[2]);
			item.setDescription(subTypeSelected);
			item.setItemType(QueryFilter.ItemTypes.FilterSubType);
			data.add(item);
		} else {
			data = null;
		}

		return data;
	}

	/**
	 * initial days data
	 */
	private void initDays() {
		// Pairs label i with value i, so the value array must be at least as long as the label
		// array. DAYS is static, so each onCreate re-puts the same keys.
		for (int i = 0; i < arrDateRangeItem.length; i++) {
			DAYS.put(arrDateRangeItem[i], arrDateRangeItemValue[i]);
		}
	}

	/**
	 * MarketsTypeName and MarketsTypeID are paired by index. With no ids or no matching name, the
	 * all-markets type id is returned.
	 */
	private int getSelectedMarketsSubTypeID(String typename) {
		// The name at index i selects the id at index i, so both arrays must share order and
		// length.
		if (CustomApplication.MarketsTypeID != null
				&& CustomApplication.MarketsTypeID.length > 0) {
			for (int i = 0; i < CustomApplication.MarketsTypeName.length; i++) {
				if (CustomApplication.MarketsTypeName[i]
						.equalsIgnoreCase(typename)) {
					return CustomApplication.MarketsTypeID[i];
				}
			}
		}

		return XFANewsFragment.ALL_MARKETS_TYPE_ID;
	}

	/**
	 * get all configuration data
	 */
	private void getConfigData() {
		// Category labels are bound by position: 0 is top news, 1 BLSH, 2 markets, 3 early bird
		// and 4 strategy. Reordering the resource array changes which label maps to which type.
		// The first BLSH entry doubles as the "all" sub category label.
		Resources res = getResources();
		try {
			arrQueryFilterItem = res.getStringArray(R.array.query_filter_item);
			arrDateRangeItem = res.getStringArray(R.array.date_range_item);
			arrDateRangeItemValue = res.getIntArray(R.array.date_range_value);
			arrCategoryItem = res.getStringArray(R.array.category_item);
			arrCategoryItem4Visitors = res
					.getStringArray(R.array.category_item_visitors);
			arrBLSHItem = res.getStringArray(R.array.category_blsh_item);
			arrBLSHItemCode = res
					.getStringArray(R.array.category_blsh_item_code);

			CATEGORY_ITEM_TOPNEWS = arrCategoryItem[0];
			CATEGORY_ITEM_BLSH = arrCategoryItem[1];
			CATEGORY_ITEM_MARKETS = arrCategoryItem[2];
			CATEGORY_ITEM_EARLYBIRD = arrCategoryItem[3];
			CATEGORY_ITEM_STRATEGY = arrCategoryItem[4];

			SUBCATEGORY_ITEM_ALL = arrBLSHItem[0];

			// The first time and category entries become the default row values.
			timeSelected = arrDateRangeItem[0];
			typeSelected = arrCategoryItem[0];
			subTypeSelected = arrBLSHItem[0];
		} catch (Exception e) {

		}
	}
}
