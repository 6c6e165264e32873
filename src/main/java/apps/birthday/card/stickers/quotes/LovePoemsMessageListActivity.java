/*
 * Lists every message of one category and opens the tapped message in the pager screen. The
 * category arrives as the exact title string in the "categoryMessage" extra. Its index in the
 * categories array selects both the message array and the toolbar title. The same index is
 * forwarded as "type", which the pager screen maps back to the same array. Rows come from
 * MessageAdapter, wrapped in swipe-dismiss and swing-in animation layers.
 */
package apps.birthday.card.stickers.quotes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import apps.birthday.card.stickers.R;
import apps.birthday.card.stickers.util.BirthdayCardContent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.OnDismissCallback;
import com.nhaarman.listviewanimations.itemmanipulation.swipedismiss.SwipeDismissAdapter;

import java.util.Arrays;

public class LovePoemsMessageListActivity  extends AppCompatActivity implements AdapterView.OnItemClickListener,
OnDismissCallback {
	private String[] messages;
	private String categoryName = null;
	MessageAdapter messageAdapter;
	private int position; // position in listView
	ListView listView;
	private int categoryIndex;
	private AdView adView;
	private Toolbar toolbar;
	/**
	 * Must match the category screen's titles exactly, including the trailing space in "For
	 * Girlfriend ", because onCreate looks up the incoming title with indexOf.
	 */
	private String[] categories = {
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
	
	@Override
	public Intent getSupportParentActivityIntent() {
	
		return super.getSupportParentActivityIntent();
	}

	@Override
	public View onCreatePanelView(int featureId) {
		return super.onCreatePanelView(featureId);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friendship_activity_listditeal);
		setupToolbar();
		// setup banner ad

		adView = (AdView) this.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder()
		.build();
		adView.loadAd(adRequest);

		// get intent values of listview click callback

		Intent intent = getIntent();
		position = intent.getIntExtra("position", 0); // get current position
		// from previous
		// screen
		String categoryMessage = intent.getStringExtra("categoryMessage");
		// Gives -1 when the title matches no entry; then no branch below runs, and messages and
		// categoryName stay null.
		categoryIndex = Arrays.asList(categories).indexOf(categoryMessage);

		// set title on toolbar according to the clicked category value

		if (categoryIndex == 0) {
			messages = BirthdayCardContent.birthdayMessages;
			categoryName = "Birthday";
		} else if (categoryIndex == 1) {
			messages = BirthdayCardContent.boyfriendMessages;
			categoryName = "Boyfriend";
		} else if (categoryIndex == 2) {
			messages = BirthdayCardContent.brotherMessages;
			categoryName = "Brother";
		} else if (categoryIndex == 3) {
			messages = BirthdayCardContent.dadMessages;
			categoryName = "Dad";
		} else if (categoryIndex == 4) {
			messages = BirthdayCardContent.friendMessages;
			categoryName = "Friends";
		} else if (categoryIndex == 5) {
			messages = BirthdayCardContent.funnyMessages;
			categoryName = "Funny";
		} else if (categoryIndex == 6) {
			messages = BirthdayCardContent.girlfriendMessages;
			categoryName = "Girlfriend";
		} else if (categoryIndex == 7) {
			messages = BirthdayCardContent.husbandMessages;
			categoryName = "Husband";
		} else if (categoryIndex == 8) {
			messages = BirthdayCardContent.inspirationalQuotes;
			categoryName = "Inspirational";
		} else if (categoryIndex == 9) {
			messages = BirthdayCardContent.motherMessages;
			categoryName = "Mother";
		} else if (categoryIndex == 10) {
			messages = BirthdayCardContent.sisterMessages;
			categoryName = "Sister";
		} else if (categoryIndex == 11) {
			messages = BirthdayCardContent.wifeMessages;
			categoryName = "Wife";
		}

		getSupportActionBar().setTitle(categoryName);

		// Initializing ListView Layout

		listView = (ListView) findViewById(R.id.listView_card);
		messageAdapter = new MessageAdapter(this, messages, null);

		// The swipe-dismiss layer reports dismissals to this activity, and the outer layer
		// animates rows in from the bottom once setAbsListView has given it the list.
		SwingBottomInAnimationAdapter swingBottomAnimationAdapter = new SwingBottomInAnimationAdapter(
		new SwipeDismissAdapter(messageAdapter, this));
		swingBottomAnimationAdapter.setAbsListView(listView);
		listView.setAdapter(swingBottomAnimationAdapter);

		// open the clicked message in the message pager

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {
				// The message text is read from the tag on the row's textView1, so
				// MessageAdapter's rows must carry the message string in that tag.
				String message = view.findViewById(R.id.textView1).getTag()
				.toString();
				Intent in = new Intent(LovePoemsMessageListActivity.this,
				LovePoemsMessageFragmentActivity.class);
				in.putExtra("position", position);
				// Forwards the category's index, not its title. The pager screen turns it back
				// into an array with its own 0-to-11 mapping, so both mappings must keep the same
				// order.
				in.putExtra("type", categoryIndex);
				// The pager screen finds its start page by looking up this string in the array, so
				// it must equal an entry exactly.
				in.putExtra("message", message);
				startActivity(in);
			}
		}
		);
	}

	@Override
	public MenuInflater getMenuInflater() {
		return super.getMenuInflater();
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
	}

	// Handle Toolbar back button
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		// Respond to the action bar's Up/Home button
		case android.R.id.home:

			finish();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onResume() {
		super.onResume();
		adView.resume();
	
	}

	/**
	 * A swipe dismiss triggers no action here, and messages is not changed.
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
		// This placeholder title is replaced in onCreate once the category is known.
		setTitle("Sticker List");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}
}
