/*
 * Binds each Product in the list to a row inflated from the layout given at construction, setting
 * the row's image from the product's image resource and its text from the product's name.
 */
package com.sytator.android.plus.windows8p.popup;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sytator.android.plus.windows8p.R;

import java.util.ArrayList;

/**
 * Rows of a quick access item's image and name.
 */
public class ListViewAdapter extends ArrayAdapter<Product> {
	/**
	 * Layout id inflated for each new row in getView.
	 */
	private int resource;

	public ListViewAdapter(Context context, int resource, ArrayList<Product> products) {
		super(context, resource, products);
		this.resource = resource;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as is; only a null convertView costs an inflate, and
		// attachToRoot false leaves adding the row to parent to the list itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
		}
		Product product = getItem(position);
		((ImageView) convertView.findViewById(R.id.image)).setImageResource(product.getImage());
		((TextView) convertView.findViewById(R.id.name)).setText(product.getName());
		return convertView;
	}
}
