package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PushNewsTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void pushedArticlesOpenWithAToken() throws Exception {
		AppDriver.signIn("demo@caldadex.com", "demo1234");
		// Each row holds the type, subtype, id and the text the opened page must show. The last
		// two rows show that a "news" push with subtype "strategy" or with an empty subtype opens
		// the same article, 1031.
		String[][] cases = { { "panzhong", "", "1035", "Hot Talk: oil traders turn cautious" },
				{ "news", "earlybird", "1002", "Bank shares lead the morning gains" },
				{ "news", "strategy", "1031", "Stay overweight on banks" },
				{ "news", "", "1031", "Stay overweight on banks" } };
		for (String[] c : cases) {
			AppDriver.waitForPage(AppDriver.start(push(c[0], c[1], c[2])), c[3]);
		}
	}

	@Test
	public void pushWithoutATokenIsKeptUntilSignIn() throws Exception {
		// Nobody is signed in, so the push screen finishes at once and keeps the type and id in
		// CustomApplication for later.
		Activity push = AppDriver.start(push("panzhong", "", "1037"));
		assertTrue(push.isFinishing());
		assertTrue(CustomApplication.ShowPushNews);
		assertEquals("1037", CustomApplication.PushNewsID);
		assertEquals("panzhong", CustomApplication.PushNewsType);
		Activity login = AppDriver.next(push);
		assertTrue(login instanceof MainLoginActivity);
		AppDriver.typeAndSignIn(login, "demo@caldadex.com", "demo1234");
		// The screen started after login starts one more activity, and that one must be the push
		// content screen.
		Activity opened = AppDriver.next(AppDriver.next(login));
		assertTrue(opened instanceof PushNewsContentActivity);
		AppDriver.waitForPage(opened, "Sector Focus: chip equipment");
		assertFalse(CustomApplication.ShowPushNews);
	}

	@Test
	public void anUnknownTokenOnAPushedArticleSignsInAgainAndShowsIt() throws Exception {
		AppDriver.signIn("demo@caldadex.com", "demo1234");
		// Set after a real sign-in, so the stored login still works, but the server rejects this
		// token.
		CustomApplication.userToken = "0123456789abcdef";
		Activity push = AppDriver.start(push("panzhong", "", "1041"));
		String title = push.getString(R.string.TOKEN_EXPIRED_RELOGIN);
		ServerStandIn.waitFor(() -> AppDriver.dialogTitled(title) != null);
		AppDriver.dialogTitled(title).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The login screen was started for result by the push screen. The test starts it from the
		// recorded intent, then hands its result code and intent back with receiveResult.
		Intent intent = shadowOf(push).getNextStartedActivityForResult().intent;
		Activity login = AppDriver.start(new Intent(intent));
		AppDriver.typeAndSignIn(login, "demo@caldadex.com", "demo1234");
		ServerStandIn.waitFor(login::isFinishing);
		shadowOf(push).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		AppDriver.waitForPage(push, "A large bank reported a 5% rise in net profit.");
		// The LOGINING flag must be cleared once the re-login has finished.
		assertFalse(CustomApplication.LOGINING);
	}

	/**
	 * Builds the intent a push would carry. An empty subType is still sent as an extra.
	 */
	private static Intent push(String type, String subType, String id) {
		return new Intent(RuntimeEnvironment.getApplication(), PushNewsContentActivity.class).putExtra("mtype", type)
				.putExtra("msubtype", subType).putExtra("mid", id);
	}
}
