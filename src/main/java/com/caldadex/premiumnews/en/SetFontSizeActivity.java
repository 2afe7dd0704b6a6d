/*
 * Shows five font-size choices, each label drawn in its own size, with a tick beside the one that
 * matches selectedItem. The choice is held as label text: it starts from the SelectedItem extra
 * and changes on each tap. On OK it is matched back to its index to set the three font-size fields
 * of CustomApplication and save them through DataStore, and the activity finishes with RESULT_OK.
 * Up/home finishes with RESULT_CANCELED and saves nothing.
 */
package com.caldadex.premiumnews.en;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;

/**
 * Lets the user pick the article font size. Tapping a row only moves the tick; the choice is
 * stored when the OK menu item is tapped.
 */
public class SetFontSizeActivity extends Activity {

	/**
	 * The four arrays are parallel, indexed by list position: labels[i] names the size, sizesSp[i]
	 * sizes the preview text, and sizes[i] and heights[i] are the values stored on OK. A new size
	 * must go into all four at the same index.
	 */
	private final int[] labels = { R.string.Setting_fontsize_small, R.string.Setting_fontsize_medium,
			R.string.Setting_fontsize_large, R.string.Setting_fontsize_larger, R.string.Setting_fontsize_largest };
	private final int[] sizesSp = { R.dimen.Setting_fontsize_small_size_sp, R.dimen.Setting_fontsize_medium_size_sp,
			R.dimen.Setting_fontsize_large_size_sp, R.dimen.Setting_fontsize_larger_size_sp,
			R.dimen.Setting_fontsize_largest_size_sp };
	private final int[] sizes = { R.dimen.Setting_fontsize_small_size, R.dimen.Setting_fontsize_medium_size,
			R.dimen.Setting_fontsize_large_size, R.dimen.Setting_fontsize_larger_size,
			R.dimen.Setting_fontsize_largest_size };
	private final int[] heights = { R.dimen.Setting_fontsize_small_height, R.dimen.Setting_fontsize_medium_height,
			R.dimen.Setting_fontsize_large_height, R.dimen.Setting_fontsize_larger_height,
			R.dimen.Setting_fontsize_largest_height };

	/**
	 * The chosen label as text, not as an index; it is null when the intent has no SelectedItem
	 * extra, and then no row shows a tick.
	 */
	private String selectedItem;
	private FontSizeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_fontsize);

		final ActionBar actionBar = getActionBar();
		actionBar.setHomeButtonEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.Setting_fontsize_choose_size);

		selectedItem = getIntent().getStringExtra("SelectedItem");
		ListView lv = (ListView) findViewById(R.id.list_view);
		adapter = new FontSizeListAdapter(this);
		lv.setAdapter(adapter);
		// Single choice mode is set, but the tick itself is drawn by the adapter from
		// selectedItem.
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// This code adds no header or footer to the list, so the position indexes labels
				// directly.
				selectedItem = getString(labels[position]);
				// Redraws every row so that the old tick goes and the new one appears.
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 2 is what onOptionsItemSelected treats as OK.
		MenuItem ok = menu.add(Menu.NONE, 2, Menu.NONE, getString(R.string.Setting_fontsize_btn_ok));
		ok.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (android.R.id.home == itemid) {
			setResult(Activity.RESULT_CANCELED, new Intent().putExtra("setfontsize", "cancel"));
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		} else if (2 == itemid) {
			// Looks for the label equal to the chosen text; if none matches, for example when
			// selectedItem is null, nothing is stored, yet the activity still ends with RESULT_OK.
			for (int i = 0; i < labels.length; i++) {
				if (getString(labels[i]).equals(selectedItem)) {
					CustomApplication.SETTING_FONT_SIZE_SELECTED = selectedItem;
					// The same index i picks the size and height that go with the chosen label.
					CustomApplication.SETTING_FONT_SIZE = getString(sizes[i]);
					CustomApplication.SETTING_FONT_SIZE_HEIGHT = getString(heights[i]);
					// Saved through DataStore so the choice outlasts this process; the
					// CustomApplication fields hold it for the current run.
					DataStore.Insert(this, ConstParams.SETTING_FONT_SIZE_SELECTED,
							CustomApplication.SETTING_FONT_SIZE_SELECTED);
					DataStore.Insert(this, ConstParams.SETTING_FONT_SIZE, CustomApplication.SETTING_FONT_SIZE);
					DataStore.Insert(this, ConstParams.SETTING_FONT_SIZE_HEIGHT,
							CustomApplication.SETTING_FONT_SIZE_HEIGHT);
				}
			}
			// The setfontsize extra is ok here and cancel on up/home, so the caller can tell the
			// two apart from the returned data as well as from the result code.
			setResult(Activity.RESULT_OK, new Intent().putExtra("setfontsize", "ok"));
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		return true;
	}

	public class FontSizeListAdapter extends BaseAdapter {
		private Context context;

		public FontSizeListAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			// The row count follows the labels array.
			return labels.length;
		}

		@Override
		public Object getItem(int position) {
			return getString(labels[position]);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Only a new row is inflated and has its views looked up; a recycled row reuses the
			// holder stored in its tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.fontsize_item, null);
				viewHolder.textView = (TextView) convertView.findViewById(R.id.text_fontsize);
				viewHolder.imageViewTick = (ImageView) convertView.findViewById(R.id.image_fontsize_tick);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			String label = getString(labels[position]);
			viewHolder.textView.setText(label);
			// Each size is shown in its own size.
			viewHolder.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(sizesSp[position]));
			// Rows are recycled, so both branches must set the selected state and the tick; a row
			// that skipped this could keep a tick from the label it showed before.
			if (label.equals(selectedItem)) {
				viewHolder.textView.setSelected(true);
				viewHolder.imageViewTick.setImageResource(R.drawable.profile_fontsize_tick);
				viewHolder.imageViewTick.setVisibility(View.VISIBLE);
			} else {
				viewHolder.textView.setSelected(false);
				viewHolder.imageViewTick.setVisibility(View.GONE);
			}
			return convertView;
		}

		class ViewHolder {
			TextView textView;
			ImageView imageViewTick;
		}
	}
}
