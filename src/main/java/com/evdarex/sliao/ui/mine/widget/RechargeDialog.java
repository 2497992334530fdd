/*
 * Shows a bottom-anchored, full-width recharge dialog. Each time it starts, it loads recharge shop
 * items from VoiceRepository, lists at most three of them in a horizontal row and preselects one.
 * The selection lives in itemBean: the adapter's convert reads it to draw each row, and the item
 * click handler updates it while repainting the visible rows through setItemState. The recharge,
 * other-charge and link-custom views only forward to the listener set by setListener, passing the
 * dialog itself. The load subscription started in onStart is disposed in onStop.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.evdarex.uikit.util.ThrottleClickListener;

import org.jetbrains.annotations.NotNull;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;

public class RechargeDialog extends BaseDialog {
    private RecyclerView goodRV;
    private TextView otherChargeTV;
    private TextView linkCustomTV;
    private Button rechargeBTN;

    private BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder> mRechargeAdapter;
    /**
     * Load started by getGood, kept so onStop can dispose it if the dialog stops before the items
     * arrive.
     */
    private Disposable subscribe;
    /**
     * Currently selected item, or null before a load finishes or when the load returned no items;
     * rows are compared against it by id.
     */
    private RechargeShopItemBean itemBean;
    private RechargeDialogListener mListener;

    public RechargeDialog(@NonNull Activity activity) {
        super(activity);
    }

    @Override
    protected void onViewCreated(@Nullable Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        goodRV = findViewById(R.id.rv_good);
        linkCustomTV = findViewById(R.id.tv_link_custom);
        otherChargeTV = findViewById(R.id.tv_other_charge);
        rechargeBTN = findViewById(R.id.btn_recharge);

        mRechargeAdapter = new BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>(R.layout.app_item_dialog_recharge) {
            @Override
            protected void convert(@NotNull BaseViewHolder helper, RechargeShopItemBean item) {
                helper.setText(R.id.tv_diamond_num, item.getName());
                // The digits after the decimal point in the price's string form choose the format.
                // A price whose string form is 6.5 has fraction digits 5, which is above zero, so
                // two decimals are shown; 6.0 has fraction 0, so the price is shown with no
                // decimals.
                String ssssss = String.valueOf(item.getPrice());
                String[] split = ssssss.split("\\.");
                long pp = Long.parseLong(split[1]);
                String s = pp > 0 ? I18nUtil.formatString("￥%.2f", item.getPrice()) : I18nUtil.formatString("￥%.0f", item.getPrice());
                helper.setText(R.id.tv_recharge, s);
                helper.setText(R.id.tv_diamond_desc, item.getLabel());
                helper.setText(R.id.tv_diamond_context, item.getDesc());
                // A null label or description hides its view, so rows without them collapse
                // instead of showing empty text.
                helper.setGone(R.id.tv_diamond_desc, item.getLabel() == null);
                helper.setGone(R.id.tv_diamond_context, item.getDesc() == null);

                TextView tvBtn = helper.getView(R.id.tv_recharge);
                View itemView = helper.getView(R.id.item_root);
                // Selection is matched by id rather than by reference, so a row keeps its look
                // when it is rebound; these two branches must stay identical to the ones in
                // setItemState.
                boolean b = itemBean != null && item.getId() == itemBean.getId();
                if (b) {
                    tvBtn.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
                    itemView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
                    tvBtn.setTextColor(Color.WHITE);
                } else {
                    tvBtn.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
                    itemView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
                    tvBtn.setTextColor(0xffb1b7c8);
                }
            }
        };
        // Only the two affected rows are repainted, not the whole list. When nothing was selected
        // yet or a row is not shown, setItemState finds no view and does nothing; such a row gets
        // the right look later from convert, because itemBean is updated here. Clicking the
        // already selected row clears and then sets the same row, so it stays selected.
        mRechargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            RechargeShopItemBean item = (RechargeShopItemBean) adapter.getItem(position);
            List<RechargeShopItemBean> data = mRechargeAdapter.getData();
            //取消上次的状态
            int orgIndex = data.indexOf(itemBean);
            setItemState(orgIndex, false);

            //设置新的状态
            int newIndex = data.indexOf(item);
            setItemState(newIndex, true);
            itemBean = item;
        });
        goodRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        goodRV.setAdapter(mRechargeAdapter);

        rechargeBTN.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                // Nothing happens until an item is selected, and the dialog does not dismiss
                // itself, so closing it is up to the listener.
                if (itemBean == null) return;
                if (mListener != null) {
                    mListener.rechargeItem(RechargeDialog.this, itemBean);
                }
            }
        });

        otherChargeTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (mListener != null) {
                    mListener.rechargeMore(RechargeDialog.this);
                }
            }
        });
        linkCustomTV.setOnClickListener(new ThrottleClickListener() {
            @Override
            public void onThrottleClick(View v) {
                if (mListener != null) {
                    mListener.rechargeService(RechargeDialog.this);
                }
            }
        });

    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected int getWindowWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_mine_recharge;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so reopening the dialog reloads the items and resets the selection.
        getGood();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Disposing stops a load that has not arrived yet from updating the list or the selection
        // after the dialog has stopped.
        if (subscribe != null && !subscribe.isDisposed()) {
            subscribe.dispose();
        }
        subscribe = null;
    }

    public void setListener(RechargeDialogListener listener) {
        mListener = listener;
    }

    public interface RechargeDialogListener {
        void rechargeItem(RechargeDialog dialog, RechargeShopItemBean item);

        void rechargeMore(RechargeDialog dialog);

        void rechargeService(RechargeDialog dialog);
    }

    /**
     * On error the throwable is shown as a toast, and the list and selection stay as they were.
     */
    private void getGood() {
        subscribe = VoiceRepository.getInstance()
                .getRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(rechargeShopItemBeans -> {
                    // Keeps only the first three items; a shorter list, including an empty one, is
                    // taken as it is.
                    List<RechargeShopItemBean> goodItems = rechargeShopItemBeans.subList(0, Math.min(rechargeShopItemBeans.size(), 3));
                    // The old selection is cleared first, so an empty result leaves nothing
                    // selected and the recharge button does nothing.
                    itemBean = null;
                    if (!goodItems.isEmpty()) {
                        //寻找默认商品，没有则选中第一个
                        for (RechargeShopItemBean shopItem : goodItems) {
                            if (shopItem.isDefault()) {
                                itemBean = shopItem;
                                break;
                            }
                        }

                        //默认商品未找到，默认选中第一个
                        if (itemBean == null) {
                            itemBean = goodItems.get(0);
                        }
                    }
                    // The list is set only after the selection is chosen, so convert draws the
                    // chosen row as selected on its first bind.
                    mRechargeAdapter.setList(goodItems);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 设置item选中的状态
     */
    private void setItemState(int orgIndex, boolean isDefault) {
        // isDefault true paints the row at this position as selected, false as unselected. When
        // either view is not found for the position, the method returns without changing anything,
        // and the row is left for convert to draw.
        TextView tvRecharge = (TextView) mRechargeAdapter.getViewByPosition(orgIndex, R.id.tv_recharge);
        View itemView = mRechargeAdapter.getViewByPosition(orgIndex, R.id.item_root);

        if (tvRecharge == null || itemView == null) return;

        if (isDefault) {
            //当前item已被选中
            tvRecharge.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
            itemView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
            tvRecharge.setTextColor(Color.WHITE);
        } else {
            tvRecharge.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
            itemView.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
            tvRecharge.setTextColor(0xffb1b7c8);
        }
    }

}
