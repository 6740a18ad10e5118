/*
 * Loads one GroMore banner through AdBannerManager, places its view in a caller-supplied
 * FrameLayout and records a Umeng event tagged by the banner unit. load stores the container and
 * builds the interaction listener. It then creates the manager with a load callback and that
 * listener, clears old state and requests the ad. On success the callback calls showBannerAd,
 * which adds the banner view only if mIsLoaded is set and the ad is ready. mIsLoaded and the
 * container are shared by the callbacks, and the lifecycle methods forward to the current manager.
 */
package com.cytalor.cleanwater.gromore.ui;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.nativeAd.TTNativeAdAppInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdListener;
import com.bytedance.msdk.api.v2.ad.banner.GMBannerAdLoadCallback;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeAdInfo;
import com.bytedance.msdk.api.v2.ad.banner.GMNativeToBannerListener;
import com.bytedance.msdk.api.v2.ad.nativeAd.GMViewBinder;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.uitools.AdBannerManager;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GromBanner {
    private static final String TAG = "TAG";

    /**
     * Set only by a successful load, and cleared by clearStatus, load failure, show and show
     * failure; showBannerAd adds nothing while it is false.
     */
    private boolean mIsLoaded;

    //banner管理类
    private AdBannerManager mAdBannerManager;
    /**
     * Must be created by initListener before initAdLoader runs, because the manager receives this
     * reference when it is constructed.
     */
    private GMBannerAdListener mAdBannerListener;
    //原生模板监听
    private GMNativeToBannerListener mNativeToBannerListener;

    //广告容器布局：保证足够的大小
    private FrameLayout mBannerContainer;


    // 加载完成后是否立即展示
    private boolean mIsLoadedAndShow;

    /**
     * Call order matters. The listener is built first so the new manager gets it, mIsLoadedAndShow
     * is set so the load callback shows the ad at once, and the container is cleared before the
     * request. TypeBanner, Width and Height go to the manager as given.
     */
    public void load(FrameLayout BannerContainer, Activity activity, Context context,final String TypeBanner,int Width,int Height){
        mBannerContainer=BannerContainer;
        //初始化Banner位置的监听器
        initListener(context);
        //创建一个加载的handler广告
        initAdLoader(activity,context);
        //开始加载广告
        mIsLoadedAndShow =true;
        clearStatus();
        if(mAdBannerListener!=null){
            mAdBannerManager.loadAdWithCallback(TypeBanner,Width,Height);
        }


        //友盟逻辑分析
        Map<String, Object> map = new HashMap<String, Object>();
        //区分广告类型
        if(TypeBanner.equals(GromAPI.banner_CSJ)){
            map.put("Home", "插屏广告");
        }else if(TypeBanner.equals(GromAPI.banner_CSJ_serch)){
            map.put("musicscore", "广告加载fragment");
        }else if(TypeBanner.equals(GromAPI.banner_CSJ_serch_act)){
            map.put("serchactivity", "搜索广告");
        }
        // The event goes out even when TypeBanner matches none of the three IDs, in that case with
        // an empty map; passing GromAPI.banner_CSJ_serch, for example, sends the single entry
        // musicscore.
        MobclickAgent.onEventObject(context,"Banner",map);

    }

    /**
     * These lifecycle forwards do nothing before load has created a manager.
     */
    public void Banner_onResume(){
        if(mAdBannerManager!=null){
            mAdBannerManager.onResume();
        }
    }
    public void Banner_onPause(){
        if(mAdBannerManager!=null){
            mAdBannerManager.onPause();
        }
    }
    protected void Banner_onDestroy(){
        if(mAdBannerManager!=null){
            mAdBannerManager.destroy();
        }
    }




    /**
     * 初始化加载类
     */
    public void initAdLoader(Activity activity,Context context){
        // Each call replaces the manager field. Its callbacks read and write mIsLoaded and
        // mBannerContainer, so load must have set the container first.
        mAdBannerManager = new AdBannerManager(activity, new GMBannerAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(AdError adError) {
                mIsLoaded = false;
                Log.e(TAG, "load banner ad error : " + adError.code + ", " + adError.message);
                // Emptying the container on failure keeps no earlier banner on screen.
                mBannerContainer.removeAllViews();
                //加载失败后，打印所有网络的错误信息
                mAdBannerManager.printLoadFailAdnInfo();
            }

            @Override
            public void onAdLoaded() {
                // The flag is set before showBannerAd runs because that method returns early while
                // it is false.
                mIsLoaded = true;
                if (mIsLoadedAndShow)
                    showBannerAd(context);
                //加载成功后，打印所有网络的加载信息
                mAdBannerManager.printLoadAdInfo();
            }
        },mAdBannerListener,mNativeToBannerListener);
    }

    private void clearStatus(){
        mIsLoaded = false;
        mBannerContainer.removeAllViews();
    }

    public void initListener(Context context){
        // 广告状态 回调监听
        mAdBannerListener = new GMBannerAdListener() {
            @Override
            public void onAdOpened() {
                Log.d(TAG, "onAdOpened");
            }

            @Override
            public void onAdLeftApplication() {
                Log.d(TAG, "onAdLeftApplication");
            }

            // Closing removes the view and destroys the banner ad but keeps the manager, so
            // showing another banner needs a new load call.
            @Override
            public void onAdClosed() {
                Log.d(TAG, "onAdClosed");
                //释放资源
                if(mBannerContainer!=null){
                    mBannerContainer.removeAllViews();
                }
                if(mAdBannerManager != null && mAdBannerManager.getBannerAd() != null){
                    mAdBannerManager.getBannerAd().destroy();
                }
            }

            @Override
            public void onAdClicked() {
                Log.d(TAG, "onAdClicked");
            }

            @Override
            public void onAdShow() {
                // Showing consumes the load: mIsLoaded drops to false, so a later showBannerAd
                // does nothing until the next successful load.
                Log.d(TAG, "onAdShow");
                //广告显示后重置状态
                mIsLoaded = false;

            }

            @Override
            public void onAdShowFail(AdError adError) {
                Log.d(TAG, "onAdShowFail");
                mIsLoaded = false;

            }
        };

    }



    /**
     * 显示loader 传入的广告
     */
    private void showBannerAd(Context context) {

        // Returns early if the ad was already shown, failed or cleared, or if no manager exists
        // yet.
        if (!mIsLoaded || mAdBannerManager == null) {
            return;
        }
        //清空状态
        mBannerContainer.removeAllViews();

        //获取到 广告banner 管理类
        if (mAdBannerManager.getBannerAd() != null) {
            //检查模板banner广告对象是否在有效期，ture 有效，false 失效
            if (!mAdBannerManager.getBannerAd().isReady()) {
                // An expired ad returns here with the container already emptied, so nothing is
                // shown.
                return;
            }

            //模板banner广告调用 ，获取模板view对象
            View banner = mAdBannerManager.getBannerAd().getBannerView();
            // A null template view leaves the container empty.
            if (banner != null) {
                //将模板广告view添加到指定位置
                mBannerContainer.addView(banner);
                return;
            }

        }
    }

    /**
     * 视频模板样式结构
     */
    private static class VideoAdViewHolder extends AdViewHolder {
        FrameLayout videoView;

        private VideoAdViewHolder() {

        }
    }


    /**
     * 通用广告样式结构
     */
    private static class AdViewHolder {

        /**
         * Common view references for a native ad layout; the subclasses add the image or video
         * views each template style needs.
         */
        GMViewBinder viewBinder;

        //标题
        TextView mTitle;

        //描述
        TextView mDescription;

        //按钮：交互类型为下载时，提示"下载"、"安装"、"打开"等，其它交互类型时，提示"了解详情"、"直接访问"等
        Button mCreativeButton;

        //logo广告标识图片控件
        RelativeLayout mLogo;

        //广告来源，如“广点通”、"穿山甲"等
        TextView mSource;

        //点击关闭按钮
        ImageView mDislike;

        //应用下载 信息
        LinearLayout app_info;
        TextView app_name;
        TextView author_name;
        TextView package_size;
        TextView permissions_url;
        TextView version_name;
        TextView privacy_agreement;
        TextView permissions_content;

        //应用图标
        ImageView mIcon;


    }

    /**
     * 小图模板样式结构
     */
    private static class SmallAdViewHolder extends AdViewHolder {
        ImageView mSmallImage;

        private SmallAdViewHolder() {

        }
    }

    /**
     * 大图模板样式结构
     */
    private static class LargeAdViewHolder extends AdViewHolder {
        ImageView mLargeImage;

        private LargeAdViewHolder() {

        }
    }

    /**
     * 组图模板样式结构
     */
    private static class GroupAdViewHolder extends AdViewHolder {
        ImageView mGroupImage1;
        ImageView mGroupImage2;
        ImageView mGroupImage3;

        private GroupAdViewHolder() {

        }
    }

    /**
     * 竖图模板样式结构
     */
    private static class VerticalAdViewHolder extends AdViewHolder {
        ImageView mVerticalImage;

        private VerticalAdViewHolder() {

        }
    }


    /**
     * 应用下载模板信息显示
     */
    private void setDownLoadAppInfo(GMNativeAdInfo bannerInfo, AdViewHolder viewHolder) {
        // Shows the app-download block only when the ad carries app info and hides it otherwise. A
        // null holder is skipped, and every text view used here must be non-null.
        if (viewHolder != null) {
            if (bannerInfo != null && bannerInfo.getNativeAdAppInfo() != null) {
                viewHolder.app_info.setVisibility(View.VISIBLE);
                //应用下载类字段：应用名称、开发者、包大小、权限及隐私地址、版本号、权限内容
                TTNativeAdAppInfo adAppInfo = bannerInfo.getNativeAdAppInfo();
                viewHolder.app_name.setText("应用名称：" + adAppInfo.getAppName());
                viewHolder.author_name.setText("开发者：" + adAppInfo.getAuthorName());
                // Size is printed as the raw byte count, so 1048576 shows as 包大小：1048576.
                viewHolder.package_size.setText("包大小：" + adAppInfo.getPackageSizeBytes());
                viewHolder.permissions_url.setText("权限url:" + adAppInfo.getPermissionsUrl());
                viewHolder.privacy_agreement.setText("隐私url：" + adAppInfo.getPrivacyAgreement());
                viewHolder.version_name.setText("版本号：" + adAppInfo.getVersionName());
                viewHolder.permissions_content.setText("权限内容:" + getPermissionsContent(adAppInfo.getPermissionsMap()));
            } else {
                viewHolder.app_info.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Joins the permission map into one line per entry, in key-set order; a null map gives an
     * empty string.
     */
    private String getPermissionsContent(Map<String, String> map) {

        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        Iterator<String> iter = map.keySet().iterator();
        while (iter.hasNext()) {
            String key = iter.next();
            String val = map.get(key);
            // An entry CAMERA mapped to 拍照 becomes "CAMERA : 拍照 " plus a newline, and every entry,
            // the last included, ends this way.
            sb.append(key + " : " + val + " \n");
        }
        return sb.toString();
    }




}
