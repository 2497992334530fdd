/*
 * Shows a paged list of interactions with the user's moments: likes, comments, replies and replies
 * to replies. onViewCreated wires the action bar, the refresh layout and an adapter, then loads
 * the first page with a null cursor and marks every interaction read. getInteractiveList fetches
 * pages of 20 from MomentsRepository and keeps the lastId field as its cursor: a null argument
 * replaces the list and any other value appends to it. The adapter's convert picks a layout from
 * each item's type code and a preview from the attached moment's type. Each RxJava subscription is
 * tied to this activity's lifecycle through AutoDispose.
 */
package com.evdarex.sliao.ui.message;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.beans.MomentInteractiveBaseBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveLikeMomentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyCommentBean;
import com.evdarex.datacenter.repository.beans.MomentInteractiveReplyReplyBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;

public class MessageInteractionActivity extends BaseActivity {
    private CustomActionBar mActionbar;
    private RecyclerView interactionRV;
    private SmartRefreshLayout refreshSRL;
    private BaseQuickAdapter<MomentInteractiveBaseBean, BaseViewHolder> interactionAdapter;
    /**
     * Paging cursor holding the id of the last item of the most recent non-empty page. Null means
     * start from the first page; refresh resets it and load-more passes it on unchanged.
     */
    private Long lastId = null;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);
        mActionbar = findViewById(R.id.actionbar);
        interactionRV = findViewById(R.id.rv_interaction);
        refreshSRL = findViewById(R.id.srl_refresh);
        // The action bar's icon clears every interaction through deleteAllInteractive.
        mActionbar.setStyle(getString(R.string.app_fans_dynamic_interaction_message),
                R.mipmap.app_clear_notice_message_black,
                view -> {
                    deleteAllInteractive();
                });
        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Load-more stays disabled until a page arrives; getInteractiveList then sets it again
        // from the page size.
        refreshSRL.setNoMoreData(true);
        refreshSRL.setOnRefreshListener(ref -> {
            // Resetting the cursor before the call makes the subscriber replace the list instead
            // of appending to it.
            lastId = null;
            getInteractiveList(lastId);
        });
        // A non-null cursor here makes the result append after the rows already shown.
        refreshSRL.setOnLoadMoreListener(ref -> getInteractiveList(lastId));
        (interactionAdapter = new BaseQuickAdapter<MomentInteractiveBaseBean, BaseViewHolder>(R.layout.app_item_message_interaction) {
            @Override
            protected void convert(BaseViewHolder helper, MomentInteractiveBaseBean item) {
                ImageUtil.getInstance().loadAvatar(MessageInteractionActivity.this, item.getUser().getPortrait(), helper.getView(R.id.iv_avatar), null);
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                helper.setText(R.id.tv_time, TimeUtil.getTimeToString(item.getTime()));
                TextView operationTV = helper.getView(R.id.tv_operation);
                // Rows are recycled, so all four preview views are hidden and the operation text
                // is cleared first. The branches below re-show only what each item needs; without
                // this a row could keep a previous item's cover or text.
                helper.setGone(R.id.rrv_cover, true);
                helper.setGone(R.id.iv_video, true);
                helper.setGone(R.id.tv_dynamic_voice, true);
                helper.setGone(R.id.tv_dynamic_txt, true);
                operationTV.setText("");
                DetailBean momentBean = null;
                // The type code decides which subclass the item is cast to, so the code and the
                // concrete class must agree. A code outside 0 to 3 leaves momentBean null, and the
                // row then shows the deleted-moment text.
                switch (item.getType()) {
                    case 0://动态点赞
                        MomentInteractiveLikeMomentBean momentLikeBean = (MomentInteractiveLikeMomentBean) item;
                        // Only likes carry this icon. The other branches clear the drawable so a
                        // recycled like row does not keep it.
                        operationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.app_message_interaction_like_icon, 0, 0, 0);
                        momentBean = momentLikeBean.getMoment();
                        break;
                    case 1://动态评论
                        MomentInteractiveCommentBean momentCommentBean = (MomentInteractiveCommentBean) item;
                        operationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        // A missing comment shows the deleted-comment string instead of content.
                        operationTV.setText(momentCommentBean.getComment() == null ?
                                getString(R.string.app_fans_dynamic_interaction_message_comment_delete) :
                                momentCommentBean.getComment().getContent());
                        momentBean = momentCommentBean.getMoment();
                        break;
                    case 2://评论评论
                        MomentInteractiveReplyCommentBean commentReplyBean = (MomentInteractiveReplyCommentBean) item;
                        operationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        operationTV.setText(commentReplyBean.getReply() == null ? getString(R.string.app_fans_dynamic_interaction_message_comment_delete) :
                                commentReplyBean.getReply().getContent());
                        momentBean = commentReplyBean.getMoment();
                        break;
                    case 3://回复评论回复
                        MomentInteractiveReplyReplyBean replyReplyBean = (MomentInteractiveReplyReplyBean) item;
                        operationTV.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0);
                        momentBean = replyReplyBean.getMoment();
                        // Three outcomes follow. A missing reply shows the deleted string. A reply
                        // with no source reply shows plain content. Otherwise the text is built as
                        // the reply label, "@" plus the source author's show name in an accent
                        // colour, then ":" and the content.
                        if (replyReplyBean.getReply() == null) {
                            operationTV.setText(R.string.app_fans_dynamic_interaction_message_comment_delete);
                        } else if (replyReplyBean.getSrcReply() == null) {
                            operationTV.setText(replyReplyBean.getReply().getContent());
                        } else {
                            SpanUtils.with(operationTV)
                                    .append(getString(R.string.app_activity_dynamic_detail_reply))
                                    .setForegroundColor(Color.parseColor("#333333"))
                                    .append("@"+replyReplyBean.getSrcReply().getUser().getShowName())
                                    .setForegroundColor(Color.parseColor("#B4A1F7"))
                                    .append(":"+replyReplyBean.getReply().getContent())
                                    .setForegroundColor(Color.parseColor("#333333"))
                                    .create();
                        }
                        break;
                }
                if (momentBean != null) {
                    // Types 0, 1 and 2 take the images, video and audio previews in turn. Any
                    // other moment type leaves every preview hidden.
                    switch (momentBean.getType()) {
                        case 0:
                            // With at least one image, the first is loaded as a 38dp square cover;
                            // an empty image array falls back to the moment's text.
                            if (momentBean.getImages().length > 0) {
                                helper.setGone(R.id.rrv_cover, false);
                                ImageUtil.getInstance().loadImage(MessageInteractionActivity.this,
                                        momentBean.getImages()[0].getUrl(),
                                        helper.getView(R.id.iv_cover),
                                        0,
                                        SizeUtils.dp2px(38),
                                        SizeUtils.dp2px(38),
                                        null);
                            } else {
                                helper.setGone(R.id.tv_dynamic_txt, false);
                                helper.setText(R.id.tv_dynamic_txt, momentBean.getContent());
                            }
                            break;
                        case 1:
                            // A video moment with no video object shows no preview at all.
                            if (momentBean.getVideo() != null) {
                                helper.setGone(R.id.rrv_cover, false);
                                helper.setGone(R.id.iv_video, false);
                                ImageUtil.getInstance().loadVideoSnapshot(MessageInteractionActivity.this,
                                        momentBean.getVideo().getUrl(),
                                        helper.getView(R.id.iv_cover),
                                        0,
                                        null);
                            }
                            break;
                        case 2:
                            if (momentBean.getAudio() != null) {
                                helper.setGone(R.id.tv_dynamic_voice, false);
                                // The duration is divided by 1000 with long integer division, so
                                // 15300 becomes 15 before it is formatted into the voice-length
                                // string.
                                helper.setText(R.id.tv_dynamic_voice,
                                        I18nUtil.formatString(getString(R.string.app_activity_dynamic_list_voice_time), momentBean.getAudio().getDuration() / 1000L));
                            }
                            break;
                    }
                } else {
                    // A null moment is taken as deleted and is labelled so in the text slot.
                    helper.setGone(R.id.tv_dynamic_txt, false);
                    helper.setText(R.id.tv_dynamic_txt, R.string.app_fans_dynamic_interaction_message_dynamic_delete);
                }
            }
        }).addChildClickViewIds(R.id.clv_avatar);
        // Only the avatar container is registered for child clicks; it opens the home page of the
        // item's user.
        interactionAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            MomentInteractiveBaseBean data = interactionAdapter.getItem(position);
            RouterImpl.getInstance().toUserHomeActivity(MessageInteractionActivity.this, data.getUser().getUserId());
        });
        // A row click opens the moment's detail page only when the moment still exists. All four
        // known types do the same, and an unknown code does nothing.
        interactionAdapter.setOnItemClickListener((adapter, view, position) -> {
            MomentInteractiveBaseBean data = interactionAdapter.getItem(position);
            switch (data.getType()) {
                case 0://动态点赞
                    MomentInteractiveLikeMomentBean momentLikeBean = (MomentInteractiveLikeMomentBean) data;
                    if (momentLikeBean.getMoment() != null) {
                        RouterImpl.getInstance().toDynamicDetailActivity(MessageInteractionActivity.this,
                                momentLikeBean.getMoment().getId(),false);
                    }
                    break;
                case 1://动态评论
                    MomentInteractiveCommentBean momentCommentBean = (MomentInteractiveCommentBean) data;
                    if (momentCommentBean.getMoment() != null) {
                        RouterImpl.getInstance().toDynamicDetailActivity(MessageInteractionActivity.this,
                                momentCommentBean.getMoment().getId(),false);
                    }
                    break;
                case 2://评论评论
                    MomentInteractiveReplyCommentBean commentReplyBean = (MomentInteractiveReplyCommentBean) data;
                    if (commentReplyBean.getMoment() != null) {
                        RouterImpl.getInstance().toDynamicDetailActivity(MessageInteractionActivity.this,
                                commentReplyBean.getMoment().getId(),false);
                    }
                    break;
                case 3://回复评论回复
                    MomentInteractiveReplyReplyBean replyReplyBean = (MomentInteractiveReplyReplyBean) data;
                    if (replyReplyBean.getMoment() != null) {
                        RouterImpl.getInstance().toDynamicDetailActivity(MessageInteractionActivity.this,
                                replyReplyBean.getMoment().getId(),false);
                    }
                    break;
            }
        });
        interactionRV.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        interactionRV.setAdapter(interactionAdapter);
        // The first load passes null, so its result replaces whatever the adapter holds.
        getInteractiveList(null);
        // Runs alongside the list request; nothing orders the two calls. Success is ignored, and a
        // failure only shows a toast.
        markAllInteractiveRead();
    }

    //已读全部动态互动消息
    private void markAllInteractiveRead() {
        // Unlike the two other requests, which name ON_DESTROY, this one uses the scope provider's
        // default end event for the current lifecycle state.
        MomentsRepository.getInstance().markAllInteractiveRead()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * The parameter shadows the field. The parameter decides replace or append, and this.lastId
     * below receives the new cursor.
     */
    private void getInteractiveList(Long lastId) {
        MomentsRepository.getInstance().getInteractiveList(lastId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    if (interactionAdapter.getEmptyLayout() == null || interactionAdapter.getEmptyLayout().getChildCount() == 0) {
                        interactionAdapter.setEmptyView(R.layout.app_systom_notice_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(list -> {
                    if (lastId == null) {
                        interactionAdapter.setList(list);
                    } else {
                        interactionAdapter.addData(list);
                    }
                    int size = list.size();
                    // A short page means the end of the list. For example, 20 items keep load-more
                    // enabled, while 7 mark no more data. The 20 here must match the page size
                    // requested above.
                    refreshSRL.setNoMoreData(size < 20);
                    if (size > 0) {
                        // The cursor comes from the last item's id. An empty page leaves it
                        // unchanged, so a later load-more asks with the same cursor.
                        this.lastId = list.get(size - 1).getId();
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    private void deleteAllInteractive() {
        // On success the returned value is ignored and the adapter is given an empty list. The
        // cursor and the no-more-data flag are left as they were.
        MomentsRepository.getInstance().deleteAllInteractive()
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(bool -> interactionAdapter.setList(new ArrayList<>()),
                        CentralHub.getService(IToast.class)::toastThrowable);
    }


    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_message_interaction;
    }
}
