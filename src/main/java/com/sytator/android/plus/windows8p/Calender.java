/*
 * Builds the calendar tile page. It queries the calendar provider's event instances from now to
 * seven days ahead, ordered by start time, and writes up to five of them as a bold
 * weekday-and-time stamp followed by the escaped title, one event per line, wrapped by
 * Windows8Util.tile.
 */
package com.sytator.android.plus.windows8p;

import android.content.ContentUris;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Reads the next events (up to five, within the next seven days) from the calendar provider's
 * instances into a tile page.
 */
public class Calender {

	public static String getCalender(Context context, SharedPreferences sp) throws Exception {
		// The clock preference picks the format: "24" gives for example "Mon 14:05", and any other
		// value gives "Mon 02:05 PM".
		SimpleDateFormat formatter = new SimpleDateFormat(sp.getString("clock", "12").equals("24") ? "EEE HH:mm" : "EEE hh:mm a");
		long now = System.currentTimeMillis();
		Uri.Builder builder = CalendarContract.Instances.CONTENT_URI.buildUpon();
		ContentUris.appendId(builder, now);
		// The Instances URI takes the range as two appended path ids, begin then end;
		// 7*24*60*60*1000L is 604,800,000 ms.
		ContentUris.appendId(builder, now + 7 * 24 * 60 * 60 * 1000L);
		String[] projection = { CalendarContract.Instances.TITLE, CalendarContract.Instances.BEGIN };
		Cursor c = context.getContentResolver().query(builder.build(), projection, CalendarContract.Instances.BEGIN + " >= ?",
				new String[] { "" + now }, CalendarContract.Instances.BEGIN + " ASC");
		StringBuilder body = new StringBuilder();
		try {
			for (int i = 0; i < 5 && c.moveToNext(); i++) {
				String title = c.getString(0) == null ? "" : c.getString(0);
				body.append("<b>" + Windows8Util.escape(formatter.format(new Date(c.getLong(1)))) + "</b> " + Windows8Util.escape(title) + "<br />");
			}
		} finally {
			c.close();
		}
		// An empty range still yields a tile, with a placeholder line instead of events.
		if (body.length() == 0)
			body.append("No events in the next seven days");
		return Windows8Util.tile("onclick=window.windows8.openCalender()", body.toString());
	}
}
