// A small stand-in for the service of the com.umeng.message push library, which no registry
// serves, written from the app's callers. It receives nothing and does nothing.
package com.umeng.message;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class UmengService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
