package com.sytator.android.plus.windows8p;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;

import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

/**
 * Base of the home screens: asks the licence server whether this copy is paid for. A refusal
 * shows a dialog that can only be left through Buy or Quit.
 */
public class LicenseCheckActivity extends FragmentActivity implements LicenseCheckerCallback {

	/**
	 * Static, so every activity sees the last answer. It stays false until allow is called.
	 */
	public static boolean isPaid = false;

	protected void checkLicense() {
		// The answer comes later, through allow or dontAllow.
		new LicenseChecker(this).checkAccess(this);
	}

	@Override
	public void allow(int reason) {
		isPaid = true;
	}

	@Override
	public void dontAllow(int reason) {
		isPaid = false;
		// Not cancelable, so Back cannot dismiss it. Both buttons finish this activity.
		new AlertDialog.Builder(this).setTitle(R.string.unlicensed_dialog_title).setMessage(R.string.unlicensed_dialog_body).setCancelable(false)
				.setPositiveButton(R.string.buy_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
						finish();
					}
				}).setNegativeButton(R.string.quit_button, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).show();
	}
}
