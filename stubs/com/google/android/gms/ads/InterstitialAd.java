// Stand-in for the ad service's full-screen ad (stubs/, not the real ad SDK). No ad is ever
// loaded by itself: a requested ad waits until a test calls fillPendingLoads(). Showing a
// loaded ad uses it up.
package com.google.android.gms.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAd {

    private static final List<InterstitialAd> pendingLoads = new ArrayList<>();

    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is dropped, while the real ad's loadAd throws if none was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
        pendingLoads.add(this);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
    }

    /** Answers every request made so far with an ad; only a test calls this. */
    public static void fillPendingLoads() {
        for (InterstitialAd ad : pendingLoads) {
            ad.loaded = true;
        }
        pendingLoads.clear();
    }
}
