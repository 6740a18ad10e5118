// Stand-in for BGASwipeBackLayout's BGASwipeBackHelper (not served here): no swipe gesture; the settings are kept,
// back finishes the activity with a plain fade.
package cn.bingoogolapple.swipebacklayout;

import android.app.Activity;

public class BGASwipeBackHelper {

    public interface Delegate {
        boolean isSupportSwipeBack();

        void onSwipeBackLayoutSlide(float slideOffset);

        void onSwipeBackLayoutCancel();

        void onSwipeBackLayoutExecuted();
    }

    private final Activity activity;
    private final Delegate delegate;
    private boolean swipeBackEnable, onlyTrackingLeftEdge, weChatStyle, needShowShadow, shadowAlphaGradient, navigationBarOverlap;
    private int shadowResId;
    private float swipeBackThreshold;

    public BGASwipeBackHelper(Activity activity, Delegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void setSwipeBackEnable(boolean enable) { swipeBackEnable = enable; }
    public void setIsOnlyTrackingLeftEdge(boolean only) { onlyTrackingLeftEdge = only; }
    public void setIsWeChatStyle(boolean weChat) { weChatStyle = weChat; }
    public void setShadowResId(int resId) { shadowResId = resId; }
    public void setIsNeedShowShadow(boolean show) { needShowShadow = show; }
    public void setIsShadowAlphaGradient(boolean gradient) { shadowAlphaGradient = gradient; }
    public void setSwipeBackThreshold(float threshold) { swipeBackThreshold = threshold; }
    public void setIsNavigationBarOverlap(boolean overlap) { navigationBarOverlap = overlap; }

    /** No swipe ever runs in this stand-in. */
    public boolean isSliding() {
        return false;
    }

    /**
     * The library slides the pages in and out for these animations. This stub fades both ways.
     */
    public void executeForwardAnim() {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void executeBackwardAnim() {
        activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    public void backward() {
        activity.finish();
        executeBackwardAnim();
    }

    public void swipeBackward() {
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }
}
