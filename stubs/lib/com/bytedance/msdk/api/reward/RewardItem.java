// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): a granted reward.
package com.bytedance.msdk.api.reward;

import java.util.Map;

public interface RewardItem {
    Map<String, Object> getCustomData();
}
