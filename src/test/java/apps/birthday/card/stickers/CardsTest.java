/*
 * Robolectric tests of the card pager, the card grid and the image pager. Each test starts a
 * screen, waits for images that load off the main thread, and compares centre pixels with the
 * drawables it expects. A share tap is followed to the chooser intent, and the image is decoded
 * back from the content URI it carries. The helpers poll the main looper with a 5 s limit instead
 * of sleeping a fixed time, so slower loading only lengthens a run.
 */
package apps.birthday.card.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import apps.birthday.card.stickers.lib.JazzyViewPager;
import apps.birthday.card.stickers.util.BirthdayCardContent;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Card pager, card grid and image pager: what they show and what their share buttons send. */
@RunWith(RobolectricTestRunner.class)
public class CardsTest {

    @Test
    public void cardPagerOpensAtPositionWithStackTransitionAndSharesCardOnScreen() throws Exception {
        Activity pagerScreen = start(HappyBirthdayCodeStickersFragmentActivity.class,
                new Intent().putExtra("position", 5));
        JazzyViewPager pager = pagerScreen.findViewById(R.id.pager);
        // 23 pages, matching the card id array, which cardColor indexes.
        assertEquals(23, pager.getAdapter().getCount());
        assertEquals(BirthdayCardContent.cardImageIds.length, pager.getAdapter().getCount());
        assertEquals(5, pager.getCurrentItem());
        View page = pageOnScreen(pager);
        assertShows(cardColor(5), page.findViewById(R.id.imageview));

        page.findViewById(R.id.share).performClick();
        // The shared image is decoded back and compared with card 5's colour, so a share of the
        // wrong page fails.
        assertColor(cardColor(5), sharedImage(pagerScreen));

        // Stack: halfway through a swipe, the next page stays in place under the current one.
        pager.beginFakeDrag();
        // Drags left by half a width. With width 1080, page 5 at left 5400 and page 6 at left
        // 6480, scrollX becomes 5940. Page 6 then has position 0.5 and translation -540, and 6480
        // - 540 = 5940.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        View next = pager.findViewFromObject(6);
        assertEquals(pager.getScrollX(), next.getLeft() + next.getTranslationX(), 0.5f);
        // The current page has position -0.5, outside the range that gets moved, so its
        // translation stays 0.
        assertEquals(0f, page.getTranslationX(), 0f);
        pager.endFakeDrag();
    }

    @Test
    public void cardPagerWithoutPositionOpensFirstCardAndDropsPagesOutOfReach() throws Exception {
        Activity pagerScreen = start(HappyBirthdayCodeStickersFragmentActivity.class, new Intent());
        JazzyViewPager pager = pagerScreen.findViewById(R.id.pager);
        assertEquals(0, pager.getCurrentItem());
        assertShows(cardColor(0), pageOnScreen(pager).findViewById(R.id.imageview));

        // Jumps straight to page 20 without animation. With the default off-screen limit of one
        // page on each side, at most three pages should remain.
        pager.setCurrentItem(20, false);
        idle();
        assertTrue("pages kept: " + pager.getChildCount(), pager.getChildCount() <= 3);
        View page = pageOnScreen(pager);
        assertShows(cardColor(20), page.findViewById(R.id.imageview));
        page.findViewById(R.id.share).performClick();
        assertColor(cardColor(20), sharedImage(pagerScreen));
    }

    @Test
    public void cardGridStartedAloneShowsCardsSizedToBorderBoxAndOpensPagerAtTappedCard() throws Exception {
        // Started from outside the app, first in its process: no screen has set up the image loader.
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
        assertTrue(RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                new ComponentName(RuntimeEnvironment.getApplication(), HappyBirthdayCodesStickersGrid.class), 0).exported);
        Activity gridScreen = start(HappyBirthdayCodesStickersGrid.class, new Intent());
        GridView grid = gridScreen.findViewById(R.id.stickers_grid1);
        assertEquals(23, grid.getAdapter().getCount());
        // With a null convertView, a fresh cell is built, so nothing left over from earlier cells
        // affects its size.
        View cell = grid.getAdapter().getView(7, null, grid);
        ImageView image = cell.findViewById(R.id.grid_imageView);
        Bitmap border = ((BitmapDrawable) gridScreen.getResources()
                .getDrawable(R.drawable.border_box2)).getBitmap();
        assertEquals(border.getWidth(), image.getLayoutParams().width);
        assertEquals(border.getHeight(), image.getLayoutParams().height);
        assertShows(cardColor(7), image);

