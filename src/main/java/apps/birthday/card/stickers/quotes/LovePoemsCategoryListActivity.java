/*
 * Shows the twelve birthday categories in an animated list and opens the message list for the
 * tapped one, passing its position and exact title. Each tap also raises a click counter kept in
 * default shared preferences. On odd counts it shows the interstitial held by
 * InterstitialAdManager and starts reloading it. The activity has its own banner and its own
 * interstitial; that interstitial is shown only from the toolbar Home button. A press counter
 * shared by Back and Home makes the first Back offer a rating dialog until the user picks "Love
 * it!".
 */
package apps.birthday.card.stickers.quotes;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import apps.birthday.card.stickers.InterstitialAdManager;
import apps.birthday.card.stickers.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

public class LovePoemsCategoryListActivity  extends AppCompatActivity implements AdapterView.OnItemClickListener, OnDismissCallback {
	ListView listView;
	CategoryAdapter categoryAdapter;
	/**
	 * Each title is passed on as the category key. It must equal LovePoemsMessageListActivity's
	 * categories entry exactly, trailing space in "For Girlfriend " included, because that screen
	 * finds it with indexOf.
	 */
	private static final String[] categoryTitles = { 
		"Birthday",
		"For Boyfriend",
		"For Brother",
		"For Dad",
		"For Friends",
		"Funny",
		"For Girlfriend ",
		"For Husband",
		"Inspirational",
		"For Mother",
		"For Sister",
		"For Wife"

	};

