/*
 * Reads the current display metrics on every call, so the values follow the screen's orientation
 * at that moment.
 */
package apps.birthday.card.stickers.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen sizes in pixels, for grid cells and shared bitmaps.
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Side of a square shared bitmap: the shorter side of the screen, so it fits either way up.
     */
    public static int getShareSize(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // For example, 1080×1920 gives 1080 in either orientation.
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
