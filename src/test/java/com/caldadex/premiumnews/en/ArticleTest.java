/*
 * Checks the article screens that news rows open. A row tap only records a for-result intent, so
 * the test starts a copy of it through AppDriver.start, letting the manifest resolve the activity.
 * It then reads the HTML the article handed to its web view. Expected text is built from the
 * tapped row's model, and for top news from the stub server's data file. Each test signs in first
 * and depends on setUp resetting the app's static state.
 */
package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.WebView;

import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.model.XFANews;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.util.DataStore;
import com.caldadex.premiumnews.view.CustomListView;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void aPremiumRowOpensItsArticleInTheStoredFontSize() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		CustomListView list = AppDriver.openList(main, 3, 25);
		// Position 3 runs with an empty stored font size and position 7 with "18px". One pass
		// checks that no setFontSize call is written and the other that it is, with the stored
		// height "28px".
		for (int position : new int[] { 3, 7 }) {
			String size = position == 3 ? "" : "18px";
			// Stored before the row is tapped and the article started, so the article sees this
			// pass's values.
			DataStore.Insert(main, ConstParams.SETTING_FONT_SIZE, size);
			DataStore.Insert(main, ConstParams.SETTING_FONT_SIZE_HEIGHT, "28px");
			NewsList item = (NewsList) list.getItemAtPosition(position);
			Intent intent = tapRow(main, list, position);
			assertEquals("com.caldadex.premiumnews.en.content", intent.getAction());
			assertEquals(item.ID(), intent.getStringExtra("NewsID"));
			assertEquals(0, intent.getIntExtra("Section", -1));
			assertEquals("EN-EARLYBIRD", intent.getStringExtra("AuthCode"));

			// The article gets a copy of the recorded intent, so the intent checked above stays as
			// it was.
			String page = pageOf(AppDriver.start(new Intent(intent)), item.Title());
			assertTrue(page.contains("<h1 id=\"title\">" + TextUtils.htmlEncode(item.Title()) + "</h1>"));
			assertTrue(page.contains("<span id=\"type\">Early Bird</span> <span id=\"time\">" + item.CreateTime()));
			assertTrue(page.contains("<div id=\"content\">" + TextUtils.htmlEncode(item.Content()) + "</div>"));
			// When present, the font call sits on its own line between the script's last closing
			// brace and the end of the script tag. With an empty size that line is empty.
			assertTrue(page.contains("}\n" + (size.isEmpty() ? "" : "setFontSize('18px','28px');") + "\n</script>"));
		}
	}

	@Test
	public void anUnknownTokenOnAnArticleAsksToSignInAgain() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		CustomListView list = AppDriver.openList(main, 3, 25);
		Intent intent = tapRow(main, list, 1);
		// The token is swapped after the row tap and before the article starts, so only the
		// article's own request carries the unknown token.
		CustomApplication.userToken = "0123456789abcdef";
		Activity content = AppDriver.start(new Intent(intent));
		// The article must finish by itself with a canceled result. The test then passes that
		// result to the main screen by hand, because activities the test starts are not linked to
		// their caller.
		ServerStandIn.waitFor(content::isFinishing);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(content).getResultCode());
		shadowOf(main).receiveResult(intent, shadowOf(content).getResultCode(), shadowOf(content).getResultIntent());
		assertNotNull(AppDriver.dialogTitled(main.getString(R.string.TOKEN_EXPIRED_RELOGIN)));
	}

	@Test
	public void aTopNewsRowOpensItsArticle() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		CustomListView list = AppDriver.openList(main, 0, 9);
		XFANews item = (XFANews) list.getItemAtPosition(2);
		Intent intent = tapRow(main, list, 2);
		assertEquals("com.caldadex.premiumnews.en.xfanewscontent", intent.getAction());
		assertEquals(3, intent.getIntExtra("Section", -1));

		String page = pageOf(AppDriver.start(new Intent(intent)), item.getTitle());
		// The top news body is compared with the stub data's raw body string, not HTML-encoded as
		// the premium content is.
		assertTrue(page.contains("<div id=\"content\">" + bodyOf(item.getID()) + "</div>"));
		assertTrue(page.contains(item.getTypeName() + "</span> <span id=\"time\">" + item.getPubdate()));
	}

	/**
	 * Reads the stub data file relative to the working directory and returns the body of the news
	 * entry with this id. A missing id fails the test instead of returning null.
	 */
	private static String bodyOf(String id) throws Exception {
		JSONArray news = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), "UTF-8"))
				.getJSONArray("news");
		for (int i = 0; i < news.length(); i++) {
			if (news.getJSONObject(i).getString("id").equals(id)) {
				return news.getJSONObject(i).getString("body");
			}
		}
		throw new AssertionError("no news " + id);
	}

	private static Intent tapRow(TabMainActivity main, CustomListView list, int position) {
		// Drains the for-result intents already recorded, so the intent read after the click is
		// the one this tap started.
		while (shadowOf(main).getNextStartedActivityForResult() != null) {
		}
		list.performItemClick(null, position, position);
		return shadowOf(main).getNextStartedActivityForResult().intent;
	}

	/**
	 * Waits until the web view's last loaded data contains the title. It also checks that the
	 * asset folder was the base URL, so relative paths in the page resolve against the app's
	 * assets.
	 */
	private static String pageOf(Activity article, String title) throws Exception {
		WebView web = AppDriver.waitForPage(article, title);
		assertEquals("file:///android_asset/", shadowOf(web).getLastLoadDataWithBaseURL().baseUrl);
		return shadowOf(web).getLastLoadDataWithBaseURL().data;
	}
}
