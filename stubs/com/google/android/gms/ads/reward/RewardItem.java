// Stand-in for the ad service's reward (stubs/, not the real ad SDK): it carries nothing.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
