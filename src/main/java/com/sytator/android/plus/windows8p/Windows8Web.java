/*
 * Hosts a home-screen page inside a WebView and keeps its clock, tiles, news and market data
 * current. onCreate loads HTML built from preferences, exposes a JavaScript bridge named
 * "windows8" and starts a background runnable that pushes the clock and maps tile images to
 * installed apps. onResume starts a timer aligned to the minute that redraws the clock. When the
 * stored last-update time is more than fifteen minutes old, onResume also starts a worker that
 * refreshes weather, news and market data. Worker threads hand every WebView call back through
 * handlers. Default shared preferences hold all configuration: tile-to-app mappings, icon size,
 * colors, layouts, notes and feed choices.
 */
package com.sytator.android.plus.windows8p;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.Spinner;
import android.widget.Toast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringEscapeUtils;

public class Windows8Web extends LicenseCheckActivity {

	/**
	 * MIME type and encoding handed to loadDataWithBaseURL together with the generated page.
	 */
	private static final String TEXT_HTML = "text/html";
	private static final String UTF = "utf-8";
	/**
	 * Shown while the startup runnable works and dismissed at the end of mySearchThread.
	 */
	ProgressDialog progressDialog;
	List<Windows8AppList> appList = null;
	ActivityManager activityManager = null;
	ListView lv1 = null;
	SharedPreferences sp = null;
	/**
	 * Created in onCreate before the startup thread runs, and recreated after a feed is chosen;
	 * workers post main-thread work such as the first-run popup through it.
	 */
	Handler mHandler = null;
	/**
	 * Created while the activity is constructed, so it is bound to the main looper; workers post
	 * every loadUrl through it because WebView methods must run on the UI thread.
	 */
	Handler wvHandler = new Handler();
	PackageManager pm = null;
	Spinner spinner = null;
	String[] countryValue = null;
	/**
	 * Icon size step from 1 to 25, turned into pixels by calculateWidthHeight; it defaults to 3
	 * and the icon-size dialog changes it live.
	 */
	int size = 3;
	/**
	 * Set true in onCreate and after the app picker opens, then cleared in onResume.
	 */
	boolean onPause = true;
	int type = 0;
	int imgNbr = 0;
	/**
	 * Advanced after each news update and wrapped so it stays within 1 to 10.
	 */
	int newsNbr = 1;
	/**
	 * "hh" is the 12-hour field and the pattern has no AM/PM marker, so 14:05 formats as "02:05".
	 */
	final SimpleDateFormat timeformatter =  new SimpleDateFormat("hh:mm");
	/**
	 * Day and month names come from the default locale, giving a value in the form "Mon, 03 Jun".
	 */
	final SimpleDateFormat dateformatter =  new SimpleDateFormat("EEE, dd MMM");
	Vibrator vibrator = null;
	WebView wv = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sp = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor  preferencesEditor = sp.edit();
		// Removing the timestamp makes onResume read 0, so the first resume after creation always
		// starts a feed refresh.
		preferencesEditor.remove("LastUpdatedTime");
		preferencesEditor.commit();
		size = sp.getInt("IconSize", 3);
		onPause = true;
		type = sp.getInt("TYPE", 1);

