/*
 * Fills each search-result row with its one-based index, name and title from a MusicBean, and
 * makes the row's serch_liner open LoadMusicScore for that entry.
 */
package com.cytalor.cleanwater.view.adapter;

import android.content.Intent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.bean.MusicBean;
import com.cytalor.cleanwater.view.activity.LoadMusicScore;

import java.util.List;

public class SerchAadapter extends BaseQuickAdapter<MusicBean, BaseViewHolder> {
    public SerchAadapter(int layoutResId, List<MusicBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MusicBean item) {
        // Prefixing "" turns the int index into text; on the next two lines a null name or title
        // becomes the text "null" instead of failing.
        helper.setText(R.id.serch_pahe, "" + (helper.getAdapterPosition() + 1));
        helper.setText(R.id.serch_name, "" + item.getName());
        helper.setText(R.id.serch_jq, "" + item.getTitle());
        helper.setOnClickListener(R.id.serch_liner, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener captures this item, so a click opens the bean bound at that moment;
                // rebinding the row replaces the listener.
                Intent intent = new Intent(helper.getConvertView().getContext(), LoadMusicScore.class);
                intent.putExtra("url", item.getUrl());
                // The state goes in as a string extra, so it has to be read back as a string and
                // parsed, not with getIntExtra.
                intent.putExtra("state", Integer.toString(item.getState()));
                helper.getConvertView().getContext().startActivity(intent);
            }
        });
    }
}
