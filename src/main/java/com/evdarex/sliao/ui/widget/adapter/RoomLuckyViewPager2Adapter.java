/*
 * Shows a list of gift beans as pages of up to ten entries, each page being its own five-column
 * grid built by an inner quick adapter over that page's slice of the data. One view is kept as the
 * selected entry across all pages: on bind it is preselected, either the entry at a given page and
 * index or the first entry of the first page. On a click it moves to the tapped view, which gets a
 * springy scale animation. The registered callback then gets both the page-relative and the
 * absolute index. The fields item and GiftRl are shared by every page's inner adapter.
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

import java.util.ArrayList;
import java.util.List;

public class RoomLuckyViewPager2Adapter extends RecyclerView.Adapter<RoomLuckyViewPager2Adapter.ViewHolder> {
    private int pageCount;
    /**
     * Entries per page; with five grid columns this gives two rows per page.
     */
    private int pageSize = 10;
    private List<RoomGiftKnapsackListBean> mData;
    private ViewPagerCallback viewPagerCallback;
    private AnimatorSet mAnimatorSet;
    /**
     * The currently highlighted item view, shared across all pages, so a click on any page can
     * clear the previous one.
     */
    private View GiftRl;
    /**
     * Page index and in-page index that are preselected when nowIsGift is 2.
     */
    private int pos; //限定记录位置
    private int giftItem; //限定记录位置
    private int isGiftRecord;
    /**
     * Counts convert calls since the last page bind, so it matches giftItem against the entry's
     * order within the page.
     */
    private int item; //遍历位置
    /**
     * Only the value 2 turns on preselection by pos and giftItem; any other value preselects the
     * first entry of page 0.
     */
    private int nowIsGift;

    public RoomLuckyViewPager2Adapter(List<RoomGiftKnapsackListBean> data, int nowIsGift, int pos, int giftItem, int isGiftRecord) {
        mData = data;
        this.pos = pos;
        this.giftItem = giftItem;
        this.isGiftRecord = isGiftRecord;
        this.nowIsGift = nowIsGift;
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

    /**
     * Delegates to the base adapter, which ignores payloads and does a full bind through the
     * two-argument overload.
     */
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // Reset before the slice is converted so the in-page index check in convert starts from
        // zero.
        item = 0;
        List<RoomGiftKnapsackListBean> list = new ArrayList<>();
        // Takes a full page when more entries lie beyond it, otherwise the remainder, e.g. 23
        // entries: page 0 takes 10, page 2 takes 23 - 20 = 3.
        for (int i = 0; i < (mData.size() > (position + 1) * pageSize ? pageSize : mData.size() - pageSize * position); i++) {
            list.add(mData.get(pageSize * position + i));
        }
        BaseQuickAdapter<RoomGiftKnapsackListBean, BaseViewHolder> baseQuickAdapter = new BaseQuickAdapter<RoomGiftKnapsackListBean, BaseViewHolder>(R.layout.app_item_send_gift, list) {

            @Override
            protected void convert(BaseViewHolder helper, RoomGiftKnapsackListBean item1) {
                // Restores a saved selection by matching this page's position and the running
                // in-page index.
                if (nowIsGift == 2) {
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

                // A nonzero price shows the price label (price truncated to int); otherwise the
                // owned count is shown as "x" plus the number.
                if (item1.getPrice() != 0) {
                    helper.getView(R.id.tv_gift_price).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_gift_num).setVisibility(View.GONE);
                    helper.setText(R.id.tv_gift_price, I18nUtil.formatString(getContext().getString(R.string.app_room_guess_price), (int) item1.getPrice()));
                } else {
                    helper.getView(R.id.tv_gift_price).setVisibility(View.GONE);
                    helper.getView(R.id.tv_gift_num).setVisibility(View.VISIBLE);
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
            // The callback must be registered through addItemOnClickListener before any click,
            // since it is called without a null check; e.g. page 1, entry 3 reports 1 and 3, then
            // absolute index 13.
            viewPagerCallback.onGiftItemPosition(position, position1, nowIsGift);
            viewPagerCallback.onClickItemPosition(position * pageSize + position1);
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
     * with the nowIsGift mode.
     */
    public interface ViewPagerCallback {
        void onClickItemPosition(int pos);

        void onGiftItemPosition(int pagePos, int subPos, int nowIsGift);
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
        // 2^-10t toward 1 (about 1.001 amplitude left at t = 1).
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
