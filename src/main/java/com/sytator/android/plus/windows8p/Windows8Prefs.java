package com.sytator.android.plus.windows8p;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The preferences screen of the tile home screen (xml/prefs).
 */
public class Windows8Prefs extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The screen's entries and their keys come from res/xml/prefs.
		addPreferencesFromResource(R.xml.prefs);
	}
}
