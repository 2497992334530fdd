/*
 * Recharge screen that shows the user's coin balance and a three-column grid of recharge items,
 * and starts a payment for the selected item. The fields itemBean and maxChargeAmount are shared
 * state: the adapter, the item click handler, the confirm button and the dialogs all read them.
 * getInfo fills both fields, the balance and the item list on every onStart, and those
 * subscriptions are dropped at ON_STOP. On confirm, the chosen item's charge amount is compared
 * with maxChargeAmount to decide between the discount dialog and the channel dialog. The channel
 * dialog runs RechargeUtil.recharge and calls getInfo again on success.
 */
package com.evdarex.sliao.ui.mine;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.RechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.DiscountRechargeDialog;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.ui.widget.VipIntroDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

/**
 * 充值页面
 */
public class RechargeActivity extends BaseActivity {
    private static final String NAME = RechargeActivity.class.getName();
    /**
     * Bundle key for the optional user id, prefixed with the class name; createBundle,
     * initBeforeView and onSaveInstanceState all use it.
     */
    private static final String EXT_USER_ID = NAME + ".user_id";

    private CustomActionBar mActionbar;
    private RecyclerView mRvRecharge;
    private BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder> mRechargeAdapter;
    private TextView userBalanceTV;
    private Button confirmBTN;
    /**
     * Currently selected recharge item; it stays null until a non-empty item list arrives, and
     * each reload replaces it with the fresh bean that has the same id.
     */
    private RechargeShopItemBean itemBean;
    private TextView bottomRechargeTipTV;

    /**
     * Boxed so that "no user id passed" stays null and is handed to RechargeUtil.recharge as null.
     */
    private Long userId;
    /**
     * Stays 0 until getMaxChargeAmount responds, so a confirm made before then opens the discount
     * dialog only for items whose charge amount is 0 or less.
     */
    private double maxChargeAmount;

    /**
     * A null userId leaves the key out entirely, so initBeforeView finds no key and userId stays
     * null.
     */
    public static Bundle createBundle(@Nullable Long userId) {
        Bundle bundle = new Bundle();
        if (userId != null){
            bundle.putLong(EXT_USER_ID, userId);
        }
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // Saved state takes priority over the intent extras; onSaveInstanceState writes the same
        // key, so the id survives recreation of the activity.
        Bundle b = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (b.containsKey(EXT_USER_ID)) {
            userId = b.getLong(EXT_USER_ID);
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (userId != null){
            outState.putLong(EXT_USER_ID, userId);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_recharge;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        mRvRecharge = findViewById(R.id.rv_recharge);
        userBalanceTV = findViewById(R.id.tv_user_balance);
        confirmBTN = findViewById(R.id.btn_confirm);
        bottomRechargeTipTV = findViewById(R.id.tv_bottom_recharge_tip);

        //设置actionbar样式
        mActionbar.setStyle(getString(R.string.app_recharge_title), getString(R.string.app_recharge_look_detail), v -> {
            //查看钻石明细
            RouterImpl.getInstance().toDiamondDetail(RechargeActivity.this);
        });
        //设置菜单文字颜色
        mActionbar.getHeaderMenuText().setTextColor(Color.parseColor("#B1B7C8"));
        //充值点击确认按钮
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Nothing is selected yet, for example because the item list is empty or has not
            // loaded.
            if (itemBean == null){
                CentralHub.getService(IToast.class).toastInfo(R.string.app_recharge_account_toasty);
                return;
            }

            // originPrice wins over price when it is present; e.g. originPrice 30 and price 25
            // give 30, which goes to the discount dialog if maxChargeAmount is 50 and straight to
            // the channel dialog with this item's id if it is 20.
            double realChargeAmount = itemBean.getOriginPrice() == null? itemBean.getPrice() : itemBean.getOriginPrice();
            if (realChargeAmount <= maxChargeAmount){
                showDiscountRechargeDialog();
            }else {
                showRechargeChannelDialog(null, itemBean.getId());
            }

        });
        SpanUtils.with(bottomRechargeTipTV)
                .append(getString(R.string.app_recharge_account_reminder_context))
                .append(getString(R.string.app_common_customer_service))
                .setClickSpan(0xFF6CB0FA, false, (ThrottleClickListener) v -> {
                    CustomerServiceHelper.getInstance().toService(RechargeActivity.this, null);
                })
                .create();
        initRv();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every onStart, so the balance, the items and the limit refresh each time the
        // screen becomes visible again, for example after returning from the diamond detail
        // screen.
        getInfo();
    }

