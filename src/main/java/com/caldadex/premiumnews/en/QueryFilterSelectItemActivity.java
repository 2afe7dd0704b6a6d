/*
 * Shows the choices for one filter row of QueryFilterActivity and returns the tapped one. The row
 * position in the intent picks the list: date ranges, categories, or sub categories for the info
 * type also passed in. An entry is marked selected when it matches the row's current text,
 * ignoring case. A tap returns RESULT_OK with the chosen name and the same row position, while
 * home returns RESULT_CANCELED. The lists come from QueryFilterActivity's static arrays, which its
 * onCreate fills.
 */
package com.caldadex.premiumnews.en;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.caldadex.premiumnews.adapter.QueryFilterSelectItemAdapter;
import com.caldadex.premiumnews.model.QueryFilterSelectItem;
import com.caldadex.premiumnews.util.ConstParams;

import java.util.ArrayList;

public class QueryFilterSelectItemActivity extends Activity {

	private QueryFilterSelectItemAdapter adapter;

	/**
	 * Starts as the caller's row text and is replaced by the tapped name.
	 */
	private String selectedItem;
	private int selectedNewsType;
	/**
	 * Position of the caller's row, not a position in this list.
	 */
	private int selectedItemPosition;

	@SuppressLint({ "NewApi", "InflateParams" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_queryfilter_selectitem);

		Intent intent = getIntent();
		// This literal key must match the extra name QueryFilterActivity puts.
		selectedNewsType = intent.getIntExtra("QUERY_FILTER_TYPE_SELECTED", 0);
		// Missing extras default to 0, which is the time row.
		selectedItemPosition = intent.getIntExtra(
				QueryFilterActivity.SELECTED_FILTER_TYPE_ITEM_POSITION, 0);
		selectedItem = intent.getStringExtra(QueryFilterActivity.SELECTED_FILTER_TYPE_ITEM);
		String title = intent.getStringExtra("TITLE");

		ActionBar ab = getActionBar();
		ab.setHomeButtonEnabled(true);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(title);

		ListView lvSetQueryFilter = (ListView) findViewById(R.id.lvSetQueryFilter);
		lvSetQueryFilter.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// The list is built once from the intent values.
		adapter = new QueryFilterSelectItemAdapter(this,
				initQueryFilterItemData());
		lvSetQueryFilter.setAdapter(adapter);
		lvSetQueryFilter
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						// The tapped index selects from the same list that initQueryFilterItemData
						// built.
						ArrayList<QueryFilterSelectItem> items = adapter.data;
						selectedItem = items.get(position).getItemName();

						Intent sender = new Intent();
						sender.putExtra("setqueryfilter", "ok");
						sender.putExtra(
								QueryFilterActivity.SELECTED_FILTER_TYPE_ITEM,
								selectedItem);
						// Returns the caller's row position rather than the tapped index, so the
						// caller's onActivityResult updates the right row.
						sender.putExtra(
								QueryFilterActivity.SELECTED_FILTER_TYPE_ITEM_POSITION,
								selectedItemPosition);
						setResult(RESULT_OK, sender);
						finish();
						overridePendingTransition(R.anim.in_from_left,
								R.anim.out_to_right);
					}
				});
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// No items are added, so the home button is the only action handled.
		super.onCreateOptionsMenu(menu);

		return true;
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();

		if (android.R.id.home == id) {
			Intent sender = new Intent();
			sender.putExtra("setqueryfilter", "cancel");
			// The caller keeps its rows as they were.
			setResult(RESULT_CANCELED, sender);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

		}

		return true;
	}

	/**
	 * initial query filter item data
	 */
	private ArrayList<QueryFilterSelectItem> initQueryFilterItemData() {
		ArrayList<QueryFilterSelectItem> data = new ArrayList<QueryFilterSelectItem>();

		// Positions outside the three rows give an empty list.
		switch (selectedItemPosition) {
		case QueryFilterActivity.QUERY_FILTER_TIME_SELECTED: {
			// 时间
			data = initTimeItemData();
			break;
		}
		case QueryFilterActivity.QUERY_FILTER_TYPE_SELECTED: {
			// 类别
			data = initTypeItemData();
			break;
		}
		case QueryFilterActivity.QUERY_FILTER_SUB_TYPE_SELECTED: {
			// 子类别
			data = initSubTypeItemData();
			break;
		}
		default:
			break;
		}

		return data;
	}

	/**
	 * get query filter time item data
	 */
	private ArrayList<QueryFilterSelectItem> initTimeItemData() {
		ArrayList<QueryFilterSelectItem> data = new ArrayList<QueryFilterSelectItem>();

		for (String item : QueryFilterActivity.arrDateRangeItem) {
			QueryFilterSelectItem dataItem = new QueryFilterSelectItem();
			dataItem.setItemName(item);
			// equalsIgnoreCase is called on selectedItem, so the caller's row text must be
			// present.
			dataItem.setIsSelected(selectedItem.equalsIgnoreCase(item));
			data.add(dataItem);
		}

		return data;
	}

	/**
	 * get query filter news type item data
	 */
	private ArrayList<QueryFilterSelectItem> initTypeItemData() {
		ArrayList<QueryFilterSelectItem> data = new ArrayList<QueryFilterSelectItem>();

		String[] arrItems = null;
		// A non-empty user token shows the full category list; otherwise the visitor list is
		// shown.
		if (CustomApplication.userToken.length() > 0) {
			arrItems = QueryFilterActivity.arrCategoryItem;
		} else {
			arrItems = QueryFilterActivity.arrCategoryItem4Visitors;
		}

		for (String item : arrItems) {
			QueryFilterSelectItem dataItem = new QueryFilterSelectItem();
			dataItem.setItemName(item);
			dataItem.setIsSelected(selectedItem.equalsIgnoreCase(item));
			data.add(dataItem);
		}

		return data;
	}

	/**
	 * get query filter news sub type item data
	 */
	private ArrayList<QueryFilterSelectItem> initSubTypeItemData() {
		ArrayList<QueryFilterSelectItem> data = new ArrayList<QueryFilterSelectItem>();

		// selectedNewsType is an info type code, not a row position. BLSH lists its sub types.
		// Early bird, strategy and top news offer only the "all" entry; markets lists market
		// names, or "all" when none are loaded. Any other code gives an empty list.
		switch (selectedNewsType) {
		case ConstParams.INFO_TYPE_BLSH: {
			for (String item : QueryFilterActivity.arrBLSHItem) {
				QueryFilterSelectItem dataItem = new QueryFilterSelectItem();
				dataItem.setItemName(item);
				dataItem.setIsSelected(selectedItem.equalsIgnoreCase(item));
				data.add(dataItem);
			}
			break;
		}
		case ConstParams.INFO_TYPE_TOPNEWS: {
			QueryFilterSelectItem dataItem = new QueryFilterSelectItem();
			dataItem.setItemName(QueryFilterActivity.SUBCATEGORY_ITEM_ALL);
			dataItem.setIsSelected(selectedItem
					.equalsIgnoreCase(QueryFilterActivity.SUBCATEGORY_ITEM_ALL));
			data.add(dataItem);
			break;
		}
		case ConstParams.INFO_TYPE_MARKETS:
			if (CustomApplication.MarketsTypeName != null
					&& CustomApplication.MarketsTypeName.length > 0) {
				// Names keep their array order, which is also the order the caller uses to find
				// the markets id by index.
				for (String typename : CustomApplication.MarketsTypeName) {
					QueryFilterSelectItem dataItem = new QueryFilterSelectItem();
					dataItem.setItemName(typename);
					dataItem.setIsSelected(selectedItem
							.equalsIgnoreCase(typename));
					data.add(dataItem);
				}
			} else {
				QueryFilterSelectItem dataItem = new QueryFilterSelectItem();
				dataItem.setItemName(QueryFilterActivity.SUBCATEGORY_ITEM_ALL);
				dataItem.setIsSelected(selectedItem
						.equalsIgnoreCase(QueryFilterActivity.SUBCATEGORY_ITEM_ALL));
				data.add(dataItem);

			}
			break;
		case ConstParams.INFO_TYPE_STRATEGY: {
			QueryFilterSelectItem dataItem = new QueryFilterSelectItem();
			dataItem.setItemName(QueryFilterActivity.SUBCATEGORY_ITEM_ALL);
			dataItem.setIsSelected(selectedItem
					.equalsIgnoreCase(QueryFilterActivity.SUBCATEGORY_ITEM_ALL));
			data.add(dataItem);
			break;
		}
		case ConstParams.INFO_TYPE_EARLYBIRD: {
			QueryFilterSelectItem dataItem = new QueryFilterSelectItem();
			dataItem.setItemName(QueryFilterActivity.SUBCATEGORY_ITEM_ALL);
			dataItem.setIsSelected(selectedItem
					.equalsIgnoreCase(QueryFilterActivity.SUBCATEGORY_ITEM_ALL));
			data.add(dataItem);
			break;
		}
		default:
			break;
		}

		return data;
	}
}
