/*
 * Hosts the home screen as a two-page swiper. Page 0 is the Home8T fragment and page 1 is the app
 * list. Both are held in static fields that the static MyAdapter hands to the pager. On first run
 * the activity hands off to WizardActivity instead. Back, resume and the Go Back menu entry all
 * scroll to page 0 and clear Home8T.drag. A context menu can refresh tiles, open preferences,
 * reset preferences or restart the app; a restart schedules an alarm broadcast to Windows8Receiver
 * and then kills the process.
 */
package com.sytator.android.plus.windows8p;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;
import java.util.List;

public class Home8ViewPager extends LicenseCheckActivity {
	
	/**
	 * These are static so the adapter and other classes can reach the pager and fragments without
	 * an instance; each run of onCreate past the first-run check overwrites them.
	 */
	public static MyViewPager mPager = null;
	static WIndows8AppListActivity appListFragment = null;
	static Home8T home8t = null;
	
	private MyAdapter mAdapter;
	
	SharedPreferences sp = null;
	SharedPreferences.Editor preferencesEditor = null;
	
	/**
	 * Wall-clock milliseconds of the last recorded resume; zero until the first one.
	 */
	long lastUpdated = 0;
	
	/**
     * Called when the activity is first created.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        // The flag defaults to true, so a missing key counts as a first run: the wizard is started
        // and this activity finishes without building the pager.
        if (sp.getBoolean("isFirst_3", true)) {
			startActivity(new Intent(this,WizardActivity.class));
			finish();
		}else {
			preferencesEditor = sp.edit();
			String layout = sp.getString("layout", "1");
	    	// Any layout value other than "1", including an unknown one, gives landscape.
	    	if(layout.equals("1")) {
	    		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	}	
			else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
	        setContentView(R.layout.viewpager);
	        
	        
	        mAdapter = new MyAdapter(getSupportFragmentManager());
	                
	        appListFragment = new WIndows8AppListActivity();
	        
			mPager = (MyViewPager)findViewById(R.id.pager);
	    	mPager.setAdapter(mAdapter);
	        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				
	        	@Override
				public void onPageScrollStateChanged(int state) {
				}
				
				@Override
				public void onPageScrolled(int position, float positionOffset,
						int positionOffsetPixels) {
				}
				
				@Override
				public void onPageSelected(int position) { 
					// Coming back to the home page resets Home8T's value and change to -1;
					// selecting page 1 leaves them as they are.
					if(position==0) {
						Home8T.value = -1;
						Home8T.change = -1;
					}
				}
			});
	        
	        // MyAdapter returns this static instance for page 0, so it must be set before the
	        // pager first asks for its pages.
	        home8t = new Home8T();
		}
    }

	/**
	 * Does not call the superclass, so Back never leaves the activity; it only scrolls to the home
	 * page and clears the drag flag.
	 */
	public void onBackPressed() {
		mPager.setCurrentItem(0,true);
		Home8T.drag = false;
	}

	@Override
	public void onPause() {
		super.onPause();
		overridePendingTransition(R.anim.slide_left_in, R.anim.slide_left_out);
	}
	
	@Override
	public void onResume() {		
		super.onResume();
		
		overridePendingTransition(R.anim.slide_right_out, R.anim.slide_right_in);	
		// Every return to the activity starts on the home page.
		mPager.setCurrentItem(0,true);
		Home8T.drag = false;
        try {        	
        	long currentTimeMillis = System.currentTimeMillis();
            
            // 20*60*1000 is 1,200,000 ms, or twenty minutes; the check only records the current
            // time once that much has passed since the last recorded resume.
            if(currentTimeMillis-lastUpdated > 20*60*1000) { 
            	lastUpdated = currentTimeMillis;            	
            }  
    	}catch(Exception e) {}
	}
	
