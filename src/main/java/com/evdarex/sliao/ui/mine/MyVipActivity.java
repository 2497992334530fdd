/*
 * Shows the signed-in user's VIP status, the VIP privileges and the VIP goods for sale, and starts
 * a recharge for the chosen goods. onViewCreated binds the views and adapters, then loads
 * privileges, asks the server for fresh VIP info, paints the locally cached user and VIP info and
 * registers on the SelfRepository event bus. Every VIP info value, whether cached or from a
 * VipChangedEvent, passes through updateVipInfo, which sets the status text and can start the
 * goods request. The goods response fills mRecommendGoods and the goods list, and mSelectedGoods,
 * shared by both goods views and the confirm button, tracks which goods the user has picked.
 */
package com.evdarex.sliao.ui.mine;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.SelfUserInfoChangedEvent;
import com.evdarex.datacenter.event.VipChangedEvent;
import com.evdarex.datacenter.http.modules.base.user.vip.beans.InfoBean;
import com.evdarex.datacenter.http.modules.business.moliao.paywithdraw.virtualmall.beans.GoodsInfoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.mine.widget.MyVipPrivilegeDescPopupWindow;
import com.evdarex.sliao.ui.mine.widget.RechargeChannelDialog;
import com.evdarex.sliao.util.CustomerServiceHelper;
import com.evdarex.sliao.util.RechargeUtil;
import com.evdarex.sliao.util.VipUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemChildClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;
import com.evdarex.uikit.view.GridSpaceItemDecoration;
import com.evdarex.uikit.view.SpaceItemDecoration;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyVipActivity extends BaseActivity {
    private ImageView backIV;
    private LinearLayout titleRightLL;
    private View topBgVW;
    private NestedScrollView contentNSV;
    private ImageView avatarIV;
    private TextView nameTV;
    private TextView vipInfoTV;
    private ImageView recommendGoodsBgIV;
    private TextView recommendGoodsNameTV;
    private TextView recommendGoodsPriceTV;
    private TextView recommendGoodsOriginPriceTV;
    private TextView recommendGoodsPriceIntroTV;
    private TextView explainTV;
    private TextView explainNoGoodsTV;
    private Group goodsGP;
    private RecyclerView privilegeRV;
    private RecyclerView goodsRV;
    private Button confirmBTN;
    private BaseQuickAdapter<VipUtil.Privilege, BaseViewHolder> privilegeAdapter;
    private BaseQuickAdapter<GoodsInfoBean, BaseViewHolder> goodsAdapter;
    /**
     * The goods the confirm button will recharge; it is either mRecommendGoods or an item of
     * goodsAdapter, and null until goods arrive.
     */
    private GoodsInfoBean mSelectedGoods;
    /**
     * Last goods of the server list, shown in its own card rather than in goodsRV; null while
     * goods are not loaded or when the list was empty, which makes updateGoodsGP hide the purchase
     * area.
     */
    private GoodsInfoBean mRecommendGoods;
    /**
     * True while a goods request runs or after one succeeded, so updateVipInfo starts at most one;
     * it drops back to false on error or disposal so the next VIP info update retries.
     */
    private boolean isGoodsGotten = false;


    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_my_vip;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        backIV = findViewById(R.id.iv_back);
        titleRightLL = findViewById(R.id.ll_title_right);
        topBgVW = findViewById(R.id.vw_top_bg);
        contentNSV = findViewById(R.id.nsv_content);
        avatarIV = findViewById(R.id.iv_avatar);
        nameTV = findViewById(R.id.tv_name);
        vipInfoTV = findViewById(R.id.tv_vip_info);
        recommendGoodsBgIV = findViewById(R.id.iv_recommend_goods_bg);
        recommendGoodsNameTV = findViewById(R.id.tv_recommend_goods_name);
        recommendGoodsPriceTV = findViewById(R.id.tv_recommend_goods_price);
        recommendGoodsOriginPriceTV = findViewById(R.id.tv_recommend_goods_origin_price);
        recommendGoodsPriceIntroTV = findViewById(R.id.tv_recommend_goods_price_intro);
        explainTV = findViewById(R.id.tv_explain);
        explainNoGoodsTV = findViewById(R.id.tv_explain_no_goods);
        goodsGP = findViewById(R.id.gp_goods);
        privilegeRV = findViewById(R.id.rv_privilege);
        goodsRV = findViewById(R.id.rv_goods);
        confirmBTN = findViewById(R.id.btn_confirm);
        backIV.setOnClickListener(
                (ThrottleClickListener) v -> finish());
        titleRightLL.setOnClickListener(
                (ThrottleClickListener) v -> CustomerServiceHelper.getInstance().toService(this, null));
        // Moves the top background up by exactly the scrolled distance so it travels with the
        // content; at scrollY 120 it sits at translationY -120.
        contentNSV.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            topBgVW.setTranslationY(-scrollY);
        });
        privilegeAdapter =
                new BaseQuickAdapter<VipUtil.Privilege, BaseViewHolder>(R.layout.app_activity_my_vip_privilege_item) {
                    @Override
                    protected void convert(BaseViewHolder holder, VipUtil.Privilege item) {
                        ImageUtil.getInstance().loadImageLocal(MyVipActivity.this,
                                item.getIcon(),
                                holder.getView(R.id.iv_icon),
                                null);
                        holder.setText(R.id.tv_name, item.getName());
                        // The info icon, and so the description popup, appears only for privileges
                        // with a non-empty description.
                        holder.setGone(R.id.iv_info, TextUtils.isEmpty(item.getDesc()));
                    }
                };
        // Taps on the info icon go to the child-click listener below, which opens the description
        // popup for that row with gravity bottom-start and offsets of 28dp across and -7dp
        // vertically.
        privilegeAdapter.addChildClickViewIds(R.id.iv_info);
        privilegeAdapter.setOnItemChildClickListener(
                (ThrottleOnItemChildClickListener) (adapter, view, position) -> new MyVipPrivilegeDescPopupWindow(this)
                        .setContent(privilegeAdapter.getItem(position).getDesc())
                        .setPopupGravity(Gravity.BOTTOM | Gravity.START)
                        .setOffsetX(SizeUtils.dp2px(this, 28))
                        .setOffsetY(-SizeUtils.dp2px(this, 7))
                        .showPopupWindow(view));
        // Two privileges per row, spaced by the 31dp and 20dp passed to GridSpaceItemDecoration.
        privilegeRV.setLayoutManager(new GridLayoutManager(this, 2));
        privilegeRV.addItemDecoration(new GridSpaceItemDecoration(
                SizeUtils.dp2px(this, 31),
                SizeUtils.dp2px(this, 20)));
        privilegeRV.setAdapter(privilegeAdapter);

        goodsAdapter =
                new BaseQuickAdapter<GoodsInfoBean, BaseViewHolder>(R.layout.app_activity_my_vip_goods_item) {
                    @Override
                    protected void convert(BaseViewHolder holder, GoodsInfoBean item) {
                        // Selection is compared by reference, so a card is highlighted only when
                        // this very bean is mSelectedGoods; the recommended goods is not in this
                        // list and never highlights a list card.
                        holder.getView(R.id.cl_root).setSelected(item == mSelectedGoods);
                        holder.setText(R.id.tv_name, item.getName());
                        holder.setText(R.id.tv_price,
                                I18nUtil.formatString(getString(R.string.app_dialog_limited_time_offer_recharge_item_price),
                                        StringUtil.formatString(item.getPrice(), 2)));
                        // The per-day line needs the first item's time to be positive, which also
                        // keeps days at 1 or more for the division below.
                        if (item.getItems().length > 0 &&
                                item.getItems()[0].getTime() > 0) {
                            // per-day price, with a partial day counted as a whole one
                            int days = (int) (item.getItems()[0].getTime() / DateUtils.DAY_IN_MILLIS);
                            if (item.getItems()[0].getTime() % DateUtils.DAY_IN_MILLIS > 0) {
                                days++;
                            }
                            // Per-day price floored at 0.1 and rounded to one decimal: a price of
                            // 30.00 over 30 days plus an hour gives days 31, 30/31 is about 0.968,
                            // times 10 rounds to 10, so 1.0 is shown.
                            double price = Math.round(Math.max(item.getPrice() / days, 0.1) * 10.0) / 10.0;

                            holder.setGone(R.id.tv_info, false);
                            holder.setText(R.id.tv_info,
                                    I18nUtil.formatString(getString(R.string.app_activity_my_vip_goods_price_intro),
                                            StringUtil.formatString(price, 1)));
                        } else {
                            holder.setGone(R.id.tv_info, true);
                        }
                    }
                };
        // Picking a list item moves the selection off the previous item or the recommended card
        // and redraws only the affected rows.
        goodsAdapter.setOnItemClickListener((ThrottleOnItemClickListener) (adapter, view, position) -> {
                            GoodsInfoBean item = goodsAdapter.getItem(position);
                            if (mSelectedGoods == item) {
                                return;
                            }
                            // indexOf gives -1 when the previous selection was the recommended
                            // goods or nothing, because the recommended goods is kept out of the
                            // list; then only the new row needs redrawing.
                            int oldIndex = goodsAdapter.getData().indexOf(mSelectedGoods);
                            mSelectedGoods = item;
                            if (oldIndex != -1) {
                                goodsAdapter.notifyItemChanged(oldIndex);
                            }
                            // Any list selection clears the recommended card's highlight.
                            recommendGoodsBgIV.setSelected(false);
                            goodsAdapter.notifyItemChanged(position);
                        });
        // With no item animator the notifyItemChanged calls redraw the selection at once instead
        // of animating the row change.
        goodsRV.setItemAnimator(null);
        goodsRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        goodsRV.addItemDecoration(new SpaceItemDecoration(SizeUtils.dp2px(this, 19), 0, 0));
        goodsRV.setAdapter(goodsAdapter);
        // Picking the recommended card clears any highlighted list row and highlights the card;
        // before goods load both fields are null, so the first check returns.
        recommendGoodsBgIV.setOnClickListener((ThrottleClickListener) v -> {
            if (mSelectedGoods == mRecommendGoods) {
                return;
            }
            int oldIndex = goodsAdapter.getData().indexOf(mSelectedGoods);
            mSelectedGoods = mRecommendGoods;
            if (oldIndex != -1) {
                goodsAdapter.notifyItemChanged(oldIndex);
            }
            recommendGoodsBgIV.setSelected(true);
        });
        // Both explain views get the same linked text; updateGoodsGP decides which one is visible.
        setExplain(explainTV, explainNoGoodsTV);
        confirmBTN.setOnClickListener((ThrottleClickListener) v -> {
            // Nothing happens until goods have loaded and one is selected.
            if (mSelectedGoods == null) {
                return;
            }
            RechargeChannelDialog dlg = new RechargeChannelDialog(this);
            // The dialog reports the chosen recharge channel as bean; the loading indicator stays
            // up until the recharge stream ends, since doFinally runs on success, error and
            // disposal alike.
            dlg.setListener((dialog, bean) -> {
                CentralHub.getService(ILoading.class).showLoading();

                // mSelectedGoods is read when the channel is chosen, not when the button was
                // pressed.
                RechargeUtil.recharge(this, mSelectedGoods.getId(), bean, null)
                        .observeOn(AndroidSchedulers.mainThread())
                        .doFinally(() -> {
                            CentralHub.getService(ILoading.class).hideLoading();
                        })
                        .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                        .subscribe(result -> {
                            // On success the channel dialog closes and fresh VIP info is
                            // requested; on error only a toast is shown and the dialog stays open.
                            dialog.dismiss();
                            CentralHub.getService(IToast.class).toastInfo(R.string.app_common_recharge_success);
                            refreshVipInfo();
                        }, CentralHub.getService(IToast.class)::toastThrowable);
            });
            dlg.show();
        });

        // These run after all views and adapters are bound because updateVipInfo writes to
        // confirmBTN and goodsGP and may start the goods request, which fills goodsAdapter.
        // Registration comes last, so bus events reach the screen only after the cached state is
        // painted.
        getVipPrivileges();
        refreshVipInfo();
        updateSelfInfo(SelfRepository.getInstance().getSelfUserInfoFromLocal());
        updateVipInfo(SelfRepository.getInstance().getSelfVipInfoFromLocal());
        SelfRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Builds one spannable from the explain string, turns each of three agreement names found in
     * it into a grey, non-underlined link, then gives that same spannable to every passed
     * TextView.
     */
    private void setExplain(TextView... tvs) {
        String text = getString(R.string.app_activity_my_vip_explain);
        SpannableString spanText = new SpannableString(text);
        String userAgreement = getString(R.string.app_about_us_user_agreement);
        // Each name is matched at its first occurrence only; a name absent from the text gets no
        // link.
        int userAgreementIndex = text.indexOf(userAgreement);
        if (userAgreementIndex != -1) {
            // The span reaches one character past the name on each side: a name at index 10 with
            // length 4 covers indices 9 through 14, the end being exclusive.
            spanText.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(@NonNull View widget) {
                                     // The link address is read from the cached server config at
                                     // tap time, not when the text is built;
                                     // ActivityUtils.getTopActivity supplies the context that
                                     // opens the web page.
                                     RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(),
                                             CommonRepository.getInstance().getServerConfigFromLocal()
                                                     .getData().getUserAgreement(),
                                             getString(R.string.app_about_us_user_agreement));
                                 }

                                 @Override
                                 public void updateDrawState(@NonNull TextPaint ds) {
                                     // A fixed grey colour and no underline replace the default
                                     // link look; the other two links use the same style.
                                     ds.setColor(0xFF666666);
                                     ds.setUnderlineText(false);
                                 }
                             },
                    userAgreementIndex - 1,
                    userAgreementIndex + userAgreement.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        String privacyPolicy = getString(R.string.app_about_us_privacy_policy);
        int privacyPolicyIndex = text.indexOf(privacyPolicy);
        if (privacyPolicyIndex != -1) {
            spanText.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(@NonNull View widget) {
                                     RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(),
                                             CommonRepository.getInstance()
                                                     .getServerConfigFromLocal().getData().getPrivacyPolicy(),
                                             getString(R.string.app_about_us_privacy_policy));
                                 }

                                 @Override
                                 public void updateDrawState(@NonNull TextPaint ds) {
                                     ds.setColor(0xFF666666);
                                     ds.setUnderlineText(false);
                                 }
                             },
                    privacyPolicyIndex - 1,
                    privacyPolicyIndex + privacyPolicy.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // The string named privacy_customer is the name searched for here, and its link opens the
        // VIP agreement address from the server config.
        String vipAgreement = getString(R.string.app_about_us_privacy_customer);
        int vipAgreementIndex = text.indexOf(vipAgreement);
        if (vipAgreementIndex != -1) {
            spanText.setSpan(new ClickableSpan() {
                                 @Override
                                 public void onClick(@NonNull View widget) {
                                     RouterImpl.getInstance().toWeb(ActivityUtils.getTopActivity(),
                                             CommonRepository.getInstance().getServerConfigFromLocal()
                                                     .getData().getVipAgreement(),
                                             getString(R.string.app_about_us_privacy_customer));
                                 }

                                 @Override
                                 public void updateDrawState(@NonNull TextPaint ds) {
                                     ds.setColor(0xFF666666);
                                     ds.setUnderlineText(false);
                                 }
                             },
                    vipAgreementIndex - 1,
                    vipAgreementIndex + vipAgreement.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        for (TextView tv : tvs) {
            tv.setText(spanText);
            // LinkMovementMethod is what lets the ClickableSpans react to taps.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Unregisters the bus listener added in onViewCreated, so onVipChanged and
        // onSelfUserInfoChanged stop reaching this screen.
        SelfRepository.getInstance().getEventBus().unregister(this);
    }

    private void getVipPrivileges() {
        MoLiaoRepository.getInstance().getVipPrivileges()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Replaces the whole privilege list with what VipUtil.resolvePrivileges
                    // derives from the response; a failure only shows a toast and leaves the list
                    // as it was.
                    privilegeAdapter.setList(VipUtil.resolvePrivileges(bean));
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void refreshVipInfo() {
        // The emitted value is ignored here; this screen repaints VIP state only through
        // updateVipInfo, which onViewCreated and onVipChanged call.
        SelfRepository.getInstance().getSelfVipInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void getGoods() {
        // Set before subscribing so a VIP event that arrives while the request runs does not start
        // a second request.
        isGoodsGotten = true;
        ShopRepository.getInstance().getVIPShopItems()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnDispose(() -> {
                    // Clearing the flag on disposal or error lets the next updateVipInfo call
                    // fetch goods again.
                    isGoodsGotten = false;
                })
                .doOnError(err -> {
                    isGoodsGotten = false;
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bean -> {
                    // Copied into a resizable ArrayList, then split so the last goods becomes the
                    // recommended card.
                    List<GoodsInfoBean> goods = new ArrayList<>(Arrays.asList(bean.getGoods()));
                    // An empty response leaves mRecommendGoods null, so the purchase area stays
                    // hidden, and isGoodsGotten stays true, so no later VIP update asks again.
                    if (goods.isEmpty()) {
                        return;
                    }
                    // the last item is shown as the recommended goods, the rest in the list
                    mSelectedGoods = mRecommendGoods = goods.get(goods.size() - 1);
                    // updateRecommendGoods runs after both fields are assigned so the card is
                    // drawn selected; four goods give three list cards and one recommended card.
                    updateRecommendGoods();
                    goodsAdapter.setList(goods.subList(0, goods.size() - 1));
                    // Visibility is recomputed from the cached VIP info because updateVipInfo may
                    // have run before any goods existed.
                    updateGoodsGP(SelfRepository.getInstance().getSelfVipInfoFromLocal());
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void updateSelfInfo(TUser user) {
        // A null user leaves the avatar and name as they were.
        if (user == null) {
            return;
        }
        ImageUtil.getInstance().loadAvatar(
                this,
                user.getPortrait(),
                avatarIV, null);
        nameTV.setText(user.getNickName());
    }

    private void updateVipInfo(InfoBean bean) {
        updateGoodsGP(bean);
        // Lifelong VIP returns early: the status reads lifelong, the button text is left unchanged
        // and no goods are requested, while updateGoodsGP above has already hidden the purchase
        // area.
        if (VipUtil.isVipLifelong(bean)) {
            vipInfoTV.setText(R.string.app_activity_my_vip_vip_lifelong);
            return;
        } else if (bean == null ||
                bean.getVip() == 0 ||
                bean.getExpireTime() <= CommonRepository.getInstance().getServerTime()) {
            // Null info, vip 0 or an expiry at or before the server time all count as not VIP,
            // judged by the server clock rather than the device clock.
            vipInfoTV.setText(R.string.app_activity_my_vip_not_vip);
            confirmBTN.setText(R.string.app_activity_my_vip_confirm_buy);
        } else {
            // Calendar uses the device time zone and a zero-based month, hence the +1: an expiry
            // in March shows month 3.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(bean.getExpireTime());
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DAY_OF_MONTH);
            vipInfoTV.setText(I18nUtil.formatString(getString(R.string.app_activity_my_vip_vip_time),
                    year, month, day));
            confirmBTN.setText(R.string.app_activity_my_vip_confirm_recharge);
        }
        // Goods are fetched on the first non-lifelong update and again after a failed or disposed
        // request.
        if (!isGoodsGotten) {
            getGoods();
        }
    }

    /**
     * Called only once mRecommendGoods is set. The original price text is written only when
     * present, and the per-day line uses the same rounding as the list cards; their visibility is
     * set separately in updateGoodsGP.
     */
    private void updateRecommendGoods() {
        recommendGoodsBgIV.setSelected(mSelectedGoods == mRecommendGoods);
        recommendGoodsNameTV.setText(mRecommendGoods.getName());
        recommendGoodsPriceTV.setText(I18nUtil.formatString("¥%s", StringUtil.formatString(mRecommendGoods.getPrice(), 2)));
        if (mRecommendGoods.getOriginalPrice() != null) {
            recommendGoodsOriginPriceTV.setText(I18nUtil.formatString("¥%s", StringUtil.formatString(mRecommendGoods.getOriginalPrice().doubleValue(), 2)));
        }
        if (mRecommendGoods.getItems().length > 0 &&
                mRecommendGoods.getItems()[0].getTime() > 0) {
            int days = (int) (mRecommendGoods.getItems()[0].getTime() / DateUtils.DAY_IN_MILLIS);
            if (mRecommendGoods.getItems()[0].getTime() % DateUtils.DAY_IN_MILLIS > 0) {
                days++;
            }
            double price = Math.round(Math.max(mRecommendGoods.getPrice() / days, 0.1) * 10.0) / 10.0;
            recommendGoodsPriceIntroTV.setText(I18nUtil.formatString(getString(R.string.app_activity_my_vip_goods_price_intro),
                    StringUtil.formatString(price, 1)));
        }
    }

    /**
     * With no recommended goods or for a lifelong VIP, the goods, the button and both price extras
     * are hidden and the no-goods explain text shows; otherwise each price extra is visible only
     * when updateRecommendGoods had data to fill it.
     */
    private void updateGoodsGP(InfoBean bean) {
        if (mRecommendGoods == null ||
                VipUtil.isVipLifelong(bean)) {
            goodsGP.setVisibility(View.GONE);
            recommendGoodsOriginPriceTV.setVisibility(View.GONE);
            recommendGoodsPriceIntroTV.setVisibility(View.GONE);
            confirmBTN.setVisibility(View.GONE);
            explainNoGoodsTV.setVisibility(View.VISIBLE);
        } else {
            goodsGP.setVisibility(View.VISIBLE);
            confirmBTN.setVisibility(View.VISIBLE);
            explainNoGoodsTV.setVisibility(View.GONE);
            if (mRecommendGoods.getOriginalPrice() == null) {
                recommendGoodsOriginPriceTV.setVisibility(View.GONE);
            } else {
                recommendGoodsOriginPriceTV.setVisibility(View.VISIBLE);
            }
            if (mRecommendGoods.getItems().length > 0 &&
                    mRecommendGoods.getItems()[0].getTime() > 0) {
                recommendGoodsPriceIntroTV.setVisibility(View.VISIBLE);
            } else {
                recommendGoodsPriceIntroTV.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The bus delivers this on the main thread, so updateVipInfo can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onVipChanged(VipChangedEvent event) {
        // Each VIP change repaints the status and may retry the goods request.
        updateVipInfo(event.getValue());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSelfUserInfoChanged(SelfUserInfoChangedEvent event) {
        // Null user data is ignored by updateSelfInfo.
        updateSelfInfo(event.getData());
    }
}
