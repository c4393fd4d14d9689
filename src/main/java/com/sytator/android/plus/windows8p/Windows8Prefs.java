package com.sytator.android.plus.windows8p;

// TODO skeleton
public class Windows8Prefs extends android.preference.PreferenceActivity {
}
