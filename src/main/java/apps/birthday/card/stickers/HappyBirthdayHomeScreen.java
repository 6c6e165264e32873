/*
 * Acts as the app's main menu. onCreate loads banner, interstitial and rewarded ads, schedules a
 * daily alarm on first launch and asks for storage permission, while the View handlers start the
 * sticker, text sticker, quotes and settings screens. The gift entry is gated: without a reward in
 * the last 24 hours it offers a rewarded video. The video's onRewarded callback stores the reward
 * time in default preferences and sets rewardEarned. onResume then consumes that flag and opens
 * the code sticker screen, so the unlock happens once the user is back from the video.
 */
package apps.birthday.card.stickers;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import apps.birthday.card.stickers.quotes.LovePoemsCategoryListActivity;
import apps.birthday.card.stickers.util.TimeUtils;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.util.Calendar;

public class HappyBirthdayHomeScreen extends Activity {

	private AdView bannerAd;
	private InterstitialAd interstitialAd;
	
	private ImageLoader imageLoader;
	
	private SharedPreferences defaultPrefs;
	private boolean showInterstitial = true;
	boolean isQuotesActivity=false;
	
	/**
	 * Read by the gift gate and written by the reward callback; it is the same default preferences
	 * file that defaultPrefs points at.
	 */
	private SharedPreferences premiumPrefs;
	/**
	 * Set by onRewarded and cleared in onResume just before the code sticker screen opens, so each
	 * reward opens that screen once.
	 */
	private boolean rewardEarned;
	
	/**
	 * Needs interstitialAd to be created and given its unit id first, as onCreate does; otherwise
	 * this call would run on a null field.
	 */
	public void loadInterstitial() {
	    AdRequest adRequest = new AdRequest.Builder()
                .build();

	    interstitialAd.loadAd(adRequest);
	}
	/**
	 * The Up/home item closes this screen; any other item goes to the platform's handling.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {
	    boolean result;
	    switch (item.getItemId()) {
		    case android.R.id.home:
		    	finish();
		        result = true;
		        break;
		    default:
		    	result = super.onOptionsItemSelected(item);
		}
	
		return result;
	}
	public void closeContextMenu() {
		super.closeContextMenu();
	}
	public ComponentName getComponentName() {
		return super.getComponentName();
	}
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.facebook_home_screen);


        // Load ads from admob
        RewardedAdManager.load(this);
        InterstitialAdManager.load(this);

		// Initialises the image loader singleton with a default configuration so other screens can
		// use it.
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));


		premiumPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		bannerAd = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();

		bannerAd.loadAd(adRequest);

		// Created and given its unit id before loadInterstitial, which loads into this field.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.interestial_id));
		loadInterstitial();

		//set alarm
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// The flag is written before scheduling, so the alarm is set only on a launch that finds
		// it false; clearing app data resets it and the next launch schedules again.
		boolean alarmset=prefs.getBoolean("alarmset", false);
		if(!alarmset)
		{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putBoolean("alarmset", true);
			editor.commit();

			scheduleDailyAlarm();
		}

		
		//***********************
		// Menu Click   *
		//***********************
		ImageView setting_button=(ImageView)findViewById(R.id.setting_button);
		setting_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(HappyBirthdayHomeScreen.this, HappyBirthdaySettingActivity.class);
				startActivity(i);
			}
		});

		// Only write permission is checked here; if it is missing, requestStoragePermission asks
		// for read and write together.
		int hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);


		// If do not have permissions, then request it
		if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {
			requestStoragePermission(this);
		}
	}

	/**
	 * Read comes first, so grantResults[0] in onRequestPermissionsResult is the read-storage
	 * result.
	 */
	private static String[] permissions = { Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE };

	private void requestStoragePermission(Activity activity) {
		int hasWriteExternalStoragePermission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);

