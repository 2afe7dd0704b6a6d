/*
 * Shows a full-screen splash with the action bar hidden, using the tc image when the stored
 * language is tc (in any letter case) and the default image otherwise, then closes itself after
 * two seconds. It clears CustomApplication.FirstOpen at once, so code that reads the flag sees the
 * splash as already shown.
 */
package com.caldadex.premiumnews.en;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.caldadex.premiumnews.util.DataStore;

/**
 * Shown on the first open of the sign-in screen: the market splash, then back to signing in.
 */
public class SplashActivity extends Activity {
	private static final int SPLASH_MILLIS = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		getActionBar().hide();

		ImageView splash = (ImageView) findViewById(R.id.SplashScreen);
		if ("tc".equalsIgnoreCase(DataStore.Get(this, "language"))) {
			splash.setImageResource(R.drawable.splash_market_tc);
		} else {
			splash.setImageResource(R.drawable.splash_market);
		}
		CustomApplication.FirstOpen = false;

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, SPLASH_MILLIS);
	}
}
