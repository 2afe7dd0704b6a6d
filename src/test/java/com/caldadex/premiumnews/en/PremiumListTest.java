package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PremiumListTest {

	private static final String EARLY_BIRD_PROMPT = "Early Bird requires you to sign in.";

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void earlyBirdListsPullsToRefreshAndLoadsMore() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		CustomListView list = openList(main, 3, 25);
		assertEquals("Early Bird", row(list, 1).Type());
		assertTrue(row(list, 1).CreateTime().compareTo(row(list, 25).CreateTime()) >= 0);

		list.setSelection(rows(list));
		ServerStandIn.waitFor(() -> rows(list) == 30);
		assertEquals(30, ids(list).stream().distinct().count());

		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		AtomicInteger refreshes = countRefreshes(list);
		View header = list.getAdapter().getView(0, null, list);
		View progress = header.findViewById(R.id.head_progressBar);
		pullDown(list);
		assertEquals(1, refreshes.get());
		assertEquals(View.VISIBLE, progress.getVisibility());
		assertEquals("Refreshing...", ((TextView) header.findViewById(R.id.head_tipsTextView)).getText().toString());
		ServerStandIn.waitFor(() -> progress.getVisibility() == View.GONE);
		assertEquals(25, rows(list));

		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		ServerStandIn.waitFor(() -> rows(list) == 30);
		assertEquals(30, ids(list).stream().distinct().count());
	}

	@Test
	public void buyLowSellHighSubTabsShowTheirSections() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		openList(main, 1, 12);
		ViewGroup subTabs = (ViewGroup) ((ViewGroup) shown(main, R.id.fragment_tabmain_indicator)).getChildAt(0);
		String[] names = main.getResources().getStringArray(R.array.category_blsh_item);
		assertEquals(7, subTabs.getChildCount());
		assertEquals(names[0], ((TextView) subTabs.getChildAt(0)).getText().toString());
		for (int i = 1; i < 7; i++) {
			assertEquals(names[i], ((TextView) subTabs.getChildAt(i)).getText().toString());
			subTabs.getChildAt(i).performClick();
			ServerStandIn.waitFor(() -> rows(shownList(main)) == 2);
			CustomListView list = shownList(main);
			assertEquals(names[i], row(list, 1).Type());
			assertEquals(names[i], row(list, 2).Type());
		}
	}

	@Test
	public void withoutValidTokenTheListAsksToSignIn() throws Exception {
		for (int hoursAgo : new int[] { 0, 24 }) {
			AppDriver.reset();
			TabMainActivity main = hoursAgo == 0 ? visitor() : AppDriver.signIn("demo@caldadex.com", "demo1234");
			if (hoursAgo > 0) {
				signedInAgo(main, hoursAgo * 3600000L);
			}
			tab(main, 3);
			ServerStandIn.waitFor(() -> dialogTitled(EARLY_BIRD_PROMPT) != null);
			assertEquals(0, rows(shownList(main)));

			while (shadowOf(main).getNextStartedActivityForResult() != null) {
			}
			dialogTitled(EARLY_BIRD_PROMPT).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
			assertEquals("com.caldadex.premiumnews.en.visitorslogin", intent.getAction());
			Activity login = AppDriver.start(new Intent(intent));
			AppDriver.typeAndSignIn(login, "demo@caldadex.com", "demo1234");
			ServerStandIn.waitFor(login::isFinishing);
			shadowOf(main).receiveResult(intent, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
			ServerStandIn.waitFor(() -> rows(shownList(main)) == 25);
		}
	}

	@Test
	public void theFooterLoadsTheListAfterTheFirstLoadFailed() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		String url = ConstParams.ZZDJCInfoUrl;
		ConstParams.ZZDJCInfoUrl = "http://127.0.0.1:9/earlybird";
		tab(main, 3);
		CustomListView list = shownList(main);
		ConstParams.ZZDJCInfoUrl = url;
		list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
		ServerStandIn.waitFor(() -> rows(list) == 25);
	}

	@Test
	public void aListAlmostADayOldStillLoads() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		signedInAgo(main, 24 * 3600000L - 120000L);
		openList(main, 3, 25);
		assertNull(dialogTitled(EARLY_BIRD_PROMPT));
	}

	@Test
	public void strategyWithoutPermissionSaysSo() throws Exception {
		TabMainActivity main = AppDriver.signIn("basic@caldadex.com", "basic1234");
		tab(main, 4);
		ServerStandIn.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.have_no_permissions), ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(shownList(main)));
	}

	private static TabMainActivity visitor() throws Exception {
		MainLoginActivity login = AppDriver.launch();
		login.findViewById(R.id.btnVisitors).performClick();
		return (TabMainActivity) AppDriver.next(login);
	}

	private static void signedInAgo(Activity main, long millis) {
		Date then = new Date(System.currentTimeMillis() - millis);
		DataStore.Insert(main, "userLoginTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(then));
	}

	private static void tab(TabMainActivity main, int position) {
		((ViewGroup) main.findViewById(R.id.tabmain_indicator)).getChildAt(position).performClick();
	}

	private static CustomListView openList(TabMainActivity main, int tab, int rows) throws Exception {
		tab(main, tab);
		ServerStandIn.waitFor(() -> rows(shownList(main)) == rows);
		return shownList(main);
	}

	private static View shown(Activity activity, int id) {
		List<View> found = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), id, found);
		return found.get(0);
	}

	private static void collect(View view, int id, List<View> found) {
		if (view.getId() == id && view.isShown()) {
			found.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), id, found);
			}
		}
	}

	private static CustomListView shownList(Activity activity) {
		shadowOf(Looper.getMainLooper()).idle();
		return (CustomListView) shown(activity, R.id.listViewNews);
	}

	private static int rows(CustomListView list) {
		return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	private static NewsList row(CustomListView list, int position) {
		return (NewsList) list.getItemAtPosition(position);
	}

	private static List<String> ids(CustomListView list) {
		List<String> ids = new ArrayList<>();
		for (int i = 1; i <= rows(list); i++) {
			ids.add(row(list, i).ID());
		}
		return ids;
	}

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

	private static void pullDown(CustomListView list) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 10; y <= 1000; y += 90) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 100, 1000, 0));
	}

	private static AlertDialog dialogTitled(String title) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog && dialog.isShowing()
					&& title.equals(String.valueOf(shadowOf((AlertDialog) dialog).getTitle()))) {
				return (AlertDialog) dialog;
			}
		}
		return null;
	}
}
