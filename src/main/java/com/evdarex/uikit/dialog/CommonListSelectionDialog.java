/*
 * Dialog listing the given titles in a vertical RecyclerView, one row each. Tapping a row
 * dismisses the dialog and reports its position to the Listener; the cancel text only dismisses.
 */
package com.evdarex.uikit.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.uikit.R;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;

import java.util.List;

public class CommonListSelectionDialog
        extends BaseDialog {
    /**
     * The list is handed to the adapter as given, and its order defines the positions reported to
     * the listener.
     */
    private final List<String> titles;
    private Listener mListener;


    public CommonListSelectionDialog(Activity act, List<String> titles) {
        super(act);
        this.titles = titles;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.uikit_dialog_common_list_selection;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        RecyclerView rvTitle = findViewById(R.id.rv_title);
        TextView tvCancel = findViewById(R.id.tv_cancel);
        rvTitle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        BaseQuickAdapter<String, BaseViewHolder> adapter = new BaseQuickAdapter<String, BaseViewHolder>(R.layout.uikit_item_common_list_selection, titles) {
            @Override
            protected void convert(BaseViewHolder helper, String item) {
                helper.setText(R.id.tv_title, item);
            }
        };
        // Dismiss comes before the callback, so the dialog is already dismissing when the listener
        // runs. mListener is read at click time, so setListener may be called after show.
        adapter.setOnItemClickListener((ThrottleOnItemClickListener) (baseQuickAdapter, view, position) -> {
            dismiss();
            if (mListener != null)
                mListener.onItemSelected(CommonListSelectionDialog.this, position);
        });
        rvTitle.setAdapter(adapter);
        // Cancel reports nothing to the listener.
        tvCancel.setOnClickListener((ThrottleClickListener) view -> {
            dismiss();
        });
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    /**
     * Bottom gravity with the full width from getWindowWidth places the list along the lower
     * screen edge; the height stays WRAP_CONTENT from BaseDialog.
     */
    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public interface Listener {
        void onItemSelected(CommonListSelectionDialog dialog, int position);
    }
}
