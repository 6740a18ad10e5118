// Stand-in for searchbox's SearchFragment (not served here): a dialog with a text field and a search button that
// hands the keyword to the listener and closes.
package com.wyt.searchbox;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.wyt.searchbox.custom.IOnSearchClickListener;

public class SearchFragment extends DialogFragment {
    private IOnSearchClickListener listener;

    public static SearchFragment newInstance() {
        return new SearchFragment();
    }

    public void setOnSearchClickListener(IOnSearchClickListener listener) {
        this.listener = listener;
    }

    public void showFragment(FragmentManager manager, String tag) {
        show(manager, tag);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        final EditText keyword = new EditText(getContext());
        keyword.setSingleLine();
        Button search = new Button(getContext());
        search.setText(android.R.string.search_go);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.OnSearchClick(keyword.getText().toString());
                }
                // This stub keeps no search history, while searchbox's fragment records past
                // keywords and lists them.
                dismiss();
            }
        });
        root.addView(keyword, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        root.addView(search);
        return root;
    }
}
