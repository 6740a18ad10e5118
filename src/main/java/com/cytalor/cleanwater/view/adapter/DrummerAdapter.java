/*
 * Binds each AcousticBean row to three cells, drummer_1 to drummer_3, labelling all three with the
 * row's one-based position and colouring each cell from its own state field. State 1 gives the
 * blue fill, 2 the orange fill and any other value the bordered drawable, so each cell gets a
 * background on every bind.
 */
package com.cytalor.cleanwater.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.bean.AcousticBean;

import java.util.List;

public class DrummerAdapter extends BaseQuickAdapter<AcousticBean, BaseViewHolder> {
    public DrummerAdapter(int layoutResId, List<AcousticBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AcousticBean item) {
        // getPosition() is zero-based, so row 0 shows "1"; appending "" turns the int into a
        // string so the text overload of setText receives it.
        helper.setText(R.id.drummer_1, (helper.getPosition() + 1) + "");
        helper.setText(R.id.drummer_2, (helper.getPosition() + 1) + "");
        helper.setText(R.id.drummer_3, (helper.getPosition() + 1) + "");
        // The final else catches 0 and every other value, so a recycled row never keeps the
        // previous row's background.
        if (item.getState1() == 1) {
            helper.setBackgroundRes(R.id.drummer_1, R.drawable.blue_radius0dp);
        } else if (item.getState1() == 2) {
            helper.setBackgroundRes(R.id.drummer_1, R.drawable.orange_radius0dp);
        } else {
            helper.setBackgroundRes(R.id.drummer_1, R.drawable.boder_bule_radius0dp);
        }
        if (item.getState2() == 1) {
            helper.setBackgroundRes(R.id.drummer_2, R.drawable.blue_radius0dp);
        } else if (item.getState2() == 2) {
            helper.setBackgroundRes(R.id.drummer_2, R.drawable.orange_radius0dp);
        } else {
            helper.setBackgroundRes(R.id.drummer_2, R.drawable.boder_bule_radius0dp);
        }
        if (item.getState3() == 1) {
            helper.setBackgroundRes(R.id.drummer_3, R.drawable.blue_radius0dp);
        } else if (item.getState3() == 2) {
            helper.setBackgroundRes(R.id.drummer_3, R.drawable.orange_radius0dp);
        } else {
            helper.setBackgroundRes(R.id.drummer_3, R.drawable.boder_bule_radius0dp);
        }
    }
}
