// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): a splash ad; shown, it stays SHOW_MILLIS and then reports onAdDismiss.
package com.bytedance.msdk.api.v2.ad.splash;

import android.app.Activity;
import android.view.ViewGroup;

import com.bytedance.msdk.api.v2.ad.GMAd;

public class GMSplashAd extends GMAd {
    public static final long SHOW_MILLIS = 3000;
    private GMSplashAdListener listener;

    public GMSplashAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdSplashListener(GMSplashAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final GMSplashAdLoadCallback callback) {
        answer(callback::onSplashAdLoadSuccess);
    }

    public void showAd(ViewGroup container) {
        container.addView(placeholder(container.getContext(), 0xFFFF5722));
        listener.onAdShow();
        handler.postDelayed(() -> listener.onAdDismiss(), SHOW_MILLIS);
    }
}
