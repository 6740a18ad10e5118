/*
 * Runs the app's main tab screen: a ViewPager of fragments tied to a TabLayout, plus a version
 * update check and an ad prompt. isload() picks the tab set from the cached "isload" flag, fills
 * the parallel tab arrays and fragments list, then calls ONData() to attach the adapter, set the
 * tab icons and add the selection listener. loadAD() hands the activity to AD_loadImpl as its
 * AD_load listener, and success() then shows either the shared bottom dialog from Ad_Diaolog or a
 * full-screen insert ad. onDestroy() dismisses and clears that shared dialog.
 */
package com.cytalor.cleanwater.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.bean.AdBean;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.ui.InsertFullScreen;
import com.cytalor.cleanwater.http.OKHttpUpdateHttpService;
import com.cytalor.cleanwater.presenter.AD_load;
import com.cytalor.cleanwater.presenter.AD_loadImpl;
import com.cytalor.cleanwater.utlis.LogUtils;
import com.cytalor.cleanwater.view.base.BaseActivity;
import com.cytalor.cleanwater.view.fragment.Drummer;
import com.cytalor.cleanwater.view.fragment.Home;
import com.cytalor.cleanwater.view.fragment.Metronome;
import com.cytalor.cleanwater.view.fragment.MusicScore;
import com.cytalor.cleanwater.view.fragment.ServiceFrag;
import com.cytalor.cleanwater.widget.ACache;
import com.cytalor.cleanwater.widget.LoadingDialog;
import com.cytalor.cleanwater.widget.MessageEvent;
import com.kproduce.roundcorners.RoundImageView;
import com.xuexiang.xupdate.XUpdate;
import com.xuexiang.xupdate.entity.UpdateError;
import com.xuexiang.xupdate.listener.OnUpdateFailureListener;
import com.xuexiang.xupdate.utils.UpdateUtils;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class MainActivity extends BaseActivity implements AD_load {

    private ViewPager main_viewpager;
    private TabLayout main_tablayout;

    /**
     * tabName, tabImg, tabImg_b and fragments are parallel by index and must have equal length,
     * because the adapter counts pages from tabName but takes them from fragments.
     */
    private String[] tabName;
    private int[] tabImg;
    private int[] tabImg_b;

    private MainAdapter mainAdapter;
    private List<Fragment> fragments;

    /**
     * Holds the cached "isload" and "TabScr_CSJ" flags. It is set in initView, so initView must
     * run before Binevent or success reads it.
     */
    private ACache aCache;
    private Boolean isload = false;
    private boolean isloads = false;

    @Override
    public void initView(View view) {
        aCache = ACache.get(this);
        main_viewpager = view.findViewById(R.id.main_viewpager);

        main_tablayout = view.findViewById(R.id.main_tablayout);

    }

    @Override
    public void Binevent(Bundle savedInstanceState) {

        // The loading dialog stays up until isload() has built the tabs, and every branch of
        // isload() hides it.
        LoadingDialog.show(MainActivity.this);
        isload();
        // xupdate() sets the global XUpdate defaults and HTTP service, so it runs before the check
        // below is built and started.
        xupdate();
        // Starts an update check against the update URL with background update allowed. Under the
        // global settings it runs only on Wi-Fi, uses GET, and sends versionCode and the package
        // name as appKey.
        XUpdate.newBuild(this)
                .updateUrl("https://updates.example/app/update.json")
                .supportBackgroundUpdate(true)
                .update();

    }

    private void xupdate() {
        XUpdate.get()
                .debug(true)
                .isWifiOnly(true)                                               //默认设置只在wifi下检查版本更新
                .isGet(true)                                                    //默认设置使用get请求检查版本
                .isAutoMode(false)                                              //默认设置非自动模式，可根据具体使用配置
                .param("versionCode", UpdateUtils.getVersionCode(this))         //设置默认公共请求参数
                .param("appKey", getPackageName())
                .setOnUpdateFailureListener(new OnUpdateFailureListener() {
                    // Update failures are ignored, and nothing is shown to the user.
                    @Override
                    public void onFailure(UpdateError error) {

                    }
                })
                .supportSilentInstall(true)                                     //设置是否支持静默安装
                .setIUpdateHttpService(new OKHttpUpdateHttpService())           //这个必须设置！实现网络请求功能。

                .init(this.getApplication());                                          //这个必须初始化
    }


    @Override
    protected void loadAD() {
        loadAD_M();
    }

    /**
     * Requires isload() to have filled the tab arrays and fragments first.
     */
    private void ONData() {
        main_tablayout.setSelectedTabIndicator(0);
        mainAdapter = new MainAdapter(getSupportFragmentManager(), this);

        main_viewpager.setAdapter(mainAdapter);
        // setupWithViewPager creates one tab per adapter page from getPageTitle, so icons can only
        // be set after this call; before it, getTabAt would return null.
        main_tablayout.setupWithViewPager(main_viewpager);
        // Page 0 starts selected, so only it gets the highlighted icon. For example, with four
        // tabs, tab 0 shows ic_home and tabs 1 to 3 show their ic_*_b or ic_*1 variants.
        for (int i = 0; i < tabName.length; i++) {
            if (i == 0) {
                main_tablayout.getTabAt(0).setIcon(tabImg[0]);
            } else {
                main_tablayout.getTabAt(i).setIcon(tabImg_b[i]);
            }

        }
        main_tablayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Finds the tab's index by identity, swaps in its highlighted icon and shows its
                // page. onTabUnselected mirrors this with the plain icon.
                for (int i = 0; i < tabName.length; i++) {
                    if (tab == main_tablayout.getTabAt(i)) {
                        main_tablayout.getTabAt(i).setIcon(tabImg[i]);
                        main_viewpager.setCurrentItem(i);
                        if (i == 0) {
                            // Back on the tuner: it listens again.
                            EventBus.getDefault().post(new MessageEvent(1));
                        }
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                for (int i = 0; i < tabName.length; i++) {
                    if (tab == main_tablayout.getTabAt(i)) {
                        main_tablayout.getTabAt(i).setIcon(tabImg_b[i]);
                        if (i == 0) {
                            // Leaving the tuner stops the microphone.
                            EventBus.getDefault().post(new MessageEvent(2));
                        }
                    }
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        main_tablayout.setTabRippleColor(ColorStateList.valueOf(getResources().getColor(R.color.witer)));

    }


    /**
     * Serves pages from the outer fragments list and titles from tabName. It reads those fields
     * each time it is asked, so they must stay in step while the adapter is attached.
     */
    class MainAdapter extends FragmentPagerAdapter {

        private Context context;

        public MainAdapter(FragmentManager fragmentManager, Context context) {
            super(fragmentManager);
            this.context = context;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return tabName.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabName[position];
        }
    }

    @Override
    protected void onStart() {
        super.onStart();


    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The shared ad dialog belongs to this activity's window: close it and let both go.
        Ad_Diaolog adDialog = Ad_Diaolog.getInstance();
        if (adDialog.dialog != null) {
            adDialog.dialog.dismiss();
            adDialog.dialog = null;
            adDialog.view = null;
        }
    }

    /**
     * Picks the tab set from the cached "isload" value. "1" gives five tabs with MusicScore second
     * (Home, MusicScore, Metronome, Drummer, ServiceFrag). Any other value, or no entry, gives the
     * four tabs without MusicScore. Each branch then builds the pager and hides the loading
     * dialog.
     */
    private void isload() {
        LogUtils.getInstance().d("isload:" + aCache.getAsString("isload"));
        // The null check comes first because getAsString is called again for equals. A null value
        // falls to the four-tab branch below.
        if (aCache.getAsString("isload") != null) {
            if (aCache.getAsString("isload").equals("1")) {
                tabName = new String[]{"调音", "曲谱", "节拍器", "鼓声器", "服务"};
                tabImg = new int[]{R.drawable.ic_home, R.drawable.ic_music, R.drawable.ic_meter, R.drawable.ic_drum, R.drawable.ic_serveive};
                tabImg_b = new int[]{R.drawable.ic_home_b, R.drawable.ic_music_b, R.drawable.ic_meter1, R.drawable.ic_drum1, R.drawable.ic_serveive_b};

                fragments = new ArrayList<>();
                fragments.add(new Home());
                fragments.add(new MusicScore());
                fragments.add(new Metronome());
                fragments.add(new Drummer());
                fragments.add(new ServiceFrag());

                ONData();
                LoadingDialog.hide();
            } else {
                tabName = new String[]{"调音", "节拍器", "鼓声器", "服务"};
                tabImg = new int[]{R.drawable.ic_home, R.drawable.ic_meter, R.drawable.ic_drum, R.drawable.ic_serveive};
                tabImg_b = new int[]{R.drawable.ic_home_b, R.drawable.ic_meter1, R.drawable.ic_drum1, R.drawable.ic_serveive_b};

                fragments = new ArrayList<>();
                fragments.add(new Home());
                fragments.add(new Metronome());
                fragments.add(new Drummer());
                fragments.add(new ServiceFrag());

                ONData();
                LoadingDialog.hide();
            }
        } else {
            tabName = new String[]{"调音", "节拍器", "鼓声器", "服务"};
            tabImg = new int[]{R.drawable.ic_home, R.drawable.ic_meter, R.drawable.ic_drum, R.drawable.ic_serveive};
            tabImg_b = new int[]{R.drawable.ic_home_b, R.drawable.ic_meter1, R.drawable.ic_drum1, R.drawable.ic_serveive_b};

            fragments = new ArrayList<>();
            fragments.add(new Home());
            fragments.add(new Metronome());
            fragments.add(new Drummer());
            fragments.add(new ServiceFrag());

            ONData();
            LoadingDialog.hide();
        }
    }


    /**
     * Passes this activity as both the context and the AD_load listener whose success and error
     * methods follow.
     */
    private void loadAD_M() {
        AD_loadImpl ad_load = new AD_loadImpl(MainActivity.this, this);
        ad_load.load();
    }

    /**
     * Acts only when getIsload() is non-null. "0" shows the bottom ad dialog for the advertised
     * package unless that package is already installed. Any other value shows a full-screen insert
     * ad, but only when the cached "TabScr_CSJ" flag is "1".
     */
    @Override
    public void success(AdBean adbean) {
        if (adbean.getIsload() != null) {
            if (adbean.getIsload().equals("0")) {
                if (!Ad_Diaolog.isAppInstalled(this, adbean.getPack_name())) {
                    // open() replaces the singleton's dialog and view, so the click handlers below
                    // act on whichever dialog is newest when they fire.
                    View view = Ad_Diaolog.getInstance().open(this, R.style.CustomDialog, R.layout.ad_diaolog);
                    RoundImageView diao_close = view.findViewById(R.id.ad_diao_close);
                    RoundImageView diao_img = view.findViewById(R.id.ad_diao_img);
                    TextView diao_download = view.findViewById(R.id.ad_diao_download);
                    Glide.with(this).load(adbean.getPack_img()).into(diao_img);
                    diao_close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Dismisses the singleton's current dialog, which is this one unless
                            // another open() has run since.
                            Ad_Diaolog.getInstance().dialog.dismiss();
                        }
                    });

                    diao_download.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            // Concatenating with an empty string turns a null load URL into the
                            // text "null" instead of passing null to Uri.parse.
                            intent.setData(Uri.parse(""+adbean.getLoad_url()));
                            // Opens the URL in whatever app handles ACTION_VIEW for it. If no app
                            // does, startActivity throws ActivityNotFoundException.
                            startActivity(intent);
                        }
                    });
                }
            } else {
                if (aCache.getAsString("TabScr_CSJ") != null) {
                    if (aCache.getAsString("TabScr_CSJ").equals("1")) {
                        InsertFullScreen loadCSJ = new InsertFullScreen();
                        loadCSJ.loadFull(this, this, GromAPI.TabScr_CSJ);
                    }
                }
            }
        }
    }


    /**
     * Ad load errors are ignored and change nothing on screen.
     */
    @Override
    public void error(String error) {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_main;
    }

}
