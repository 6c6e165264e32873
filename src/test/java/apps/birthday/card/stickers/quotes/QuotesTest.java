/*
 * Walks the quotes flow: home's Quotes button opens a category list, a category row opens that
 * category's message list, and a message row opens a pager at that message. The pager's share
 * button sends plain text through a Choose chooser. Each hop takes the intent the previous screen
 * started and builds the next screen from it with launch, so the categoryMessage, type and message
 * extras carry all the state. Further tests cover interstitials on odd category taps, with a count
 * kept in appRunCounter1 across screens. They also cover the rate dialog on the first back press
 * and the screen's own interstitial on the first Up.
 */
package apps.birthday.card.stickers.quotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import apps.birthday.card.stickers.HappyBirthdayHomeScreen;
import apps.birthday.card.stickers.InterstitialAdManager;
import apps.birthday.card.stickers.R;
import apps.birthday.card.stickers.lib.JazzyViewPager;
import apps.birthday.card.stickers.util.BirthdayCardContent;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class QuotesTest {

    /**
     * TITLES, LIST_TITLES and MESSAGES share one order, so index c names the same category in all
     * three and equals the type extra the pager gets. TITLES holds the category rows' text
     * exactly, trailing space included.
     */
    private static final String[] TITLES = {"Birthday", "For Boyfriend", "For Brother", "For Dad",
            "For Friends", "Funny", "For Girlfriend ", "For Husband", "Inspirational", "For Mother",
            "For Sister", "For Wife"};
    /**
     * The message list's action-bar titles, which drop the "For " prefix.
     */
    private static final String[] LIST_TITLES = {"Birthday", "Boyfriend", "Brother", "Dad",
            "Friends", "Funny", "Girlfriend", "Husband", "Inspirational", "Mother", "Sister", "Wife"};
    private static final String[][] MESSAGES = {BirthdayCardContent.birthdayMessages,
            BirthdayCardContent.boyfriendMessages, BirthdayCardContent.brotherMessages,
            BirthdayCardContent.dadMessages, BirthdayCardContent.friendMessages,
            BirthdayCardContent.funnyMessages, BirthdayCardContent.girlfriendMessages,
            BirthdayCardContent.husbandMessages, BirthdayCardContent.inspirationalQuotes,
            BirthdayCardContent.motherMessages, BirthdayCardContent.sisterMessages,
            BirthdayCardContent.wifeMessages};

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // The started intent must target the expected class before the next screen is built from
        // it, so a wrong hop fails here.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static LovePoemsCategoryListActivity categories() {
        return Robolectric.buildActivity(LovePoemsCategoryListActivity.class).setup().get();
    }

    private static View row(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps a row the way the user does and returns the intent the screen started. */
    private static Intent tap(Activity activity, int listId, int position) {
        ListView list = activity.findViewById(listId);
        list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
        idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent chosen(Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Choose", chooser.getStringExtra(Intent.EXTRA_TITLE));
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    /**
     * Looks only at the pager's children that are TextViews, i.e. pages currently created, so a
     * message whose page was dropped is not found.
     */
    private static boolean showsPage(JazzyViewPager pager, String message) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page instanceof TextView && ((TextView) page).getText().toString().equals(message)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void homeToCategoriesToMessagesToPagerAndShare() {
        HappyBirthdayHomeScreen home = Robolectric.buildActivity(HappyBirthdayHomeScreen.class).setup().get();
        // The home buttons are the children of the first view under the content root; every button
        // whose text is Quotes is clicked.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            View v = buttons.getChildAt(i);
            if (v instanceof Button && ((Button) v).getText().toString().equals("Quotes")) {
                v.performClick();
            }
        }
        idle();
        Activity categories = launch(LovePoemsCategoryListActivity.class,
                shadowOf(home).getNextStartedActivity());

        ListView list = categories.findViewById(R.id.listView2);
        assertEquals(12, list.getAdapter().getCount());
        for (int i = 0; i < 12; i++) {
            View row = row(list, i);
            assertEquals(TITLES[i], text(row, R.id.textView1));
            assertFalse(text(row, R.id.textView2).trim().isEmpty());
        }
        // Row 2 is the Brother category, and its subtitle is compared after trimming surrounding
        // whitespace.
        assertEquals("Brothers are what best friends can never be.", text(row(list, 2), R.id.textView2).trim());

        Intent toList = tap(categories, R.id.listView2, 2);
        assertEquals("For Brother", toList.getStringExtra("categoryMessage"));
        LovePoemsMessageListActivity messages = launch(LovePoemsMessageListActivity.class, toList);
        assertEquals("Brother", messages.getSupportActionBar().getTitle());
        ListView rows = messages.findViewById(R.id.listView_card);
        assertEquals(BirthdayCardContent.brotherMessages.length, rows.getAdapter().getCount());
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            assertEquals(BirthdayCardContent.brotherMessages[i], text(row(rows, i), R.id.textView1));
        }

        Intent toPager = tap(messages, R.id.listView_card, 3);
        // 2 is the Brother category's index in the order above.
        assertEquals(2, toPager.getIntExtra("type", -1));
        assertEquals(BirthdayCardContent.brotherMessages[3], toPager.getStringExtra("message"));
        LovePoemsMessageFragmentActivity pagerScreen = launch(LovePoemsMessageFragmentActivity.class, toPager);
        JazzyViewPager pager = pagerScreen.findViewById(R.id.pager);
        assertEquals(BirthdayCardContent.brotherMessages.length, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        assertTrue(showsPage(pager, BirthdayCardContent.brotherMessages[3]));

        // Jumping from page 3 to 9 without animation: the pager keeps at most three pages, so page
        // 9 must be created and page 3 dropped.
        pager.setCurrentItem(9, false);
        idle();
        assertEquals(9, pager.getCurrentItem());
        assertTrue("pages kept: " + pager.getChildCount(), pager.getChildCount() <= 3);
        assertTrue(showsPage(pager, BirthdayCardContent.brotherMessages[9]));
        assertFalse(showsPage(pager, BirthdayCardContent.brotherMessages[3]));

        pagerScreen.findViewById(R.id.Btnshare).performClick();
        idle();
        // Share sends the page now shown, message 9, not message 3, which was tapped to open the
        // pager.
        Intent share = chosen(shadowOf(pagerScreen).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals(BirthdayCardContent.brotherMessages[9], share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void everyCategoryReachesItsOwnMessagesOnListAndPager() {
        Activity categories = categories();
        for (int c = 0; c < 12; c++) {
            LovePoemsMessageListActivity list = launch(LovePoemsMessageListActivity.class,
                    tap(categories, R.id.listView2, c));
            assertEquals(LIST_TITLES[c], list.getSupportActionBar().getTitle());
            ListView rows = list.findViewById(R.id.listView_card);
            // Checking the last message catches a list or pager that stops short of the category's
            // full array.
            int last = MESSAGES[c].length - 1;
            assertEquals(MESSAGES[c].length, rows.getAdapter().getCount());
            assertEquals(MESSAGES[c][last], text(row(rows, last), R.id.textView1));

            Intent toPager = tap(list, R.id.listView_card, last);
            assertEquals(c, toPager.getIntExtra("type", -1));
            JazzyViewPager pager = launch(LovePoemsMessageFragmentActivity.class, toPager)
                    .findViewById(R.id.pager);
            assertEquals(MESSAGES[c].length, pager.getAdapter().getCount());
            assertTrue(showsPage(pager, MESSAGES[c][last]));
        }
    }

    @Test
    public void oddCategoryTapsShowAReadyInterstitialAndTheCountCarriesOver() {
        Activity first = categories();
        InterstitialAdManager.load(first);
        InterstitialAd.fillPendingLoads();

        // Tap 1 is odd and shows the ready ad, and the manager then requests a new one, which
        // fillPendingLoads completes. Tap 2 is even and keeps it, and the stored count is 2.
        tap(first, R.id.listView2, 0);
        assertFalse("1st tap shows the ready ad", InterstitialAdManager.isLoaded());
        InterstitialAd.fillPendingLoads();
        assertTrue("a new ad was requested after showing", InterstitialAdManager.isLoaded());
        assertNotNull(tap(first, R.id.listView2, 1));
        assertTrue("2nd tap keeps the ad", InterstitialAdManager.isLoaded());
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(first).getInt("appRunCounter1", 0));

        // A new category screen gives tap 3, which is odd, so the count is read from preferences
        // rather than kept per activity.
        tap(categories(), R.id.listView2, 0);
        assertFalse("3rd tap, on a new screen, is odd again", InterstitialAdManager.isLoaded());
    }

    private static AlertDialog backToRateDialog(Activity activity) {
        activity.onBackPressed();
        idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(activity.isFinishing());
        return dialog;
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void firstBackOffersRatingUntilRated() {
        Activity later = categories();
        // Later closes the dialog without starting anything; only the next back press leaves.
        press(backToRateDialog(later), DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(later).getNextStartedActivity());
        assertFalse(later.isFinishing());
        later.onBackPressed();
        assertTrue("second back leaves", later.isFinishing());

        Activity needsWork = categories();
        press(backToRateDialog(needsWork), DialogInterface.BUTTON_NEUTRAL);
        Intent email = chosen(shadowOf(needsWork).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertEquals("feedback@mail.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // Needs Work does not store rateapp, so it does not stop the dialog from coming back.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(needsWork).getBoolean("rateapp", false));

        Activity loveIt = categories();
        press(backToRateDialog(loveIt), DialogInterface.BUTTON_POSITIVE);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(loveIt).getBoolean("rateapp", false));
        Intent market = shadowOf(loveIt).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market://details?id=" + loveIt.getPackageName(), market.getDataString());

        // After Love It has stored rateapp, a new screen leaves on the first back press without a
        // dialog.
        Activity rated = categories();
        rated.onBackPressed();
        idle();
        assertTrue("already rated: first back leaves", rated.isFinishing());
    }

    @Test
    public void firstUpShowsTheScreensInterstitialAndTheNextUpLeaves() {
        Activity activity = categories();
        InterstitialAd.fillPendingLoads();
        // The screen keeps an interstitial of its own, apart from InterstitialAdManager; it is
        // ready after fillPendingLoads, so setup must have requested it.
        InterstitialAd own = ReflectionHelpers.getField(activity, "interstitialAd");
        assertTrue(own.isLoaded());

        // The first Up is consumed to show that ad and leaves the screen open; the second Up
        // finishes it.
        assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertFalse("the ad was shown", own.isLoaded());
        assertFalse(activity.isFinishing());

        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }
}
