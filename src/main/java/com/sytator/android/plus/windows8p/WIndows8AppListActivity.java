/*
 * Shows the installed apps in a searchable list and applies the saved home background to this
 * screen. The same background also goes to the static view Home8T.sv. onCreate must run first,
 * because it caches the activity and the preferences that onCreateView and updateList read. Each
 * keystroke in the search box calls updateList, which reloads Windows8Util.appList, filters it by
 * name and sets a new adapter. A tap on an item launches that app, unless Home8T.value or
 * Home8T.change is set. In that case the app is saved in preferences as a binding for that tile,
 * and SplashScreenDialog is opened.
 */
package com.sytator.android.plus.windows8p;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WIndows8AppListActivity extends Fragment{

	/**
	 * Root of the list screen, assigned in onCreateView; static, so every instance shares the last
	 * one set, and lv1 is looked up inside it.
	 */
	public static View sv = null;
	/**
	 * Backs the current adapter, so click positions index into it; updateList replaces it and the
	 * adapter together to keep positions aligned.
	 */
	List<Windows8AppList> appList = null;
	ListView lv1 = null;

	int itemPosition = -1;
	SharedPreferences sp = null;
	/**
	 * Created once in onCreate and reused; its writes become visible only after commit.
	 */
	SharedPreferences.Editor preferencesEditor = null; 
	

	
	Activity activity = null;

	public WIndows8AppListActivity(){
		this.appList=new ArrayList<Windows8AppList>();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Cached for the view callbacks and updateList, which run later and use it directly.
		activity = getActivity();
	
		sp = PreferenceManager.getDefaultSharedPreferences(activity);
		preferencesEditor = sp.edit();
		setHasOptionsMenu(true);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		final View view = inflater.inflate(R.layout.activity_applist, container, false);
		// Later lookups such as the list go through sv rather than view.
		sv = view.findViewById(R.id.myapplist);
		
		// change theme always
		
		String myImg = sp.getString("CAMERA_IMG", null);

		// Order of choice: a CAMERA_IMG file path if that file exists, else home8/bg.jpg on
		// external storage, else the saved theme drawable id, defaulting to bg1. With no
		// CAMERA_IMG, colorTheme is used instead, and null or #80000000 falls back to the theme
		// drawable.
		if(myImg == null){
			myImg = sp.getString("colorTheme", null);
			if(myImg == null || myImg.equals("#80000000")){
				sv.setBackgroundResource(sp.getInt("theme", R.drawable.bg1));
				// Each branch sets the same background on both views, so Home8T.sv must already be
				// non-null here.
				Home8T.sv.setBackgroundResource(sp.getInt("theme", R.drawable.bg1));
			}else{
				sv.setBackgroundColor(Color.parseColor(myImg));
				Home8T.sv.setBackgroundColor(Color.parseColor(myImg));
			}
		}else{
			File imgFile = new  File(myImg);
			if(imgFile.exists()){
				final Display display = activity.getWindowManager().getDefaultDisplay();
				// Decoded to roughly the display size; the single Drawable d is then shared by
				// both views.
				Bitmap myBitmap = Windows8Util.decodeSampledBitmapFromResource(myImg, display.getWidth(), display.getHeight());
				Drawable d = new BitmapDrawable(Resources.getSystem(), myBitmap);
				sv.setBackgroundDrawable(d);    
				Home8T.sv.setBackgroundDrawable(d); 
			}else{
				// Any failure while reading storage or decoding the image falls back to the theme
				// drawable.
				try{
					final Display display = activity.getWindowManager().getDefaultDisplay();
					File imgFile2 = new  File(Environment.getExternalStorageDirectory()+File.separator+"home8"+File.separator+ "bg.jpg");
					if(imgFile2.exists()){
						Bitmap myBitmap = Windows8Util.decodeSampledBitmapFromResource(imgFile2.toString(), display.getWidth(), display.getHeight());
						Drawable d = new BitmapDrawable(Resources.getSystem(), myBitmap);
						sv.setBackgroundDrawable(d);    
						Home8T.sv.setBackgroundDrawable(d); 
					}else{

						sv.setBackgroundResource(sp.getInt("theme", R.drawable.bg1));
						Home8T.sv.setBackgroundResource(sp.getInt("theme", R.drawable.bg1));
					}
				}catch(Exception e){
					sv.setBackgroundResource(sp.getInt("theme", R.drawable.bg1));
					Home8T.sv.setBackgroundResource(sp.getInt("theme", R.drawable.bg1));
				}
			}
		}

		Button mbutton = (Button)view.findViewById(R.id.mbutton);
		mbutton.setBackgroundColor(Color.TRANSPARENT);
		mbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The button is registered just before it is opened, so the activity's context
				// menu callbacks decide the entries.
				activity.registerForContextMenu(v);
				activity.openContextMenu(v);
				
			}
		});

		Button wbutton = (Button)view.findViewById(R.id.wbutton);
		wbutton.setBackgroundColor(Color.TRANSPARENT);
		wbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.startActivity(new Intent(activity,WizardActivity.class));
				// Finishing here means the wizard replaces this activity rather than stacking on
				// top of it.
				activity.finish();
			}
		});

		EditText etxt = (EditText)view.findViewById(R.id.pbutton);
		etxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				try{
					String searchString=s.toString();
					// Upper-casing matches the upper-cased names in updateList, so "cam" finds
					// "Camera"; on an exception the full list is shown.
					updateList(searchString.toUpperCase());
				}catch(Exception ee){updateList(null);}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {}
			@Override
			public void afterTextChanged(Editable s) {}
		});

		lv1 = (ListView)sv.findViewById(R.id.list);
		lv1.setTextFilterEnabled(true);
		lv1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {
				try{
					
					// Both at -1 means no tile is waiting for an app, so the tap is an ordinary
					// launch.
					if(Home8T.value == -1 && Home8T.change == -1){
						String packageName = appList.get(position).getPackageName();
						String className = appList.get(position).getClassName();
						Intent intent = new Intent(Intent.ACTION_MAIN);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

						// The HOME_CLASS entry is handled by category alone, which lets the system
						// pick the home app.
						if("HOME_CLASS".equals(className)){
							intent.addCategory(Intent.CATEGORY_HOME);
						}else{
							intent.addCategory(Intent.CATEGORY_LAUNCHER);
							intent.setPackage(packageName);
							intent.setClassName(packageName, className);
						}
						startMyActivity(intent);
					}else{
					
						// The first app bound to a tile is stored under PACKAGE_NAME<value>. Each
						// later one goes to PACKAGE_NAME<count>_<value> with FLIP_COUNT
						// incremented, e.g. tile 5 holding two apps gives PACKAGE_NAME5 and
						// PACKAGE_NAME1_5.
						int flipc =  sp.getInt("FLIP_COUNT"+Home8T.value, 0);
						if(sp.getString("PACKAGE_NAME"+Home8T.value, null) == null){
							preferencesEditor.putString("PACKAGE_NAME"+Home8T.value, appList.get(position).getPackageName());
							preferencesEditor.putString("CLASS_NAME"+Home8T.value, appList.get(position).getClassName());
							
							// The change marker is written only for a tile's first binding.
							if(Home8T.change != -1){
								preferencesEditor.putString("change"+Home8T.value, Home8T.value+"");
							}
							
							preferencesEditor.putInt("FLIP_COUNT"+Home8T.value, 0);
							// Every binding appends "<value>," to FLIP, so FLIP can list the same
							// tile more than once.
							preferencesEditor.putString("FLIP", sp.getString("FLIP", "")+Home8T.value+",");
						}else{
							flipc++;
							preferencesEditor.putString("PACKAGE_NAME"+flipc+"_"+Home8T.value, appList.get(position).getPackageName());
							preferencesEditor.putString("CLASS_NAME"+flipc+"_"+Home8T.value, appList.get(position).getClassName());
							preferencesEditor.putInt("FLIP_COUNT"+Home8T.value, flipc);
							preferencesEditor.putString("FLIP", sp.getString("FLIP", "")+Home8T.value+",");
						
						}

						// Binding an app drops any contact stored for the same tile.
						preferencesEditor.remove("CONTACT_ID"+Home8T.value);
						preferencesEditor.commit();

						// Started only after commit, so the dialog reads the new binding.
						startMyActivity(new Intent(WIndows8AppListActivity.this.getActivity(),SplashScreenDialog.class));
					}

				}catch (Exception e) {
					Toast.makeText(activity, R.string.error, Toast.LENGTH_SHORT).show();
				}
				
				// Reset even after an error, so the next tap is an ordinary launch again.
				Home8T.value = -1;
				Home8T.change = -1;
				
			}
		});
		updateList(null);
		return view;
	}
	
	public void updateList(String appname){

		try {
			
			Windows8Util.loadAppList(activity, activity.getPackageManager(),sp);
		
			// With text, builds a new list of names containing it, e.g. "CAM" keeps "Camera" and
			// "My Camera". Null or empty text reuses the same Windows8Util.appList object.
			if(appname != null && !"".equals(appname)){
				appList = new ArrayList<Windows8AppList>();
				for(Windows8AppList aname : Windows8Util.appList){
					if(aname != null && 
							(aname.getAppName().toUpperCase().startsWith(appname) || aname.getAppName().toUpperCase().contains(appname))){
						appList.add(aname);
					}
				}
			}else{
				appList = Windows8Util.appList;
			}

			Windows8AppListAdapter adapter =new Windows8AppListAdapter(activity, getHomeAppsArray(appList) ,appList,sp);
			lv1.setAdapter(adapter);
		} catch (Exception ee) {
			System.out.println(ee);
			ee.printStackTrace();
		}
		
		
	}

	public void startMyActivity(Intent intent) {
		// All launches from this screen go through the fragment with request code 100.
		super.startActivityForResult(intent, 100);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState){
		super.onSaveInstanceState(savedInstanceState);
	}

	private String[] getHomeAppsArray(List<Windows8AppList> appList) {

		// Names follow the list order so adapter rows line up with appList; an empty list gives an
		// empty array.
		String[] apps = new String[appList.size()];
		int cnt = 0;
		for(Windows8AppList sh : appList){
			apps[cnt++] = sh.getAppName();
		}

		return apps;
	}
}
