/*
 * Shows a profile screen as pages of a tabbed pager, one page per entry in the tab name argument,
 * each holding a list of profile rows built by InitProfileData from static fields on
 * CustomApplication. Before a page's list is built, initProfile fills empty static fields from
 * DataStore and clears the in-memory token when the saved login time is missing or expired;
 * setProfile writes the fields back with a fresh login time. Row clicks open other screens by
 * action string, and onActivityResult or a later visible hint rebuilds the list. The shared
 * profileAdapter field, set when a page is created, must exist before any refresh runs.
 */
package com.caldadex.premiumnews.en;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.shizhefei.view.indicator.IndicatorViewPager;
import com.shizhefei.view.indicator.ScrollIndicatorView;
import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;
import com.caldadex.premiumnews.adapter.News_list_Adapter;
import com.caldadex.premiumnews.adapter.Profile_Adapter;
import com.caldadex.premiumnews.model.ProfileList;
import com.caldadex.premiumnews.update.UpdateManager;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;
import com.caldadex.premiumnews.util.FriendlyTime;
import com.caldadex.premiumnews.view.BaseFragment4Profile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MainProfileFragment extends BaseFragment4Profile {
	public static final String INFO_TYPES = "info_types";
	public static final int INFO_TYPE_ZAOZHIDAO = 0;
	public static final int INFO_TYPE_PANZHONG = 1;
	public static final int INFO_TYPE_JUECE = 2;
	private int INFO_TYPE = INFO_TYPE_PANZHONG;

	public static final String INTENT_STRING_TABNAME = "intent_String_tabname";
	public static final String INTENT_INT_INDEX = "intent_int_index";
	public static final String TAB_NAMES = "tab_names";

	private IndicatorViewPager indicatorViewPager;
	private LayoutInflater inflate;
	private String tabName;
	private int index;
	private String[] tabNames;
	private Profile_Adapter profileAdapter;
	private Map<Integer, News_list_Adapter> adapters = new HashMap<Integer, News_list_Adapter>();

	int sectionnum = 1;
	/**
	 * Label shown on the font size row and sent to the font size screen as "SelectedItem";
	 * onCreateView sets it to the medium label and InitProfileData changes it only when the stored
	 * size matches one of the five size resources.
	 */
	String selectedFontsizeItem="";

	/**
	 * Stays false until the first visible hint, so that first call only sets it and refreshes
	 * happen on later visible hints.
	 */
	private Boolean hadView = false;
	@Override
	protected void onCreateView(Bundle savedInstanceState) {
		super.onCreateView(savedInstanceState);
		setContentView(R.layout.fragment_tabmain);
		Resources res = getResources();

		// The fragment must be created with arguments, because a null bundle throws at the next
		// line.
		Bundle arguments = getArguments();
		tabName = arguments.getString(INTENT_STRING_TABNAME);
		index = arguments.getInt(INTENT_INT_INDEX);
		tabNames = arguments.getStringArray(TAB_NAMES);
		// A missing key makes getInt return 0, replacing the default of INFO_TYPE_PANZHONG (1)
		// with INFO_TYPE_ZAOZHIDAO.
		INFO_TYPE = arguments.getInt(INFO_TYPES);
		selectedFontsizeItem =getString(R.string.Setting_fontsize_medium);

		ViewPager viewPager = (ViewPager) findViewById(R.id.fragment_tabmain_viewPager);
		ScrollIndicatorView indicator = (ScrollIndicatorView) findViewById(R.id.fragment_tabmain_indicator);
		// The selected tab is marked by a red slide bar, built with 5 as its size argument.
		indicator.setScrollBar(new ColorBar(getApplicationContext(), Color.RED,
				5));

		// Both sizes are 16, so only the text colour changes between the selected and unselected
		// tabs.
		float selectSize = 16, unSelectSize = 16;
		int selectColor = res
				.getColor(R.color.tab_top_text_2), unSelectColor = res
				.getColor(R.color.tab_top_text_1);
		indicator.setOnTransitionListener(new OnTransitionTextListener(
				selectSize, unSelectSize, selectColor, unSelectColor));
		// Keeps up to six pages on each side of the current one alive, so swiping back does not
		// inflate them again.
		viewPager.setOffscreenPageLimit(6);
		indicatorViewPager = new IndicatorViewPager(indicator, viewPager);

		inflate = LayoutInflater.from(getApplicationContext());
		// adapter is the field initialised below; instance initialisers run before this method, so
		// it is already set here.
		indicatorViewPager.setAdapter(adapter);
		// Hides the tab strip for zero or one tab name; a null array leaves the strip visible
		// while getCount returns 0.
		if (tabNames != null && tabNames.length <= 1) {
			indicator.setVisibility(View.GONE);
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		Log.d("MainProfileFragment", "hasView-" + hadView);
		if (this.getUserVisibleHint()) {
			Log.d("MainProfileFragment", "view-visable");
			// Refreshing here needs profileAdapter, which is set only once getViewForPage has
			// built a page.
			if (hadView) {
				// Saves the current static fields and stamps a new login time before the list is
				// rebuilt from them.
				setProfile();
				profileAdapter.data = InitProfileData();
				profileAdapter.notifyDataSetChanged();
			}
			hadView = true;
		} else {
			Log.d("MainProfileFragment", "view-invisable");

		}
	}

	/**
	 * Gives one tab and one page for each tab name, and every page shows the same profile list.
	 */
	private IndicatorViewPager.IndicatorPagerAdapter adapter = new IndicatorViewPager.IndicatorViewPagerAdapter() {

		@Override
		public int getCount() {
			return tabNames != null ? tabNames.length : 0;
		}

		@Override
		public View getViewForTab(int position, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.tab_top, container,
						false);
			}
			TextView textView = (TextView) convertView;
			// Called with positions from 0 to getCount() - 1, so tabNames is non-null here.
			textView.setText(tabNames[position]);
			return convertView;
		}

		@Override
		public View getViewForPage(int position, View convertView,
				ViewGroup container) {
			if (convertView == null) {
				convertView = inflate.inflate(R.layout.activity_profile,
						container, false);
			}
			// Runs before InitProfileData so the rows see the restored fields and a token already
			// cleared for expiry.
			initProfile();

			ListView listView = (ListView) convertView
					.findViewById(R.id.listViewProfile);
			listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

			// Each new page replaces this shared adapter, so clicks and refreshes always use the
			// list of the page created last.
			profileAdapter = new Profile_Adapter(getActivity(),
					convertView
							.getContext(),
					InitProfileData());
			listView.setAdapter(profileAdapter);
			SetListViewItemClick(listView);
			return convertView;
		}
	};

	private void initProfile() {


		// A stored value is loaded only when the in-memory field is the empty string, so a value
		// already held in memory wins over DataStore.
		if (CustomApplication.userid.equals(""))
			CustomApplication.userid = DataStore.Get(getActivity(), "userid");

		if (CustomApplication.userToken.equals(""))
			CustomApplication.userToken = DataStore.Get(getActivity(),
					"userToken");

		if (CustomApplication.userName.equals(""))
			CustomApplication.userName = DataStore.Get(getActivity(),
					"userName");

		if (CustomApplication.userExpiredTime.equals(""))
			CustomApplication.userExpiredTime = DataStore.Get(getActivity(),
					"userExpiredTime");
		// The login time is read from DataStore on every call, never from memory.
		String userLoginTime = DataStore.Get(getActivity(), "userLoginTime");
		// Missing or expired login time clears only the in-memory token; the stored token stays.
		// An empty token later gives the Login title and blocks the change password row.
		if (userLoginTime.equals(""))
			CustomApplication.userToken = "";
		else {
			if (FriendlyTime.IsExpiredTime(getActivity(), userLoginTime)) {
				Log.d("IsExpiredTime", userLoginTime);
				CustomApplication.userToken = "";
			}
		}
		Log.d("IsExpiredTime", userLoginTime);
		// The three font settings follow the same rule: load from DataStore only when the field is
		// empty.
		if (CustomApplication.SETTING_FONT_SIZE_SELECTED.equals(""))
			CustomApplication.SETTING_FONT_SIZE_SELECTED = DataStore.Get(
					getActivity(), ConstParams.SETTING_FONT_SIZE_SELECTED);
		if (CustomApplication.SETTING_FONT_SIZE.equals(""))
			CustomApplication.SETTING_FONT_SIZE = DataStore.Get(getActivity(),
					ConstParams.SETTING_FONT_SIZE);
		if (CustomApplication.SETTING_FONT_SIZE_HEIGHT.equals(""))
			CustomApplication.SETTING_FONT_SIZE_HEIGHT = DataStore.Get(
					getActivity(), ConstParams.SETTING_FONT_SIZE_HEIGHT);

	}

	/**
	 * Writes every profile field and font setting to DataStore, including the password, and stores
	 * FriendlyTime.GetDate() as the login time that initProfile later checks with IsExpiredTime.
	 */
	private void setProfile(){

		DataStore.Insert(getActivity(), "userid", CustomApplication.userid);
		DataStore.Insert(getActivity(), "userToken",
				CustomApplication.userToken);
		DataStore.Insert(getActivity(), "userPassword",
				CustomApplication.userPassword);
		DataStore.Insert(getActivity(), "userExpiredTime",
				CustomApplication.userExpiredTime);
		DataStore.Insert(getActivity(), "userName", CustomApplication.userName);
		DataStore.Insert(getActivity(), "userLoginTime",
				FriendlyTime.GetDate());
		Log.d("setProfile", FriendlyTime.GetDate());

		DataStore.Insert(getActivity(), ConstParams.SETTING_FONT_SIZE_SELECTED,
				CustomApplication.SETTING_FONT_SIZE_SELECTED);
		DataStore.Insert(getActivity(), ConstParams.SETTING_FONT_SIZE,
				CustomApplication.SETTING_FONT_SIZE);

		DataStore.Insert(getActivity(), ConstParams.SETTING_FONT_SIZE_HEIGHT,
				CustomApplication.SETTING_FONT_SIZE_HEIGHT);

	}
	/**
	 * Saves the current userid but empties the stored token, password, login time, expiry and
	 * name, then clears all five fields in memory, userid included. The empty login time makes the
	 * next initProfile clear the token as well.
	 */
	private void LogoutProfile() {

		DataStore.Insert(getActivity(), "userid", CustomApplication.userid);
		DataStore.Insert(getActivity(), "userToken", "");
		DataStore.Insert(getActivity(), "userPassword", "");

		DataStore.Insert(getActivity(), "userLoginTime","");

		DataStore.Insert(getActivity(), "userExpiredTime", "");
		DataStore.Insert(getActivity(), "userName", "");

		CustomApplication.userPassword = "";
		CustomApplication.userToken = "";
		CustomApplication.userExpiredTime = "";
		CustomApplication.userName = "";
		CustomApplication.userid = "";


		Log.d("LogoutProfile", FriendlyTime.GetDate());

	}

	/**
	 * Builds a new list on each call in this order: header, account, header, change password,
	 * expiry, header, notifications, language, font size, about, header, login or logout, which is
	 * 12 entries. The click listener looks rows up by this position, and the one Header object is
	 * added four times.
	 */
	private ArrayList<ProfileList> InitProfileData() {
		ArrayList<ProfileList> Profiles = new ArrayList<ProfileList>();
		ProfileList Header = new ProfileList();
		Header.SetIsGroupHeader(true);
		Header.SetIsEnable(false);
		Profiles.add(Header);

		// 显示账户名称
		ProfileList Account = new ProfileList();
		Account.setIcon(R.drawable.profile_account);
		Account.setUsername(CustomApplication.userName);
		Account.setUserID(getString(R.string.profile_Account)
				+ CustomApplication.userid);
		// Account and expiry rows are built with enable set to false, while the action rows set it
		// to true.
		Account.SetIsEnable(false);
		Account.setItemType(ProfileList.ItemTypes.Profile);

		Profiles.add(Account);
		Profiles.add(Header);
		// 进行注册服务（未加入列表）
		ProfileList register = new ProfileList();
		register.setIcon(R.drawable.profile_register);
		register.setTitle(getString(R.string.profile_Account_Register));

		register.SetIsEnable(true);
		register.setItemType(ProfileList.ItemTypes.Register);

		ProfileList changePwd = new ProfileList();
		changePwd.setIcon(R.drawable.profile_changepassword);
		changePwd.setTitle(getString(R.string.profile_ChangePassword));

		changePwd.SetIsEnable(true);
		changePwd.setItemType(ProfileList.ItemTypes.ChangePwd);

		Profiles.add(changePwd);

		ProfileList validateTime = new ProfileList();
		validateTime.setIcon(R.drawable.profile_validatetime);
		validateTime.setTitle(getString(R.string.profile_Account_ExpiredTime));
		validateTime.setDescription(CustomApplication.userExpiredTime);
		validateTime.SetIsEnable(false);
		validateTime.setItemType(ProfileList.ItemTypes.ValidateTime);
		Profiles.add(validateTime);
		Profiles.add(Header);

		// 显示账户设置
		ProfileList notification = new ProfileList();
		notification.setIcon(R.drawable.profile_notifications);
		notification.setTitle(getString(R.string.profile_notifications));
		// The on or off text comes from the Notifications flag as it stands when the list is
		// built, so the row changes only after a rebuild.
		if (CustomApplication.Notifications)
			notification
					.setDescription(getString(R.string.profile_notifications_setting_on));
		else
			notification
					.setDescription(getString(R.string.profile_notifications_setting_off));
		notification.SetIsEnable(true);
		notification.setItemType(ProfileList.ItemTypes.Notifications);
		Profiles.add(notification);

		// 显示账户设置
		ProfileList global = new ProfileList();
		global.setIcon(R.drawable.profile_global);
		global.setTitle(getString(R.string.profile_language));
		global.SetIsEnable(true);
		global.setItemType(ProfileList.ItemTypes.SetLanguage);
		Profiles.add(global);

		// 显示账户设置
		ProfileList setFontSize = new ProfileList();
		setFontSize.setIcon(R.drawable.profile_fontsize);
		setFontSize.setTitle(getString(R.string.profile_ChooseFontSize));

		String selectedFontsizeValue = CustomApplication.SETTING_FONT_SIZE;

		// Compares case-insensitively with the text of the five size resources. With no match,
		// selectedFontsizeItem keeps its previous value, initially the medium label from
		// onCreateView.
		if (selectedFontsizeValue
				.equalsIgnoreCase(getString(R.dimen.Setting_fontsize_small_size)))
			selectedFontsizeItem = getString(R.string.Setting_fontsize_small);
		else if (selectedFontsizeValue
				.equalsIgnoreCase(getString(R.dimen.Setting_fontsize_medium_size)))
			selectedFontsizeItem = getString(R.string.Setting_fontsize_medium);
		else if (selectedFontsizeValue
				.equalsIgnoreCase(getString(R.dimen.Setting_fontsize_large_size)))
			selectedFontsizeItem = getString(R.string.Setting_fontsize_large);
		else if (selectedFontsizeValue
				.equalsIgnoreCase(getString(R.dimen.Setting_fontsize_larger_size)))
			selectedFontsizeItem = getString(R.string.Setting_fontsize_larger);
		else if (selectedFontsizeValue
				.equalsIgnoreCase(getString(R.dimen.Setting_fontsize_largest_size)))
			selectedFontsizeItem = getString(R.string.Setting_fontsize_largest);

		setFontSize.setDescription(selectedFontsizeItem);
		setFontSize.SetIsEnable(true);
		setFontSize.setItemType(ProfileList.ItemTypes.SetFontSize);
		Profiles.add(setFontSize);

		// 显示账户设置
		ProfileList version = new ProfileList();
		version.setIcon(R.drawable.profile_about);
		version.setTitle(getString(R.string.profile_about));
		version.SetIsEnable(true);
		// Empty when the version lookup fails, as getVersion returns "" on any exception.
		version.setDescription(getVersion());
		version.setItemType(ProfileList.ItemTypes.Infomation);
		Profiles.add(version);

		Profiles.add(Header);

		// 注销服务
		ProfileList logout = new ProfileList();
		logout.setIcon(R.drawable.profile_signout);
		// The title follows the token, but both titles share the LogOut type, so a click on either
		// runs the logout path.
		if (CustomApplication.userToken.equalsIgnoreCase(""))
			logout.setTitle(getString(R.string.profile_Login));
		else
			logout.setTitle(getString(R.string.profile_Logout));
		logout.SetIsEnable(true);
		logout.setItemType(ProfileList.ItemTypes.LogOut);
		Profiles.add(logout);
		return Profiles;
	}

	/**
	 * Returns the version label, a space and the package versionName, for example a label
	 * "Version" with versionName "2.1" gives "Version 2.1"; any exception gives "".
	 */
	private String getVersion() {
		String versionName = "";
		try {
			// 获取packagemanager的实例
			PackageManager packageManager = getActivity().getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			versionName = packInfo.versionName;
			versionName = getString(R.string.profile_about_version) + " "
					+ versionName;
		} catch (Exception e) {
			e.printStackTrace();
			versionName = "";
		}
		return versionName;
	}
	private void RedirectToLogin() {

		// The intent carries only ACTION_MAIN, with no component, category or extras.
		Intent intent = new Intent(Intent.ACTION_MAIN);
		startActivity(intent);

	}
	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent content) {
		// Requests 1 and 2 act only on RESULT_OK or RESULT_CANCELED. Requests 3, 5 and 6 act on
		// any result, and every other code, including 4 from the register and change password
		// rows, does nothing.
		switch (requestCode) {
			default:
				break;
			case 1:
				if (resultCode == Activity.RESULT_OK) {
					setProfile();
					CustomApplication.LOGINING = false;
				}
				break;
			case 2:
				if (resultCode == Activity.RESULT_CANCELED)
					RedirectToLogin();
				break;
				// Case 3 has no break, so it runs the same save and rebuild as case 5.
				case 3:
			case 5:
				setProfile();
				profileAdapter.data = InitProfileData();
				profileAdapter.notifyDataSetChanged();
				break;
			case 6:
				// Request 6 comes back from the notifications screen, so the list is rebuilt
				// without saving and the notification text is read again.
				profileAdapter.data = InitProfileData();
				profileAdapter.notifyDataSetChanged();
				break;
		}
	}
	private void SetListViewItemClick(ListView listView) {

		listView.setOnItemClickListener(new ListView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {

				// The position counts header rows, because it indexes the same list
				// InitProfileData built.
				ProfileList profile =profileAdapter.data.get(position);

				if (profile != null) {
					ProfileList.ItemTypes itemtype = profile.ItemType();

					if (itemtype == ProfileList.ItemTypes.SetLanguage) {
						Intent intent = new Intent(
								"com.caldadex.premiumnews.en.setlanguage");

						startActivity(intent);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					}
                    else if (itemtype == ProfileList.ItemTypes.Register) {
						Intent intent = new Intent("com.caldadex.premiumnews.en.webview");
						intent.putExtra("URL", ConstParams.UrlRegister);
						intent.putExtra("TITLE", getString(R.string.webview_title_register));

						startActivityForResult(intent, 4);
					} else if (itemtype == ProfileList.ItemTypes.ChangePwd) {

						// With no token, a click on change password does nothing.
						if (!CustomApplication.userToken.equalsIgnoreCase("")) {
							Intent intent = new Intent(
									"com.caldadex.premiumnews.en.changepassword");

						startActivityForResult(intent, 4);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
						}
					} else if (itemtype == ProfileList.ItemTypes.LogOut) {
						// Clears the login data before the host activity finishes and the app is
						// relaunched, so the new start sees the logged-out state.
						LogoutProfile();
						getActivity().finish();
				    	restartApplication();
				    	
					} else if (itemtype == ProfileList.ItemTypes.ValidateTime) {

					} else if (itemtype == ProfileList.ItemTypes.SetFontSize) {
						Intent intent = new Intent(
								"com.caldadex.premiumnews.en.setfontsize");
						// Sends the label now shown so the font screen can mark it; its result
						// returns as request 5, which saves and rebuilds.
						intent.putExtra("SelectedItem",selectedFontsizeItem);

				startActivityForResult(intent, 5);
				getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else if (itemtype == ProfileList.ItemTypes.Notifications) {
						Intent intent = new Intent(
								"com.caldadex.premiumnews.en.setnotifications");

						startActivityForResult(intent, 6);
						getActivity().overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
					} else if (itemtype == ProfileList.ItemTypes.Infomation) {

						UpdateManager manager = new UpdateManager(getActivity());
						manager.checkUpdate("1");
					}
				}
			}
		});
	}


	@SuppressWarnings("deprecation")
	private void restartApplication() {
		
        // Gets the launch intent for this package's own entry activity.
        final Intent intent = getActivity().getPackageManager().getLaunchIntentForPackage(getActivity().getPackageName());
        
        // CLEAR_TOP removes activities above the launch activity if it is already in the task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
        startActivity(intent);
    }
}
