// Stand-in for android-pickers' SinglePicker (not served here): a dialog listing the items; a tapped row becomes the
// selection and the submit button hands it to onItemPicked(index, item).
package cn.addapp.pickers.picker;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Arrays;
import java.util.List;

import cn.addapp.pickers.common.LineConfig;
import cn.addapp.pickers.listeners.OnItemPickListener;

public class SinglePicker<T> {
    private final Activity activity;
    private final List<T> items;
    private final float dp;
    private int selectedIndex;
    private int topBackgroundColor = 0xFFFFFFFF, topHeight = 40, topLineColor = 0xFF999999, topLineHeight = 1;
    private CharSequence titleText = "";
    private int titleTextColor = 0xFF000000, titleTextSize = 14;
    private int cancelTextColor = 0xFF000000, cancelTextSize = 14, submitTextColor = 0xFF000000, submitTextSize = 14;
    private int selectedTextColor = 0xFF000000, unSelectedTextColor = 0xFF999999;
    private int itemWidth = 200, backgroundColor = 0xFFFFFFFF;
    private LineConfig lineConfig = new LineConfig();
    private OnItemPickListener<T> listener;

    public SinglePicker(Activity activity, T[] items) {
        this.activity = activity;
        this.items = Arrays.asList(items);
        dp = activity.getResources().getDisplayMetrics().density;
    }

    /** A plain list never wraps around, so there is nothing to loop. */
    public void setCanLoop(boolean canLoop) {
    }

    public void setTopBackgroundColor(int color) { topBackgroundColor = color; }
    public void setTopHeight(int heightDp) { topHeight = heightDp; }
    public void setTopLineColor(int color) { topLineColor = color; }
    public void setTopLineHeight(int heightDp) { topLineHeight = heightDp; }
    public void setTitleText(CharSequence text) { titleText = text; }
    public void setTitleTextColor(int color) { titleTextColor = color; }
    public void setTitleTextSize(int sp) { titleTextSize = sp; }
    public void setCancelTextColor(int color) { cancelTextColor = color; }
    public void setCancelTextSize(int sp) { cancelTextSize = sp; }
    public void setSubmitTextColor(int color) { submitTextColor = color; }
    public void setSubmitTextSize(int sp) { submitTextSize = sp; }
    public void setSelectedTextColor(int color) { selectedTextColor = color; }
    public void setUnSelectedTextColor(int color) { unSelectedTextColor = color; }
    public void setLineConfig(LineConfig config) { lineConfig = config; }
    public void setItemWidth(int widthDp) { itemWidth = widthDp; }
    public void setBackgroundColor(int color) { backgroundColor = color; }
    public void setOnItemPickListener(OnItemPickListener<T> listener) { this.listener = listener; }

    /** An index outside the items is ignored. */
    public void setSelectedIndex(int index) {
        if (index >= 0 && index < items.size()) {
            selectedIndex = index;
        }
    }

    public void show() {
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(backgroundColor);

        LinearLayout top = new LinearLayout(activity);
        top.setBackgroundColor(topBackgroundColor);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = text(activity.getString(android.R.string.cancel), cancelTextColor, cancelTextSize);
        TextView title = text(titleText, titleTextColor, titleTextSize);
        TextView submit = text(activity.getString(android.R.string.ok), submitTextColor, submitTextSize);
        top.addView(cancel);
        top.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        top.addView(submit);
        root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(topHeight)));
        root.addView(line(topLineColor), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, px(topLineHeight)));

        final LinearLayout list = new LinearLayout(activity);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setGravity(Gravity.CENTER_HORIZONTAL);
        // The library's picker shows the items on a scrolling wheel, where the centred row is the
        // selection. This stub lists plain rows instead, and tapping a row selects it.
        for (int i = 0; i < items.size(); i++) {
            final int index = i;
            TextView row = text(String.valueOf(items.get(i)), unSelectedTextColor, 16);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedIndex = index;
                    paint(list);
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(px(itemWidth), ViewGroup.LayoutParams.WRAP_CONTENT));
            list.addView(line(lineConfig.getColor()), new LinearLayout.LayoutParams(px(itemWidth), 1));
        }
        paint(list);
        ScrollView scroll = new ScrollView(activity);
        scroll.addView(list);
        root.addView(scroll);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onItemPicked(selectedIndex, items.get(selectedIndex));
                }
            }
        });
        dialog.setContentView(root);
        dialog.show();
    }

    /** Rows sit at even child positions, the lines between them at odd ones. */
    private void paint(LinearLayout list) {
        for (int i = 0; i < items.size(); i++) {
            ((TextView) list.getChildAt(2 * i)).setTextColor(i == selectedIndex ? selectedTextColor : unSelectedTextColor);
        }
    }

    private TextView text(CharSequence text, int color, int sp) {
        TextView view = new TextView(activity);
        view.setText(text);
        view.setTextColor(color);
        view.setTextSize(sp);
        view.setGravity(Gravity.CENTER);
        view.setPadding(px(12), px(8), px(12), px(8));
        return view;
    }

    private View line(int color) {
        View view = new View(activity);
        view.setBackgroundColor(color);
        return view;
    }

    private int px(int dpValue) {
        return Math.round(dpValue * dp);
    }
}
