/*
 * Drives the home screen, its daily reminder and the premium unlock through Robolectric. Results
 * are read from the default shared preferences, the shadowed alarm and notification managers,
 * toasts, dialogs and the queue of started activities. The premium tests depend on checkedDate1
 * and checkedTime1 strings written with the same patterns TimeUtils uses, and on
 * RewardedVideoAd.fillPendingLoads to make a video ready.
 */
package apps.birthday.card.stickers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.reward.RewardedVideoAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import apps.birthday.card.stickers.quotes.LovePoemsCategoryListActivity;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The same store the screens write alarmset and the premium keys to. Robolectric resets it
     * between tests.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    /** Launches home with storage permission granted, so that only the screens it opens are started. */
    private HappyBirthdayHomeScreen launch() {
        // Granted before setup, because the check runs while the screen is created: once setup is
        // done, the request has already been made.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(HappyBirthdayHomeScreen.class).setup().get();
    }

    private Button button(HappyBirthdayHomeScreen home, String text) {
        // Searches only the direct children of the layout's root. A button nested deeper is not
        // found, and text must match exactly.
        ViewGroup root = (ViewGroup) ((ViewGroup) home.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof Button && ((Button) child).getText().toString().equals(text)) {
                return (Button) child;
            }
        }
        throw new AssertionError("no button " + text);
    }

    private Class<?> nextScreen(HappyBirthdayHomeScreen home) {
        // Each call consumes one started intent, so checks must follow the order of the clicks.
        // null means nothing was started.
        Intent next = shadowOf(home).getNextStartedActivity();
        return next == null ? null : (Class<?>) classOf(next);
    }

    private static Object classOf(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Stickers and Text Stickers open different screens but both pass type "stickers".
     */
    @Test
    public void homeOpensWithBannerAndEachButtonOpensItsScreen() {
        HappyBirthdayHomeScreen home = launch();
        assertTrue(home.findViewById(R.id.adView) instanceof AdView);

        home.findViewById(R.id.setting_button).performClick();
        assertEquals(HappyBirthdaySettingActivity.class, nextScreen(home));

        button(home, "Stickers").performClick();
        Intent stickers = shadowOf(home).getNextStartedActivity();
        assertEquals(HappyBirthdayStickersScreen.class, classOf(stickers));
        assertEquals("stickers", stickers.getStringExtra("type"));

        button(home, "Text Stickers").performClick();
        Intent text = shadowOf(home).getNextStartedActivity();
        assertEquals(HappyBirthdayTextStickersScreen.class, classOf(text));
        assertEquals("stickers", text.getStringExtra("type"));

        button(home, "Quotes").performClick();
        assertEquals(LovePoemsCategoryListActivity.class, nextScreen(home));
    }

    @Test
    public void firstLaunchSchedulesTheDailyReminderOnce() {
        launch();
        // alarmset records that the alarm was scheduled. It stays in the store, which is what
        // stops a second schedule.
        assertTrue(prefs.getBoolean("alarmset", false));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        assertEquals(HappyBirthdayAlarmReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        launch();
        assertNull(alarms.getNextScheduledAlarm());
    }

    @Test
    public void reminderPostsANotificationThatOpensHome() throws Exception {
        launch();
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Fires the alarm's pending intent by hand. idle delivers the resulting broadcast to the
        // receiver.
        shadowOf(alarmManager).getNextScheduledAlarm().operation.send();
        shadowOf(Looper.getMainLooper()).idle();

        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        List<String> firstSix = Arrays.asList(new HappyBirthdayAlarmReceiver().messages).subList(0, 6);
        // The text must be one of the first six messages of the receiver's own array, and tapping
        // the notification must open home.
        assertTrue(firstSix.contains(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HappyBirthdayHomeScreen.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void reminderTextIsOnlyEverOneOfTheFirstSixMessages() {
        HappyBirthdayAlarmReceiver receiver = new HappyBirthdayAlarmReceiver();
        List<String> firstSix = Arrays.asList(receiver.messages).subList(0, 6);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Repeated 100 times because the text may change between calls. After each call, the
        // notification under id 0 is read.
        for (int i = 0; i < 100; i++) {
            receiver.onReceive(app, new Intent());
            Notification notification = shadowOf(notifications).getNotification(0);
            assertTrue(firstSix.contains(notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString()));
        }
    }

    @Test
    public void storagePermissionIsAskedForAndADenialIsToldOf() {
        // Built without the grant, so the screen must ask for storage access while it is created.
        HappyBirthdayHomeScreen home = Robolectric.buildActivity(HappyBirthdayHomeScreen.class).setup().get();
        List<String> asked = Arrays.asList(shadowOf(home).getLastRequestedPermission().requestedPermissions);
        assertTrue(asked.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE));

        // Request code 1 with a denial must produce the not-granted toast.
        home.onRequestPermissionsResult(1, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(app.getString(R.string.permission_not_granted_msg), ShadowToast.getTextOfLatestToast());

        // With the grant in place, launch leads to no request.
        assertNull(shadowOf(launch()).getLastRequestedPermission());
    }

    @Test
    public void premiumCardsOpenAfterTheRewardedVideo() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ActivityController<HappyBirthdayHomeScreen> controller = Robolectric.buildActivity(HappyBirthdayHomeScreen.class).setup();
        HappyBirthdayHomeScreen home = controller.get();
        // Completes the video loads asked for so far, so one is ready before the button is tapped.
        RewardedVideoAd.fillPendingLoads();

        button(home, "Cards").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Ok shows the video. idle then lets the unlock record firstTimeUsingPremium1 and the
        // check time.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(prefs.getBoolean("firstTimeUsingPremium1", false));
        assertNotNull(prefs.getString("checkedTime1", null));
        // Back on home once the video closes.
        controller.pause().resume();
        assertEquals(HappyBirthdayCodeStickersFragmentActivity.class, nextScreen(home));

        // Within 24 hours the button opens the cards directly.
        button(home, "Cards").performClick();
        assertEquals(HappyBirthdayCodeStickersFragmentActivity.class, nextScreen(home));

        // The closed video asked for the next one: once it is ready, it unlocks the premium emoji.
        RewardedVideoAd.fillPendingLoads();
        assertTrue(RewardedAdManager.isLoaded());
        ActivityController<HappyBirthdayStickersScreen> menu = Robolectric.buildActivity(HappyBirthdayStickersScreen.class,
                new Intent(app, HappyBirthdayStickersScreen.class).putExtra("type", "stickers")).setup();
        // The view with id 3 on the stickers menu is the premium emoji entry. Its unlock is stored
        // as firstTimeUsingPremium3.
        menu.get().findViewById(3).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(prefs.getBoolean("firstTimeUsingPremium3", false));
        menu.pause().resume();
        assertEquals("emoji", shadowOf(menu.get()).getNextStartedActivity().getStringExtra("category"));
    }

    @Test
    public void premiumCardsAskAgainAfter24HoursAndNeedAReadyVideo() {
        HappyBirthdayHomeScreen home = launch();
        // 25 hours back, so getHoursSince returns 25, past the 24-hour window.
        Date hoursAgo25 = new Date(System.currentTimeMillis() - 25L * 60 * 60 * 1000);
        prefs.edit().putBoolean("firstTimeUsingPremium1", true)
                .putString("checkedDate1", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(hoursAgo25))
                .putString("checkedTime1", new SimpleDateFormat("HH:mm:ss", Locale.US).format(hoursAgo25))
                .commit();

        button(home, "Cards").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());

        // No video ready: Ok does nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // No load was filled, so no video is ready, the stored time stays 25 hours old and no
        // screen starts.
        assertFalse(RewardedAdManager.isLoaded());
        assertEquals(new SimpleDateFormat("HH:mm:ss", Locale.US).format(hoursAgo25), prefs.getString("checkedTime1", null));
        assertNull(shadowOf(home).getNextStartedActivity());
    }
}
