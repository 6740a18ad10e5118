// Stand-in for Umeng analytics' MobclickAgent (not served here): events are written to the log instead of sent.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MobclickAgent {

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        Log.i("MobclickAgent", eventId + " " + map);
    }
}
