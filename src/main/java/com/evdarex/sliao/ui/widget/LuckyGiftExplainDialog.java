/*
 * Pops up a paged explanation built from LuckyExplainBean.getBannerData(), with a row of dot
 * indicators that follows the current page. onCreateDialog inflates the layout and binds each bean
 * to a ViewPager2 page through a BaseQuickAdapter. It then builds one dot per item and registers a
 * page callback that moves the selected dot using curIndex. onStart sizes and styles the window
 * once it exists. The close button and the send button on the fourth page both just dismiss the
 * dialog.
 */
package com.evdarex.sliao.ui.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.viewpager2.widget.ViewPager2;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.bean.LuckyExplainBean;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;

import java.util.Objects;

public class LuckyGiftExplainDialog extends DialogFragment {
    private ViewPager2 explainVP;
    private LinearLayout dotLL;
    private ImageButton closeIBTN;
    private BaseQuickAdapter<LuckyExplainBean, BaseViewHolder> mExplainAdapter;
    /**
     * Position of the dot currently drawn as selected. It starts at 0 to match the first dot,
     * which is marked selected when the dots are built.
     */
    private int curIndex = 0;

    public static LuckyGiftExplainDialog newInstance() {
        return new LuckyGiftExplainDialog();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View v = View.inflate(getContext(), R.layout.app_dialog_lucky_gift_explain, null);
        explainVP = v.findViewById(R.id.vp_explain);
        dotLL = v.findViewById(R.id.ll_dot);
        closeIBTN = v.findViewById(R.id.ibtn_close);
        closeIBTN.setOnClickListener((v1) -> {
            dismiss();
        });
        mExplainAdapter = new BaseQuickAdapter<LuckyExplainBean, BaseViewHolder>(R.layout.app_item_lucky_gift_explain, LuckyExplainBean.getBannerData()) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, LuckyExplainBean data) {
                holder.setText(R.id.tv_title, data.getTitle());
                holder.setText(R.id.tv_explain, data.getExplain());
                ImageUtil.getInstance().loadImageLocal(requireContext(), data.getImageRes(), holder.getView(R.id.iv_explain), null);
                // Only the item whose getIndex() is 3 shows the send button; its click, registered
                // below, dismisses the dialog.
                holder.setVisible(R.id.ibtn_send, data.getIndex() == 3);
            }
        };
        // The send button's id must be registered as a child click view, or the adapter never
        // delivers its clicks to the item child listener.
        mExplainAdapter.addChildClickViewIds(R.id.ibtn_send);
        mExplainAdapter.setOnItemChildClickListener((adapter, childView, position) -> {
            dismiss();
        });
        explainVP.setAdapter(mExplainAdapter);
        // The dot row is emptied first so that it ends up holding exactly one dot per banner item.
        dotLL.removeAllViews();
        int size = (int) Math.ceil(LuckyExplainBean.getBannerData().size());
        if (size > 0) {
            for (int i = 0; i < size; i++) {
                View dotView = View.inflate(getContext(), R.layout.app_include_lucky_dot, null);
                // Page 0 is shown first, so only the first dot starts in the selected drawable.
                if (i == 0) {
                    View view = dotView.findViewById(R.id.v_dot);
                    view.setBackgroundResource(R.drawable.app_lucky_dot_selected);
                }
                dotLL.addView(dotView);
            }
            explainVP.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int position) {
                    // Clears the old dot, then marks the new one and records its position. For
                    // example, a swipe from page 0 to page 1 sets dot 0 to normal, sets dot 1 to
                    // selected, and sets curIndex to 1. This relies on the dot row and the pager
                    // having the same number of entries.
                    View view = dotLL.getChildAt(curIndex);
                    View view1 = view.findViewById(R.id.v_dot);
                    view1.setBackgroundResource(R.drawable.app_lucky_dot_normal);

                    View dot = dotLL.getChildAt(position);
                    View dotView = dot.findViewById(R.id.v_dot);
                    dotView.setBackgroundResource(R.drawable.app_lucky_dot_selected);
                    curIndex = position;
                }
            });
        }
        return new AlertDialog.Builder(requireActivity())
                .setView(v)
                .create();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Window settings are applied in onStart because the dialog and its window exist by then.
        // getDialog() is required to be non-null here.
        Window window = Objects.requireNonNull(getDialog()).getWindow();
        window.setWindowAnimations(com.dalratro.live.R.style.uikit_dialog_animation);
        window.setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        if (attributes != null) {
            attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // The window is a fixed 308 dp wide, wraps its height, is centered, and has no dim
            // behind it.
            attributes.width = SizeUtils.dp2px(308);
            attributes.dimAmount = 0;
            attributes.gravity = Gravity.CENTER;
            window.setAttributes(attributes);
        }
    }
}
