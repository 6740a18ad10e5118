/*
 * Fragment that only supplies its layout, fragment_transcribe. Every BaseFragment hook it
 * overrides is empty, so it finds no views and loads no data or ads.
 */
package com.cytalor.cleanwater.view.fragment;

import android.view.View;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.view.base.BaseFragment;

public class Transcribe extends BaseFragment {
    @Override
    protected void onInvisible() {

    }

    @Override
    protected void findViewByid(View view) {

    }

    @Override
    protected void loadAD() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_transcribe;
    }
}
