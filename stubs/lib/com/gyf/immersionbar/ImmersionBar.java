// Stand-in for ImmersionBar (served only for AndroidX): collects the calls and init() sets the matching window flags.
package com.gyf.immersionbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class ImmersionBar {
    private final Activity activity;
    private boolean darkFont, fullScreen;
    private float statusBarAlpha, navigationBarAlpha;
    private BarHide barHide;

    private ImmersionBar(Activity activity) {
        this.activity = activity;
    }

    public static ImmersionBar with(Activity activity) {
        // Each call starts fresh here, while ImmersionBar keeps one instance per activity, so its
        // earlier settings carry over.
        return new ImmersionBar(activity);
    }

    public ImmersionBar statusBarDarkFont(boolean dark) {
        darkFont = dark;
        return this;
    }

    /** Only Flyme OS honours this colour; elsewhere statusBarDarkFont decides. */
    public ImmersionBar flymeOSStatusBarFontColor(int colorRes) {
        // The colour is ignored in this stub, while ImmersionBar applies it to the status bar font
        // on Flyme OS.
        return this;
    }

    public ImmersionBar navigationBarAlpha(float alpha) {
        navigationBarAlpha = alpha;
        return this;
    }

    public ImmersionBar statusBarAlpha(float alpha) {
        statusBarAlpha = alpha;
        return this;
    }

    /** Lays the content out under the status and navigation bars. */
    public ImmersionBar fullScreen(boolean full) {
        fullScreen = full;
        return this;
    }

    /** The last call wins. */
    public ImmersionBar hideBar(BarHide hide) {
        barHide = hide;
        return this;
    }

    public void init() {
        Window window = activity.getWindow();
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (fullScreen) {
            flags |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        }
        if (barHide == BarHide.FLAG_HIDE_BAR) {
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            flags |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else if (barHide == BarHide.FLAG_HIDE_NAVIGATION_BAR) {
            flags |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        if (darkFont) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.argb(Math.round(statusBarAlpha * 255), 0, 0, 0));
        window.setNavigationBarColor(Color.argb(Math.round(navigationBarAlpha * 255), 0, 0, 0));
        window.getDecorView().setSystemUiVisibility(flags);
    }
}
