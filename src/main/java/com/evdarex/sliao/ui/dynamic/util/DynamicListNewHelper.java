/*
 * Keeps an already-bound moment list in step with events from two repositories' event buses. It
 * edits the MomentInfoBean data in place and, when a row's views can be found, updates them
 * directly instead of rebinding. initEventBus must be called before any handler fires, and every
 * handler runs on the main thread. Rows are matched by moment id, or by author id for heartbeats.
 * Comment and reply events all funnel into addCommentNum/decCommentNum, which format their labels
 * through updateComment. When a view lookup returns null only the bean changes.
 */
package com.evdarex.sliao.ui.dynamic.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.R;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

public class DynamicListNewHelper {

    /**
     * Supplied by the caller; this helper reads and mutates the adapter's data list but does not
     * own the adapter.
     */
    private final BaseQuickAdapter<MomentInfoBean, BaseViewHolder> mAdapter;

    public DynamicListNewHelper(BaseQuickAdapter<MomentInfoBean, BaseViewHolder> adapter) {
        mAdapter = adapter;
    }

    /**
     * Removes the first row whose moment id matches; the break matters because removeAt shrinks
     * the list, so continuing with the old size would index past the end.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        int size = mAdapter.getData().size();
        for (int i = 0; i < size; i++) {
            MomentInfoBean item = mAdapter.getItem(i);
            if (item.getContent().getId() == event.getMomentId()) {
                mAdapter.removeAt(i);
                break;
            }
        }
    }

    //动态点赞事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent event) {
        // Flips isLike and moves likeNum by one, e.g. 5 becomes 6 on like and 4 on unlike; only
        // the first matching moment is changed.
        long contentId = event.getContentId();
        boolean isLike = event.isLike();
        if (mAdapter == null || mAdapter.getData().isEmpty()) {
            return;
        }
        int dataSize = mAdapter.getData().size();
        for (int i = 0; i < dataSize; i++) {
            MomentInfoBean item = mAdapter.getItem(i);
            DetailBean bean = item.getContent();
            if (bean.getId() == contentId) {
                bean.setIsLike(isLike);
                int likeNum = bean.getLikeNum();
                if (isLike) {
                    likeNum++;
                } else {
                    likeNum--;
                }
                bean.setLikeNum(likeNum);
                final TextView mTvLike = (TextView) mAdapter.getViewByPosition(i, R.id.tv_likes);
                final GifImageView mIVLike = (GifImageView) mAdapter.getViewByPosition(i, R.id.gif_heat);
                // Both views must be found; a count of 0 shows the like label instead of a number.
                if (mTvLike != null && mIVLike != null) {
                    mIVLike.setImageResource(isLike ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                    mTvLike.setText(bean.getLikeNum() == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like) : String.valueOf(bean.getLikeNum()));
                }
                break;
            }
        }
    }


    /**
     * Comments and replies share one commentNum counter, so creating or deleting either kind moves
     * it by one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent event) {
        long momentId = event.getMomentId();
        addCommentNum(momentId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent event) {
        long momentId = event.getMomentId();
        decCommentNum(momentId);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent event) {
        long momentId = event.getMomentId();
        addCommentNum(momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent event) {
        long momentId = event.getMomentId();
        decCommentNum(momentId);
    }

    /**
     * Unlike the other handlers it has no break: every row authored by that user is switched off
     * for heartbeat and its button turned into the private-letter style, since one user can have
     * several moments listed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartbeat(HeartbeatEvent event) {
        long userId = event.getUserId();
        int dataSize = mAdapter.getData().size();
        for (int i = 0; i < dataSize; i++) {
            final MomentInfoBean itemData = mAdapter.getItem(i);
            //判断 个个条目中的用户是否是点击了内心动的Id
            if (itemData.getContent().getUser().getUserId() == userId) {
                itemData.setCanHeartbeat(false);
                final TextView mTV = (TextView) mAdapter.getViewByPosition(i, R.id.tv_btn_txt);
                final View mVW = mAdapter.getViewByPosition(i, R.id.vw_btn_bg);
                final ImageView mIV = (ImageView) mAdapter.getViewByPosition(i, R.id.iv_icon);
                // All three button views must be present; otherwise only the canHeartbeat flag
                // changes.
                if (mTV != null && mVW != null && mIV != null) {
                    mTV.setText(R.string.app_home_private_letter);
                    mVW.setBackgroundResource(R.mipmap.app_home_user_list_bg2);
                    mIV.setImageResource(R.mipmap.app_home_user_list_letter);
                }
            }
        }
    }

    /**
     * Increments the count of the first matching moment and refreshes its label if the row is on
     * screen.
     */
    private void addCommentNum(long momentId) {
        int dataSize = mAdapter.getData().size();
        for (int i = 0; i < dataSize; i++) {
            MomentInfoBean item = mAdapter.getItem(i);
            DetailBean bean = item.getContent();
            if (bean.getId() == momentId) {
                int commentNum = bean.getCommentNum();
                commentNum++;
                bean.setCommentNum(commentNum);
                final TextView mCommentTV = (TextView) mAdapter.getViewByPosition(i, R.id.tv_comment);
                if (mCommentTV != null) {
                    updateComment(mCommentTV, bean.getCommentNum());

                }
                break;
            }
        }
    }

    /**
     * Public, so it can also be called outside the event path; like addCommentNum it stops at the
     * first matching moment.
     */
    public void decCommentNum(long momentId) {
        int dataSize = mAdapter.getData().size();
        for (int i = 0; i < dataSize; i++) {
            MomentInfoBean item = mAdapter.getItem(i);
            DetailBean bean = item.getContent();
            if (bean.getId() == momentId) {
                int commentNum = bean.getCommentNum();
                commentNum--;
                bean.setCommentNum(commentNum);
                final TextView mCommentTV = (TextView) mAdapter.getViewByPosition(i, R.id.tv_comment);
                if (mCommentTV != null) {
                    updateComment(mCommentTV, bean.getCommentNum());
                }
                break;
            }
        }

    }

    /**
     * Zero shows the comment label, 1 to 99 shows the number, and above 99 the number itself gets
     * a plus, e.g. 150 becomes "150+", not a capped value.
     */
    public static void updateComment(TextView commentTV, int commentNum) {
        commentTV.setText(commentNum == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_comment) :
                I18nUtil.formatString(commentNum > 99 ? "%d+" : "%d",
                        commentNum));


    }


    /**
     * The same instance listens on both repositories' buses, since like, comment, reply, deletion
     * and heartbeat events may arrive from either.
     */
    public void initEventBus() {
        MoLiaoRepository.getInstance().getEventBus().register(this);
        MomentsRepository.getInstance().getEventBus().register(this);
    }
}
