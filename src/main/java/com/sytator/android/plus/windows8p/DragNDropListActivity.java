package com.sytator.android.plus.windows8p;

// TODO skeleton
public class DragNDropListActivity extends android.app.ListActivity {
}
