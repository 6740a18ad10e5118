/*
 * Shows a list of music scores with a search entry and a banner that loads only when a cached flag
 * allows it. initData shows a loading dialog, builds a YuesirHomeImpl with this fragment as its
 * YuesirHome callback and calls its release method. Results come back through success or error,
 * and each moves its work onto the UI thread and hides the dialog. success keeps the list in
 * beans, which the search callback later reads to pick the state it passes on. A search keyword
 * opens SerchActivity with the keyword and that state.
 */
package com.cytalor.cleanwater.view.fragment;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.bean.MusicBean;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.ui.GromBanner;
import com.cytalor.cleanwater.presenter.Yuesir.YuesirHome;
import com.cytalor.cleanwater.presenter.Yuesir.YuesirHomeImpl;
import com.cytalor.cleanwater.view.activity.SerchActivity;
import com.cytalor.cleanwater.view.adapter.SerchAadapter;
import com.cytalor.cleanwater.view.base.BaseFragment;
import com.cytalor.cleanwater.widget.ACache;
import com.cytalor.cleanwater.widget.LoadingDialog;
import com.cytalor.cleanwater.widget.ToastUtil;
import com.wyt.searchbox.SearchFragment;
import com.wyt.searchbox.custom.IOnSearchClickListener;

import java.util.List;

public class MusicScore extends BaseFragment implements View.OnClickListener,YuesirHome {

    private ImageView music_serch;
    private RecyclerView recyclerview;
    private YuesirHomeImpl yuesirHome;
    /**
     * The last list delivered by success; it is null until then.
     */
    private List<MusicBean> beans;
    private FrameLayout music_serch_baner;
    private ACache aCache;

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void findViewByid(View view) {
        aCache = ACache.get(getContext());
        music_serch=view.findViewById(R.id.music_serch);
        music_serch.setOnClickListener(this);
        recyclerview=view.findViewById(R.id.recyclerview);
        music_serch_baner=view.findViewById(R.id.music_serch_baner);
    }

    @Override
    protected void loadAD() {
        // The banner is requested only when the cached flag equals "1". A null value skips it
        // before equals is called.
        if (aCache.getAsString("banner_CSJ_serch")!=null){
            if (aCache.getAsString("banner_CSJ_serch").equals("1")){
                GromBanner gromBanner=new GromBanner();
                gromBanner.load(music_serch_baner,getActivity(),getContext(), GromAPI.banner_CSJ_serch,600,50);
            }
        }
    }

    @Override
    protected void initData() {
        // The dialog stays up until success or error hides it.
        LoadingDialog.show(getContext());
        yuesirHome =new YuesirHomeImpl(getContext(),this);
        yuesirHome.release();
    }

    @Override
    public void onClick(View v) {
        if (v.getId()==R.id.music_serch){
            // A new search fragment is built on every tap of the icon. Its listener launches the
            // results screen with the keyword under "serch_pwd".
            SearchFragment searchFragment = SearchFragment.newInstance();
            searchFragment.setOnSearchClickListener(new IOnSearchClickListener() {
                @Override
                public void OnSearchClick(String keyword) {
                    Intent intent=new Intent(getContext(), SerchActivity.class);
                    intent.putExtra("serch_pwd",keyword);
                    // Reads the first loaded item's state; before the list loads, or after an
                    // empty result, it is 2, the state YuesirHomeImpl gives every home entry.
                    intent.putExtra("state",(beans == null || beans.isEmpty() ? 2 : beans.get(0).getState())+"");
                    startActivity(intent);
                }
            });
            searchFragment.showFragment(getFragmentManager(), "SearchFragment");
        }
    }

    @Override
    public void success(List<MusicBean> beans, List<String> list) {
        // Nothing to show once the fragment has left its activity.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The views are touched only inside runOnUiThread, whichever thread delivers the callback.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stored before the adapter is set, so a search started after this point uses the
                // loaded state.
                MusicScore.this.beans=beans;
                LoadingDialog.hide();
                // Each success sets a fresh adapter and layout manager, replacing any earlier
                // ones.
                SerchAadapter serchAadapter=new SerchAadapter(R.layout.serchitem1,beans);
                recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
                recyclerview.setAdapter(serchAadapter);
            }
        });

    }

    @Override
    public void error(String error) {
        // getActivity() is null if the fragment is detached before the callback arrives; then
        // there is nothing to show.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the activity captured above, so the toast does not depend on a second
                // getActivity call.
                ToastUtil.showToast(activity,"曲谱加载失败.请检查网络后在尝试");
                LoadingDialog.hide();
            }
        });
        
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_music_score;
    }
}
