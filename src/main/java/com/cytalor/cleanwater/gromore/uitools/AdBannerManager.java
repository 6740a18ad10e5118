package com.cytalor.cleanwater.gromore.uitools;

import android.app.Activity;
import android.util.Log;

import com.bytedance.msdk.api.v2.ad.banner.GMBannerAd;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeToBannerListener;

//banner广告管理类: loads one banner ad through the SDK and keeps it
public class AdBannerManager {
    private static final String TAG = "AdBannerManager";
    private final Activity mActivity;
    private final GMBannerAdLoadCallback mLoadCallback;
    private final GMBannerAdListener mAdListener;
    /**
     * Null until loadAdWithCallback runs; both print methods dereference it, so call them only
     * after a load.
     */
    private GMBannerAd mBannerAd;

    // nativeToBannerListener is accepted for native-to-banner ads; the template banner needs none.
    public AdBannerManager(Activity activity, GMBannerAdLoadCallback loadCallback, GMBannerAdListener adListener,
                           GMNativeToBannerListener nativeToBannerListener) {
        mActivity = activity;
        mLoadCallback = loadCallback;
        mAdListener = adListener;
    }

    // width and height are dp; the banner fills its container's width and is at least height tall.
    public void loadAdWithCallback(String adUnitId, int width, int height) {
        // Each call builds a new ad and drops the previous one without destroying it, so call
        // destroy() before reloading.
        mBannerAd = new GMBannerAd(mActivity, adUnitId);
        mBannerAd.setAdBannerListener(mAdListener);
        mBannerAd.loadAd(height, mLoadCallback);
    }

    public GMBannerAd getBannerAd() {
        return mBannerAd;
    }

    // The placeholder banner has no playback to pause or resume.
    public void onResume() {
    }

    public void onPause() {
    }

    public void destroy() {
        // Does nothing before the first load.
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    public void printLoadAdInfo() {
        Log.d(TAG, "banner load infos: " + mBannerAd.getAdLoadInfoList());
    }

    public void printLoadFailAdnInfo() {
        Log.d(TAG, "banner load fail infos: " + mBannerAd.getAdLoadInfoList());
    }
}
