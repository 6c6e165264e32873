/*
 * Passes every broadcast this receiver gets to one static listener. Each setListener call replaces
 * the one before, and broadcasts that arrive while no listener is set are dropped.
 */
package apps.birthday.card.stickers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Declared in the manifest for package installs. Each install tells the screen that registered
 * last, which then restarts itself.
 */
public class HappyBirthdaySpeedyPackageInstallReciever extends BroadcastReceiver {

    /**
     * Static, so the registration outlives the receiver object that the system creates for each
     * broadcast.
     */
    private static FinishListener listener;

    public static void setListener(FinishListener finishListener) {
        listener = finishListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (listener != null) {
            listener.onFinished();
        }
    }
}
