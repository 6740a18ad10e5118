/*
 * Loads a full-screen interstitial through AdInterstitialFullManager and shows it on the given
 * activity as soon as the ad is cached. loadFull builds the interaction listener and creates a new
 * manager with a load callback. It then resets mLoadSuccess, sets mIsLoadedAndShow and requests
 * the ad unit passed in. The load callbacks set mLoadSuccess, and the cached callback calls
 * showInterFullAd, which attaches the listener just before showAd and then clears the flag. Of the
 * interaction callbacks, only reward verification does anything, by logging.
 */
package com.cytalor.cleanwater.gromore.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.msdk.adapter.util.Logger;
import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.cytalor.cleanwater.gromore.uitools.AdInterstitialFullManager;

import java.util.Map;

//全屏插屏广告管理
public class InsertFullScreen {
    private AdInterstitialFullManager mAdInterstitialFullManager;

    private GMInterstitialFullAdListener mGMInterstitialFullAdListener;
    /**
     * True from a load or cache callback until the ad is shown or a load fails; showInterFullAd
     * requires it.
     */
    private boolean mLoadSuccess;

    /**
     * Once loadFull sets it, it stays true, so every cached callback tries to show.
     */
    private boolean mIsLoadedAndShow;

    private String TAG = "TAG";
    //加载广告
    public void loadFull(Activity activity,Context context,final String FullTpye){
        //初始化监听器
        initListener(activity, context);
        //创建实例
        initAdLoader(activity, context);
        //加载广告
        mLoadSuccess = false;
        mIsLoadedAndShow = true;
        // Both flags are set before the request, so any callback arriving afterwards sees them;
        // the manager exists only because initAdLoader ran just before.
        mAdInterstitialFullManager.loadAdWithCallback(context,FullTpye);

    }




    //***********************************下面是管理类******************************************
    public void initListener(Activity activity,Context context){
        // 广告状态 回调监听
        mGMInterstitialFullAdListener = new GMInterstitialFullAdListener() {

            // Reads the network name from the reward's custom data and, for gdt, also logs its
            // transaction ID; other names reach only the final log line.
            @Override
            public void onRewardVerify(RewardItem rewardItem) {
                Map customData = rewardItem.getCustomData();
                if (customData != null) {
                    String adnName = (String) customData.get("adnName");
                    switch (adnName) {
                        case "gdt":
                            Logger.d(TAG, "rewardItem gdt: " + customData.get("transId"));
                            break;
                    }
                }
                Log.d(TAG, "onRewardVerify");
            }

            @Override
            public void onInterstitialFullShow() {

            }

            @Override
            public void onInterstitialFullShowFail(AdError adError) {

            }

            @Override
            public void onInterstitialFullClick() {

            }

            @Override
            public void onInterstitialFullClosed() {

            }

            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onVideoComplete() {

            }

            @Override
            public void onVideoError() {

            }

        };

    }

    /***
     * 创建实例
     * @param activity
     * @param context
     */
    public void initAdLoader(Activity activity,Context context) {
        mAdInterstitialFullManager = new AdInterstitialFullManager(activity, new GMInterstitialFullAdLoadCallback() {
            @Override
            public void onInterstitialFullLoadFail(AdError adError) {
                mLoadSuccess = false;
                Log.e(TAG, "load interaction ad error : " + adError.code + ", " + adError.message);
                mAdInterstitialFullManager.printLoadFailAdnInfo();
            }

            @Override
            public void onInterstitialFullAdLoad() {
                // A load alone does not show the ad; showing waits for the cached callback.
                mLoadSuccess = true;
                mAdInterstitialFullManager.printLoadAdInfo();
                mAdInterstitialFullManager.printLoadFailAdnInfo();
            }

            @Override
            public void onInterstitialFullCached() {
                // Cached means the ad can be played, so it is shown here when loadFull asked for
                // immediate display.
                mLoadSuccess = true;
                //加载并展示
                if (mIsLoadedAndShow)
                    showInterFullAd(activity,context);
            }
        });


    }

    //展示广告
    private void showInterFullAd(Activity activity,Context context) {
        if (!mLoadSuccess || mAdInterstitialFullManager == null) {
            return;
        }
        if (mAdInterstitialFullManager.getGMInterstitialFullAd() != null
        ){
            // An ad that is not ready returns here with mLoadSuccess still true.
            if (!mAdInterstitialFullManager.getGMInterstitialFullAd().isReady()){
                return;
            }
            //设置全屏插屏广告交互监听,在调用showAd之前调用才能生效
            mAdInterstitialFullManager.getGMInterstitialFullAd().setAdInterstitialFullListener(mGMInterstitialFullAdListener);
            //展示广告
            mAdInterstitialFullManager.getGMInterstitialFullAd().showAd(activity);

            // Cleared after showing so that a further call does not show the same ad again.
            mLoadSuccess = false;
        }
    }
}
