package com.sytator.android.plus.windows8p;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.ArrayAdapter;

import java.util.List;

// TODO skeleton
public class Windows8AppListAdapter extends ArrayAdapter<String> {
	public Windows8AppListAdapter(Context context, String[] names, List<Windows8AppList> apps, SharedPreferences sp) {
		super(context, android.R.layout.simple_list_item_1, names);
	}
}
