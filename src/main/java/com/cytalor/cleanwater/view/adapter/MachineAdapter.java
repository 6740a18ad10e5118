/*
 * Colours three cells of each AcousticBean row from state1 to state3: 1 sets the green drawable, 2
 * the white one and 0 the blue one. Any other state value sets nothing, so the cell keeps whatever
 * background its view already had.
 */
package com.cytalor.cleanwater.view.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.cytalor.cleanwater.R;
import com.cytalor.cleanwater.bean.AcousticBean;

import java.util.List;

public class MachineAdapter extends BaseQuickAdapter<AcousticBean, BaseViewHolder> {
    public MachineAdapter(int layoutResId, List<AcousticBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, AcousticBean item) {
        if (item.getState1() == 1) {
            helper.setBackgroundRes(R.id.machin_item_text, R.drawable.machin_green);
        } else if (item.getState1() == 2) {
            helper.setBackgroundRes(R.id.machin_item_text, R.drawable.machin_white);
        } else {
            if (item.getState1() == 0) {
                helper.setBackgroundRes(R.id.machin_item_text, R.drawable.machin_blue);

            }
        }

        // For state2 and state3 the green check is a separate if; the chain after it acts only on
        // 2 or 0, so a value of 1 still ends with the green drawable.
        if (item.getState2() == 1) {
            helper.setBackgroundRes(R.id.machin_item_text1, R.drawable.machin_green);

        }

        if (item.getState2() == 2) {
            helper.setBackgroundRes(R.id.machin_item_text1, R.drawable.machin_white);
        } else {
            if (item.getState2() == 0) {
                helper.setBackgroundRes(R.id.machin_item_text1, R.drawable.machin_blue);
            }
        }

        if (item.getState3() == 1) {
            helper.setBackgroundRes(R.id.machin_item_text2, R.drawable.machin_green);
        }
        if (item.getState3() == 2) {
            helper.setBackgroundRes(R.id.machin_item_text2, R.drawable.machin_white);
        } else {
            if (item.getState3() == 0) {
                helper.setBackgroundRes(R.id.machin_item_text2, R.drawable.machin_blue);
            }
        }
    }
}