        // The item click must start the pager with position 7. Building the pager from that same
        // intent then checks the round trip.
        grid.performItemClick(cell, 7, grid.getAdapter().getItemId(7));
        Intent opened = shadowOf(gridScreen).getNextStartedActivity();
        assertEquals(HappyBirthdayCodeStickersFragmentActivity.class.getName(),
                opened.getComponent().getClassName());
        assertEquals(7, opened.getIntExtra("position", -1));
        Activity pagerScreen = Robolectric.buildActivity(
                HappyBirthdayCodeStickersFragmentActivity.class, opened).setup().get();
        JazzyViewPager pager = pagerScreen.findViewById(R.id.pager);
        assertEquals(7, pager.getCurrentItem());
        assertShows(cardColor(7), pageOnScreen(pager).findViewById(R.id.imageview));
    }

    @Test
    public void imagePagerPagesItemDrawablesAndSharesPageOnScreen() throws Exception {
        AppCompatActivity pagerScreen = (AppCompatActivity) start(RomanticMsgMessageFragmentActivity.class,
                new Intent().putExtra("item", "teddy").putExtra("nostickers", 4).putExtra("position", 2));
        JazzyViewPager pager = pagerScreen.findViewById(R.id.pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Teddy Stickers", pagerScreen.getSupportActionBar().getTitle());
        View page = pageOnScreen(pager);
        assertShows(resourceColor(R.drawable.teddy3), page.findViewById(R.id.imageview));

        page.findViewById(R.id.share).performClick();
        assertColor(resourceColor(R.drawable.teddy3), sharedImage(pagerScreen));
    }

    @Test
    public void pagersTellOfAFailedMediaStoreInsertInsteadOfSharing() throws Exception {
        // The media store takes no image, as when storage access is refused.
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        Activity cards = start(HappyBirthdayCodeStickersFragmentActivity.class, new Intent());
        Activity images = start(RomanticMsgMessageFragmentActivity.class,
                new Intent().putExtra("item", "teddy").putExtra("nostickers", 4));
        for (Activity pagerScreen : new Activity[]{cards, images}) {
            // Cleared for each screen, so the first screen's toast cannot satisfy the second one's
            // wait.
            ShadowToast.reset();
            pageOnScreen((JazzyViewPager) pagerScreen.findViewById(R.id.pager)).findViewById(R.id.share).performClick();
            // Polled rather than read at once, because the toast comes after the share work has
            // run.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("Error in sdcard", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(pagerScreen).getNextStartedActivity());
        }
    }

    private static Activity start(Class<? extends Activity> screen, Intent intent) {
        // Sets the component so the intent names the screen being built. idle then runs whatever
        // setup posted to the main thread.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task queued on the main looper, including ones posted by background work that
        // has already finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main loop until the condition holds, for at most 5 s. */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds returns at once. After that,
        // each pass fails past the 5 s limit, otherwise idles, then sleeps 10 ms.
        for (long end = System.currentTimeMillis() + 5000; !condition.getAsBoolean(); Thread.sleep(10)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
        }
    }

    private static View pageOnScreen(JazzyViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A page is on screen when its left edge equals the scroll offset. During a scroll no
            // page matches, and this throws.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page on screen");
    }

    /** Waits until the view shows the picture of that colour (loaders decode off the main thread). */
    private static void assertShows(int color, ImageView image) throws InterruptedException {
        waitFor(() -> {
            Drawable d = image.getDrawable();
            // Only a BitmapDrawable counts, so a placeholder of another type keeps the wait going
            // until the real picture arrives.
            return d instanceof BitmapDrawable && near(color, centre(((BitmapDrawable) d).getBitmap()));
        });
    }

    /** Waits for the share chooser and returns the image its inner intent sends. */
    private static Bitmap sharedImage(Activity activity) throws Exception {
        // A one-slot array, because the lambda may only capture effectively final locals but must
        // hand the intent back.
        Intent[] chooser = new Intent[1];
        waitFor(() -> (chooser[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        assertEquals("Choose", chooser[0].getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The text must contain the share_bitly string. The stream must be a content URI that the
        // resolver can open and decode.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)
                .contains(activity.getString(R.string.share_bitly)));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        Bitmap image = BitmapFactory.decodeStream(activity.getContentResolver().openInputStream(stream));
        assertNotNull(image);
        return image;
    }

    private static int cardColor(int position) {
        return resourceColor(BirthdayCardContent.cardImageIds[position]);
    }

    private static int resourceColor(int drawable) {
        return centre(BitmapFactory.decodeResource(
                RuntimeEnvironment.getApplication().getResources(), drawable));
    }

    private static int centre(Bitmap bitmap) {
        // For example, a 400×300 bitmap is read at (200, 150).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    private static void assertColor(int expected, Bitmap actual) {
        assertTrue(Integer.toHexString(centre(actual)), near(expected, centre(actual)));
    }

    /** Equal up to JPEG loss; the cards differ by far more in at least one channel. */
    private static boolean near(int a, int b) {
        // Compares each colour channel within 8 and ignores alpha. 0xFF8040 and 0xFA8848 differ by
        // 5, 8 and 8, so they match.
        return Math.abs(Color.red(a) - Color.red(b)) <= 8 && Math.abs(Color.green(a) - Color.green(b)) <= 8
                && Math.abs(Color.blue(a) - Color.blue(b)) <= 8;
    }
}
