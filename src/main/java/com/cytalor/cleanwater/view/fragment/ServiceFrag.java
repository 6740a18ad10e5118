/*
 * Shows a service menu of five rows and a feed in a frame that loads only when a cached flag
 * allows it. Each row opens its own screen. The first row opens WebViewS with a type extra of "1",
 * the next two open WebViewS with a page address under "url", and the last two open FeedBack and
 * About. The fragment loads no data, so initData does nothing.
 */
package com.cytalor.cleanwater.view.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.gromore.GromAPI;
import com.cytalor.cleanwater.gromore.ui.FeedSimple;
import com.cytalor.cleanwater.view.activity.About;
import com.cytalor.cleanwater.view.activity.FeedBack;
import com.cytalor.cleanwater.view.activity.WebViewS;
import com.cytalor.cleanwater.view.base.BaseFragment;
import com.cytalor.cleanwater.widget.ACache;

public class ServiceFrag extends BaseFragment implements View.OnClickListener{

    private LinearLayout ser_hxcx,ser_lljl,ser_bzzz,ser_fk,ser_gy;
    private FrameLayout ser_frame;
    private ACache aCache;

    @Override
    protected void onInvisible() {

    }

    @Override
    protected void findViewByid(View view) {
        // aCache is filled here because loadAD reads it.
        aCache = ACache.get(getContext());
        ser_hxcx=view.findViewById(R.id.ser_hxcx);
        ser_lljl=view.findViewById(R.id.ser_lljl);
        ser_bzzz=view.findViewById(R.id.ser_bzzz);
        ser_fk=view.findViewById(R.id.ser_fk);
        ser_gy=view.findViewById(R.id.ser_gy);
        ser_hxcx.setOnClickListener(this);
        ser_lljl.setOnClickListener(this);
        ser_bzzz.setOnClickListener(this);
        ser_fk.setOnClickListener(this);
        ser_gy.setOnClickListener(this);
        ser_frame=view.findViewById(R.id.ser_frame);
    }

    @Override
    protected void loadAD() {
        // The feed loads only when the cached flag equals "1". A null value skips it before equals
        // is called.
        if (aCache.getAsString("CSJ_service")!=null){
            if (aCache.getAsString("CSJ_service").equals("1")){
                FeedSimple feedSimple=new FeedSimple();
                feedSimple.load(getActivity(),getContext(), ser_frame,GromAPI.CSJ_service);
            }
        }
    }

    @Override
    protected void initData() {

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This row passes WebViewS a type extra instead of a url, unlike the next two rows.
            case R.id.ser_hxcx:
                Intent intent=new Intent(getContext(),WebViewS.class);
                intent.putExtra("type","1");
                startActivity(intent);
                break;
            case R.id.ser_lljl:
                Intent intents=new Intent(getContext(),WebViewS.class);
                intents.putExtra("url","http://www.guitar-app.example/guitar/Agreement.html");
                startActivity(intents);
                break;
            case R.id.ser_bzzz:
                Intent intentss=new Intent(getContext(),WebViewS.class);
                intentss.putExtra("url","http://www.guitar-app.example/guitar/conceal.html");
                startActivity(intentss);
                break;
            case R.id.ser_fk:
                // The feedback and about rows start their activities with no extras.
                startActivity(new Intent(getContext(),FeedBack.class));
                break;
            case R.id.ser_gy:
                startActivity(new Intent(getContext(),About.class));
                break;
        }
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_service;
    }

}
