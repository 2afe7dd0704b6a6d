package com.caldadex.premiumnews.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the login, language, notification and font-size settings in the app's SharedPreferences.
 */
public class DataStore {
	private static final String PREFERENCES_NAME = "PremiumNews";

	public static void Insert(Context context, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(PREFERENCES_NAME,
				Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * Returns "" for a key never set, so callers may call equals and length on the result.
	 */
	public static String Get(Context context, String key) {
		return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getString(key, "");
	}
}
