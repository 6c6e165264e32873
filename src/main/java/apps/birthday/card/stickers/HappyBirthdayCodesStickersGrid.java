/*
 * Shows the birthday cards in a grid through StickerGridAdapter and opens
 * HappyBirthdayCodeStickersFragmentActivity at the tapped card. The value this screen receives as
 * its "position" extra is forwarded unchanged as that activity's "type" extra, while the tapped
 * grid index becomes its "position". A banner ad loads in onCreate and follows the activity
 * lifecycle, and the toolbar's up arrow finishes the screen.
 */
package apps.birthday.card.stickers;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import apps.birthday.card.stickers.adapter.StickerGridAdapter;
import apps.birthday.card.stickers.util.BirthdayCardContent;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class HappyBirthdayCodesStickersGrid extends android.support.v7.app.AppCompatActivity {
     int[] stickerIds;
     private AdView adView;
	private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sticker_stickers_list);
		GridView gridView = (GridView) findViewById(R.id.stickers_grid1);
		gridView.setAdapter(new StickerGridAdapter(this));
		Intent intent = getIntent();
        // Read from the "position" extra and passed on as "type": launched with 1, a tap on cell 4
        // starts the pager with position 4 and type 1. It is final because the click listener
        // captures it.
        final int type = intent.getIntExtra("position",0);

        // Types 0 and 1 both select cardImageIds; other values leave stickerIds null.
        if (type == 0){
            stickerIds = BirthdayCardContent.cardImageIds;
        }else if(type==1){
            stickerIds = BirthdayCardContent.cardImageIds;
        }

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                Intent intent = new Intent(getApplicationContext(), HappyBirthdayCodeStickersFragmentActivity.class);
				intent.putExtra("position", position);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});

        // adView is set in onCreate so that onResume, onPause and onDestroy can use it.
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);

		setupToolbar();
	}

	private void setupToolbar(){
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		// Set after setSupportActionBar so that the title goes to the toolbar.
		setTitle("Sticker Screen");
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
    protected void onResume() {
        super.onResume();
        adView.resume();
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
	public Intent getSupportParentActivityIntent() {
		return super.getSupportParentActivityIntent();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}
}
