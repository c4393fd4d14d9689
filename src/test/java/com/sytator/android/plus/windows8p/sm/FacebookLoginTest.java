/*
 * Tests FacebookLogin. Starting it keeps any stored token and shows a connecting toast with a
 * closed session; opening the session stores the new token, sets facebookcb and finishes.
 * updateView reads the user's posts through FeedServer and writes each comment as HTML into
 * numbered FACEBOOK_TXT slots. The date helper shifts UTC times into the default zone.
 */
package com.sytator.android.plus.windows8p.sm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.facebook.Session;
import com.sytator.android.plus.windows8p.FeedServer;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FacebookLoginTest {

	private static final String AD = "Download full version to enjoy full featured and ad free Launcher.";
	private static final String TIME = "2013-05-01T10:00:00+0000";
	private final SharedPreferences sp = PreferenceManager
			.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * Builds one post in relaxed JSON, with unquoted keys and single quotes, holding comments
	 * from..to; comments(1, 2) gives authors A1 and A2 with messages m1 and m2.
	 */
	private static String comments(int from, int to) {
		StringBuilder sb = new StringBuilder("{comments:{data:[");
		for (int k = from; k <= to; k++) {
			sb.append(k > from ? "," : "").append("{from:{name:'A" + k + "'},created_time:'" + TIME
					+ "',message:'m" + k + "'}");
		}
		return sb.append("]}}").toString();
	}

	@Test
	public void startKeepsTokenAndOpensSignInThenTestSignInStoresToken() {
		sp.edit().putString("ACCESS_TOKEN", "old").commit();
		FacebookLogin activity = Robolectric.buildActivity(FacebookLogin.class).setup().get();

		assertFalse(activity.isFinishing());
		assertEquals("old", sp.getString("ACCESS_TOKEN", null));
		assertEquals("Connecting to Facebook...", ShadowToast.getTextOfLatestToast());
		Session session = Session.getActiveSession();
		assertFalse(session.isOpened());
		assertEquals("", session.getAccessToken());

		session.open("tok");
		assertEquals("tok", sp.getString("ACCESS_TOKEN", null));
		assertTrue(sp.getBoolean("facebookcb", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void cancelledSignInCloses() {
		FacebookLogin activity = Robolectric.buildActivity(FacebookLogin.class).setup().get();
		// RESULT_OK for this request code leaves the screen open; RESULT_CANCELED finishes it.
		activity.onActivityResult(64206, Activity.RESULT_OK, null);
		assertFalse(activity.isFinishing());
		activity.onActivityResult(64206, Activity.RESULT_CANCELED, null);
		assertTrue(activity.isFinishing());
	}

	/** The post without comments is skipped; unpaid, slots 3 and 6 carry the ad; nothing past 8. */
	@Test
	public void updateViewStoresCommentsOfPosts() throws Exception {
		FeedServer.start();
		// Seven comments in all, spread over two posts, with a post without comments between them.
		FeedServer.feeds.put("graph.facebook.com/me/posts", "{data:[" + comments(1, 2) + ",{message:'no comments'}," + comments(3, 7) + "]}");
		sp.edit().putString("ACCESS_TOKEN", "tok").commit();

		FacebookLogin.updateView(sp);
		FeedServer.stop();

		// The stored token is sent as access_token.
		assertEquals("http://graph.facebook.com/me/posts?access_token=tok null", FeedServer.requests.get(0));
		String date = FacebookLogin.getLocalDateStringFromUTCString(TIME);
		// The slots the six kept comments land in, skipping ad slots 3 and 6; comment 7 is
		// dropped.
		int[] slots = {1, 2, 4, 5, 7, 8};
		for (int k = 1; k <= 6; k++) {
			assertEquals("<b>A" + k + "</b> : " + date + "<br>m" + k,
					sp.getString("FACEBOOK_TXT" + slots[k - 1], null));
		}
		assertEquals(AD, sp.getString("FACEBOOK_TXT3", null));
		assertEquals(AD, sp.getString("FACEBOOK_TXT6", null));
		assertFalse(sp.contains("FACEBOOK_TXT9"));
	}

	@Test
	public void utcTimeIsShownShiftedByTheLocalOffset() {
		TimeZone zone = TimeZone.getDefault();
		// Two hours ahead of UTC, 10:00 UTC shows as 12:00; finally restores the zone so later
		// tests keep theirs.
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		try {
			assertEquals("May-01 12:00", FacebookLogin.getLocalDateStringFromUTCString(TIME));
			// Unparsable text still yields a date string rather than an exception.
			assertEquals("Jan-01 04:00", FacebookLogin.getLocalDateStringFromUTCString("no date"));
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
