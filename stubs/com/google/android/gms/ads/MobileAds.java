// Stand-in for the ad service's entry point (stubs/, not the real ad SDK).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

public class MobileAds {

    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        // A new video per call, where the real one is a singleton.
        return new RewardedVideoAd();
    }
}
