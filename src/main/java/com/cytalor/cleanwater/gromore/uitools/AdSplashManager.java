/*
 * Wraps one splash ad. loadSplashAd builds the SDK ad, attaches the display listener and starts
 * the load, whose result reaches the load callback. The ad stays in a field for getSplashAd,
 * printInfo and destroy.
 */
package com.cytalor.cleanwater.gromore.uitools;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.splash.GMSplashAd;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;

//开屏广告管理类: loads one splash ad through the SDK and keeps it
public class AdSplashManager {
    private static final String TAG = "AdSplashManager";
    private final Activity mActivity;
    private final GMSplashAdLoadCallback mLoadCallback;
    private final GMSplashAdListener mAdListener;
    private GMSplashAd mSplashAd;

    // forceLoadBottom and networkReq choose a fallback network, which the placeholder ad never needs.
    public AdSplashManager(Activity activity, boolean forceLoadBottom, GMSplashAdLoadCallback loadCallback,
                           GMSplashAdListener adListener) {
        mActivity = activity;
        mLoadCallback = loadCallback;
        mAdListener = adListener;
    }

    public void loadSplashAd(String adUnitId, int networkReq) {
        mSplashAd = new GMSplashAd(mActivity, adUnitId);
        // The listener is attached before loadAd so that no display event raised after loading is
        // missed.
        mSplashAd.setAdSplashListener(mAdListener);
        mSplashAd.loadAd(mLoadCallback);
    }

    public GMSplashAd getSplashAd() {
        return mSplashAd;
    }

    /**
     * Reads the ad without a null check, so it needs a prior loadSplashAd.
     */
    public void printInfo() {
        Log.d(TAG, "splash load infos: " + mSplashAd.getAdLoadInfoList());
    }

    /**
     * The null check lets destroy run even when no ad was ever loaded.
     */
    public void destroy() {
        if (mSplashAd != null) {
            mSplashAd.destroy();
        }
    }
}
