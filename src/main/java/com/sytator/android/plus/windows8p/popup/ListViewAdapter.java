package com.sytator.android.plus.windows8p.popup;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// TODO skeleton
public class ListViewAdapter extends ArrayAdapter<Product> {
	public ListViewAdapter(Context context, int resource, ArrayList<Product> products) {
		super(context, resource, products);
	}
}
