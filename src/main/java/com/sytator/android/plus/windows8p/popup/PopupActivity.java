/*
 * Lists tile choices, each with an icon and a name, under a header that holds a sort control.
 * Tapping a row stores that row's key string in the first empty slot among the twelve
 * shared-preference keys "POPUP_0" to "POPUP_11". It then opens PublishDialog as a system alert
 * window and closes the activity. The header's sort view opens a drop-down whose choices reorder
 * the products list in place and refresh the adapter. products and adapter are created in
 * setListViewAdapter and must exist before createProductList fills them.
 */
package com.sytator.android.plus.windows8p.popup;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.sytator.android.plus.windows8p.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PopupActivity extends Activity {
	private ListView listView;
	private ListViewAdapter adapter;
	/**
	 * The same list object is handed to the adapter, so sorting it in place and calling
	 * notifyDataSetChanged updates the screen; assigning a new list here would leave the adapter
	 * showing the old one.
	 */
	private ArrayList<Product> products;
	/**
	 * Holds the most recently built sort popup so dismissPopup can close it; each header click
	 * builds a new one and overwrites this.
	 */
	private PopupWindow popupWindow;
	private final String TAG = PopupActivity.class.getSimpleName();
	private View headerListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);

		listView = (ListView) findViewById(R.id.list);
		// The header is added before setAdapter because older Android releases reject
		// addHeaderView after an adapter is set; setListViewAdapter must also run before
		// createProductList, which adds to products.
		setListViewHeader();
		setListViewAdapter();
		createProductList();

		Toast.makeText(this, "Please select app for quick access...",
				Toast.LENGTH_SHORT).show();
		listView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(PopupActivity.this);
				SharedPreferences.Editor preferencesEditor = sp.edit();
				// position is offset by one because of the list header
				String key = products.get(position - 1).getPrice();
				int i;
				// First pass checks all twelve slots for this key, ignoring case; a match shows a
				// toast and returns without writing anything.
				for (i = 0; i < 12; i++) {
					String data = sp.getString("POPUP_" + i, null);
					if ((data != null && data.equalsIgnoreCase(key))) {
						Toast.makeText(PopupActivity.this,
								"App already available in quick access...",
								Toast.LENGTH_SHORT).show();
						return;
					}
				}
				String data = null;
				// Second pass writes into the lowest-numbered empty slot, e.g. with POPUP_0 to
				// POPUP_2 filled the key goes to POPUP_3; if all twelve are filled, nothing is
				// written and the activity stays open.
				for (i = 0; i < 12; i++) {
					data = sp.getString("POPUP_" + i, null);
					if (data == null) {
						preferencesEditor.putString("POPUP_" + i,
								products.get(position - 1).getPrice());
						// commit writes synchronously, so the dialog created next already sees the
						// new slot when show() reads preferences.
						preferencesEditor.commit();

						PublishDialog pDialog = new PublishDialog(
								PopupActivity.this);
						// A system alert window type lets the dialog stay on screen after finish()
						// closes this activity.
						pDialog.getWindow()
								.setType(
										WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
						pDialog.show();

						finish();
						return;
					}
				}

			}
		});

	}

	private void setListViewHeader() {
		LayoutInflater inflater = getLayoutInflater();
		ViewGroup header = (ViewGroup) inflater.inflate(
				R.layout.header_listview, listView, false);
		// Passing false for isSelectable keeps the header from being clickable, but it still takes
		// list position 0.
		listView.addHeaderView(header, null, false);
		// Looked up on the activity after the header is attached, so this finds the sort view
		// inside the inflated header.
		headerListView = findViewById(R.id.sort);
		headerListView.setOnClickListener(showPopupWindow());
	}

	private void createProductList() {
		products.add(new Product(R.drawable.tile_airplane, "Air Plane",
				"tile_airplane"));
		products.add(new Product(R.drawable.tile_bluetooth, "Bluetooth",
				"tile_bluetooth"));
		products.add(new Product(R.drawable.tile_brightness, "Brightness",
				"tile_brightness"));
		products.add(new Product(R.drawable.tile_call, "Phone", "tile_call"));
		products.add(new Product(R.drawable.tile_messaging, "Message",
				"tile_messaging"));
		products.add(new Product(R.drawable.tile_gps, "GPS", "tile_gps"));
		products.add(new Product(R.drawable.tile_people, "Contacts",
				"tile_people"));
		products.add(new Product(R.drawable.tile_setting, "Settings",
				"tile_setting"));
		products.add(new Product(R.drawable.tile_wifi, "Wifi", "tile_wifi"));
		products.add(new Product(R.drawable.tile_memory, "Memory Card",
				"tile_memory"));

		products.add(new Product(R.drawable.tile_date, "Date & Time",
				"tile_date"));
		products.add(new Product(R.drawable.tile_data, "Roaming Data",
				"tile_data"));
		products.add(new Product(R.drawable.tile_unmute, "Sound",
				"tile_unmute"));
		// The list is first shown in A to Z order.
		sortByName(products);
		adapter.notifyDataSetChanged();

	}

	private void setListViewAdapter() {
		products = new ArrayList<Product>();
		adapter = new ListViewAdapter(this, R.layout.item_listview, products);
		listView.setAdapter(adapter);
	}

	private OnClickListener showPopupWindow() {
		return new OnClickListener() {

			@Override
			public void onClick(View view) {
				PopupWindow popUp = popupWindowsort();
				popUp.showAsDropDown(view, 0, 0);
			}
		};
	}

	private PopupWindow popupWindowsort() {
		popupWindow = new PopupWindow(this);
		ArrayList<String> sortList = new ArrayList<String>();
		sortList.add("A to Z");
		sortList.add("Z to A");
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_dropdown_item_1line, sortList);
		// the drop down list is a list view
		ListView listViewSort = new ListView(this);
		// set our adapter and pass our pop up window contents
		listViewSort.setAdapter(adapter);
		// Each popup's list gets a new listener that acts on the shared products and adapter
		// fields.
		listViewSort.setOnItemClickListener(onItemClickListener());

		// A focusable popup takes focus from the activity window, so its list receives the touch
		// and key input.
		popupWindow.setFocusable(true);
		// some other visual settings
		popupWindow.setWidth(250);
		popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(listViewSort);
		return popupWindow;
	}

	/**
	 * Applies the sort option chosen in the popup to the product list
	 */

	private OnItemClickListener onItemClickListener() {
		return new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView parent, View view,
					int position, long id) {
				// Positions match the order of sortList: 0 is "A to Z" and 1 is "Z to A".
				if (position == 0) {
					sortByName(products);
					adapter.notifyDataSetChanged();
				} else if (position == 1) {
					reverseByName(products);
					adapter.notifyDataSetChanged();
				} else {
					sortByPrice(products);
					adapter.notifyDataSetChanged();
					Log.i(TAG, "position2 " + position);
				}
				dismissPopup();
			}
		};
	}

	private void dismissPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
		}
	}

	/* Sorts the product list according to name in ascending order */
	private void sortByName(ArrayList<Product> products) {
		Collections.sort(products, new Comparator<Product>() {
			@Override
			public int compare(Product v1, Product v2) {
				// String.compareTo is case-sensitive, so names starting with uppercase letters
				// sort before those starting with lowercase letters.
				return v1.getName().compareTo(v2.getName());
			}
		});
	}

	private void reverseByName(ArrayList<Product> products) {
		// reverseOrder wraps the same name comparison and flips its sign, giving Z to A.
		Collections.sort(products, Collections
				.reverseOrder(new Comparator<Product>() {
					@Override
					public int compare(Product lhs, Product rhs) {
						return lhs.getName().compareTo(rhs.getName());
					}
				}));
	}

	private void sortByPrice(ArrayList<Product> products) {
		Collections.sort(products, new PriceComparator());
	}

	private static class PriceComparator implements Comparator<Product> {
		@Override
		public int compare(Product c1, Product c2) {
			// Each getPrice string is parsed as a decimal int and compared numerically, so "9"
			// comes before "10", unlike a plain string comparison.
			return Integer.valueOf(c1.getPrice())
					.compareTo(Integer.valueOf(c2.getPrice()));
		}
	}
}
