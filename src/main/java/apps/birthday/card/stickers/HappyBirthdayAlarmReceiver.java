/*
 * Posts a notification whenever this receiver gets a broadcast, whatever its action, using one of
 * the promotional messages as both the short and the expanded text. Tapping the notification opens
 * HappyBirthdayHomeScreen and dismisses it, and posting it plays the default notification sound.
 */
package apps.birthday.card.stickers;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import java.util.Random;

public class HappyBirthdayAlarmReceiver extends BroadcastReceiver {
	/**
	 * Eleven messages; randomMessageIndex draws only from the front of this array, so reordering
	 * it changes which messages can appear.
	 */
	public final String[] messages = new String[]{
			"Share with your love ones new mesmerising love emoji",
			"Enjoy this season of love by getting free bunch of cutest romantic stickers",
			"Give your chat more romance ",
			"Let's share these beautiful love stickers",
			"Make your chat more loving by sending these emoji, Let's start now",
			"Do romance on social chat with love stickers, It's so easy now",
			"Bored with the traditional emoticons now it's time to get the new trendy emoticons",
			"Time for Most exciting and cutest love Stickers for your chat",
			"Make chat a heart felting and melodies experience by sharing these Romantic stickers, and have a great time",
			"Get here the Latest collection of Love Emoticons ever",
			"Share New Love Stickers over social media"
	};

	@Override
	public IBinder peekService(Context myContext, Intent service) {
		return super.peekService(myContext, service);
	}

	@Override
    public void onReceive(Context context, Intent intent) {
        // Show notification
		showNotification(context);
	}

	/**
	 * With request code 0 and no flags, repeated calls get a PendingIntent for the same home
	 * screen intent.
	 */
	private void showNotification(Context context) {
		// Intent that could be launched by the notifcation
		PendingIntent pendingIntent = PendingIntent.getActivity(context,
				0, new Intent(context, HappyBirthdayHomeScreen.class), 0);

		// Sound for the notification
		Uri alarmSound = RingtoneManager
                .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

		String msg = messages[randomMessageIndex()];

		// Define notification settings and build the notification
		Notification notification = new NotificationCompat.Builder(
				context)
				.setContentTitle(context.getString(R.string.app_name))
				.setContentText(msg)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
				.setSound(alarmSound)
				.setSmallIcon(R.drawable.icon)
				.setContentIntent(pendingIntent).setAutoCancel(true)
				.build();

		// Issue the notification
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Every call uses id 0, so a new notification replaces any still showing instead of
		// stacking.
		notificationManager.notify(0, notification);
	}

	// only the first six messages are picked
	private int randomMessageIndex() {
        Random random = new Random();
        // The bound is the length minus 5, so 11 - 5 = 6 gives indices 0 to 5. With five or fewer
        // entries the bound would be zero or negative, and nextInt would throw
        // IllegalArgumentException.
        return random.nextInt(messages.length - 5);
    }
}
