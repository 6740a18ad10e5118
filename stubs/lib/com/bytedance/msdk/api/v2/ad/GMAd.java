// Stand-in for the GroMore ad SDK (an ad service not rebuilt here): base of its ads; each ad here is a placeholder view, a coloured "AD" text.
package com.bytedance.msdk.api.v2.ad;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;

public class GMAd {
    protected final Activity activity;
    protected final String adUnitId;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    private boolean ready;

    public GMAd(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    /** Answers a load on the main thread: the placeholder is always available. */
    protected void answer(final Runnable callback) {
        handler.post(() -> {
            ready = true;
            callback.run();
        });
    }

    protected static TextView placeholder(Context context, int color) {
        TextView view = new TextView(context);
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(24);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(color);
        view.setText("AD");
        return view;
    }

    public boolean isReady() {
        return ready;
    }

    public List<String> getAdLoadInfoList() {
        return Collections.singletonList("placeholder ad " + adUnitId + (ready ? " loaded" : " not loaded"));
    }

    public void destroy() {
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