    private void getInfo() {
        //获取用户余额
        SelfRepository.getInstance().getSelfCoinNum(1)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(result -> {
                    userBalanceTV.setText(String.valueOf(result.getNum()));
                }, CentralHub.getService(IToast.class)::toastThrowable);

        //获取充值项目列表
        VoiceRepository.getInstance().getRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(result -> {
                    // An empty result leaves itemBean as it was while the grid is cleared by
                    // setList below.
                    if (!result.isEmpty()) {
                        if (itemBean != null) {
                            boolean find = false;
                            for (RechargeShopItemBean bean : result) {
                                if (itemBean.getId() == bean.getId()) {
                                    // Taking the instance from the new list lets
                                    // items.indexOf(itemBean) in the click handler find it even if
                                    // equals is only identity.
                                    itemBean = bean;
                                    find = true;
                                    break;
                                }
                            }
                            if (!find) {
                                // The previous selection no longer exists, so selection falls back
                                // to the first item.
                                itemBean = result.get(0);
                            }
                        } else {
                            itemBean = result.get(0);
                        }
                    }
                    // Rebinding runs convert, which highlights whichever row matches itemBean.
                    mRechargeAdapter.setList(result);
                }, CentralHub.getService(IToast.class)::toastThrowable);

        ShopRepository.getInstance().getMaxChargeAmount()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_STOP)))
                .subscribe(result -> {
                    // Read later by the confirm button to choose the dialog path.
                    maxChargeAmount = result.getAmount();
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 初始化recyclerview
     */
    private void initRv() {
        //recyclerview为3列格子
        mRvRecharge.setLayoutManager(new GridLayoutManager(this, 3));
        // Binds one grid cell; the highlight styling here must match setItemState, which restyles
        // visible rows directly.
        mRechargeAdapter = new BaseQuickAdapter<RechargeShopItemBean, BaseViewHolder>(R.layout.app_item_recharge) {
            @Override
            protected void convert(@NonNull BaseViewHolder baseViewHolder, RechargeShopItemBean item) {
                baseViewHolder.setText(R.id.tv_diamond_num, item.getName());
                baseViewHolder.setText(R.id.tv_recharge, StringUtil.formatString(item.getPrice(), 2));
                baseViewHolder.setText(R.id.tv_diamond_desc, item.getLabel());
                baseViewHolder.setText(R.id.tv_diamond_context, item.getDesc());
                // Label and description views are hidden when their value is null rather than
                // shown empty.
                baseViewHolder.setGone(R.id.tv_diamond_desc, item.getLabel() == null);
                baseViewHolder.setGone(R.id.tv_diamond_context, item.getDesc() == null);
                TextView tvRecharge = baseViewHolder.getView(R.id.tv_recharge);
                View root = baseViewHolder.getView(R.id.item_root);
                if (itemBean != null && itemBean.getId() == item.getId()) {
                    tvRecharge.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
                    root.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
                    tvRecharge.setTextColor(Color.WHITE);
                } else {
                    tvRecharge.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
                    root.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
                    tvRecharge.setTextColor(0xFFB1B7C8);
                }
            }
        };
        //充值界面item点击
        mRechargeAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Restyles only the old and new rows instead of rebinding the whole list; indexOf
            // yields -1 when itemBean is null or not in the data.
            RechargeShopItemBean item = (RechargeShopItemBean) adapter.getItem(position);
            List<RechargeShopItemBean> items = mRechargeAdapter.getData();
            setItemState(items.indexOf(itemBean), false);
            setItemState(items.indexOf(item), true);
            // Updated after restyling, so rows bound later by convert also pick up the new
            // selection.
            itemBean = item;
        });
        mRvRecharge.setAdapter(mRechargeAdapter);
    }

    /**
     * Does nothing when either view cannot be found for the position, such as a row that is not
     * currently laid out; convert applies the correct state when that row binds.
     */
    private void setItemState(int position, boolean isSelected) {
        if (mRechargeAdapter != null) {
            TextView tvRecharge = (TextView) mRechargeAdapter.getViewByPosition(position, R.id.tv_recharge);
            View root = mRechargeAdapter.getViewByPosition(position, R.id.item_root);
            if (tvRecharge != null && root != null) {
                if (isSelected) {
                    tvRecharge.setBackgroundResource(R.mipmap.app_mine_recharge_item_btn_bg2);
                    root.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg2);
                    tvRecharge.setTextColor(Color.WHITE);
                } else {
                    tvRecharge.setBackgroundResource(R.drawable.app_mine_recharge_center_item_btn_bg);
                    root.setBackgroundResource(R.drawable.app_mine_recharge_center_item_bg);
                    tvRecharge.setTextColor(0xFFB1B7C8);
                }
            }
        }
    }

    /**
     * Picking discounted goods opens the channel dialog for those goods and passes this dialog
     * along, so it is dismissed only after payment succeeds; declining the discount pays for the
     * selected item instead.
     */
    private void showDiscountRechargeDialog(){
        DiscountRechargeDialog dialog = new DiscountRechargeDialog(this, false);
        dialog.setListener(new DiscountRechargeDialog.Listener() {
            @Override
            public void onGoodsSelected(DiscountRechargeDialog dialog, long goodsId) {
                showRechargeChannelDialog(dialog, goodsId);
            }

            @Override
            public void onNoDiscount(DiscountRechargeDialog dialog) {
                dialog.dismiss();
                showRechargeChannelDialog(null, itemBean.getId());
            }
        });
        // Cancelling the discount dialog still continues to payment for the originally selected
        // item.
        dialog.setOnCancelListener(v->{
            showRechargeChannelDialog(null, itemBean.getId());
        });

        dialog.show();
    }

    /**
     * rechargeDiscountDialog may be null when no discount dialog is open; id is the goods id
     * actually charged.
     */
    private void showRechargeChannelDialog(Dialog rechargeDiscountDialog,long id){
        RechargeChannelDialog rechargeChannelDialog = new RechargeChannelDialog(this);
        rechargeChannelDialog.setListener((dialog, channel) -> {
            // Loading is shown before the call and hidden in doFinally on success, on error or on
            // disposal; this subscription is bound to ON_DESTROY, so stopping the activity does
            // not drop it.
            CentralHub.getService(ILoading.class).showLoading();
            RechargeUtil.recharge(RechargeActivity.this, id, channel, userId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(result -> {
                        //支付成功
                        dialog.dismiss();
                        if (rechargeDiscountDialog != null) {
                            rechargeDiscountDialog.dismiss();
                        }
                        // Refreshes the balance and the item list after the payment.
                        getInfo();
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                    }, e -> {
                        // The VIP intro replaces the error toast only when the failure is a
                        // PayException with state 0, the repository allows the intro, the user is
                        // not VIP, and a local user with gender 1 exists.
                        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (e instanceof RechargeUtil.PayException
                                && ((RechargeUtil.PayException) e).getResult().getState() == 0
                                && MoLiaoRepository.getInstance().shouldShowVipIntro()
                                && !SelfRepository.getInstance().isSelfVip()
                                && user != null && user.getGender() == 1) {
                            showVipIntroDialog();
                            return;
                        }
                        CentralHub.getService(IToast.class).toastThrowable(e);
                    });
        });
        rechargeChannelDialog.show();
    }

    /**
     * Dialog's cancel also dismisses, so the dismiss listener records "not today" whether the user
     * closes the dialog or opens VIP.
     */
    private void showVipIntroDialog() {
        VipIntroDialog dialog = new VipIntroDialog(RechargeActivity.this);
        dialog.setOnDismissListener(di -> {
            VipIntroDialog d = (VipIntroDialog) di;
            if (d.isTodayNotShow()) {
                MoLiaoRepository.getInstance().setTodayNotShowVIPIntro();
            }
        });
        dialog.setListener(new VipIntroDialog.Listener() {
            @Override
            public void onClose(VipIntroDialog dialog) {
                dialog.cancel();
            }

            @Override
            public void onOpenVip(VipIntroDialog dialog) {
                dialog.dismiss();
                // Dismiss runs before navigation, so the "not today" choice is saved before the
                // VIP screen opens.
                RouterImpl.getInstance().toMyVipActivity(RechargeActivity.this);
            }
        });
        dialog.show();
    }
}
