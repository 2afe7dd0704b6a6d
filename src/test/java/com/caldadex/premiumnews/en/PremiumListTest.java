/*
 * Exercises the premium lists on the main tabs against the stub server. It covers loading, pull to
 * refresh and load more on Early Bird, and the Buy Low Sell High sub-tabs. It also covers the
 * sign-in prompt shown without a valid token, recovery after a failed first load, and the
 * no-permission toast on Strategy. Row counts come from AppDriver.rows, which leaves out the pull
 * header and the load-more footer. The age of a sign-in is faked by writing a past login time into
 * the data store.
 */
package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;
import com.caldadex.premiumnews.view.CustomListView;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumListTest {

	/**
	 * Title of the alert the Early Bird tab shows when reading needs sign-in; tests find the
	 * dialog by this text.
	 */
	private static final String EARLY_BIRD_PROMPT = "Early Bird requires you to sign in.";

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void earlyBirdListsPullsToRefreshAndLoadsMore() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		CustomListView list = AppDriver.openList(main, 3, 25);
		assertEquals("Early Bird", row(list, 1).Type());
		// Position 0 is the pull header, so rows run from 1 to 25. Rows must be newest first, with
		// the time strings compared as text.
		assertTrue(row(list, 1).CreateTime().compareTo(row(list, 25).CreateTime()) >= 0);

		// Selecting the position just past the last data row reaches the footer, which loads the
		// next page and takes the list from 25 rows to 30.
		list.setSelection(AppDriver.rows(list));
		ServerStandIn.waitFor(() -> AppDriver.rows(list) == 30);
		// Thirty distinct IDs show the second page added new items and did not repeat the first.
		assertEquals(30, ids(list).stream().distinct().count());

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		// The list is scrolled back to the top first, because the pull gesture refreshes only from
		// the top.
		AtomicInteger refreshes = countRefreshes(list);
		View header = list.getAdapter().getView(0, null, list);
		View progress = header.findViewById(R.id.head_progressBar);
		AppDriver.pullDown(list);
		// The wrapped listener counts calls, so exactly one refresh per pull is checked while the
		// app's own listener still runs.
		assertEquals(1, refreshes.get());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("Refreshing...", ((TextView) header.findViewById(R.id.head_tipsTextView)).getText().toString());
		ServerStandIn.waitFor(() -> progress.getVisibility() == View.GONE);
		// After the refresh the list holds one page of 25 again.
		assertEquals(25, AppDriver.rows(list));

		// Clicking the footer view, the last adapter position, loads more the same way the scroll
		// did.
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		ServerStandIn.waitFor(() -> AppDriver.rows(list) == 30);
		assertEquals(30, ids(list).stream().distinct().count());
	}

	@Test
	public void buyLowSellHighSubTabsShowTheirSections() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		AppDriver.openList(main, 1, 12);
		ViewGroup subTabs = AppDriver.subTabs(main);
		String[] names = main.getResources().getStringArray(R.array.category_blsh_item);
		// There are seven sub-tabs. The first is only checked for its label, and the other six are
		// each tapped in turn.
		assertEquals(7, subTabs.getChildCount());
		assertEquals(names[0], ((TextView) subTabs.getChildAt(0)).getText().toString());
		for (int i = 1; i < 7; i++) {
			assertEquals(names[i], ((TextView) subTabs.getChildAt(i)).getText().toString());
			subTabs.getChildAt(i).performClick();
			// Each section must show two rows typed with the sub-tab's label. Tapping the first of
			// them must start an article whose AuthCode ends in the sub-tab's index.
			CustomListView list = AppDriver.waitForShownRows(main, 2);
			assertEquals(names[i], row(list, 1).Type());
			assertEquals(names[i], row(list, 2).Type());
			list.performItemClick(null, 1, 1);
			assertEquals("EN-BLSH-" + i, shadowOf(main).getNextStartedActivity().getStringExtra("AuthCode"));
		}
	}

	@Test
	public void withoutValidTokenTheListAsksToSignIn() throws Exception {
		// With 0 the test enters as a visitor, who has no token. With 24 it signs in and then
		// backdates the login a full day. Both must raise the prompt.
		for (int hoursAgo : new int[] { 0, 24 }) {
			AppDriver.reset();
			TabMainActivity main = hoursAgo == 0 ? AppDriver.enterAsVisitor()
					: AppDriver.signIn("demo@caldadex.com", "demo1234");
			if (hoursAgo > 0) {
				signedInAgo(main, hoursAgo * 3600000L);
			}
			AppDriver.tapTab(main, 3);
			ServerStandIn.waitFor(() -> AppDriver.dialogTitled(EARLY_BIRD_PROMPT) != null);
			// While the prompt is up, the list holds no data rows.
			assertEquals(0, AppDriver.rows(AppDriver.shownList(main)));

			// Drains the recorded for-result intents, so the one read after the positive button is
			// the sign-in screen's.
			while (shadowOf(main).getNextStartedActivityForResult() != null) {
			}
			AppDriver.dialogTitled(EARLY_BIRD_PROMPT).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals("com.caldadex.premiumnews.en.visitorslogin", intent.getAction());
			Activity login = AppDriver.start(new Intent(intent));
			AppDriver.typeAndSignIn(login, "demo@caldadex.com", "demo1234");
			ServerStandIn.waitFor(login::isFinishing);
			// Once the sign-in result is passed back by hand, the list must load its 25 rows.
			shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
			AppDriver.waitForShownRows(main, 25);
		}
	}

	@Test
	public void aLoginPromptClosedWithBackComesAgain() throws Exception {
		TabMainActivity main = AppDriver.enterAsVisitor();
		AppDriver.tapTab(main, 3);
		ServerStandIn.waitFor(() -> AppDriver.dialogTitled(EARLY_BIRD_PROMPT) != null);
		// Closing the prompt with back must not silence it: the query menu item shows it again.
		AppDriver.dialogTitled(EARLY_BIRD_PROMPT).onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(AppDriver.dialogTitled(EARLY_BIRD_PROMPT));
		shadowOf(main).clickMenuItem(R.id.action_query);
		assertNotNull(AppDriver.dialogTitled(EARLY_BIRD_PROMPT));
	}

	@Test
	public void theFooterLoadsTheListAfterTheFirstLoadFailed() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		String url = ConstParams.ZZDJCInfoUrl;
		// Points the Early Bird URL at an address on this machine so the first load fails. It is
		// restored once the list is shown, so the footer click can load from the stub server.
		ConstParams.ZZDJCInfoUrl = "http://127.0.0.1:9/earlybird";
		AppDriver.tapTab(main, 3);
		CustomListView list = AppDriver.shownList(main);
		ConstParams.ZZDJCInfoUrl = url;
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		ServerStandIn.waitFor(() -> AppDriver.rows(list) == 25);
	}

	@Test
	public void aListAlmostADayOldStillLoads() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		// Two minutes short of a day, so the list must still load without the prompt; together
		// with the 24-hour case this brackets the cutoff.
		signedInAgo(main, 24 * 3600000L - 120000L);
		AppDriver.openList(main, 3, 25);
		assertNull(AppDriver.dialogTitled(EARLY_BIRD_PROMPT));
	}

	@Test
	public void strategyWithoutPermissionSaysSo() throws Exception {
		// This account is expected to lack Strategy rights, so the tab shows the no-permission
		// toast and an empty list.
		TabMainActivity main = AppDriver.signIn("basic@caldadex.com", "basic1234");
		AppDriver.tapTab(main, 4);
		ServerStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.have_no_permissions), ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppDriver.rows(AppDriver.shownList(main)));
	}

	private static void signedInAgo(Activity main, long millis) {
		// Writes a login time the given milliseconds in the past, in this pattern and the default
		// time zone.
		Date then = new Date(System.currentTimeMillis() - millis);
		DataStore.Insert(main, "userLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(then));
	}

	private static NewsList row(CustomListView list, int position) {
		return (NewsList) list.getItemAtPosition(position);
	}

	/**
	 * Collects the IDs of data rows at positions 1 through rows(list), skipping the header at
	 * position 0.
	 */
	private static List<String> ids(CustomListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 1; i <= AppDriver.rows(list); i++) {
			ids.add(row(list, i).ID());
		}
		return ids;
	}

	/**
	 * Reads the list's private refresh listener by reflection. It installs a wrapper that counts
	 * calls and delegates to that listener, so refreshing still works as before.
	 */
	private static AtomicInteger countRefreshes(CustomListView list) throws Exception {
		Field field = CustomListView.class.getDeclaredField("mRefreshListener");
		field.setAccessible(true);
		CustomListView.OnRefreshListener app = (CustomListView.OnRefreshListener) field.get(list);
		AtomicInteger count = new AtomicInteger();
		list.setOnRefreshListener(() -> {
			count.incrementAndGet();
			app.onRefresh();
		});
		return count;
	}
}
