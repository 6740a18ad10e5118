/*
 * Wraps one full-screen interstitial ad. The constructor keeps the activity and load callback, and
 * loadAdWithCallback builds the SDK ad and starts loading it, so results reach that callback. The
 * ad stays in a field so the caller can fetch it with getGMInterstitialFullAd to show it or log
 * its load info.
 */
package com.cytalor.cleanwater.gromore.uitools;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;

//全屏插屏广告管理类: loads one interstitial ad through the SDK and keeps it
public class AdInterstitialFullManager {
    private static final String TAG = "AdInterstitialFullMgr";
    private final Activity mActivity;
    private final GMInterstitialFullAdLoadCallback mLoadCallback;
    /**
     * Null until loadAdWithCallback runs; each later call replaces it with a new ad.
     */
    private GMInterstitialFullAd mInterstitialFullAd;

    public AdInterstitialFullManager(Activity activity, GMInterstitialFullAdLoadCallback loadCallback) {
        mActivity = activity;
        mLoadCallback = loadCallback;
    }

    public void loadAdWithCallback(Context context, String adUnitId) {
        // The stored activity is used here, so the context argument has no effect on the load.
        mInterstitialFullAd = new GMInterstitialFullAd(mActivity, adUnitId);
        mInterstitialFullAd.loadAd(mLoadCallback);
    }

    public GMInterstitialFullAd getGMInterstitialFullAd() {
        return mInterstitialFullAd;
    }

    /**
     * Both log methods dereference the ad, so call them only after loadAdWithCallback.
     */
    public void printLoadAdInfo() {
        Log.d(TAG, "interstitial load infos: " + mInterstitialFullAd.getAdLoadInfoList());
    }

    public void printLoadFailAdnInfo() {
        Log.d(TAG, "interstitial load fail infos: " + mInterstitialFullAd.getAdLoadInfoList());
    }
}
