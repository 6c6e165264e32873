/*
 * Builds a column of image buttons, one per category, from resource arrays chosen by the "type"
 * intent extra ("stickers", or anything else for cards). It then reveals the buttons one by one
 * with slide animations: a background thread posts messages to a Handler on the main thread.
 * Clicks are routed by view id. Most buttons open the sticker grid for their tagged category, one
 * opens a GIF grid, and one is gated behind a rewarded video whose unlock time is kept in shared
 * preferences. The back key shows a one-time rate dialog, the ad view follows the activity
 * lifecycle, and a package-install listener can restart the screen.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import apps.birthday.card.stickers.util.TimeUtils;

public class HappyBirthdayStickersScreen extends android.support.v7.app.AppCompatActivity implements View.OnClickListener, FinishListener {

    /**
     * Category prefixes indexed by button position; openStickerShare picks the entry at the
     * clicked button's tag.
     */
    String[] categoryNames;
    /**
     * Item count per category, indexed like categoryNames, and passed on as the "number" extra.
     */
    int[] stickerCounts;
    int[] serverStickerCounts;
    /**
     * One button per entry of the layout-button-name array; button i gets view id i+1 and tag i.
     */
    ImageButton categoryButtons[];
    /**
     * Static, so every instance shares it. loadButtons sets it, and loadCategories and
     * animationRunner loop up to it, so loadButtons must run first.
     */
    public static int buttonCount;

    /**
     * Next view id to hand out. Starting at 1 makes the ids match the case labels in onClick.
     */
    int buttonIdCounter = 1;
    private Toolbar toolbar;
    private SharedPreferences prefs;
    /**
     * Reads the same default preference store as prefs. It holds the premium unlock flag and the
     * date and time the unlock was last earned.
     */
    private SharedPreferences premiumPrefs;
    private SharedPreferences runCounterPrefs;
    /**
     * Set by the rewarded-ad callback and read in onResume, so the emoji screen opens once this
     * activity is back in front after the ad.
     */
    private boolean rewarded;
    private AdView adView;
    /**
     * Counts back presses so that only the first one can be turned into the rate dialog.
     */
    private int backPressCount;

    String type;
    /**
     * Created while the activity is built on the main thread, so messages from animationRunner are
     * handled where views may be touched.
     */
    Handler animationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The message carries the button index as a string, which is parsed back to an int.
            // Example: obj "3" gives index 3, which is odd, so that button slides in from the
            // left.
            int val = Integer.valueOf(String.valueOf(msg.obj));
            try {
                // Even indexes enter from the right and odd ones from the left, which alternates
                // the motion down the column.
                if (val % 2 == 0)
                {
                    Animation animation = AnimationUtils.loadAnimation(HappyBirthdayStickersScreen.this, R.anim.btn_fromright);
                    categoryButtons[val].setAnimation(animation);
                    // Buttons start INVISIBLE in loadButtons; making a button visible here is what
                    // reveals it.
                    categoryButtons[val].setVisibility(View.VISIBLE);
                    categoryButtons[val].startAnimation(animation);
                } else
                {
                    Animation animation = AnimationUtils.loadAnimation(HappyBirthdayStickersScreen.this, R.anim.btn_fromleft);
                    categoryButtons[val].setAnimation(animation);
                    categoryButtons[val].setVisibility(View.VISIBLE);
                    categoryButtons[val].startAnimation(animation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    // shows the buttons one after another, 200 ms apart
    Runnable animationRunner = new Runnable() {
        public void run() {
            try {
                // Runs off the main thread so the sleeps don't block the UI. With 5 buttons, the
                // last one appears about 800 ms after the first.
                for (int i = 0; i < buttonCount; i++) {
                    Message msg = animationHandler.obtainMessage(1, i + "");
                    animationHandler.sendMessage(msg);
                    Thread.sleep(200);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public MenuInflater getMenuInflater() {
        return super.getMenuInflater();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_stickers_sreen);
        // Kept in a field so onResume, onPause and onDestroy can forward the lifecycle to the ad.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Registers this activity as the receiver's listener, so onFinished can be called back to
        // restart the screen.
        HappyBirthdaySpeedyPackageInstallReciever.setListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        premiumPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        Intent intent = this.getIntent();
        // The "type" extra must be present, because loadButtons and loadCategories call equals on
        // it and a missing extra throws.
        type = intent.getStringExtra("type");
        // Order matters. loadButtons creates the buttons and sets buttonCount, loadCategories
        // needs both to tag the buttons, and the animation thread needs all of it.
        loadButtons(type);
        loadCategories(type);
        // Starts the reveal only after every button exists and has been added to the layout.
        new Thread(animationRunner).start();
        AdView adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
        initToolbar();
    }

    private void initToolbar() {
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
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // The toolbar's up arrow simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
        // Clears the flag before opening, so each reward opens the emoji screen once rather than
        // on every later resume.
        if (rewarded) {
            rewarded = false;
            openEmojiShare();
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
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateSupportNavigateUpTaskStack(TaskStackBuilder fragment) {
        super.onCreateSupportNavigateUpTaskStack(fragment);
    }

    // function to load the sticker categories
    private void loadCategories(String type) {

        // Any type other than "stickers" falls through to the card arrays.
        if (type.equals("stickers")) {

            categoryNames = getResources().getStringArray(R.array.Stickers_categories);
            stickerCounts = getResources().getIntArray(R.array.no_of_stickers);

            // Each tag is the button's index, which openStickerShare uses as the key into
            // categoryNames and stickerCounts. Those arrays must therefore have at least
            // buttonCount entries.
            for (int i = 0; i < buttonCount; i++) {
                categoryButtons[i].setTag(i);
            }
        } else {
            categoryNames = getResources().getStringArray(R.array.cards_image_prefixs);
            stickerCounts = getResources().getIntArray(R.array.cards_image_numbers);
            for (int i = 0; i < buttonCount; i++) {
                categoryButtons[i].setTag(i);
            }
        }

    }

    // function to create a button for each category
    private void loadButtons(String type) {

        String[] buttonNames;
        if (type.equals("stickers")) {
            buttonNames = getResources().getStringArray(R.array.Stickers_categories_layoutbutton_names);
            serverStickerCounts = getResources().getIntArray(R.array.Final_no_of_stickers_onServer);
        } else {
            buttonNames = getResources().getStringArray(R.array.Cards_categories_layoutbutton_names);
        }
        // The length of the name array alone decides how many buttons exist.
        buttonCount = buttonNames.length;
        categoryButtons = new ImageButton[buttonCount];

        LinearLayout layout = (LinearLayout) findViewById(R.id.buttons_container);

        for (int i = 0; i < buttonCount; i++) {

            categoryButtons[i] = new ImageButton(this);

            // Hidden until animationHandler reveals it.
            categoryButtons[i].setVisibility(View.INVISIBLE);
            categoryButtons[i].setOnClickListener(this);
            categoryButtons[i].setBackgroundResource(android.R.color.transparent);
            // Ids run 1, 2, 3 in array order and onClick tells buttons apart by them, so
            // reordering the name array changes which action a button triggers.
            categoryButtons[i].setId(buttonIdCounter);
            buttonIdCounter++;
            // set image to button
            styleButton(categoryButtons[i], buttonNames[i], i);

            layout.addView(categoryButtons[i]);
        }


    }

    public void styleButton(ImageButton imageButton, String identifier, int number) {

        int normal, hover;
        // Every button name needs both a <name>_normal and a <name>_hover drawable. getIdentifier
        // returns 0 for a missing one, and getDrawable then throws.
        normal = getResources().getIdentifier(identifier + "_normal", "drawable", this.getPackageName());
        hover = getResources().getIdentifier(identifier + "_hover", "drawable", this.getPackageName());
        // mutate gives this button its own drawable state, so changes don't carry over to other
        // users of the same resource.
        Drawable normalDrawable = this.getResources().getDrawable(normal).mutate();

        Drawable pressDrawable = this.getResources().getDrawable(hover).mutate();
        StateListDrawable stateListDrawable = new StateListDrawable();
        // Pressed is added first because StateListDrawable uses the first entry that matches. A
        // pressed button is also enabled, so in the reverse order the hover image would never
        // show.
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed},
                pressDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled},
                normalDrawable);
        imageButton.setImageDrawable(stateListDrawable);

    }

    public void onClick(View v) {
        Log.d("check", v.getId() + "");
        // Ids follow button order. Ids 1, 2, 4 and 5 open the grid for their tagged category, id 3
        // is the premium emoji set, and id 6 opens a fixed GIF set.
        switch (v.getId()) {
            case 1:
                openStickerShare(v);
                break;
            case 2:
                openStickerShare(v);
                break;
            case 3:
                // If the premium set has never been unlocked, the user must watch the ad first.
                if (!premiumPrefs.getBoolean("firstTimeUsingPremium3", false)) {
                    showPremiumDialog();
                } else {
                    String firstTime = premiumPrefs.getString("checkedTime3", "0");
                    String date = premiumPrefs.getString("checkedDate3", "0");
                    // The value returned for the stored date and time is compared with 24. For
                    // example, 30 is greater than 24, so the ad is offered again, while 10 opens
                    // the emoji screen directly.
                    long diff = TimeUtils.getHoursSince(date, firstTime);
                    if (diff > 24) {
                        showPremiumDialog();
                    } else {
                        openEmojiShare();
                    }
                }

                break;
            case 4:
                openStickerShare(v);
                break;
            case 5:
                openStickerShare(v);
                break;
            case 6:
                Intent gifIntent = new Intent(HappyBirthdayStickersScreen.this, HappyBirthdayShareStickerFragmentActivity.class);

                // Fixed category prefix and count, with gifClicked true so the grid shares GIFs
                // instead of images.
                gifIntent.putExtra("category", "birthday_");
                gifIntent.putExtra("number", "24");
                gifIntent.putExtra("gifClicked", true);
                startActivity(gifIntent);
                break;
            default:
                break;
        }
    }

    private void openEmojiShare() {
        Intent intent = new Intent(HappyBirthdayStickersScreen.this, HappyBirthdayShareStickerFragmentActivity.class);
        intent.putExtra("category", "emoji");
        // The emoji set size is fixed and sent as a string, like the other counts.
        intent.putExtra("number", "21");
        startActivity(intent);
    }

    private void showPremiumDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage("Watch The Video For Using Premium Birthday Emoji!");
            // Not cancelable, so the user has to pick Cancel or Ok.
            builder.setCancelable(false);
            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });

            builder.setPositiveButton("Ok!", new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int which) {
                    // Ok only starts the ad; the unlock itself happens in onRewarded.
                    showRewardedAd();
                    dialog.cancel();

                }
            });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {

        }
    }

    private void showRewardedAd() {
        // Does nothing unless an ad has finished loading, so tapping Ok may show nothing.
        if (RewardedAdManager.isLoaded()) {
            RewardedVideoAd rewardedAd = RewardedAdManager.getAd();
            if (rewardedAd != null) {
                // The listener is set again on each call, so its callbacks act on this activity
                // instance.
                rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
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
                        // Loads the next ad as soon as one closes, so a later unlock attempt can
                        // find one ready.
                        RewardedAdManager.load(HappyBirthdayStickersScreen.this);
                    }

                    @Override
                    public void onRewarded(RewardItem rewardItem) {
                        // Only marks the reward here; the emoji screen opens from onResume after
                        // the ad closes.
                        rewarded = true;
                        // Both branches store the current time and date, which restarts the unlock
                        // window. Only the first branch also sets the flag that onClick checks.
                        if (!premiumPrefs.getBoolean("firstTimeUsingPremium3", false)) {
                            SharedPreferences.Editor editor = premiumPrefs.edit();
                            editor.putBoolean("firstTimeUsingPremium3", true);
                            editor.putString("checkedTime3", TimeUtils.getCurrentTime());
                            editor.putString("checkedDate3", TimeUtils.getCurrentDate());
                            editor.commit();
                        } else {
                            SharedPreferences.Editor editor = premiumPrefs.edit();
                            editor.putString("checkedTime3", TimeUtils.getCurrentTime());
                            editor.putString("checkedDate3", TimeUtils.getCurrentDate());
                            editor.commit();
                        }
                    }

                    @Override
                    public void onRewardedVideoAdLeftApplication() {

                    }

                    @Override
                    public void onRewardedVideoAdFailedToLoad(int i) {
                        Toast.makeText(HappyBirthdayStickersScreen.this, "Please try again!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            RewardedAdManager.show();
        }
    }

    private void openStickerShare(View v) {
        // send the category name to the grid
        Intent intent = new Intent(HappyBirthdayStickersScreen.this, HappyBirthdayShareStickerFragmentActivity.class);
        intent.putExtra("type", "stickers");
        // The tag set in loadCategories is the index into both arrays.
        intent.putExtra("category", categoryNames[Integer.valueOf(v.getTag().toString())]);
        intent.putExtra("number", "" + stickerCounts[Integer.valueOf(v.getTag().toString())]);
        startActivity(intent);
        runCounterPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        // The counter lives in preferences, so it survives restarts and counts every grid opening
        // from this screen.
        int number = runCounterPrefs.getInt("appRunCounter", 0);
        SharedPreferences.Editor editor = runCounterPrefs.edit();
        editor.putInt("appRunCounter", ++number);
        editor.commit();
        // Only odd counts can show an interstitial: openings 1, 3 and 5 show one if it is loaded,
        // while 2 and 4 don't.
        if (number % 2 != 0) {
            if (InterstitialAdManager.isLoaded()) {
                InterstitialAdManager.show();
                // Queues the next interstitial right after showing this one.
                InterstitialAdManager.load(this);
            }
        }
    }

    @Override
    public void onBackPressed() {
        backPressCount++;
        // Only the first press can show the dialog, and only if Love It was never chosen. The
        // counter is never reset, so every later press leaves the screen.
        if (backPressCount == 1 && !prefs.getBoolean("rateapp", false)) {

            showRateDialog();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("NewApi")
    public void showRateDialog() {
        try {

            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle);

            builder.setIcon(R.drawable.icon);
            builder.setTitle(R.string.app_name);
            builder.setMessage(
                    "We are constantly working to improve this app for you. "
                            + "\nIf you enjoy using " + getString(R.string.app_name)
                            + ", please take a moment to rate it. Thanks for your support!")
                    .setCancelable(false)
                    .setNegativeButton("Later", new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }

                        @Override
                        public String toString() {
                            return super.toString();
                        }
                    })
                    .setNeutralButton("Needs Work", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Needs Work opens an email chooser addressed to the app's feedback
                            // address, with a prefilled subject.
                            Intent emailIntent = new Intent(Intent.ACTION_SEND);
                            emailIntent.setType("message/rfc822");
                            emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_id)});
                            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for " + getString(R.string.app_name));
                            emailIntent.putExtra(Intent.EXTRA_TEXT, "");

                            startActivity(Intent.createChooser(emailIntent, "Choose"));
                            dialog.cancel();

                        }
                    })
                    .setPositiveButton("Love It!", new DialogInterface.OnClickListener() {

                        @Override
                        public boolean equals(Object o) {
                            return super.equals(o);
                        }

                        @Override
                        public int hashCode() {
                            return super.hashCode();
                        }

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            // Saved before the store is opened, so the dialog is not offered again
                            // even if no store app exists.
                            SharedPreferences.Editor editing = prefs.edit();
                            editing.putBoolean("rateapp", true);
                            editing.commit();
                            try {
                                // The market URI targets this package's store page. If no app
                                // handles it, ActivityNotFoundException is caught and a toast is
                                // shown.
                                startActivity(new Intent(Intent.ACTION_VIEW,
                                        Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(HappyBirthdayStickersScreen.this, "No app store found", Toast.LENGTH_SHORT).show();
                            }
                            dialog.cancel();
                        }

                    });

            AlertDialog alert = builder.create();
            alert.show();
        } catch (Exception e) {
        }
    }

    // restarts this screen
    @Override
    public void onFinished() {

        // Reuses the original intent so the restarted screen gets the same "type" extra.
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }
}
