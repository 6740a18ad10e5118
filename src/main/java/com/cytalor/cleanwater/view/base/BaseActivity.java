/*
 * Base for the app's screens: onCreate sets up swipe-back before the framework's onCreate,
 * inflates the layout a subclass names through bindLayout, then calls initView, Binevent, the
 * immersive bar setup and loadAD in that order. The class is also the delegate of its
 * BGASwipeBackHelper, so a completed swipe and the back button both leave through the helper's
 * animated exits. Subclasses share protected preference, context and click-timing fields, though
 * this class itself assigns only context.
 */
package com.cytalor.cleanwater.view.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;

import cn.bingoogolapple.swipebacklayout.BGASwipeBackHelper;

import com.cytalor.cleanwater.R;
import com.gyf.immersionbar.BarHide;
import com.gyf.immersionbar.ImmersionBar;

public abstract class BaseActivity extends FragmentActivity implements BGASwipeBackHelper.Delegate {

    private View mContextView = null;
    protected SharedPreferences sp;
    protected SharedPreferences.Editor editor;
    protected Context context;
    protected Bundle savedInstanceState;
    /**
     * Protected codes offered to subclasses; nothing in this class reads them.
     */
    protected int TOTAL_COUNTER = 1;
    protected int TOTAL_GETMORE = 2;
    protected int TOTAL_ACQFAID = 3;
    protected int TOTAL_IiME = 4;
    protected int TOTAL_BEFORE = 5;
    protected int TOTA = 0;
    /**
     * Paired with lastClickTime for subclasses that throttle clicks; neither is read in this
     * class.
     */
    protected static final int FAST_CLICK_DELAY_TIME = 1000; // 快速点击间隔
    protected long lastClickTime = 0;
    protected BGASwipeBackHelper mSwipeBackHelper;

    protected Context getContext() {
        return context;
    }

    public abstract void initView(View view);

    public abstract int bindLayout();

    public abstract void Binevent(Bundle savedInstanceState);

    protected abstract void loadAD();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // 在super.onCreate(savedInstanceState);之前调用该方法
        initSwipeBackFinish();
        super.onCreate(savedInstanceState);
        context = this;
        // With a null parent the root view is inflated standalone; the same view is then set as
        // content and handed to initView.
        mContextView = LayoutInflater.from(this).inflate(
                bindLayout(), null);
        setContentView(mContextView);
        // Views found in initView exist by the time Binevent runs, and loadAD comes last, after
        // the bars are configured.
        initView(mContextView);
        Binevent(savedInstanceState);
        ImmersionBarInit();
        loadAD();
    }

    /**
     * 初始化滑动返回。在 super.onCreate(savedInstanceState) 之前调用该方法
     */
    protected void initSwipeBackFinish() {
        // The activity is passed as both host and delegate, which is why the swipe callbacks below
        // are implemented in this class.
        mSwipeBackHelper = new BGASwipeBackHelper(this, this);

        // 设置滑动返回是否可用
        mSwipeBackHelper.setSwipeBackEnable(true);
        // 设置是否仅仅跟踪左侧边缘的滑动返回
        mSwipeBackHelper.setIsOnlyTrackingLeftEdge(true);
        // 设置是否是微信滑动返回样式
        mSwipeBackHelper.setIsWeChatStyle(true);
        // 设置阴影资源 id
        mSwipeBackHelper.setShadowResId(R.drawable.bga_sbl_shadow);
        // 设置是否显示滑动返回的阴影效果
        mSwipeBackHelper.setIsNeedShowShadow(true);
        // 设置阴影区域的透明度是否根据滑动的距离渐变
        mSwipeBackHelper.setIsShadowAlphaGradient(true);
        // 设置触发释放后自动滑动返回的阈值
        mSwipeBackHelper.setSwipeBackThreshold(0.3f);
        // 设置底部导航条是否悬浮在内容上
        mSwipeBackHelper.setIsNavigationBarOverlap(true);
        // 切换前台执行动画。
        mSwipeBackHelper.executeForwardAnim();
        // 切换后台执行动画
        mSwipeBackHelper.executeBackwardAnim();
    }

    protected void ImmersionBarInit() {
        // Runs after setContentView and the subclass hooks, so it acts on the finished window,
        // making both bars transparent and hidden in full-screen mode.
        ImmersionBar.with(this).statusBarDarkFont(true)
                .flymeOSStatusBarFontColor(R.color.black)//Flyme 状态栏字体颜色
                .navigationBarAlpha(0.0f)//虚拟按钮透明度
                .statusBarAlpha(0.0f)//状态栏透明度
                .fullScreen(true)//全屏模式
                .hideBar(BarHide.FLAG_HIDE_BAR)  //隐藏状态栏和虚拟键
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)  //隐藏虚拟键
                .init();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 是否支持滑动返回
     */
    @Override
    public boolean isSupportSwipeBack() {
        // Returning true keeps swipe-back on for every subclass unless one overrides this.
        return true;
    }

    /**
     * 正在滑动返回
     *
     * @param slideOffset 从 0 到 1
     */
    @Override
    public void onSwipeBackLayoutSlide(float slideOffset) {

    }

    /**
     * 没达到滑动返回的阈值，取消滑动返回动作，回到默认状态
     */
    @Override
    public void onSwipeBackLayoutCancel() {
    }

    /**
     * 滑动返回执行完毕，销毁当前 Activity
     */
    @Override
    public void onSwipeBackLayoutExecuted() {
        // Reached once a drag passes the 0.3 threshold set in initSwipeBackFinish; the helper then
        // closes the screen with its exit animation.
        mSwipeBackHelper.swipeBackward();
    }

    @Override
    public void onBackPressed() {
        // 正在滑动返回的时候取消返回按钮事件
        if (mSwipeBackHelper.isSliding()) {
            return;
        }
        // super.onBackPressed() is never called, so the back key closes the screen only through
        // the helper's animated exit.
        mSwipeBackHelper.backward();
    }

}
