/*
 * Shows score search results for the keyword passed in the intent. Binevent shows the loading
 * dialog and asks the Yuesir presenter for results from one of two sites. The presenter answers
 * through success or error, and each of them hides the dialog on the UI thread. A success installs
 * a new adapter, and an error shows a failure toast. A banner ad is loaded into its container only
 * when the cached "banner_CSJ_serch_act" value is "1".
 */
package com.cytalor.cleanwater.view.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.bean.MusicBean;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.ui.GromBanner;
import com.cytalor.cleanwater.presenter.Yuesir.Yuesir;
import com.cytalor.cleanwater.presenter.Yuesir.YuesirImpl;
import com.cytalor.cleanwater.view.adapter.SerchAadapter;
import com.cytalor.cleanwater.view.base.BaseActivity;
import com.cytalor.cleanwater.widget.ACache;
import com.cytalor.cleanwater.widget.LoadingDialog;
import com.cytalor.cleanwater.widget.ToastUtil;

import java.util.List;

/**
 * Search results: extra "serch_pwd" is the keyword; state "2" searches the second site, any
 * other the first.
 */
public class SerchActivity extends BaseActivity implements Yuesir {
    private RecyclerView serch_recycler;
    private FrameLayout serch_banner;

    @Override
    public void initView(View view) {
        // The back arrow in the toolbar closes this screen.
        findViewById(R.id.toobar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SerchActivity.this.finish();
            }
        });
        TextView toolbar_text = view.findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        // The same "serch_pwd" extra is also read in Binevent as the search keyword.
        toolbar_text.setText(getIntent().getStringExtra("serch_pwd"));
        serch_recycler = view.findViewById(R.id.serch_recycler);
        serch_recycler.setLayoutManager(new LinearLayoutManager(this));
        serch_banner = view.findViewById(R.id.serch_banner);
    }

    @Override
    public void Binevent(Bundle savedInstanceState) {
        // The dialog stays up, not cancelable, until success or error hides it, so each path of
        // the presenter must call back once.
        LoadingDialog.show(this);
        YuesirImpl yuesir = new YuesirImpl(this, this);
        String keyword = getIntent().getStringExtra("serch_pwd");
        // A missing state extra gives null, which "2".equals treats as the first site and sends to
        // Getdata.
        if ("2".equals(getIntent().getStringExtra("state"))) {
            yuesir.serch(keyword);
        } else {
            yuesir.Getdata(keyword);
        }
    }

    @Override
    protected void loadAD() {
        // A missing cache key reads as null, and then no banner is requested.
        if ("1".equals(ACache.get(this).getAsString("banner_CSJ_serch_act"))) {
            new GromBanner().load(serch_banner, this, this, GromAPI.banner_CSJ_serch_act, 600, 50);
        }
    }

    @Override
    public void success(List<MusicBean> listbean, List<String> pageSize) {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise, so the presenter may answer from either thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hide();
                // A new adapter replaces any earlier results. pageSize is not used for display.
                serch_recycler.setAdapter(new SerchAadapter(R.layout.serchitem1, listbean));
            }
        });
    }

    @Override
    public void error(String msg) {
        // Hiding the dialog before the toast frees the screen even when nothing loaded.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LoadingDialog.hide();
                ToastUtil.showToast(SerchActivity.this, "曲谱加载失败.请检查网络后在尝试");
            }
        });
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_serch;
    }
}
