// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): the id map of a native ad layout (held, not used, by the project).
package com.bytedance.msdk.api.v2.ad.nativeAd;

public class GMViewBinder {
}
