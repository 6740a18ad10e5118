// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): a native ad's details.
package com.bytedance.msdk.api.v2.ad.banner;

import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;

public interface GMNativeAdInfo {
    TTNativeAdAppInfo getNativeAdAppInfo();
}
