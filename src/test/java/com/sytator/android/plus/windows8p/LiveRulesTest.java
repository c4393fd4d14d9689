/*
 * Tests of the parsers behind the live tiles, run against FeedServer: each test registers a body
 * under a host and path, calls a parser, and checks the returned map, page text or preference
 * keys. FeedServer starts before and stops after every test, so feeds and requests begin empty;
 * requests lets tests check the query sent and that nothing was fetched.
 */
package com.sytator.android.plus.windows8p;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rules of the live tiles' sources: news feed, forecast page, quotes, accounts. */
@RunWith(RobolectricTestRunner.class)
public class LiveRulesTest {

	/**
	 * Default preferences of the Robolectric application, where the parsers store their results.
	 */
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	@Before
	public void setUp() throws Exception {
		FeedServer.start();
	}

	@After
	public void tearDown() {
		FeedServer.stop();
	}

	@Test
	public void readSkipsChannelTitlesTakesLinkAfterUrlCutsTextAndDropsTableItems() throws Exception {
		// The description becomes a font tag and "Story text... more"; desc1 keeps the text up to
		// and including the "...".
		FeedServer.feeds.put("news.google.com/news", FeedServer.RSS.replace("/&gt; text", "/&gt; &lt;font size=%22-1%22&gt;Story text... more"));
		Map<String, String> news = NewsAlertReader.read("http://news.google.com/news?output=rss");
		assertEquals("First story", news.get("title1"));
		// link1 is the target after url= in the news.google.com link.
		assertEquals("http://a.example/1", news.get("link1"));
		assertEquals("Story text...", news.get("desc1"));
		assertEquals("Plain & simple", news.get("title2"));
		// The table-only item is dropped, so the remaining two items are numbered 1 and 2.
		assertNull(news.get("title3"));
		assertFalse(news.containsValue("Table item"));
	}

	@Test
	public void writeNewsKeepsOnlyItemsWithAnImage() {
		// Only item 1 has img1; its value comes with quotes and a trailing space.
		String page = NewsAlertReader.writeNews(Map.of("title1", "One", "link1", "http://a.example/1", "img1", "\"http://img.example/1.jpg\" ",
				"title2", "Two", "link2", "http://b.example/2"), sp);
		assertTrue(page.contains("<img src='http://img.example/1.jpg' height='90%' width='100%'> <br /> <a href='http://a.example/1'"));
		assertTrue(page.contains(" One </font>"));
		assertFalse(page.contains("Two"));
		// The stored img1 loses its quotes but keeps the trailing space.
		assertEquals("http://img.example/1.jpg ", sp.getString("img1", null));
	}

	@Test
	public void weatherConvertsFahrenheitObservationToCelsiusThenForecastDays() throws Exception {
		// A 70 °F observation gives (70 - 32) × 5 / 9 = 21.1, shown as 21 °C.
		FeedServer.feeds.put(FeedServer.WEATHER, "<p>Observations <img src=\"http://img.example/obs.png\" alt=\"Clear\" width=\"64\" />"
				+ " <span class=\"temperature\">70&deg;F</span></p>\n" + FeedServer.FORECAST.replace("21&deg;C", "70&deg;F"));
		// With weather set to "1" entries show Celsius only; unset, the next test shows both
		// units.
		sp.edit().putString("weather", "1").commit();
		Weather.getWeather("London", sp, null);
		assertTrue(sp.getString("WEATHER_DESC_1", "").endsWith(" : 21 \u00b0C - Clear"));
		assertEquals("http://img.example/obs.png", sp.getString("WEATHER_IMG_1", null));
		assertTrue(sp.getString("WEATHER_DESC_2", "").endsWith(" : 21 \u00b0C"));
	}

	@Test
	public void weatherStoresAtMostThreeEntriesInBothUnits() throws Exception {
		FeedServer.feeds.put(FeedServer.WEATHER, FeedServer.FORECAST);
		Weather.getWeather("New York", sp, null);
		// The space in the city name is sent as "+" in q.
		assertTrue(FeedServer.requests.get(0).contains("weather.aspx?q=New+York "));
		// 21 °C gives 21 × 9 / 5 + 32 = 69.8, shown as 69 °F; the page has four forecast days but
		// only three entries are stored.
		assertTrue(sp.getString("WEATHER_DESC_3", "").endsWith(" : 21 \u00b0C / 69 \u00b0F"));
		assertNull(sp.getString("WEATHER_DESC_4", null));
	}

	@Test
	public void marketReadsQuoteCsvAndDefaultValueAsksForAMarket() throws Exception {
		// Each CSV row holds symbol, last price, change and percent change.
		FeedServer.feeds.put(FeedServer.QUOTES, "\"^DJI\",15000.5,-20.25,\"-0.13%\"\n\"^FTSE\",6500,+3,\"+0.05%\"\n");
		// Text before "@" is the heading and the symbols after it are sent URL-encoded, "^" as %5E
		// and "," as %2C.
		String page = Windows8Util.getMarket("Dow@^DJI,^FTSE", sp);
		assertTrue(FeedServer.requests.get(0).contains("quotes.csv?s=%5EDJI%2C%5EFTSE&f=sl1c1p2"));
		assertTrue(page, page.contains("<b>Dow</b><table><tr><td>^DJI</td><td>15000.5</td><td>-20.25 (-0.13%)</td></tr><tr><td>^FTSE</td>"));
		// The default market value asks for a market without a request, so one request in total
		// remains.
		assertTrue(Windows8Util.getMarket("The Global Dow (World)", sp).contains("Please select the stock market"));
		assertEquals(1, FeedServer.requests.size());
	}

	@Test
	public void missingGmailOrTwitterAccountAsksForOneAndUnreadableFeedThrows() throws Exception {
		assertTrue(Windows8Util.getGmail(sp).contains("Please set your Gmail account"));
		assertTrue(Twitter.getTweets(sp).contains("Please set your Twitter name"));
		assertTrue(FeedServer.requests.isEmpty());
		sp.edit().putString("GMAIL_USERNAME", "ann").putString("TWITTER_USERNAME", "ann").commit();
		// With accounts set but no feed registered, the server answers 404 and both calls throw.
		assertThrows(Exception.class, () -> Windows8Util.getGmail(sp));
		assertThrows(Exception.class, () -> Twitter.getTweets(sp));
	}
}
