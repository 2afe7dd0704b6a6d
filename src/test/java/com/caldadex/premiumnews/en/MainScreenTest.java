/*
 * Checks the main screen's frame: six bottom tabs with fixed English labels, each showing only its
 * own pager page, and the back key asking before quitting. Pages are looked up by the tag the
 * pager's fragment adapter gives them. A page that has not been made yet is therefore null and
 * counts as not shown.
 */
package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void sixTabsEachShowOnlyTheirOwnPage() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		ViewGroup tabs = main.findViewById(R.id.tabmain_indicator);
		String[] names = { "Top News", "Buy Low Sell High", "Markets", "Early Bird", "Strategy", "Profile" };
		// Expected fragment class for each tab, matched by index to names; the same class serves
		// several tabs.
		Class<?>[] pages = { XFANewsFragment.class, MainFragment.class, XFANewsFragment.class, MainFragment.class,
				MainFragment.class, MainProfileFragment.class };
		assertEquals(6, tabs.getChildCount());
		for (int i = 0; i < 6; i++) {
			assertEquals(names[i], AppDriver.tab(main, i).getText().toString());
			AppDriver.tapTab(main, i);
			for (int j = 0; j < 6; j++) {
				Fragment page = AppDriver.page(main, j);
				if (j == i) {
					assertEquals(pages[i], page.getClass());
					assertTrue(page.getView().isShown());
				} else {
					// Pages the pager has not made yet are null, which passes as well as a made
					// but hidden page.
					assertTrue(page == null || !page.getView().isShown());
				}
			}
		}
	}

	@Test
	public void backAsksBeforeQuitting() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		main.onBackPressed();
		AlertDialog quit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(main.getString(R.string.action_quit_title), shadowOf(quit).getTitle().toString());
		assertEquals("Quit", quit.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Cancel", quit.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		// Cancel must close the dialog without finishing the activity. The looper is idled so the
		// dismissal posted by the click has run before the checks.
		quit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(quit.isShowing());
		assertFalse(main.isFinishing());
	}
}
