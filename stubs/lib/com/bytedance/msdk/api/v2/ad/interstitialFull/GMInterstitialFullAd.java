// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): a full-screen interstitial ad, shown as a plain dialog holding the placeholder.
package com.bytedance.msdk.api.v2.ad.interstitialFull;

import android.app.Activity;
import android.app.Dialog;

import com.bytedance.msdk.api.v2.ad.GMAd;

public class GMInterstitialFullAd extends GMAd {
    private GMInterstitialFullAdListener listener;

    public GMInterstitialFullAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void loadAd(final GMInterstitialFullAdLoadCallback callback) {
        answer(() -> {
            callback.onInterstitialFullAdLoad();
            callback.onInterstitialFullCached();
        });
    }

    public void setAdInterstitialFullListener(GMInterstitialFullAdListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setContentView(placeholder(activity, 0xFF9C27B0));
        dialog.setOnDismissListener(d -> listener.onInterstitialFullClosed());
        dialog.show();
        listener.onInterstitialFullShow();
    }
}