		if (hasWriteExternalStoragePermission != PackageManager.PERMISSION_GRANTED) {

			// Request code 1 is the case that onRequestPermissionsResult handles.
			ActivityCompat.requestPermissions(activity, permissions, 1);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			// Only the first result is checked. A grant shows nothing; a denial or a cancelled
			// request shows a toast.
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

				} else {
					Toast.makeText(HappyBirthdayHomeScreen.this, getString(R.string.permission_not_granted_msg), Toast.LENGTH_SHORT).show();
				}
				return;
			}

		}
	}

	/**
	 * Fires HappyBirthdayAlarmReceiver about once a day at 20:15 local time. Seconds and
	 * milliseconds are kept from now, so a call at 09:00:42 starts at 20:15:42. If 20:15 has
	 * already passed today, the first delivery is at 20:15 tomorrow.
	 * The inexact repeat lets the system shift the delivery time.
	 */
	public void scheduleDailyAlarm() {
		Intent alarmIntent = new Intent(this, HappyBirthdayAlarmReceiver.class);
		// Request code 0 and flags 0 give the same broadcast PendingIntent on every call, so
		// scheduling again replaces the earlier repeating alarm instead of adding a second one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, alarmIntent, 0);
		AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		
		calendar.set(Calendar.HOUR_OF_DAY, 20);
		calendar.set(Calendar.MINUTE, 15);
		if (calendar.getTimeInMillis() < System.currentTimeMillis()) {
			calendar.add(Calendar.DAY_OF_MONTH, 1);
		}


		am.setInexactRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
		                AlarmManager.INTERVAL_DAY, pendingIntent);

	}
	/**
	 * The banner ad follows the activity lifecycle: it is resumed here, paused before
	 * super.onPause and destroyed before super.onDestroy.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		bannerAd.resume();
		// Consumes the flag that onRewarded set while the video was in front, and opens the
		// unlocked screen now that this activity is visible again.
		if (rewardEarned) {
			rewardEarned = false;
			openCodeStickers();
		}
	}
	@Override
	protected void onPause() {
		bannerAd.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		bannerAd.destroy();
		super.onDestroy();
	}

	
	//************************* 
    // quotetap Click
	//*************************
	public void quotestap(View v)
	{
		Intent i = new Intent(HappyBirthdayHomeScreen.this, LovePoemsCategoryListActivity.class);
		startActivity(i);
	}
    //************************* 
    // giftap Click
	//*************************
	public void giftap(View v)
	{
        // A user who was never rewarded always gets the dialog. Otherwise the stored date and time
        // of the last reward decide: if getHoursSince returns 23 the screen opens, and if it
        // returns 25 the dialog shows again. Exactly 24 still opens the screen, because the check
        // is strictly greater.
        if (!premiumPrefs.getBoolean("firstTimeUsingPremium1", false)) {
            showPremiumDialog();
        } else {
            String checkedTime = premiumPrefs.getString("checkedTime1", "0");
            long diff = TimeUtils.getHoursSince(premiumPrefs.getString("checkedDate1", "0"), checkedTime);
            if (diff > 24) {
                showPremiumDialog();
            } else {
                openCodeStickers();
            }
        }

	}
	//************************* 
	// Sticker  Click          *
	//*************************
	public void tap(View v)
	{
		Intent i = new Intent(HappyBirthdayHomeScreen.this, HappyBirthdayStickersScreen.class);
		i.putExtra("type", "stickers");
		startActivity(i);
	}

	//************************* 
	// TextSticker  Click*
	//*************************
	public void textstickers(View v)
	{
		Intent i = new Intent(HappyBirthdayHomeScreen.this, HappyBirthdayTextStickersScreen.class);
		i.putExtra("type", "stickers");
		startActivity(i);
	}

	/**
	 * Back and outside touches can't dismiss the dialog. Cancel only closes it, and Ok tries to
	 * play the rewarded video. Any exception while building or showing the dialog is swallowed, so
	 * the tap then does nothing.
	 */
	private void showPremiumDialog() {
		try {
			AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage("Watch The Video For Using Premium Birthday Card!");
			builder.setCancelable(false);

			builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});

			builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					showRewardedVideo();
					dialog.cancel();
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		} catch (Exception e) {
		}
	}
	private void showRewardedVideo() {
		// If no rewarded ad has loaded yet, pressing Ok does nothing.
		if (RewardedAdManager.isLoaded()) {
			RewardedVideoAd rewardedVideo = RewardedAdManager.getAd();
			// The listener is attached before show, so this activity receives the reward and close
			// callbacks.
			if (rewardedVideo != null)
				rewardedVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {
					@Override
					public void onRewardedVideoAdLoaded() {}

					@Override
					public void onRewardedVideoAdOpened() {}

					@Override
					public void onRewardedVideoStarted() {}

					@Override
					public void onRewardedVideoAdClosed() {
						// Loads the next rewarded ad once this one closes, so a later gift tap has
						// one ready.
						RewardedAdManager.load(HappyBirthdayHomeScreen.this);
					}

					@Override
					public void onRewarded(RewardItem item) {
						rewardEarned = true;
						// Both branches store the current time and date that giftap's 24-hour
						// check reads; the first branch also records that a reward was ever
						// earned.
						if (!premiumPrefs.getBoolean("firstTimeUsingPremium1", false)) {
							SharedPreferences.Editor editor = premiumPrefs.edit();
							editor.putBoolean("firstTimeUsingPremium1", true);
							editor.putString("checkedTime1", TimeUtils.getCurrentTime());
							editor.putString("checkedDate1", TimeUtils.getCurrentDate());
							editor.commit();
						} else {
							SharedPreferences.Editor editor = premiumPrefs.edit();
							editor.putString("checkedTime1", TimeUtils.getCurrentTime());
							editor.putString("checkedDate1", TimeUtils.getCurrentDate());
							editor.commit();
						}
					}

					@Override
					public void onRewardedVideoAdLeftApplication() {}

					@Override
					public void onRewardedVideoAdFailedToLoad(int errorCode) {
						Toast.makeText(HappyBirthdayHomeScreen.this, "Please try again!", Toast.LENGTH_SHORT).show();
					}
				});
			RewardedAdManager.show();
		}


	}

	/**
	 * Reached directly from giftap within the 24-hour window, and from onResume after a reward.
	 */
	private void openCodeStickers() {
		Intent stickerOption = new Intent(HappyBirthdayHomeScreen.this, HappyBirthdayCodeStickersFragmentActivity.class);
		startActivity(stickerOption);
	}

	@Override
	public void closeOptionsMenu() {
		super.closeOptionsMenu();
	}

	@Override
	public boolean dispatchKeyShortcutEvent(KeyEvent event) {
		return super.dispatchKeyShortcutEvent(event);
	}
}
