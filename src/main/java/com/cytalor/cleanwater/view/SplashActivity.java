/*
 * The launch screen. Binevent starts both config fetches, and if the first ad config fetch fails,
 * error retries once against the second address. loadAD then checks the cached "SP_CSJ" value: "1"
 * hands the container to the splash ad with MainActivity as its next screen, and anything else,
 * including a missing key, opens MainActivity and closes this screen.
 */
package com.cytalor.cleanwater.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonObject;
import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.gromore.ui.GromSplash;
import com.cytalor.cleanwater.presenter.ADload;
import com.cytalor.cleanwater.presenter.ADloadImpl;
import com.cytalor.cleanwater.presenter.Isload;
import com.cytalor.cleanwater.presenter.IsloadImpl;
import com.cytalor.cleanwater.view.base.BaseActivity;
import com.cytalor.cleanwater.widget.ACache;

/**
 * The launcher: fetches the config into the cache, then shows the splash ad when the cached
 * "SP_CSJ" flag is "1", else opens MainActivity at once.
 */
public class SplashActivity extends BaseActivity implements ADload, Isload {
    private FrameLayout splash_container;
    private ADloadImpl adload;
    private boolean retried = false;

    @Override
    public void initView(View view) {
        splash_container = view.findViewById(R.id.splash_container);
    }

    @Override
    public void Binevent(Bundle savedInstanceState) {
        // The Isload presenter is not kept, since its results arrive only through this activity's
        // callbacks.
        new IsloadImpl(this, this).release();
        adload = new ADloadImpl(this, this);
        adload.GetAD(this);
    }

    @Override
    protected void loadAD() {
        // "1".equals tolerates a null from a key that was never cached, which takes the no-ad
        // branch.
        if ("1".equals(ACache.get(this).getAsString("SP_CSJ"))) {
            GromSplash.getInstance(this).onload(this, this, splash_container, MainActivity.class, 3000);
        } else {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void success(JsonObject jsonObject) {
    }

    @Override
    public void success(String result) {
    }

    @Override
    public void error(String msg) {
        // The first fetch failed: ask the second address once.
        if (!retried) {
            // Setting the flag before the call makes a second failure, from the second address,
            // end here instead of retrying forever.
            retried = true;
            adload.GetAD1(this);
        }
    }

    @Override
    public int bindLayout() {
        return R.layout.activity_splash;
    }
}
