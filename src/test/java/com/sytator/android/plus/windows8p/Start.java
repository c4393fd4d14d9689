/*
 * Launches an activity the way Android would and prints what it left behind: the activity reached,
 * the intents it started, the dialogs still showing, and a PNG of its window. The component comes
 * from the package's launch intent unless -Dactivity is set, and each -Dextra. system property
 * becomes a string extra. After create, the rest of the lifecycle runs only if the activity is not
 * finishing. The main looper and real time are then advanced before anything is read.
 */
package com.sytator.android.plus.windows8p;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does (README: the start command): the manifest's launcher activity
 * with the launcher intent, or the activity named by -Dactivity= (with the string extras given as
 * -Dextra.NAME=VALUE). Not a test: it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		// An empty value means no -Dactivity was given.
		String name = System.getProperty("activity", "");
		Intent intent;
		if (name.isEmpty()) {
			intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		} else {
			// A name that starts with '.' is relative to the app package, so .WIndows8Image
			// becomes com.sytator.android.plus.windows8p.WIndows8Image.
			intent = new Intent(Intent.ACTION_MAIN).setClassName(RuntimeEnvironment.getApplication(), name.startsWith(".") ? "com.sytator.android.plus.windows8p" + name : name);
		}
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				// substring(6) drops "extra.", so -Dextra.NAME=VALUE puts the extra NAME with the
				// value VALUE.
				intent.putExtra(key.substring(6), System.getProperty(key));
			}
		}
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).create();
		Activity activity = controller.get();
		if (!activity.isFinishing()) {
			// as on Android, an activity that finishes in onCreate is not started
			controller.start().postCreate(null).resume().visible();
		}
		// Ten rounds of 500 ms of looper time and 100 ms of real sleep: 5 s of posted delays run,
		// and other threads get about 1 s.
		for (int i = 0; i < 10; i++) {
			// let the main looper run past the start-up delays, and background work finish
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			Thread.sleep(100);
		}
		System.out.println("Activity: " + activity.getClass().getName() + (activity.isFinishing() ? " (finishing)" : ""));
		// Drains the queue of started activities and prints them in the order they were started.
		for (Intent started; (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;) {
			System.out.println("Started: " + started);
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Only AlertDialog shadows expose a title and message; other dialogs that are showing
			// are printed by class name.
			if (dialog instanceof AlertDialog && dialog.isShowing()) {
				ShadowAlertDialog shadow = shadowOf((AlertDialog) dialog);
				System.out.println("Dialog: " + shadow.getTitle() + " / " + shadow.getMessage());
			} else if (dialog.isShowing()) {
				System.out.println("Dialog: " + dialog.getClass().getName());
			}
		}
		View root = activity.getWindow().getDecorView();
		// A window that was never laid out has zero size, and createBitmap rejects a zero width or
		// height, so the screenshot is skipped then.
		if (root.getWidth() > 0 && root.getHeight() > 0) {
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			// The path is relative, so the file is written under the working directory's target
			// folder.
			try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/screen.png");
		}
	}
}
