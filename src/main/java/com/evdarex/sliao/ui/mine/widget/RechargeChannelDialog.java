/*
 * A full-width dialog at the bottom of the screen that lists recharge channels fetched from
 * VoiceRepository and reports the tapped channel to a listener. The request starts in
 * onViewCreated and fills the adapter on the main thread; onStop disposes it if it is still
 * running. Tapping a row does not dismiss the dialog, while the cancel text cancels it. The layout
 * and list id come from com.dalratro.live.R, and the cancel view and row resources come from
 * com.evdarex.sliao.R.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeChannelBean;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.dalratro.live.R;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

public class RechargeChannelDialog extends BaseDialog {

    public interface RechargeChannelDialogListener {
        void onRecharge(RechargeChannelDialog dialog, RechargeChannelBean item);
    }

    /**
     * Optional; with none set, a tapped channel is ignored.
     */
    private RechargeChannelDialogListener mListener;

    private RecyclerView mRvTitle;
    private BaseQuickAdapter<RechargeChannelBean, BaseViewHolder> mRechargeChannelAdapter;
    private TextView cancelTV;
    /**
     * The channel request, kept so onStop can dispose it.
     */
    private Disposable subscribe;

    public RechargeChannelDialog(Activity activity) {
        super(activity);
    }

    public void setListener(RechargeChannelDialogListener listener) {
        this.mListener = listener;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mRvTitle = findViewById(R.id.rv_title);
        cancelTV = findViewById(com.evdarex.sliao.R.id.tv_cancel);

        // Cancels the dialog without calling the listener.
        cancelTV.setOnClickListener((ThrottleClickListener) v -> {
            cancel();
        });
        mRechargeChannelAdapter = new BaseQuickAdapter<RechargeChannelBean, BaseViewHolder>(com.evdarex.sliao.R.layout.app_item_dialog_recharge_channels) {

            @Override
            protected void convert(BaseViewHolder holder, RechargeChannelBean item) {
                TextView textView = holder.getView(com.evdarex.sliao.R.id.tv_channel);
                // Types 1 and 2 each set a label and a start icon; any other type matches no case,
                // so this method leaves the row unchanged.
                switch (item.getType()) {
                    case 1:
                        textView.setText(com.evdarex.sliao.R.string.app_recharge_alipay);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(com.evdarex.sliao.R.mipmap.app_recharge_icon_zfb, 0, 0, 0);
                        break;
                    case 2:
                        textView.setText(com.evdarex.sliao.R.string.app_recharge_wxpay);
                        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(com.evdarex.sliao.R.mipmap.app_recharge_icon_wx, 0, 0, 0);
                        break;
                }
            }
        };

        // Looks up the bean at the tapped position and forwards it through recharge.
        mRechargeChannelAdapter.setOnItemClickListener((adapter, view, position) -> {
            RechargeChannelBean item = mRechargeChannelAdapter.getItem(position);
            recharge(item);
        });

        mRvTitle.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
        mRvTitle.setAdapter(mRechargeChannelAdapter);

        // Fetched each time the view is created; an error shows a toast and leaves the list as it
        // was.
        subscribe = VoiceRepository.getInstance().getRechargeChannels()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe((channelBeanList) -> {
                    mRechargeChannelAdapter.setList(channelBeanList);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Does nothing without a listener; dismissing after a choice is left to the listener, which
     * gets this dialog.
     */
    private void recharge(RechargeChannelBean item) {
        if (mListener != null) {
            mListener.onRecharge(this, item);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Skips disposal when the request has already finished or been disposed.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.uikit_dialog_common_list_selection;
    }
}
