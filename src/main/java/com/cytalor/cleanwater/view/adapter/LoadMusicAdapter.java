/*
 * Shows a list of image strings, one per row, by logging each item and passing it with the row's
 * context to GlideUtils to load into load_image.
 */
package com.cytalor.cleanwater.view.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.utlis.LogUtils;
import com.cytalor.cleanwater.widget.GlideUtils;

import java.util.List;

public class LoadMusicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    public LoadMusicAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, String item) {
        LogUtils.getInstance().d("itemsss:" + item);
        ImageView imageView = helper.getView(R.id.load_image);
        // The context is taken from the row's own view, so the adapter needs no Context of its
        // own.
        GlideUtils.load(helper.getConvertView().getContext(), item, imageView);
    }
}
