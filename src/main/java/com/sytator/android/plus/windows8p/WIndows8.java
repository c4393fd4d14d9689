package com.sytator.android.plus.windows8p;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.io.File;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class WIndows8 extends LicenseCheckActivity {

	class OnPauseBackgroundTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... folder) {

			runOnUiThread(new Runnable() {
				public void run() {
					updateWebview();
				}
			});
			return null;
		}

		@Override
		protected void onPostExecute(String sresult) {

			try {
				if (!onPause) {
					setWidgetTiles(size);
					setMessagingTile(false);
				}
			} catch (Exception ee) {
			}
		}

		@Override
		protected void onPreExecute() {

			try {

				if (sp.getString("clock", "12").equals("24"))
					timeformatter = new SimpleDateFormat("HH:mm");
				else
					timeformatter = new SimpleDateFormat("hh:mm");
				updateClock();

			} catch (Exception e) {

			}

		}
	}

	class firstTask extends TimerTask {
		@Override
		public void run() {
			h.sendEmptyMessage(10);
		}
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener implements Runnable {

		Context context = null;

		public MyGestureDetector(Context context) {

			this.context = context;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {

			try {
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;

				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();

					imgNbr = imgNbr + 1;

				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {

					viewFlipper.setInAnimation(slideRightIn);
					viewFlipper.setOutAnimation(slideRightOut);
					viewFlipper.showPrevious();
					imgNbr = imgNbr - 1;
					if (imgNbr < 0)
						imgNbr = 0;

				}
			} catch (Exception e) {
			}
			return false;
		}

		@Override
		public void run() {
		}
	}

	public class MyLocationListener implements LocationListener {
		@Override
		public void onLocationChanged(Location loc) {
			Windows8Util.LAT_LANG = loc.getLatitude() + "," + loc.getLongitude();
			// update the weather data again, off the main thread
			new AsyncTask<String, Integer, String>() {
				@Override
				protected String doInBackground(String... folder) {
					try {
						updateWeather();
					} catch (Exception ee) {
					}
					return null;
				}
			}.execute();

		}

		@Override
		public void onProviderDisabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onProviderEnabled(String provider) {
			Toast.makeText(getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

	}

	final class Windows8JavaScriptInterface {
		Windows8JavaScriptInterface() {
		}

		public void editNotes() {

			wvHandler.post(new Runnable() {
				public void run() {
					showNotesControl();
				}
			});
		}

		public void openNews(final String newsurl) {
			wvHandler.post(new Runnable() {
				public void run() {
					Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(newsurl));
					startMyActivity(intent);
					String txt = sp.getString("NEWS_TXT", null);
					if (txt != null) {
						nwv.loadDataWithBaseURL("faceurl", txt, TEXT_HTML, UTF, null);
					} else {
						// update the news
						myNewsWeatherThreadUpdate = 1;
						new BackgroundTask().execute();

					}
				}
			});

		}

		public void openImage() {
			wvHandler.post(new Runnable() {
				public void run() {
					Intent i = new Intent(WIndows8.this, WIndows8Image.class);
					startMyActivity(i);
					loadImg = true;
				}
			});
		}

		public void openClock() {
			wvHandler.post(new Runnable() {
				public void run() {
					boolean flg = false;
					for (Windows8AppList s : appList) {

						if (s.getAppName().toUpperCase().indexOf("CLOCK") != -1) {

							String packageName = s.getPackageName();
							String className = s.getClassName();
							if (packageName != null && className != null) {
								flg = true;

								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setPackage(packageName);
								intent.setClassName(packageName, className);
								startMyActivity(intent);

								break;
							}
						}
					}
					if (!flg) {
						setIntent(WIndows8.this, sp, R.id.clock, false, null);
					}
				}
			});
		}

		public void openGmail() {
			wvHandler.post(new Runnable() {
				public void run() {
					boolean flg = false;
					for (Windows8AppList s : appList) {

						if ("GMAIL".indexOf(s.getAppName().toUpperCase()) != -1) {

							String packageName = s.getPackageName();
							String className = s.getClassName();
							if (packageName != null && className != null) {
								flg = true;

								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setPackage(packageName);
								intent.setClassName(packageName, className);
								startMyActivity(intent);

								break;
							}
						}
					}
					if (!flg) {
						setIntent(WIndows8.this, sp, R.id.gmail, false, null);
					}

				}
			});
		}

		public void openWeather() {
			wvHandler.post(new Runnable() {
				public void run() {
					setIntent(WIndows8.this, sp, R.id.weather, false, null);
				}
			});
		}

		public void openCalender() {
			wvHandler.post(new Runnable() {
				public void run() {
					setIntent(WIndows8.this, sp, R.id.calendar, false, null);
				}
			});
		}

		public void openTwitter() {
			wvHandler.post(new Runnable() {
				public void run() {
					boolean flg = false;
					for (Windows8AppList s : appList) {

						if ("TWITTER".indexOf(s.getAppName().toUpperCase()) != -1) {

							String packageName = s.getPackageName();
							String className = s.getClassName();
							if (packageName != null && className != null) {
								flg = true;

								Intent intent = new Intent(Intent.ACTION_MAIN);
								intent.addCategory(Intent.CATEGORY_LAUNCHER);
								intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
								intent.setPackage(packageName);
								intent.setClassName(packageName, className);
								startMyActivity(intent);

								break;
							}
						}
					}
					if (!flg) {
						setIntent(WIndows8.this, sp, R.id.twitter, false, null);
					}
				}
			});
		}

	}

	final class Windows8WebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
			result.confirm();
			return true;
		}
	}

	public static final String TEXT_HTML = "text/html";
	public static final String UTF = "utf-8";

	// page transition
	private ViewFlipper viewFlipper;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private Animation slidePullUp;
	private Animation slidePushBottom;

	// swipe gestures
	private GestureDetector gestureDetector;
	View.OnTouchListener gestureListener;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// app objects
	public List<Windows8AppList> appList = new ArrayList<Windows8AppList>();

	public Map<String, String> appMap = new HashMap<String, String>();
	ActivityManager activityManager = null;
	ListView lv1 = null;
	SharedPreferences sp = null;
	SharedPreferences.Editor prefEditor = null;
	Handler mHandler = null;

	Handler wvHandler = new Handler();
	LocationListener mlocListener = null;

	PackageManager pm = null;
	String[] countryValue = null;
	int size = 3;
	boolean onPause = false;
	int ltype = 1;
	private static final int SELECT_PHOTO = 1426;
	int imgNbr = 0;
	int newsNbr = 1;
	int swap = 0;
	int swap_id = 0;
	Object swap_tag = null;
	SimpleDateFormat timeformatter = new SimpleDateFormat("hh:mm");
	final SimpleDateFormat dateformatter = new SimpleDateFormat("EEE, dd MMM");
	static boolean restart = false;
	boolean resetww = false;
	boolean loadImg = true;
	ProgressDialog progressDialog;
	String imageLocation = null;
	NonLeakingWebView nwv = null;

	NonLeakingWebView twv = null;
	NonLeakingWebView wwv = null;
	NonLeakingWebView wwm = null;
	NonLeakingWebView wvn = null;
	NonLeakingWebView wvc = null;
	NonLeakingWebView wvp = null;
	NonLeakingWebView wvg = null;
	NonLeakingWebView wvcal = null;

	int myNewsWeatherThreadUpdate = 0;

	int itemPosition = -1;
	long value = -1;
	long change = -1;
	Matrix matrix = null;
	boolean isBack = false;
	long appStartTime = System.currentTimeMillis();
	SeekBar timeControl = null;

	private void updateWebview() {

		try {
			String color = sp.getString("colorTheme", "#3B5998");

			// clock
			updateClock();

			// update weather
			String txt = sp.getString("WEATHER_TXT", null);
			if (txt != null) {
				wwv.loadDataWithBaseURL("faceurl", MessageFormat.format(txt, color, color, color), TEXT_HTML, UTF, null);
			}

			// update gmail
			txt = null;
			txt = sp.getString("GMAIL_TXT", null);
			if (txt != null) {
				wvg.loadDataWithBaseURL("faceurl", MessageFormat.format(txt, color, color, color), TEXT_HTML, UTF, null);
			}

			// update twitter
			txt = null;
			txt = sp.getString("TWITTER_TXT", null);
			if (txt != null) {
				twv.loadDataWithBaseURL("faceurl", MessageFormat.format(txt, color, color, color), TEXT_HTML, UTF, null);
			}

			// update the news
			txt = null;
			txt = sp.getString("NEWS_TXT", null);
			if (txt != null) {
				nwv.loadDataWithBaseURL("faceurl", MessageFormat.format(txt, color, color, color), TEXT_HTML, UTF, null);
			}

			// update calendar
			txt = null;
			txt = sp.getString("CALENDAR_TXT", null);
			if (txt != null) {
				wvcal.loadDataWithBaseURL("faceurl", MessageFormat.format(txt, color, color, color), TEXT_HTML, UTF, null);
			}

			// update market
			txt = null;
			txt = sp.getString("STOCK_TXT", null);
			if (txt != null) {
				wwm.loadDataWithBaseURL("faceurl", txt.replace("{0}", color), TEXT_HTML, UTF, null);
			}

			if (imageLocation == null)
				imageLocation = sp.getString("CAMERA_IMG", null);

			if (imageLocation != null) {
				String img = "file://" + imageLocation;
				String htmlImg = "<html><head> <style>  html,body, img {margin:0; padding:0; margin-top:0px; margin-left:0px;} </style> </head> <body> <div onclick='window.windows8.openImage()' > <img src=\""
						+ img + "\"  width=\"100%\" /> </div> </body></html>";

				wvp.loadDataWithBaseURL("", htmlImg, "text/html", "utf-8", "");
			} else {
				String img = "file:///android_asset/images/tile_photo.png";
				String htmlImg = "<html><head> <style>  html,body, img {margin:0; padding:0; margin-top:0px; margin-left:0px;} </style> </head> <body> <div onclick='window.windows8.openImage()' > <img src=\""
						+ img + "\"  width=\"100%\" /> </div> </body></html>";

				wvp.loadDataWithBaseURL("", htmlImg, "text/html", "utf-8", "");
			}

		} catch (Exception ee) {
			ee.printStackTrace();

		}

	}

	private void disableWebview() {
		try {
			this.clear();
			twv.loadData("", TEXT_HTML, UTF);
			wvg.loadData("", TEXT_HTML, UTF);
			wvcal.loadData("", TEXT_HTML, UTF);
			nwv.loadData("", TEXT_HTML, UTF);
			wwv.loadData("", TEXT_HTML, UTF);
			wwm.loadData("", TEXT_HTML, UTF);
			wvp.loadData("", TEXT_HTML, UTF);

		} catch (Exception ee) {
			// eat
		}

	}

	private void init() {
		this.initWebViewLL();

		Button btpre = (Button) this.findViewById(R.id.preBtn);
		btpre.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				viewFlipper.setInAnimation(slideRightIn);
				viewFlipper.setOutAnimation(slideRightOut);
				viewFlipper.showPrevious();
				value = -1;
				change = -1;
			}
		});

		Button mbtn1 = (Button) this.findViewById(R.id.mbutton1);
		mbtn1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				openOptionsMenu();
			}
		});

		Button mbtn2 = (Button) this.findViewById(R.id.mbutton2);
		mbtn2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				openOptionsMenu();
			}
		});

		// popup button
		Button pbutton1 = (Button) this.findViewById(R.id.pbutton1);
		pbutton1.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showPopup();
			}
		});

		Button pbutton2 = (Button) this.findViewById(R.id.pbutton2);
		pbutton2.setOnClickListener(new OnClickListener() {
			public void onClick(View view) {
				showPopup();
			}
		});
	}

	private void initWebViewLL() {
		String color;
		try {
			color = sp.getString("colorTheme", "#3B5998");

			wvc = (NonLeakingWebView) this.findViewById(R.id.clock);
			wvc.setBackgroundColor(Color.parseColor(color));
			wvc.getSettings().setJavaScriptEnabled(true);
			wvc.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			updateClock();

			wwm = (NonLeakingWebView) this.findViewById(R.id.market);
			wwm.setBackgroundColor(Color.parseColor(color));
			wwm.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");

			wwv = (NonLeakingWebView) this.findViewById(R.id.weather);
			wwv.setBackgroundColor(Color.parseColor(color));
			wwv.getSettings().setJavaScriptEnabled(true);
			wwv.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");

			wvg = (NonLeakingWebView) this.findViewById(R.id.gmail);
			wvg.setBackgroundColor(Color.parseColor(color));
			wvg.getSettings().setJavaScriptEnabled(true);
			wvg.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");

			wvcal = (NonLeakingWebView) this.findViewById(R.id.calendar);
			wvcal.setBackgroundColor(Color.parseColor(color));
			wvcal.getSettings().setJavaScriptEnabled(true);
			wvcal.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");

			nwv = (NonLeakingWebView) this.findViewById(R.id.news);
			nwv.setBackgroundColor(Color.parseColor(color));
			nwv.getSettings().setJavaScriptEnabled(true);
			nwv.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");

			twv = (NonLeakingWebView) this.findViewById(R.id.twitter);
			twv.setBackgroundColor(Color.parseColor(color));
			twv.getSettings().setJavaScriptEnabled(true);
			twv.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");

			wvn = (NonLeakingWebView) this.findViewById(R.id.notes);
			wvn.setBackgroundColor(Color.parseColor(color));
			wvn.getSettings().setJavaScriptEnabled(true);
			wvn.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");

			String txt = "<html> <head> <style type=\"text/css\"> html {height:100%;} body {height:100%; margin:0; padding:0;} .irmage {position:relative;} .image .text { position:absolute; top:0; left:0; width:100%; height:100%; } </style> </head> <body bgcolor={0} > <div class='image' onclick='window.windows8.editNotes()' > <img src='file:///android_asset/images/sticky-note-md.png' width='100%' height='100%' />  <div class='text' > <table border='0' > <tr> <td> </td> <td>NOTES_TXT</td> <td> </td></tr> </table>  </div> </div>  </body>  </html>  ";
			txt = txt.replace("NOTES_TXT", sp.getString("NOTES_TXT", "").replace("\n", "<br />"));
			wvn.loadDataWithBaseURL("faceurl", txt.replace("{0}", color), TEXT_HTML, UTF, null);
		} catch (Exception eex) {
			eex.printStackTrace();
			return;
		}

		// webview settings
		try {
			wvp = (NonLeakingWebView) this.findViewById(R.id.photo);
			wvp.getSettings().setJavaScriptEnabled(true);
			wvp.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			wvp.setBackgroundColor(Color.parseColor(color));
		} catch (Exception e) {

		}

	}

	public static Animation inFromUpAnimation(int durationMillis) {

		TranslateAnimation inFromRight = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
		inFromRight.setDuration(durationMillis);
		inFromRight.setInterpolator(new AccelerateInterpolator());
		return inFromRight;
	}

	public static Animation outToDownAnimation(int durationMillis) {
		TranslateAnimation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
				Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, -1.0f);
		outtoLeft.setDuration(durationMillis);
		outtoLeft.setInterpolator(new AccelerateInterpolator());
		return outtoLeft;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = PreferenceManager.getDefaultSharedPreferences(this);

		restart = false;
		resetww = true;
		this.progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage("Loading...");
		progressDialog.setCancelable(false);
		try {
			progressDialog.show();
		} catch (Exception e) {
		}

		prefEditor = sp.edit();
		Display display = getWindowManager().getDefaultDisplay();
		int height = display.getHeight(); // deprecated

		// get the saved tile size...automatic calculated based on device size
		size = sp.getInt("IconSize", height / 105);

		onPause = true;
		ltype = Integer.parseInt(sp.getString("layout", "1"));
		// 1= portrait
		// 2= landscape
		if (ltype == 2)
			ltype = 3;

		if (ltype == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		setContentView(R.layout.splash_screen);

		pm = getPackageManager();

		// lock screen
		boolean isDisableLock = sp.getBoolean("screenlock", false);

		lv1 = null;

		activityManager = null;

		// tiles location
		if (ltype == 1) {
			map.put("Tile 1", R.layout.l_type1);
			map.put("Tile 2", R.layout.l_type2);
			map.put("Tile 3", R.layout.l_type3);
			map.put("Tile 4", R.layout.l_type4);
			map.put("Tile 5", R.layout.l_type5);
			map.put("Tile 6", R.layout.l_type6);
			map.put("Tile 7", R.layout.l_type7);
			map.put("Tile 8", R.layout.l_type8);
			map.put("Tile 9", R.layout.l_type9);
			map.put("Tile 10", R.layout.include_type1);
			map.put("Tile 11", R.layout.include_type2);
			map.put("Tile 12", R.layout.include_type3);
		} else {
			map.put("Tile 1", R.layout.l_l_type1);
			map.put("Tile 2", R.layout.l_l_type2);
			map.put("Tile 3", R.layout.l_l_type3);
			map.put("Tile 4", R.layout.l_l_type4);
			map.put("Tile 5", R.layout.l_l_type5);
			map.put("Tile 6", R.layout.l_l_type6);
			map.put("Tile 7", R.layout.l_l_type7);
			map.put("Tile 8", R.layout.l_l_type8);
			map.put("Tile 9", R.layout.l_l_type9);

			map.put("Tile 10", R.layout.include_type1);
			map.put("Tile 11", R.layout.include_type2);
			map.put("Tile 12", R.layout.include_type3);
		}

		try {
			// get the lat and lang
			LocationManager mlocManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			Location loc = mlocManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			if (loc != null)
				Windows8Util.LAT_LANG = loc.getLatitude() + "," + loc.getLongitude();
			else {
				loc = mlocManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc != null)
					Windows8Util.LAT_LANG = loc.getLatitude() + "," + loc.getLongitude();
			}
			mlocListener = new MyLocationListener();
			mlocManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 6000000, 10000, mlocListener);
			mlocManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 6000000, 10000, mlocListener);
		} catch (Exception e) {
			// can be ignored...
		}

		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				new InitBackgroundTask().execute();
			}
		}, 250);
		// check for license
		this.checkLicense();

	}

	private void updateAppList() {
		// get the application list on mobile
		Windows8Util.loadAppList(this, this, pm, sp);

		lv1 = (ListView) findViewById(R.id.list);
		Windows8AppListAdapter adapter = new Windows8AppListAdapter(this, getHomeAppsArray(), appList, PreferenceManager.getDefaultSharedPreferences(this));
		lv1.setAdapter(adapter);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				try {
					if (value == -1 && change == -1) {
						String packageName = appList.get(position).getPackageName();
						String className = appList.get(position).getClassName();

						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

						if ("HOME_CLASS".equals(className)) {
							intent.addCategory(Intent.CATEGORY_HOME);
						} else {
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setPackage(packageName);
							intent.setClassName(packageName, className);
						}
						// start the activity
						viewFlipper.setInAnimation(slideRightIn);
						viewFlipper.setOutAnimation(slideRightOut);
						viewFlipper.showPrevious();
						startMyActivity(intent);

					} else {
						// associate with the clicked applicaiton
						prefEditor.putString("PACKAGE_NAME" + value, appList.get(position).getPackageName());
						prefEditor.putString("CLASS_NAME" + value, appList.get(position).getClassName());
						if (change != -1) {
							String changeStr = sp.getString("change", null);
							if (changeStr == null)
								prefEditor.putString("change", "" + change);
							else if (!changeStr.contains("" + change))
								prefEditor.putString("change", changeStr + "," + change);
							setChangedIntent(null, appList.get(position).getPackageName(), (int) value);
						}
						prefEditor.commit();
						viewFlipper.setInAnimation(slideRightIn);
						viewFlipper.setOutAnimation(slideRightOut);
						viewFlipper.showPrevious();
					}
				} catch (Exception e) {

				}
				value = -1;
				change = -1;

			}
		});

	}

	public void setLockPattern(boolean enabled) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		BroadcastReceiver mReceiver = new Windows8Receiver();
		registerReceiver(mReceiver, filter);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
		KeyguardManager.KeyguardLock lock = ((KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("keyguard");
		lock.disableKeyguard();
		setBoolean("lock_pattern_autolock", enabled);
	}

	private void setBoolean(String systemSettingKey, boolean enabled) {
		Settings.System.putInt(getContentResolver(), systemSettingKey, enabled ? 1 : 0);
	}

	private void updateClock() {
		Calendar date = Calendar.getInstance();
		try {
			String color = sp.getString("colorTheme", "#3B5998");
			wvc.loadDataWithBaseURL("faceurl",
					MessageFormat.format(Windows8Util.getClockData(timeformatter.format(date.getTime()), dateformatter.format(date.getTime())), color),
					TEXT_HTML, UTF, null);
		} catch (Exception e) {
		}
	}

	public boolean setNewsCountry() {
		this.changeNewsCountry();
		return true;
	}

	public void changeNewsCountry() {
		Spinner spinner = new Spinner(this);
		String[] country = getResources().getStringArray(R.array.country_array);
		countryValue = getResources().getStringArray(R.array.country_values);

		ArrayAdapter<String> adapterSpin = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, country);
		adapterSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapterSpin);

		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setCancelable(false)
				.setMessage(R.string.select_news).setView(spinner).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (String s : countryValue) {
							if (s.startsWith(spinner.getSelectedItem().toString())) {
								prefEditor.putString("newsURL", s.replace(spinner.getSelectedItem().toString() + "@", ""));
								prefEditor.commit();

								nwv.loadDataWithBaseURL(
										"faceurl",
										" <html> <head> <meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width\" /> </head> <style> body{ margin:0; padding:0} </style>\n<body> \n",
										"text/html", "utf-8", null);
								myNewsWeatherThreadUpdate = 1;
								new BackgroundTask().execute();
								mHandler = new Handler();
								break;
							}

						}
					}

				}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	public void changeStockMarket() {
		Spinner spinner = new Spinner(this);
		String[] country = getResources().getStringArray(R.array.market_array);
		countryValue = getResources().getStringArray(R.array.market_values);

		ArrayAdapter<String> adapterSpin = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, country);
		adapterSpin.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinner.setAdapter(adapterSpin);

		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(R.string.select_stock)
				.setCancelable(false).setView(spinner).setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						for (String s : countryValue) {
							if (s.startsWith(spinner.getSelectedItem().toString())) {
								prefEditor.putString("stockMarket", s);
								prefEditor.commit();
								wwm.loadDataWithBaseURL("faceurl",
										"<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='{0}'> <b> Loading...</body>",
										TEXT_HTML, UTF, null);

								myNewsWeatherThreadUpdate = 2;
								new BackgroundTask().execute();
								mHandler = new Handler();
								break;
							}

						}
					}

				}).setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {

					}
				}).show();

	}

	private void updateNews() throws Exception {

		try {
			nwv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			String url = sp.getString("newsURL", "http://news.google.com/news?cf=all+ned=us+hl=en+num=10+output=rss");
			int idx = url.indexOf("@");
			if (idx != -1)
				url = url.substring((idx + 1), url.length());
			String news = null;

			if (url == null) {
				news = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='{0}'> <b> <font color='white'>Please select the country market from MENU >> MISC >> News Counntry <br /> </body>";
			} else {
				Map<String, String> newsAlert = NewsAlertReader.read(url);
				news = NewsAlertReader.writeNews(newsAlert, sp);
				prefEditor.putString("NEWS_TXT", news);
				prefEditor.commit();
			}
			nwv.loadDataWithBaseURL("faceurl", news, TEXT_HTML, UTF, null);

			newsNbr = newsNbr + 1;
			if (newsNbr > 10)
				newsNbr = 1;
		} catch (Exception ee) {
			throw ee;
		}
	}

	private void updateGmail() throws Exception {

		try {
			wvg.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			String gmail = Windows8Util.getGmail(sp);
			prefEditor.putString("GMAIL_TXT", gmail);
			prefEditor.commit();
			String color = sp.getString("colorTheme", "#3B5998");
			wvg.loadDataWithBaseURL("faceurl", MessageFormat.format(gmail, color, color, color, color), TEXT_HTML, UTF, null);
		} catch (Exception ee) {
			wvg.loadDataWithBaseURL("faceurl",
					"<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='{0}'> <b> <font color='white'>Loading..</body>",
					TEXT_HTML, UTF, null);
			throw ee;
		}
	}

	private void updateCalendar() throws Exception {

		try {
			wvcal.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			String calendar = Calender.getCalender(this, sp);
			prefEditor.putString("CALENDAR_TXT", calendar);
			prefEditor.commit();
			String color = sp.getString("colorTheme", "#3B5998");
			wvcal.loadDataWithBaseURL("faceurl", MessageFormat.format(calendar, color, color, color, color), TEXT_HTML, UTF, null);
		} catch (Exception ee) {
			wvcal.loadDataWithBaseURL("faceurl",
					"<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='{0}'> <b> <font color='white'>Loading..</body>",
					TEXT_HTML, UTF, null);
			throw ee;
		}
	}

	private void updateWeather() throws Exception {

		try {
			wwv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			String weather = Windows8Util.getWeather(this, sp, prefEditor);
			if (weather != null) {
				prefEditor.putString("WEATHER_TXT", weather);
				prefEditor.putLong("WEATHER_TXT_TIME", System.currentTimeMillis());
				prefEditor.commit();
				String color = sp.getString("colorTheme", "#3B5998");
				wwv.loadDataWithBaseURL("faceurl", MessageFormat.format(weather, color, color, color, color), TEXT_HTML, UTF, null);

			}
		} catch (Exception ee) {
			throw ee;
		}
	}

	private void updateMarket() throws Exception {
		try {
			wwm.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			String url = sp.getString("stockMarket", "The Global Dow (World)");
			String market = null;
			if (url == null) {
				market = "<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='{0}'> <b> <font color='white'>Please select the stock market from MENU >> MISC >> Stock Market <br /> </body>";

			} else {
				market = Windows8Util.getMarket(url, sp);

				// save to the preference
				prefEditor.putString("STOCK_TXT", market);
				prefEditor.commit();
			}

			String color = sp.getString("colorTheme", "#3B5998");
			wwm.loadDataWithBaseURL("faceurl", market.replace("{0}", color), TEXT_HTML, UTF, null);
		} catch (Exception ee) {
			wwm.loadDataWithBaseURL("faceurl",
					"<html><body  leftmargin='0' topmargin='0' rightmargin='0' bottommargin='0' bgcolor='{0}'> <b> <font color='white'>Loading..</body>",
					TEXT_HTML, UTF, null);
			throw ee;
		}
	}

	private void setButton(Button btn, String tag, SharedPreferences sp, int id, int img, int size) {

		if (img == R.drawable.tile_misc)
			setButton(btn, sp, id, img, true);
		else
			setButton(btn, sp, id, img, false);
		this.changeSize(btn, -1, tag, img, size);

	}

	private void getCamaraImage() {
		if (this.sp.getString("CAMERA_IMG", null) != null && loadImg == false) {
			return;
		}
		loadImg = false;

		Cursor c1 = null;
		try {
			ContentResolver cr = getContentResolver();
			String[] projection = { MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
					MediaStore.Images.ImageColumns.DATE_TAKEN };

			// reduce the size of the image by using the sample size
			int imageQuality = Integer.parseInt(sp.getString("image", "8"));
			final BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inSampleSize = imageQuality;

			Button btn = null;
			Bitmap bm = null;
			Drawable drawable = null;
			if (this.sp.getString("CAMERA_IMG", null) == null) {
				// if the location is not set, pick the latest image available
				c1 = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, // columns to return
						null, // Return all rows
						null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");

				// get the latest picture
				if (c1 != null && c1.moveToFirst()) {
					if (c1.getString(1).equals(imageLocation)) {
						return; // same image as previous, do not reload
					}
					imageLocation = c1.getString(1);

					File imageFile = new File(imageLocation);

					btn = (Button) this.findViewById(R.id.photo);

					DisplayMetrics dm = new DisplayMetrics();
					this.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int height = dm.heightPixels;
					int width = dm.widthPixels;

					LayoutParams params = btn.getLayoutParams();
					params.height = height * 30 / 100;
					params.width = width;
					btn.setLayoutParams(params);

					if (imageFile.exists()) {
						bm = BitmapFactory.decodeFile(imageLocation, bounds);
					} else {
						bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.tile_photo)).getBitmap();
					}
				} else {
					btn = (Button) this.findViewById(R.id.photo);

					DisplayMetrics dm = new DisplayMetrics();
					this.getWindowManager().getDefaultDisplay().getMetrics(dm);
					int height = dm.heightPixels;
					int width = dm.widthPixels;

					LayoutParams params = btn.getLayoutParams();
					params.height = height * 30 / 100;
					params.width = width;
					btn.setLayoutParams(params);

					bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.tile_photo)).getBitmap();
				}
			} else {
				imageLocation = this.sp.getString("CAMERA_IMG", "");

				btn = (Button) this.findViewById(R.id.photo);

				DisplayMetrics dm = new DisplayMetrics();
				this.getWindowManager().getDefaultDisplay().getMetrics(dm);
				int height = dm.heightPixels;
				int width = dm.widthPixels;

				LayoutParams params = btn.getLayoutParams();
				params.height = height * 30 / 100;
				params.width = width;
				btn.setLayoutParams(params);

				if (new File(imageLocation).exists()) {
					bm = BitmapFactory.decodeFile(imageLocation, bounds);
				} else {
					bm = ((BitmapDrawable) getResources().getDrawable(R.drawable.tile_photo)).getBitmap();
				}

			}

			drawable = new BitmapDrawable(bm);

			btn.setBackgroundDrawable(drawable);

		} catch (Exception ex) {
			ex.printStackTrace();
			String img = null;
			try {
				if (imageLocation != null) {
					img = "file://" + imageLocation;
					String htmlImg = "<html><head> <style>  html,body, img {margin:0; padding:0; margin-top:0px; margin-left:0px;} </style> </head> <body> <div onclick='window.windows8.openImage()' > <img src=\""
							+ img + "\"  width=\"100%\" /> </div> </body></html>";

					wvp.loadDataWithBaseURL("", htmlImg, "text/html", "utf-8", "");
				} else {
					img = "file:///android_asset/images/tile_photo.png";
					String htmlImg = "<html><head> <style>  html,body, img {margin:0; padding:0; margin-top:0px; margin-left:0px;} </style> </head> <body> <div onclick='window.windows8.openImage()' > <img src=\""
							+ img + "\"  width=\"100%\" /> </div> </body></html>";
					wvp.loadDataWithBaseURL("", htmlImg, "text/html", "utf-8", "");
				}
			} catch (Exception eee) {
				eee.printStackTrace();
			}

		} finally {
			try {
				c1.close();
			} catch (Exception e) {
			}
		}

	}

	public int getCameraPhotoOrientation(Context context, String imagePath) {
		int rotate = 0;
		try {

			File imageFile = new File(imagePath);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				rotate = 270;
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				rotate = 180;
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				rotate = 90;
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Toast.makeText(getApplicationContext(), "rotate " + rotate, Toast.LENGTH_LONG).show();
		return rotate;
	}

	private void getTwitter() {

		try {
			twv.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			String twitter = Twitter.getTweets(sp);
			prefEditor.putString("TWITTER_TXT", twitter);
			prefEditor.commit();

			String color = sp.getString("colorTheme", "#3B5998");
			twv.loadDataWithBaseURL("faceurl", MessageFormat.format(twitter, color, color, color, color), TEXT_HTML, UTF, null);

		} catch (Exception e) {
		}
	}

	@Override
	public void onBackPressed() {

		if (isBack) {
			viewFlipper.setInAnimation(slideRightIn);
			viewFlipper.setOutAnimation(slideRightOut);
			viewFlipper.showPrevious();
		}
		isBack = false;

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Sets a specified action for a given button.
	 * */
	public void setButton(Button btn, final SharedPreferences sp, final int id, final int image, final boolean isMisc) {
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				// if the the swap is done... then swap logic

				if (swap == 1) {
					swap_tag = v.getTag();
					swap_id = v.getId();
					swap = 2;
					Toast.makeText(getApplicationContext(), "Please select the second tile and wait for few seconds...", Toast.LENGTH_LONG).show();
				} else if (swap == 2) { // on second select, swap the tiles
					int cid = v.getId();
					prefEditor.putInt("BTN_ID" + v.getTag(), swap_id);
					prefEditor.putInt("BTN_ID" + swap_tag, cid);
					prefEditor.commit();
					swap = 0;
					loadTilesLandscape();
				} else {

					if (isMisc) {
						setIntent(WIndows8.this, sp, v.getId(), false, (Button) v);
					} else {
						setIntent(WIndows8.this, sp, v.getId(), false, null);
					}
				}
			}
		});
		btn.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(WIndows8.this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(R.string.please)
						.setPositiveButton(R.string.reset, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								value = v.getId();
								setIntent(WIndows8.this, sp, v.getId(), true, null);
							}
						}).setNegativeButton(R.string.change, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								change = v.getId();
								value = v.getId();
								setIntent(WIndows8.this, sp, v.getId(), true, btn);
							}
						}).setNeutralButton(R.string.changeColor, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								showColorControl(btn);
							}
						}).show();
				return true;
			}
		});

	}

	public void setIntent(Context context, SharedPreferences sp, int id, boolean reset, Button btn) {
		try {
			String packageName = sp.getString("PACKAGE_NAME" + id, null);
			String className = sp.getString("CLASS_NAME" + id, null);

			if (packageName == null || className == null || reset) {
				throw new Exception();
			}

			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

			if ("HOME_CLASS".equals(className)) {
				intent.addCategory(Intent.CATEGORY_HOME);
			} else {
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.setPackage(packageName);
				intent.setClassName(packageName, className);
			}
			// start the activity
			startMyActivity(intent);
		} catch (Exception e) {
			if (value == -1 && change == -1) {
				// call tile
				if (id == R.id.call) {

					Intent intent = new Intent(Intent.ACTION_DIAL);
					startMyActivity(intent);
					return;

				} else if (id == R.id.ie) {

					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.google.com"));
					startMyActivity(intent);
					return;

				} else if (id == R.id.people) {

					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setData(ContactsContract.Contacts.CONTENT_URI);
					startMyActivity(intent);
					return;

				} else if (id == R.id.marketplace) {

					Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:\"Example Studio\""));
					startMyActivity(myIntent);
					return;
				} else if (id == R.id.messaging) {
					try {
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setType("vnd.android-dir/mms-sms");
						startMyActivity(intent);
						return;
					} catch (Exception ee) {
						Toast.makeText(getApplicationContext(), "This seems to be Wifi only device...", Toast.LENGTH_LONG).show();
						return;
					}
				} else if (id == R.id.video) {
					// create a video
					Intent i = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
					startMyActivity(i);
					return;
				}

			}

			if (btn != null)
				change = id;
			value = id;

			// launch the list of application window.
			viewFlipper.setInAnimation(slideLeftIn);
			viewFlipper.setOutAnimation(slideLeftOut);
			viewFlipper.showNext();
			isBack = true;

			Toast.makeText(getApplicationContext(), "Please select the app which you'd like to associate...", Toast.LENGTH_LONG).show();

		}
	}

	public void startMyActivity(Intent intent) {

		super.startActivity(intent);
		value = -1;
		change = -1;

		overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
	}

	class InitBackgroundTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... folder) {

			try {
				// to associate the application with the tiles
				if (sp.getBoolean("v1.5", true)) {
					associateApps();
				}
			} catch (Exception e) {
			}

			return "";

		}

		@Override
		protected void onPreExecute() {

			// build the screen UI
			if (ltype == 1)
				setContentView(R.layout.activity_windows8_p);
			else if (ltype == 2)
				setContentView(R.layout.activity_windows8_l);
			else
				setContentView(R.layout.activity_windows8_l_d);

			updateAppList();

			ViewGroup parent = (ViewGroup) findViewById(R.id.main_ll);
			int len = 12;
			if (ltype == 2) {
				len = 4;
				View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l, null);
				parent.addView(views);

				for (int i = 0; i < len; i++) {
					int cnt = i + 1;
					try {
						addLayout(parent, map.get("Tile " + cnt), null);
					} catch (Exception ee) {
					}
				}
			} else if (ltype == 1) {
				String[] layouts = sp.getString("LAYOUT", "").split(",");
				for (int i = 0; i < len; i++) {
					int cnt = i + 1;
					try {
						String name = sp.getString("tile_order_" + cnt, "Tile " + cnt);
						addLayout(parent, map.get(name), layouts);
					} catch (Exception ee) {
					}
				}
			}

			if (sp.getBoolean("isFirst", true)) {
				new AlertDialog.Builder(WIndows8.this).setIcon(R.drawable.start).setTitle(R.string.app_name).setMessage(R.string.configure).setCancelable(false)
						.setPositiveButton(R.string.start, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								configureApp();
							}
						}).show();
				prefEditor.putBoolean("isFirst", false);
			}

			if (sp.getBoolean("v1.5", true)) {
				prefEditor.remove("LastUpdatedTime");
				prefEditor.commit();
				showPopup();
			}
			prefEditor.commit();

			// page transition
			slideLeftIn = AnimationUtils.loadAnimation(WIndows8.this, R.anim.slide_left_in);
			slideLeftOut = AnimationUtils.loadAnimation(WIndows8.this, R.anim.slide_left_out);

			slideRightIn = AnimationUtils.loadAnimation(WIndows8.this, R.anim.slide_right_in);
			slideRightOut = AnimationUtils.loadAnimation(WIndows8.this, R.anim.slide_right_out);

			slidePullUp = AnimationUtils.loadAnimation(WIndows8.this, R.anim.pull_up_from_bottom);
			slidePushBottom = AnimationUtils.loadAnimation(WIndows8.this, R.anim.push_out_to_bottom);

			gestureDetector = new GestureDetector(new MyGestureDetector(WIndows8.this));
			gestureListener = new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {
					return gestureDetector.onTouchEvent(event);
				}
			};

			viewFlipper = (ViewFlipper) findViewById(R.id.webViewFlipper);

			Button btnext = (Button) findViewById(R.id.nextBtn);
			btnext.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					if (lv1 == null) {
						updateAppList();
					}
					value = -1;
					change = -1;
					isBack = true;

					viewFlipper.setInAnimation(slideLeftIn);
					viewFlipper.setOutAnimation(slideLeftOut);
					viewFlipper.showNext();

				}
			});

			WIndows8.this.init();
			WIndows8.this.loadTiles();
		}

		@Override
		protected void onPostExecute(String sresult) {

			if (sp.getBoolean("v1.5", true)) {

				prefEditor.putBoolean("v1.5", false);
				prefEditor.commit();
			}
			Intent i = new Intent(WIndows8.this, SplashScreenDialog.class);
			startActivity(i);

			try {
				progressDialog.dismiss();
			} catch (Exception e) {
			}

		}

	}

	class BackgroundTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... folder) {

			try {
				prefEditor.putLong("LastUpdatedTime", System.currentTimeMillis());
				prefEditor.commit();

				if (Windows8Util.hasConnection(WIndows8.this)) {
					try {
						// do not override auto update. This is to allow the
						// manual override
						if (myNewsWeatherThreadUpdate == 0) {
							updateWeather();
							updateClock();
						}
					} catch (Exception e) {
					}
					try {

						if (myNewsWeatherThreadUpdate == 0 || myNewsWeatherThreadUpdate == 3) {
							updateGmail();
						}
					} catch (Exception e) {
					}

					try {
						if (myNewsWeatherThreadUpdate == 0 || myNewsWeatherThreadUpdate == 1) {
							updateNews();
							updateCalendar();
						}

					} catch (Exception e) {
					}

					try {
						if (myNewsWeatherThreadUpdate == 0 || myNewsWeatherThreadUpdate == 2) {
							updateMarket();
						}
					} catch (Exception e) {
					}

					try {
						if (myNewsWeatherThreadUpdate == 0 || myNewsWeatherThreadUpdate == 4) {
							getTwitter();
						}
					} catch (Exception e) {
					}

					runOnUiThread(new Runnable() {
						public void run() {
							try {
								updateAppList();
							} catch (Exception e) {
							}
						}
					});
					myNewsWeatherThreadUpdate = 0;

				}
			} catch (Exception e) {
			}
			return "";
		}

		@Override
		protected void onPostExecute(String sresult) {
		}

		@Override
		protected void onPreExecute() {
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		timer.cancel();
		timer.purge();
		h2.removeCallbacks(run);
		this.clear();
		this.disableWebview();
		if (ltype == 3)
			resetww = true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(mlocListener);
		} catch (Exception e) {
		}
	}

	private void clear() {

		System.gc();
	}

	@Override
	public void onResume() {
		super.onResume();

		if (restart) {
			this.restart();
		}
		try {
			// refresh the clock at the start of every minute
			starttime = System.currentTimeMillis();
			Date dt = new Date(starttime);
			int seconds = dt.getSeconds();
			int sleepSecs = 60 - seconds;
			timer = new Timer();
			timer.schedule(new firstTask(), sleepSecs * 1000, 60000);
		} catch (Exception e) {

		}

		new OnPauseBackgroundTask().execute();

		if (onPause) {
			onPause = false;
		} else {
			// apply the transition only on return
			overridePendingTransition(R.anim.rotate_in, R.anim.rotate_out);
			this.getCamaraImage();
		}

		// reload the live tiles once the reload interval has passed
		long lastUpdated = sp.getLong("LastUpdatedTime", 0);
		if (((System.currentTimeMillis() - lastUpdated) > Long.parseLong(sp.getString("reloadtiles", "1800000")))) {
			new BackgroundTask().execute();
		}
	}

	private void setChangedIntent() {
		try {
			String[] changeStr = sp.getString("change", "").split(",");
			for (String id : changeStr) {
				String packageName = sp.getString("PACKAGE_NAME" + id, null);
				setChangedIntent(null, packageName, Integer.parseInt(id));
				prefEditor.commit();
			}
			this.clear();
		} catch (Exception e) {
		}
	}

	private void setChangedIntent(Button misc, String packageName, int id) {
		try {
			if (misc == null) {
				misc = (Button) findViewById(id);
			}
			// show the icon of the associated application on the tile
			Drawable dw = Windows8Util.getAppIcon(pm, packageName);
			if (dw != null) {
				Bitmap bitmapOrg = Bitmap.createScaledBitmap(((BitmapDrawable) dw).getBitmap(), 512, 512, true);
				int width = bitmapOrg.getWidth();
				int height = bitmapOrg.getHeight();
				Matrix matrix = new Matrix();
				if (ltype == 1) {
					float scaleWidth = this.calculateWidthHeight(512, size);
					float scaleHeight = this.calculateWidthHeight(512, size);
					matrix.postScale(scaleWidth, scaleHeight);
				} else {
					bitmapOrg = Bitmap.createScaledBitmap(bitmapOrg, 512, 512, true);
					this.scaleWidth = this.calculateWidthHeight(512, size);
					this.scaleHeight = this.calculateWidthHeight(512, size);
					matrix.postScale(this.scaleWidth, this.scaleHeight);
				}
				Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, false);
				Drawable dw1 = new BitmapDrawable(resizedBitmap);
				misc.setCompoundDrawablesWithIntrinsicBounds(null, dw1, null, null);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadTiles() {
		matrix = null;
		try {
			if (ltype == 3) {
				this.loadTilesLandscape();
			} else {
				this.setButton((Button) this.findViewById(R.id.call), "call", sp, R.id.call, R.drawable.tile_call, size);
				this.setButton((Button) this.findViewById(R.id.ie), "ie", sp, R.id.ie, R.drawable.tile_ie, size);

				this.setMessagingTile(true);

				this.setButton((Button) this.findViewById(R.id.people), "people", sp, R.id.people, R.drawable.tile_people, size);
				this.setButton((Button) this.findViewById(R.id.marketplace), "marketplace", sp, R.id.marketplace, R.drawable.tile_marketplace, size);

				try {
					this.setButton((Button) this.findViewById(R.id.calendarbtn), "calendar", sp, R.id.calendarbtn, R.drawable.tile_calendar, size);
				} catch (Exception ee) {
				}
				this.setButton((Button) this.findViewById(R.id.calculator), "calculator", sp, R.id.calculator, R.drawable.tile_calculator, size);
				this.setButton((Button) this.findViewById(R.id.camera), "camera", sp, R.id.camera, R.drawable.tile_camera, size);
				this.setButton((Button) this.findViewById(R.id.map), "map", sp, R.id.map, R.drawable.tile_maps, size);
				this.setButton((Button) this.findViewById(R.id.skydrive), "skydrive", sp, R.id.skydrive, R.drawable.tile_skydrive, size);
				this.setButton((Button) this.findViewById(R.id.facebook), "facebook", sp, R.id.facebook, R.drawable.tile_facebook, size);

				try {
					this.setButton((Button) this.findViewById(R.id.twitterbtn), "twitter", sp, R.id.twitterbtn, R.drawable.tile_twitter, size);
				} catch (Exception ee) {
				}

				try {
					Button gmail = ((Button) this.findViewById(R.id.gmailbtn));
					this.changeSize(gmail, -1, "gmail", R.drawable.tile_gmail, size);
					gmail.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {

							for (Windows8AppList s : appList) {

								if ("GMAIL".indexOf(s.getAppName().toUpperCase()) != -1) {
									String packageName = s.getPackageName();
									String className = s.getClassName();
									if (packageName != null && className != null) {

										Intent intent = new Intent(Intent.ACTION_MAIN);
										intent.addCategory(Intent.CATEGORY_LAUNCHER);
										intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
										intent.setPackage(packageName);
										intent.setClassName(packageName, className);
										startMyActivity(intent);

										break;
									}
								}
							}
						}
					});

				} catch (Exception ee) {
				}

				this.setButton((Button) this.findViewById(R.id.music), "music", sp, R.id.music, R.drawable.tile_music, size);
				this.setButton((Button) this.findViewById(R.id.video), "video", sp, R.id.video, R.drawable.tile_video, size);
				this.setButton((Button) this.findViewById(R.id.youtube), "youtube", sp, R.id.youtube, R.drawable.tile_youtube, size);

				// misc
				this.setButton((Button) findViewById(R.id.misc1), sp, R.id.misc1, R.drawable.tile_misc, true);
				this.changeSize((Button) this.findViewById(R.id.misc1), -1, "misc1", R.drawable.tile_misc, size);

				this.setButton((Button) findViewById(R.id.misc2), sp, R.id.misc2, R.drawable.tile_misc, true);
				this.changeSize((Button) this.findViewById(R.id.misc2), -1, "misc2", R.drawable.tile_misc, size);

				this.setButton((Button) findViewById(R.id.misc3), sp, R.id.misc3, R.drawable.tile_misc, true);
				this.changeSize((Button) this.findViewById(R.id.misc3), -1, "misc3", R.drawable.tile_misc, size);

				this.setButton((Button) findViewById(R.id.misc4), sp, R.id.misc4, R.drawable.tile_misc, true);
				this.changeSize((Button) this.findViewById(R.id.misc4), -1, "misc4", R.drawable.tile_misc, size);

				try {

					Button btn = (Button) this.findViewById(R.id.photo);
					btn.setTag("photo");
					btn.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent i = new Intent(WIndows8.this, WIndows8Image.class);
							startMyActivity(i);
							loadImg = true;
						}
					});
				} catch (Exception e) {
				}

				this.setLayouts();
				this.setChangedIntent();
				this.setWidgetTiles(size);
			}
		} catch (Exception ee) {
			System.out.println("xxx " + ee.toString());
		}
	}

	private void loadTilesLandscape() {
		ViewGroup parent = (ViewGroup) findViewById(R.id.main_ll);
		View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l, null);
		parent.addView(views);

		initLandscape(parent);
	}

	private void initLandscape(ViewGroup parent) {
		final String color = sp.getString("colorTheme", "#3B5998");
		LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		try {
			// traverse the parent UI and remove each element --- to avoid
			// duplicates
			ViewGroup ll = null;
			for (int i = 1; i < 41; i++) {
				if (i == 1) {
					ll = (ViewGroup) findViewById(R.id.main_ll_1);
					ll.removeAllViews();
				} else if (i == 11) {
					ll = (ViewGroup) findViewById(R.id.main_ll_2);
					ll.removeAllViews();
				} else if (i == 21) {
					ll = (ViewGroup) findViewById(R.id.main_ll_3);
					ll.removeAllViews();
				} else if (i == 31) {
					ll = (ViewGroup) findViewById(R.id.main_ll_4);
					ll.removeAllViews();
				}

				int id = sp.getInt("BTN_ID" + i, this.getLandscapeId(i));
				if (id != -1) {

					int img = sp.getInt("BTN_IMG" + i, getLandscapeImage(id));
					if (img != -1) {

						Button b = new Button(this);
						b.setId(id);
						b.setTag(i);
						b.setBackgroundColor(Color.parseColor(color));

						b.setLayoutParams(buttonParams);
						if (id != R.id.wifi && id != R.id.bluetooth && id != R.id.airplan && id != R.id.ring && id != R.id.brightness)
							this.setButton(b, null, sp, id, img, size);

						View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
						ll.addView(seperator);
						ll.addView(b);
					} else {
						// this is the web view
						createWebView(ll, id, color);
					}

				}
			}

			// resize the web view
			resizeWebView();

			this.updateWebview();

			this.setChangedIntent();
			this.getCamaraImage();
			this.setWidgetTiles(size);
		} catch (Exception ee) {
			System.out.println("--" + ee.toString());
			ee.printStackTrace();
		}

	}

	private void createWebView(ViewGroup ll, int id, String color) {
		if (id == R.id.clock) {
			wvc = new NonLeakingWebView(this);
			wvc.setId(id);
			wvc.getSettings().setJavaScriptEnabled(true);
			wvc.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			wvc.setBackgroundColor(Color.parseColor(color));
			wvc.setLayoutParams(new LayoutParams(100, 100));

			// if the parent is horizontal linearLayout, then add a vertical
			// seperator to apply padding
			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(wvc);
		} else if (id == R.id.calendar) {
			wvcal = new NonLeakingWebView(this);
			wvcal.setId(id);
			wvcal.getSettings().setJavaScriptEnabled(true);
			wvcal.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			wvcal.setBackgroundColor(Color.parseColor(color));
			wvcal.setLayoutParams(new LayoutParams(100, 100));

			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(wvcal);
		} else if (id == R.id.twitter) {

			twv = new NonLeakingWebView(this);

			twv.setId(id);
			twv.getSettings().setJavaScriptEnabled(true);
			twv.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			twv.setBackgroundColor(Color.parseColor(color));
			twv.setLayoutParams(new LayoutParams(100, 100));

			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(twv);

		} else if (id == R.id.photo) {

			wvp = new NonLeakingWebView(this);
			wvp.getSettings().setJavaScriptEnabled(true);
			wvp.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");

			wvp.setId(id);
			wvp.setBackgroundColor(Color.parseColor(color));
			wvp.setLayoutParams(new LayoutParams(100, 100));

			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(wvp);

		} else if (id == R.id.gmail) {
			wvg = new NonLeakingWebView(this);

			wvg.setId(id);
			wvg.getSettings().setJavaScriptEnabled(true);
			wvg.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			wvg.setBackgroundColor(Color.parseColor(color));
			wvg.setLayoutParams(new LayoutParams(100, 100));

			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(wvg);

		}

		else if (id == R.id.news) {
			nwv = new NonLeakingWebView(this);

			nwv.setId(id);
			nwv.getSettings().setJavaScriptEnabled(true);
			nwv.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			nwv.setBackgroundColor(Color.parseColor(color));
			nwv.setLayoutParams(new LayoutParams(100, 100));

			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(nwv);

		}

		else if (id == R.id.notes) {
			wvn = new NonLeakingWebView(this);

			wvn.setId(id);
			wvn.getSettings().setJavaScriptEnabled(true);
			wvn.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			wvn.setBackgroundColor(Color.parseColor(color));
			wvn.setLayoutParams(new LayoutParams(100, 100));

			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(wvn);

			String txt = "<html> <head> <style type=\"text/css\"> html {height:100%;} body {height:100%; margin:0; padding:0;} .irmage {position:relative;} .image .text { position:absolute; top:0; left:0; width:100%; height:100%; } </style> </head> <body bgcolor={0} > <div class='image' onclick='window.windows8.editNotes()' > <img src='file:///android_asset/images/sticky-note-md.png' width='100%' height='100%' />  <div class='text' > <table border='0' > <tr> <td> </td> <td>NOTES_TXT</td> <td> </td></tr> </table>  </div> </div>  </body>  </html>  ";
			txt = txt.replace("NOTES_TXT", sp.getString("NOTES_TXT", "").replace("\n", "<br />"));
			wvn.loadDataWithBaseURL("faceurl", txt.replace("{0}", color), TEXT_HTML, UTF, null);
		}

		else if (id == R.id.market) {
			wwm = new NonLeakingWebView(this);

			wwm.setId(id);
			wwm.setBackgroundColor(Color.parseColor(color));
			wwm.setLayoutParams(new LayoutParams(100, 100));

			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(wwm);

		} else if (id == R.id.weather) {
			wwv = new NonLeakingWebView(this);

			wwv.setId(id);
			wwv.getSettings().setJavaScriptEnabled(true);
			wwv.addJavascriptInterface(new Windows8JavaScriptInterface(), "windows8");
			wwv.setBackgroundColor(Color.parseColor(color));
			wwv.setLayoutParams(new LayoutParams(100, 100));

			View seperator = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l_h, null);
			ll.addView(seperator);
			ll.addView(wwv);

		}

	}

	private int getLandscapeId(int i) {
		int id = -1;
		switch (i) {
		case 1:
			id = R.id.clock;
			break;
		case 2:
			id = R.id.call;
			break;
		case 3:
			id = R.id.people;
			break;
		case 4:
			id = R.id.photo;
			break;
		case 5:
			id = R.id.ie;
			break;
		case 6:
			id = R.id.music;
			break;
		case 7:
			id = R.id.camera;
			break;
		case 8:
			id = R.id.video;
			break;
		case 9:
			id = R.id.calculator;
			break;
		case 10:
			id = R.id.map;
			break;
		case 11:
			id = R.id.weather;
			break;
		case 12:
			id = R.id.messaging;
			break;
		case 13:
			id = R.id.marketplace;
			break;
		case 14:
			id = R.id.calendar;
			break;
		case 15:
			id = R.id.wifi;
			break;
		case 16:
			id = R.id.bluetooth;
			break;
		case 17:
			id = R.id.airplan;
			break;
		case 18:
			id = R.id.ring;
			break;
		case 19:
			id = R.id.misc1;
			break;
		case 20:
			id = R.id.misc2;
			break;
		case 21:
			id = R.id.market;
			break;
		case 22:
			id = R.id.news;
			break;
		case 23:
			id = R.id.notes;
			break;
		case 24:
			id = R.id.skydrive;
			break;
		case 25:
			id = R.id.facebook;
			break;
		case 26:
			id = R.id.youtube;
			break;
		case 27:
			id = R.id.misc3;
			break;
		case 28:
			id = R.id.misc4;
			break;
		case 29:
			id = R.id.it1btn1;
			break;
		case 31:
			id = R.id.twitter;
			break;
		case 32:
			id = R.id.gmail;
			break;
		case 33:
			id = R.id.it1btn2;
			break;
		case 34:
			id = R.id.it2btn1;
			break;
		case 35:
			id = R.id.it2btn2;
			break;
		case 36:
			id = R.id.it2btn3;
			break;
		case 37:
			id = R.id.it2btn4;
			break;
		case 38:
			id = R.id.it3btn1;
			break;
		case 39:
			id = R.id.it3btn2;
			break;
		case 40:
			id = R.id.it3btn3;
			break;
		case 41:
			id = R.id.it3btn4;
			break;

		default:
			id = -1;
			break;
		}
		return id;
	}

	private int getLandscapeImage(int id) {
		int img = R.drawable.tile_misc;
		switch (id) {
		case R.id.call:
			img = R.drawable.tile_call;
			break;
		case R.id.people:
			img = R.drawable.tile_people;
			break;
		case R.id.messaging:
			img = R.drawable.tile_messaging;
			break;
		case R.id.marketplace:
			img = R.drawable.tile_marketplace;
			break;
		case R.id.wifi:
			img = R.drawable.tile_wifi;
			break;
		case R.id.bluetooth:
			img = R.drawable.tile_bluetooth;
			break;
		case R.id.airplan:
			img = R.drawable.tile_airplan;
			break;
		case R.id.ring:
			img = R.drawable.tile_ring;
			break;
		case R.id.calculator:
			img = R.drawable.tile_calculator;
			break;
		case R.id.camera:
			img = R.drawable.tile_camera;
			break;
		case R.id.map:
			img = R.drawable.tile_maps;
			break;
		case R.id.video:
			img = R.drawable.tile_video;
			break;
		case R.id.ie:
			img = R.drawable.tile_ie;
			break;
		case R.id.skydrive:
			img = R.drawable.tile_skydrive;
			break;
		case R.id.facebook:
			img = R.drawable.tile_facebook;
			break;
		case R.id.youtube:
			img = R.drawable.tile_youtube;
			break;
		case R.id.music:
			img = R.drawable.tile_music;
			break;
		case R.id.misc1:
		case R.id.misc2:
		case R.id.misc3:
		case R.id.misc4:
		case R.id.it1btn1:
		case R.id.it1btn2:
		case R.id.it2btn1:
		case R.id.it2btn2:
		case R.id.it2btn3:
		case R.id.it2btn4:
		case R.id.it3btn1:
		case R.id.it3btn2:
		case R.id.it3btn3:
		case R.id.it3btn4:
			img = R.drawable.tile_misc;
			break;
		default:
			img = -1;
			break;
		}
		return img;
	}

	private void setMessagingTile(boolean flg) {
		try {
			Button messaging = (Button) this.findViewById(R.id.messaging);
			this.setButton(messaging, "messaging", sp, R.id.messaging, R.drawable.tile_messaging, size);
			this.getSMSCount(messaging);
		} catch (Exception ee) {
		}
	}

	private void setLayouts() {
		this.setLayouts(R.id.it1btn1, "it1btn1");
		this.setLayouts(R.id.it1btn2, "it1btn2");

		this.setLayouts(R.id.it2btn1, "it2btn1");
		this.setLayouts(R.id.it2btn2, "it2btn2");
		this.setLayouts(R.id.it2btn3, "it2btn3");
		this.setLayouts(R.id.it2btn4, "it2btn4");

		this.setLayouts(R.id.it3btn1, "it3btn1");
		this.setLayouts(R.id.it3btn2, "it3btn2");
		this.setLayouts(R.id.it3btn3, "it3btn3");
		this.setLayouts(R.id.it3btn4, "it3btn4");
		this.setLayouts(R.id.it3btn5, "it3btn5");

		this.setLayouts(R.id.it4btn1, "it4btn1");
		this.setLayouts(R.id.it4btn2, "it4btn2");
		this.setLayouts(R.id.it4btn3, "it4btn3");
		this.setLayouts(R.id.it4btn4, "it4btn3");
		this.setLayouts(R.id.it4btn5, "it4btn5");

		this.setLayouts(R.id.it5btn1, "it5btn1");
		this.setLayouts(R.id.it5btn2, "it5btn2");
		this.setLayouts(R.id.it5btn3, "it5btn3");
		this.setLayouts(R.id.it5btn4, "it5btn4");
		this.setLayouts(R.id.it5btn5, "it5btn5");
		this.setLayouts(R.id.it5btn6, "it5btn6");
		this.setLayouts(R.id.it5btn7, "it5btn7");
		this.setLayouts(R.id.it5btn8, "it5btn8");

	}

	private void setLayouts(int id, String tag) {
		try {
			Button btn = (Button) findViewById(id);
			this.setButton(btn, sp, id, R.drawable.tile_misc, true);
			this.changeSize(btn, -1, tag, R.drawable.tile_misc, size);
		} catch (Exception e) {
		}
	}

	private void setWidgetTiles(ViewGroup vg, int size) {

		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);

			if (child instanceof ViewGroup) {
				setWidgetTiles((ViewGroup) child, size);
			} else {
				try {
					Button button = (Button) child;

					if (button.getId() == R.id.wifi) {
						this.setButton(button, sp, 1);
						this.changeSize(button, -1, "wifi", R.drawable.tile_wifi, size);
						Windows8Util.setWifi(button, this, false);
					} else if (button.getId() == R.id.bluetooth) {
						this.setButton(button, sp, 2);
						this.changeSize(button, -1, "bluetooth", R.drawable.tile_bluetooth, size);
						Windows8Util.setBT(button, this, false);
					} else if (button.getId() == R.id.airplan) {
						this.setButton(button, sp, 3);
						this.changeSize(button, -1, "airplan", R.drawable.tile_airplan, size);
						Windows8Util.setAirPlan(button, this, false);
					} else if (button.getId() == R.id.ring) {
						this.setButton(button, sp, 4);
						this.changeSize(button, -1, "ring", R.drawable.tile_ring, size);
						Windows8Util.setRingType(button, this, sp, false, size);
					} else if (button.getId() == R.id.brightness) {
						this.setButton(button, sp, 6);
						this.changeSize(button, -1, "brightness", R.drawable.tile_brightness, size);
						Windows8Util.setBrightness(button, this, sp, false);
					}
				} catch (Exception eee) {
					// do nothing... ignore
				}
			}
		}

	}

	private void setWidgetTiles(int size) {

		if (ltype == 3) {
			ViewGroup layout = (ViewGroup) findViewById(R.id.main_ll);
			setWidgetTiles(layout, size);
		} else {
			try {
				Button wifi = (Button) this.findViewById(R.id.wifi);
				this.setButton(wifi, sp, 1);
				this.changeSize(wifi, -1, "wifi", R.drawable.tile_wifi, size);
				Windows8Util.setWifi(wifi, this, false);
			} catch (Exception eeeW) {
				// the tile is not part of the current layout
			}

			try {
				Button bt = (Button) this.findViewById(R.id.bluetooth);
				this.setButton(bt, sp, 2);
				this.changeSize(bt, -1, "bluetooth", R.drawable.tile_bluetooth, size);
				Windows8Util.setBT(bt, this, false);
			} catch (Exception e) {
				// the tile is not part of the current layout
			}

			try {
				Button airplan = (Button) this.findViewById(R.id.airplan);
				this.setButton(airplan, sp, 3);
				this.changeSize(airplan, -1, "airplan", R.drawable.tile_airplan, size);
				Windows8Util.setAirPlan(airplan, this, false);
			} catch (Exception eA) {
				// the tile is not part of the current layout
			}

			try {
				Button ring = (Button) this.findViewById(R.id.ring);
				this.setButton(ring, sp, 4);
				this.changeSize(ring, -1, "ring", R.drawable.tile_ring, size);
				Windows8Util.setRingType(ring, this, sp, false, size);
			} catch (Exception eR) {
				// the tile is not part of the current layout
			}

			try {
				Button brightness = (Button) this.findViewById(R.id.brightness);
				this.setButton(brightness, sp, 6);
				this.changeSize(brightness, -1, "brightness", R.drawable.tile_brightness, size);
				Windows8Util.setBrightness(brightness, this, sp, false);
			} catch (Exception eB) {
				// the tile is not part of the current layout
			}
		}

	}

	/**
	 * Sets the toggle action for a given widget tile.
	 * */
	private void setButton(final Button btn, final SharedPreferences sp, final int id) {
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				if (v.getId() == R.id.wifi) {
					Windows8Util.setWifi(btn, WIndows8.this, true);
				} else if (v.getId() == R.id.bluetooth) {
					Windows8Util.setBT(btn, WIndows8.this, true);
				} else if (v.getId() == R.id.airplan) {
					Windows8Util.setAirPlan(btn, WIndows8.this, true);
				} else if (v.getId() == R.id.ring) {
					Windows8Util.setRingType(btn, WIndows8.this, sp, true, size);
				} else if (v.getId() != R.id.gps && v.getId() == R.id.brightness) {
					Windows8Util.setBrightness(btn, WIndows8.this, sp, true);
				}

			}
		});
	}

	private void getSMSCount(Button messaging) {

		try {
			Cursor c = getContentResolver().query(SMS_INBOX, null, "read = 0", null, null);
			int unreadMessagesCount = c.getCount();
			c.close();
			messaging.setTextColor(Color.parseColor("#ffffff"));
			messaging.setText("(" + unreadMessagesCount + ")");
		} catch (Exception e) {
		}
	}

	final Uri SMS_INBOX = Uri.parse("content://sms/inbox");

	private void showPopup() {
		int msg = R.string.welcomep;
		AlertDialog.Builder adg = new AlertDialog.Builder(this).setIcon(R.drawable.start).setTitle(R.string.app_name).setMessage(msg)
				.setPositiveButton(R.string.close, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {

					}
				});

		adg = adg.setNegativeButton(R.string.review, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sytator.android.plus.windows8p"));
				startMyActivity(myIntent);
			}
		});

		adg = adg.setNeutralButton(R.string.feedback, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// send a feedback email
				Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
				intent.putExtra(Intent.EXTRA_SUBJECT, "Windows8 + : Feedback / Defect");
				intent.putExtra(Intent.EXTRA_TEXT, "");
				startActivity(intent);
			}
		});
		adg.show();

	}

	private void ShowError() {
		new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.app_name).setMessage(R.string.error)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// do not do anything

					}

				}).show();

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("ICON SIZE").setIcon(R.drawable.devices);
		menu.add("COLOR").setIcon(R.drawable.rate);
		menu.add("PREFS").setIcon(R.drawable.country);
		menu.add("RELOAD").setIcon(R.drawable.country);
		menu.add("TILES").setIcon(R.drawable.rate);
		menu.add("SETTINGS").setIcon(R.drawable.setting);
		menu.add("MISC").setIcon(R.drawable.rate);
		menu.add("GMAIL").setIcon(R.drawable.country);
		menu.add("TWITTER").setIcon(R.drawable.country);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean valid = false;
		if (item.getTitle().equals("ICON SIZE")) {
			showIconControl();
			valid = true;
		} else if (item.getTitle().equals("GMAIL")) {
			// show the configure gmail control
			showGmailControl();
			valid = true;
		} else if (item.getTitle().equals("SETTINGS")) {
			Intent intent = new Intent(android.provider.Settings.ACTION_SETTINGS);
			startMyActivity(intent);
			valid = true;
		} else if (item.getTitle().equals("PREFS")) {
			Intent i = new Intent(this, Windows8Prefs.class);
			startMyActivity(i);
			valid = true;
		} else if (item.getTitle().equals("TWITTER")) {
			// show the configure twitter control
			showTwitterControl();
			valid = true;
		} else if (item.getTitle().equals("RELOAD")) {
			new BackgroundTask().execute();
			Toast.makeText(this, "Please wait while the live tiles are being reloaded...", Toast.LENGTH_LONG).show();
			valid = true;
		} else if (item.getTitle().equals("TILES")) {
			// swap or add or delete tiles
			if (ltype == 3) {
				// swap
				new AlertDialog.Builder(this).setIcon(R.drawable.start).setTitle(R.string.app_name).setMessage(R.string.swap)
						.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								swap = 1;
							}
						}).setNeutralButton(R.string.close, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								swap = 0;
							}
						}).show();
				valid = true;
			} else {

				if (ltype == 1) {
					new AlertDialog.Builder(this).setIcon(R.drawable.start).setTitle(R.string.app_name).setMessage(R.string.misc)
							.setPositiveButton(R.string.addTiles, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									showChangeLayout(true);
								}
							}).setNeutralButton(R.string.rearrangeTiles, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									Intent i = new Intent(WIndows8.this, DragNDropListActivity.class);
									startMyActivity(i);
								}
							}).setNegativeButton(R.string.removeTiles, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									showChangeLayout(false);
								}
							}).show();
				}
				valid = true;

			}
		} else if (item.getTitle().equals("MISC")) {
			new AlertDialog.Builder(this).setIcon(R.drawable.start).setTitle(R.string.app_name).setMessage(R.string.misc)
					.setPositiveButton(R.string.country, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							changeNewsCountry();
						}
					}).setNegativeButton(R.string.iconSize, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							showIconControl();
						}
					}).setNeutralButton(R.string.stock, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							changeStockMarket();
						}
					}).show();
			valid = true;
		} else if (item.getTitle().equals("COLOR")) {
			new AlertDialog.Builder(this).setIcon(R.drawable.start).setTitle(R.string.app_name).setMessage(R.string.misc)
					.setPositiveButton(R.string.applynewtheme, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							showThemeColorControl();
						}
					}).setNegativeButton(R.string.resettheme, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							removeColorControls();
						}
					}).show();
			valid = true;
		}

		return valid;
	}

	private void showChangeLayout(boolean isAdd) {
		final Dialog dialog = new Dialog(this);

		dialog.setContentView(R.layout.layout);
		dialog.setTitle("Windows8 - Please select Layout");
		final String layout = sp.getString("LAYOUT", "");
		Button button1 = (Button) dialog.findViewById(R.id.layout_1);
		button1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (layout.contains("1") && isAdd) {
					Toast.makeText(WIndows8.this, "This layout has already been selected. Please select different layout.", Toast.LENGTH_LONG).show();
				} else {
					if (isAdd)
						prefEditor.putString("LAYOUT", sp.getString("LAYOUT", "") + "1,");
					else
						prefEditor.putString("LAYOUT", sp.getString("LAYOUT", "").replace("1,", ""));
					prefEditor.commit();
					dialog.cancel();
					restart();
				}
			}
		});

		Button button2 = (Button) dialog.findViewById(R.id.layout_2);
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (layout.contains("2") && isAdd) {
					Toast.makeText(WIndows8.this, "This layout has already been selected. Please select different layout.", Toast.LENGTH_LONG).show();
				} else {
					if (isAdd)
						prefEditor.putString("LAYOUT", sp.getString("LAYOUT", "") + "2,");
					else
						prefEditor.putString("LAYOUT", sp.getString("LAYOUT", "").replace("2,", ""));
					prefEditor.commit();
					dialog.cancel();
					restart();
				}
			}
		});

		Button button3 = (Button) dialog.findViewById(R.id.layout_3);
		button3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (layout.contains("3") && isAdd) {
					Toast.makeText(WIndows8.this, "This layout has already been selected. Please select different layout.", Toast.LENGTH_LONG).show();
				} else {
					if (isAdd)
						prefEditor.putString("LAYOUT", sp.getString("LAYOUT", "") + "3,");
					else
						prefEditor.putString("LAYOUT", sp.getString("LAYOUT", "").replace("3,", ""));
					prefEditor.commit();
					dialog.cancel();
					restart();
				}
			}
		});

		dialog.show();
	}

	private void restart() {
		Toast.makeText(this, "Applying new layout, please wait...", Toast.LENGTH_LONG).show();
		setAlarm(this, System.currentTimeMillis() + 3000, "WINDOWS8_RESTART");
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void setAlarm(Context context, long callTime, String action) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(context, Windows8Receiver.class);
		intent.setAction(action);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 1, intent, 0);
		alarmManager.set(AlarmManager.RTC_WAKEUP, callTime, pendingIntent);

	}

	private void showIconControl() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.icon);
		dialog.setTitle("Windows8 - Icon Size");
		dialog.setCancelable(false);

		Button icon = (Button) dialog.findViewById(R.id.icon);
		this.changeSize(icon, -1, "", R.drawable.tile_misc, size);

		timeControl = (SeekBar) dialog.findViewById(R.id.iconbar);
		timeControl.setMax(25);

		timeControl.setProgress(size);

		timeControl.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (progress == 0) {
					progress = 1;
					timeControl.setProgress(1);
				}
				size = progress;
				matrix = null;
				Button icon = (Button) dialog.findViewById(R.id.icon);
				changeSize(icon, -1, "icon", R.drawable.tile_misc, size);
				resetww = true;
			}

		});

		Button button = (Button) dialog.findViewById(R.id.saveicon);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putInt("IconSize", size);
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
				if (ltype == 3) {
					Intent i = new Intent(WIndows8.this, SplashScreenDialog.class);
					startActivity(i);
				}
			}
		});

		Button button2 = (Button) dialog.findViewById(R.id.cancleicon);
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	private void showNotesControl() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.notes);
		dialog.setTitle("Windows8 - Enter Notes");
		dialog.setCancelable(true);

		final EditText editText = (EditText) dialog.findViewById(R.id.noteset);
		editText.setText(sp.getString("NOTES_TXT", ""));

		Button button = (Button) dialog.findViewById(R.id.saveicon);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();

				String color = sp.getString("colorTheme", "#3B5998");

				prefEditor.putString("NOTES_TXT", editText.getText().toString());
				prefEditor.commit();
				String txt = "<html> <head> <style type=\"text/css\"> html {height:100%;} body {height:100%; margin:0; padding:0;} .irmage {position:relative;} .image .text { position:absolute; top:0; left:0; width:100%; height:100%; } </style> </head> <body bgcolor={0} > <div class='image' onclick='window.windows8.editNotes()' > <img src='file:///android_asset/images/sticky-note-md.png' width='100%' height='100%' />  <div class='text' > <table border='0' > <tr> <td> </td> <td>NOTES_TXT</td> <td> </td></tr> </table>  </div> </div>  </body>  </html>  ";
				txt = txt.replace("NOTES_TXT", sp.getString("NOTES_TXT", "").replace("\n", "<br />"));
				wvn.loadDataWithBaseURL("faceurl", txt.replace("{0}", color), TEXT_HTML, UTF, null);

			}
		});

		Button button2 = (Button) dialog.findViewById(R.id.cancleicon);
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	private void showGmailControl() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.gmail);
		dialog.setTitle("Windows8 - Gmail configuration");
		dialog.setCancelable(false);

		final EditText editTextU = (EditText) dialog.findViewById(R.id.gusername);
		editTextU.setText(sp.getString("GMAIL_USERNAME", ""));

		final EditText editTextP = (EditText) dialog.findViewById(R.id.gpassword);
		editTextP.setText(sp.getString("GMAIL_PASSWORD", ""));

		Button button = (Button) dialog.findViewById(R.id.saveicon);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();

				prefEditor.putString("GMAIL_USERNAME", editTextU.getText().toString());
				prefEditor.putString("GMAIL_PASSWORD", editTextP.getText().toString());
				prefEditor.commit();

				// force update Gmail
				myNewsWeatherThreadUpdate = 3;
				new BackgroundTask().execute();
				mHandler = new Handler();

			}
		});

		Button button2 = (Button) dialog.findViewById(R.id.cancleicon);
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	public void configureApp() {
		Intent i = new Intent(WIndows8.this, Windows8Prefs.class);
		startMyActivity(i);
	}

	private void showTwitterControl() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.twitter);
		dialog.setTitle("Windows8 - Twitter configuration");
		dialog.setCancelable(false);

		final EditText editTextU = (EditText) dialog.findViewById(R.id.tusername);
		editTextU.setText(sp.getString("TWITTER_USERNAME", ""));

		Button button = (Button) dialog.findViewById(R.id.saveicon);
		button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();

				prefEditor.putString("TWITTER_USERNAME", editTextU.getText().toString());
				prefEditor.commit();

				// force update Twitter
				myNewsWeatherThreadUpdate = 4;
				new BackgroundTask().execute();
				mHandler = new Handler();

			}
		});

		Button button2 = (Button) dialog.findViewById(R.id.cancleicon);
		button2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		dialog.show();
	}

	private void showColorControl(final Button btn) {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.color);
		dialog.setTitle("Windows8 - Select Color");
		dialog.setCancelable(true);

		Button btn1 = (Button) dialog.findViewById(R.id.btn1);
		btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#1BA1E2");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});

		Button btn2 = (Button) dialog.findViewById(R.id.btn2);
		btn2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#8CBF26");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});

		Button btn3 = (Button) dialog.findViewById(R.id.btn3);
		btn3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#00ABA9");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});

		Button btn4 = (Button) dialog.findViewById(R.id.btn4);
		btn4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#E51400");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});

		Button btn5 = (Button) dialog.findViewById(R.id.btn5);
		btn5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#F09609");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});
		Button btn6 = (Button) dialog.findViewById(R.id.btn6);
		btn6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#A05000");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});

		Button btn7 = (Button) dialog.findViewById(R.id.btn7);
		btn7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#A200FF");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});
		Button btn8 = (Button) dialog.findViewById(R.id.btn8);
		btn8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#3B5998");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});
		Button btn9 = (Button) dialog.findViewById(R.id.btn9);
		btn9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#D39D09");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});
		Button btn10 = (Button) dialog.findViewById(R.id.btn10);
		btn10.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#56C5FF");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});

		Button btn11 = (Button) dialog.findViewById(R.id.btn11);
		btn11.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#C1004F");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});
		Button btn12 = (Button) dialog.findViewById(R.id.btn12);
		btn12.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				prefEditor.putString("COLOR_" + btn.getId(), "#FE7C22");
				prefEditor.commit();
				dialog.cancel();
				loadTiles();
			}
		});

		dialog.show();
	}

	private void changeColorControls(ViewGroup vg, String color, boolean flg) {

		// pass it for the main visible UI and also for the tray
		if (flg) {
			prefEditor.putString("colorTheme", color);
			prefEditor.commit();
			this.updateClock();
			this.updateWebview();

			String txt = "<html> <head> <style type=\"text/css\"> html {height:100%;} body {height:100%; margin:0; padding:0;} .irmage {position:relative;} .image .text { position:absolute; top:0; left:0; width:100%; height:100%; } </style> </head> <body bgcolor={0} > <div class='image' onclick='window.windows8.editNotes()' > <img src='file:///android_asset/images/sticky-note-md.png' width='100%' height='100%' />  <div class='text' > <table border='0' > <tr> <td> </td> <td>NOTES_TXT</td> <td> </td></tr> </table>  </div> </div>  </body>  </html>  ";
			txt = txt.replace("NOTES_TXT", sp.getString("NOTES_TXT", "").replace("\n", "<br />"));
			wvn.loadDataWithBaseURL("faceurl", txt.replace("{0}", color), TEXT_HTML, UTF, null);
		}
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);

			if (child instanceof ViewGroup) {
				changeColorControls((ViewGroup) child, color, false);
			} else {
				try {
					Button button = (Button) child;
					if (button.getId() != R.id.photo) {
						button.setBackgroundColor(Color.parseColor(color));
						prefEditor.putString("COLOR_" + button.getId(), color);
					}
				} catch (Exception eee) {
					// do nothing... ignore
				}
			}
		}
		prefEditor.commit();

		this.setWidgetTiles(size);
	}

	private void removeColorControls() {
		Map<String, ?> map = sp.getAll();
		for (Map.Entry<String, ?> entry : map.entrySet()) {
			if (entry.getKey().startsWith("COLOR_")) {
				prefEditor.remove(entry.getKey());
			}
		}

		prefEditor.remove("colorTheme");
		prefEditor.commit();
		this.restart();
	}

	private void showThemeColorControl() {
		final Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.color);
		dialog.setTitle("Windows8 - Select Color Theme");
		dialog.setCancelable(true);
		final ViewGroup layout = (ViewGroup) findViewById(R.id.main_ll);

		Button btn1 = (Button) dialog.findViewById(R.id.btn1);
		btn1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#1BA1E2", true);
				dialog.cancel();

			}
		});

		Button btn2 = (Button) dialog.findViewById(R.id.btn2);
		btn2.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#8CBF26", true);
				dialog.cancel();

			}
		});

		Button btn3 = (Button) dialog.findViewById(R.id.btn3);
		btn3.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#00ABA9", true);
				dialog.cancel();

			}
		});

		Button btn4 = (Button) dialog.findViewById(R.id.btn4);
		btn4.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#E51400", true);
				dialog.cancel();

			}
		});

		Button btn5 = (Button) dialog.findViewById(R.id.btn5);
		btn5.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#F09609", true);
				dialog.cancel();

			}
		});
		Button btn6 = (Button) dialog.findViewById(R.id.btn6);
		btn6.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#A05000", true);
				dialog.cancel();

			}
		});

		Button btn7 = (Button) dialog.findViewById(R.id.btn7);
		btn7.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#A200FF", true);
				dialog.cancel();

			}
		});
		Button btn8 = (Button) dialog.findViewById(R.id.btn8);
		btn8.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#3B5998", true);
				dialog.cancel();

			}
		});
		Button btn9 = (Button) dialog.findViewById(R.id.btn9);
		btn9.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#D39D09", true);
				dialog.cancel();

			}
		});
		Button btn10 = (Button) dialog.findViewById(R.id.btn10);
		btn10.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#56C5FF", true);
				dialog.cancel();

			}
		});

		Button btn11 = (Button) dialog.findViewById(R.id.btn11);
		btn11.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#C1004F", true);
				dialog.cancel();

			}
		});
		Button btn12 = (Button) dialog.findViewById(R.id.btn12);
		btn12.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				WIndows8.this.changeColorControls(layout, "#FE7C22", true);
				dialog.cancel();

			}
		});

		dialog.show();
	}

	private Matrix getMatrix(Bitmap bitmapOrg) {

		if (this.matrix == null) {
			// create the matrix once
			if (ltype == 1 || ltype == 3) {
				int width = bitmapOrg.getWidth();
				int height = bitmapOrg.getHeight();
				scaleWidth = this.calculateWidthHeight(width, size);
				scaleHeight = this.calculateWidthHeight(height, size);
				// create a matrix for the manipulation
				matrix = new Matrix();
				// resize the bit map
				matrix.postScale(scaleWidth, scaleHeight);
			} else {
				matrix = new Matrix();
				Display display = getWindowManager().getDefaultDisplay();
				display.getWidth(); // deprecated
				int sheight = display.getHeight(); // deprecated
				scaleWidth = this.calculateWidthHeight(sheight, size);
				scaleHeight = this.calculateWidthHeight(sheight, size);
				matrix.postScale(scaleWidth, scaleHeight);
			}

		}
		return matrix;

	}

	float scaleWidth = 0f;
	float scaleHeight = 0f;
	Handler h2 = new Handler();
	Runnable run = new Runnable() {
		public void run() {
			int seconds = (int) ((System.currentTimeMillis() - starttime) / 1000);
			int minutes = seconds / 60;
			seconds = seconds % 60;

			h2.postDelayed(this, 350);
		}
	};

	public void changeSize(Button b, int orientation, String tag, int img, int size) {
		this.clear();

		// change the color of the button..
		String color = sp.getString("COLOR_" + b.getId(), null);
		if (color != null) {
			b.setBackgroundColor(Color.parseColor(color));
		}

		Drawable dw = getResources().getDrawable(img);

		Bitmap bitmapOrg = ((BitmapDrawable) dw).getBitmap();
		int width = bitmapOrg.getWidth();
		int height = bitmapOrg.getHeight();

		// create a matrix for the manipulation
		Matrix matrix = this.getMatrix(bitmapOrg);
		// resize the bit map
		Bitmap resizedBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, width, height, matrix, true);

		Drawable d = new BitmapDrawable(resizedBitmap);
		height = resizedBitmap.getHeight();
		width = resizedBitmap.getWidth();

		b.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);

		// Figure out the height and width of the element
		if (ltype == 3) {
			try {
				LayoutParams params = b.getLayoutParams();
				params.height = (int) (height * 1.05);
				params.width = (int) (width * 1.1);
				b.setLayoutParams(params);

				if (img == R.drawable.tile_call) {
					this.height = params.height;
					this.width = params.width;
				}
			} catch (Exception e) {
				this.height = (int) (height * 1.05);
				this.width = (int) (width * 1.1);
			}
		}

	}

	int height = 0;
	int width = 0;

	private void resizeWebView() {
		if (width != 0) {
			// web tiles are two tiles wide plus the separator
			float scale = getResources().getDisplayMetrics().density;
			int pixels = (int) (15 * scale + 0.5f);

			int widthd = width * 2 + pixels;
			ViewGroup.LayoutParams paramswvc = wvc.getLayoutParams();
			paramswvc.height = height;
			paramswvc.width = widthd;
			wvc.setLayoutParams(paramswvc);

			nwv.setLayoutParams(paramswvc);
			wwv.setLayoutParams(paramswvc);
			wvg.setLayoutParams(paramswvc);
			twv.setLayoutParams(paramswvc);
			wvcal.setLayoutParams(paramswvc);
			wwm.setLayoutParams(paramswvc);
			wvn.setLayoutParams(paramswvc);
			wvp.setLayoutParams(paramswvc);
			resetww = false;
		}
	}

	private void setLongClickListnerForNonChangebleTile(final Button button, int img) {
		// on long click, select the color
		if (img == R.drawable.tile_call || img == R.drawable.tile_ie || img == R.drawable.tile_marketplace || img == R.drawable.tile_messaging
				|| img == R.drawable.tile_people || img == R.drawable.tile_ring || img == R.drawable.tile_brightness) {
			button.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					showColorControl(button);
					return true;
				}
			});
		}

	}

	/**
	 * Scale factor for the given tile size
	 * */
	private float calculateWidthHeight(int wh, int size) {

		return (size == 1) ? 36f / wh
				: (size == 2) ? 48f / wh
				: (size == 3) ? 60f / wh
				: (size == 4) ? 72f / wh
				: (size == 5) ? 84f / wh
				: (size == 6) ? 96f / wh
				: (size == 7) ? 108f / wh
				: (size == 8) ? 120f / wh
				: (size == 9) ? 132f / wh
				: (size == 10) ? 144f / wh
				: (size == 11) ? 156f / wh
				: (size == 12) ? 168f / wh
				: (size == 13) ? 180f / wh
				: (size == 14) ? 192f / wh
				: (size == 15) ? 204f / wh
				: (size == 16) ? 216f / wh
				: (size == 17) ? 228f / wh
				: (size == 18) ? 240f / wh
				: (size == 19) ? 252f / wh
				: (size == 20) ? 264f / wh
				: (size == 21) ? 276f / wh
				: (size == 22) ? 288f / wh
				: (size == 23) ? 300f / wh
				: (size == 24) ? 312f / wh
				: (size == 25) ? 324f / wh
				: 1f;
	}

	private Map<String, Integer> map = new HashMap<String, Integer>();

	private synchronized String[] getHomeAppsArray() {

		String[] apps = new String[appList.size()];
		int cnt = 0;

		for (Windows8AppList sh : appList) {
			apps[cnt++] = sh.getAppName();
		}

		return apps;
	}

	private void addLayout(ViewGroup parent, int layoutxml, String[] layouts) {
		if (layoutxml == R.layout.include_type1 || layoutxml == R.layout.include_type2 || layoutxml == R.layout.include_type3) {
			for (String s : layouts) {
				if (s.equals("1") && layoutxml == R.layout.include_type1) {
					View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.include_type1, null);
					parent.addView(view);

					View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator, null);
					parent.addView(views);

					return;
				} else if (s.equals("2") && layoutxml == R.layout.include_type2) {
					View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.include_type2, null);
					parent.addView(view);

					View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator, null);
					parent.addView(views);

					return;
				} else if (s.equals("3") && layoutxml == R.layout.include_type3) {
					View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.include_type3, null);
					parent.addView(view);

					View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator, null);
					parent.addView(views);

					return;
				} else if (s.equals("4")) {
					View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.include_type4, null);
					parent.addView(view);

					View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator, null);
					parent.addView(views);

					return;
				} else if (s.equals("5")) {
					View view = LayoutInflater.from(getBaseContext()).inflate(R.layout.include_type5, null);
					parent.addView(view);

					View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator, null);
					parent.addView(views);

					return;
				}
			}

		} else {
			View view = LayoutInflater.from(getBaseContext()).inflate(layoutxml, null);
			parent.addView(view);

			if (ltype == 1) {
				View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator, null);
				parent.addView(views);
			} else {
				View views = LayoutInflater.from(getBaseContext()).inflate(R.layout.view_seperator_l, null);
				parent.addView(views);
			}
		}

	}

	private void associateApps() {
		for (Windows8AppList s : appList) {

			if ("MUSIC".indexOf(s.getAppName().toUpperCase()) != -1) {
				associateApps(s, R.id.music, prefEditor);
			} else if ("CALENDAR".indexOf(s.getAppName().toUpperCase()) != -1 || "PLANNER".indexOf(s.getAppName().toUpperCase()) != -1) {
				associateApps(s, R.id.calendar, prefEditor);
			} else if ("GMAIL".indexOf(s.getAppName().toUpperCase()) != -1) {
				// no tile association for Gmail
			} else if ("CALCULATOR".indexOf(s.getAppName().toUpperCase()) != -1) {
				associateApps(s, R.id.calculator, prefEditor);
			} else if ("CAMERA".indexOf(s.getAppName().toUpperCase()) != -1) {
				associateApps(s, R.id.camera, prefEditor);
			} else if ("MAPS".indexOf(s.getAppName().toUpperCase()) != -1) {
				associateApps(s, R.id.map, prefEditor);
			} else if ("FACEBOOK".indexOf(s.getAppName().toUpperCase()) != -1) {
				associateApps(s, R.id.facebook, prefEditor);
			} else if ("YOUTUBE".indexOf(s.getAppName().toUpperCase()) != -1) {
				associateApps(s, R.id.youtube, prefEditor);
			}
		}
	}

	private void associateApps(Windows8AppList s, int value, SharedPreferences.Editor prefEditor) {
		prefEditor.putString("PACKAGE_NAME" + value, s.getPackageName());
		prefEditor.putString("CLASS_NAME" + value, s.getClassName());
		prefEditor.commit();

	}

	Timer timer = new Timer();
	long starttime = 0;
	final Handler h = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			updateClock();
			return false;
		}
	});
	String layoutadded = "";
}
