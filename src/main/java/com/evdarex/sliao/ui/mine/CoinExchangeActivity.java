/*
 * Shows the exchange shop as a two-column grid of items, each with a name, description, price and
 * icon, next to the user's current coin balance. onStart reloads both the item list and the
 * balance each time the screen becomes visible. Tapping an item opens a confirmation dialog;
 * confirming sends a purchase request for that item's id, and success shows a toast and refreshes
 * the balance. One button opens the exchange history screen; the other detail button is wired but
 * hidden.
 */
package com.evdarex.sliao.ui.mine;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.ExchangeShopItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

public class CoinExchangeActivity extends BaseActivity {

    private CustomActionBar mActionbar;

    private TextView totalNumTV;

    private Button liaobiDetailBTN;

    private Button exchangeDetailBTN;

    private RecyclerView exchangeRV;

    private BaseQuickAdapter<ExchangeShopItemBean, BaseViewHolder> mAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_coin_exchange;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        totalNumTV = findViewById(R.id.tv_total_num);
        liaobiDetailBTN = findViewById(R.id.btn_liaobi_detail);
        exchangeDetailBTN = findViewById(R.id.btn_exchange_detail);
        exchangeRV = findViewById(R.id.rv_exchange);

        // White title and back icon make the action bar readable on this screen's background.
        mActionbar.setStyle(getString(R.string.app_activity_coin_exchange));
        mActionbar.setStyleColor(Color.WHITE);
        mActionbar.setBackIconResource(R.mipmap.app_icon_left_return_white);

        mAdapter = new BaseQuickAdapter<ExchangeShopItemBean, BaseViewHolder>(R.layout.app_item_coin_exchange) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, ExchangeShopItemBean item) {
                holder.setText(R.id.tv_good_name, item.getName());
                holder.setText(R.id.tv_good_desc, item.getDesc());
                // The item price is formatted into the localized reward string resource.
                holder.setText(R.id.tv_liao_coin_num, I18nUtil.formatString(getString(R.string.app_dialog_user_task_obtain_reward_liao), item.getPrice()));
                ImageUtil.getInstance().loadImage(CoinExchangeActivity.this, item.getIcon(), holder.getView(R.id.iv_good_icon), 0, null);
            }
        };

        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            // The item is looked up by adapter position, and only its id is handed to the dialog.
            exchangeDialog(mAdapter.getItem(position).getId());
        });
        exchangeRV.setLayoutManager(new GridLayoutManager(this, 2));
        exchangeRV.setAdapter(mAdapter);
        // The cast makes the lambda implement ThrottleClickListener rather than a plain
        // OnClickListener.
        liaobiDetailBTN.setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toLiaoCoinDetail(CoinExchangeActivity.this));
        exchangeDetailBTN.setOnClickListener((ThrottleClickListener) v ->
                RouterImpl.getInstance().toCoinExchangeDetailActivity(CoinExchangeActivity.this));

        // 隐藏流币详情
        liaobiDetailBTN.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        // Loading here instead of in onViewCreated refreshes the list and balance whenever the
        // user returns from another screen.
        super.onStart();
        getExchangeShopItems();
        getInfos();
    }


    private void getInfos(){
        // Bound to ON_DESTROY explicitly, so this request is not cancelled when the activity
        // stops, unlike getExchangeShopItems.
        SelfRepository.getInstance().getSelfCoinNum(2)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe((result)->{
                    // Balances above 100000 are shown in units of ten thousand with two decimals
                    // and a "w" suffix, e.g. 123456 → 12.3456 → "12.35w"; 100000 itself shows as
                    // "100000".
                    totalNumTV.setText(result.getNum() > 100000?
                            I18nUtil.formatString("%.2fw", result.getNum() * 1.0 / 10000) : String.valueOf(result.getNum()));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void getExchangeShopItems(){
        // Without an explicit event, AutoDispose ends a subscription made in onStart at the
        // matching ON_STOP.
        MoLiaoRepository.getInstance().getExchangeShopItems().observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((result)->{
                    mAdapter.setList(result);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Asks for confirmation before spending coins on the item with this id.
     */
    private void exchangeDialog(long id){
        CommonWhiteDialog dialog = new CommonWhiteDialog(this);
        dialog.setTitle(getString(R.string.app_activity_coin_exchange_dialog_title));
        dialog.setContent(getString(R.string.app_activity_coin_exchange_dialog_title_context));
        dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
            @Override
            public void onCancel(CommonWhiteDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onConfirm(CommonWhiteDialog dialog) {

                // The purchase stays subscribed until ON_DESTROY, so its result is still handled
                // after the dialog closes; success refreshes the balance but not the item list.
                MoLiaoRepository.getInstance().bugExchangeShopItem(id).observeOn(AndroidSchedulers.mainThread())
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(CoinExchangeActivity.this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe((result)->{
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_coin_exchange_dialog_toasty);
                            getInfos();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
                // The dialog closes right after the request is sent, without waiting for the
                // result.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
