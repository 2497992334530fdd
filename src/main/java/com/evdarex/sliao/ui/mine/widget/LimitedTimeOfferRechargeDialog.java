/*
 * Offers first-recharge discount items in a dialog with a countdown to the discount deadline. Each
 * start loads the items, sorts them by price, keeps at most the two cheapest and preselects the
 * dearer of those. Meanwhile a 16 ms timer counts down the gap between the locally stored deadline
 * and server time, and a deadline-change event restarts it. Close and confirm do not dismiss the
 * dialog; they hand it and the selected item to the Listener. The item request, timer and
 * event-bus registration are created in onStart and released in onStop.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.event.FirstRechargeDiscountDeadlineChangedEvent;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;
import com.evdarex.uikit.view.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.Collections;

import org.greenrobot.eventbus.Subscribe;

public class LimitedTimeOfferRechargeDialog extends BaseDialog {

    /**
     * Receives cancel and confirm; both calls pass this dialog, so the caller decides whether to
     * dismiss it.
     */
    private Listener mListener;
    /**
     * Live item request, cleared by doFinally when it ends and by onStop.
     */
    private Disposable mDisposable;
    /**
     * Non-null only while a countdown runs; startCountdown and stopCountdown own it.
     */
    private CountDownTimer mTimer;

    private ImageView closeIV;
    private RecyclerView contentRV;
    private TextView countdownTV;
    private TextView countdownSuffixTV;
    private Button confirmBTN;

    private BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder> mAdapter;
    /**
     * Adapter position of the chosen item, or -1 when nothing is selected, such as before items
     * arrive or when the list comes back empty.
     */
    private int mSelected = -1;

    public LimitedTimeOfferRechargeDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        closeIV = findViewById(R.id.iv_close);
        contentRV = findViewById(R.id.rv_content);
        countdownTV = findViewById(R.id.tv_countdown);
        countdownSuffixTV = findViewById(R.id.tv_countdown_suffix);
        confirmBTN = findViewById(R.id.btn_confirm);

        // Passes null as the item when nothing is selected, so the listener must accept null.
        closeIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onCancel(this, mSelected == -1 ? null : mAdapter.getItem(mSelected));
            }
        });

        mAdapter = new BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>(R.layout.app_dialog_limited_time_offer_recharge_item) {

            @Override
            protected void convert(BaseViewHolder holder, RechargeShopItemBean item) {
                // The position drives the selected or unselected background and the tag, which
                // shows only on the second row (position 1).
                int position = getItemPosition(item);
                ImageUtil.getInstance().loadImageLocal(getContext(),
                        position == mSelected ? R.drawable.app_dialog_limited_time_offer_recharge_item_bg_selected : R.drawable.app_dialog_limited_time_offer_recharge_item_bg_unselected,
                        holder.getView(R.id.iv_bg),
                        null);
                holder.setGone(R.id.tv_tag, position != 1);
                holder.setText(R.id.tv_name, item.getName());
                // Falls back to the current price when no original price is given, so both price
                // lines then show the same figure.
                double originPrice = item.getOriginPrice() == null ? item.getPrice() : item.getOriginPrice();
                holder.setText(R.id.tv_origin_price,
                        I18nUtil.formatString(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_item_origin_price),
                                StringUtil.formatString(originPrice, 2)));
                SpanUtils.with(holder.getView(R.id.tv_price))
                        .append(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_item_price_prefix)).setForegroundColor(0xff2b2b2b).setFontSize(SizeUtils.dp2px(getContext(), 10), false).setBold()
                        .append(I18nUtil.formatString(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_item_price), StringUtil.formatString(item.getPrice(), 2))).setForegroundColor(0xfff6523b).setFontSize(SizeUtils.dp2px(getContext(), 16), false).setBold()
                        .create();

            }
        };

        // Re-tapping the selected row returns early; otherwise the selection moves and the confirm
        // label takes the new item's price.
        mAdapter.setOnItemClickListener((ThrottleOnItemClickListener) (adapter, view, position) -> {
            if (mSelected == position) {
                return;
            }
            mSelected = position;
            // Range 0..2 covers every row the list can hold after onStart trims it to two, so both
            // the old and new selection backgrounds redraw.
            mAdapter.notifyItemRangeChanged(0, 2);
            confirmBTN.setText(
                    I18nUtil.formatString(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_confirm),
                            StringUtil.formatString(mAdapter.getItem(position).getPrice(), 2))
            );
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
        contentRV.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(7), 0, 0));
        contentRV.setLayoutManager(layoutManager);
        contentRV.setAdapter(mAdapter);
        // With no item animator, the background swap on selection redraws without a change
        // animation.
        contentRV.setItemAnimator(null);

        // Does nothing until an item is selected; once the countdown reaches zero the button is
        // disabled as well.
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            if (mSelected == -1) {
                return;
            }
            if (mListener != null) {
                mListener.onConfirm(this, mAdapter.getItem(mSelected));
            }
        });
        // Back presses and outside touches do not dismiss, so the dialog closes only through what
        // the Listener does.
        setCancelable(false);

    }

    public interface Listener {
        void onCancel(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item);

        void onConfirm(LimitedTimeOfferRechargeDialog dialog, RechargeShopItemBean item);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Results arrive on the main thread because the callback touches the adapter and button;
        // errors are shown as a toast.
        mDisposable = ShopRepository
                .getInstance()
                .getFirstRechargeDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mDisposable = null)
                .subscribe(items -> {
                    // Ascending by price. Example: prices 30, 6, 12 sort to 6, 12, 30; the trim
                    // below keeps 6 and 12, and the selection lands on 12.
                    Collections.sort(items, (item1, item2) -> item1.getPrice() < item2.getPrice() ? -1 : (item1.getPrice() == item2.getPrice() ? 0 : 1));
                    if (items.size() > 2) {
                        items = items.subList(0, 2);
                    }
                    // Selects the last kept item; an empty list yields -1, the no-selection value.
                    mSelected = items.size() - 1;
                    mAdapter.setList(items);
                    // With no items the confirm label keeps the text it had before.
                    if (!items.isEmpty()) {
                        confirmBTN.setText(
                                I18nUtil.formatString(getContext().getString(R.string.app_dialog_limited_time_offer_recharge_confirm),
                                        StringUtil.formatString(items.get(mSelected).getPrice(), 2))
                        );
                    }

                }, CentralHub.getService(IToast.class)::toastThrowable);

        // Deadline minus server time is handed to CountDownTimer, so it is treated as milliseconds
        // remaining.
        startCountdown(SelfRepository.getInstance().getSelfFirstRechargeDiscountDeadlineFromLocal() - CommonRepository.getInstance().getServerTime());
        // Registered here and unregistered in onStop, so deadline events reach the dialog only
        // while it is started.
        SelfRepository.getInstance().getEventBus().register(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing stops a pending request from touching the views after stop.
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
        stopCountdown();
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    private void startCountdown(long duration) {
        // Cancels any running timer first, so a deadline event never leaves two timers updating
        // the same views.
        stopCountdown();
        // Draws the first state at once; a zero or negative duration shows the ended state and
        // starts no timer.
        updateCountdown(duration);
        if (duration > 0) {
            // The 16 ms interval refreshes the sub-second field many times a second.
            mTimer = new CountDownTimer(duration, 16) {
                @Override
                public void onTick(long millisUntilFinished) {
                    updateCountdown(millisUntilFinished);
                }

                @Override
                public void onFinish() {
                    // Forces the ended state, since the last tick may come with time still above
                    // zero.
                    updateCountdown(0);
                }
            };
            mTimer.start();
        }
    }

    private void stopCountdown() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    private void updateCountdown(long duration) {
        // Ended state: shows the end text, stretches the view to the parent's end with no start
        // margin, hides the suffix and disables confirm.
        if (duration <= 0) {
            countdownTV.setTextColor(0xffffffff);
            countdownTV.setText(R.string.app_dialog_limited_time_offer_recharge_countdown_end);

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) countdownTV.getLayoutParams();
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
            layoutParams.setMarginStart(0);
            countdownTV.setLayoutParams(layoutParams);

            countdownSuffixTV.setVisibility(View.GONE);
            confirmBTN.setTextColor(0xffaeaeae);
            confirmBTN.setEnabled(false);
        } else {
            long totalSeconds = duration / 1000;
            long minutes = totalSeconds / 60;
            long seconds = totalSeconds - minutes * 60;
            // Scales the sub-second remainder to 0..59. Example: 125,500 ms gives 125 total
            // seconds, 2 minutes, 5 seconds and 500 * 60 / 1000 = 30, shown as 2：05：30.
            long milliseconds = (duration - totalSeconds * 1000) * 60 / 1000;
            countdownTV.setTextColor(0xfffff2be);
            // Minutes are not capped, so 75 minutes left shows as 75.
            countdownTV.setText(I18nUtil.formatString("%1$d\uff1a%2$02d\uff1a%3$02d", minutes, seconds, milliseconds));

            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) countdownTV.getLayoutParams();
            // Undoes the ended-state constraint and restores the 100 dp start margin while time
            // remains.
            layoutParams.endToEnd = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.setMarginStart(SizeUtils.dp2px(getContext(), 100));
            countdownTV.setLayoutParams(layoutParams);

            countdownSuffixTV.setVisibility(View.VISIBLE);
            confirmBTN.setTextColor(0xfff6523b);
            confirmBTN.setEnabled(true);
        }
    }

    @Subscribe
    public void onFirstRechargeDiscountDeadlineChanged(FirstRechargeDiscountDeadlineChangedEvent event) {
        // Restarts the countdown from the new deadline, using the same server-time subtraction as
        // onStart.
        startCountdown(event.getValue() - CommonRepository.getInstance().getServerTime());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_limited_time_offer_recharge;
    }
}
