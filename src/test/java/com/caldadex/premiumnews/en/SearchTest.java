/*
 * Walks the search flow. A tab's query menu item starts QueryFilterActivity. Each filter row is
 * set by starting its choice screen by hand and returning that screen's result with receiveResult.
 * The OK item builds a query intent whose extras are checked before it is started. The results
 * ListView has one extra row before the news and one after it, so counts subtract 2 and news
 * positions start at 1. Other tests cover paging, pull-down refresh, a refused refresh and what
 * visitors may search.
 */
package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.model.XFANews;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void searchBuyLowSellHighSubTypeFindsAndOpensTheArticle() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		// On the first tab, the filter intent carries info_types 3.
		Intent open = search(main, 0);
		assertEquals(3, open.getIntExtra("info_types", -1));
		QueryFilterActivity filter = (QueryFilterActivity) AppDriver.start(open);
		assertEquals(Arrays.asList("Time: Within 1 week", "Category: Top News", "Sub category: All"), rows(filter));
		// Changing the category must reset the sub category to All.
		choose(filter, 1, "Buy Low Sell High");
		assertEquals("Sub category: All", rows(filter).get(2));
		choose(filter, 2, "Company News");
		choose(filter, 0, "Within 3 months");
		assertEquals(Arrays.asList("Time: Within 3 months", "Category: Buy Low Sell High", "Sub category: Company News"),
				rows(filter));
		Intent query = ok(filter, "chip");
		assertEquals("com.caldadex.premiumnews.en.querynews", query.getAction());
		assertEquals("EN-BLSH-4", query.getStringExtra("AUTHCODE"));
		// "Within 3 months" is sent as 90 query days.
		assertEquals(90, query.getIntExtra("QUERY_DAYS", 0));
		assertEquals(1, query.getIntExtra("INFO_TYPE", -1));
		Activity results = AppDriver.start(query);
		ListView list = waitForRows(results, 1);
		assertEquals(Arrays.asList("Company News: chip maker wins order"), titles(list));
		// Position 1 is the first news row, because position 0 is the extra row before the news.
		list.performItemClick(null, 1, 1);
		Activity article = AppDriver.next(results);
		assertTrue(article instanceof QueryNewsContentActivity);
		AppDriver.waitForPage(article, "A chip maker won a large order");
	}

	@Test
	public void marketsSearchUsesTheServerMarketTypeAndOpensSiteNews() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		// Waits for the markets type names from the server, so the sub category choices include
		// Bonds.
		ServerStandIn.waitFor(() -> CustomApplication.MarketsTypeName != null);
		QueryFilterActivity filter = (QueryFilterActivity) AppDriver.start(search(main, 2));
		choose(filter, 2, "Bonds");
		Intent query = ok(filter, "bond");
		assertEquals("com.caldadex.premiumnews.en.queryxfanews", query.getAction());
		// Bonds is sent as sub type id 11.
		assertEquals(11, query.getIntExtra("INFO_SUB_TYPEID", 0));
		Activity results = AppDriver.start(query);
		ListView list = waitForRows(results, 2);
		assertEquals(Arrays.asList("Bond yields ease", "Bond auction sees strong demand"), titles(list));
		// Opens the second news row. The results screen sends the xfanewscontent action, and the
		// test starts that intent itself.
		list.performItemClick(null, 2, 2);
		Intent content = shadowOf(results).getNextStartedActivity();
		assertEquals("com.caldadex.premiumnews.en.xfanewscontent", content.getAction());
		AppDriver.waitForPage(AppDriver.start(content), "Bond auction sees strong demand");
	}

	@Test
	public void resultsRefreshToTheFirstPageAndLoadTheNextPage() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		// Each pair is a tab index and the row count after the next page loads. Tab 3 grows from
		// 25 to 30 rows, and tab 2 grows from 25 to 28.
		for (int[] tab : new int[][] { { 3, 30 }, { 2, 28 } }) {
			QueryFilterActivity filter = (QueryFilterActivity) AppDriver.start(search(main, tab[0]));
			choose(filter, 0, "Within 1 year");
			Activity results = AppDriver.start(ok(filter, ""));
			ListView list = waitForRows(results, 25);
			// Clicking the last row, which follows the news, loads the next page.
			list.getAdapter().getView(list.getCount() - 1, null, list).performClick();
			list = waitForRows(results, tab[1]);
			// Pulling down refreshes the list back to the first page of 25 rows.
			AppDriver.pullDown(list);
			waitForRows(results, 25);
		}
	}

	@Test
	public void aRefusedRefreshKeepsTheShownResults() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		QueryFilterActivity filter = (QueryFilterActivity) AppDriver.start(search(main, 3));
		choose(filter, 0, "Within 1 year");
		ListView list = waitForRows(AppDriver.start(ok(filter, "")), 25);
		// The server rejects this token, so the refresh is refused.
		CustomApplication.userToken = "0123456789abcdef";
		// The progress bar in the row before the news shows while the refresh runs.
		View progress = list.getAdapter().getView(0, null, list).findViewById(R.id.head_progressBar);
		AppDriver.pullDown(list);
		assertEquals(View.VISIBLE, progress.getVisibility());
		ServerStandIn.waitFor(() -> progress.getVisibility() == View.GONE);
		// Once the progress bar is gone, the original 25 rows are still shown.
		assertEquals(25, list.getCount() - 2);
	}

	@Test
	public void visitorsGetTheLoginPromptOnPremiumTabsAndOnlySiteCategories() throws Exception {
		TabMainActivity main = AppDriver.enterAsVisitor();
		// On tab 1 a visitor starts no filter screen, so search returns null and a sign-in prompt
		// alert appears instead.
		assertNull(search(main, 1));
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Buy Low Sell High requires you to sign in.", shadowOf(prompt).getTitle().toString());
		QueryFilterActivity filter = (QueryFilterActivity) AppDriver.start(search(main, 0));
		// The category row's choice screen offers visitors only Top News and Markets.
		filterRows(filter).performItemClick(null, 1, 1);
		Activity select = AppDriver.start(shadowOf(filter).getNextStartedActivityForResult().intent);
		assertEquals(Arrays.asList("Top News", "Markets"), labels((ListView) select.findViewById(R.id.lvSetQueryFilter)));
		Intent query = ok(filter, "dollar");
		assertEquals(3, query.getIntExtra("INFO_TYPE", -1));
		assertEquals(Arrays.asList("Dollar firms against the yen"), titles(waitForRows(AppDriver.start(query), 1)));
	}

	/**
	 * Taps the tab and clicks the query menu item. Returns the intent started, or null if none was
	 * started.
	 */
	private static Intent search(TabMainActivity main, int tab) {
		AppDriver.tapTab(main, tab);
		shadowOf(main).clickMenuItem(R.id.action_query);
		return shadowOf(main).getNextStartedActivity();
	}

	private static ListView filterRows(QueryFilterActivity filter) {
		return (ListView) filter.findViewById(R.id.lvQueryFilter);
	}

	/**
	 * Reads each filter row as "title: description".
	 */
	private static List<String> rows(QueryFilterActivity filter) {
		ListView list = filterRows(filter);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getCount(); i++) {
			ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
			rows.add(((TextView) row.findViewById(R.id.query_filter_item_title)).getText() + ": "
					+ ((TextView) row.findViewById(R.id.query_filter_item_description)).getText());
		}
		return rows;
	}

	/** Taps a filter row, picks the label on the choice screen and hands its answer back. */
	private static void choose(QueryFilterActivity filter, int row, String label) throws Exception {
		// The row index is passed as both the position and the id.
		filterRows(filter).performItemClick(null, row, row);
		// The filter screen starts the choice screen for result, so the test starts a copy of that
		// intent itself.
		Intent ask = shadowOf(filter).getNextStartedActivityForResult().intent;
		assertEquals("com.caldadex.premiumnews.en.queryfilterselectitem", ask.getAction());
		Activity select = AppDriver.start(new Intent(ask));
		ListView items = (ListView) select.findViewById(R.id.lvSetQueryFilter);
		// If the label is missing, indexOf gives -1 and the click uses that position.
		int at = labels(items).indexOf(label);
		items.performItemClick(null, at, at);
		shadowOf(filter).receiveResult(ask, shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
	}

	/**
	 * Takes the text of the first child of each choice row.
	 */
	private static List<String> labels(ListView items) {
		List<String> labels = new ArrayList<>();
		for (int i = 0; i < items.getCount(); i++) {
			ViewGroup row = (ViewGroup) items.getAdapter().getView(i, null, items);
			labels.add(((TextView) row.getChildAt(0)).getText().toString());
		}
		return labels;
	}

	/**
	 * Enters the keywords and presses the menu item with id 2. The started intent must carry the
	 * keywords as given, even when they are empty.
	 */
	private static Intent ok(QueryFilterActivity filter, String keywords) {
		((EditText) filter.findViewById(R.id.txtKeywords)).setText(keywords);
		shadowOf(filter).clickMenuItem(2);
		Intent query = shadowOf(filter).getNextStartedActivity();
		assertEquals(keywords, query.getStringExtra("KEYWORDS"));
		return query;
	}

	/**
	 * Looks up the results ListView and waits until it holds the given number of news rows, not
	 * counting the rows before and after them.
	 */
	private static ListView waitForRows(Activity results, int rows) throws Exception {
		ListView list = (ListView) results.findViewById(R.id.listQueryNews);
		ServerStandIn.waitFor(() -> list.getCount() - 2 == rows);
		return list;
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<>();
		ListAdapter adapter = list.getAdapter();
		// Skips the first and last positions. Items are NewsList or XFANews objects, depending on
		// which results screen is shown.
		for (int i = 1; i < adapter.getCount() - 1; i++) {
			Object item = adapter.getItem(i);
			titles.add(item instanceof NewsList ? ((NewsList) item).Title() : ((XFANews) item).getTitle());
		}
		return titles;
	}
}
