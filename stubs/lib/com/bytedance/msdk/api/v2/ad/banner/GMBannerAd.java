// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): a banner ad; its view is a placeholder at least the asked height (dp) tall.
package com.bytedance.msdk.api.v2.ad.banner;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bytedance.msdk.api.v2.ad.GMAd;

public class GMBannerAd extends GMAd {
    private GMBannerAdListener listener;
    private TextView view;

    public GMBannerAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdBannerListener(GMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(final int height, final GMBannerAdLoadCallback callback) {
        answer(() -> {
            view = placeholder(activity, 0xFF3F51B5);
            view.setMinHeight((int) (height * activity.getResources().getDisplayMetrics().density));
            view.setOnClickListener(v -> listener.onAdClicked());
            callback.onAdLoaded();
        });
    }

    public View getBannerView() {
        return view;
    }
}
