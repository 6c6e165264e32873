/*
 * Drives the sticker, GIF and text share screens under Robolectric and checks what a tapped cell
 * shares. Each test builds a screen from an intent with category, number and gifClicked extras. It
 * reads cells from the grid adapter, taps one through performItemClick and drains the main looper
 * so the share runs. The shared helper then checks the chooser, its inner ACTION_SEND intent and
 * the file written on external storage. mountStorage must run before every test, because the
 * storage state and FileProvider's cached roots would otherwise still point at an earlier test's
 * folder.
 */
package apps.birthday.card.stickers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;

import apps.birthday.card.stickers.view.StickerTag;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/** The sticker, GIF and text share grids: cells, tutorial overlay and sharing a tapped sticker. */
@RunWith(RobolectricTestRunner.class)
public class ShareGridsTest {

    @Before
    public void mountStorage() throws Exception {
        // Robolectric's default external storage state is "removed".
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Each test gets a new external storage folder, but FileProvider keeps the roots it read
        // first in a static cache: empty it so that the provider reads this test's folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The cache field is private, so without setAccessible the get below throws
        // IllegalAccessException.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Builds the screen and runs it through create, start and resume. Category and number are
     * added together, and only when category is non-null, so StickersQuotes gets no extras at all
     * and must pick its own set. gifClicked is added only when true, so sticker screens see it
     * absent rather than false.
     */
    private static <T extends Activity> T open(Class<T> cls, String category, String number, boolean gif) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        if (category != null) {
            intent.putExtra("category", category).putExtra("number", number);
        }
        if (gif) {
            intent.putExtra("gifClicked", true);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static GridView grid(Activity a) {
        return (GridView) a.findViewById(R.id.stickers_grid);
    }

    /**
     * Passing no recycled view makes the adapter build a new cell that is not the one attached to
     * the grid; its tag still carries the sticker id the adapter set.
     */
    private static View cell(GridView grid, int pos) {
        return grid.getAdapter().getView(pos, null, grid);
    }

    private static int stickerId(View cell) {
        return ((StickerTag) cell.getTag()).getStickerId();
    }

    /** Taps the cell at pos through the grid and returns its resource id. */
    private static int tap(GridView grid, int pos) {
        View cell = cell(grid, pos);
        grid.performItemClick(cell, pos, grid.getAdapter().getItemId(pos));
        // Runs whatever the click posted to the main looper, so the caller can then inspect
        // started activities and toasts.
        shadowOf(Looper.getMainLooper()).idle();
        return stickerId(cell);
    }

    /** Checks the started chooser and returns its inner ACTION_SEND intent; the stream names file. */
    private static Intent shared(Activity a, File file) {
        // getNextStartedActivity removes the intent it returns, so each share can be checked only
        // once. If nothing was started it returns null and the next line fails with a
        // NullPointerException.
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with", String.valueOf(chooser.getCharSequenceExtra(Intent.EXTRA_TITLE)));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The declared type matches the file: GIFs are copied as they are, stickers written as JPEG.
        assertEquals(file.getName().endsWith(".gif") ? "image/gif" : "image/jpeg", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        // The stream must be a FileProvider URI under the app's provider authority whose last
        // segment is the file name, e.g. sticker42.jpg for jpg(42).
        assertEquals("apps.birthday.card.stickers.provider", uri.getAuthority());
        assertEquals(file.getName(), uri.getLastPathSegment());
        // A non-empty file shows that the screen wrote the image before sharing, not just built a
        // URI for it.
        assertTrue(file + " written", file.length() > 0);
        return send;
    }

    private static File jpg(int id) {
        // One JPEG per resource id in a dot-prefixed folder under external storage, so sharing the
        // same sticker twice targets the same path.
        return new File(Environment.getExternalStorageDirectory(), ".Stickers for whatsapp/sticker" + id + ".jpg");
    }

    /**
     * Every GIF share uses this one fixed name, so each share overwrites the last; tests compare
     * its bytes right after the tap.
     */
    private static File sharingGif() {
        return new File(Environment.getExternalStorageDirectory(), "sharingGif.gif");
    }

    private static byte[] raw(Activity a, int id) throws Exception {
        try (InputStream in = a.getResources().openRawResource(id)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            // Copies in 8 KB chunks until read returns -1; try-with-resources closes the stream
            // even if reading throws.
            for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
            return out.toByteArray();
        }
    }

    private static void assertLinkShared(Activity a, Intent send) {
        // String.valueOf turns a missing EXTRA_TEXT into "null", so a missing link fails the
        // contains check instead of throwing.
        assertTrue(String.valueOf(send.getStringExtra(Intent.EXTRA_TEXT)).contains(a.getString(R.string.share_bitly)));
    }

    @Test
    public void stickerGridShowsCategoryAndSharesTappedStickerWithLink() {
        AppCompatActivity a = open(HappyBirthdayShareStickerFragmentActivity.class, "cake", "4", false);
        assertEquals("Cake Stickers", String.valueOf(a.getSupportActionBar().getTitle()));
        GridView grid = grid(a);
        int[] cakes = {R.drawable.cake1, R.drawable.cake2, R.drawable.cake3, R.drawable.cake4};
        assertEquals(4, grid.getAdapter().getCount());
        // Sticker cells are a quarter of the screen width by integer division, e.g. 1080 px gives
        // 270 px per cell; the text screen uses half.
        int quarter = a.getResources().getDisplayMetrics().widthPixels / 4;
        for (int i = 0; i < 4; i++) {
            View cell = cell(grid, i);
            assertEquals(cakes[i], stickerId(cell));
            assertEquals(quarter, cell.getLayoutParams().width);
        }

        // Position 2 is the third cell, so the tap must share cake3 as sticker<id>.jpg.
        int id = tap(grid, 2);
        assertEquals(R.drawable.cake3, id);
        assertLinkShared(a, shared(a, jpg(id)));
    }

    @Test
    public void tutorialShowsOnFirstOpenOnlyAndCrossHidesIt() {
        Activity first = open(HappyBirthdayShareStickerFragmentActivity.class, "cake", "4", false);
        View tutorial = first.findViewById(R.id.tut_relative);
        assertEquals(View.VISIBLE, tutorial.getVisibility());
        first.findViewById(R.id.crossbutton).performClick();
        assertFalse(tutorial.isShown());

        // A second instance of the same screen starts with the tutorial hidden, so the dismissal
        // outlives the first activity. isShown also fails if any ancestor is hidden.
        Activity second = open(HappyBirthdayShareStickerFragmentActivity.class, "cake", "4", false);
        assertFalse(second.findViewById(R.id.tut_relative).isShown());
    }

    @Test
    public void linkLeftOutWhenDisabledAndNothingSharedWithoutStorage() {
        // With disableLink stored as false the share carries no EXTRA_TEXT at all; when the key is
        // unset, as in the other tests, the link is added.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("disableLink", false).commit();
        Activity a = open(HappyBirthdayShareStickerFragmentActivity.class, "cake", "4", false);
        int id = tap(grid(a), 0);
        assertNull(shared(a, jpg(id)).getStringExtra(Intent.EXTRA_TEXT));

        // Unmounting after the screen is already open shows that storage is checked at tap time: a
        // toast appears and no chooser is started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        tap(grid(a), 1);
        assertEquals("Please Insert a sdcard to send this Sticker", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void gifSetCopiesTappedGifAndSharesIt() throws Exception {
        Activity a = open(HappyBirthdayShareStickerFragmentActivity.class, "birthday_", "24", true);
        GridView grid = grid(a);
        assertEquals(24, grid.getAdapter().getCount());
        for (int i = 0; i < 24; i++) {
            // With gifClicked, the cells are the drawables named birthday_1 to birthday_24
            // resolved by name, so cell i holds birthday_(i+1).
            assertEquals(a.getResources().getIdentifier("birthday_" + (i + 1), "drawable", a.getPackageName()),
                    stickerId(cell(grid, i)));
        }

        assertEquals(R.drawable.birthday_5, tap(grid, 4));
        assertLinkShared(a, shared(a, sharingGif()));
        // The shared GIF is a byte-for-byte copy of the raw resource, not a re-encoded image.
        assertArrayEquals(raw(a, R.drawable.birthday_5), Files.readAllBytes(sharingGif().toPath()));
    }

    @Test
    public void textShareGridHasHalfWidthCellsAndSharesTappedSticker() {
        Activity a = open(HappyBirthdayTextShareStickerFragmentActivity.class, "quotes_", "4", false);
        GridView grid = grid(a);
        assertEquals(4, grid.getAdapter().getCount());
        assertEquals(a.getResources().getDisplayMetrics().widthPixels / 2, cell(grid, 0).getLayoutParams().width);

        int id = tap(grid, 1);
        assertEquals(R.drawable.quotes_2, id);
        assertLinkShared(a, shared(a, jpg(id)));
    }

    @Test
    public void gifShareActivitySharesTappedGifOrSticker() throws Exception {
        // This screen handles both modes: with gifClicked it copies to sharingGif.gif, and without
        // it writes a JPEG like the sticker screen.
        Activity gifs = open(GifShareActivity.class, "birthday_", "24", true);
        assertEquals(R.drawable.birthday_3, tap(grid(gifs), 2));
        shared(gifs, sharingGif());
        assertArrayEquals(raw(gifs, R.drawable.birthday_3), Files.readAllBytes(sharingGif().toPath()));

        Activity stickers = open(GifShareActivity.class, "teddy", "4", false);
        int id = tap(grid(stickers), 3);
        assertEquals(R.drawable.teddy4, id);
        shared(stickers, jpg(id));
    }

    @Test
    public void stickersQuotesSharesTappedStickerOfItsFixedCategory() {
        Activity a = open(StickersQuotes.class, null, null, false);
        GridView grid = grid(a);
        // Opened without extras, the screen takes its count from entry 6 of no_of_stickers and its
        // first cell is quotes_birthday_1.
        assertEquals(a.getResources().getIntArray(R.array.no_of_stickers)[6], grid.getAdapter().getCount());

        int id = tap(grid, 0);
        assertEquals(R.drawable.quotes_birthday_1, id);
        shared(a, jpg(id));
    }
}
