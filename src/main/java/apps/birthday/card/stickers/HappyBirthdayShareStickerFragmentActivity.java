/*
 * Lists one sticker category as a grid and shares the tapped sticker through the system chooser.
 * onCreate takes the category, the count and the GIF flag from the launching intent. It builds
 * names category1 to categoryN for the adapter, loads a banner ad and shows a one-time tutorial
 * overlay. A tap reads the cell's StickerTag and writes the sticker to external storage: GIF bytes
 * are copied as they are, and other stickers are re-encoded as JPEG. The file then goes out as a
 * FileProvider URI in an ACTION_SEND intent, with link text added when disableLink is true or
 * absent.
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

public class HappyBirthdayShareStickerFragmentActivity extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {

	private Toolbar toolbar;
	private GridView stickerGrid;
	private StickerAdapter stickerAdapter;
	private ArrayList<String> stickerNames;
	private String category;
	private int stickerCount;
	/**
	 * True when launched with gifClicked; it chooses between the GIF and JPEG share paths.
	 */
	private boolean gifMode;
	
	private AdView adView;
	
	private SharedPreferences appPrefs;
	/**
	 * The same default preferences file as appPrefs; it holds the tutorial flag and the
	 * disableLink flag from the settings screen.
	 */
	private SharedPreferences settingsPrefs;
	private RelativeLayout tutorialLayout;
	private int pendingIndex = 0;

	/**
	 * Maps the known category keys to a toolbar title; any other key passes a null title.
	 */
	private void setCategoryTitle() {

		String categoryTitle = null;
		if (category.equals("cake")) {
			categoryTitle = "Cake Stickers";
		} else if (category.equals("chocolate")) {
			categoryTitle = "Chocolate Stickers";
		} else if (category.equals("emoji")) {
			categoryTitle = "Emoji Stickers";
		} else if (category.equals("gift")) {
			categoryTitle = "Gift Stickers";
		} else if (category.equals("teddy")) {
			categoryTitle = "Teddy Stickers";
		} else if (category.equals("birthday_")) {
			categoryTitle = "Gif Stickers";
		}
		getSupportActionBar().setTitle(categoryTitle);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sticker_activity_main);

		appPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

		Intent intent = getIntent();
		category = intent.getStringExtra("category");
		// The count arrives as a string extra; a missing or non-numeric value makes parseInt throw
		// and the screen fails to open.
		stickerCount = Integer.parseInt(intent.getStringExtra("number"));
		gifMode = intent.getBooleanExtra("gifClicked", false);

		stickerNames = new ArrayList<>();

		buildStickerNames();

		// Setup sticker grid
		stickerGrid = (GridView) findViewById(R.id.stickers_grid);
		tutorialLayout = (RelativeLayout) findViewById(R.id.tut_relative);
		setupGrid();
		adView = (AdView) findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);


		// Setup sticker grid item click listener
		stickerGrid.setOnItemClickListener(this);

		settingsPrefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
		boolean isFirstTime = settingsPrefs.getBoolean("first_time", false);
		if (!isFirstTime) {
			SharedPreferences.Editor editor = settingsPrefs.edit();
			editor.putBoolean("first_time", true);
			editor.commit();
			tutorialLayout.setVisibility(View.VISIBLE);
		}

		findViewById(R.id.crossbutton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tutorialLayout.setVisibility(View.INVISIBLE);
			}
		});

		setupToolbar();

	}

	/**
	 * Names are 1-based: category cake with count 3 gives cake1, cake2 and cake3.
	 */
	private void buildStickerNames() {
		for (int i = 1; i <= stickerCount; i++) {
			stickerNames.add(category + i);
		}
	}

	private void setupToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		setCategoryTitle();

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
	}

	private void setupGrid() {
		// Each cell is a quarter of the screen width, for example 270 px on a 1080 px screen. On
		// API 15 and above the grid gets the swing-in animation wrapper about half the time,
		// picked at random on each creation.
		stickerAdapter = new StickerAdapter(this, android.R.layout.simple_list_item_1, stickerNames, ScreenUtils.getScreenWidth(this) / 4, ScreenUtils.getScreenWidth(this) / 4, stickerCount);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 && (float) Math.random() < 0.5) {
			SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(stickerAdapter);
			swingBottomInAnimationAdapter.setAbsListView(stickerGrid);


			stickerGrid.setAdapter(swingBottomInAnimationAdapter);
		} else {
			stickerGrid.setAdapter(stickerAdapter);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// The tag set on the cell view carries the sticker id, which is passed on as a string.
		StickerTag tag = (StickerTag) view.getTag();
		//save the sticker as jpg in your sdcard
		if(!gifMode)
			shareJpeg(String.valueOf(tag.getStickerId()));
		else
			shareGif(String.valueOf(tag.getStickerId()));
	}

	private void shareGif(String id) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		shareIntent.setType("image/gif");
		// The key defaults to true, so link text is added until the settings checkbox has been
		// clicked to checked.
		if(settingsPrefs.getBoolean("disableLink", true)) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, "- Share Via : \n" + getString(R.string.share_bitly));
		}
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			File gifFile = copyGifToSdcard(id);

			if (gifFile == null) {
				Toast.makeText(HappyBirthdayShareStickerFragmentActivity.this, "Error in sdcard", Toast.LENGTH_SHORT).show();
				return;
			}


			// The authority is the package name plus .provider and must match the FileProvider
			// declared for the app, or getUriForFile throws.
			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", gifFile));


			shareIntent.setType("image/gif");

			startActivity(Intent.createChooser(shareIntent, "Share with"));
		}
		else
		{
			Toast.makeText(HappyBirthdayShareStickerFragmentActivity.this, "Please Insert a sdcard to send this Sticker" , Toast.LENGTH_SHORT ).show();

		}
	}

	private void shareJpeg(String id) {
		Intent shareIntent = new Intent();
		shareIntent.setAction(Intent.ACTION_SEND);
		// The type starts as image/png and is changed to image/jpeg before the chooser opens, so
		// receivers see the JPEG type.
		shareIntent.setType("image/png");
		if(settingsPrefs.getBoolean("disableLink", true)) {
			shareIntent.putExtra(Intent.EXTRA_TEXT, "- Share Via : \n" + getString(R.string.share_bitly));
		}
		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {

			File jpegFile = saveStickerAsJpg(id);

			if (jpegFile == null) {
				Toast.makeText(HappyBirthdayShareStickerFragmentActivity.this, "Error in sdcard", Toast.LENGTH_SHORT).show();
				return;
			}


			shareIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", jpegFile));


			shareIntent.setType("image/jpeg");

			startActivity(Intent.createChooser(shareIntent, "Share with"));
		}
		else
		{
			Toast.makeText(HappyBirthdayShareStickerFragmentActivity.this, "Please Insert a sdcard to send this Sticker" , Toast.LENGTH_SHORT ).show();

		}

	}

	/**
	 * Here id is looked up as a drawable name, and its raw bytes are streamed to sharingGif.gif at
	 * the external storage root, overwriting the previous share. If reading or writing fails, it
	 * returns null after a toast, and shareGif then shows a second toast.
	 */
	private File copyGifToSdcard(String id) {
		String root = Environment.getExternalStorageDirectory().getAbsolutePath();
		File gifFile = new File(root, "sharingGif.gif");

		// Each read fills at most 500 KB; the loop writes exactly the bytes read until the stream
		// ends.
		try (InputStream in = getResources().openRawResource(getResources().getIdentifier(id, "drawable", getPackageName()));
			FileOutputStream out = new FileOutputStream(gifFile))
		{
			byte[] buffer = new byte[500 * 1024];

			int read = in.read(buffer);
			while ( read != -1 )
			{
				out.write( buffer, 0, read );
				read = in.read( buffer );
			}


		}
		catch(IOException e)
		{
			Toast.makeText(HappyBirthdayShareStickerFragmentActivity.this, "Error in sdcard access" , Toast.LENGTH_SHORT ).show();
			e.printStackTrace();
			gifFile=null;
		}

		return gifFile;
	}

	private File saveStickerAsJpg(String id) {

		// Here id is parsed as a numeric resource id and decoded to a bitmap, which is compressed
		// to JPEG at quality 100 in memory before any file is touched.
		Bitmap icon = BitmapFactory.decodeResource(getResources(), Integer.parseInt(id));
		ByteArrayOutputStream bs = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.JPEG, 100, bs);

		// The folder name starts with a dot, which file browsers and galleries commonly hide.
		File file = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp");

		if (file.exists()) {

			file.delete();
		}
		file.mkdirs();


		// There is one file per sticker id, so sharing the same sticker again overwrites it.
		File f = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp" + File.separator + "sticker" + id + ".jpg");
		try
		{
			f.createNewFile();
			try (FileOutputStream fo = new FileOutputStream(f)) {

				fo.write(bs.toByteArray());
			}

		}
		catch(IOException e)
		{
			Toast.makeText(HappyBirthdayShareStickerFragmentActivity.this, "Error in sdcard access" , Toast.LENGTH_SHORT ).show();
			e.printStackTrace();
			// Null makes shareJpeg show its own error toast, so a failure shows two toasts.
			f=null;
		}

		return f;
	}

	@Override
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
}
