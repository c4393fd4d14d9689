/*
 * Shows a full-screen dialog of up to twelve tile buttons. Each button is read from the preference
 * keys "POPUP_0" to "POPUP_11", and the stored string is used as a drawable name. show() calls
 * inputDialog, which walks the layout tree depth-first and gives each ImageView leaf the next slot
 * number as its view id. Tapping a tile opens a system settings screen, the dialer, contacts or
 * messaging, or steps the ringer mode. A long press clears the tile's slot. The add button reopens
 * PopupActivity. If every slot is empty, show() goes straight to PopupActivity instead. Tapping
 * the background or pressing a key animates the dialog out.
 */
package com.sytator.android.plus.windows8p.popup;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sytator.android.plus.windows8p.R;

public class PublishDialog extends Dialog {
	/**
	 * Counts the ImageView leaves inputDialog has numbered so far; the next leaf gets this value
	 * as both its view id and its slot number.
	 */
	int id = 0;
	private Context context;
	private RelativeLayout rlMain;
	private ImageView ivMenu;
	/**
	 * Created in init on the constructing thread's looper; it schedules the staggered tile reveals
	 * and the delayed dismissals.
	 */
	private Handler handler;

	/**
	 * Constructor
	 * 
	 * @param context
	 *            Context
	 */
	public PublishDialog(Context context) {
		this(context, R.style.main_publishdialog_style);
	}

