/*
 * Builds a screen of category buttons from resource arrays chosen by the "type" intent extra, then
 * slides each button in from alternating sides. A background thread drives this by posting one
 * message per button to a main-thread handler. A tap on the first button opens its sticker
 * category and may show an interstitial. A tap on the second button opens premium stickers, but
 * only within 24 hours of a rewarded video; otherwise it asks the user to watch one. The first
 * back press shows a rate prompt until the user has rated. createCategoryButtons must run before
 * loadCategories, because it creates the buttons array and sets buttonCount, which the tagging
 * loop and the animation thread rely on.
 */
package apps.birthday.card.stickers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.TaskStackBuilder;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import apps.birthday.card.stickers.util.TimeUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class HappyBirthdayTextStickersScreen extends android.support.v7.app.AppCompatActivity implements
		View.OnClickListener, FinishListener {

	/**
	 * Indexed by a button's tag, so each array needs at least buttonCount entries;
	 * serverStickerCounts is only filled when type is "stickers".
	 */
	String []categoryNames;
	int []stickerCounts,serverStickerCounts;
	//Ads 
	private AdView adView;

	/**
	 * Ids start at 1 and rise by one per button, so the first button gets id 1 and the second id
	 * 2; these are the only ids onClick handles.
	 */
	int nextButtonId=1;
	private Toolbar toolbar;

	//Shared Preferences
	private SharedPreferences stickerPrefs;
	private SharedPreferences premiumPrefs;
	/**
	 * Set in the reward callback and consumed in onResume, so premium stickers open once the video
	 * has closed and this screen is back in front.
	 */
	private  boolean premiumUnlocked;
	private SharedPreferences ratePrefs;

	/**
	 * "stickers" selects the text sticker arrays and any other value selects the card arrays; both
	 * builders call equals on it, so the extra must be present.
	 */
	String type;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch(item.getItemId())
		{
			case android.R.id.home:

				finish();
				return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();

		//Adview
		adView.resume();

		// The flag is cleared before opening, so coming back from the premium screen does not open
		// it again.
		if(premiumUnlocked)
		{
			premiumUnlocked=false;
			openPremiumStickers();
		}
	}

	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		adView.destroy();
		super.onDestroy();
	}

	@Override
	public MenuInflater getMenuInflater(){

		return super.getMenuInflater();
	}

	//Define buttons
	public static int buttonCount ;
	ImageButton[] buttons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_stickers_sreen);

		//Adview
		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Registers this screen for the receiver's finish callback; onFinished below restarts it.
		HappyBirthdaySpeedyPackageInstallReciever.setListener(this);

		//For Rewarded Premium Stickers
		premiumPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		ratePrefs = PreferenceManager.getDefaultSharedPreferences(this);

		type = getIntent().getStringExtra("type");
		
		//Create All Category Buttons
		createCategoryButtons(type);

		//Load Category from string array
		loadCategories(type);

		//Start Animating 
		Thread t = new Thread(animationRunnable);
		t.start();

		setupToolbar();

	}

	private void setupToolbar() {

		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public android.support.v7.app.ActionBar getSupportActionBar() {
		return super.getSupportActionBar();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}




	@Override
	public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder supportTaskNavigateUpIntent) {
		super.onCreateSupportNavigateUpTaskStack(supportTaskNavigateUpIntent);

	}

	private void loadCategories(String type)
	{
		// Each button is tagged with its own index, which openStickerCategory uses to look up the
		// category name and count; both branches tag the same way.
		if(type.equals("stickers")){

			categoryNames = this.getResources().getStringArray(R.array.Text_Stickers_categories);
			stickerCounts=this.getResources().getIntArray(R.array.text_no_of_stickers);
			for(int i=0;i<HappyBirthdayTextStickersScreen.buttonCount;i++){
					buttons[i].setTag(i);
				}	
		}
		else{
			categoryNames = this.getResources().getStringArray(R.array.cards_image_prefixs);
			stickerCounts=this.getResources().getIntArray(R.array.cards_image_numbers);
			for(int i=0;i<HappyBirthdayTextStickersScreen.buttonCount;i++){
			buttons[i].setTag(i);
			}


		}
	}

	/** Create All Category Buttons**/
	private void createCategoryButtons(String type) {

		String[] buttonNames;
		if(type.equals("stickers")){
			buttonNames=this.getResources().getStringArray(R.array.Text_Stickers_categories_layoutbutton_names);
			serverStickerCounts=this.getResources().getIntArray(R.array.Final_no_of_stickers_onServer);
		}
		else
		{
			buttonNames=this.getResources().getStringArray(R.array.Cards_categories_layoutbutton_names);

		}
		// The number of buttons comes from the button-name array alone.
		buttonCount=buttonNames.length;
		buttons = new ImageButton[buttonCount];

		//Create and initialize button widgets
		LinearLayout layout = (LinearLayout) findViewById(R.id.buttons_container);
		for (int i = 0; i < buttonCount; i++) {
			buttons[i] = new ImageButton(this);
			buttons[i].setVisibility(View.INVISIBLE);
			buttons[i].setOnClickListener(this);
			buttons[i].setBackgroundResource(android.R.color.transparent);
			buttons[i].setId(nextButtonId);
			nextButtonId++;

			setButtonImage(buttons[i],buttonNames[i],i);
			layout.addView(buttons[i]);
		}
	}

	/** Set Button Image**/
	public void setButtonImage(ImageButton button, String fileName, int tag) {

		// Each name needs both a _normal and a _hover drawable; a missing one gives id 0, and
		// getDrawable then throws.
		int normalID = this.getResources().getIdentifier(
				fileName + "_normal", "drawable", this.getPackageName());
		int hoverID = this.getResources().getIdentifier(
				fileName + "_hover", "drawable", this.getPackageName());
		Drawable normalImg = this.getResources().getDrawable(normalID).mutate();
		Drawable hoverImg = this.getResources().getDrawable(hoverID).mutate();

		StateListDrawable states = new StateListDrawable();
		// StateListDrawable uses the first state that matches, so pressed must be added before
		// enabled; in the other order an enabled, pressed button would still show the normal
		// image.
		states.addState(new int[] { android.R.attr.state_pressed }, hoverImg);
		states.addState(new int[] { android.R.attr.state_enabled }, normalImg);
		button.setImageDrawable(states);
	}

	@Override
	public void onClick(View v) {
		Log.d("check",""+v.getId());
		switch (v.getId()) {

			case 1:
				openStickerCategory(v);
				break;
			case 2:

				//Check if it is first time using premium sticker
				if (!premiumPrefs.getBoolean("firstTimeUsingPremium2", false)) {	
					showPremiumPrompt();
				}
				else {	
					// If nothing has been stored, "0" is passed for both date and time.
					String checkedTime=premiumPrefs.getString("checkedTime2", "0");
					String checkedDate=premiumPrefs.getString("checkedDate2", "0");
					long hoursPassed=TimeUtils.getHoursSince(checkedDate,checkedTime);	
					if(hoursPassed>24)
					{
						//Checking for next 24 hours passed or not
						showPremiumPrompt();	
					}
					else
						openPremiumStickers();	
				}	
				break;


		}
	}
	/**
	 * Premium always opens with a fixed count of 14, passed as a string like the other counts, and
	 * carries no "type" extra.
	 */
	private void openPremiumStickers() {
		Intent in = new Intent(HappyBirthdayTextStickersScreen.this,HappyBirthdayTextShareStickerFragmentActivity.class);
		in.putExtra("category", "premium");
		in.putExtra("number","14");
		startActivity(in);
	}


	/**
	 * The dialog cannot be dismissed by tapping outside it; Ok starts the rewarded video. Any
	 * exception while building or showing the dialog is swallowed, so the tap then does nothing.
	 */
	private void showPremiumPrompt() {

		try{

			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage("Watch The Video For Using Premium Wishing Quotes!");
			builder.setCancelable(false)
					.setNegativeButton("Cancel",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									dialog.cancel();
								}
							});
			builder.setPositiveButton("Ok!",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id) {

							showRewardedAd();
							dialog.cancel();
						}
					});

			AlertDialog alert = builder.create();
			alert.show();
		}catch(Exception e)
		{}
	}



	/**
	 * Does nothing unless the shared rewarded ad has already loaded. The listener is attached
	 * before show so this screen gets the reward. Closing the video starts loading the next one.
	 */
	private void showRewardedAd() {
		if (RewardedAdManager.isLoaded()) {
			RewardedVideoAd ad = RewardedAdManager.getAd();
			if (ad != null) {
				ad.setRewardedVideoAdListener(
						new RewardedVideoAdListener() {

							@Override
							public void onRewardedVideoAdLoaded() {

							}

							@Override
							public void onRewardedVideoAdOpened() {

							}

							@Override
							public void onRewardedVideoStarted() {

							}

							@Override
							public void onRewardedVideoAdClosed() {
								RewardedAdManager.load(HappyBirthdayTextStickersScreen.this);
							}

							@Override
							public void onRewarded(RewardItem reward) {

								// Both branches store the current date and time as the start of a
								// new 24-hour window; the first branch also sets the first-time
								// flag.
								premiumUnlocked = true;
								if (!premiumPrefs.getBoolean("firstTimeUsingPremium2", false)) {

									//Update Preferences
									SharedPreferences.Editor pEditor = premiumPrefs.edit();
									pEditor.putBoolean("firstTimeUsingPremium2",true);
									pEditor.putString("checkedTime2",TimeUtils.getCurrentTime());
									pEditor.putString("checkedDate2",TimeUtils.getCurrentDate());
									pEditor.commit();

								} else {

										SharedPreferences.Editor editor = premiumPrefs.edit();
										editor.putString("checkedTime2",TimeUtils.getCurrentTime());
										editor.putString("checkedDate2",TimeUtils.getCurrentDate());
										editor.commit();

								}
							}

							@Override
							public void onRewardedVideoAdLeftApplication() {

							}

							@Override
							public void onRewardedVideoAdFailedToLoad(
									int errorCode) {
								// Only a toast is shown; loading is not retried here.
								Toast.makeText(HappyBirthdayTextStickersScreen.this, "Please try again!", Toast.LENGTH_SHORT).show();
							}
						});
			}
			RewardedAdManager.show();
		}
	}
	/** Open Sticker Category **/
	private void openStickerCategory(View v) {

		// The tag is the index set in loadCategories, for example tag 0 picks categoryNames[0] and
		// stickerCounts[0].
		int buttonId = Integer.valueOf(v.getTag().toString());

		Intent i = new Intent(this,HappyBirthdayTextShareStickerFragmentActivity.class);
		i.putExtra("type", "stickers");
		i.putExtra("category", categoryNames[buttonId]);
		i.putExtra("number", ""+ stickerCounts[buttonId]);
		startActivity(i);
		
		
		//BETWEEN ACTIVITY AD
		stickerPrefs = PreferenceManager.getDefaultSharedPreferences(this);		
		// The counter persists across launches and an interstitial is shown on odd counts: stored
		// 0 becomes 1 and shows, 1 becomes 2 and skips. It only shows if one is already loaded,
		// and the next one is loaded right after.
		int opens = stickerPrefs.getInt("appRunCounter4", 0);
		SharedPreferences.Editor editor = stickerPrefs.edit();
		editor.putInt("appRunCounter4", opens + 1);
		editor.commit();
		if ((opens+1)%2 != 0) {
			if (InterstitialAdManager.isLoaded()) {
				InterstitialAdManager.show();
				
				InterstitialAdManager.load(this);
			}
		}	
		//END
	}

	
	
	
	@Override
	public void onFinished() {

		// Restarts with the same intent, so the "type" extra and the chosen arrays stay the same.
		Intent intent = getIntent();
		finish();
		startActivity(intent);
	}

	Handler animationHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			// msg.obj carries the button index as a string. Even indexes slide in from the right
			// and odd ones from the left; each button becomes visible as its animation starts.
			int buttonId = Integer.valueOf(String.valueOf(msg.obj));
			try {
				if(buttonId%2==0){
					Animation fromRight = AnimationUtils.loadAnimation(
							HappyBirthdayTextStickersScreen.this, R.anim.btn_fromright);
					buttons[buttonId].setAnimation(fromRight);
					buttons[buttonId].setVisibility(View.VISIBLE);
					buttons[buttonId].startAnimation(fromRight);
				}
				else{
					Animation fromLeft = AnimationUtils.loadAnimation(
							HappyBirthdayTextStickersScreen.this, R.anim.btn_fromleft);
					buttons[buttonId].setAnimation(fromLeft);
					buttons[buttonId].setVisibility(View.VISIBLE);
					buttons[buttonId].startAnimation(fromLeft);
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	};

	Runnable animationRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Posts indexes 0 to buttonCount-1 about 200 ms apart, so five buttons take
				// roughly a second to appear.
				for (int i = 0; i < buttonCount; i++) {
					Message msg = animationHandler.obtainMessage(1, ""
							+ i);
					animationHandler.sendMessage(msg);
					Thread.sleep(200);
				}
			} 
			catch (Exception e) {
				e.printStackTrace();
			}
		}
	};



	@Override
	public void onBackPressed() {
		// The count lives only in this instance. If the user has not rated, the first press shows
		// the prompt and the second one leaves; if they have rated, the first press leaves.
		backPressCount++;
		
		if (backPressCount == 1 && !ratePrefs.getBoolean("rateapp", false))
			showRatePrompt();	
		else
			super.onBackPressed();
	}

	private int backPressCount;
	
	/**
	 * Later only closes the dialog. Needs Work opens an email chooser addressed to the app's
	 * feedback address. Love It stores "rateapp" so the prompt stops showing, then opens the store
	 * page, with a toast if no store app can handle it.
	 */
	@SuppressLint("NewApi")
	public void showRatePrompt() {
		try {
			
			AlertDialog.Builder builder = new AlertDialog.Builder(this,R.style.AppCompatAlertDialogStyle);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(R.string.app_name);
			builder.setMessage(
					"We are constantly working to improve this app for you. \n" + "If you enjoy using "
							+ getString(R.string.app_name)
							+ ", please take a moment to rate it. Thanks for your support!")
					.setCancelable(false)
					.setNegativeButton("Later",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									dialog.cancel();
								}
							}).setNeutralButton("Needs Work",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									Intent emailIntent = new Intent(Intent.ACTION_SEND);
									emailIntent.setType("message/rfc822");
									emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { getString(R.string.email_id) });
									emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for "+ getString(R.string.app_name));
									emailIntent.putExtra(Intent.EXTRA_TEXT, "");
									startActivity(Intent.createChooser(emailIntent, "Choose"));

									dialog.cancel();
								}
							})
					.setPositiveButton("Love It!",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {

									SharedPreferences.Editor editor = ratePrefs.edit();
									editor.putBoolean("rateapp", true);
									editor.commit();
									try {
										startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
														+ getPackageName())));
									} catch (ActivityNotFoundException e) {
										Toast.makeText(HappyBirthdayTextStickersScreen.this, "No app store found", Toast.LENGTH_SHORT).show();
									}

									dialog.cancel();
								}
							});
			
			AlertDialog alert = builder.create();
			alert.show();
			
		}catch(Exception e)
		{}
	}

}
