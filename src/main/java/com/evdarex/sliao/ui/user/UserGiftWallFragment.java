/*
 * Shows a user's gift wall as a four-column grid of gift icons, names and counts. newInstance
 * stores the user id in the arguments, onCreate reads it back, and onViewCreated builds the
 * adapter before it starts the single request for that user's gift wall. The response replaces the
 * adapter's whole list on the main thread, and errors go to the toast service. Gifts the user
 * holds none of are drawn dimmed, grey and without a count.
 */
package com.evdarex.sliao.ui.user;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.beans.UserGiftWallInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.util.ImageViewUtil;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.List;

public class UserGiftWallFragment extends BaseFragment {
    /**
     * Argument key shared by newInstance and onCreate; the two must match.
     */
    private static final String USER_ID = "user_id";

    private long userId;

    private RecyclerView mRvRedGift;

    private BaseQuickAdapter<UserGiftWallInfoBean.GiftBean, BaseViewHolder> mSendGiftSettingAdapter;

    public static UserGiftWallFragment newInstance(long userId) {
        Bundle args = new Bundle();
        args.putLong(USER_ID, userId);
        UserGiftWallFragment fragment = new UserGiftWallFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so the
        // fragment has to be made through newInstance.
        userId = requireArguments().getLong(USER_ID);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_item_recycler_view;
    }

    @Override
    protected View getStatusBar() {
        return null;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mRvRedGift = findViewById(R.id.rv_item);
        mRvRedGift.setLayoutManager(new GridLayoutManager(requireContext(), 4));
        mSendGiftSettingAdapter = new BaseQuickAdapter<UserGiftWallInfoBean.GiftBean, BaseViewHolder>(R.layout.app_item_gift_wall) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, UserGiftWallInfoBean.GiftBean item) {
                ImageView gift = (ImageView) holder.getView(R.id.iv_gift);
                // An entry without a gift object returns before any text, image, filter or colour
                // is set on the row.
                if(item.getGift() == null){
                    return;
                }
                holder.setText(R.id.tv_gift_name, item.getGift().getName());
                // Shows the count with an "x" prefix, so a count of 5 reads "x5".
                holder.setText(R.id.tv_gift_num, I18nUtil.formatString("x%d",item.getNum()));
                ImageUtil.getInstance().loadImage(getContext(), item.getGift().getIcon(), gift, 0, null);
                // Both branches set the filter, alpha, colour and visibility, because holders are
                // recycled and a dimmed row would otherwise pass its look to an owned gift.
                if (item.getNum() == 0){

                    ImageViewUtil.setImageFilter(gift, 3);
                    gift.setAlpha(0.3f);
                    holder.setTextColor(R.id.tv_gift_name,Color.parseColor("#999999"));
                    holder.setVisible(R.id.tv_gift_num, false);
                }else {
                    ImageViewUtil.setImageFilter(gift, 0);
                    gift.setAlpha(1f);
                    holder.setTextColor(R.id.tv_gift_name,Color.parseColor("#333333"));
                    holder.setVisible(R.id.tv_gift_num, true);
                }
            }
        };
        mRvRedGift.setAdapter(mSendGiftSettingAdapter);
        getUserGiftWallInfo();
    }


    private void getUserGiftWallInfo() {
        UserRepository.getInstance()
                .userGiftWallInfo(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(data -> {

                    List<UserGiftWallInfoBean.GiftBean> gift = data.getGifts();
                    // setList swaps the adapter's data for this response instead of appending to
                    // it.
                    mSendGiftSettingAdapter.setList(gift);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
}
