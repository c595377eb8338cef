package com.google.android.gms.ads.rewarded;

/** Stand-in for AdMob's RewardItem: the reward of a video watched to the end. */
public class RewardItem {
}
