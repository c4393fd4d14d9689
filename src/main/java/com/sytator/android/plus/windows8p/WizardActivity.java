package com.sytator.android.plus.windows8p;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

/**
 * First-run screen of Home8ViewPager: its finish button marks the first run done and opens the
 * pager.
 */
public class WizardActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wizard);
		findViewById(R.id.finishBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// commit writes the flag before the pager opens, so the first run is recorded even
				// if the app stops at once.
				PreferenceManager.getDefaultSharedPreferences(WizardActivity.this).edit().putBoolean("isFirst_3", false).commit();
				startActivity(new Intent(WizardActivity.this, Home8ViewPager.class));
				finish();
			}
		});
	}
}
