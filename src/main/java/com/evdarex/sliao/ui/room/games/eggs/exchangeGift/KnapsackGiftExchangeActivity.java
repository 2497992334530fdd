/*
 * Lets the user pick backpack gifts and quantities to sell, then submits the sale. getBagInfo
 * loads sellable items from VoiceRoomRepository into a three-column grid adapter. The adapter's
 * beans are the only selection state: each bean records whether it is chosen and how many. Tapping
 * a cell opens KnapsackGiftExchangeDialog, whose confirmed copy returns through
 * knapsackGiftExchange. The delete icon, the header select-all toggle and that callback each
 * change beans and then call refreshGiftExchangePrice, which recomputes the total and the
 * all-selected flag. The confirm button sends the chosen ids and counts through giftSale, then
 * clears or reloads the list.
 */
package com.evdarex.sliao.ui.room.games.eggs.exchangeGift;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.voice.hall.dailyactivity.beans.GiftSaleParamBean;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.repository.beans.VoiceGiftSaleItemBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.games.eggs.RoomGoldenEggActivity;
import com.evdarex.sliao.ui.room.games.eggs.model.KnapsackGiftExchangeBean;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ThrottleClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

public class KnapsackGiftExchangeActivity extends BaseActivity implements KnapsackGiftExchangeDialog.KnapsackGiftExchangeDialogListener {
    private static final String FRAGMENT_TAG_PREFIX = RoomGoldenEggActivity.class.getName() + '_';
    private static final String FRAGMENT_TAG_KNAPSACK_GIFT_EXCHANGE = FRAGMENT_TAG_PREFIX + "kanpsack_gift_exchange";

