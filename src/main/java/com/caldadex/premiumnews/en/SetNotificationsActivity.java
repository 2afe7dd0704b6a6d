/*
 * Shows a two-row on/off list for push notifications and applies the choice as soon as a row is
 * tapped. A tap updates CustomApplication.Notifications, stores "true" or "false" under
 * "notifications" in DataStore, and enables or disables the PushAgent. When enabling, it also
 * re-tags the device with the current language through AddTagTask. It then returns RESULT_OK with
 * "setnotifications" set to "ok" and closes; home returns RESULT_CANCELED with "cancel".
 */
package com.caldadex.premiumnews.en;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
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

import com.umeng.message.PushAgent;
import com.umeng.message.tag.TagManager;
import com.caldadex.premiumnews.util.DataStore;

import java.util.ArrayList;
import java.util.List;

public class SetNotificationsActivity extends Activity{

	/**
	 * Text of the ticked row; the adapter compares each row's text to it, so it must hold one of
	 * the strings from getListData.
	 */
	private String defaultItem;
	private PushAgent mPushAgent;
	NotificationsListAdapter adapter = null;
	private List<String> listData = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_notifications);
		// Created unconditionally here, so AddTagTask can use it whatever the stored setting is.
		mPushAgent = PushAgent.getInstance(this);
        final ActionBar actionBar = this.getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(R.string.profile_notifications_setting);
		final ListView lv = (ListView)findViewById(R.id.list_view);
		listData = getListData();
		adapter = new NotificationsListAdapter(this);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Seeds the tick from the flag loaded elsewhere, e.g. false puts the tick on the off row.
		defaultItem = CustomApplication.Notifications ? getString(R.string.profile_notifications_setting_on) : getString(R.string.profile_notifications_setting_off);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				defaultItem = listData.get(position);
				// Position 0 is the on row because getListData adds on first and off second.
				if(position==0){
					CustomApplication.Notifications = true;
					DataStore.Insert(SetNotificationsActivity.this, "notifications", "true");
					String tagName = "";
					// Same code-to-tag mapping as in SetLanguageActivity: "sc" gives "ZHSC", "tc"
					// gives "ZHTC", and anything else gives "EN".
					switch(CustomApplication.Current_Language){
					case "sc":
						tagName = "ZHSC";
						break;
					case "tc":
						tagName = "ZHTC";
						break;
					case "en":
						tagName = "EN";
						break;
					default:
						tagName = "EN";
						break;
					}
					// The isEnabled check means enable is called only when the agent is off, and
					// disable below only when it is on.
					if (!mPushAgent.isEnabled()) {
		        		mPushAgent.enable();
		        	}
		        	// Runs in the background and may still be working after the finish call below.
		        	new AddTagTask(tagName).execute();
		        	
				}else{
					if (mPushAgent.isEnabled()) {
	        			  mPushAgent.disable();
	        		}
	        	  CustomApplication.Notifications = false;
	        	  DataStore.Insert(SetNotificationsActivity.this, "notifications", "false");
				}
				// Redraws the tick, although the activity finishes right after.
				adapter.notifyDataSetChanged();
				Intent intent = new Intent();
				intent.putExtra("setnotifications", "ok");
				setResult(Activity.RESULT_OK, intent);
				finish();
				overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (android.R.id.home == itemid) {
			Intent intent = new Intent();
			intent.putExtra("setnotifications", "cancel");
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}
		return true;
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/** OnClick */
	public void onClick(View v) {
		// Returns RESULT_OK without the "setnotifications" extra that a row tap adds.
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * The order sets the meaning: the click listener treats index 0 as on and index 1 as off.
	 */
	private List<String> getListData(){
		List<String> arrNotifications = new ArrayList<String>();
		arrNotifications.add(getString(R.string.profile_notifications_setting_on));
		arrNotifications.add(getString(R.string.profile_notifications_setting_off));
		return arrNotifications;
	}
	
	public class NotificationsListAdapter extends BaseAdapter{
		private Context context;

		public NotificationsListAdapter(Context context){
			this.context = context;
		}
		
		@Override
		public int getCount() {
			return listData.size();
		}

		@Override
		public Object getItem(int position) {
			return listData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// Holds either the newly inflated row or the recycled convertView, and is what gets
			// returned.
			View view = null;
			if(convertView == null){
				viewHolder = new ViewHolder();
				view = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.notifications_item, null);
				viewHolder.textView = (TextView)view.findViewById(R.id.text_switch);
				viewHolder.imageViewTick = (ImageView)view.findViewById(R.id.image_switch_tick);
				view.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder)convertView.getTag();
				view = convertView;
			}
			// Setting visibility in both branches clears ticks left on recycled rows.
			if (listData.get(position).equals(defaultItem)){
				viewHolder.textView.setSelected(true);
				viewHolder.imageViewTick.setImageResource(R.drawable.profile_fontsize_tick);
				viewHolder.imageViewTick.setVisibility(View.VISIBLE);
			}else{
				viewHolder.textView.setSelected(false);
				viewHolder.imageViewTick.setVisibility(View.GONE);
			}
			String text = listData.get(position);
			viewHolder.textView.setText(text);
			return view;
		}
		
		public void setDefaultSize(String defaultSize){
		}
		
		class ViewHolder{
			TextView textView;
			ImageView imageViewTick;
		}
		
	}
	
	/**
	 * As in SetLanguageActivity, it resets and then adds, so only the current language tag
	 * remains; the result is logged and otherwise ignored, with "Fail" returned on an exception.
	 */
	class AddTagTask extends AsyncTask<Void, Void, String> {

		String tagString;
		String[] tags;

		public AddTagTask(String tagString) {
			this.tagString = tagString;
			this.tags = tagString.split(",");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				mPushAgent.getTagManager().reset();
				TagManager.Result result = mPushAgent.getTagManager().add(tags);
				Log.d("AddTagTask", result.toString());
				return result.toString();
			} catch (Exception e) {
				e.printStackTrace();
				return "Fail";
			}
		}

		protected void onPostExecute(String result) {

		}
	}
	
}
