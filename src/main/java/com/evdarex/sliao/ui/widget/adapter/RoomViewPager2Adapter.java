/*
 * Shows gift beans as pages of up to ten entries, each page being its own five-column grid filled
 * by an inner quick adapter over that page's slice. One view is kept as the selected entry across
 * all pages. isBagGift decides whether binding restores a saved page and index or preselects the
 * first entry of the first page. A click moves the highlight to the tapped view, plays a scale
 * bounce on its icon and reports the absolute and page-relative indexes to the registered
 * callback. Entries with a zero count show a price, plus an original price when one is present.
 * Other entries show the count.
 */
package com.evdarex.sliao.ui.widget.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.ui.room.model.beans.RoomGiftKnapsackListBean;
import com.evdarex.uikit.util.ImageUtil;
import com.evdarex.uikit.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

public class RoomViewPager2Adapter extends RecyclerView.Adapter<RoomViewPager2Adapter.ViewHolder> {
    private final int pageCount;
    private final List<RoomGiftKnapsackListBean> mData;
    private ViewPagerCallback viewPagerCallback;
    private AnimatorSet mAnimatorSet;
    /**
     * Entries per page; with five grid columns this gives two rows per page.
     */
    private final int pageSize = 10;
    /**
     * The currently highlighted item view, shared across all pages so a click on any page can
     * clear the previous one.
     */
    private View GiftRl;
    private final boolean isBagGift;
    /**
     * With isBagGift set, giftItem and pos give the in-page index and page that are preselected.
     */
    private final int giftItem; //限定记录位置
    private final int pos; //限定记录位置
    /**
     * Counts convert calls since the last page bind, so it matches giftItem against the entry's
     * order within the page.
     */
    private int item; //遍历位置

    public RoomViewPager2Adapter(List<RoomGiftKnapsackListBean> data, int pos, int giftItem, boolean isBagGift) {
        mData = data;
        this.pos = pos;
        this.giftItem = giftItem;
        this.isBagGift = isBagGift;
        // Rounds up so a partial last page still gets a page, e.g. 23 entries give 3 pages and an
        // empty list gives 0; data must not be null.
        pageCount = (int) Math.ceil(data.size() * 1f / pageSize);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Each page is a bare RecyclerView filling the pager; its grid layout is set in the
        // ViewHolder.
        RecyclerView recyclerView = new RecyclerView(parent.getContext());
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new ViewHolder(recyclerView);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Reset before the slice is converted so the in-page index check in convert starts from
        // zero.
        item = 0;
        List<RoomGiftKnapsackListBean> list = new ArrayList<>();
        // Takes a full page when more entries lie beyond it, otherwise the remainder, e.g. with 20
        // entries page 1 gets 20 - 10 = 10 because 20 is not greater than 20.
        for (int i = 0; i < (mData.size() > (position + 1) * pageSize ? pageSize : mData.size() - pageSize * position); i++) {
            list.add(mData.get(pageSize * position + i));
        }
        BaseQuickAdapter<RoomGiftKnapsackListBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<RoomGiftKnapsackListBean, BaseViewHolder>(R.layout.app_item_send_gift, list) {

            @Override
            protected void convert(BaseViewHolder helper, RoomGiftKnapsackListBean item1) {
                // Bag mode restores the saved selection; the other mode always highlights the
                // first entry of page 0.
                if (isBagGift) {
                    if (holder.getBindingAdapterPosition() == pos && item == giftItem) {
                        GiftRl = helper.getView(R.id.rl_gift);
                        GiftRl.setSelected(true);
                        helper.setTextColor(R.id.tv_gift_price, 0xFFFF81B9);
                        helper.setTextColor(R.id.tv_gift_num, 0xFFFF81B9);
                        helper.setTextColor(R.id.tv_gift_name, 0xFFFF81B9);
                    }
                } else {
                    if (holder.getBindingAdapterPosition() == 0 && item == 0) {
                        GiftRl = helper.getView(R.id.rl_gift);
                        GiftRl.setSelected(true);
                        helper.setTextColor(R.id.tv_gift_price, 0xFFFF81B9);
                        helper.setTextColor(R.id.tv_gift_num, 0xFFFF81B9);
                        helper.setTextColor(R.id.tv_gift_name, 0xFFFF81B9);
                    }
                }
                // Incremented after the check, so the first converted entry is compared as index
                // 0.
                item++;
                ImageView imageView = helper.getView(R.id.iv_gift);
                ImageUtil.getInstance().loadImage(getContext(), item1.getIcon(), imageView, 0, null);
                helper.setText(R.id.tv_gift_name, item1.getName());

                // A zero count shows the price (truncated to int) instead of a count; setGone with
                // true hides a view and false shows it.
                if (item1.getNum() == 0) {
                    helper.setGone(R.id.tv_gift_price, false);
                    helper.setGone(R.id.tv_gift_num, true);
                    helper.setText(R.id.tv_gift_price, I18nUtil.formatString(getContext().getString(R.string.app_room_guess_price), (int) item1.getPrice()));
                    // Without an original price the single price line gets a 9dp top margin; with
                    // one, the price moves up to 2dp to make room for the original price line.
                    if (item1.getOriginalPrice() == null) {
                        helper.setGone(R.id.tv_origin_price, true);
                        ViewUtils.setViewMarginTopInDP(helper.getView(R.id.tv_gift_price), 9);
                    } else {
                        helper.setGone(R.id.tv_origin_price, false);
                        ViewUtils.setViewMarginTopInDP(helper.getView(R.id.tv_gift_price), 2);
                        helper.setText(R.id.tv_origin_price, I18nUtil.formatString(getContext().getString(R.string.app_room_guess_price), (int) item1.getOriginalPrice().doubleValue()));
                    }
                } else {
                    // A nonzero count hides both price lines and shows the count as "x" plus the
                    // number.
                    helper.setGone(R.id.tv_gift_price, true);
                    helper.setGone(R.id.tv_origin_price, true);
                    helper.setGone(R.id.tv_gift_num, false);
                    helper.setText(R.id.tv_gift_num, I18nUtil.formatString("x%d", (int) item1.getNum()));
                }
            }
        };
        // Clears the old highlight (price and count back to half-transparent white, name to opaque
        // white) before highlighting the tapped view.
        baseQuickAdapter.setOnItemClickListener((adapter1, view, position1) -> {
            if (GiftRl != null) {
                GiftRl.setSelected(false);
                ((TextView) GiftRl.findViewById(R.id.tv_gift_price)).setTextColor(0x80FFFFFF);
                ((TextView) GiftRl.findViewById(R.id.tv_gift_num)).setTextColor(0x80FFFFFF);
                ((TextView) GiftRl.findViewById(R.id.tv_gift_name)).setTextColor(0xFFFFFFFF);
            }
            // The tapped view becomes the shared selection, so later clicks on any page clear it.
            GiftRl = view;
            GiftRl.setSelected(true);
            ((TextView) GiftRl.findViewById(R.id.tv_gift_price)).setTextColor(0xFFFF81B9);
            ((TextView) GiftRl.findViewById(R.id.tv_gift_num)).setTextColor(0xFFFF81B9);
            ((TextView) GiftRl.findViewById(R.id.tv_gift_name)).setTextColor(0xFFFF81B9);
            playGiftAnimation(view.findViewById(R.id.iv_gift));
            viewPagerCallback.onClickItemPosition(position * pageSize + position1);
            // The callback must be registered through addItemOnClickListener before any click,
            // since it is called without a null check; e.g. page 2, entry 4 reports absolute index
            // 24 first, then 2 and 4.
            viewPagerCallback.onGiftItemPosition(position, position1, isBagGift);
        });
        holder.recyclerView.setAdapter(baseQuickAdapter);
    }