	/**
	 * Each quote lines up by index with the title above and becomes that row's description text.
	 */
	private static final String[] categoryQuotes = {
		"\t\tBirthdays are nature\u2019s way of telling us to \n      eat more cake. ",
		"       You love, kindness, smile, gentleness, make \n       you a perfect boyfriend.",
		"\t\tBrothers are what best friends can never be.",
		"\t\tDad, wherever you are, you are gone but \n      you will never be forgotten.",
		"       Friends are God's way of taking care of us.",
		"       Everybody wants to go to heaven; \n       but nobody wants to die.",
		"       Happy birthday to the girl whose heart is big \n       enough to accommodate all my daily tantrums.",
		"       Happiness is celebrating your birthday \n       together every year like a ritual.",
		"       Nothing is impossible, the word itself says \n       'I'm possible'!",
		"       My mother's wonderful. To me she's perfection.",
		"       Brothers and sisters are as close as hands and feet.",
		"       Behind every successful man is a woman, \n       behind her is his wife."
	};
	boolean messageOpened = false;
	/**
	 * Back presses and Home taps raise this together and nothing resets it, so only the first of
	 * either gets the special handling.
	 */
	private int backPressCount;
	private SharedPreferences preferences;
	private Toolbar toolbar;
	private AdView adView;
	private InterstitialAd interstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendship_activity_category_list);

		// Setup Main ListView
		listView = (ListView) findViewById(R.id.listView2);
		categoryAdapter = new CategoryAdapter(this, categoryTitles, categoryQuotes);
		SwingBottomInAnimationAdapter swingBottomAnimationAdapter = new SwingBottomInAnimationAdapter(
		new SwipeDismissAdapter(categoryAdapter, this));
		swingBottomAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomAnimationAdapter);

		// setup toolbar
		setupToolbar();

		listView.setOnItemClickListener(this);

		// This listener replaces the activity itself, set just above, so taps are handled here and
		// the activity's empty onItemClick is not reached.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// open the message list of the clicked category

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				// The tag on textView1 is the exact title string CategoryAdapter stored for this
				// row.
				String categoryName =  view.findViewById(R.id.textView1).getTag().toString() ;

				Intent in = new Intent(LovePoemsCategoryListActivity.this,
				LovePoemsMessageListActivity.class);

				messageOpened = true;
				in.putExtra("position", position);
				in.putExtra("categoryMessage", categoryName);

				startActivity(in);
				preferences = PreferenceManager
				.getDefaultSharedPreferences(LovePoemsCategoryListActivity.this);
				// Example: a stored count of 0 becomes 1, which is odd, so the ad is shown if
				// ready; the next tap stores 2 and shows nothing. The count lives in shared
				// preferences, so it carries over between launches.
				int appCounter = preferences.getInt("appRunCounter1", 0);
				appCounter = appCounter + 1;
				SharedPreferences.Editor editor = preferences.edit();
				editor.putInt("appRunCounter1", appCounter);
				editor.commit();

				// show the shared interstitial on every other click
				if (appCounter % 2 != 0) {
					if (InterstitialAdManager.isLoaded()) {
						// A new load starts right after showing, so a later odd tap can find an ad
						// ready; when nothing is loaded, no load is requested here.
						InterstitialAdManager.show();
						InterstitialAdManager
						.load(LovePoemsCategoryListActivity.this);
					}
				}

			}
		}
		);

		// onBackPressed reads the "rateapp" flag through this field, so it has to be set here,
		// before any tap.
		preferences = PreferenceManager
		.getDefaultSharedPreferences(LovePoemsCategoryListActivity.this);

		// setup interstitial ad

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(
		R.string.interestial_id));

		// setup banner ad

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		loadInterstitial();
	}

	@Override
	public MenuInflater getMenuInflater() {

		return super.getMenuInflater();
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		super.setContentView(view, params);
	}

	// on back press
	@Override
	public void onBackPressed() {

		backPressCount++;
		// Example: the first press with no "rateapp" flag stored shows the dialog and stays on
		// screen; the second press sees a count of 2 and leaves normally.
		if (backPressCount == 1) {
			boolean rateapp = preferences.getBoolean("rateapp", false);
			if (!rateapp) { // app not rated previously so show dialog

				showRateDialog();

			} else { // app already rated so do normal action on back
				super.onBackPressed();
			}

		} else {
			super.onBackPressed();
		}
	}

	public void showRateDialog() {

		android.support.v7.app.AlertDialog.Builder builder;
		android.support.v7.app.AlertDialog dialog;

		// Any exception while building or showing the dialog is caught and discarded, and that
		// press then does nothing more.
		try {
			builder = new android.support.v7.app.AlertDialog.Builder(this,
			R.style.AppCompatAlertDialogStyle);
			builder.setIcon(R.drawable.icon);
			builder.setTitle(getResources().getString(R.string.app_name));
			builder.setMessage("We are constantly working to improve this app for you. \nIf you enjoy using " +  getString( R.string.app_name) + ", please take a moment to rate it. Thank You!")
			.setCancelable(false)
			.setNegativeButton(
			"Later", new DialogInterface.OnClickListener() {
				// "Later" stores nothing, so a new instance of this screen offers the dialog again
				// on its first Back.
				@Override
				public void onClick(DialogInterface dialog,
				int which) {

				}
			}
			)
			.setNeutralButton(
			"Needs Work",
			new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
				int which) {

					// Builds a feedback email to the email_id string resource, with the app name
					// in the subject, and lets the user choose the app to send it.
					Intent emailIntent = new Intent(
					Intent.ACTION_SEND);
					emailIntent.setType("message/rfc822");
					emailIntent.putExtra(
					Intent.EXTRA_EMAIL,
					new String[] { LovePoemsCategoryListActivity.this
					.getString(R.string.email_id) }
					);
					emailIntent
					.putExtra(
					Intent.EXTRA_SUBJECT,
					"Feedback for "
					+ getResources()
					.getString(
					R.string.app_name)
					);

					startActivity(Intent.createChooser(
					emailIntent, "Choose"));
					dialog.cancel();

				}
			}
			)
			.setPositiveButton(
			"Love it!", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,
				int which) {
					// The flag is committed before the store is opened, so it stays set even if
					// no store app is there to open.
					SharedPreferences.Editor edit = preferences.edit();
					edit.putBoolean("rateapp", true);
					edit.commit();
					// Opens this package's store page through the market URI scheme; if no app can
					// open it, only a toast appears.
					Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id="
					+ getPackageName())
					);
					try {
						startActivity(intent);
					} catch (ActivityNotFoundException e) {
						Toast.makeText(LovePoemsCategoryListActivity.this, "No app store found", Toast.LENGTH_SHORT).show();
					}
					dialog.cancel();

				}
			}
			);

			dialog = builder.create();
			dialog.show();
		} catch (Exception e) {

		}
	}

	// loading interstitial ad
	public void loadInterstitial() {

		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	// showing interstitial
	public void showInterstitial() {
		// Show the ad if it's ready.
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			backPressCount++;
			// The first Home tap only tries to show this activity's own interstitial and stays on
			// screen; a later tap finishes. Because the counter is shared with Back, a tap after
			// one Back press finishes at once.
			if (backPressCount == 1) {
				showInterstitial();
			} else {

				finish();
			}
			return true;

		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// on resume of Activity
	@Override
	protected void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	// on Pause of Activity
	@Override
	public void onPause() {
		if (adView != null) {
			adView.pause();
		}
		super.onPause();
	}

	// on Destroy of Activity

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * A swipe dismiss triggers no action here, and the title and quote arrays stay unchanged.
	 */
	@Override
	public void onDismiss(ViewGroup listView, int[] reverseSortedPositions) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
	long id) {

	}
	// setup Toolbar

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
}
