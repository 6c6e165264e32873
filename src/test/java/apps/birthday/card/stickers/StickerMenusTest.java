/*
 * Tests the two sticker menus: each is opened with a type extra of "stickers", a button is clicked
 * by id, the main looper is drained and the next started intent is checked for its target class
 * and category and number extras. The tests also cover an interstitial shown on odd opens counted
 * in preferences, and the rate dialog on the first back press. They further cover a rewarded video
 * that unlocks a premium set for 24 hours under button-specific preference keys, and a restart
 * when a package is installed. Preferences persist across activities within one test, so
 * checkRateDialog clears them between the two menus and storeRewardTime rewrites the stored reward
 * time to move the clock.
 */
package apps.birthday.card.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class StickerMenusTest {

    /**
     * Returns the controller rather than the activity so checkPremium can pause and resume the
     * same instance.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> screen) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("type", "stickers");
        return Robolectric.buildActivity(screen, intent).setup();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent click(Activity menu, int id) {
        menu.findViewById(id).performClick();
        idle();
        // Null when the click started nothing; the premium tests use this to show that a dialog
        // came up instead.
        return shadowOf(menu).getNextStartedActivity();
    }

    private static void assertOpens(Intent started, Class<?> screen, String category, String number) {
        assertEquals(screen.getName(), started.getComponent().getClassName());
        assertEquals(category, started.getStringExtra("category"));
        assertEquals(number, started.getStringExtra("number"));
    }

    private static void readyInterstitial(Activity activity) {
        // Requests an ad through the manager and completes the pending load, so a test starts from
        // a ready ad and reads isLoaded turning false as the ad having been shown.
        InterstitialAdManager.load(activity);
        InterstitialAd.fillPendingLoads();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private static AlertDialog press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        idle();
        return dialog;
    }

    @Test
    public void stickersMenuShowsButtonsOneByOneAndOpensCategoriesWithInterstitialOnOddOpens() throws Exception {
        Activity menu = open(HappyBirthdayStickersScreen.class).get();
        ViewGroup buttons = menu.findViewById(R.id.buttons_container);
        assertEquals(6, buttons.getChildCount());
        boolean sawPartial = false;
        int visible = 0;
        // The buttons are revealed over time. The loop polls up to 150 rounds of 20 ms, about 3 s,
        // draining the looper each time. It needs one round with some but not all six visible, and
        // all six at the end. Each child's id is its position plus one, which is what click(menu,
        // n) relies on.
        for (int t = 0; t < 150 && visible < 6; t++) {
            idle();
            visible = 0;
            for (int i = 0; i < 6; i++) {
                assertEquals(i + 1, buttons.getChildAt(i).getId());
                visible += buttons.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
            }
            sawPartial |= visible > 0 && visible < 6;
            Thread.sleep(20);
        }
        assertTrue("buttons appear one by one", sawPartial);
        assertEquals(6, visible);

        readyInterstitial(menu);
        Intent cake = click(menu, 1);
        assertOpens(cake, HappyBirthdayShareStickerFragmentActivity.class, "cake", "4");
        assertFalse("1st open shows the ad", InterstitialAdManager.isLoaded());
        // Building the category screen from the started intent proves the extras alone are enough
        // to fill its four cells.
        GridView grid = Robolectric.buildActivity(HappyBirthdayShareStickerFragmentActivity.class, cake)
                .setup().get().findViewById(R.id.stickers_grid);
        assertEquals(4, grid.getAdapter().getCount());

        readyInterstitial(menu);
        // The 2nd open is even, so the ready ad stays loaded. Button 3 is skipped because it is
        // the premium set, so button 4 is the 3rd open, which is odd and shows the ad left loaded.
        assertOpens(click(menu, 2), HappyBirthdayShareStickerFragmentActivity.class, "chocolate", "4");
        assertTrue("2nd open keeps the ad", InterstitialAdManager.isLoaded());
        assertOpens(click(menu, 4), HappyBirthdayShareStickerFragmentActivity.class, "gift", "4");
        assertFalse("3rd open shows the ad", InterstitialAdManager.isLoaded());
        assertOpens(click(menu, 5), HappyBirthdayShareStickerFragmentActivity.class, "teddy", "4");
    }

    @Test
    public void gifButtonOpensGifSet() {
        Intent gif = click(open(HappyBirthdayStickersScreen.class).get(), 6);
        assertOpens(gif, HappyBirthdayShareStickerFragmentActivity.class, "birthday_", "24");
        assertTrue(gif.getBooleanExtra("gifClicked", false));
    }

    @Test
    public void textMenuOpensQuotesWithInterstitialOnOddOpensOfItsOwnCounter() {
        // Seeding appRunCounter4 at 1 makes the first click here the 2nd open, so no ad; the next
        // click is the 3rd and shows it. The final count of 3 shows this menu keeps a counter of
        // its own.
        prefs().edit().putInt("appRunCounter4", 1).commit();
        Activity menu = open(HappyBirthdayTextStickersScreen.class).get();
        readyInterstitial(menu);
        assertOpens(click(menu, 1), HappyBirthdayTextShareStickerFragmentActivity.class, "quotes_", "4");
        assertTrue("2nd open keeps the ad", InterstitialAdManager.isLoaded());
        assertOpens(click(menu, 1), HappyBirthdayTextShareStickerFragmentActivity.class, "quotes_", "4");
        assertFalse("3rd open shows the ad", InterstitialAdManager.isLoaded());
        assertEquals(3, prefs().getInt("appRunCounter4", 0));
    }

    @Test
    public void firstBackPressOffersRateDialogOnBothMenus() {
        checkRateDialog(HappyBirthdayStickersScreen.class);
        // The first run stored rateapp through Love It, which would stop the second menu from
        // asking, so preferences are wiped in between.
        prefs().edit().clear().commit();
        checkRateDialog(HappyBirthdayTextStickersScreen.class);
    }

    private static void checkRateDialog(Class<? extends Activity> screen) {
        // Later closes the dialog; the next back press leaves.
        Activity menu = open(screen).get();
        menu.onBackPressed();
        idle();
        AlertDialog dialog = press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertFalse(menu.isFinishing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        menu.onBackPressed();
        assertTrue(menu.isFinishing());

        // Needs Work starts an email chooser.
        menu = open(screen).get();
        menu.onBackPressed();
        idle();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);
        Intent chooser = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("message/rfc822", email.getType());
        assertNotNull(email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // Love It! remembers the rating and opens the store page; then back leaves at once.
        menu = open(screen).get();
        menu.onBackPressed();
        idle();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs().getBoolean("rateapp", false));
        Intent market = shadowOf(menu).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(Uri.parse("market://details?id=" + menu.getPackageName()), market.getData());
        menu = open(screen).get();
        // With rateapp stored, back finishes at once. An unchanged latest dialog shows that no new
        // dialog was even built.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        menu.onBackPressed();
        assertTrue(menu.isFinishing());
        assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void premiumEmojiNeedsVideoThenStaysUnlockedFor24Hours() {
        checkPremium(HappyBirthdayStickersScreen.class, 3, "3",
                HappyBirthdayShareStickerFragmentActivity.class, "emoji", "21");
    }

    @Test
    public void premiumTextStickersNeedVideoThenStayUnlockedFor24Hours() {
        checkPremium(HappyBirthdayTextStickersScreen.class, 2, "2",
                HappyBirthdayTextShareStickerFragmentActivity.class, "premium", "14");
    }

    private static void checkPremium(Class<? extends Activity> screen, int button, String key,
                                     Class<?> target, String category, String number) {
        ActivityController<? extends Activity> controller = open(screen);
        Activity menu = controller.get();

        // First use asks; Ok without a ready video does nothing.
        RewardedAdManager.load(menu);
        // A null intent means the click raised the ask dialog instead of opening the set.
        assertNull(click(menu, button));
        AlertDialog ask = press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        assertFalse(ask.isShowing());
        assertNull(shadowOf(menu).getNextStartedActivity());
        assertFalse(prefs().contains("firstTimeUsingPremium" + key));

        // Ok with a ready video shows it; the reward is stored and the set opens on return.
        RewardedVideoAd.fillPendingLoads();
        assertTrue(RewardedAdManager.isLoaded());
        assertNull(click(menu, button));
        AlertDialog again = ShadowAlertDialog.getLatestAlertDialog();
        // Each click builds a new dialog, so the one pressed below is not the one already closed.
        assertNotSame(ask, again);
        press(again, DialogInterface.BUTTON_POSITIVE);
        assertFalse("video shown", RewardedAdManager.isLoaded());
        assertTrue(prefs().getBoolean("firstTimeUsingPremium" + key, false));
        assertTrue(prefs().contains("checkedTime" + key));
        assertTrue(prefs().contains("checkedDate" + key));
        assertNull(shadowOf(menu).getNextStartedActivity());
        // The set opens only on the next resume after the video. The second pause and resume start
        // nothing, so the pending open is used up once.
        controller.pause().resume();
        idle();
        assertOpens(shadowOf(menu).getNextStartedActivity(), target, category, number);
        controller.pause().resume();
        assertNull("opens once per reward", shadowOf(menu).getNextStartedActivity());

        // Within 24 hours it opens directly, without a dialog.
        storeRewardTime(key, 23);
        assertOpens(click(menu, button), target, category, number);
        assertEquals(again, ShadowAlertDialog.getLatestAlertDialog());

        // More than 24 hours later it asks again.
        storeRewardTime(key, 26);
        assertNull(click(menu, button));
        AlertDialog expired = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(again, expired);
        assertTrue(expired.isShowing());
    }

    private static void storeRewardTime(String key, int hoursAgo) {
        // Subtracting one extra minute keeps the stored time clear of the exact hour, e.g. 23
        // gives 23 h 01 min ago. int hours times a long literal is computed as long. The date and
        // the time are stored as separate strings in the default time zone with a US locale.
        Date then = new Date(System.currentTimeMillis() - hoursAgo * 3600_000L - 60_000L);
        prefs().edit()
                .putString("checkedDate" + key, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(then))
                .putString("checkedTime" + key, new SimpleDateFormat("HH:mm:ss", Locale.US).format(then))
                .commit();
    }

    @Test
    public void packageInstallRestartsOpenMenu() {
        Activity menu = open(HappyBirthdayTextStickersScreen.class).get();
        Intent installed = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:some.app"));
        // Robolectric registers manifest receivers by action only, so an implicit broadcast with
        // data misses them: resolve the receiver through the manifest's filter, then send to it.
        List<ResolveInfo> receivers = menu.getPackageManager().queryBroadcastReceivers(installed, 0);
        assertEquals(1, receivers.size());
        installed.setClassName(menu, receivers.get(0).activityInfo.name);
        RuntimeEnvironment.getApplication().sendBroadcast(installed);
        idle();
        assertTrue(menu.isFinishing());
        Intent restarted = shadowOf(menu).getNextStartedActivity();
        // filterEquals ignores extras, so the type extra is checked separately to show the restart
        // keeps the menu's own intent.
        assertTrue(restarted.filterEquals(menu.getIntent()));
        assertEquals("stickers", restarted.getStringExtra("type"));
    }
}
