/*
 * Holds app-wide state as public static fields that activities read and write directly. It covers
 * the signed-in user's id, token, password, name and expiry, the page index and loaded items of
 * two news lists, font settings, the chosen language, notification options and pending push-news
 * details. These values last only as long as the process, so anything needed later must be saved
 * elsewhere, as ChangePasswordActivity does for the password.
 */
package com.caldadex.premiumnews.en;

import android.app.Application;

import com.caldadex.premiumnews.model.NewsList;

import java.util.ArrayList;

public class CustomApplication extends Application {

	
	public static String userid = "";
	public static String userToken = "";
	public static String userPassword = "";
	public static String userName = "";
	public static String userExpiredTime = "";

	// \u5F53\u524D\u52A0\u8F7D\u7684\u7B2C\u51E0\u9875\uFF1B
	public static int PZpageIndex = 1;
	public static int ZZDpageIndex = 1;

	// pageSize\u4E5F\u662F\u6BCF\u9875\u5C55\u793A\u7684\u6570\u636E\u6761\u6570
	public static final int pageSize = 25;

	public static ArrayList<NewsList> PZlist = new ArrayList<NewsList>();
	public static ArrayList<NewsList> ZZDlist = new ArrayList<NewsList>();

	public static boolean LOGINING = false;

	public static String SETTING_FONT_SIZE_SELECTED = "";
	public static String SETTING_FONT_SIZE = "";
	public static String SETTING_FONT_SIZE_HEIGHT = "";

	public static String Current_Language = "en";
	public static String Current_LanguageName = "English";
	/**
	 * The language code and name arrays are parallel: index 0 pairs "en" with "English", matching
	 * the defaults above.
	 */
	public static final String[] ArrayLanguage = new String[] { "en", "sc",
			"tc" };
	public static final String[] ArrayLanguageName = new String[] { "English",
			"简体中文", "繁體中文" };

	public static Boolean Notifications = true; // 接收消息通知开关是否开启
	
	public static final String Notifications_Tag_EN = "EN"; // 接收推送消息--英文版  标签
	public static final String Notifications_Tag_SC = "ZHSC"; // 接收推送消息--简体中文版  标签
	public static final String Notifications_Tag_TC = "ZHTC"; // 接收推送消息--繁体中文版  标签
	
	
	public static Boolean ShowPushNews = false;
	public static String PushNewsType = "";
	public static String PushNewsSubType = "";
	public static String PushNewsID = "";

	public static Boolean FirstOpen = true;

	public static int[] MarketsTypeID;
	public static String[] MarketsTypeName;

}
