/*
 * Keeps one interstitial ad in a static field shared by every caller, so load must run before
 * isLoaded can return true or show can display anything. The ad unit id comes from a string
 * resource.
 */
package apps.birthday.card.stickers;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdManager {

    private static InterstitialAd interstitialAd;

    static public void load(Context context) {
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getResources().getString(R.string.interestial_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    static public boolean isLoaded() {
        return interstitialAd != null ? interstitialAd.isLoaded() : false;
    }

    static public void show() {
        if (interstitialAd != null) {
            interstitialAd.show();
            // Dropping the shown ad makes it single-use, so isLoaded returns false until load runs
            // again.
            interstitialAd = null;
        }
    }

    @Override
    public boolean equals(Object o) {
        return super.equals(o);
    }

    @Override
    public int hashCode() {
        return super.hashCode();
    }

    @Override
    public String toString() {
        return super.toString();
    }

}
