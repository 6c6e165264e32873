/*
 * Shows one category's stickers in a grid and shares the tapped one through the system chooser. A
 * sticker goes out either as a GIF copied byte for byte from a drawable into external storage, or
 * as a JPEG re-encoded from a drawable and written to a hidden folder there. onCreate reads the
 * category, count and mode from the launching intent, then builds the name list the adapter
 * displays and sets up the grid, banner ad, one-time tutorial overlay and toolbar. Each tap reads
 * the sticker id from the cell's tag, and gifClicked picks shareGif or shareJpeg; both check the
 * storage state, write the file, wrap it in a FileProvider URI and start the chooser.
 */
package apps.birthday.card.stickers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import apps.birthday.card.stickers.adapter.StickerAdapter;
import apps.birthday.card.stickers.util.ScreenUtils;
import apps.birthday.card.stickers.view.StickerTag;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GifShareActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {
	private GridView stickerGrid;
	private AdView adView;
	/**
	 * Number of stickers in the category, parsed from the "number" extra; it sets how many names
	 * buildStickerList generates and is also passed to the adapter.
	 */
	private int stickerCount;
	/**
	 * Name prefix for the category's stickers and the key for the toolbar title; it must be
	 * non-null because setToolbarTitle calls equals on it.
	 */
	private String category;
	private boolean gifClicked;
	private StickerAdapter stickerAdapter;
	private ArrayList<String> stickerNames;
	private RelativeLayout tutorialLayout;
	/**
	 * Default shared preferences holding "first_time" and read for "disableLink" on every share;
	 * assigned in onCreate, so it is set before any grid tap is handled.
	 */
	private SharedPreferences preferences;
	private SharedPreferences defaultPrefs;
	private int pendingCount = 0;

    private Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sticker_activity_main);

        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		// getting values from previous activity
		Intent intent = getIntent();
		category = intent.getStringExtra("category");
		// The extra must be a decimal string; Integer.parseInt throws NumberFormatException when
		// it is absent or not numeric, which ends onCreate.
		stickerCount = Integer.parseInt(intent.getStringExtra("number"));
		// When this is absent or false, every tap goes through shareJpeg; only true selects
		// shareGif.
		gifClicked = intent.getBooleanExtra("gifClicked", false);
		// The list must be created and filled before setupGrid, which hands this same list to the
		// adapter.
		stickerNames = new ArrayList<String>();
		// build each category's stickers list
		buildStickerList();
		// make the list adapter to initilize stickers
		stickerGrid = (GridView) findViewById(R.id.stickers_grid);
		// tutorial layout
		tutorialLayout = (RelativeLayout) findViewById(R.id.tut_relative);
		// setup grid
		setupGrid();
		// setup ads
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// setup click listener
		stickerGrid.setOnItemClickListener(this);
		// if first time on the running the app
		preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The flag defaults to false, so the tutorial overlay appears only when the flag is unset;
		// commit stores true before the overlay is shown, so later launches skip it.
		if (!preferences.getBoolean("first_time", false)) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("first_time", true);
			editor.commit();
			tutorialLayout.setVisibility(View.VISIBLE);
		}
		// cross button onclick listener for tutorial screen
		View crossbutton = findViewById(R.id.crossbutton);
		crossbutton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// hide the tutorial screen
				tutorialLayout.setVisibility(View.INVISIBLE);
			}
		});

        setupToolbar();
	}

	/**
	 * Maps the category prefix to a fixed title; "text" and "quotes_" both give "Text Stickers",
	 * and any unlisted category leaves the title null.
	 */
	private void setToolbarTitle(){
        String title = null;
        if (category.equals("cack")) {
            title = "Cack Stickers";
        } else if (category.equals("chocolate")) {
            title = "Chocolate Stickers";
        } else if (category.equals("gift")) {
            title = "Gift Stickers";
        } else if (category.equals("teddy")) {
            title = "Teddy Stickers";
        } else if (category.equals("text")) {
            title = "Text Stickers";
        } else if (category.equals("quotes_birthday_")) {
            title = "Quotes Stickers";
        } else if (category.equals("quotes_")) {
            title = "Text Stickers";
        } else if (category.equals("birthday_")) {
            title = "Birthday Gif";
        }
        getSupportActionBar().setTitle(title);
    }

	private void buildStickerList() {
		// Names are the category plus a 1-based index: category "gift" with count 3 gives gift1,
		// gift2 and gift3; a count of zero or less leaves the list empty.
		for (int i = 1; i <= stickerCount; i++) {
			stickerNames.add(category + i);
		}
	}

    private void setupToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Must come before setToolbarTitle and the display calls below, since getSupportActionBar
        // returns this toolbar only after it is installed here.
        setSupportActionBar(toolbar);
        setToolbarTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

	/**
	 * Both size arguments are a quarter of the screen width, so a 1080 px wide screen gives 270
	 * for each. On API 15 and up, Math.random gives the grid the swing-in animation wrapper about
	 * half the time; otherwise the plain adapter is set directly.
	 */
	private void setupGrid() {
		stickerAdapter = new StickerAdapter(GifShareActivity.this,
				android.R.layout.simple_list_item_1, stickerNames,
				ScreenUtils.getScreenWidth(this) / 4,
				ScreenUtils.getScreenWidth(this) / 4, stickerCount);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
			if((float) Math.random() < 0.5){
				SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(
						stickerAdapter);
				// The animation adapter is given the grid it animates before it becomes that
				// grid's adapter.
				swingBottomInAnimationAdapter.setAbsListView(stickerGrid);
				stickerGrid.setAdapter(swingBottomInAnimationAdapter);
			}else{
				stickerGrid.setAdapter(stickerAdapter);
			}
		} else {
			stickerGrid.setAdapter(stickerAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The id comes from the tapped cell's StickerTag, not from position, so every cell view
		// the adapter returns must carry that tag.
		StickerTag stickerTag = (StickerTag) view.getTag();
		if (!gifClicked) {
			shareJpeg(String.valueOf(stickerTag.getStickerId()));
		} else {
			shareGif(String.valueOf(stickerTag.getStickerId()));
		}
	}

	/**
	 * Adds the promotional text when "disableLink" is true, which is its default, then copies the
	 * GIF out. The chooser starts only when a file comes back; an unmounted storage or a failed
	 * copy ends in a toast instead.
	 */
	private void shareGif(String id) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/gif");
		// check for display link
		if (preferences.getBoolean("disableLink", true)) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, "- Share Via : \n" + this.getString(R.string.share_bitly));
		}
		// check for sdcard existence
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = copyGifToSdcard(id);
			if (file == null) {
				Toast.makeText(GifShareActivity.this, "Error in sdcard",
						Toast.LENGTH_SHORT).show();
			} else {
				// The authority is the package name plus ".provider"; FileProvider.getUriForFile
				// throws IllegalArgumentException unless a provider with that authority is
				// declared and its paths cover the file.
				shareIntent.putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".provider", file));
                shareIntent.setType("image/gif");
                startActivity(Intent.createChooser(shareIntent, "Share with"));
			}
		} else {
			// No sdcard found
			Toast.makeText(this,
					"Please Insert a sdcard to send this Sticker",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same flow as shareGif, but the file comes from saveJpegForWhatsapp, and the image/png type
	 * set first is replaced by image/jpeg just before the chooser, so receivers see image/jpeg.
	 */
	private void shareJpeg(String id) {
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/png");
		// check for display link
		if (preferences.getBoolean("disableLink", true)) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, "- Share Via : \n" + this.getString(R.string.share_bitly));
		}
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File file = saveJpegForWhatsapp(id);
			if (file == null) {
				Toast.makeText(GifShareActivity.this, "Error in sdcard",
						Toast.LENGTH_SHORT).show();
			} else {
                shareIntent.putExtra(Intent.EXTRA_STREAM,
					FileProvider.getUriForFile(this, getApplicationContext().getPackageName()+".provider", file));
                shareIntent.setType("image/jpeg");
                startActivity(Intent.createChooser(shareIntent, "Share with"));
			}
		} else {
			// No sdcard found
			Toast.makeText(this,
					"Please Insert a sdcard to send this Sticker",
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Looks up id as a drawable resource name and streams its raw bytes into sharingGif.gif at the
	 * external storage root, overwriting the previous share's copy each time. Try-with-resources
	 * closes both streams; an IOException shows a toast and returns null, which the caller checks.
	 */
	private File copyGifToSdcard(String id) {
		String sdcard = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File file = new File(sdcard, "sharingGif.gif");
		try (InputStream inputStream = getResources().openRawResource(
					getResources().getIdentifier(id, "drawable",
							getPackageName()));
				FileOutputStream fileOutputStream = new FileOutputStream(file)) {
			byte[] buffer = new byte[512000];
			// Copies in 512000-byte chunks until read returns -1; only length bytes of each read
			// are written, so a short last chunk is not padded.
			int length = inputStream.read(buffer);
			while (length != -1) {
				fileOutputStream.write(buffer, 0, length);
				length = inputStream.read(buffer);
			}
		} catch (IOException e) {
			Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
			return null;
		}

		return file;
	}

	/**
	 * Treats id as a numeric resource id, decodes it and re-encodes it as JPEG at quality 100 in
	 * memory before touching storage. The output is sticker<id>.jpg inside the dot-prefixed folder
	 * at the storage root, so id "42" gives sticker42.jpg. Returns null after a toast when writing
	 * fails.
	 */
	private File saveJpegForWhatsapp(String id) {
		Bitmap image;
		image = BitmapFactory.decodeResource(getResources(),
				Integer.parseInt(id));

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.JPEG, 100, bytes);

		File folder = new File(Environment.getExternalStorageDirectory()
				+ File.separator + ".Stickers for whatsapp");
		// have the object build the directory structure, if needed.
		if (folder.exists()) {
			folder.delete();
		}
		folder.mkdirs();

		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + ".Stickers for whatsapp" + File.separator
				+ "sticker" + id + ".jpg");
		try {
			// createNewFile returns false when the file already exists; the stream below then
			// truncates and rewrites it, so sharing the same id again replaces the old JPEG.
			f.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(f)) {
				fo.write(bytes.toByteArray());
			}
		} catch (IOException e) {
			Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT)
					.show();
			e.printStackTrace();
			return null;
		}
		return f;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow arrives as android.R.id.home and only finishes this activity;
        // other items go to the superclass.
        switch (item.getItemId()) {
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
		// Ads resume after the superclass resumes, while onPause pauses them before the superclass
		// call.
		adView.resume();
	}

	/** Called when the activity is paused. */
	@Override
	protected void onPause() {
		adView.pause();
		super.onPause();
	}

	/** Called before the activity is destroyed. */
	@Override
	protected void onDestroy() {
		// Destroy the AdView.
		adView.destroy();
		super.onDestroy();
	}
}
