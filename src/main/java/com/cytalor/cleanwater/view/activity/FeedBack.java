/*
 * Shows the feedback screen with a titled toolbar. The back arrow and the submit button both
 * finish the activity, and submit first shows a success toast.
 */
package com.cytalor.cleanwater.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.view.base.BaseActivity;

public class FeedBack extends BaseActivity {
    private ImageView toobar_back;
    private TextView feed_submit, toolbar_text;

    @Override
    public void initView(View view) {
        toobar_back = findViewById(R.id.toobar_back);
        toobar_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FeedBack.this.finish();
            }
        });
        feed_submit = findViewById(R.id.feed_submit);
        // The submit handler reads no fields from the layout; it shows the toast and closes the
        // screen.
        feed_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(FeedBack.this, "反馈成功", Toast.LENGTH_SHORT).show();
                FeedBack.this.finish();
            }
        });
        // The toolbar title is made visible and set here, as About does with its own text.
        toolbar_text = view.findViewById(R.id.toolbar_text);
        toolbar_text.setVisibility(View.VISIBLE);
        toolbar_text.setText("意见反馈");
    }

    @Override
    public void Binevent(Bundle savedInstanceState) {

    }

    @Override
    protected void loadAD() {

    }

    @Override
    public int bindLayout() {
        return R.layout.activity_feed_back;
    }
}
