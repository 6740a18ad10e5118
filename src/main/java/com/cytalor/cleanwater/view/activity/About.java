/*
 * Shows the About screen: a toolbar with a back arrow that finishes the activity, a visible title,
 * and the app's version name read from the package manager.
 */
package com.cytalor.cleanwater.view.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.view.base.BaseActivity;

public class About extends BaseActivity {
    private ImageView toobar_back;
    private TextView about_v,toolbar_text;

    @Override
    public void initView(View view) {



        toobar_back = findViewById(R.id.toobar_back);
        toobar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                About.this.finish();
            }
        });
        about_v = view.findViewById(R.id.about_v);
        toolbar_text = view.findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        toolbar_text.setText("关于APP");

        // Looks up this app's own package, so NameNotFoundException is not expected. If it occurs,
        // the trace is printed and about_v keeps its layout text.
        PackageInfo packageInfo = null;
        try {
            packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(),0);
            String versionName = packageInfo.versionName;
            // Adding an empty string makes a null versionName show as "null" rather than passing
            // null to setText.
            about_v.setText(versionName+"");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void Binevent(Bundle savedInstanceState) {

    }

    @Override
    protected void loadAD() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_about;
    }
}
