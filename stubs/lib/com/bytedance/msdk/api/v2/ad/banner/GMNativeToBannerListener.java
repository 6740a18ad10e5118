// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): the hook that turns native ads into banners (the placeholder banner needs none).
package com.bytedance.msdk.api.v2.ad.banner;

public interface GMNativeToBannerListener {
}
