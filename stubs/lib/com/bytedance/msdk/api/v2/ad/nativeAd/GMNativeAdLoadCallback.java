// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): feed (native) ad load result.
package com.bytedance.msdk.api.v2.ad.nativeAd;

public interface GMNativeAdLoadCallback {
    void onAdLoaded();
}
