package com.cytalor.cleanwater.gromore.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.FrameLayout;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdListener;
import com.bytedance.msdk.api.v2.ad.splash.GMSplashAdLoadCallback;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.uitools.AdSplashManager;
import com.umeng.analytics.MobclickAgent;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * A single shared instance per process. It keeps a weak reference to the application context; the
 * splash Activity is held by the ad manager and listeners only until goToMainActivity drops them.
 */
public class GromSplash {

    private AdSplashManager mAdSplashManager;

    private GMSplashAdListener mSplashAdListener;

    private String mAdUnitId;

    //是否强制加载兜底广告
    private boolean mForceLoadBottom = false;

    //展示失败后是否已重新加载过一次
    private boolean mShowRetried = false;


    private WeakReference<Context> mContextRef;
    private static volatile GromSplash instance;
    private GromSplash(Context ctx) {
        mContextRef = new WeakReference<>(ctx.getApplicationContext());
    }

    /**
     * Double-checked locking relies on instance being volatile. Later calls use ctx only to
     * refresh the weak reference after it has been cleared.
     */
    public static GromSplash getInstance(Context ctx) {
        if(instance == null) {
            synchronized (GromSplash.class) {
                if(instance == null) {
                    instance = new GromSplash(ctx);
                }
            }
        }

        if(instance.mContextRef.get() == null) {
            instance.mContextRef = new WeakReference<>(ctx.getApplicationContext());
        }

        return instance;
    }

    /***
     * 开始Splash加载
     * @param activity
     * @param context 上下文环境
     * @param containerView  开屏承载的广告容器
     * @param cls  广告加载完成后跳转的画面
     * @param NetworkReq  Network 的请求码
     */
    public void onload(Activity activity, Context context, FrameLayout containerView,final Class<?> cls,int NetworkReq){
        //加载广告 key
        mAdUnitId = GromAPI.SP_CSJ;
        mShowRetried = false;
        if (TextUtils.isEmpty(GromAPI.SP_CSJ)) {
            mAdUnitId = GromAPI.SP_CSJ;
        }
        //初始化监听器
        initListener(activity,context,containerView,cls,NetworkReq);
        //创建开屏加载实例
        initAdLoader(activity,context,containerView,cls);
        if(mAdSplashManager!=null){
            mAdSplashManager.loadSplashAd(mAdUnitId, NetworkReq);
        }

    }


    //*****************************************下面是管理类**********************************************
    /***
     * 监听器的设置 和广告加载跳转后的画面
     * @param activity
     * @param context
     * @param containerView
     * @param NetworkReq
     */
    public void initListener(Activity activity,Context context,FrameLayout containerView,
                             final Class<?> cls,final int NetworkReq){
        // 广告状态 回调监听
        mSplashAdListener = new GMSplashAdListener() {
            @Override
            public void onAdClicked() {
                Log.d("TAG", "onAdClicked");
            }

            @Override
            public void onAdShow() {
                Log.d("TAG", "onAdShow");
            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.d("TAG", "onAdShowFail");
                // The first show failure starts one more load with the same unit ID and NetworkReq,
                // which shows into the same container again; a second failure moves on.
                if(mAdSplashManager!=null && !mShowRetried){
                    mShowRetried = true;
                    mAdSplashManager.loadSplashAd(mAdUnitId, NetworkReq);
                }else{
                    goToMainActivity(activity,context,containerView,cls);
                }

            }

            @Override
            public void onAdSkip() {
                Log.d("TAG", "onAdSkip");
                // Skip and dismiss both lead to the same navigation as a load failure.
                goToMainActivity(activity,context,containerView,cls);
            }

            @Override
            public void onAdDismiss() {
                Log.d("TAG", "onAdDismiss");
                goToMainActivity(activity,context,containerView,cls);
            }



        };
    }

    /***
     * 创建实例
     * @param activity
     * @param context
     * @param containerView
     * @param cls  加载完成后跳转的画面
     */
    public void initAdLoader(Activity activity,Context context,FrameLayout containerView,final Class<?> cls) {

        mAdSplashManager = new AdSplashManager(activity,mForceLoadBottom, new GMSplashAdLoadCallback() {
            @Override
            public void onSplashAdLoadFail(AdError adError) {
                Log.d("TAG",adError.message);
                Log.e("TAG", "load splash ad error : " + adError.code + ", " + adError.message);
                // The splash ad object may be null after a failed load, so it is checked before
                // its load info is read.
                if (mAdSplashManager.getSplashAd() != null) {
                    //打印所有请求广告adn的信息，包括错误的
                    Log.d("TAG", "ad load infos: " + mAdSplashManager.getSplashAd().getAdLoadInfoList());
                }
                //加载失败，跳转app首页

                goToMainActivity(activity,context,containerView,cls);

            }

            @Override
            public void onSplashAdLoadSuccess() {
                Log.e("TAG", "load splash ad success ");
                //广告加载成功,打印加载信息
                mAdSplashManager.printInfo();

                //展示开屏广告
                mAdSplashManager.getSplashAd().showAd(containerView);

                //友盟逻辑分析
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("GromSplash", "闪屏广告");
                MobclickAgent.onEventObject(context,"GromSplash",map);
            }

            @Override
            public void onAdLoadTimeout() {
                //加载超时，跳转app首页
                goToMainActivity(activity,context,containerView,cls);
            }
        }, mSplashAdListener);


    }
    /***
     * 活动销毁的时候可以用
     */
    public void Destroy(){
        if(mAdSplashManager != null){
            mAdSplashManager.destroy();
        }
    }

    /***
     * 退出结束画面并跳转到新的画面
     * @param c 新画面
     */
    public void goToMainActivity(Activity activity,Context context,FrameLayout containerView,final Class<?> c){
        // The next screen is started first, then the container is cleared and the splash activity
        // finished. No intent flags are set, so context should be an Activity.
        Intent intent = new Intent(context, c);
        context.startActivity(intent);
        containerView.removeAllViews();
        activity.finish();
        // The shared instance lets go of the finished activity, its container and the ad.
        Destroy();
        mAdSplashManager = null;
        mSplashAdListener = null;
    }

}
