// Stand-in for the ad service's rewarded video (stubs/, not the real ad SDK). No video is ever
// loaded by itself: a requested one waits until a test calls fillPendingLoads(). Showing a
// loaded video returns at once; as the real service does once its own screen has played the
// video, it then tells the listener, posted to the main thread, that the video opened, started,
// rewarded and closed, in that order.
package com.google.android.gms.ads.reward;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoAd {

    private static final List<RewardedVideoAd> pendingLoads = new ArrayList<>();

    private boolean loaded;
    private RewardedVideoAdListener listener;

    /**
     * The unit ID and request are ignored, and any call queues this video.
     */
    public void loadAd(String adUnitId, AdRequest adRequest) {
        pendingLoads.add(this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        final RewardedVideoAdListener shown = listener;
        if (shown != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    shown.onRewardedVideoAdOpened();
                    shown.onRewardedVideoStarted();
                    shown.onRewarded(new RewardItem() {
                    });
                    shown.onRewardedVideoAdClosed();
                }
            });
        }
    }

    /** Answers every request made so far with a video; only a test calls this. */
    public static void fillPendingLoads() {
        for (RewardedVideoAd ad : pendingLoads) {
            ad.loaded = true;
            if (ad.listener != null) {
                // This is called at once on the caller's thread, unlike show here and the real
                // service, which deliver callbacks on the main thread.
                ad.listener.onRewardedVideoAdLoaded();
            }
        }
        pendingLoads.clear();
    }
}