		setContentView(R.layout.activity_windows8web);
		vibrator = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);

		wv = (WebView)this.findViewById(R.id.windows8web);
		wv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		// JavaScript must be on for the page to call the bridge and for the javascript: URLs that
		// call updateClock and updateNews to run.
		wv.getSettings().setJavaScriptEnabled(true);
		// Alerts raised by page scripts are confirmed silently by the chrome client defined below.
		wv.setWebChromeClient(new Windows8WebChromeClient());
		// Page scripts reach Windows8JavaScriptInterface through the global name "windows8".
		wv.addJavascriptInterface(new Windows8JavaScriptInterface(),"windows8");
		String data = Windows8Util.generateData(this, sp);
		// The page is built entirely from preferences by Windows8Util.generateData and loaded as
		// inline data, not fetched.
		wv.loadDataWithBaseURL("faceurl", data, TEXT_HTML, UTF, null);

		pm = this.getPackageManager();
		progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		// The user may cancel the spinner; mySearchThread dismisses it in any case when it
		// finishes.
		progressDialog.setCancelable(true);
		progressDialog.show();

		// Must exist before the thread starts, because mySearchThread posts the first-run popup
		// through mHandler.
		mHandler = new Handler();
		new Thread(mySearchThread).start();
	}



	/**
	 * Replaces the WebView's own dragging with a touch listener. Each move scrolls by the finger
	 * travel since the previous event, while totalX and totalY keep the running offset clamped to
	 * a fixed window. Because onTouch returns true for every event, the WebView's own touch
	 * handling never sees these touches.
	 */
	private void setScroll(WebView wv) {

		// With maxX at 0 both horizontal bounds are 0, so every horizontal branch zeroes scrollByX
		// and only vertical scrolling remains; vertical offset stays within -1000 to 1000.
		final int maxX = 0;
		final int maxY = 1000;
		final int maybeMaxX = maxX * -1;
		final int maybeMaxY = maxY * -1;

		wv.setOnTouchListener(new View.OnTouchListener() {
			// These live in the anonymous listener, so they persist from one touch event to the
			// next; totalX and totalY are never reset between gestures.
			float downX, downY, currentX, currentY;
			int totalX, totalY, scrollByX, scrollByY;

			@Override
			public boolean onTouch(View view, MotionEvent event) {

				switch(event.getAction()){

				case MotionEvent.ACTION_DOWN: 
					downX = event.getX();
					downY = event.getY();
					break;
				case MotionEvent.ACTION_MOVE:
					currentX = event.getX();
					currentY = event.getY();
					// A finger moving up makes downY larger than currentY, giving a positive
					// scrollByY, which scrolls the content downward.
					scrollByX = (int)(downX - currentX);
					scrollByY = (int)(downY - currentY);

					//scrolling left
					if(currentX > downX){
						if(totalX == maybeMaxX){
							scrollByX = 0;
						}
						if(totalX > maybeMaxX){
							totalX += scrollByX;
						}
						if(totalX < maybeMaxX){
							// Clamps the last step to the distance left to the bound; with totalX
							// at -30 and a step of -50 the sum is -80, then scrollByX becomes 0 -
							// (-80 + 50) = 30 under the zero bound, and totalX is reset to the
							// bound.
							scrollByX = maybeMaxX - (totalX - scrollByX);
							totalX = maybeMaxX;
						}
					}

					//scrolling right
					if(currentX < downX){
						if(totalX == maxX){
							scrollByX = 0;
						}
						if(totalX < maxX){
							totalX += scrollByX;
						}
						if(totalX > maxX){
							scrollByX = maxX - (totalX - scrollByX);
							totalX = maxX;
						}
					}

					//scrolling up
					if(currentY > downY){
						if(totalY == maybeMaxY){
							scrollByY = 0;
						}
						if(totalY > maybeMaxY){
							totalY += scrollByY;
						}
						if(totalY < maybeMaxY){
							// Clamp trace: totalY -950 plus step -80 gives -1030; scrollByY
							// becomes -1000 - (-1030 + 80) = -50, so the view stops exactly at
							// -1000.
							scrollByY = maybeMaxY - (totalY - scrollByY);
							totalY = maybeMaxY;
						}
					}

					//scrolling down
					if(currentY < downY){
						if(totalY == maxY){
							scrollByY = 0;
						}
						if(totalY < maxY){
							totalY += scrollByY;
						}
						if(totalY > maxY){
							// Same clamp on the lower bound: totalY 980 plus step 40 gives 1020,
							// so scrollByY becomes 1000 - 980 = 20.
							scrollByY = maxY - (totalY - scrollByY);
							totalY = maxY;
						}
					}

					wv.scrollBy(scrollByX,scrollByY);
					// Moving the reference point to the current position keeps each delta
					// incremental instead of measuring from the original touch-down.
					downX = currentX;
					downY = currentY;
					break;
				}
				return true;
			}
		});

	}
	/**
	 * Writes 1 or 0 under the lock-pattern key through setBoolean.
	 */
	public void setLockPatternEnabled(boolean enabled) {
		setBoolean(Settings.Secure.LOCK_PATTERN_ENABLED, enabled);
	}
	/**
	 * Maps true to 1 and false to 0 in the system settings table via the content resolver.
	 */
	private void setBoolean(String systemSettingKey, boolean enabled) {
		Settings.System.putInt(getContentResolver(), systemSettingKey, enabled ? 1
				: 0);
	}

	/**
	 * For tile slots 1 to 8, derives a name from the slot's tile image file, for example
	 * "tile_mail.png" becomes "MAIL". It then links the slot to each app in Windows8Util.appList
	 * whose upper-cased name occurs in that string. Matches all write the same keys, so when
	 * several apps match, the last one in list order wins.
	 */
	private void associateApps() {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		SharedPreferences.Editor preferencesEditor = settings.edit();
		Windows8Util.loadAppList(this, pm, settings);
		for (int i = 1; i <= 8; i++) {
			String kind = Windows8Util.getTileImage(settings, i).replace("tile_", "").replace(".png", "").toUpperCase();
			for (Windows8AppList s : Windows8Util.appList) {
				if (kind.indexOf(s.getAppName().toUpperCase()) != -1) {
					associateApps(s, i, preferencesEditor);
				}
			}
		}
	}

	/**
	 * Writes the PACKAGE_NAMEn and CLASS_NAMEn pair that setIntent and openTile read back; commit
	 * writes synchronously on each call.
	 */
	private void associateApps(Windows8AppList app, int value,  SharedPreferences.Editor preferencesEditor) {
		preferencesEditor.putString("PACKAGE_NAME" + value,  app.getPackageName());
		preferencesEditor.putString("CLASS_NAME" + value,  app.getClassName());
		preferencesEditor.commit();
	}

	/**
	 * Welcome dialog with Close and Review buttons; Review opens the store listing chosen by the
	 * inherited isPaid flag. A Buy button is added only when isPaid is false.
	 */
	private void showPopup() {
		int msg = R.string.welcomep;
		AlertDialog.Builder adg = new AlertDialog.Builder(this)
		.setIcon(R.drawable.start)
		.setTitle(R.string.app_name)
		.setMessage(msg)
		.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				// The dialog closes itself after any button; this handler changes no state.
				sp.getBoolean("v1.0", true);

			}
		})


		.setNegativeButton(R.string.review, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if(!isPaid) {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sytator.android.windows8"));
					startActivity(myIntent);
				} else {
					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sytator.android.paid.windows8p"));
					startActivity(myIntent);
				}

			}
		});

		if(!isPaid) {
			adg.setNeutralButton(R.string.buy, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sytator.android.paid.windows8p"));
					startActivity(myIntent);

				}
			});
		}

		adg.show();
	}


	/**
	 * Wires all 24 miscellaneous tile buttons of the five groups; each button's resource id
	 * doubles as its preference slot number.
	 */
	private void setLayouts() {


		setLayouts(R.id.it1btn1);
		setLayouts(R.id.it1btn2);
		setLayouts(R.id.it2btn1);
		setLayouts(R.id.it2btn2);
		setLayouts(R.id.it2btn3);
		setLayouts(R.id.it2btn4);
		setLayouts(R.id.it3btn1);
		setLayouts(R.id.it3btn2);
		setLayouts(R.id.it3btn3);
		setLayouts(R.id.it3btn4);
		setLayouts(R.id.it3btn5);
		setLayouts(R.id.it4btn1);
		setLayouts(R.id.it4btn2);
		setLayouts(R.id.it4btn3);
		setLayouts(R.id.it4btn4);
		setLayouts(R.id.it4btn5);
		setLayouts(R.id.it5btn1);
		setLayouts(R.id.it5btn2);
		setLayouts(R.id.it5btn3);
		setLayouts(R.id.it5btn4);
		setLayouts(R.id.it5btn5);
		setLayouts(R.id.it5btn6);
		setLayouts(R.id.it5btn7);
		setLayouts(R.id.it5btn8);

	}

	/**
	 * The try lets an id absent from the current layout, where findViewById returns null, be
	 * skipped without stopping the other tiles.
	 */
	private void setLayouts(int id) {
		try {
			Button btn = (Button)findViewById(id);
			// The order matters: changeSize may replace the long-click listener that setButton
			// installs.
			setButton(btn, sp, id, true);
			changeSize(btn, R.drawable.tile_misc, size);
		} catch(Exception e) {}
	}
	/**
	 * Wires the system-toggle tiles with type codes 1 to 6. The Windows8Util set calls with false
	 * only draw the tile in its current state, while clicks call them with true.
	 */
	private void setWidgetTiles(int size) {

		Button wifi = (Button)findViewById(R.id.wifi);
		setButton(wifi, sp, 1);
		changeSize(wifi, R.drawable.tile_wifi, size);
		// to set the Correct Color
		Windows8Util.setWifi(wifi, this, false);

		Button bt = (Button)findViewById(R.id.bluetooth);
		setButton(bt, sp, 2);
		changeSize(bt, R.drawable.tile_bluetooth, size);
		Windows8Util.setBT(bt, this, false);

		Button airplan = (Button)findViewById(R.id.airplan);
		setButton(airplan, sp, 3);
		changeSize(airplan, R.drawable.tile_airplan, size);
		Windows8Util.setAirPlan(airplan, this, false);

		Button ring = (Button)findViewById(R.id.ring);
		// The ring tile is wired but not resized here.
		setButton(ring, sp, 4);


		Button gps = (Button)findViewById(R.id.gps);
		setButton(gps, sp, 5);
		changeSize(gps, R.drawable.tile_gps, size);
		Windows8Util.setGPS(gps, this, false);

		Button brightness = (Button)findViewById(R.id.brightness);
		setButton(brightness, sp, 6);
		changeSize(brightness, R.drawable.tile_brightness, size);
	}

	/**
	 * Dispatches a click by type code; codes 4 and 6 (ring and brightness) have no action.
	 */
	private void setButton(final Button btn, SharedPreferences sp, final int type) {
		btn.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				if(type == 1) {
					Windows8Util.setWifi(btn, Windows8Web.this, true);
				} else if(type == 2) {
					Windows8Util.setBT(btn, Windows8Web.this, true);
				} else if(type == 3) {
					Windows8Util.setAirPlan(btn, Windows8Web.this, true);
				} else if(type == 4) {
					// the ring tile has no click action
				} else if(type == 5) {
					Windows8Util.setGPS(btn, Windows8Web.this, true);
				}
			}
		});
	}


	/**
	 * Counts unread inbox rows (read = 0) and shows the count in the form "(3)". A null cursor or
	 * a missing permission throws and is swallowed, leaving the button text unchanged.
	 */
	private void getSMSCount(Button messaging) {
		try {
			Cursor c = getContentResolver().query(SMS_INBOX, null, "read = 0",null, null);
			int unreadMessagesCount = c.getCount();
			c.close();    
			messaging.setText("("+unreadMessagesCount + ")");
		} catch (Exception e) {

		}

	}
	final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	/**
	 * Startup work on a background thread. It posts the current clock to the page and maps tiles
	 * to apps, then shows the welcome popup once through mHandler, and finally dismisses the
	 * progress dialog. A failure in the first part is only printed, so the popup and dismissal
	 * still happen.
	 */
	private Runnable mySearchThread = new Runnable() {
		public void run() {

			try {

				// The time is captured once here, so the posted update shows the moment this
				// thread ran rather than when the post executes.
				final Calendar date = Calendar.getInstance();

				wvHandler.post(new Runnable() {
					public void run() {
						wv.loadUrl("javascript:updateClock(\""
								+ Windows8Util.getClockData(timeformatter.format(date.getTime()),dateformatter.format(date.getTime()))
								+ "\")");
					}
				});

				associateApps();
			} catch (Exception e) {

				e.printStackTrace();

			}
			// "v1.1" defaults to true, so the popup appears on the first run only; the flag is
			// written false before the dialog shows.
			mHandler.post(new Runnable() {
				public void run() {
					if (sp.getBoolean("v1.1", true)) {
						SharedPreferences.Editor preferencesEditor = sp.edit();
						preferencesEditor.putBoolean("v1.1", false);
						preferencesEditor.commit();
						showPopup();
					}
				}

			});
			progressDialog.dismiss();
		}
	};


	/**
	 * Always returns true after showing the country chooser.
	 */
	public boolean setNewsCountry() {
		changeNewsCountry();
		return true;
	}

	/**
	 * Shows a spinner of country labels. On Save, the first entry of country_values that starts
	 * with the selected label is taken, and the part after "label@" is stored as newsURL; for
	 * example label "A" and value "A@x" store "x". Because the match is by prefix, array order
	 * decides which entry wins. The worker then runs in mode 1 so that only news refreshes.
	 */
	public void changeNewsCountry() {
		spinner = new Spinner(this);

		String[] countryArray = getResources().getStringArray(
				R.array.country_array);
		countryValue = getResources()
		.getStringArray(R.array.country_values);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, countryArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		new AlertDialog.Builder(this)
		.setIcon( android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.app_name)
		.setMessage(R.string.select).setView(spinner)
		.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				for (String country : countryValue) {
					if (country.startsWith(spinner
							.getSelectedItem().toString())) {
						SharedPreferences.Editor preferencesEditor = sp
						.edit();
						preferencesEditor.putString(
								"newsURL",
								country.replace(
										spinner.getSelectedItem()
										.toString()
										+ "@", ""));
						preferencesEditor.commit();
						myNewsWeatherThreadUpdate = 1;
						new Thread(myNewsWeatherThread).start();
						// The click handler runs on the main thread, so the new handler is bound
						// to the main looper.
						mHandler = new Handler();
						break;
					}

				}

			}
		})
		.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {

				/* User clicked Cancel */
			}
		}).show();
	}

	/**
	 * Worker mode: 0 refreshes weather, news and market, 1 only news, 2 only market; the worker
	 * resets it to 0 after each run.
	 */
	int myNewsWeatherThreadUpdate = 0;

	/** For Market **/

	public void changeStockMarket() {
		// Works like changeNewsCountry, but stores the whole matched value as stockMarket and runs
		// the worker in mode 2.
		spinner = new Spinner(this);

		String[] countryArray = getResources().getStringArray(
				R.array.market_array);
		countryValue = getResources()
		.getStringArray(R.array.market_values);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, countryArray);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapter);
		new AlertDialog.Builder(this)
		.setIcon( android.R.drawable.ic_dialog_alert)
		.setTitle(R.string.app_name)
		.setMessage(R.string.select).setView(spinner)
		.setPositiveButton(R.string.save,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {

				for (String country : countryValue) {
					if (country.startsWith(spinner
							.getSelectedItem().toString())) {
						SharedPreferences.Editor preferencesEditor = sp
						.edit();
						preferencesEditor.putString(
								"stockMarket",
								country);
						preferencesEditor.commit();

						myNewsWeatherThreadUpdate = 2;
						new Thread(myNewsWeatherThread).start();
						mHandler = new Handler();
						break;
					}

				}

			}
		})
		.setNegativeButton(R.string.close,
				new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,
					int whichButton) {

				/* User clicked Cancel */
			}
		}).show();
	}

	/**
	 * Refreshes feeds on a background thread when Windows8Util.hasConnection reports a connection.
	 * Each update runs in its own try, so one failure does not stop the others. Any failing
	 * weather, news or market update clears flg, which keeps LastUpdatedTime unchanged so the next
	 * onResume tries again. A successful mode 1 or 2 run also stamps the time, even though weather
	 * was not fetched.
	 */
	private Runnable myNewsWeatherThread = new Runnable() {
		public void run() {
			System.out.println("-*************************************************");
			try {
				if (Windows8Util.hasConnection(Windows8Web.this)) {
					boolean flg = true;
					try {
						updateGmail();
					} catch (Exception ee) {
						ee.printStackTrace();
					}
					try {
						if (myNewsWeatherThreadUpdate == 0) {
							updateWeather();
						}
					} catch (Exception e) {
						flg = false;
					}

					try {
						if (myNewsWeatherThreadUpdate == 0
								|| myNewsWeatherThreadUpdate == 1) {
							updateNews();
						}
					} catch (Exception e) {
						flg = false;
					}
					try {
						if (myNewsWeatherThreadUpdate == 0
								|| myNewsWeatherThreadUpdate == 2) {
							updateMarket();
						}
					} catch (Exception e) {
						flg = false;
					}
					// Reset before the timestamp is written, so later runs started from onResume
					// refresh everything.
					myNewsWeatherThreadUpdate = 0;
					if (flg) {
						SharedPreferences.Editor preferencesEditor = sp
								.edit();
						preferencesEditor.putLong("LastUpdatedTime", System
								.currentTimeMillis());
						preferencesEditor.commit();
					}
				}


			} catch (Exception e) {
				e.printStackTrace();
			}
			if(mHandler != null) {
				mHandler.post(new Runnable() {
					public void run() {

					}
				});

			}
		}
	};

	/**
	 * Without a chosen country the page gets a fixed prompt in HTML; otherwise the feed is read by
	 * NewsAlertReader.read and rendered by writeNews. Errors are printed and rethrown so the
	 * worker knows the refresh failed.
	 */
	private void updateNews() throws Exception {

		try {
			String news = null;
			String url = sp.getString("newsURL", null);

			if(url == null) {
				news = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='{0}'> <b> <font color='white'>Please select the country market from MENU >> MISC >> News Counntry <br /> </body>";
			} else {
				Map<String, String> newsAlert = NewsAlertReader
				.read(url);
				news = NewsAlertReader.writeNews(newsAlert, sp);
			}
			System.out.println(news);

			final String page = news;
			wvHandler.post(new Runnable() {
				public void run() {
					// escapeJava keeps the HTML from breaking the double-quoted script literal; a
					// quote becomes \" and a newline becomes \n.
					wv.loadUrl("javascript:updateNews(\""
							+ " "
							+ StringEscapeUtils.escapeJava(page) + "\"  "
							+ ")");
				}
			});
			newsNbr++;
			// Wraps the counter, so the update after 10 sets it back to 1.
			if(newsNbr > 10) {
				newsNbr = 1;
			}
		} catch(Exception ee) {
			ee.printStackTrace();
			throw ee;
		}
	}
	private void updateGmail() throws Exception {
	}
	/**
	 * Does nothing until a market is chosen. Otherwise it hands the stored value and preferences
	 * to Windows8Util.getMarket; nothing is posted to the page here.
	 */
	private void updateMarket() throws Exception {
		try {
			String url = sp.getString("stockMarket", null);
			if (url != null) {
				Windows8Util.getMarket(url, sp);
			}
		} catch(Exception ee) {
			throw ee;
		}
	}

	/**
	 * Always posts a clock update, whether the weather is fetched, comes back null or fails.
	 * Non-null weather text is appended after the clock data inside the same script string. On
	 * failure it posts the clock alone and rethrows so the worker clears its success flag.
	 */
	private void updateWeather() throws Exception {
		final Calendar date = Calendar.getInstance();
		try {
			Editor preferencesEditor = sp.edit();
			final String weather = Windows8Util.getWeather(this, sp, preferencesEditor);

			wvHandler.post(new Runnable() {
				public void run() {
					if (weather != null) {
						wv.loadUrl("javascript:updateClock(\""
								+ Windows8Util.getClockData(timeformatter.format(date.getTime()),dateformatter.format(date.getTime()))
								+ weather + "\")");

					} else {
						wv.loadUrl("javascript:updateClock(\""
								+ Windows8Util.getClockData(timeformatter.format(date.getTime()),dateformatter.format(date.getTime()))
								+ "\")");

					}
				}
			});
		} catch(Exception ee) {

			wvHandler.post(new Runnable() {
				public void run() {
					wv.loadUrl("javascript:updateClock(\""
							+ Windows8Util.getClockData(timeformatter.format(date.getTime()),dateformatter.format(date.getTime()))
							+ "\")");
				}
			});
			throw ee;
		}
	}


	/**
	 * Binds the tile as a non-misc button, so clicks never pass the button to setIntent, then
	 * applies the drawable at the given size.
	 */
	private void setButton(Button btn, SharedPreferences sp, int id, int image, int size) {
		setButton(btn, sp, id, false);
		changeSize(btn, image, size);
	}

	private String getCamaraImage() {
		Cursor cursor = null;
		String data = "";
		try {
			ContentResolver cr = getContentResolver();
			String[] projection = { MediaStore.Images.ImageColumns._ID,
					MediaStore.Images.ImageColumns.DATA,
					MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Images.ImageColumns.DATE_TAKEN };
			// The CONTENT_URI is the 'topmost' location for the images. Passing it
			// _DATA so you get back the path info.

			cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, projection[3] + " DESC");
			// Will contain the path info
			if (cursor!=null && cursor.moveToFirst()) {
				int i = 0;
				do {
					// The check comes before the increment, so i runs 0 to 5 for six images; on
					// the seventh row i is 6 and the loop breaks.
					if (i > 5) {
						break;
					} else {
						i++;
					}
					String imageLocation = cursor.getString(1);
					File imageFile = new File(imageLocation);
					String imagePath = "file://" + imageFile;
					System.out.println(imagePath);
					data += " <img src='" + imagePath + "' /> </br>";
				} while (cursor.moveToNext());
			} else {
				Drawable photo = this.getResources().getDrawable(R.drawable.tile_photo);
			}
		} catch (Exception e) {

		} finally {
			try {
				// Closing a null cursor throws, which this inner try absorbs.
				cursor.close();
			} catch(Exception e1) {}
		}
		return data;
	}



	/**
	 * Not calling super is what keeps Back from finishing this activity.
	 */
	@Override
	public void onBackPressed() {
		// back is ignored on the home screen
	}
	/**
	 * A click launches the app mapped to this slot, or opens the picker when none is mapped. A
	 * long click offers Reset, Change and Color. Reset and Change both call setIntent with reset
	 * true, which opens the picker; only Change adds the "change" extra by passing the button.
	 * Neither branch deletes the stored mapping itself.
	 */
	public void setButton(final Button btn, SharedPreferences sp, final long id, final boolean isMisc) {

		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(isMisc) {
					setIntent(Windows8Web.this, sp, id, false, btn);
				} else {
					setIntent(Windows8Web.this, sp, id, false, null);
				}
			}
		});

		btn.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
					new AlertDialog.Builder(Windows8Web.this)
					.setIcon( android.R.drawable.ic_dialog_alert)
					.setTitle(R.string.app_name)
					.setMessage(R.string.please)
					.setPositiveButton(R.string.reset,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// remove config
							setIntent(Windows8Web.this, sp, id, true, null);
						}
					}).setNegativeButton(R.string.change,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							// remove config
							setIntent(Windows8Web.this, sp, id, true, btn);
						}
					}).setNeutralButton(R.string.changeColor,
							new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							showColorControl(btn);
						}
					}).show();
					return true;
				
			}
		});  
		
	}

	/**
	 * Control passes through an exception: a missing package or class, reset true, or a failing
	 * startActivity (for example an uninstalled app) all reach the catch. There
	 * WIndows8AppListActivity opens with "key" set to the slot id, plus "change" with the same id
	 * when btn is non-null.
	 */
	public void setIntent(Context context,SharedPreferences sp, long id, boolean reset, Button btn) {
		try { 
			String packageName = sp.getString("PACKAGE_NAME" + id, null);
			String className = sp.getString("CLASS_NAME" + id, null);
			if(packageName == null || className == null || reset) {
				throw new Exception();
			}
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
			intent.setPackage(packageName);
			intent.setClassName(packageName,className);
			context.startActivity(intent);
		} catch(Exception e) {
			Intent intent = new Intent(context, WIndows8AppListActivity.class);
			Bundle b = new Bundle();
			if(btn != null) {
				b.putLong("change", id);
			}
			b.putLong("key", id ); //Your id
			intent.putExtras(b);
			context.startActivity(intent);  

			onPause = true;
		}
	}
	/**
	 * Shared by the layout, icon, notes and color dialogs. Their listeners read this field at
	 * click time, so opening another dialog replaces the one they cancel.
	 */
	Dialog dialog = null;
	Handler h2 = new Handler();
	/**
	 * Computes elapsed minutes and seconds since starttime and reposts itself every 350 ms until
	 * onPause removes it from h2.
	 */
	Runnable run = new Runnable() {

		public void run() {
			long millis = System.currentTimeMillis() - starttime;
			int seconds = (int) (millis / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			h2.postDelayed(this, 350);
		}

	};
	long starttime = 0;

	/**
	 * A cancelled Timer cannot take new tasks, which is why onResume builds a new one every time.
	 */
	@Override
	public void onPause() {
		super.onPause();
		timer.cancel();
		timer.purge();
		h2.removeCallbacks(run);
	}
	/**
	 * Redraws the clock at once, then aligns ticks to minute boundaries. Resuming at 12:00:42
	 * gives sleepSecs 18, so the first tick fires at 12:01:00 and then every 60 s; at exactly :00
	 * the wait is a full 60 s.
	 */
	@Override
	public void onResume() {

		super.onResume();
		try {

			updateClock();
			starttime = System.currentTimeMillis();

			int seconds = new Date(starttime).getSeconds();

			int sleepSecs = 60 - seconds;


			timer = new Timer();


			timer.schedule(new firstTask(), sleepSecs * 1000, 60 * 1000);

		} catch (Exception e) {
		} 


		if(onPause) {
			onPause = false;
		}
		long lastUpdated = sp.getLong("LastUpdatedTime", 0);


		// Fifteen minutes is 900,000 ms; a missing timestamp reads as 0, so the refresh always
		// runs then.
		if (System.currentTimeMillis() - lastUpdated > 1000 * 60 * 15) {

			new Thread(myNewsWeatherThread).start();
		}

	}

	/**
	 * Reads the comma-separated "change" list of button ids. For each id it loads the mapped app's
	 * icon, scales it to the stored icon size and sets it as the button's top drawable. Each id
	 * has its own try, so a bad entry is skipped; an empty preference splits into one empty
	 * string, which parseInt rejects. A drawable that is not a BitmapDrawable fails the cast and
	 * is skipped the same way.
	 */
	private void setChangedIntent() {
		try {
			SharedPreferences settings = PreferenceManager
			.getDefaultSharedPreferences(getApplicationContext());
			int size = settings.getInt("IconSize", 3);

			String[] changeStr = settings.getString("change", "").split(",");




			for (String id : changeStr) {
				try {
					String packageName = sp.getString("PACKAGE_NAME"+id, null);


					Button misc = (Button) findViewById(Integer.parseInt(id));
					Drawable dw = Windows8Util.getAppIcon(pm, packageName);
					if (dw != null) {
						Bitmap bitmapOrg = ((BitmapDrawable) dw).getBitmap();	


						int width = bitmapOrg.getWidth();
						int height = bitmapOrg.getHeight();
						float scaleWidth = calculateWidthHeight(width, size);
						float scaleHeight = calculateWidthHeight(height, size);

						// createa matrix for the manipulation
						Matrix matrix = new Matrix();
						// resize the bit map
						matrix.postScale(scaleWidth, scaleHeight);

						// recreate the new Bitmap
						Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
								height, matrix, true);

						// make a Drawable from Bitmap to allow to set the BitMap
						// to the ImageView, ImageButton or what ever
						Drawable dw1 = new BitmapDrawable(resizedBitmap);
						misc.setCompoundDrawablesWithIntrinsicBounds(null, dw1,
								null, null);
					}

				} catch (Exception e) {
				}

			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Items carry no ids; onOptionsItemSelected matches these exact title strings, so the two
		// must change together.
		menu.add("MISC").setIcon(R.drawable.devices); 
		menu.add("RATE").setIcon(R.drawable.rate); 
		menu.add("TILES").setIcon(R.drawable.setting);
		menu.add("START").setIcon(R.drawable.start);
		menu.add("SETTINGS").setIcon(R.drawable.setting);

		return true;
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any title not matched below returns false, leaving the selection unhandled.
		if (item.getTitle().equals("ICON SIZE")) {
			showIconControl();
		} else if (item.getTitle().equals("START")) {
			Intent explicitIntent = new Intent(this, WIndows8.class);
			startActivity(explicitIntent);
		} else if (item.getTitle().equals("SETTINGS")) {
			startActivity(new Intent(Settings.ACTION_SETTINGS));
		} else if (item.getTitle().equals("RATE")) {
			showPopup();
		} else if(item.getTitle().equals("COUNTRY")) {
			setNewsCountry();
		} else if(item.getTitle().equals("TILES")) {

			// TILES asks whether to add or remove a layout and passes the choice to
			// showChangeLayout.
			new AlertDialog.Builder(this)
			.setIcon( R.drawable.start)
			.setTitle(R.string.app_name)
			.setMessage(R.string.misc)
			.setPositiveButton(R.string.addTiles,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					showChangeLayout(true);

				}
			})
			.setNegativeButton(R.string.removeTiles,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					showChangeLayout(false);
				}
			})
			.show();
		} else if(item.getTitle().equals("MISC")) {

			// MISC offers the news country, icon size and stock market dialogs.
			new AlertDialog.Builder(this)
			.setIcon( R.drawable.start)
			.setTitle(R.string.app_name)
			.setMessage(R.string.misc)
			.setPositiveButton(R.string.country,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {

					changeNewsCountry();
				}
			})
			.setNegativeButton(R.string.iconSize,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					showIconControl();
				}
			})
			.setNeutralButton(R.string.stock,
					new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					changeStockMarket();
				}
			}).show();
		} else {
			return false;
		}
		return true;
	}

	/**
	 * LAYOUT is a list of numbers, each followed by a comma, such as "1,3,". Add appends "n,"
	 * unless the list read when the dialog opened already contains n. Remove strips "n,", so
	 * "1,3," becomes "1," and a missing entry leaves it unchanged. Each change restarts the
	 * activity to rebuild the page.
	 */
	private void showChangeLayout(final boolean isAdd) {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.layout);
		dialog.setTitle("Windows8 - Please select Layout");
		final String layout = sp.getString("LAYOUT", "");

		Button button1 = (Button) dialog.findViewById(R.id.layout_1);
		button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(layout.contains("1") && isAdd) {
					Toast.makeText(Windows8Web.this, "This layout has already been selected. Please select different layout." , Toast.LENGTH_LONG).show();
				} else {
					Editor e = sp.edit();
					if(isAdd) {
						e.putString("LAYOUT", sp.getString("LAYOUT", "") + "1,");
					} else {
						e.putString("LAYOUT",   sp.getString("LAYOUT", "").replace("1,", ""));
					}
					e.commit();
					dialog.cancel();
					restart();
				}
			}
		});

		Button button2 = (Button) dialog.findViewById(R.id.layout_2);
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(layout.contains("2") && isAdd) {
					Toast.makeText(Windows8Web.this, "This layout has already been selected. Please select different layout." , Toast.LENGTH_LONG).show();
				} else {
					Editor e = sp.edit();
					if(isAdd) {
						e.putString("LAYOUT", sp.getString("LAYOUT", "") + "2,");
					} else {
						e.putString("LAYOUT",   sp.getString("LAYOUT", "").replace("2,", ""));
					}
					e.commit();
					dialog.cancel();
					restart();
				}
			}
		});

		Button button3 = (Button) dialog.findViewById(R.id.layout_3);
		button3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if(layout.contains("3") && isAdd) {
					Toast.makeText(Windows8Web.this, "This layout has already been selected. Please select different layout." , Toast.LENGTH_LONG).show();
				} else {
					Editor e = sp.edit();
					if(isAdd) {
						e.putString("LAYOUT", sp.getString("LAYOUT", "") + "3,");
					} else {
						e.putString("LAYOUT",   sp.getString("LAYOUT", "").replace("3,", ""));
					}
					e.commit();
					dialog.cancel();
					restart();
				}
			}
		});
		dialog.show();
	}
	/**
	 * Created while the activity is constructed, so clock redraws run on the main thread;
	 * returning false also passes the message on to the handler's default handling.
	 */
	final Handler h = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			updateClock();
			return false;
		}

	});

	Timer timer = new Timer();
	/**
	 * Runs on the Timer's own thread, so it only sends a message, and h redraws the clock on the
	 * main thread; the message code is not read by the callback.
	 */
	class firstTask extends TimerTask {

		public void run() {
			h.sendEmptyMessage(10);
		}

	}

	/**
	 * The catch repeats the same call once; if it fails again the exception reaches the caller,
	 * and onResume's try absorbs it.
	 */
	private void updateClock() {
		Calendar date = Calendar.getInstance();
		try { 
			wv.loadUrl("javascript:updateClock(\""
					+ Windows8Util.getClockData(timeformatter.format(date.getTime()),dateformatter.format(date.getTime()))
					+ "\")");
		} catch(Exception ee) {
			wv.loadUrl("javascript:updateClock(\""
					+ Windows8Util.getClockData(timeformatter.format(date.getTime()),dateformatter.format(date.getTime()))
					+ "\")");
		}
	}

	/**
	 * Finishing and restarting with the same intent runs onCreate again, which regenerates the
	 * page from the new LAYOUT value.
	 */
	private void restart() {
		Toast.makeText(this, "Restarting application to apply new layout."  , Toast.LENGTH_LONG).show();
		Intent intent = getIntent();
		finish();
		startActivity(intent);

	}
	SeekBar timeControl = null;

	/**
	 * Previews the misc tile icon while the seek bar moves across 0 to 25, with 0 forced up to 1.
	 * The size field changes live, but only Save writes IconSize; Cancel leaves the field at the
	 * previewed value. Tiles already drawn are not redrawn here.
	 */
	private void showIconControl() {

		dialog = new Dialog(this);
		dialog.setContentView(R.layout.icon);
		dialog.setTitle("Windows8 - Icon Size");
		dialog.setCancelable(false);
		int curSize = sp.getInt("IconSize", 3);
		size = curSize;
		changeSize(((Button)dialog.findViewById(R.id.icon)), R.drawable.tile_misc, size);
		timeControl = (SeekBar) dialog.findViewById(R.id.iconbar);
		timeControl.setMax(25);
		timeControl.setProgress(curSize);
		timeControl.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				// Step 0 has no entry in calculateWidthHeight and would fall back to an unscaled
				// bitmap, so the minimum is 1.
				if (progress == 0) {
					progress = 1;
					timeControl.setProgress(1);
				}
				size = progress;
				changeSize(((Button)dialog.findViewById(R.id.icon)), R.drawable.tile_misc, size);

			}
		});



		Button button = (Button) dialog.findViewById(R.id.saveicon);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putInt("IconSize", size);
				e.commit();

				dialog.cancel();
			}
		});

		Button button2 = (Button) dialog.findViewById(R.id.cancleicon);
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();

	}

	/**
	 * Edits the NOTES_TXT preference. The notes layout reuses the saveicon and cancleicon button
	 * ids, and the page opens this dialog through the bridge's editNotes.
	 */
	private void showNotesControl() {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.notes);
		dialog.setTitle("Windows8 - Enter Notes");
		dialog.setCancelable(true);

		final EditText editText = (EditText)dialog.findViewById(R.id.noteset);
		editText.setText(sp.getString("NOTES_TXT", "")); 


		Button button = (Button) dialog.findViewById(R.id.saveicon);
		button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Editor e = sp.edit();

				e.putString("NOTES_TXT", editText.getText().toString());
				e.commit();
			}
		});

		Button button2 = (Button) dialog.findViewById(R.id.cancleicon);
		button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		dialog.show();

	}

	/**
	 * Each of the twelve swatches stores its color under "COLOR_" plus the target button's id and
	 * closes the dialog. The color is only stored here; changeSize applies it as the background
	 * the next time it runs for that button. The dialog ignores Back, so a swatch is the only way
	 * out.
	 */
	private void showColorControl(final Button btn) {
		dialog = new Dialog(this);
		dialog.setContentView(R.layout.color);
		dialog.setTitle("Windows8 - Select Color");
		dialog.setCancelable(false);




		Button btn1 = (Button) dialog.findViewById(R.id.btn1);
		btn1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+btn.getId(), "#1BA1E2");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn2 = (Button) dialog.findViewById(R.id.btn2);
		btn2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#8CBF26");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn3 = (Button) dialog.findViewById(R.id.btn3);
		btn3.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#00ABA9");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn4 = (Button) dialog.findViewById(R.id.btn4);
		btn4.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#E51400");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn5 = (Button) dialog.findViewById(R.id.btn5);
		btn5.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#F09609");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn6 = (Button) dialog.findViewById(R.id.btn6);
		btn6.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#A05000");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn7 = (Button) dialog.findViewById(R.id.btn7);
		btn7.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#A200FF");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn8 = (Button) dialog.findViewById(R.id.btn8);
		btn8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#3B5998");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn9 = (Button) dialog.findViewById(R.id.btn9);
		btn9.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#D39D09");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn10 = (Button) dialog.findViewById(R.id.btn10);
		btn10.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#56C5FF");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn11 = (Button) dialog.findViewById(R.id.btn11);
		btn11.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#C1004F");
				e.commit();

				dialog.cancel();
			}
		});

		Button btn12 = (Button) dialog.findViewById(R.id.btn12);
		btn12.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Editor e = sp.edit();

				e.putString("COLOR_"+ btn.getId(), "#FE7C22");
				e.commit();

				dialog.cancel();
			}
		});



		dialog.show();

	}

	/**
	 * Applies any stored color and, for fixed tiles, a color-only long click, then scales the
	 * drawable to the icon size. A 96 px bitmap at size 3 gets the factor 60/96 = 0.625, giving 60
	 * px. A drawable that is not a BitmapDrawable throws ClassCastException, and an unparsable
	 * color string throws from parseColor.
	 */
	public void changeSize(Button button, int img, int size) {

		String color= sp.getString("COLOR_"+ button.getId(), null);

		if(color != null) {
			button.setBackgroundColor(Color.parseColor(color));
		}

		Drawable dw = getResources().getDrawable(img);
		// A view keeps one long-click listener, so for the images listed in the helper this
		// replaces the Reset/Change menu set by setButton.
		setLongClickListnerForNonChangebleTile(button, img);

		Bitmap bitmapOrg = ((BitmapDrawable) dw).getBitmap();

		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();
		float scaleWidth = calculateWidthHeight(width, size);
		float scaleHeight = calculateWidthHeight(height, size);

		// createa matrix for the manipulation
		Matrix matrix = new Matrix();
		// resize the bit map
		matrix.postScale(scaleWidth, scaleHeight);

		// recreate the new Bitmap
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width,
				height, matrix, true);

		// make a Drawable from Bitmap to allow to set the BitMap
		// to the ImageView, ImageButton or what ever
		Drawable dw1 = new BitmapDrawable(resizedBitmap);
		button.setCompoundDrawablesWithIntrinsicBounds(null, dw1, null, null);
	}
	/**
	 * The built-in tiles (call, browser, store, messaging, people, ring, brightness) get only the
	 * color chooser on long click, since they have no app mapping to change.
	 */
	private void setLongClickListnerForNonChangebleTile(final Button button, int img) {

		if(img == R.drawable.tile_call
				|| img == R.drawable.tile_ie
				|| img == R.drawable.tile_marketplace
				|| img == R.drawable.tile_messaging
				|| img == R.drawable.tile_people
				|| img == R.drawable.tile_ring
				|| img == R.drawable.tile_brightness ) {
		button.setOnLongClickListener(new OnLongClickListener() {
			public boolean onLongClick(View v) {
				showColorControl(button);
				return true;
			}
		});
		}
	}

	private void getCalendarEvent(final Button calendar) {

	}

	/**
	 * The target is 24 + 12 × size pixels, divided by the source dimension; size 1 gives 36 px and
	 * size 25 gives 324 px. Any size outside 1 to 25 returns 1, leaving the bitmap unscaled.
	 */
	private float calculateWidthHeight(int widthHeight, int size) {
		if (size == 1) {
			return 36f / widthHeight;
		} else if (size == 2) {
			return 48f / widthHeight;
		} else if (size == 3) {
			return 60f / widthHeight;
		} else if (size == 4) {
			return 72f / widthHeight;
		} else if (size == 5) {
			return 84f / widthHeight;
		} else if (size == 6) {
			return 96f / widthHeight;
		} else if (size == 7) {
			return 108f / widthHeight;
		} else if (size == 8) {
			return 120f / widthHeight;
		} else if (size == 9) {
			return 132f / widthHeight;
		} else if (size == 10) {
			return 144f / widthHeight;
		} else if (size == 11) {
			return 156f / widthHeight;
		} else if (size == 12) {
			return 168f / widthHeight;
		} else if (size == 13) {
			return 180f / widthHeight;
		} else if (size == 14) {
			return 192f / widthHeight;
		} else if (size == 15) {
			return 204f / widthHeight;
		} else if (size == 16) {
			return 216f / widthHeight;
		} else if (size == 17) {
			return 228f / widthHeight;
		} else if (size == 18) {
			return 240f / widthHeight;
		} else if (size == 19) {
			return 252f / widthHeight;
		} else if (size == 20) {
			return 264f / widthHeight;
		} else if (size == 21) {
			return 276f / widthHeight;
		} else if (size == 22) {
			return 288f / widthHeight;
		} else if (size == 23) {
			return 300f / widthHeight;
		} else if (size == 24) {
			return 312f / widthHeight;
		} else if (size == 25) {
			return 324f / widthHeight;
		}

		return 1;
	}

	/**
	 * Called by page scripts as window.windows8. These calls do not arrive on the main thread, so
	 * each method posts its work to wvHandler.
	 */
	final class Windows8JavaScriptInterface {
		public void editNotes() {
			wvHandler.post(new Runnable() {
				public void run() {
					showNotesControl();
				}
			});
		}
		/**
		 * Takes a tile name such as "tile3", strips "tile" to get slot 3, and picks an action by
		 * the slot's image name. Call, browser, messaging, contacts and store tiles open fixed
		 * intents, and any other image launches the app mapped to that slot. The branches are
		 * tested in order, so the first matching suffix wins.
		 */
		public void openTile(final String tile) {
			wvHandler.post(new Runnable() {
				public void run() {
					int i = Integer.parseInt(tile.replace("tile", ""));

					String tileImage = Windows8Util.getTileImage(sp, i);

					if(tileImage.contains("_call.png")) {
						Intent intent = new Intent(Intent.ACTION_DIAL);
						startActivity(intent);
					} else if(tileImage.endsWith("_ie.png")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
						startActivity(intent);
					} else if(tileImage.endsWith("_messaging.png")) {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setType("vnd.android-dir/mms-sms");
						startActivity(intent);
					} else if(tileImage.endsWith("_people.png")) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setData( ContactsContract.Contacts.CONTENT_URI);
						startActivity(intent);
					} else if(tileImage.endsWith("_marketplace.png")) {
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Publisher\""));
						startActivity(myIntent);
					} else if(tileImage.endsWith("_ie.png")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
						startActivity(intent);
					
					} else if(tileImage.endsWith("_ie.png")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
						startActivity(intent);
					} else if(tileImage.endsWith("_ie.png")) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
						startActivity(intent);
					} else {
						try { 
							String packageName = sp.getString("PACKAGE_NAME" + i, null);
							String className = sp.getString("CLASS_NAME" + i, null);
							// Unlike setIntent, a missing mapping here only prints the exception
							// and opens no picker.
							if(packageName == null || className == null) {
								throw new Exception();
							}
							Intent intent = new Intent(Intent.ACTION_MAIN);
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
							intent.setPackage(packageName);
							intent.setClassName(packageName,className);
							startActivity(intent);
						} catch(Exception eee) {
							eee.printStackTrace();
						}
					}

					// A 50 ms vibration confirms the tap after any branch that completes without
					// throwing.
					vibrator.vibrate(50);
				}
			});
		}
		public void openClock() {
			wvHandler.post(new Runnable() {
				public void run() {
				}
			});
		}

	}

	/**
	 * Confirms every script alert at once and returns true, so no dialog appears and the page
	 * script continues.
	 */
	final class Windows8WebChromeClient extends WebChromeClient { 
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			result.confirm();
			return true;
		}  
	} 
}
