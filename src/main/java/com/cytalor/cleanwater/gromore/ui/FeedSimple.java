/*
 * Asks the ad SDK for one feed ad for the given unit and, once it arrives, shows its express view
 * as the only child of the container.
 */
package com.cytalor.cleanwater.gromore.ui;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAd;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMNativeAdLoadCallback;

//信息流广告: loads one feed ad and puts its view into the container
public class FeedSimple {

    public void load(Activity activity, Context context, final FrameLayout container, String adUnitId) {
        final GMNativeAd ad = new GMNativeAd(activity, adUnitId);
        ad.loadAd(new GMNativeAdLoadCallback() {
            @Override
            public void onAdLoaded() {
                // Clearing first means a second load replaces the earlier ad instead of stacking a
                // new view on top of it.
                container.removeAllViews();
                container.addView(ad.getExpressView());
            }
        });
    }
}