	/**
	 * Titles are matched by exact text in onMenuItemSelected, so renaming one here needs the same
	 * change there.
	 */
	public void onCreateContextMenu(ContextMenu menu, View v,ContextMenu.ContextMenuInfo menuInfo) {		
		menu.add("Preferences");
		menu.add("Refresh Tiles");
		menu.add("Restart App");
		menu.add("Reset to Default");
		menu.add("Go Back");	
	}		
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Any title not matched below, such as Preferences or an item from another menu, falls
		// through to the last branch and opens Windows8Prefs; every path returns true.
		if( item.getTitle().equals("Refresh Tiles")) {
			preferencesEditor.remove("LastUpdatedTime");
			preferencesEditor.commit();
			
			Intent intent = new Intent(this, SplashScreenDialog.class);
			startActivity(intent);	
		}
		else if( item.getTitle().equals("Restart App")) {
			restart();	
		}else if( item.getTitle().equals("Reset to Default")) {
			
			// The negative button, labelled with R.string.yes, performs the reset; the positive
			// one, labelled close, only dismisses the dialog.
			AlertDialog.Builder adg = new AlertDialog.Builder(this)
			   .setIcon(com.sytator.android.plus.windows8p.R.drawable.start)
		       .setTitle(com.sytator.android.plus.windows8p.R.string.app_name)
		       .setMessage("This will clear all your app data and reset to default. Are you sure ?")
		       
		       .setPositiveButton(com.sytator.android.plus.windows8p.R.string.close, new DialogInterface.OnClickListener() 
		       {  
		           public void onClick(DialogInterface dialog, int which) {             		 
		        	   //Do nothing				     
		           }  
		       })
		       .setNegativeButton(com.sytator.android.plus.windows8p.R.string.yes, new DialogInterface.OnClickListener() 
		       {  
		           public void onClick(DialogInterface dialog, int which) {             		 
		        	    
		        	   //Delete all settings except the preserved ones
							preferencesEditor.remove("SAVE_COORDINATES");
							preferencesEditor.commit();
							// Keys are copied to a list so the loop walks a fixed set while the
							// editor queues removals; nothing changes until the next commit.
							List<String> keys = new ArrayList<String>();
							keys.addAll(sp.getAll().keySet());
							for (String key : keys) {
								// A key survives if it equals one of the listed names or starts
								// with one of the listed prefixes; for example, any key starting
								// with "img" or "title" is kept. Keys starting with isFirst are
								// kept too, so the first-run flags keep their values.
								if (!key.equals("layout") && !key.equals("clock") 
										&& !key.equals("weather") && !key.equals("newsURL") && !key.equals("stockMarket")
											&& !key.equals("GMAIL_USERNAME") && !key.equals("ACCESS_TOKEN") && !key.equals("FBNAME") && !key.equals("TWITTER_USERNAME")	
											&& !key.startsWith("STOCK_TXT") && !key.startsWith("GMAIL_TXT") && !key.startsWith("WEATHER_") && !key.startsWith("CALENDAR_TXT") 
												&& !key.startsWith("FACEBOOK_TXT") && !key.startsWith("TWITTER_TXT")
											&& !key.startsWith("title") && !key.startsWith("img") && !key.startsWith("link") && !key.startsWith("isFirst")) {
									preferencesEditor.remove(key);
								}
							}
							// isFirst_1 is set to false whether or not it existed; onCreate only
							// checks isFirst_3.
							preferencesEditor.putBoolean("isFirst_1", false);						
							preferencesEditor.commit();
							
							restart();

		           }  
		       });
			
			adg.show();

		 }else if( item.getTitle().equals("Go Back")) {
			mPager.setCurrentItem(0,true);
			Home8T.drag = false;
	    } else {	
			startActivity(new Intent(this, Windows8Prefs.class));
		}
		return true;
	}	
	
	/**
	 * Shows the notice, then runs rst after 2000 ms. The process is killed 1000 ms after that, and
	 * the alarm fires 3000 ms after rst starts, so the restart broadcast comes about 5 seconds
	 * after the menu choice.
	 */
	private void restart() {
		showCrouton("Application will be restarted in 2 seconds...");
		Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	        	 rst();
	         } 
	    }, 2000); 
		
	}
	
  	private void rst() {
  		preferencesEditor.remove("LastUpdatedTime");
		preferencesEditor.commit();
			
		try {
			// The alarm is set before the process is killed so the system can deliver the
			// WINDOWS8_RESTART broadcast to Windows8Receiver after the app is gone. A failure to
			// set it is ignored, and the process is killed anyway.
			setAlarm(this, System.currentTimeMillis()+3000, "WINDOWS8_RESTART");
		}catch(Exception e) {
			
		}
		
    	
    	Handler handler = new Handler(); 
	    handler.postDelayed(new Runnable() { 
	         public void run() { 
	 	    	 android.os.Process.killProcess(android.os.Process.myPid());
	         } 
	    }, 1000); 
    }
  	
  	private void showCrouton(String croutonText) {
		
		// Cancelling first stops messages from queueing behind one another.
		Crouton.cancelAllCroutons();
		
	    Crouton crouton = Crouton.makeText(this, croutonText, Style.CONFIRM);
	    
	    crouton.show();
	}
  	
  	
	
  	/**
  	 * Uses request code 1 and no flags. Calling it again with the same receiver and action yields
  	 * a matching PendingIntent, so the new time replaces the earlier alarm. RTC_WAKEUP takes
  	 * wall-clock milliseconds and wakes the device.
  	 */
  	public static void setAlarm(Context thisContext, long timeInMills, String action) {    	
    	AlarmManager am = (AlarmManager) thisContext.getSystemService(Context.ALARM_SERVICE);
    	Intent intent = new Intent(thisContext, Windows8Receiver.class);
    	intent.setAction(action);
    	
    	PendingIntent pi = PendingIntent.getBroadcast(thisContext, 1, intent, 0);
    	am.set(AlarmManager.RTC_WAKEUP,
    		   timeInMills,
    	       pi
    	);    	
    }
  	
  	/**
  	 * Serves the two static fragments by position. FragmentPagerAdapter keeps fragments it has
  	 * created in the FragmentManager, so getItem is only called for a page that has no fragment
  	 * yet.
  	 */
  	public static class MyAdapter extends FragmentPagerAdapter {

  		
  		public MyAdapter(FragmentManager fm) {
  			super(fm);
  		}
  		
  		public int getCount() {
  			return 2;
  		}
  		public Fragment getItem(int position) {
  			switch(position) {
  			case 0 : return home8t;
  			case 1 : return appListFragment;
  			// Positions other than 0 and 1 fall back to the home fragment.
  			default : return home8t;
  			}
  		}

  	}
}
