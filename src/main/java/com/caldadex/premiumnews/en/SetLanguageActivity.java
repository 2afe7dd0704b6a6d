/*
 * Lets the user pick the app language from the paired arrays held in CustomApplication and applies
 * it only when the OK menu item is pressed. Row clicks change just the pending selectedLanguage
 * and selectedLanguageName, which the adapter reads to draw the tick. On OK, setLanguageConfig
 * saves the choice, switches the resource locale, re-tags the device for push through AddTagTask
 * and rebuilds the server URLs from the newly localized strings. The whole task is then restarted
 * at TabMainActivity. Home and back leave without saving anything.
 */
package com.caldadex.premiumnews.en;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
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
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;
import com.caldadex.premiumnews.util.FriendlyTime;

import java.util.Locale;

public class SetLanguageActivity extends Activity{
	
	/**
	 * Pending choice; it starts as the current language and reaches CustomApplication only when OK
	 * is pressed.
	 */
	public String selectedLanguage;
	public String selectedLanguageName;
	LanguageListAdapter adapter = null;
	/**
	 * Set only in onCreate when notifications are on; setLanguageConfig applies the same test
	 * before starting AddTagTask, which uses this agent.
	 */
	PushAgent mPushAgent;
	String[] arrLanguage = null;
	String[] arrLanguageName = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_profile_language);
		
		// An empty or missing value counts as enabled, so only a stored value other than "true"
		// (compared ignoring case) turns notifications off.
		String notifications = DataStore.Get(this, "notifications");
		if(!TextUtils.isEmpty(notifications) && !notifications.equalsIgnoreCase("true")){
			CustomApplication.Notifications = false;
		}else{
			CustomApplication.Notifications = true;
			mPushAgent = PushAgent.getInstance(this);
			mPushAgent.onAppStart();
			mPushAgent.enable();
		}
		
        final ActionBar actionBar = this.getActionBar();
        actionBar.setHomeButtonEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(R.string.profile_language_setting);
		final ListView lv = (ListView)findViewById(R.id.list_view);
		selectedLanguage = CustomApplication.Current_Language;
		selectedLanguageName = CustomApplication.Current_LanguageName;
		// arrLanguage holds codes and arrLanguageName the display names at the same index; the
		// click listener and the adapter both rely on that pairing.
		arrLanguage = CustomApplication.ArrayLanguage;
		arrLanguageName = CustomApplication.ArrayLanguageName;
		adapter = new LanguageListAdapter(this);
		lv.setAdapter(adapter);
		lv.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Only the pending choice changes; the redraw moves the tick to the clicked row.
				selectedLanguage = arrLanguage[position];
				selectedLanguageName = arrLanguageName[position];
				adapter.notifyDataSetChanged();
			}
		});
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Item id 2 is what onOptionsItemSelected matches to apply the choice.
		MenuItem ok = menu.add(Menu.NONE, 2 , Menu.NONE, this.getString(R.string.Setting_fontsize_btn_ok));
		ok.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemid = item.getItemId();
		if (android.R.id.home == itemid) {
			Intent intent = new Intent();
			intent.putExtra("setlanguage", "cancel");
			// Cancelling leaves CustomApplication and the stored values untouched.
			setResult(Activity.RESULT_CANCELED, intent);
			finish();
			overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
		}else if(2 == itemid){
			// If any step throws, the exception is ignored and the activity stays open without
			// restarting.
			try {
				// The visitor name is read after the locale switch, so a guest's name is replaced
				// with the string from the new language's resources.
				setLanguageConfig();
				if(CustomApplication.userid.equalsIgnoreCase(getString(R.string.profile_Account_Visitors_ID)))
					CustomApplication.userName = getString(R.string.profile_Account_Visitors_Name);
				restartTabMain();
			} catch (Exception e) {
				
			}
		}
		return true;
	}

	
	private void restartTabMain(){
		Intent intent = new Intent(SetLanguageActivity.this,TabMainActivity.class);
		// Clearing the task discards every existing activity, so each one is recreated and loads
		// its resources in the new locale.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
	
	private void setProfile(){
		DataStore.Insert(this, "userid", CustomApplication.userid);
		DataStore.Insert(this, "userName", CustomApplication.userName);
		DataStore.Insert(this, "userToken", CustomApplication.userToken);
		DataStore.Insert(this, "userPassword", CustomApplication.userPassword);
		DataStore.Insert(this, "userLoginTime", FriendlyTime.GetDate());
		DataStore.Insert(this, "language", CustomApplication.Current_Language);
		DataStore.Insert(this, "languageName", CustomApplication.Current_LanguageName);
	}

	private void setLanguageConfig(){
		// Saved to DataStore under "language" and "languageName" before the locale is applied.
		CustomApplication.Current_Language = selectedLanguage;
		CustomApplication.Current_LanguageName = selectedLanguageName;
		DataStore.Insert(this, "language", CustomApplication.Current_Language);
		DataStore.Insert(this, "languageName", CustomApplication.Current_LanguageName);
		// The process default locale is set to "zh" for every choice; only the resources
		// configuration below follows the selected code.
		Locale myLocale = new Locale("zh");
		Locale.setDefault(myLocale);
		Configuration config = getResources().getConfiguration();
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// Codes map as "sc" to simplified Chinese and "tc" to traditional Chinese, while "en" or
		// any other code gives English.
		switch(CustomApplication.Current_Language){
		case "sc":
			config.locale = Locale.SIMPLIFIED_CHINESE;
			break;
		case "tc":
			config.locale = Locale.TRADITIONAL_CHINESE;
			break;
		case "en":
			config.locale = Locale.ENGLISH;
			break;
		default:
			config.locale = Locale.ENGLISH;
			break;
		}
		// Must run before setInterfaceUrlData so that getString there returns the strings for the
		// new locale.
		getResources().updateConfiguration(config, dm);

		try {
			String tagName = "";
			// The push tag uses the same code mapping, e.g. "tc" gives "ZHTC" and an unknown code
			// gives "EN".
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
		    String notifications = DataStore.Get(this, "notifications");
			// Same test as onCreate, so the task starts only when mPushAgent was created there.
			if(TextUtils.isEmpty(notifications) || notifications.equalsIgnoreCase("true")){
				new AddTagTask(tagName).execute();
				Log.d("AddTagTask","OK");
			}else{
				 Log.d("AddTagTask","false");
			}
		} catch (Exception e) {
			Log.d("AddTagTask", "Error,"+e.getMessage());
		}
		setInterfaceUrlData();
	}
	
	/**
	 * Rebuilds the shared ConstParams URLs by joining a web-root string with a path string;
	 * because both are resources, the results follow the locale applied just before.
	 */
	private void setInterfaceUrlData() {
		String premiumNewsWebRoot = this.getString(R.string.PremiumNews_Url_WebRoot);
		String xfaWebRoot = this.getString(R.string.XFA_WebRoot);
		ConstParams.UserUrl = premiumNewsWebRoot + this.getString(R.string.PremiumNews_Url_Account);
		ConstParams.UrlRegister = premiumNewsWebRoot + this.getString(R.string.PremiumNews_Url_Account);
		ConstParams.UrlChangePassword = premiumNewsWebRoot + this.getString(R.string.PremiumNews_Url_Account);
		ConstParams.PanZhongInfoUrl = premiumNewsWebRoot + this.getString(R.string.PremiumNews_Url_BLSH);
		ConstParams.ZZDJCInfoUrl = premiumNewsWebRoot + this.getString(R.string.PremiumNews_Url_Earlybire);
		ConstParams.XFATypeUrl = xfaWebRoot + this.getString(R.string.XFA_TypeUrl);
		ConstParams.XFANewsUrl = xfaWebRoot + this.getString(R.string.XFA_NewsUrl);
		ConstParams.AccountUrl = xfaWebRoot + this.getString(R.string.XFA_Member_AccountUrl);
	}
	
	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/** OnClick */
	public void onClick(View v) {
		// Ends with RESULT_OK and no extras, unlike the home button, which returns "cancel".
		setResult(Activity.RESULT_OK);
		finish();
	}
	
	/**
	 * Rows come from arrLanguageName, and the tick is drawn on every row whose name equals
	 * selectedLanguageName, so matching is by name rather than by position.
	 */
	public class LanguageListAdapter extends BaseAdapter{
		private Context context;
		
		public LanguageListAdapter(Context context){
			this.context = context;
		}

		@Override
		public int getCount() {
			return arrLanguageName.length;
		}

		@Override
		public Object getItem(int position) {
			return arrLanguageName[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView == null){
				viewHolder = new ViewHolder();
				convertView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.language_item, null);
				viewHolder.textViewLanguage = (TextView)convertView.findViewById(R.id.txtLanguage);
				viewHolder.imageViewTick = (ImageView)convertView.findViewById(R.id.image_language_tick);
				convertView.setTag(viewHolder);
			}else{
				// Recycled rows keep their holder in the view tag, which avoids another
				// findViewById.
				viewHolder = (ViewHolder)convertView.getTag();
			}
			// Both branches set the tick's visibility, so a recycled row never keeps a stale tick.
			if (arrLanguageName[position].equals(selectedLanguageName)){
				viewHolder.textViewLanguage.setSelected(true);
				viewHolder.imageViewTick.setImageResource(R.drawable.profile_fontsize_tick);
				viewHolder.imageViewTick.setVisibility(View.VISIBLE);
			}else{
				viewHolder.textViewLanguage.setSelected(false);
				viewHolder.imageViewTick.setVisibility(View.GONE);
			}
			viewHolder.textViewLanguage.setText(arrLanguageName[position]);
			return convertView;
		}
		
		class ViewHolder{
			TextView textViewLanguage;
			ImageView imageViewTick;
		}
		
	}
	
	/**
	 * Replaces the device's push tags with the comma-separated list it is given, working off the
	 * main thread.
	 */
	class AddTagTask extends AsyncTask<Void, Void, String> {

		String tagString;
		String[] tags;

		public AddTagTask(String tagString) {
			this.tagString = tagString;
			// A single tag such as "EN" splits into a one-element array.
			this.tags = tagString.split(",");
		}

		@Override
		protected String doInBackground(Void... params) {
			try {
				// Resetting before adding leaves only the new language tag, so the previous
				// language's tag no longer applies.
				mPushAgent.getTagManager().reset();
				TagManager.Result result = mPushAgent.getTagManager().add(tags);
				Log.d("AddTagTask", result.toString());
				// The result text is only logged and onPostExecute ignores it; any exception
				// yields "Fail".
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
