/*
 * Checks that choosing a language stores it under the "language" key, sets a matching push tag and
 * relabels the main screen's tabs. The language can be chosen on the sign-in spinner or on the
 * profile's language screen. The profile path also checks that the restarted main screen loads
 * premium titles in the new language. Both paths reach the main screen through AppDriver.next, so
 * the intents are resolved as the manifest declares them.
 */
package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.caldadex.premiumnews.model.NewsList;
import com.caldadex.premiumnews.model.ProfileList;
import com.caldadex.premiumnews.util.DataStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void simplifiedChineseChosenAtSignIn() throws Exception {
		MainLoginActivity login = AppDriver.launch();
		((Spinner) login.findViewById(R.id.spLanguage)).setSelection(1);
		// Idling the main looper lets the spinner's selection be handled before sign-in reads it.
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.typeAndSignIn(login, "demo@caldadex.com", "demo1234");
		Activity main = AppDriver.next(login);
		assertEquals("sc", DataStore.Get(main, "language"));
		// The tag is set asynchronously, so the test waits until the tag list is exactly this one
		// tag.
		ServerStandIn.waitFor(() -> PushAgent.getInstance(main).getTagManager().getTags().equals(Arrays.asList("ZHSC")));
		assertEquals("头条新闻", AppDriver.tab(main, 0).getText().toString());
		assertEquals("早知道", AppDriver.tab(main, 3).getText().toString());
	}

	@Test
	public void traditionalChineseChosenInTheProfile() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		ListView profile = AppDriver.profile(main);
		// There is no break after a match, so every SetLanguage row is tapped; AppDriver.next
		// takes the first activity started.
		for (int i = 0; i < profile.getCount(); i++) {
			if (((ProfileList) profile.getItemAtPosition(i)).ItemType() == ProfileList.ItemTypes.SetLanguage) {
				profile.performItemClick(null, i, i);
			}
		}
		Activity language = AppDriver.next(main);
		((ListView) language.findViewById(R.id.list_view)).performItemClick(null, 2, 2);
		shadowOf(language).clickMenuItem(2);
		// After the choice is confirmed from the menu, the language screen must start the main
		// screen in a new task.
		assertTrue((shadowOf(language).peekNextStartedActivity().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		Activity restarted = AppDriver.next(language);
		assertTrue(restarted instanceof TabMainActivity);
		assertEquals("tc", DataStore.Get(restarted, "language"));
		// The tag must replace the earlier language's tag, not join it, so the list is expected to
		// hold only this one.
		ServerStandIn.waitFor(() -> PushAgent.getInstance(main).getTagManager().getTags().equals(Arrays.asList("ZHTC")));
		assertEquals("頭條新聞", AppDriver.tab(restarted, 0).getText().toString());
		assertEquals(Arrays.asList("油價在歐佩克會議前上漲", "銀行股領漲早盤", "晶片股繼續走強"), titles(restarted, 3));
	}

	/** The article titles the premium list on the given main tab shows, once loaded. */
	private static List<String> titles(Activity main, int position) throws Exception {
		AppDriver.tapTab(main, position);
		List<String> titles = new ArrayList<>();
		// Each poll clears the titles and refills them from the first shown news list. Only
		// NewsList items are kept, which skips the header and footer rows. While no list is shown
		// the loop body never runs, so polling goes on until at least one title is read.
		ServerStandIn.waitFor(() -> {
			List<View> shown = AppDriver.shownViews(main, R.id.listViewNews);
			ListView list = shown.isEmpty() ? null : (ListView) shown.get(0);
			titles.clear();
			for (int i = 0; list != null && i < list.getCount(); i++) {
				if (list.getItemAtPosition(i) instanceof NewsList) {
					titles.add(((NewsList) list.getItemAtPosition(i)).Title());
				}
			}
			return !titles.isEmpty();
		});
		return titles;
	}
}
