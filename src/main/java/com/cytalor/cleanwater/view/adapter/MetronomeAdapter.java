/*
 * Numbers each row of a string list from 1 upward in metron_item_text; the string itself is not
 * shown.
 */
package com.cytalor.cleanwater.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytalor.cleanwater.R;

import java.util.List;

public class MetronomeAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public MetronomeAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // getPosition() starts at 0, so the third row shows "3".
        helper.setText(R.id.metron_item_text, (helper.getPosition() + 1) + "");
    }
}
