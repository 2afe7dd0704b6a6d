package com.caldadex.premiumnews.util;

import android.content.Context;
import android.os.Build;

/**
 * Device and package details sent with the login log.
 */
public class AppInfo {

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	public static String getPackName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Returns "" when the package can't be found.
	 */
	public static String getVerName(Context context, String packageName) {
		try {
			return context.getPackageManager().getPackageInfo(packageName, 0).versionName;
		} catch (Exception e) {
			return "";
		}
	}
}
