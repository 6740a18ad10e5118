/*
 * Base fragment that loads its data lazily: initData and loadAD run once, only after the host
 * activity exists and the fragment has been marked visible. setUserVisibleHint and onResume both
 * lead into lazyLoad, which checks the isPrepared, isVisible and isFirst flags. The root view is
 * inflated once and reused on later view creation, with findViewByid run each time.
 */
package com.cytalor.cleanwater.view.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cytalor.cleanwater.widget.ACache;

public abstract class BaseFragment extends Fragment {
    protected View mRootView;
    protected SharedPreferences sp;
    protected SharedPreferences.Editor editor;
    protected Context context;
    protected RelativeLayout recycle_rela;
    protected RelativeLayout recycle_rec;
    protected TextView recycle_text;
    protected ProgressBar progressBar;
    //标志位，标志已经初始化完成。
    private boolean isPrepared;
    //当前是否对用户可见
    protected boolean isVisible;
    //防止重复加载数据
    private boolean isFirst = true;

    protected ACache aCache;

    protected int TOTAL_COUNTER = 1;
    protected int TOTAL_GETMORE = 2;
    protected int TOTAL_ACQFAID = 3;
    protected int TOTA = 0;
    protected static final int FAST_CLICK_DELAY_TIME = 1000; // 快速点击间隔

    protected long lastClickTime = 0;

    protected abstract int setLayoutId();

    protected abstract void findViewByid(View view);

    protected abstract void loadAD();

    protected abstract void initData();

    protected abstract void onInvisible();

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isPrepared = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Becoming hidden calls onInvisible every time, while becoming visible loads at most once.
        if (this.getUserVisibleHint()) {
            isVisible = true;
           lazyLoad();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.getUserVisibleHint()) {
            // The hint can arrive before onActivityCreated, when lazyLoad returns early with
            // isPrepared false; replaying it on resume lets that first load happen here.
            setUserVisibleHint(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        int layoutId = setLayoutId();
        // The cached view is reused rather than inflated again, but findViewByid still runs on it
        // each time.
        if (mRootView == null) {
            mRootView = inflater.inflate(layoutId, container, false);
        }
        findViewByid(mRootView);
        return mRootView;
    }

    //首次加载初始数据
    protected void lazyLoad() {
        if (!isPrepared || !isVisible || !isFirst) {
            return;
        }
        initData();
        loadAD();
        // Cleared only after both calls, so if initData throws, a later visit tries again.
        isFirst = false;
    }

}
