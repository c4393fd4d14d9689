/*
 * Holds a static weather method that takes a preferences editor.
 */
package com.sytator.android.plus.windows8p.sm;

import android.content.SharedPreferences;

public class Weather {

	public static void getWeather(SharedPreferences.Editor preferencesEditor) throws Exception {

	}

}
