package com.sytator.android.plus.windows8p.misc;

import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.view.View;

// TODO skeleton
public class Home10Util {
	public static AppWidgetHost mAppWidgetHost;
	public static AppWidgetManager mAppWidgetManager;
	public static int appWidgetId;
	public static View widgetView;
	public static int lrow;
	public static int height;
	public static int width;
}
