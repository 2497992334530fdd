/*
 * Shows the user's auto-greet texts as a vertical list with thin dividers, and lets them add and
 * delete entries. init runs on the first onResume of each created view and calls autoRefresh,
 * whose refresh listener runs loadTexts. The add button enforces a limit of ten and opens
 * GreetSettingAddTextDialog, which triggers another refresh on completion. Long-press deletes one
 * entry once the server confirms. After each load or delete, the count goes to the host activity,
 * which onAttach requires to implement Listener.
 */
package com.evdarex.sliao.ui.mine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.http.modules.business.moliao.user.greet.beans.TextsBean;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.uikit.fragment.BaseFragment;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;

public class GreetSettingTextFragment extends BaseFragment {
    private View emptyVW;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<TextsBean.TextBean, BaseViewHolder> mAdapter;
    private Button addBTN;
    /**
     * Guards init so it runs once per view; onDestroyView clears it.
     */
    private boolean isInited = false;

    /**
     * The host activity, set in onAttach and told the text count after each change.
     */
    private Listener mListener;

    public static GreetSettingTextFragment newInstance() {
        GreetSettingTextFragment fragment = new GreetSettingTextFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_greet_setting_text;
    }

    private void init() {
        emptyVW = findViewById(R.id.vw_empty);
        refreshSRL = findViewById(R.id.srl_refresh);
        RecyclerView contentRV = findViewById(R.id.rv_content);
        addBTN = findViewById(R.id.btn_add);

        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        // Both the first load and the reload after adding go through autoRefresh, so this listener
        // is the only caller of loadTexts.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            loadTexts();
        });

        contentRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Draws a thin grey line under every item, inset 18dp from each side. On a 1080px-wide
        // list with no padding at density 3, the inset is 54px and the line runs from 54 to 1026.
        contentRV.addItemDecoration(new RecyclerView.ItemDecoration() {
            private final int space = SizeUtils.dp2px(0.3f);
            private final Rect mBounds = new Rect();
            private final Drawable mDivider = new ColorDrawable(0xffe3e3e3);
            private final int lineMargin = SizeUtils.dp2px(18);

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                // No dividers are drawn for an empty list, which matches getItemOffsets reserving
                // no space.
                if (parent.getLayoutManager() == null || mAdapter.getData().isEmpty()) {
                    return;
                }
                c.save();
                final int left;
                final int right;
                // With clipToPadding, lines are confined inside the padding; without it they span
                // the full width.
                if (parent.getClipToPadding()) {
                    left = parent.getPaddingLeft();
                    right = parent.getWidth() - parent.getPaddingRight();
                    c.clipRect(left, parent.getPaddingTop(), right,
                            parent.getHeight() - parent.getPaddingBottom());
                } else {
                    left = 0;
                    right = parent.getWidth();
                }

                final int realLeft = left + lineMargin;
                final int realRight = right - lineMargin;

                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    parent.getDecoratedBoundsWithMargins(child, mBounds);
                    // Adding translationY keeps each line attached to its item while the item
                    // animates.
                    final int bottom = mBounds.bottom + Math.round(child.getTranslationY());
                    // The line fills the bottom space pixels of the decorated bounds, the same
                    // strip getItemOffsets reserves below each item.
                    final int top = bottom - space;
                    mDivider.setBounds(realLeft, top, realRight, bottom);
                    mDivider.draw(c);
                }
                c.restore();
            }

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (mAdapter.getData().isEmpty()) {
                    return;
                }
                // Reserves the divider height below every item.
                outRect.set(0, 0, 0, space);
            }
        });
        mAdapter = new BaseQuickAdapter<TextsBean.TextBean, BaseViewHolder>(R.layout.app_item_greet_setting_text) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, TextsBean.TextBean item) {
                TextView tvText = (TextView) holder.findView(R.id.tv_text);
                tvText.setText(item.getText());
                ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) tvText.getLayoutParams();
                int endMargin;
                // State 1 shows bold grey text with the checking icon and label and a 9dp end
                // margin; any other state shows normal black text, hides them, and uses an 18dp
                // margin. Both branches set every property because holders are recycled.
                if (item.getState() == 1) {
                    tvText.setTypeface(tvText.getTypeface(), Typeface.BOLD);
                    tvText.setTextColor(0xffbcbcbc);
                    holder.setGone(R.id.iv_checking, false);
                    holder.setGone(R.id.tv_checking, false);
                    endMargin = SizeUtils.dp2px(9);
                } else {
                    tvText.setTypeface(tvText.getTypeface(), Typeface.NORMAL);
                    tvText.setTextColor(0xff000000);
                    holder.setGone(R.id.iv_checking, true);
                    holder.setGone(R.id.tv_checking, true);
                    endMargin = SizeUtils.dp2px(18);
                }
                lp.setMarginEnd(endMargin);
                tvText.setLayoutParams(lp);
            }
        };
        // Returning true consumes the long press; the captured position is passed to deleteText
        // when Delete is tapped.
        mAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            QuickPopupBuilder.with(this)
                    .contentView(R.layout.app_popup_greet_setting_delete_menu)
                    .config(new QuickPopupConfig()
                            .gravity(Gravity.CENTER)
                            .offsetX(SizeUtils.dp2px(50))
                            .offsetY(SizeUtils.dp2px(26))
                            .withClick(R.id.tv_delete, (ThrottleClickListener) v -> {
                                deleteText(position);
                            }, true))
                    .show(view);
            return true;
        });
        contentRV.setAdapter(mAdapter);

        addBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Ten texts is the cap, and reaching it shows the limit dialog instead of the add
            // dialog.
            if (mAdapter.getData().size() >= 10) {
                showMaxDialog();
                return;
            }
            showAddTextDialog();
        });

        // Performs the first load for this view.
        refreshSRL.autoRefresh();
    }

    @Override
    public void onResume() {
        // init runs only on the first resume of each created view.
        if (!isInited) {
            isInited = true;
            init();
        }
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A recreated view must run init again, because the old view references are stale.
        isInited = false;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        try {
            // A host that does not implement Listener fails at attach with a readable message.
            mListener = (Listener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement GreetSettingTextFragment.Listener");
        }
    }

    /**
     * Replaces the adapter data with the full list from the server; the refresh animation stops
     * and the add button is shown on success or failure.
     */
    private void loadTexts() {
        AutoGreetRepository.getInstance().getTextWords()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    addBTN.setVisibility(View.VISIBLE);
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    mAdapter.setList(data.getTexts());
                    // The list arrives whole, so load-more is turned off.
                    refreshSRL.setNoMoreData(true);
                    notifyTextNumChanged();
                    updateEmpty();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The row is removed only after the server confirms, so a failed delete leaves the list
     * unchanged and shows a toast.
     */
    private void deleteText(int position) {
        CentralHub.getService(ILoading.class).showLoading();
        AutoGreetRepository.getInstance().deleteWord(mAdapter.getItem(position).getId())
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(ret -> {
                    mAdapter.removeAt(position);
                    notifyTextNumChanged();
                    updateEmpty();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The empty view is visible exactly when there are zero texts.
     */
    private void updateEmpty() {
        if (mAdapter.getData().isEmpty()) {
            emptyVW.setVisibility(View.VISIBLE);
        } else {
            emptyVW.setVisibility(View.GONE);
        }
    }

    private void notifyTextNumChanged() {
        if (mListener != null) {
            mListener.onTextNumChanged(this, mAdapter.getData().size());
        }
    }

    /**
     * A confirm-only dialog; onCancel stays empty because cancel is disabled.
     */
    private void showMaxDialog() {
        CommonWhiteDialog dialog = new CommonWhiteDialog(requireActivity());
        dialog.setTitle(getString(R.string.app_dialog_greet_setting_add_text_max_title));
        dialog.setContent(getString(R.string.app_dialog_greet_setting_add_max_content));
        dialog.setConfirm(getString(R.string.app_common_known));
        dialog.disableCancel();
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onConfirm(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onCancel(CommonWhiteDialog materialDialog) {
            }
        });
        dialog.show();
    }

    private void showAddTextDialog() {
        GreetSettingAddTextDialog dialog = new GreetSettingAddTextDialog(requireActivity());
        // The added item is not inserted locally; the whole list is reloaded from the server
        // instead.
        dialog.setListener((fragment, item) -> {
            refreshSRL.autoRefresh();
        });
        dialog.show();
    }

    /**
     * Implemented by the host activity to track how many greeting texts exist.
     */
    public interface Listener {
        void onTextNumChanged(GreetSettingTextFragment fragment, int num);
    }
}