    /**
     * Set by refreshGiftExchangePrice; it decides both the header label and whether checkedAll
     * selects or clears, and toExchangeGift reads it after a sale to choose between emptying and
     * reloading.
     */
    private boolean isAllSelection = false;
    private TextView headerMenuText;
    private TextView exchangePriceTV;
    private RecyclerView giftRV;
    private Button confirmBTN;
    private CustomActionBar mActionbar;
    /**
     * Running sale total, the sum of exchangeNum times price over chosen beans; zero blocks the
     * confirm button in toExchangeGift.
     */
    private long titolprice;
    private BaseQuickAdapter<KnapsackGiftExchangeBean, BaseViewHolder> mBackpackAdapter;

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_knapsack_gift_exchange;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        giftRV = findViewById(R.id.rv_gift);
        exchangePriceTV = findViewById(R.id.tv_exchange_price);
        confirmBTN = findViewById(R.id.btn_confirm);
        mActionbar.setStyle(getString(R.string.app_room_game_egg_gift_exchange));
        headerMenuText = mActionbar.getHeaderMenuText();
        headerMenuText.setText(R.string.app_room_game_egg_gift_exchange_all);
        headerMenuText.setOnClickListener(v -> checkedAll());
        GridLayoutManager mManager = new GridLayoutManager(this, 3);
        giftRV.setLayoutManager(mManager);
        // Each cell has two modes: an unselected gift shows only its owned count, while a selected
        // one shows chosen/owned and a delete icon.
        mBackpackAdapter = new BaseQuickAdapter<KnapsackGiftExchangeBean, BaseViewHolder>(R.layout.app_item_room_gift_exchange) {
            @Override
            protected void convert(BaseViewHolder holder, KnapsackGiftExchangeBean item) {
                ImageUtil.getInstance().loadImage(KnapsackGiftExchangeActivity.this, item.getIcon(), holder.getView(R.id.iv_gift_icon), 0, null);
                holder.setText(R.id.tv_gift_name, item.getName());
                if (!item.isExchange()) {
                    holder.setVisible(R.id.tv_gift_num, true);
                    holder.setGone(R.id.ll_exchange, true);
                    holder.setVisible(R.id.ibtn_delete, false);
                    holder.setText(R.id.tv_gift_num, String.valueOf(item.getNum()));
                } else {
                    holder.setGone(R.id.tv_gift_num, true);
                    holder.setVisible(R.id.ll_exchange, true);
                    holder.setVisible(R.id.ibtn_delete, true);
                    holder.setText(R.id.tv_exchange_num, String.valueOf(item.getExchangeNum()));
                    holder.setText(R.id.tv_exchange_total, I18nUtil.formatString("/%d", item.getNum()));
                }
            }
        };
        mBackpackAdapter.addChildClickViewIds(R.id.ibtn_delete);
        // The delete icon deselects the gift in place and resets its count, then the total is
        // recomputed so the price and header stay in step.
        mBackpackAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            KnapsackGiftExchangeBean item = (KnapsackGiftExchangeBean) adapter.getItem(position);
            item.setExchange(false);
            item.setExchangeNum(0);
            mBackpackAdapter.setData(position, item);
            refreshGiftExchangePrice();
        });
        mBackpackAdapter.setOnItemClickListener((adapter, view, position) -> showKnapsackGiftExchangeDialog((KnapsackGiftExchangeBean) adapter.getItem(position)));
        giftRV.setAdapter(mBackpackAdapter);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> toExchangeGift());
        // The load is asynchronous, so this refresh sees an empty list and shows a total of 0 with
        // the select-all label.
        getBagInfo();
        refreshGiftExchangePrice();
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Example: A owns 3 at price 10 with all 3 chosen, and B owns 2 at price 5 with 1 chosen,
     * giving 3*10 + 1*5 = 35. isAllSelection ends false because B's 1 is not 2. An empty list also
     * leaves it false, so select-all never shows "cancel" with nothing to sell.
     */
    private void refreshGiftExchangePrice() {
        titolprice = 0;
        isAllSelection = true;
        if (mBackpackAdapter != null) {
            List<KnapsackGiftExchangeBean> mExchangeList = mBackpackAdapter.getData();
            if (mExchangeList.size() > 0) {
                for (KnapsackGiftExchangeBean bean : mExchangeList) {
                    if (bean.isExchange()) {
                        titolprice += bean.getExchangeNum() * bean.getPrice();
                        // A gift counts toward select-all only when its whole owned count is
                        // chosen, not merely when it is marked.
                        if (bean.getExchangeNum() != bean.getNum()) {
                            isAllSelection = false;
                        }
                    } else {
                        isAllSelection = false;
                    }
                }
            } else {
                isAllSelection = false;
            }
        }
        if (isAllSelection) {
            headerMenuText.setText(R.string.app_room_game_egg_gift_exchange_all_cancel);
        } else {
            headerMenuText.setText(R.string.app_room_game_egg_gift_exchange_all);
        }
        exchangePriceTV.setText(String.valueOf(titolprice));
    }

    private void toExchangeGift() {
        // A zero total means nothing is chosen, so the user is asked to pick a gift and no request
        // is sent.
        if (titolprice == 0) {
            CentralHub.getService(IToast.class).toastInfo(R.string.app_room_dialog_game_egg_gift_exchange_select_gift);
            return;
        }
        List<GiftSaleParamBean> mExchangeList = new ArrayList<>();
        if (mBackpackAdapter != null) {
            List<KnapsackGiftExchangeBean> adapterList = mBackpackAdapter.getData();
            if (adapterList.size() > 0) {
                // Only marked beans are sent, each as its gift id plus the chosen count.
                for (KnapsackGiftExchangeBean bean : adapterList) {
                    if (bean.isExchange()) {
                        GiftSaleParamBean giftSaleBean = new GiftSaleParamBean();
                        giftSaleBean.setId(bean.getId());
                        giftSaleBean.setNum(bean.getExchangeNum());
                        mExchangeList.add(giftSaleBean);
                    }
                }
            }
        }
        // AutoDispose ties the subscription to this activity's lifecycle, so the result is not
        // delivered to a finished screen; failures are shown as a toast.
        VoiceRoomRepository.getInstance()
                .giftSale(mExchangeList)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe((optional) -> {
                    titolprice = 0;
                    exchangePriceTV.setText(String.valueOf(0));
                    // Everything was sold, so the list is simply emptied instead of reloaded
                    if (isAllSelection) {
                        // The empty view is inflated only when none is installed yet, so repeated
                        // empty states do not inflate it again.
                        if (mBackpackAdapter.getEmptyLayout() == null || mBackpackAdapter.getEmptyLayout().getChildCount() == 0) {
                            mBackpackAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        }
                        mBackpackAdapter.setList(new ArrayList<>());
                        refreshGiftExchangePrice();
                    } else {
                        // After a partial sale the remaining counts come from the server, so the
                        // list is reloaded rather than adjusted locally.
                        getBagInfo();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Fetches sellable items and maps each into an unselected bean holding id, name, icon, owned
     * count and unit price.
     */
    private void getBagInfo() {
        VoiceRoomRepository.getInstance()
                .getGiftSaleItems()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(voiceGiftSaleItemBeans -> {
                    // An empty result only installs the empty view; setList is called only when
                    // items exist.
                    if (voiceGiftSaleItemBeans.isEmpty()) {
                        if (mBackpackAdapter.getEmptyLayout() == null || mBackpackAdapter.getEmptyLayout().getChildCount() == 0) {
                            mBackpackAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                        }
                    } else {
                        List<KnapsackGiftExchangeBean> mExchangeList = new ArrayList<>();
                        for (VoiceGiftSaleItemBean bean : voiceGiftSaleItemBeans) {
                            KnapsackGiftExchangeBean mGiftSaleBean = new KnapsackGiftExchangeBean();
                            mGiftSaleBean.setExchange(false);
                            mGiftSaleBean.setIcon(bean.getGift().getIcon());
                            mGiftSaleBean.setNum(bean.getNum());
                            mGiftSaleBean.setId(bean.getGift().getGiftId());
                            mGiftSaleBean.setName(bean.getGift().getName());
                            mGiftSaleBean.setPrice(bean.getPrice());
                            mExchangeList.add(mGiftSaleBean);
                        }
                        mBackpackAdapter.setList(mExchangeList);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Works as a toggle keyed on the last computed isAllSelection: if everything is fully chosen,
     * every bean is cleared to zero; otherwise every bean is marked with its whole owned count.
     */
    private void checkedAll() {
        List<KnapsackGiftExchangeBean> mExchangeList = mBackpackAdapter.getData();
        if (mExchangeList.size() > 0) {
            for (KnapsackGiftExchangeBean bean : mExchangeList) {
                if (isAllSelection) {
                    bean.setExchange(false);
                    bean.setExchangeNum(0);
                } else {
                    bean.setExchange(true);
                    bean.setExchangeNum((int) bean.getNum());
                }
            }
        }
        // The same list is set again so the grid redraws every cell after the beans changed in
        // place.
        mBackpackAdapter.setList(mExchangeList);
        refreshGiftExchangePrice();
    }

    private void showKnapsackGiftExchangeDialog(KnapsackGiftExchangeBean data) {
        // The tag lookup stops double taps from stacking dialogs; showNow commits at once, so a
        // second tap already finds the fragment.
        if (getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG_KNAPSACK_GIFT_EXCHANGE) == null) {
            KnapsackGiftExchangeDialog
                    .newInstance(data)
                    .showNow(getSupportFragmentManager(), FRAGMENT_TAG_KNAPSACK_GIFT_EXCHANGE);
        }
    }

    /**
     * Called by the dialog on confirm with its edited copy; the copy replaces the grid item with
     * the same id, and the total is then recomputed.
     */
    @Override
    public void knapsackGiftExchange(KnapsackGiftExchangeBean data) {
        for (int i = 0; i < mBackpackAdapter.getData().size(); i++) {
            if (mBackpackAdapter.getData().get(i).getId() == data.getId()) {
                mBackpackAdapter.setData(i, data);
                break;
            }
        }
        refreshGiftExchangePrice();
    }
}
