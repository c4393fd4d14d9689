/*
 * Hosts app widgets on a scrollable grid of square tiles that the user can fill, drag, size to
 * whole cells and delete. onCreate rebuilds the tiles from SharedPreferences records keyed
 * COORDINATES plus a tile id. Each tile is either an empty placeholder or a host view for the
 * widget id stored under WIDGET_ plus that tile id. Tapping a placeholder stores it in
 * Home10Util.widgetView and opens the system widget picker. The result then flows through
 * onActivityResult, addAppWidget and completeAddAppWidget into addWidget, with the static host,
 * manager, widget id and target view in Home10Util carrying state between these steps.
 */
package com.sytator.android.plus.windows8p.misc;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytator.android.plus.windows8p.R;
import com.sytator.android.plus.windows8p.drag.DragController;
import com.sytator.android.plus.windows8p.drag.DragLayer;
import com.sytator.android.plus.windows8p.drag.MyAbsoluteLayout;

import java.util.ArrayList;
import java.util.Map;

public class WidgetDialog extends Activity {
	/**
	 * Horizontal distance in pixels a finger must travel leftward between down and up for a touch
	 * to count as a swipe that closes the screen.
	 */
	static final int MIN_DISTANCE = 150;
	DragController mDragController;
	public DragLayer mDragLayer;
	/**
	 * Side of one grid cell in pixels and the gap kept around tile content; they are static and
	 * set in onCreate, and every size and position below is derived from them.
	 */
	public static int bwidth = 0, bheight = 0,bmargin=0;
	public static boolean isMobile = true, scrolling = true;
	public Activity activity = null;
	/**
	 * Set in startDrag and read outside this class; onCreate does not reset it.
	 */
	public static boolean resize = false;
	public static Display display = null;
	public View sv = null;
	private float x1, x2;
	SharedPreferences sp = null;
	SharedPreferences.Editor preferencesEditor = null;
	/**
	 * Field separator inside the preference strings; each COORDINATES record holds seven fields,
	 * row!col!sizeX!sizeY!id!image!tag.
	 */
	public static String SPEPRATOR = "!";
	public static String SAVE_COORDINATES = "SAVE_COORDINATES";
	public static String COORDINATES = "COORDINATES";
	/**
	 * True from pickup until addWidget finishes a user's pick, so only a fresh pick moves
	 * overlapping tiles, saves WIDGET_SIZE and appends a new empty tile, while tiles restored in
	 * onCreate skip those steps.
	 */
	boolean user = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_widget);
		overridePendingTransition(R.anim.enter, R.anim.exit);
		sv = findViewById(R.id.myscroll);
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = sp.edit();
		// The host id 1024 must stay the same across launches, because the widget ids saved in
		// preferences were allocated under it; startListening lets the host views receive updates.
		Home10Util.mAppWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
		Home10Util.mAppWidgetHost = new AppWidgetHost(getApplicationContext(), 1024);
		Home10Util.mAppWidgetHost.startListening();
		activity = this;
		display = activity.getWindowManager().getDefaultDisplay();
			if (sp.getString("layout", "mobile").equals("mobile"))
				isMobile = true;
				
			else
				isMobile = true;
			if (isMobile) {
				// Cells are a quarter of the display width and square, e.g. a 1080 px wide display
				// gives 270 px cells with a 30 px margin.
				bwidth = display.getWidth() / 4;
				bheight = bwidth;
				bmargin=30;
			} else {
				// This branch bases cells on a quarter of the display height and takes the 15 px
				// margin out of the cell itself.
				bwidth = display.getHeight() / 4;
				bmargin=15;
				bwidth=bwidth-bmargin;
				bheight = bwidth;
				
			}
		mDragController = new DragController(activity);
		mDragLayer = (DragLayer) findViewById(R.id.drag_layer);
		// Swipe detection on the scroll view; returning false leaves the event to the scroll view,
		// so scrolling still works while a left swipe of more than 150 px finishes the activity.
		sv.setOnTouchListener(new OnTouchListener() {
			static final int MIN_DISTANCE = 150;
			private float x1, x2;

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				switch (event.getAction()) {

				case MotionEvent.ACTION_DOWN:
					x1 = event.getX();
					break;
				case MotionEvent.ACTION_UP:
					x2 = event.getX();
					float deltaX = x1 - x2;

					if (deltaX > MIN_DISTANCE) {
						finish();
					}
					break;

				}
				return false;
			}
		});
		Toast.makeText(this, "Long tap to move to widget..", Toast.LENGTH_SHORT).show();
		final DragController dragController = mDragController;
		mDragLayer.setDragController(dragController);
		dragController.addDropTarget(mDragLayer);
		Map<String, ?> keys = sp.getAll();
		String coordinates[] = null;
		boolean isWidget=false;
		for (Map.Entry<String, ?> entry : keys.entrySet()) {
			// Any key with this prefix is one saved tile; its fields are parsed in the order
			// setDefaultTile writes them.
			if (entry.getKey().startsWith(COORDINATES)) {
				coordinates = entry.getValue().toString().split(SPEPRATOR);
				isWidget=true;
				try{
					// A size saved under WIDGET_SIZE plus the tile id, written after a widget was
					// placed, takes precedence over the record's own sizeX and sizeY; when that
					// key is missing the null split throws and the catch falls back to the
					// record's sizes.
					String wsize[]=sp.getString("WIDGET_SIZE"+coordinates[4],null).split(SPEPRATOR);
					setDefaultTile(mDragLayer, Integer.parseInt(coordinates[0]),
							Integer.parseInt(coordinates[1]), Integer.parseInt(wsize[0]),
							Integer.parseInt(wsize[1]), Integer.parseInt(coordinates[4]), Integer.parseInt(coordinates[5]),coordinates[6]);
				}catch(Exception ex){
				setDefaultTile(mDragLayer, Integer.parseInt(coordinates[0]),
						Integer.parseInt(coordinates[1]), Integer.parseInt(coordinates[2]),
						Integer.parseInt(coordinates[3]), Integer.parseInt(coordinates[4]), Integer.parseInt(coordinates[5]),coordinates[6]);
				}
			}
			
			}
		// With no saved tiles, one empty 4 by 2 placeholder with id 1 is placed at the top left,
		// so there is always a tile to tap.
		if(!isWidget){
			
			setDefaultTile(mDragLayer, 0, 0,
						4, 2, 1, R.drawable.transparent, "call");
			
		}
		mDragLayer.removeEmpty();
	}
	
	private void pickup(){
		// A fresh widget id is allocated before the picker opens; if the pick is cancelled,
		// onActivityResult frees it again.
		final int appWidgetId = Home10Util.mAppWidgetHost.allocateAppWidgetId();
		user=true;
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);

		// add the search widget

		ArrayList<AppWidgetProviderInfo> customInfo = new ArrayList<AppWidgetProviderInfo>();
		// The picker receives an empty list of extra providers together with one extras bundle
		// tagged search_widget; addAppWidget recognises that tag and discards the id.
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
		ArrayList<Bundle> customExtras = new ArrayList<Bundle>();
		Bundle searchExtra = new Bundle();
		searchExtra.putString("custom_widget", "search_widget");
		customExtras.add(searchExtra);
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
	
		// Request code 9 marks the picker result, and 5 marks the configuration result, in
		// onActivityResult.
		startActivityForResult(pickIntent, 9);
		
	}

	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 5:
				completeAddAppWidget(data);
				break;
			case 9:
				addAppWidget(data);
				break;
			}

		} else if ((requestCode == 9 || requestCode == 5)
				&& resultCode == RESULT_CANCELED && data != null) {
			final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
			Home10Util.appWidgetId = appWidgetId;
			if (appWidgetId != -1) {
				Home10Util.mAppWidgetHost.deleteAppWidgetId(appWidgetId);
			}
		}
	}

	void completeAddAppWidget(Intent data) {
		Bundle extras = data.getExtras();
		Home10Util.appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		// Links the tile being filled to the widget id, so setDefaultTile can recreate the widget
		// on the next launch.
		preferencesEditor.putInt("WIDGET_" + Home10Util.widgetView.getId(), Home10Util.appWidgetId);

		boolean mIsPortraitOrientation = isMobile;
		final AppWidgetProviderInfo provider = AppWidgetManager.getInstance(getApplicationContext()).getAppWidgetInfo(
				Home10Util.appWidgetId);

		int minWidth = provider.minWidth;
		int minHeight = provider.minHeight;
		int maxWidth = provider.minWidth;
		int maxHeight = provider.minHeight;

		AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(this);
		final Bundle mAppWidgetOptions;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			mAppWidgetOptions = mAppWidgetManager.getAppWidgetOptions(Home10Util.appWidgetId);
		} else {
			mAppWidgetOptions = null;
		}
		// Since API 16 the options bundle may hold the sizes the widget was laid out with; only a
		// positive min width is trusted, otherwise the provider's minimum size is used for both
		// bounds.
		if (mAppWidgetOptions != null && mAppWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH) > 0) {
			minWidth = mAppWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);
			maxWidth = mAppWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_WIDTH);
			minHeight = mAppWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_HEIGHT);
			maxHeight = mAppWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT);
			mAppWidgetOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_HOST_CATEGORY, -1);
		} else {
			minWidth = provider.minWidth;
			maxWidth = provider.minWidth;
			minHeight = provider.minHeight;
			maxHeight = provider.minHeight;
		}

		// Portrait pairs the minimum width with the maximum height, and landscape pairs the
		// maximum width with the minimum height.
		int mWidgetWidthPerOrientation = minWidth;
		int mWidgetHeightPerOrientation = maxHeight;

		if (!mIsPortraitOrientation) {
			mWidgetWidthPerOrientation = maxWidth;
			mWidgetHeightPerOrientation = minHeight;
		}
		preferencesEditor.putInt(""+Home10Util.appWidgetId, Home10Util.lrow);
		preferencesEditor.commit();
		Home10Util.height = Home10Util.widgetView.getHeight();
		Home10Util.width = Home10Util.widgetView.getWidth();
		// The pixel sizes are rounded up to whole cells before the widget is placed.
		addWidget(null, Home10Util.appWidgetId, getWidth(mWidgetWidthPerOrientation), getHeight(mWidgetHeightPerOrientation));

	}

	/**
	 * Rounds a pixel width up to a whole number of cells, with at least one cell, e.g. bwidth 270
	 * and minWidth 600 give temp 3 and so 810.
	 */
	private  int getWidth(int minWidth){
		int temp=1;
		if(minWidth>bwidth){
			for(;bwidth*temp<minWidth;)temp++;
			return bwidth*temp;
		}
		else
			return bwidth;
	}
	
	/**
	 * Same rounding for heights with bheight, e.g. 300 with bheight 270 gives 540.
	 */
	private int getHeight(int minHeight){
		int temp=1;
		if(minHeight>bheight){
			for(;bheight*temp<minHeight;)temp++;
			return bheight*temp;
		}
		else
			return bheight;
	}
	
	void addAppWidget(Intent data) {
		final int appWidgetId = data.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		final String customWidget = data.getStringExtra("custom_widget");
		// The search entry handed to the picker has no real provider, so its id is simply
		// released.
		if ("search_widget".equals(customWidget)) {
			Home10Util.mAppWidgetHost.deleteAppWidgetId(appWidgetId);
		} else {
			final AppWidgetProviderInfo appWidget = Home10Util.mAppWidgetManager.getAppWidgetInfo(appWidgetId);
			if (appWidget.configure != null) {
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(appWidget.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				startActivityForResult(intent, 5);
			} else {
				// Without a configure activity the picker's intent, which carries
				// EXTRA_APPWIDGET_ID, is passed straight to the request 5 branch, as if
				// configuration had succeeded.
				onActivityResult(5, RESULT_OK, data);
			}

		}

	}

	/**
	 * Next id for a delete button, starting at 20000 so it stays clear of tile and widget ids; the
	 * settings click loop scans from 20000 up to this value.
	 */
	int did = 20000;

	private void addWidget(View view, int appWidgetId, int width, int height) {
		try {
			// The margin is removed so the widget view fits inside its cell; the grid size
			// calculation below adds it back.
			height = height - bmargin;
			width = width - bmargin;

			AppWidgetProviderInfo appWidgetInfo = Home10Util.mAppWidgetManager.getAppWidgetInfo(appWidgetId);

			RelativeLayout rl = new RelativeLayout(this);
			// Both the container and the settings button take the widget id as their view id.
			rl.setId(appWidgetId);
			rl.setBackgroundColor(Color.parseColor("#26000000"));
			rl.addView(attachWidget(Home10Util.mAppWidgetHost.createView(this, appWidgetId, appWidgetInfo), width, height));
			// Settings icon for widget change / delete
			ImageButton ai = new ImageButton(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ai.setLayoutParams(params);
			ai.setId(appWidgetId);
			ai.setTag(appWidgetInfo.label);

			ViewGroup.LayoutParams aiparams = ai.getLayoutParams();
			aiparams.width = bwidth / 4;
			aiparams.height = bwidth / 4;
			ai.setLayoutParams(aiparams);

			ai.setPadding(1, 1, 1, 1);
			ai.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ai.setAdjustViewBounds(true);
			ai.setBackgroundColor(Color.TRANSPARENT);
			ai.setImageResource(R.drawable.settings);
			ai.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// v's parent is the RelativeLayout, and startDrag drags that view's parent, so
					// the whole tile LinearLayout moves.
					startDrag((View)v.getParent());
					return true;
				}
			});
			ai.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Delete buttons get ids counting up from 20000, in the order they are
					// created, below did. The loop switches each one still shown to the delete
					// icon, skipping the ids of deleted tiles, and then shows the hint.
					int tdid=20000;
					try{
						// Show the delete icon on every widget
						while(tdid<did){
							ImageButton ii=(ImageButton)findViewById(tdid);
							if(ii!=null)
								ii.setImageResource(R.drawable.delete);
							tdid++;
						}
					}catch(Exception ex){
					}
					Toast.makeText(WidgetDialog.this, "Long press 'Settings' icon to re-arrange widgets..", Toast.LENGTH_SHORT).show();
				}
			});
			rl.addView(ai);

			final ImageButton ib = new ImageButton(this);
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			ib.setLayoutParams(params);
			// did is per instance and only increases, so deleted tiles leave gaps, which the loop
			// above skips.
			ib.setId(did);
			did++;
			aiparams = ib.getLayoutParams();
			aiparams.width = bwidth / 4;
			aiparams.height = bwidth / 4;
			ib.setLayoutParams(aiparams);

			ib.setPadding(1, 1, 1, 1);
			ib.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			ib.setAdjustViewBounds(true);
			ib.setBackgroundColor(Color.TRANSPARENT);
			ib.setImageResource(R.drawable.transparent);
			ib.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Confirms deletion in a full-screen dialog; on yes the button's grandparent,
					// the tile, is removed along with its host binding and its three preference
					// keys, so it is not rebuilt on the next launch.
					AlertDialog.Builder adg = new AlertDialog.Builder(WidgetDialog.this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
							.setIcon(R.drawable.ic_launcher).setTitle(R.string.app_name).setMessage("Delete widget ? ")
							.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {
									View vv=(View) v.getParent().getParent();
									
									mDragLayer.removeView(vv);
									Home10Util.mAppWidgetHost.deleteAppWidgetId(appWidgetId);
									preferencesEditor.remove("WIDGET_"+vv.getId());
									preferencesEditor.remove("WIDGET_SIZE"+vv.getId());
									preferencesEditor.remove(COORDINATES+vv.getId());
									preferencesEditor.commit();
									mDragLayer.removeEmpty();
								}
							}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int whichButton) {

								}
							});
					adg.show();
				}
			});

			RelativeLayout.LayoutParams paramsB = new RelativeLayout.LayoutParams(bwidth / 4, bwidth / 4);
			paramsB.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			paramsB.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			ib.setLayoutParams(paramsB);
			ib.setAdjustViewBounds(true);
			rl.addView(ib);

			// Converts pixels back to cells, e.g. bwidth 270 and bmargin 30 with 810 passed in
			// gives width 780, and (30 + 780) / 270 = 3.
			int ww = (bmargin+ width) / bwidth;
			int hh = (bmargin+ height) / bheight;
			// Height is capped at two cells.
			if (hh > 2)
				hh = 2;

			LinearLayout ll = (LinearLayout) Home10Util.widgetView;

			int x = (int) ll.getX();
			int y = (int) ll.getY();

			// Anything wider than two cells takes the full row of four cells and moves to the left
			// edge.
			if (ww > 2) {

				ww = 4;
				x = 0;
			}
			RelativeLayout.LayoutParams rparams = new RelativeLayout.LayoutParams(ww * bwidth-bmargin, hh * bheight-bmargin);
			rl.setLayoutParams(rparams);
			// The placeholder button is cleared before the tile is resized to whole cells at its
			// current position.
			ll.removeAllViews();
			MyAbsoluteLayout.LayoutParams params1 = new MyAbsoluteLayout.LayoutParams(ww * bwidth, hh * bheight, x, y);
			ll.setLayoutParams(params1);
			if (user) {
				int ttop = ll.getTop();
				// setDefaultTile stores a zero position as 1 px, so a top of 1 is treated as row 0
				// again.
				if (ttop == 1)
					ttop = 0;
				if (isMobile)
					mDragLayer.moveOverlap(ll,1,ttop, ww * bwidth, hh * bheight);
				else
					mDragLayer.moveOverlap(ll,ll.getLeft(),ttop, ww * bwidth, hh * bheight);
				
				mDragLayer.removeEmpty();
			}
			int id = ll.getId();
			ll.addView(rl);
			// Reads this tile's saved record; if none exists the null split throws and the catch
			// below logs it, skipping the remaining steps.
			String coordinates[] = sp.getString(COORDINATES + id, null).split(SPEPRATOR);

			if (user) {
				System.out.println(coordinates[0] + SPEPRATOR + coordinates[1] + SPEPRATOR + ww + SPEPRATOR + hh + SPEPRATOR + id + SPEPRATOR + R.drawable.transparent + SPEPRATOR + "ADD_ID" + id);
				preferencesEditor.putString("WIDGET_SIZE"+id, ww + SPEPRATOR + hh);
				preferencesEditor.commit();
			} 
			// The WIDGET_ID counter in preferences increases on every call, restores included, and
			// supplies the id for the next empty tile.
			id=sp.getInt("WIDGET_ID", 1)+1;
			preferencesEditor.putInt("WIDGET_ID",id);
			preferencesEditor.commit();
			int max=getMaxRow();
			if (user) {
				// After a user pick, a new 4 by 2 placeholder is added below the lowest tile, and
				// the flag is cleared so later restores do not repeat this.
				setDefaultTile(mDragLayer, max+4, 0, 4, 2, id, R.drawable.transparent, "ADD_ID" + id);
				user=false;
			}		
			mDragLayer.removeEmpty();
		} catch (Exception ex) {

			System.out.println("<><><>><" + ex);
			ex.printStackTrace();

		}
	}
	
	/**
	 * Returns the lowest row reached by any tile: its top divided by the cell size, plus one if it
	 * is taller than a cell, e.g. top 540 and height 540 with cells of 270 give 3; children that
	 * are not LinearLayouts throw and are skipped.
	 */
	private int getMaxRow(){
		int max=0;
		int ttop;
    	int i=0;
    	ViewGroup vg=mDragLayer;
		for(i=0;i<vg.getChildCount();i++){
			
					 View child=vg.getChildAt(i);
					 try{
					 LinearLayout ll=(LinearLayout)child;
					 ttop=(ll.getTop()/bwidth);
					 if(ll.getHeight()>bwidth)ttop=ttop+1;
					 if(ttop>max)
						 max=ttop;
					 }catch(Exception ex){
						 
					 }
		}
		return max;
	}

	private AppWidgetHostView attachWidget(AppWidgetHostView widget, int width, int height) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(width, height);
		widget.setLayoutParams(params);
		return widget;
	}

	/**
	 * Creates one tile at a cell position, fills it with its saved widget or an empty placeholder,
	 * saves its record, and attaches it to the drag layer.
	 */
	private LinearLayout setDefaultTile(DragLayer dl, int row, int col, int sizeX, int sizeY, int id, int img, String tag) {
		LinearLayout ll = new LinearLayout(activity);
		ll.setTag(tag);
		final String color = "#26000000";
		ll.setId(id);
		int appWidgetId = sp.getInt("WIDGET_" + id, -1);
		if (appWidgetId != -1) {
			
				
			Home10Util.widgetView = ll;
			// addWidget runs before this tile is attached and before its record is rewritten
			// below, so it reads the previously saved record, and the layout params given to
			// addView at the end replace the ones addWidget set.
			addWidget(ll, appWidgetId, bwidth * sizeX, bheight * sizeY);
		} else {

			ImageButton b = new ImageButton(activity);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			b.setLayoutParams(params);
			b.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			b.setAdjustViewBounds(true);
			b.setBackgroundColor(Color.parseColor(color));
			if(!isMobile)b.setLayoutParams(new LinearLayout.LayoutParams(0,0));
			setCustomImage(b, id, sizeX, sizeY);
			b.setLayoutParams(new LinearLayout.LayoutParams(bwidth * sizeX-bmargin, bheight * sizeY-bmargin));
			b.setOnLongClickListener(new OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {

					startDrag(v);
					return true;
				}
			});
			// The same swipe test as the scroll view; any touch that is not a left swipe ends with
			// the tile stored as the target and the widget picker opening.
			b.setOnTouchListener(new OnTouchListener() {
				static final int MIN_DISTANCE = 150;
				private float x1, x2;

				@Override
				public boolean onTouch(View v, MotionEvent event) {
				
					
					switch (event.getAction()) {

					case MotionEvent.ACTION_DOWN:
						x1 = event.getX();
						break;
					case MotionEvent.ACTION_UP:
						x2 = event.getX();
						float deltaX = x1 - x2;

						if (deltaX > MIN_DISTANCE) {
							finish();
						}
						else{
							
							Home10Util.widgetView=(LinearLayout)v.getParent();
							pickup();
						}
						break;

					}
					return false;
				}
			});
			ll.addView(b);
		}
		// Both coordinates use bwidth, which equals bheight in both sizing branches; a zero is
		// stored as 1 px, which addWidget checks for.
		int x = col * bwidth;
		int y = row * bwidth;
		if(x==0)x=1;
		if(y==0)y=1;
		preferencesEditor.putInt("ADD_ID", id);
		// The record written here is the one onCreate parses, and the tag field is always ADD_ID
		// plus the id.
		preferencesEditor.putString(COORDINATES + id, row + SPEPRATOR + col + SPEPRATOR + sizeX + SPEPRATOR + sizeY + SPEPRATOR + id + SPEPRATOR + R.drawable.transparent + SPEPRATOR + "ADD_ID" + id);
		preferencesEditor.commit();
		MyAbsoluteLayout.LayoutParams params = new MyAbsoluteLayout.LayoutParams(bwidth * sizeX, bheight * sizeY, x, y);
		dl.addView(ll, params);
		return ll;
	}

	public boolean startDrag(View v) {
		ViewParent dragInfo = v.getParent();
		// The drag moves v's parent, passes that same parent as the drag info, and clears the
		// static scrolling flag.
		mDragController.startDrag(((View) v.getParent()), mDragLayer, dragInfo, DragController.DRAG_ACTION_MOVE);
		scrolling=false;
		return true;
	}

	private void setCustomImage(ImageButton b, int id, int sizeX, int sizeY) {
		
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	public void onBackPressed() {
		super.onBackPressed();
		// Plays the reverse transition before finishing.
		overridePendingTransition(R.anim.enterx, R.anim.exitx);
		finish();
	}
}
