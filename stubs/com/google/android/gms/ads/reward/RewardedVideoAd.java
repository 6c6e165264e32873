// Stand-in for the ad service's rewarded video (stubs/, not the real ad SDK). No video is ever
// loaded by itself: a requested one waits until a test calls fillPendingLoads(). Showing a
// loaded video tells the listener it opened, started, rewarded and closed, in that order.
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

import java.util.ArrayList;
import java.util.List;

public class RewardedVideoAd {

    private static final List<RewardedVideoAd> pendingLoads = new ArrayList<>();

    private boolean loaded;
    private RewardedVideoAdListener listener;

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
        if (listener != null) {
            listener.onRewardedVideoAdOpened();
            listener.onRewardedVideoStarted();
            listener.onRewarded(new RewardItem() {
            });
            listener.onRewardedVideoAdClosed();
        }
    }

    /** Answers every request made so far with a video; only a test calls this. */
    public static void fillPendingLoads() {
        for (RewardedVideoAd ad : pendingLoads) {
            ad.loaded = true;
            if (ad.listener != null) {
                ad.listener.onRewardedVideoAdLoaded();
            }
        }
        pendingLoads.clear();
    }
}
