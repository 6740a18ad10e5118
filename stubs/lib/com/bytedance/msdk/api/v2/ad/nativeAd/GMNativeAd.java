// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): a feed (native) ad; its view is a placeholder.
package com.bytedance.msdk.api.v2.ad.nativeAd;

import android.app.Activity;
import android.view.View;

import com.bytedance.msdk.api.v2.ad.GMAd;

public class GMNativeAd extends GMAd {
    private View view;

    public GMNativeAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(final GMNativeAdLoadCallback callback) {
        answer(() -> {
            view = placeholder(activity, 0xFF009688);
            callback.onAdLoaded();
        });
    }

    public View getExpressView() {
        return view;
    }
}
