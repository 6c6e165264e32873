/*
 * Keeps one rewarded video ad, taken from the Mobile Ads singleton, in a static field, and
 * requests a new ad with the unit id from resources on each load call.
 */
package apps.birthday.card.stickers;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;

public class RewardedAdManager {

    private static RewardedVideoAd rewardedVideoAd;

    static public void load(Context context) {
        rewardedVideoAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedVideoAd.loadAd(context.getResources().getString(R.string.rewarded_id),
                new AdRequest.Builder().build());
    }

    static public boolean isLoaded() {
        return rewardedVideoAd != null ? rewardedVideoAd.isLoaded() : false;
    }

    static public RewardedVideoAd getAd() {
        // Null before any load and after show, so callers must check before use.
        return rewardedVideoAd;
    }

    static public void show() {
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
            rewardedVideoAd = null;
        }
    }

}
