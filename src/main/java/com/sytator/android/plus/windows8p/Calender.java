package com.sytator.android.plus.windows8p;

import android.content.Context;
import android.content.SharedPreferences;

// TODO skeleton
public class Calender {
	public static String getCalender(Context context, SharedPreferences sp) throws Exception {
		throw new UnsupportedOperationException("TODO");
	}
}
