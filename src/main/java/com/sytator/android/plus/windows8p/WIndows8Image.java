/*
 * Has no layout of its own. It opens the system image picker at once; when an image comes back, it
 * looks up the image's file path and stores it as CAMERA_IMG. It then finishes whether or not
 * anything was picked.
 */
package com.sytator.android.plus.windows8p;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

/**
 * Opens the image picker; the picked image's file path becomes the photo tile's image (CAMERA_IMG).
 */
public class WIndows8Image extends Activity {

	private static final int SELECT_PHOTO = 1426;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent i = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		startActivityForResult(i, SELECT_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick, or a result for another request code, leaves CAMERA_IMG as it was.
		if (requestCode == SELECT_PHOTO && resultCode == RESULT_OK && data != null) {
			String[] projection = { MediaStore.Images.Media.DATA };
			Cursor c = getContentResolver().query(data.getData(), projection, null, null, null);
			if (c != null) {
				if (c.moveToFirst())
					PreferenceManager.getDefaultSharedPreferences(this).edit().putString("CAMERA_IMG", c.getString(0)).commit();
				c.close();
			}
		}
		finish();
	}
}
