/*
 * Shows one category's messages as full-screen swipeable pages, starting at the message chosen on
 * the previous screen, with a button that shares the page in view as plain text. onCreate picks
 * the message array and toolbar title from the integer "type" extra and finds the chosen message's
 * index in that array. It then gives the pager a stack transition and jumps to that index. Each
 * page is a TextView built on demand with a random mid-tone background, recorded with the pager by
 * position so it can later be removed.
 */
package apps.birthday.card.stickers.quotes;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import apps.birthday.card.stickers.R;
import apps.birthday.card.stickers.lib.JazzyViewPager;
import apps.birthday.card.stickers.lib.JazzyViewPager.TransitionEffect;
import apps.birthday.card.stickers.lib.OutlineContainer;
import apps.birthday.card.stickers.util.BirthdayCardContent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Arrays;

public class LovePoemsMessageFragmentActivity extends AppCompatActivity {

	/**
	 * Set once in onCreate from the type extra. The pager adapter and the share button both index
	 * into it, so it must be set before the pager gets its adapter.
	 */
	private String[] messages;
	private JazzyViewPager pager;
	private AdView adView;
	private InterstitialAd interstitialAd;
	private String categoryName = null;
	private Toolbar toolbar;
	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	// pager adapter showing one message per page
	private class MessagePagerAdapter extends PagerAdapter {
		/**
		 * Builds a fresh page for each position: centered white text, at most eight visible lines
		 * and scrollable, with 30 px padding.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			TextView textView = new TextView(LovePoemsMessageFragmentActivity.this);
			textView.setMovementMethod(new ScrollingMovementMethod());
			textView.setMaxLines(8);
			textView.setGravity(Gravity.CENTER);
			textView.setTextSize(30);
			textView.setTextColor(Color.WHITE);

			textView.setText(messages[position]);
			textView.setPadding(30, 30, 30, 30);
			// Each channel is floor(random*128)+64, which falls between 64 and 191. A random value
			// of 0.5 gives 64+64=128, so the white text always sits on a mid-tone background.
			textView.setBackgroundColor(Color.rgb(
			(int) Math.floor(Math.random() * 128) + 64,
			(int) Math.floor(Math.random() * 128) + 64,
			(int) Math.floor(Math.random() * 128) + 64));

			container.addView(textView, ViewGroup.LayoutParams.MATCH_PARENT,
			ViewGroup.LayoutParams.MATCH_PARENT);
			// Records this page under its position so destroyItem can find the same view again.
			pager.setObjectForPosition(textView, position);
			return textView;
		}

		// for remove old view from layout
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view the pager recorded for this position rather than using the passed
			// object.
			container.removeView(pager.findViewFromObject(position));
		}

		@Override
		public int getCount() {
			return messages.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// A page that is an OutlineContainer is matched through its first child, so the
			// TextView returned by instantiateItem still matches when it sits inside such a
			// container.
			if (view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_fragment_activity);
		setupAds();
		setupToolbar();
		// Get Current Message and Type on previous screen using Intent

		Intent i = getIntent();
		int position;
		// A missing type extra defaults to 0, the Birthday category. The values 0 to 11 follow the
		// category list's order, and any other value leaves messages and categoryName null.
		int type = i.getIntExtra("type", 0);
		String message = i.getStringExtra("message");


		if (type == 0) {
			messages = BirthdayCardContent.birthdayMessages;
			categoryName = "Birthday";
		} else if (type == 1) {
			messages = BirthdayCardContent.boyfriendMessages;
			categoryName = "Boy Friend";
		} else if (type == 2) {
			messages = BirthdayCardContent.brotherMessages;
			categoryName = "Brother";
		} else if (type == 3) {
			messages = BirthdayCardContent.dadMessages;
			categoryName = "Dad";
		} else if (type == 4) {
			messages = BirthdayCardContent.friendMessages;
			categoryName = "Friends";
		} else if (type == 5) {
			messages = BirthdayCardContent.funnyMessages;
			categoryName = "Funny";
		} else if (type == 6) {
			messages = BirthdayCardContent.girlfriendMessages;
			categoryName = "Girl Friend";
		} else if (type == 7) {
			messages = BirthdayCardContent.husbandMessages;
			categoryName = "Husband";
		} else if (type == 8) {
			messages = BirthdayCardContent.inspirationalQuotes;
			categoryName = "Inspirational";
		} else if (type == 9) {
			messages = BirthdayCardContent.motherMessages;
			categoryName = "Mother";
		} else if (type == 10) {
			messages = BirthdayCardContent.sisterMessages;
			categoryName = "Sister";
		} else if (type == 11) {
			messages = BirthdayCardContent.wifeMessages;
			categoryName = "Wife";
		}
		
		// Setup Toolbar Title to Current Category
		getSupportActionBar().setTitle(categoryName);

		// find Current messages position in MessageArray
		position = Arrays.asList(messages).indexOf(message);

		// Setup Pager

		pager = (JazzyViewPager) findViewById(R.id.pager);
		pager.setTransitionEffect(TransitionEffect.Stack);
		pager.setAdapter(new MessagePagerAdapter());
		pager.setPageMargin(30);
		// Opens on the chosen message instead of the first page.
		pager.setCurrentItem(position);

		// Sharing button handler on OnclickListener

		ImageButton shareButton = (ImageButton) findViewById(R.id.Btnshare);
		shareButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The current page is read at tap time, so sharing follows any swiping done since
				// the screen opened.
				int value = pager.getCurrentItem();
				String str = messages[value];
				Log.d("check", "value : " + value);
				shareText(str);
			}
		});

	}

	// setup Toolbar
	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onPreparePanel(int featureId, View view, Menu menu) {
		return super.onPreparePanel(featureId, view, menu);
	}

	private void shareText(String message) {

		// set up intent with share action
		Intent share = new Intent(Intent.ACTION_SEND);
		// set type of the message
		share.setType("text/plain");
		// put message as stream extra
		share.putExtra(Intent.EXTRA_STREAM, message);
		// Add message subject
		share.putExtra(Intent.EXTRA_SUBJECT, message);
		// add message text
		share.putExtra(Intent.EXTRA_TEXT, message);

		// The chooser lets the user pick among apps that accept a plain-text send.
		startActivity(Intent.createChooser(share, "Choose"));

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			// Up finishes this activity, returning to the screen that started it.
			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

// Setup Ads
	private void setupAds() {
		interstitialAd = new InterstitialAd(this);
		interstitialAd
		.setAdUnitId(getResources().getString(R.string.interestial_id));
		loadInterstitial();

		// setup banner ad

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	public void loadInterstitial() {

		interstitialAd.loadAd(new AdRequest.Builder().build());
	}

	@Override
	public void onResume() {
		super.onResume();
		if (adView != null) {
			adView.resume();
		}
	}

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public Object onRetainCustomNonConfigurationInstance() {
		return super.onRetainCustomNonConfigurationInstance();
	}

}
