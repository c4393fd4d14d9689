package com.sytator.android.plus.windows8p.misc;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.view.View;

/**
 * State shared by the widget screen: the widget manager and host (made in WidgetDialog.onCreate),
 * the widget id being added, the tile it goes into, and that tile's row and size.
 */
public class Home10Util {
	/**
	 * Each field is static and null or 0 until set, so every screen reads and writes the same
	 * single copy.
	 */
	public static AppWidgetHost mAppWidgetHost;
	public static AppWidgetManager mAppWidgetManager;
	public static int appWidgetId;
	public static View widgetView;
	public static int lrow;
	public static int height;
	public static int width;
}
