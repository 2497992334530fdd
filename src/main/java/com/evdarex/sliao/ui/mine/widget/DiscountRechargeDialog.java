/*
 * A dialog that lists discounted recharge goods and can also show the user's diamond count.
 * onViewCreated sets up the list adapter and the click routing. Each onStart makes a fresh
 * CompositeDisposable and loads the diamond count, when isShowDiamond is set, along with the
 * discount goods. onStop disposes both requests. Picking a goods item or the no-discount row is
 * reported to the listener with the dialog itself, and the dialog never dismisses itself.
 */
package com.evdarex.sliao.ui.mine.widget;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.beans.DiscountRechargeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.uikit.dialog.BaseDialog;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemChildClickListener;
import com.evdarex.uikit.view.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.List;

public class DiscountRechargeDialog extends BaseDialog {

    private LinearLayout diamondLL;
    private TextView diamondTV;
    private RecyclerView itemRV;
    private LinearLayout noDiscountLL;
    private TextView noDiscountTV;

    private BaseQuickAdapter<DiscountRechargeShopItemBean, BaseViewHolder> mAdapter;

    /**
     * Created in onStart and disposed and nulled in onStop, so each visible period has its own
     * container.
     */
    private CompositeDisposable mDisposable;

    /**
     * Decides whether the diamond row is visible, whether the diamond count is fetched, and which
     * no-discount text is used.
     */
    private final boolean isShowDiamond;

    private Listener mListener;

    public DiscountRechargeDialog(Activity activity, boolean isShowDiamond) {
        super(activity);
        this.isShowDiamond = isShowDiamond;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        diamondLL = findViewById(R.id.ll_diamond);
        diamondTV = findViewById(R.id.tv_diamond);
        itemRV = findViewById(R.id.rv_goods);
        noDiscountLL = findViewById(R.id.ll_no_discount);
        noDiscountTV = findViewById(R.id.tv_no_discount);

        diamondLL.setVisibility(isShowDiamond ? View.VISIBLE : View.GONE);

        mAdapter = new BaseQuickAdapter<DiscountRechargeShopItemBean, BaseViewHolder>(R.layout.app_dialog_discount_recharge_goods_item) {
            @Override
            protected void convert(@NonNull BaseViewHolder helper, DiscountRechargeShopItemBean item) {
                helper.setText(R.id.tv_origin_price, I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_goods_origin_price), StringUtil.formatString(item.getOriginPrice(), 2)));
                // The discount shown is the original price minus the price, for example 30 - 25
                // gives 5, formatted with two places.
                helper.setText(R.id.tv_discount, I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_goods_discount), StringUtil.formatString(item.getOriginPrice() - item.getPrice(), 2)));
                helper.setText(R.id.tv_name, item.getName());
                ((Button)helper.getView(R.id.btn_recharge)).setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_goods_price), StringUtil.formatString(item.getPrice(), 2)));

            }
        };
        // Registering the button id is what routes taps on it to the item-child listener below.
        mAdapter.addChildClickViewIds(R.id.btn_recharge);

        mAdapter.setOnItemChildClickListener((ThrottleOnItemChildClickListener) (adapter, view, position) -> {
            if (view.getId() == R.id.btn_recharge && mListener != null) {
                // Only the id of the tapped goods item is passed on, looked up by its adapter
                // position.
                mListener.onGoodsSelected(this, mAdapter.getItem(position).getId());
            }
        });

        itemRV.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        itemRV.setAdapter(mAdapter);
        itemRV.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(19), 0, 0));

        noDiscountLL.setOnClickListener((ThrottleClickListener) v -> {
            if (mListener != null) {
                mListener.onNoDiscount(this);
            }
        });

        // The no-discount label uses one string when the diamond row is shown and a different one
        // when it is hidden.
        noDiscountTV.setText(isShowDiamond ? R.string.app_dialog_discount_recharge_no_discount : R.string.app_dialog_discount_recharge_no_discount1);

        // Outside touches do not close the dialog. Cancelling is not turned off, so back can still
        // close it.
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // A CompositeDisposable that has been disposed immediately disposes anything added to it
        // later. onStop nulls the field so that this line makes a new one each time the dialog is
        // shown again.
        if (mDisposable == null) mDisposable = new CompositeDisposable();

        if (isShowDiamond) {
            // Requests the diamond count with the argument 1; the result only updates the diamond
            // text.
            mDisposable.add(SelfRepository.getInstance()
                    .getSelfCoinNum(1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(selfCoinNumBean -> {
                        diamondTV.setText(I18nUtil.formatString(getContext().getString(R.string.app_dialog_discount_recharge_diamond), selfCoinNumBean.getNum()));
                    }, CentralHub.getService(IToast.class)::toastThrowable));
        }

        mDisposable.add(ShopRepository.getInstance()
                .getDiscountRechargeShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(gifts -> {
                    // Only the last three goods are kept. For example, five items give subList(2,
                    // 5), which is the items at indexes 2, 3 and 4. Three or fewer are shown as
                    // they are.
                    List<DiscountRechargeShopItemBean> discountRechargeShopItemBeans = gifts.size() > 3
                            ? gifts.subList(gifts.size() - 3, gifts.size()) : gifts;
                    mAdapter.setList(discountRechargeShopItemBeans);
                }, CentralHub.getService(IToast.class)::toastThrowable));
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mDisposable != null) {
            mDisposable.dispose();
            mDisposable = null;
        }
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_dialog_discount_recharge;
    }

    public interface Listener {
        void onGoodsSelected(DiscountRechargeDialog dialog, long goodsId);
        void onNoDiscount(DiscountRechargeDialog dialog);
    }
}
