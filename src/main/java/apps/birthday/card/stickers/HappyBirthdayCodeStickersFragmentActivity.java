/*
 * Shows the birthday cards from BirthdayCardContent.cardImageIds in a swipeable JazzyViewPager
 * with the Stack transition, opening at the "position" extra. Each page is inflated from card_view
 * and filled asynchronously by Glide with a 600 x 900 bitmap. The page's share button loads the
 * current card again, stores it in MediaStore and sends the resulting URI through a chooser. The
 * pager and adapter cooperate through the pager's object-for-position map, which instantiateItem
 * fills and destroyItem reads.
 */
package apps.birthday.card.stickers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import apps.birthday.card.stickers.lib.JazzyViewPager;
import apps.birthday.card.stickers.lib.OutlineContainer;
import apps.birthday.card.stickers.util.BirthdayCardContent;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.FileDescriptor;
import java.io.PrintWriter;

public class HappyBirthdayCodeStickersFragmentActivity extends android.support.v7.app.AppCompatActivity {

	 int[] stickerIds;

	 JazzyViewPager pager;
     private SharedPreferences prefs;

    private AdView adView;

	private Toolbar toolbar;

	@Override
	 public void startActivityForResult(Intent intent, int requestCode) {
		 super.startActivityForResult(intent, requestCode);

	 }

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_fragment_activity);

		// adView must be assigned here in onCreate because onResume calls adView.resume right
		// after.
		setupAds();

		 setupToolbar();

         prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

         // The flag defaults to false; the first launch stores true with a synchronous commit, and
         // later launches leave it untouched.
         boolean tutorialShown = prefs.getBoolean("showTutorial", false);
         if (!tutorialShown) {
             SharedPreferences.Editor editor = prefs.edit();
             editor.putBoolean("showTutorial", true);
             editor.commit();
         }

		 Intent intent = getIntent();

		 int position = intent.getIntExtra("position", 0);
		 int type = intent.getIntExtra("type", 0);

         // Types 0 and 1 both select cardImageIds; any other value leaves stickerIds null.
         if (type == 0){
             stickerIds = BirthdayCardContent.cardImageIds;
         }else if(type==1){
             stickerIds = BirthdayCardContent.cardImageIds;
         }

		 pager = (JazzyViewPager) findViewById(R.id.pager);
		 pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Stack);
		 // setCurrentItem comes after setAdapter because the pager has no pages to move to before
		 // an adapter is set.
		 pager.setAdapter(new StickerPagerAdapter(this));
		 pager.setPageMargin(30);
		 pager.setCurrentItem(position);

	 }

	private void setupToolbar(){
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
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

	 /**
	  * Pages are indexed by position into BirthdayCardContent.cardImageIds, and getCount is that
	  * array's length.
	  */
	 private class StickerPagerAdapter extends PagerAdapter{
		 Context context;
		 LayoutInflater inflater;

		 public StickerPagerAdapter(Context context) {
			super();
			this.context = context;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 }

		@Override
		public int getCount() {
			return BirthdayCardContent.cardImageIds.length;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// attachToRoot is false, so the view is attached only by the addView call below.
			View view =  inflater.inflate(R.layout.card_view, container, false);
			final ImageView imageView = (ImageView) view.findViewById(R.id.imageview);
			// The target asks for a 600 x 900 bitmap and sets it when ready, so the page stays
			// empty until the load finishes; imageView is final because the callback captures it.
			Glide.with(context)
					.load(BirthdayCardContent.cardImageIds[position])
					.asBitmap()
					.into(new SimpleTarget<Bitmap>(600, 900) {
						@Override
						public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
							imageView.setImageBitmap(bitmap);
						}
					});

			container.addView(view);
			// Registers the view so JazzyViewPager can animate it and destroyItem can find it
			// again by position.
			pager.setObjectForPosition(view, position);

			ImageButton share = (ImageButton) view.findViewById(R.id.share);
			share.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the pager's current item rather than this page's position, so the card
					// shared is the one on screen when the button is tapped.
					int value = pager.getCurrentItem();
					Log.d("check", "value : "+value);
					shareSticker(value);
				}
			});
			return view;
		}

		 /**
		  * Loads the card a second time through Glide at 600 x 900 instead of reusing the page's
		  * bitmap; sharing runs in onResourceReady, so nothing happens until that load completes.
		  */
		 private void shareSticker(int pos) {
			 Log.d("nit", "msgArray"+pos);

			 Glide.with(HappyBirthdayCodeStickersFragmentActivity.this)
					 .load(BirthdayCardContent.cardImageIds[pos])
					 .asBitmap()
					 .into(new SimpleTarget<Bitmap>(600, 900) {
						 @Override
						 public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
							 shareBitmap(bitmap, anim);
						 }

						 public void shareBitmap(Bitmap bitmap, GlideAnimation<? super Bitmap> animation){
							 // Each share adds a new MediaStore image entry titled "title". If the
							 // insert fails, insertImage returns null and nothing is shared.
							 String pathtosave = MediaStore.Images.Media.insertImage(HappyBirthdayCodeStickersFragmentActivity.this.getContentResolver(), bitmap, "title", null);
							 if (pathtosave == null) {
								 Toast.makeText(HappyBirthdayCodeStickersFragmentActivity.this, "Error in sdcard", Toast.LENGTH_SHORT).show();
								 return;
							 }
							 Uri uri = Uri.parse(pathtosave);

							 Intent intent = new Intent(Intent.ACTION_SEND);
							 // Generic image type with the MediaStore URI as the stream; the text
							 // carries the app name and share link, and the subject carries the
							 // app name.
							 intent.setType("image/*");
							 intent.putExtra(Intent.EXTRA_STREAM, uri);
							 intent.putExtra(Intent.EXTRA_TEXT, "-Share Via "+HappyBirthdayCodeStickersFragmentActivity.this.getString(R.string.app_name)+"\n \n"+ HappyBirthdayCodeStickersFragmentActivity.this.getString(R.string.share_bitly));
							 intent.putExtra(Intent.EXTRA_SUBJECT,"Awesome Image created using "+HappyBirthdayCodeStickersFragmentActivity.this.getString(R.string.app_name));
							 HappyBirthdayCodeStickersFragmentActivity.this.startActivity(Intent.createChooser(intent, "Choose"));
						 }
					 });
		 }

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view registered for this position through setObjectForPosition, not the
			// passed object.
			container.removeView(pager.findViewFromObject(position));
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// JazzyViewPager may wrap a page in an OutlineContainer, so the page is its first
			// child; otherwise the view itself is compared with the object instantiateItem
			// returned.
			if(view instanceof OutlineContainer) {
				return ((OutlineContainer) view).getChildAt(0) == obj;
			} else {
				return view == obj;
			}
		}

	 }

	private void setupAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();

        adView.loadAd(adRequest);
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

	/**
	 * This override and the ones after it only delegate to the superclass.
	 */
	@Override
	public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
		super.dump(prefix, fd, writer, args);
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public FragmentManager getSupportFragmentManager() {
		return super.getSupportFragmentManager();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onAttachFragment(Fragment fragment) {
		super.onAttachFragment(fragment);
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onPanelClosed(int featureId, Menu menu) {
		super.onPanelClosed(featureId, menu);
	}

	@Override
	public View onCreateView(String name, Context context, AttributeSet attrs) {
		return super.onCreateView(name, context, attrs);
	}
}
