/*
 * Shows a grid of stickers whose names are built from the "category" prefix and "number" count in
 * the launching intent, and shares a tapped sticker through a chooser. A tap saves the sticker to
 * external storage and shares it through a FileProvider URI. The saved file is a JPEG re-encoded
 * from the bitmap, or a raw GIF copy when "gifClicked" was set. Shared preferences control a
 * first-run tutorial overlay and whether link text goes with the share, and the AdView follows the
 * activity lifecycle.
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

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import apps.birthday.card.stickers.adapter.StickerAdapter;
import apps.birthday.card.stickers.util.ScreenUtils;
import apps.birthday.card.stickers.view.StickerTag;

public class HappyBirthdayTextShareStickerFragmentActivity extends android.support.v7.app.AppCompatActivity
        implements AdapterView.OnItemClickListener {

    /**
     * Prefix for every sticker name, and the key that selects the toolbar title.
     */
    private String category;
    private int stickerCount;
    private GridView stickerGrid;
    /**
     * When true, every tap goes to shareGif instead of shareImage.
     */
    private boolean gifClicked;
    private int counter = 0;
    private RelativeLayout tutorialLayout;
    private SharedPreferences stickerPrefs;
    private StickerAdapter gridAdapter;
    private ArrayList<String> stickerNames;
    private AdView adView;
    private Toolbar toolbar;
    private SharedPreferences settingsPrefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stickers_quotes_activity);
        settingsPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // get the category from activity
        Intent intent = this.getIntent();
        category = intent.getStringExtra("category");
        // The "number" extra arrives as a string; a missing or non-numeric value makes parseInt
        // throw.
        stickerCount = Integer.parseInt(intent.getStringExtra("number"));
        gifClicked = intent.getBooleanExtra("gifClicked", false);
        // generate sticker names
        stickerNames = new ArrayList<String>();
        // Must run after category and stickerCount are read and before setupGrid passes the list
        // to the adapter.
        populateStickerNames();
        // intialize the grid and the tutorial layout
        stickerGrid = (GridView) findViewById(R.id.stickers_grid);
        tutorialLayout = (RelativeLayout) findViewById(R.id.tut_relative);
        setupGrid();
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        stickerGrid.setOnItemClickListener(this);
        // making the tutorials dynamic
        stickerPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        // The tutorial shows only on the first open. The flag is written at once, so it stays
        // hidden afterwards even if it was never dismissed.
        if (!stickerPrefs.getBoolean("first_time", false)) {
            // putting the current value into prefs
            SharedPreferences.Editor edit = stickerPrefs.edit();
            edit.putBoolean("first_time", true);
            edit.commit();
            // make tutorials visible
            tutorialLayout.setVisibility(View.VISIBLE);
        }
        // method to close tutorials
        findViewById(R.id.crossbutton).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                tutorialLayout.setVisibility(View.INVISIBLE);
            }
        });

        setupToolbar();
    }


    private void setupTitle() {
        // this method sets the title of the toolbar , according to the category
        String title = null;
        // Only these two categories get a title; any other category leaves it null.
        if (category.equals("quotes_")) {
            title = "Quotes Stickers";
        } else if (category.equals("premium")) {
            title = "Premium Stickers";
        }

        getSupportActionBar().setTitle(title);
    }


    private void populateStickerNames() {
        for (int i = 1; i <= stickerCount; i++) {
            // Names run from 1 to stickerCount. For example, "birthday_" with 24 gives birthday_1
            // to birthday_24, and a count of 0 gives an empty grid.
            stickerNames.add(category + i);
        }
    }

    // method agregated to create the tool bar
    private void setupToolbar() {
        // get the toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setupTitle();
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    // Adds the Grid to get the stickers
    private void setupGrid() {
        // generate the adapter
        gridAdapter = new StickerAdapter(this, android.R.layout.simple_list_item_1, stickerNames, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenWidth(this) / 2, stickerCount);
        SwingBottomInAnimationAdapter adapter;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) { // API 15+
            // On API 15 and above, about half of openings wrap the adapter in a swing-in
            // animation, chosen at random each time.
            if ((float) Math.random() < 0.5) {
                adapter = new SwingBottomInAnimationAdapter(gridAdapter);
                adapter.setAbsListView(stickerGrid);
                stickerGrid.setAdapter(adapter);
            }
            else {
                stickerGrid.setAdapter(gridAdapter);
            }
        } else {
            stickerGrid.setAdapter(gridAdapter);
        }

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Each cell's tag holds its sticker id, which is turned into the string passed to the
        // share methods.
        StickerTag tag = (StickerTag) view.getTag();
        if (!gifClicked) {
            shareImage(String.valueOf(tag.getStickerId()));
        } else {
            shareGif(String.valueOf(tag.getStickerId()));
        }

    }

    private void shareGif(String val) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/gif");
        // add text message
        if (stickerPrefs.getBoolean("disableLink", true)) {
            share.putExtra(Intent.EXTRA_TEXT, "- Share Via : \n" + getString(R.string.share_bitly));

        }
        // to test if device has an sdcard or not
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = saveGifToSdcard(val);
            if (f == null) {
                Toast.makeText(this, "Error in sdcard", Toast.LENGTH_SHORT).show();
            } else {

                // Exposes the file through a FileProvider whose authority is the package name plus
                // ".provider", which must match the provider declared for this app.
                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", f));
                share.setType("image/gif");
                startActivity(Intent.createChooser(share, "Share with"));

            }
        } else {
            Toast.makeText(this, "Please Insert a sdcard to send this Sticker", Toast.LENGTH_SHORT).show();
        }

    }


    private void shareImage(String val) {

        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        // add text message
        if (stickerPrefs.getBoolean("disableLink", true)) {
            share.putExtra(Intent.EXTRA_TEXT, "- Share Via : \n" + getString(R.string.share_bitly));

        }
        // to test if device has an sdcard or not
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File f = saveBitmapToSdcard(val);
            if (f == null) {
                Toast.makeText(this, "Error in sdcard", Toast.LENGTH_SHORT).show();
            } else {

                share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", f));
                // The type switches to JPEG here to match the format saveBitmapToSdcard writes.
                share.setType("image/jpeg");
                startActivity(Intent.createChooser(share, "Share with"));

            }

        } else {
            Toast.makeText(this, "Please Insert a sdcard to send this Sticker", Toast.LENGTH_SHORT).show();
        }
    }


    // method to save the particular gif to sdcard of the device
    private File saveGifToSdcard(String val) {
        String extStorageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Every GIF share overwrites this same file in the storage root.
        File file = new File(extStorageDirectory, "sharingGif.gif");
        // Here val is looked up as a drawable name, and its raw bytes are copied so the GIF frames
        // are kept as they are.
        try (InputStream inputStream = this.getResources().openRawResource(this.getResources().getIdentifier(val, "drawable", this.getPackageName()));
             FileOutputStream fos = new FileOutputStream(file)) {
            byte[] gifData = new byte[500 * 1024]; // 500KB
            // Copies until read returns -1; the buffer size limits each chunk, not the file.
            int length = inputStream.read(gifData);
            while (length != -1) {
                fos.write(gifData, 0, length);
                length = inputStream.read(gifData);
            }
        } catch (IOException e) {
            Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // A null return makes shareGif show its error toast instead of sharing.
            file = null;
        }
        return file;
    }

    // method to save the particular bitmap to sdcard of the device
    private File saveBitmapToSdcard(String val) {
        // Here val is parsed as a resource id rather than looked up by name.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), Integer.parseInt(val));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Re-encoded as JPEG at quality 100, which keeps no transparency.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File imageRootPath = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp");
        if (imageRootPath.exists()) {
            imageRootPath.delete();
        }
        // Makes sure the dot-named folder exists before the file is written into it.
        imageRootPath.mkdirs();
        // The file name includes the id, so different stickers get different files; for example,
        // val "42" gives sticker42.jpg.
        File f = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp" + File.separator + "sticker" + val + ".jpg");
        try {
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(bytes.toByteArray());
            }
        } catch (IOException e) {
            Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
            // A null return makes shareImage show its error toast.
            f = null;
        }

        return f;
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

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    // method to handle the pause state of Ad view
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
