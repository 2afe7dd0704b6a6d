/*
 * Holds app-wide settings as static fields: server URLs, an encryption seed, the password lifetime
 * in hours, preference key names, and integer codes for login results, call results and
 * information types. The String settings and PasswordSaveHour are not final, so any code can
 * reassign them at run time; the result and type codes are final constants.
 */
package com.caldadex.premiumnews.util;

public class ConstParams {
	public static String WebRoot = "";				//数据请求地址
	public static String XFAWebRoot = "";			//XFA下载地址
	public static String XFANewsUrl = "";			//具体某条新闻信息
	public static String XFATypeUrl ="";			//获取新闻分类
	public static String PanZhongInfoUrl = "";		//基本资料
	public static String ZZDJCInfoUrl ="";			//重点监控老师
	public static String UserUrl = "";				//用户服务地址
	public static String UrlRegister = "";			//注册页面地址
	public static String UrlChangePassword = "";	//忘记密码页面地址
	public static String AccountUrl = "";			//账户资料
	public static String EncryptSeed = "abcde";		//加密算法随机数
	
	/**
	 * Read by FriendlyTime.IsExpiredTime: a saved time at least this many whole hours old counts
	 * as expired.
	 */
	public static int PasswordSaveHour = 24;

	public static String SETTING_FONT_SIZE_SELECTED = "SETTING_FONT_SELECTED";
	public static String SETTING_FONT_SIZE = "SETTING_FONT_SIZE";
	public static String SETTING_FONT_SIZE_HEIGHT = "SETTING_FONT_HEIGHT";
	
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_FAILED = 2;
	
	public static final int SUCCESS = 10;
	public static final int FAILED = 11;
	public static final int TOKEN_EXPIRED = 12;
	public static final int NO_PERMISSION = 13;
	
	public static final int INFO_TYPE_EARLYBIRD = 0;
	public static final int INFO_TYPE_BLSH = 1;
	public static final int INFO_TYPE_STRATEGY = 2;
	public static final int INFO_TYPE_TOPNEWS = 3;
	public static final int INFO_TYPE_MARKETS = 4;
	
	public static final int CALL_SUCCESS = 0;
	public static final int CALL_FAILED = 1;
}