	private PublishDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
		init();
	}

	/**
	 * Initialize
	 */
	private void init() {
		handler = new Handler();
		// init runs from the constructor, so these views already exist before show() calls
		// inputDialog.
		setContentView(R.layout.main_dialog_publish);
		rlMain = (RelativeLayout) findViewById(R.id.mainPublish_dialog_rlMain);
		ivMenu = (ImageView) findViewById(R.id.addmore);

		rlMain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				id = 0;
				outputDialog();
			}
		});

		/** OnClickListener for addmore button */
		ivMenu.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ivMenu.startAnimation(AnimationUtils.loadAnimation(context,
						R.anim.mainactivity_rotate_left));
				// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in need not be an
				// Activity.
				Intent i = new Intent(context, PopupActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(i);
				// Dismissal waits 500 ms so the rotate animation can play while the activity
				// opens.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						dismiss();
					}
				}, 500);
			}
		});

		boolean flg = false;
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		// flg becomes true at the first empty slot; when all twelve are filled the add button is
		// hidden, because PopupActivity would have no slot left to write.
		for (int i = 0; i < 12; i++) {
			String mDrawableName = sp.getString("POPUP_" + i, null);
			if (mDrawableName == null) {
				flg = true;
				break;
			}
		}
		if (!flg) {
			ivMenu.setVisibility(View.INVISIBLE);
		}
	}

	private void inputDialog(ViewGroup yourLayout) {
		try {
			// A null argument means start at the dialog's root layout; recursive calls pass the
			// nested groups instead.
			if (yourLayout == null) {
				yourLayout = (RelativeLayout) findViewById(R.id.mainPublish_dialog_rlMain);
			}

			final SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(context);
			final SharedPreferences.Editor preferencesEditor = sp.edit();
			final Resources res = context.getResources();
			final String packageName = context.getPackageName();
			for (int i = 0; i < yourLayout.getChildCount(); i++) {
				View child = yourLayout.getChildAt(i);
				// Recursing before moving to the next sibling numbers the leaves in depth-first
				// layout order.
				if (child instanceof ViewGroup) {
					inputDialog((ViewGroup) child);
				} else {
					try {
						// A leaf that is not an ImageView fails this cast, which the inner catch
						// skips before id++, so it takes no slot number.
						final ImageView button = (ImageView) child;
						button.setClickable(true);
						button.setVisibility(View.INVISIBLE);

						final String mDrawableName = sp.getString("POPUP_" + id,
								null);
						// The view id becomes the slot number, so the listeners below rebuild the
						// key as "POPUP_" + v.getId().
						button.setId(id);
						if (mDrawableName != null) {
							// The stored name is resolved at runtime; for example, "tile_wifi"
							// resolves to the drawable of that name in this package.
							int resID = res.getIdentifier(mDrawableName,
									"drawable", packageName);
							button.setBackgroundResource(resID);
							button.setTag(mDrawableName);
						}
						id++;

						button.setOnLongClickListener(new OnLongClickListener() {
							@Override
							public boolean onLongClick(View v) {
								Toast.makeText(context,
										"Tile Removed" + v.getId(),
										Toast.LENGTH_SHORT).show();
								// Clearing the tag, the background and the preference key empties
								// the slot, so the add button and PopupActivity can fill it again.
								v.setTag("");
								v.setBackgroundResource(R.drawable.transparent);
								preferencesEditor.remove("POPUP_" + v.getId());
								preferencesEditor.commit();
								return true;
							}
						});

						button.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									String tag = (String) v.getTag();
									// A slot that was empty when the dialog opened has a null tag
									// and only falls through to the delayed dismiss.
									if (tag != null) {
										if (tag.equalsIgnoreCase("tile_setting")) {
											Intent intent = new Intent(
													android.provider.Settings.ACTION_SETTINGS);
											intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										}
										else if (tag.equalsIgnoreCase("tile_airplane")) {
											Intent intent = new Intent(
													Settings.ACTION_AIRPLANE_MODE_SETTINGS);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										} 
										else if (tag.equalsIgnoreCase("tile_bluetooth")) {
											Intent i = new Intent(
													android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(i);
										}
										 else if (tag.equalsIgnoreCase("tile_wifi")) {
											Intent intent = new Intent(
													android.provider.Settings.ACTION_WIFI_SETTINGS);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										}
										 else if (tag.equalsIgnoreCase("tile_call")) {
											// ACTION_DIAL opens the dialer without placing a call.
											Intent callIntent = new Intent(
													Intent.ACTION_DIAL);
											callIntent
													.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(callIntent);
										} else if (tag.equalsIgnoreCase("tile_gps")) {
											Intent intent = new Intent(
													Settings.ACTION_LOCATION_SOURCE_SETTINGS);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										} else if (tag.equalsIgnoreCase("tile_people")) {
											Intent intent = new Intent(
													Intent.ACTION_VIEW);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.setData(ContactsContract.Contacts.CONTENT_URI);
											context.startActivity(intent);
										} else if (tag
												.equalsIgnoreCase("tile_messaging")) {
											Intent intent = new Intent(
													Intent.ACTION_MAIN);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											intent.addCategory(Intent.CATEGORY_APP_MESSAGING);
											context.startActivity(intent);
										} else if (tag
												.equalsIgnoreCase("tile_notification")) {

										} else if (tag
												.equalsIgnoreCase("tile_mute")) {
											// ringer toggle keeps the dialog open
											AudioManager audioManager = (AudioManager) context
													.getSystemService(Context.AUDIO_SERVICE);
											audioManager
													.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
											// The new state is saved to the same slot, so the tile
											// reopens showing the current ringer icon.
											v.setTag("tile_vibrate");
											v.setBackgroundResource(R.drawable.tile_vibrate);
											preferencesEditor.putString("POPUP_"
													+ v.getId(), "tile_vibrate");
											preferencesEditor.commit();
											return;
										} else if (tag
												.equalsIgnoreCase("tile_vibrate")) {
											v.setTag("tile_unmute");
											v.setBackgroundResource(R.drawable.tile_unmute);
											AudioManager audioManager = (AudioManager) context
													.getSystemService(Context.AUDIO_SERVICE);
											// Ringing is restored at the stream's full volume;
											// FLAG_SHOW_UI shows the system volume bar and
											// FLAG_PLAY_SOUND plays a tone.
											int maxVolume = audioManager
													.getStreamMaxVolume(AudioManager.STREAM_RING);
											preferencesEditor.putString(
													"POPUP_" + v.getId(),
													"tile_unmute");
											preferencesEditor.commit();
											audioManager
													.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
											audioManager
													.setStreamVolume(
															AudioManager.STREAM_RING,
															maxVolume,
															AudioManager.FLAG_SHOW_UI
																	| AudioManager.FLAG_PLAY_SOUND);
											return;
										} else if (tag
												.equalsIgnoreCase("tile_unmute")) {
											// The three ringer tiles form a cycle: unmute goes to
											// silent and becomes mute, mute goes to vibrate and
											// becomes vibrate, and vibrate goes to normal and
											// becomes unmute.
											AudioManager audioManager = (AudioManager) context
													.getSystemService(Context.AUDIO_SERVICE);
											audioManager
													.setRingerMode(AudioManager.RINGER_MODE_SILENT);
											v.setTag("tile_mute");
											v.setBackgroundResource(R.drawable.tile_mute);

											System.out.println(v.getId());
											System.out.println(sp.getString(
													"POPUP_" + v.getId(), "JSS"));
											preferencesEditor.putString("POPUP_"
													+ v.getId(), "tile_mute");
											preferencesEditor.commit();
											return;
										}
										else if (tag.equalsIgnoreCase("tile_memory")) {
											Intent i = new Intent(
													android.provider.Settings.ACTION_MEMORY_CARD_SETTINGS);
											i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(i);
										} 
										else if (tag.equalsIgnoreCase("tile_data")) {
											Intent intent = new Intent(
													android.provider.Settings.ACTION_DATA_ROAMING_SETTINGS);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										}
										else if (tag.equalsIgnoreCase("tile_date")) {
											Intent intent = new Intent(
													android.provider.Settings.ACTION_DATE_SETTINGS);
											intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
											context.startActivity(intent);
										}
									}
									// Tiles other than the ringer tiles dismiss the dialog after
									// 500 ms, once the launched screen has started.
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											dismiss();
										}
									}, 500);

								} catch (Exception ee) {
									// startActivity throws ActivityNotFoundException when no app
									// handles the intent; that case and any other failure end here
									// with a toast.
									ee.printStackTrace();
									Toast.makeText(context,
											"Opps.. Something went wrong...",
											Toast.LENGTH_SHORT).show();
								}
							}
						});

						// i is the index within the current parent, so delays start again in each
						// nested group; for example, the third child (i = 2) appears after 2000
						// ms.
						int time = i * 1000;
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								button.setVisibility(View.VISIBLE);
								button.startAnimation(AnimationUtils
										.loadAnimation(
												context,
												R.anim.mainactivity_push_bottom_in));
							}
						}, time);
					} catch (Exception ee) {
					}
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Any key pressed while showing, including back, starts the fade-out and is consumed.
		if (isShowing()) {
			this.outputDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/** Animates the dialog out and dismisses it */
	private void outputDialog() {
		rlMain.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.mainactivity_fade_out));
		ivMenu.startAnimation(AnimationUtils.loadAnimation(context,
				R.anim.mainactivity_rotate_left));
		// The 400 ms delay lets the fade-out run before the dialog is removed.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				PublishDialog.this.dismiss();
			}
		}, 400);
	}

	@Override
	public void show() {
		super.show();
		// inputDialog runs after super.show(), which is what triggers onCreate and the full-screen
		// window size.
		inputDialog(null);

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		boolean flg = false;
		// flg ends true only if all twelve slots are null; the first filled slot sets it false and
		// stops the loop, e.g. with only POPUP_5 filled the loop stops at i = 5 and the dialog
		// stays.
		for (int i = 0; i < 12; i++) {
			String mDrawableName = sp.getString("POPUP_" + i, null);
			if (mDrawableName == null) {
				flg = true;
			} else {
				flg = false;
				break;
			}
		}

		if (flg) {
			Intent i = new Intent(context, PopupActivity.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);
			PublishDialog.this.dismiss();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		android.view.WindowManager.LayoutParams params = getWindow()
				.getAttributes();
		// Both dimensions are MATCH_PARENT so the dialog window fills the screen.
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes(params);
	}
}
