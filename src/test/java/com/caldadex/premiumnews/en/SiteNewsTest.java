package com.caldadex.premiumnews.en;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import com.caldadex.premiumnews.model.XFANews;
import com.caldadex.premiumnews.util.ConstParams;
import com.caldadex.premiumnews.view.CustomListView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteNewsTest {

	/**
	 * All plus the four types the server returns. DEFAULT_TYPES lacks Bonds.
	 */
	private static final List<String> SERVER_TYPES = Arrays.asList("All", "Stocks", "Forex", "Commodities", "Bonds");
	private static final List<String> DEFAULT_TYPES = Arrays.asList("All", "Stocks", "Forex", "Commodities");

	@Before
	public void setUp() throws Exception {
		AppDriver.reset();
	}

	@Test
	public void topNewsShowsTheServersTopNews() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		CustomListView list = AppDriver.openList(main, 0, 9);
		// Fetches page 1 with a page size of 25 straight from the server. List position i + 1 is
		// compared with array entry i, because position 0 is not a news row.
		JSONArray top = post(ConstParams.XFANewsUrl, "type=TopArchivesList&pageIndex=1&pageSize=25");
		for (int i = 0; i < 9; i++) {
			assertEquals(top.getJSONObject(i).getString("id"), row(list, i + 1).getID());
			assertEquals(top.getJSONObject(i).getString("title"), row(list, i + 1).getTitle());
		}
	}

	@Test
	public void marketsSubTabsComeFromTheServerAndShowTheirType() throws Exception {
		TabMainActivity main = AppDriver.signIn("demo@caldadex.com", "demo1234");
		ServerStandIn.waitFor(() -> CustomApplication.MarketsTypeName != null
				&& CustomApplication.MarketsTypeName.length == 5);
		AppDriver.openList(main, 2, 25);
		assertEquals(SERVER_TYPES, subTabNames(main));
		// Child 4 is the Bonds tab, and each of its 7 rows must have the Bonds type.
		AppDriver.subTabs(main).getChildAt(4).performClick();
		AppDriver.waitForShownRows(main, 7);
		for (int i = 1; i <= 7; i++) {
			assertEquals("Bonds", row(AppDriver.shownList(main), i).getTypeName());
		}
	}

	@Test
	public void marketsFallBackToTheDefaultTypesWhenTheTypeRequestFails() throws Exception {
		// Each pass resets the app, so the type names start empty. The type URL is changed after
		// the sign-in tap and before the main screen is taken.
		for (String typeUrl : new String[] { "news", "http://127.0.0.1:9/type" }) {
			AppDriver.reset();
			MainLoginActivity login = AppDriver.launch();
			AppDriver.typeAndSignIn(login, "demo@caldadex.com", "demo1234");
			// "news" answers the type request with State -1; port 9 is closed
			ConstParams.XFATypeUrl = typeUrl.equals("news") ? ConstParams.XFANewsUrl : typeUrl;
			TabMainActivity main = (TabMainActivity) AppDriver.next(login);
			ServerStandIn.waitFor(() -> CustomApplication.MarketsTypeName != null);
			AppDriver.openList(main, 2, 25);
			assertEquals(DEFAULT_TYPES, subTabNames(main));
		}
	}

	@Test
	public void marketsOpenedBeforeTheTypesArriveShowTheDefaults() throws Exception {
		// The latch holds back the slow server's reply until after the Markets tab has shown the
		// default types.
		CountDownLatch answer = new CountDownLatch(1);
		// Port 0 makes the socket bind to any free port.
		try (ServerSocket slow = new ServerSocket(0)) {
			Thread server = new Thread(() -> answerLate(slow, answer));
			server.setDaemon(true);
			server.start();
			MainLoginActivity login = AppDriver.launch();
			AppDriver.typeAndSignIn(login, "demo@caldadex.com", "demo1234");
			ConstParams.XFATypeUrl = "http://127.0.0.1:" + slow.getLocalPort() + "/type";
			TabMainActivity main = (TabMainActivity) AppDriver.next(login);
			AppDriver.openList(main, 2, 25);
			assertEquals(DEFAULT_TYPES, subTabNames(main));
			answer.countDown();
			// Once the reply is released, the five server type names must arrive.
			ServerStandIn.waitFor(() -> CustomApplication.MarketsTypeName.length == 5);
		} finally {
			// Opens the latch even if an assertion failed, so the server thread is not left
			// waiting.
			answer.countDown();
		}
	}

	/**
	 * Serves one connection. Handles no errors, and returns quietly on any failure.
	 */
	private static void answerLate(ServerSocket slow, CountDownLatch answer) {
		try (Socket client = slow.accept()) {
			InputStream in = client.getInputStream();
			StringBuilder request = new StringBuilder();
			// Reads the request byte by byte until the NestedArctypeList marker appears or the
			// stream ends.
			for (int c; request.indexOf("NestedArctypeList") < 0 && (c = in.read()) >= 0;) {
				request.append((char) c);
			}
			answer.await();
			// The reply lists four types. The test expects five names in all, counting All.
			byte[] body = ("{\"State\":1,\"Data\":[{\"id\":8,\"typename\":\"Stocks\"},{\"id\":9,\"typename\":\"Forex\"},"
					+ "{\"id\":10,\"typename\":\"Commodities\"},{\"id\":11,\"typename\":\"Bonds\"}]}")
					.getBytes(StandardCharsets.UTF_8);
			client.getOutputStream().write(("HTTP/1.1 200 OK\r\nContent-Type: application/json\r\nContent-Length: "
					+ body.length + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			client.getOutputStream().write(body);
			// Shuts down output so the client sees the end of the body. The loop then drains the
			// input until the client closes its side.
			client.shutdownOutput();
			while (in.read() >= 0) {
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Posts the form body to the URL and returns the reply's Data array. Reading the input fails
	 * if the HTTP status is an error.
	 */
	private static JSONArray post(String url, String form) throws Exception {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setDoOutput(true);
		connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		try (InputStream in = connection.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("Data");
		}
	}

	private static List<String> subTabNames(Activity activity) {
		List<String> names = new ArrayList<>();
		for (int i = 0; i < AppDriver.subTabs(activity).getChildCount(); i++) {
			names.add(((TextView) AppDriver.subTabs(activity).getChildAt(i)).getText().toString());
		}
		return names;
	}

	/**
	 * Casts the list item at a position to XFANews. Positions count from the first row of the
	 * list.
	 */
	private static XFANews row(CustomListView list, int position) {
		return (XFANews) list.getItemAtPosition(position);
	}
}
