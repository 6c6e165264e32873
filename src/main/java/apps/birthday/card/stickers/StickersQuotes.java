/*
 * Activity that shows one fixed sticker category in a grid and shares a tapped sticker as an
 * image. onCreate reads the category name and count at index 6 of two resource arrays, builds the
 * names and hands them to an adapter. A tap reads the id from the row's StickerTag, writes the
 * image as a JPEG under external storage and offers it through a share chooser with a FileProvider
 * URI. It also loads a banner ad, forwards lifecycle calls to it, and shows a tutorial overlay on
 * first launch.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import apps.birthday.card.stickers.adapter.SimpleStickerAdapter;
import apps.birthday.card.stickers.util.ScreenUtils;
import apps.birthday.card.stickers.view.StickerTag;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.nhaarman.listviewanimations.appearance.simple.SwingBottomInAnimationAdapter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class StickersQuotes extends android.support.v7.app.AppCompatActivity implements AdapterView.OnItemClickListener {


    /**
     * Name prefix of the shown stickers; updateTitle also uses it to choose the toolbar title.
     */
    private String category;
    /**
     * Built as category plus a 1-based number, e.g. with category c and a count of 3: c1, c2, c3.
     */
    private ArrayList<String> stickerNames;
    private int stickerCount;
    private GridView gridView;
    private SimpleStickerAdapter adapter;
    private AdView adView;
    /**
     * Default preferences, read for the first_time and disableLink keys.
     */
    private SharedPreferences prefs;
    private int index = 0;
    private String[] categories;
    private int[] stickerCounts;
    private RelativeLayout tutorialLayout;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.stickers_quotes_activity);
        categories = getResources().getStringArray(R.array.Stickers_categories);
        // Index 6 is fixed, so both arrays need at least seven entries and must share one order
        // for the count to match the category.
        category = categories[6];

        stickerCounts = getResources().getIntArray(R.array.no_of_stickers);
        stickerCount = stickerCounts[6];
        stickerNames=new ArrayList<>();

        // Names must be filled before setupGrid, because the adapter is built on this list.
        loadStickerNames();
        gridView = (GridView) findViewById(R.id.stickers_grid);
        tutorialLayout = (RelativeLayout) findViewById(R.id.tut_relative);
        setupGrid();
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        gridView.setOnItemClickListener(this);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The flag defaults to false, so the tutorial shows only on the first launch; commit
        // writes it synchronously.
        if (!prefs.getBoolean("first_time", false)) {
            SharedPreferences.Editor edit = prefs.edit();
            edit.putBoolean("first_time", true);
            edit.commit();
            tutorialLayout.setVisibility(View.VISIBLE);
        }
        findViewById(R.id.crossbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tutorialLayout.setVisibility(View.INVISIBLE);
            }
        });
        // Runs last, since updateTitle needs the category set above and the toolbar installed as
        // the action bar.
        setupToolbar();
    }

    /**
     * Maps the category to a title by exact string match; an unmatched name leaves the title
     * empty, and three different names all give Text Stickers.
     */
    private void updateTitle() {
        String str = "";
        if(this.category.equals("cack")) {
            str = "Cack Stickers";
        }else {
            if(this.category.equals("chocolate")) {
                str = "Chocolate Stickers";
            }else {
                if(this.category.equals("gift")) {
                    str = "Gift Stickers";
                }else {
                    if(this.category.equals("teddy")) {
                        str = "Teddy Stickers";
                    }else {
                        if(this.category.equals("text")) {
                            str = "Text Stickers";
                        }else {
                            if(this.category.equals("quotes_birthday_")) {
                                str = "Quotes Stickers";
                            }else {
                                if(this.category.equals("text_stickers_")) {
                                    str = "Text Stickers";
                                }else {
                                    if(this.category.equals("birthday_")) {
                                        str = "Birthday Gif";
                                    }else {
                                        if(this.category.equals("quotes_")) {
                                            str = "Text Stickers";
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        this.getSupportActionBar().setTitle(str);
    }

    /**
     * Appends rather than replaces, so a second call would duplicate names; a count of zero or
     * less adds nothing.
     */
    private void loadStickerNames() {
        for(int i = 1; i <= stickerCount; ++i) {
            stickerNames.add(category + i);
        }
    }

    private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.setSupportActionBar(toolbar);
        this.updateTitle();
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.getSupportActionBar().setHomeButtonEnabled(true);
        this.getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    private void setupGrid(){
        // Width and height are both half the screen width, giving square cells; stickerCount is
        // passed as the adapter's columns argument.
        adapter = new SimpleStickerAdapter(this, android.R.layout.simple_list_item_1, stickerNames, ScreenUtils.getScreenWidth(this) / 2, ScreenUtils.getScreenWidth(this) / 2, stickerCount);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            // On API 15 and above, about half the launches wrap the adapter in a swing-in
            // animation, which needs the grid set through setAbsListView before it is attached.
            if ((float) Math.random() < 0.5) {
                SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(adapter);
                swingBottomInAnimationAdapter.setAbsListView(gridView);
                gridView.setAdapter(swingBottomInAnimationAdapter);

            }else {
                gridView.setAdapter(adapter);
            }
        } else {
            gridView.setAdapter(adapter);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        // The adapter sets a StickerTag on every row it creates, so this cast holds for rows from
        // this grid.
        StickerTag tag = (StickerTag) v.getTag();
        String stickerResId = String.valueOf(tag.getStickerId());

        shareSticker(stickerResId);
    }


    /**
     * Adds an optional link text, then attaches the saved file only when external storage is
     * mounted; otherwise, or if saving fails, it shows a toast and opens no chooser.
     */
    private void shareSticker(String stickerResId) {
       Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/png");

        // The preference defaults to true, so the link text is added unless disableLink was stored
        // as false.
        if (this.prefs.getBoolean("disableLink", true)) {
            intent.putExtra(Intent.EXTRA_TEXT, "- Share Via : \n" + this.getString(R.string.share_bitly));
        }

        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File file = saveStickerFile(stickerResId);
            if (file == null) {
                Toast.makeText(this, "Error in sdcard", Toast.LENGTH_SHORT).show();

            } else {
                // The authority is the package name plus .provider and must match the FileProvider
                // declared for the app, or getUriForFile throws; the type then changes to
                // image/jpeg to match the written file.
                intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", file));
                intent.setType("image/jpeg");
                startActivity(Intent.createChooser(intent, "Share with"));
            }

        } else {
          Toast.makeText(this, "Please Insert a sdcard to send this Sticker", Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Decodes the resource whose id is the parsed string, compresses it to JPEG at quality 100 in
     * memory, and writes the bytes to sticker plus id plus .jpg in a dot-named folder at the
     * external storage root; returns null after an IOException.
     */
    private File saveStickerFile(String stickerResId) {
        File sticker = null;
        Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), Integer.parseInt(stickerResId));
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);

        // delete the directory if it already exists, then create it
        File directory = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp");
        if (directory.exists()) {
            directory.delete();
        }
        directory.mkdirs();

        // write the byte[] to file
        sticker = new File(Environment.getExternalStorageDirectory() + File.separator + ".Stickers for whatsapp" + File.separator + "sticker" + stickerResId + ".jpg");

        try {
            // createNewFile returns false if the file already exists; that is ignored, and the
            // stream below overwrites the old content.
            sticker.createNewFile();
            try (FileOutputStream fileOutputStream = new FileOutputStream(sticker)) {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            }
        } catch (IOException e) {
            // Returning null makes shareSticker show a second toast after this one.
            sticker = null;
            Toast.makeText(this, "Error in sdcard access", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
        return sticker;

    }

    @Override
    protected void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    protected void onPause() {
        // The ad is paused and destroyed before the superclass calls, and resumed after.
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adView.destroy();
        super.onDestroy();
    }
}
