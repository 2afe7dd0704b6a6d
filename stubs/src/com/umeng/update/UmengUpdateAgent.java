// A small stand-in for the com.umeng.update library, which no registry serves, written from the
// app's callers. It never finds an update; calls are written to the log under "UmengUpdateAgent".
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static final String TAG = "UmengUpdateAgent";

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		Log.d(TAG, "setUpdateOnlyWifi " + onlyWifi);
	}

	public static void update(Context context) {
		Log.d(TAG, "update: no update");
	}
}
