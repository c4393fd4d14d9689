package com.sytator.android.plus.windows8p;

import android.content.SharedPreferences;

// TODO skeleton
public class Twitter {
	public static String getTweets(SharedPreferences sp) throws Exception {
		throw new UnsupportedOperationException("TODO");
	}
}
