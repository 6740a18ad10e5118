// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): full-screen interstitial ad events.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMInterstitialFullAdListener {
    void onRewardVerify(RewardItem rewardItem);
    void onInterstitialFullShow();
    void onInterstitialFullShowFail(AdError adError);
    void onInterstitialFullClick();
    void onInterstitialFullClosed();
    void onAdOpened();
    void onAdLeftApplication();
    void onSkippedVideo();
    void onVideoComplete();
    void onVideoError();
}
