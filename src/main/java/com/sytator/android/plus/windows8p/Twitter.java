/*
 * Fetches the five latest tweets of the stored screen name as a JSON array and builds a tile page:
 * the escaped name in bold, then each escaped tweet text followed by a blank line. With no name
 * stored, a prompt page is returned without any network access.
 */
package com.sytator.android.plus.windows8p;

import android.content.SharedPreferences;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

import org.json.JSONArray;

/**
 * Reads the last tweets of the account stored as TWITTER_USERNAME into a tile page.
 */
public class Twitter {

	public static String getTweets(SharedPreferences sp) throws Exception {
		String name = sp.getString("TWITTER_USERNAME", "");
		if (name.length() == 0)
			return Windows8Util.tile("onclick=window.windows8.openTwitter()", "Please set your Twitter name from MENU &gt;&gt; TWITTER");
		URL url = new URL("http://api.twitter.com/1/statuses/user_timeline.json?screen_name=" + URLEncoder.encode(name, "UTF-8") + "&count=5");
		InputStream in = url.openStream();
		JSONArray tweets;
		try {
			// The \A delimiter makes next() read the whole stream as one token; an empty body
			// throws.
			tweets = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		} finally {
			in.close();
		}
		StringBuilder body = new StringBuilder("<b>@" + Windows8Util.escape(name) + "</b><br />");
		for (int i = 0; i < tweets.length(); i++)
			body.append(Windows8Util.escape(tweets.getJSONObject(i).getString("text")) + "<br /><br />");
		return Windows8Util.tile("onclick=window.windows8.openTwitter()", body.toString());
	}
}
