/*
 * Robolectric tests of starting the app from its launcher intent: isPaid is set true beforehand,
 * and after start the licence check has cleared it and shown an "Application not licensed" dialog
 * over the built tile screen. setUp resolves the package's launch intent, starts WIndows8, idles
 * one second and keeps that dialog; the tests check the screen behind it and the dialog's positive
 * and negative buttons.
 */
package com.sytator.android.plus.windows8p;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

	private WIndows8 home;
	private AlertDialog licence;

	@Before
	public void startFromLauncher() {
		// Set true before start so the test can show the check itself turns it false.
		LicenseCheckActivity.isPaid = true;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.sytator.android.plus.windows8p");
		assertEquals(WIndows8.class.getName(), launch.getComponent().getClassName());
		home = Robolectric.buildActivity(WIndows8.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The licence dialog is picked by title among all shown dialogs; licence stays null if
		// none matches.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && "Application not licensed".equals(shadowOf((AlertDialog) d).getTitle().toString())) {
				licence = (AlertDialog) d;
			}
		}
	}

	@Test
	public void tileScreenIsBuiltBehindTheRefusedLicence() {
		assertFalse(LicenseCheckActivity.isPaid);
		assertTrue(licence.isShowing());
		assertEquals("This application is not licensed. Please buy it from the store.", shadowOf(licence).getMessage().toString());
		// nine tile blocks, each followed by its separator; include blocks only when LAYOUT names them
		assertEquals(18, ((ViewGroup) home.findViewById(R.id.main_ll)).getChildCount());
		for (int id : new int[] { R.id.clock, R.id.weather, R.id.photo, R.id.news, R.id.market, R.id.gmail, R.id.calendar, R.id.notes, R.id.wifi }) {
			assertNotNull(home.findViewById(id));
		}
	}

	@Test
	public void buyOpensTheStoreAndFinishes() {
		licence.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent buy = shadowOf(home).getNextStartedActivity();
		// Skips other started intents up to the first VIEW intent; if none is found buy ends null
		// and getData throws.
		while (buy != null && !Intent.ACTION_VIEW.equals(buy.getAction())) {
			buy = shadowOf(home).getNextStartedActivity();
		}
		// The store link names the app's own package.
		assertEquals(Uri.parse("market://details?id=com.sytator.android.plus.windows8p"), buy.getData());
		assertTrue(home.isFinishing());
	}

	@Test
	public void quitFinishes() {
		licence.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.isFinishing());
	}
}