    @Override
    public int getItemCount() {
        return pageCount;
    }

    /**
     * Expects the item view to be a RecyclerView and gives it a five-column grid.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView recyclerView;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            recyclerView = (RecyclerView) itemView;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(itemView.getContext(), 5);
            recyclerView.setLayoutManager(gridLayoutManager);
        }
    }

    public void addItemOnClickListener(ViewPagerCallback callback) {
        viewPagerCallback = callback;
    }

    /**
     * Receives the absolute index of a clicked entry and its page and in-page position together
     * with the bag flag.
     */
    public interface ViewPagerCallback {
        void onClickItemPosition(int pos);

        void onGiftItemPosition(int pagePos, int subPos, boolean isBagGift);
    }

    private void playGiftAnimation(View view) {
        // Cancelling the previous set stops an unfinished bounce on an earlier icon before a new
        // one starts.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator ofFloatX = ObjectAnimator.ofFloat(view, "scaleX", 0.8f, 1f);
        ObjectAnimator ofFloatY = ObjectAnimator.ofFloat(view, "scaleY", 0.8f, 1f);
        mAnimatorSet.playTogether(ofFloatX, ofFloatY);
        // Damped sine: at t = 0, sin(-0.0375 * 2π / 0.15) = sin(-π/2) = -1, so the output is 0 and
        // the scale starts at 0.8. It then overshoots and oscillates with period 0.15, decaying by
        // 2^-10t toward 1.
        mAnimatorSet.setInterpolator((Interpolator) input ->
                (float) (Math.pow(2, -10 * input)
                        * Math.sin((input - 0.0375)
                        * (2 * Math.PI) / 0.15) + 1));
        // The bounce runs for two seconds, though the decay leaves it nearly still well before
        // then.
        mAnimatorSet.setDuration(2000);
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
            }
        });
        mAnimatorSet.start();
    }
}
