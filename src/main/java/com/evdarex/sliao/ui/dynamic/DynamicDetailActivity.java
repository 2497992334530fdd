/*
 * Shows one moment with its author, text and media (single image or video cover, image grid, or
 * voice clip), and below it a switchable list of either comments with nested replies or likes, all
 * in one RecyclerView whose header view holds the moment itself. The moment id and whether to open
 * the text input at once come from the launch bundle built by createBundle and are kept across
 * recreation through onSaveInstanceState. onViewCreated wires the views, then starts the moment,
 * first comment page and first like page requests; the first successful moment load reveals the
 * refresh layout and selects the comment tab. Comment and like pages are cached separately, each
 * with its own cursor and no-more flag, and nowPosition decides which cache the adapter shows.
 * Write calls (like, comment, reply, delete) only toast errors, while the event-bus subscribers
 * update the caches, the adapter and the counters, and finish hands the latest like and comment
 * counts back to the caller.
 */
package com.evdarex.sliao.ui.dynamic;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.github.florent37.shapeofview.shapes.RoundRectView;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ILoading;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.reply.beans.DetailBean;
import com.evdarex.datacenter.proxy.beans.SelfInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MomentCommentAndReplyListBean.CommentBean;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.datacenter.repository.beans.MomentLikeListBean.LikeBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.widget.CustomActionBar;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.activity.BaseActivity;
import com.evdarex.uikit.dialog.CommonListSelectionDialog;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.evdarex.uikit.util.ThrottleClickListener;
import com.evdarex.uikit.util.ThrottleOnItemChildClickListener;
import com.evdarex.uikit.util.ThrottleOnItemClickListener;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * initBeforeView fills momentId and isComment, which onViewCreated reads to request data and
 * decide whether to open the input dialog, so those hooks must run in that order.
 */
public class DynamicDetailActivity extends BaseActivity {
    private static final String NAME = DynamicDetailActivity.class.getName();
    /**
     * Extra keys are prefixed with the class name so they cannot clash with other extras in the
     * same intent; the like and comment count keys are only written into the result intent in
     * finish.
     */
    public static final String EXT_MOMENT_ID = NAME + ".moment_id";
    public static final String EXT_LIKE_NUM = NAME + ".like_num";
    public static final String EXT_COMMENT_NUM = NAME + ".comment_num";
    /**
     * Kept private, so callers can only set this flag through createBundle.
     */
    private static final String IS_COMMENT = NAME + ".is_comment";

    //初始化
    private CustomActionBar mActionbar;
    private SmartRefreshLayout refreshSRL;
    private RecyclerView contentRV;
    private BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> mContentAdapter;
    private LinearLayout bottomMenuLL;
    private TextView userReplyTV;
    private ImageView emotionIV;

    //头部的初始化
    private ImageView avatarIV;

    private TextView userNameTV;
    private ImageView isAuthenticationIV;
    private ImageView realAuthenticationIV;
    private TextView ageTV;
    private TextView dynamicTxtTV;
    private TextView dynamicTimeTV;
    private TextView commentNumTV;
    private TextView allCommentTV;
    private TextView thumbsUpTV;
    private TextView thumbsNumTV;
    private View commentVW;
    private View likesVW;
    private GifImageView heartGif;
    private LinearLayout likesLL;
    private TextView commentTV;
    private TextView likesTV;

    private RecyclerView dynamicImgRV;

    private ConstraintLayout dynamicTypeCL;
    private RoundRectView coverRRV;
    private ImageView imageAndCideoCoverIV;
    private ImageView videoIconIV;
    private TextView voiceInfoTV;
    private MediaPlayer mediaPlayer;

    /**
     * Selected tab: -1 before any tab is chosen, 0 for comments, 1 for likes. While it is -1, page
     * results are cached but not pushed into the adapter; showTable later copies the cache in.
     */
    private int nowPosition = -1;
    /**
     * True once the last fetched page for that tab held fewer than 20 entries; updateNoMore copies
     * the current tab's flag into the refresh layout.
     */
    private boolean isCommendNoMore = false;
    private boolean isLikeNoMore = false;
    /**
     * Cursors hold the id of the last loaded comment or like; null means the next request fetches
     * the first page.
     */
    private Long mLastCommendId;
    private Long mLastLikeId;
    /**
     * Adds an 8dp gap below and to the right of each grid image. updateHeader removes it before
     * adding it again, so repeated header refreshes never stack the offsets.
     */
    private final RecyclerView.ItemDecoration mDynamicItemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // dp2px converts for the current screen density, so the gap keeps the same physical
            // size on every device.
            outRect.bottom = SizeUtils.dp2px(8);
            outRect.right = SizeUtils.dp2px(8);
        }
    };

    /**
     * The moment-detail request in flight, if any; getMomentsDetail disposes it before starting
     * another and doFinally clears it when it ends.
     */
    private Disposable mMomentDisposable;
    /**
     * Full cached contents of each tab, null until that tab's first page arrives; the event
     * handlers edit these lists and mirror the edit in the adapter only when that tab is showing.
     */
    private List<CommentItemEntity> mCommendData;
    private List<LikeItemEntity> mLikeData;

    /**
     * Last loaded moment, shared by the header click handlers, the counters and finish. It is null
     * before the first load and is set back to null by onMomentDeleted.
     */
    private MomentInfoBean localMomentInfoBean;

    /**
     * Animation and URL of the voice clip last started, so a second tap on the same clip toggles
     * playback instead of preparing it again.
     */
    private AnimationDrawable oldAnim;
    private String oldUrl;

    private long momentId;
    private boolean isComment;

    /**
     * Builds the launch extras; isComment true makes the activity open the comment input as soon
     * as its views are wired.
     */
    public static Bundle createBundle(long momentId, boolean isComment) {
        Bundle bundle = new Bundle();
        bundle.putLong(EXT_MOMENT_ID, momentId);
        bundle.putBoolean(IS_COMMENT, isComment);
        return bundle;
    }

    @Override
    protected void initBeforeView(Bundle savedInstanceState) {
        super.initBeforeView(savedInstanceState);
        // A saved state wins over the launching intent so a recreated activity keeps the same
        // moment; getLong and getBoolean return 0 and false when a key is missing.
        Bundle bundle = savedInstanceState != null ? savedInstanceState : getIntent().getExtras();
        momentId = bundle.getLong(EXT_MOMENT_ID);
        isComment = bundle.getBoolean(IS_COMMENT);
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(EXT_MOMENT_ID, momentId);
        outState.putBoolean(IS_COMMENT, isComment);
    }

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        mActionbar = findViewById(R.id.actionbar);
        refreshSRL = findViewById(R.id.srl_refresh);
        contentRV = findViewById(R.id.rv_content);
        bottomMenuLL = findViewById(R.id.ll_bottom_menu);
        userReplyTV = findViewById(R.id.tv_user_reply);
        emotionIV = findViewById(R.id.iv_emotion);

        // The menu icon offers delete when the moment's author id equals the locally stored own
        // user id, and report otherwise; with no moment loaded yet the tap does nothing, and with
        // no local self info it falls back to report.
        mActionbar.setStyle(getString(R.string.app_activity_dynamic_detail), R.mipmap.app_dynamic_detail_more_icon, v -> {
            if (localMomentInfoBean != null){
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                if (selfInfo != null && localMomentInfoBean.getContent().getUser().getUserId() == (selfInfo.getUserId())) {
                    showCommonListSelectionDialog(new MenuItem(getString(R.string.app_activity_dynamic_list_delete), () -> deleteMoment(momentId)));
                } else {
                    showCommonListSelectionDialog(new MenuItem(getString(R.string.app_activity_dynamic_list_report), () -> RouterImpl.getInstance().toReport(this, localMomentInfoBean.getContent().getUser().getUserId())));
                }
            }
        });

        refreshSRL.setRefreshHeader(new ClassicsHeader(this));
        refreshSRL.setRefreshFooter(new ClassicsFooter(this));
        // Pull-to-refresh resets only the visible tab's cursor and refetches its first page, then
        // reloads the moment with isFirst false so the selected tab is not reset; while no tab is
        // selected only the moment is reloaded.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            switch (nowPosition){
                case 0:
                    mLastCommendId = null;
                    loadCommendList(null);
                    break;
                case 1:
                    mLastLikeId = null;
                    loadLikeList(null);
                    break;
            }
            getMomentsDetail(false);
        });
        // Load-more continues from the visible tab's stored cursor; the list loaders set the
        // cursor from the last item of each non-empty page.
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            switch (nowPosition){
                case 0:
                    loadCommendList(mLastCommendId);
                    break;
                case 1:
                    loadLikeList(mLastLikeId);
                    break;
            }
        });

        // Both bottom-bar controls open the dialog with every argument null, which showTextDialog
        // turns into a top-level comment on this moment.
        userReplyTV.setOnClickListener((ThrottleClickListener) v -> showTextDialog(null, null, null, null));
        emotionIV.setOnClickListener((ThrottleClickListener) v -> showTextDialog(null, null, null, null));
        // The adapter reports taps inside a comment's nested reply list with the comment's index
        // in the data list and the reply's index inside that comment.
        mContentAdapter = new DynamicCommentLikeAdapter(new DynamicCommentLikeAdapter.DynamicCommentLikeAdapterListener() {
            @Override
            public void onSubReplayTapped(int position, int subPosition) {
                CommentBean bean = ((CommentItemEntity) mContentAdapter.getItem(position)).getBean();
                DetailBean subBean = bean.getReplies().get(subPosition);
                // Replying to a reply sends the parent comment id, the tapped reply's id and the
                // reply author's id, and shows the author's nickname in the dialog.
                showTextDialog(subBean.getUser().getNickName(), bean.getComment().getId(), subBean.getId(), subBean.getUser().getUserId());
            }

            @Override
            public void onReplyTapped(int position, int subPosition) {
                CommentBean bean = ((CommentItemEntity) mContentAdapter.getItem(position)).getBean();
                DetailBean subBean = bean.getReplies().get(subPosition);
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // Someone else's reply offers reply and report; one's own reply offers reply and
                // delete. Missing local self info counts as someone else.
                if (selfInfo == null || subBean.getUser().getUserId() != selfInfo.getUserId()){
                    showCommonListSelectionDialog(
                            new MenuItem(getString(R.string.app_activity_dynamic_list_reply), () -> showTextDialog(subBean.getUser().getNickName(), bean.getComment().getId(), subBean.getId(), subBean.getUser().getUserId())),
                            new MenuItem(getString(R.string.app_activity_dynamic_list_report), () -> RouterImpl.getInstance().toReport(DynamicDetailActivity.this, subBean.getUser().getUserId()))
                    );
                } else {
                    showCommonListSelectionDialog(
                            new MenuItem(getString(R.string.app_activity_dynamic_list_reply), () -> showTextDialog(subBean.getUser().getNickName(), bean.getComment().getId(), subBean.getId(), subBean.getUser().getUserId())),
                            new MenuItem(getString(R.string.app_activity_dynamic_list_delete), () -> deleteReply(momentId , bean.getComment().getId(), subBean.getId()))
                    );
                }
            }

            @Override
            public void onAvatarTapped(int position, int subPosition) {
                CommentBean bean = ((CommentItemEntity) mContentAdapter.getItem(position)).getBean();
                DetailBean subBean = bean.getReplies().get(subPosition);
                RouterImpl.getInstance().toUserHomeActivity(DynamicDetailActivity.this, subBean.getUser().getUserId());
            }
        });
        // The header view carries all the moment widgets; initHeader binds their fields, so it
        // must run before any updateHeader call.
        mContentAdapter.setHeaderView(initHeader());
        // Only views registered here trigger the child-click listener below.
        mContentAdapter.addChildClickViewIds(R.id.tv_comment_reply, R.id.iv_comment_avatar);
        mContentAdapter.setOnItemChildClickListener((ThrottleOnItemChildClickListener) (adapter, view, position) -> {
            CommentItemEntity commentItemEntity = (CommentItemEntity) mContentAdapter.getItem(position);
            // The avatar opens the commenter's home page; the reply link opens the dialog with the
            // comment id and no reply id, which showTextDialog turns into a reply to the comment
            // itself.
            if (view.getId() == R.id.iv_comment_avatar){
                //头像
                RouterImpl.getInstance().toUserHomeActivity(this, commentItemEntity.getBean().getComment().getUser().getUserId());
            } else if (view.getId() == R.id.tv_comment_reply){
                //回复
                showTextDialog(commentItemEntity.getBean().getComment().getUser().getNickName(), commentItemEntity.getBean().getComment().getId(), null, commentItemEntity.getBean().getComment().getUser().getUserId());
            }
        });
        mContentAdapter.setOnItemClickListener((ThrottleOnItemClickListener) (adapter, view, position) -> {

            MultiItemEntity item = mContentAdapter.getItem(position);

            // Only comment rows (type 0) react to a plain row tap; like rows are ignored.
            if (item.getItemType() == 0){
                CommentItemEntity mItem = (CommentItemEntity) item;

                CommentBean bean = mItem.getBean();
                SelfInfo.Info selfInfo = SelfRepository.getInstance().getSelfInfoFromLocal();
                // Same choice as for replies: others' comments offer reply and report, one's own
                // offer reply and delete.
                if (selfInfo == null || bean.getComment().getUser().getUserId() != selfInfo.getUserId()){
                    showCommonListSelectionDialog(
                            new MenuItem(getString(R.string.app_activity_dynamic_list_reply), () -> showTextDialog(bean.getComment().getUser().getNickName(), bean.getComment().getId(), null, bean.getComment().getUser().getUserId())),
                            new MenuItem(getString(R.string.app_activity_dynamic_list_report), () -> RouterImpl.getInstance().toReport(this, bean.getComment().getUser().getUserId()))
                    );
                } else {
                    showCommonListSelectionDialog(
                            new MenuItem(getString(R.string.app_activity_dynamic_list_reply), () -> showTextDialog(bean.getComment().getUser().getNickName(), bean.getComment().getId(), null, bean.getComment().getUser().getUserId())),
                            new MenuItem(getString(R.string.app_activity_dynamic_list_delete), () -> deleteComment(momentId, bean.getComment().getId())
                    ));
                }
            }
        });
        // With isComment set, the input opens before any data has loaded; a top-level comment
        // needs only momentId, which is already known.
        if (isComment){
            showTextDialog(null, null, null, null);
        }
        contentRV.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        contentRV.setAdapter(mContentAdapter);
        // The empty layout shows while the current list is empty, and enabling the header
        // alongside it keeps the moment visible above it.
        mContentAdapter.setEmptyView(R.layout.app_recyclerview_empty2);
        mContentAdapter.setHeaderWithEmptyEnable(true);

        // The three requests run in parallel. Both cursors are still null here, so first pages are
        // fetched, and their results wait in the caches until the first moment load calls
        // showTable(0).
        getMomentsDetail(true);
        loadCommendList(mLastCommendId);
        loadLikeList(mLastLikeId);

        // From here on, moment, like, comment and reply events for this moment update the screen;
        // onDestroyView unregisters.
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Playback is only paused and the animation stopped; the player is kept until
        // onDestroyView. A later tap on the same clip finds it not playing, so voicePlay seeks to
        // 0 and starts it over.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()){
                mediaPlayer.pause();
            }
        }
        if (oldAnim != null) {
            oldAnim.stop();
        }
    }

    @Override
    protected void onDestroyView() {
        super.onDestroyView();
        // Releasing frees the native player; the null makes voicePlay build a fresh one if it is
        // called again.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MomentsRepository.getInstance().getEventBus().unregister(this);
    }

    @Override
    public void finish() {
        // The caller gets the moment id and the like and comment counts as adjusted locally by the
        // event handlers. When no moment is loaded, including after onMomentDeleted clears it, no
        // result is set.
        if (localMomentInfoBean != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putLong(EXT_MOMENT_ID, momentId);
            bundle.putInt(EXT_LIKE_NUM, localMomentInfoBean.getContent().getLikeNum());
            bundle.putInt(EXT_COMMENT_NUM, localMomentInfoBean.getContent().getCommentNum());
            intent.putExtras(bundle);
            setResult(Activity.RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * Inflates the moment header and binds its widgets. The click handlers read
     * localMomentInfoBean at tap time rather than at setup, so they always act on the latest
     * loaded moment.
     */
    private View initHeader() {
        View headerView = View.inflate(this, R.layout.app_item_dynamic_detail_header, null);

        avatarIV = headerView.findViewById(R.id.iv_avatar);
        userNameTV = headerView.findViewById(R.id.tv_user_name);
        isAuthenticationIV = headerView.findViewById(R.id.iv_is_authentication);
        realAuthenticationIV = headerView.findViewById(R.id.iv_real_authentication);
        ageTV = headerView.findViewById(R.id.tv_age);
        dynamicTxtTV = headerView.findViewById(R.id.tv_dynamic_txt);
        dynamicTimeTV = headerView.findViewById(R.id.tv_dynamic_time);
        commentNumTV = headerView.findViewById(R.id.tv_comment_num);
        allCommentTV = headerView.findViewById(R.id.tv_all_comment);
        thumbsUpTV = headerView.findViewById(R.id.tv_thumbs_up);
        thumbsNumTV = headerView.findViewById(R.id.tv_thumbs_num);
        commentVW = headerView.findViewById(R.id.vw_comment);
        likesVW = headerView.findViewById(R.id.vw_likes);
        heartGif = headerView.findViewById(R.id.gif_heat);
        likesLL = headerView.findViewById(R.id.ll_likes);
        commentTV = headerView.findViewById(R.id.tv_comment);
        likesTV = headerView.findViewById(R.id.tv_likes);

        dynamicTypeCL = headerView.findViewById(R.id.cl_dynamic_type);
        dynamicImgRV = headerView.findViewById(R.id.rv_dynamic_img);

        coverRRV = headerView.findViewById(R.id.rrv_cover);
        imageAndCideoCoverIV = headerView.findViewById(R.id.iv_header_image_and_video_cover);
        videoIconIV = headerView.findViewById(R.id.iv_video_icon);
        voiceInfoTV = headerView.findViewById(R.id.tv_voice_info);

        imageAndCideoCoverIV.setOnClickListener((ThrottleClickListener) v -> {
            if (localMomentInfoBean != null) {
                // Type 1 with a video opens the player; type 0 with images opens the preview
                // starting at the first image; any other case ignores the tap.
                if (localMomentInfoBean.getContent().getType() == 1 && localMomentInfoBean.getContent().getVideo() != null) {
                    //视频
                    showVideo(localMomentInfoBean.getContent().getVideo(), localMomentInfoBean.getContent().getUser().getUserId());
                } else if (localMomentInfoBean.getContent().getType() == 0 && localMomentInfoBean.getContent().getImages().length > 0) {
                    //图片
                    showImageBean(Arrays.asList(localMomentInfoBean.getContent().getImages()), 0, imageAndCideoCoverIV);
                }
            }
        });
        // voicePlay later fetches this drawable back through getCompoundDrawables()[0] and casts
        // it to AnimationDrawable to start and stop it. setCompoundDrawables does not size
        // drawables itself, hence the explicit bounds.
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        drawable.setBounds(0, 0, SizeUtils.dp2px(28.7f), SizeUtils.dp2px(12));
        voiceInfoTV.setCompoundDrawables(drawable, null, null, null);
        voiceInfoTV.setOnClickListener((ThrottleClickListener) v -> {
            if (localMomentInfoBean != null && localMomentInfoBean.getContent().getAudio() != null) {
                //声音
                voicePlay(localMomentInfoBean.getContent().getAudio().getUrl(), voiceInfoTV);
            }
        });

        avatarIV.setOnClickListener((ThrottleClickListener) v -> {
            if (localMomentInfoBean != null) {
                RouterImpl.getInstance().toUserHomeActivity(this, localMomentInfoBean.getContent().getUser().getUserId());
            }
        });

        // An already-liked moment only shows a toast, so this path never unlikes; in the else
        // branch the negated flag is always true.
        likesLL.setOnClickListener(v -> {
            if (localMomentInfoBean.getContent() != null) {
                if (localMomentInfoBean.getContent().getIsLike()) {
                    CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_dynamic_list_like_toasty);
                } else {
                    likeMoment(localMomentInfoBean.getContent().getId(), !localMomentInfoBean.getContent().getIsLike());
                }
            }
        });
        commentTV.setOnClickListener((ThrottleClickListener) v -> showTextDialog(null, null, null, null));
        // The two tab labels switch the list between comments (0) and likes (1).
        allCommentTV.setOnClickListener(v -> showTable(0));
        thumbsUpTV.setOnClickListener(v -> showTable(1));

        return headerView;
    }

    /**
     * Selects a tab: returns early when it is already selected so repeated taps do not reset the
     * list, otherwise highlights its label and count, moves the underline, shows the bottom
     * comment bar only on the comment tab, and swaps the adapter to that tab's cached list.
     */
    private void showTable(int position) {
        if (nowPosition == position){
            return;
        } else {
            nowPosition = position;
        }
        switch (position) {
            case 0:
                // The selected tab's label and count get the first color and the other tab's get
                // the second; the likes branch mirrors this.
                allCommentTV.setTextColor(Color.parseColor("#242A38"));
                commentNumTV.setTextColor(Color.parseColor("#242A38"));
                thumbsUpTV.setTextColor(Color.parseColor("#B1B7C8"));
                thumbsNumTV.setTextColor(Color.parseColor("#B1B7C8"));
                bottomMenuLL.setVisibility(View.VISIBLE);
                refreshSRL.setNoMoreData(isCommendNoMore);
                commentVW.setVisibility(View.VISIBLE);
                likesVW.setVisibility(View.INVISIBLE);
                mContentAdapter.setList(mCommendData);
                updateNoMore();
                break;
            case 1:
                allCommentTV.setTextColor(Color.parseColor("#B1B7C8"));
                commentNumTV.setTextColor(Color.parseColor("#B1B7C8"));
                thumbsUpTV.setTextColor(Color.parseColor("#242A38"));
                thumbsNumTV.setTextColor(Color.parseColor("#242A38"));
                bottomMenuLL.setVisibility(View.GONE);
                refreshSRL.setNoMoreData(isLikeNoMore);
                commentVW.setVisibility(View.INVISIBLE);
                likesVW.setVisibility(View.VISIBLE);
                mContentAdapter.setList(mLikeData);
                updateNoMore();
                break;
        }
    }

    /**
     * Copies the current tab's no-more flag into the refresh layout; with no tab selected it does
     * nothing.
     */
    private void updateNoMore(){
        switch (nowPosition){
            case 0:
                refreshSRL.setNoMoreData(isCommendNoMore);
                break;
            case 1:
                refreshSRL.setNoMoreData(isLikeNoMore);
                break;
        }
    }

    /**
     * Stores the moment as the shared state and fills the header from it. It runs on every moment
     * load, including refreshes, so each media branch sets the visibility of every media view
     * again instead of relying on earlier values.
     */
    private void updateHeader(MomentInfoBean localMomentInfoBean) {
        this.localMomentInfoBean = localMomentInfoBean;

        com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean momentInfoBean = localMomentInfoBean.getContent();

        ImageUtil.getInstance().loadAvatar(this, localMomentInfoBean.getContent().getUser().getPortrait(), avatarIV, null);
        userNameTV.setText(momentInfoBean.getUser().getNickName());
        dynamicTxtTV.setText(momentInfoBean.getContent());
        // Text-free moments hide the text view so it takes no space.
        dynamicTxtTV.setVisibility(TextUtils.isEmpty(momentInfoBean.getContent()) ? View.GONE : View.VISIBLE);
        dynamicTimeTV.setText(TimeUtil.getTimeToString(momentInfoBean.getTime()));
        updateCommentNum();
        updateLikeNum();
        // The heart picks the red or gray image from the current like flag; onMomentLike keeps it
        // in step afterwards.
        heartGif.setImageResource(localMomentInfoBean.getContent().getIsLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);

        isAuthenticationIV.setVisibility(localMomentInfoBean.getContent().getUser().getIsCertified() ? View.VISIBLE : View.GONE);
        realAuthenticationIV.setVisibility(localMomentInfoBean.getContent().getUser().getIsRealPerson() ? View.VISIBLE : View.GONE);
        // Gender 0 and 1 each get their own icon and colors; any other value hides the age label.
        ageTV.setVisibility(View.VISIBLE);
        if (localMomentInfoBean.getContent().getUser().getGender() == 0) {
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);

            // The minimum width is used for both bounds, so the icon is drawn square.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());

            ageTV.setCompoundDrawables(drawable, null, null, null);
            ageTV.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
            ageTV.setTextColor(Color.parseColor("#FE909A"));
        } else if (localMomentInfoBean.getContent().getUser().getGender() == 1) {
            Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);

            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumWidth());

            ageTV.setCompoundDrawables(drawable, null, null, null);
            ageTV.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
            ageTV.setTextColor(Color.parseColor("#88BCF3"));
        } else {
            ageTV.setVisibility(View.GONE);
        }
        // The age text is set even when the label is hidden.
        ageTV.setText(String.valueOf(localMomentInfoBean.getContent().getUser().getAge()));

        //type =  动态类型，0图文 1视频 2语音
        switch (momentInfoBean.getType()) {
            case 0:
                //0图片
                List<ImageBean> imgList = Arrays.asList(momentInfoBean.getImages());

                // Zero images hide the media block; one image uses the sized single cover; two or
                // four use a two-column grid of 165dp cells (four gives 2x2); any other count,
                // such as 3 or 5, uses a three-column grid of 107dp cells.
                if (imgList.size() == 0) {
                    dynamicTypeCL.setVisibility(View.GONE);
                } else if (imgList.size() == 1) {
                    dynamicTypeCL.setVisibility(View.VISIBLE);

                    coverRRV.setVisibility(View.VISIBLE);
                    videoIconIV.setVisibility(View.GONE);
                    voiceInfoTV.setVisibility(View.GONE);
                    dynamicImgRV.setVisibility(View.GONE);

                    calculationImageView(imgList.get(0).getWidth(), imgList.get(0).getHeight(), imgList.get(0).getUrl(), false);
                } else if (imgList.size() == 2 || imgList.size() == 4) {
                    dynamicTypeCL.setVisibility(View.VISIBLE);

                    coverRRV.setVisibility(View.GONE);
                    videoIconIV.setVisibility(View.GONE);
                    voiceInfoTV.setVisibility(View.GONE);
                    dynamicImgRV.setVisibility(View.VISIBLE);

                    dynamicImgRV.setLayoutManager(new GridLayoutManager(this, 2));

                    // A new grid adapter is built on each load; its rows force the cell height to
                    // 165dp and load the image at that size.
                    BaseQuickAdapter<ImageBean, BaseViewHolder> adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, imgList) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, ImageBean item) {

                            View view = helper.getView(R.id.rrv_cover);
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                            layoutParams.height = SizeUtils.dp2px(165);

                            view.setLayoutParams(layoutParams);

                            ImageUtil.getInstance().loadImage(DynamicDetailActivity.this, item.getUrl(), helper.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(165), SizeUtils.dp2px(165), null);
                        }
                    };
                    // A grid tap opens the preview at the tapped index, using the tapped cell for
                    // the preview's start bounds.
                    adapter.setOnItemClickListener((adapter12, view, position) -> showImageBean(adapter.getData(), position, view));
                    // Removing first keeps exactly one copy of the shared decoration on the grid
                    // across repeated loads.
                    dynamicImgRV.removeItemDecoration(mDynamicItemDecoration);
                    dynamicImgRV.addItemDecoration(mDynamicItemDecoration);
                    dynamicImgRV.setAdapter(adapter);
                } else {
                    dynamicTypeCL.setVisibility(View.VISIBLE);

                    coverRRV.setVisibility(View.GONE);
                    videoIconIV.setVisibility(View.GONE);
                    voiceInfoTV.setVisibility(View.GONE);
                    dynamicImgRV.setVisibility(View.VISIBLE);

                    dynamicImgRV.setLayoutManager(new GridLayoutManager(this, 3));

                    // Same as the two-column grid, with 107dp cells to fit three per row.
                    BaseQuickAdapter<ImageBean, BaseViewHolder> adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, imgList) {
                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, ImageBean item) {
                            View view = helper.getView(R.id.rrv_cover);
                            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();

                            layoutParams.height = SizeUtils.dp2px(107);

                            view.setLayoutParams(layoutParams);

                            ImageUtil.getInstance().loadImage(DynamicDetailActivity.this, item.getUrl(), helper.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(107), SizeUtils.dp2px(107), null);
                        }
                    };
                    adapter.setOnItemClickListener((adapter1, view, position) -> showImageBean(adapter.getData(), position, view));
                    dynamicImgRV.removeItemDecoration(mDynamicItemDecoration);
                    dynamicImgRV.addItemDecoration(mDynamicItemDecoration);
                    dynamicImgRV.setAdapter(adapter);
                }
                break;
            case 1:
                //1视频
                VideoBean videoBean = momentInfoBean.getVideo();
                if (videoBean != null) {
                    dynamicTypeCL.setVisibility(View.VISIBLE);

                    coverRRV.setVisibility(View.VISIBLE);
                    videoIconIV.setVisibility(View.VISIBLE);
                    voiceInfoTV.setVisibility(View.GONE);
                    dynamicImgRV.setVisibility(View.GONE);

                    //宽高计算处理
                    calculationImageView(videoBean.getWidth(), videoBean.getHeight(), videoBean.getUrl(), true);
                } else {
                    dynamicTypeCL.setVisibility(View.GONE);
                }
                break;
            case 2:
                //2声音
                AudioBean audioBean = momentInfoBean.getAudio();
                if (audioBean != null) {
                    dynamicTypeCL.setVisibility(View.VISIBLE);

                    coverRRV.setVisibility(View.GONE);
                    videoIconIV.setVisibility(View.GONE);
                    voiceInfoTV.setVisibility(View.VISIBLE);
                    dynamicImgRV.setVisibility(View.GONE);

                    // Integer division drops the remainder, for example a duration of 15500
                    // becomes 15 in the formatted label.
                    voiceInfoTV.setText(I18nUtil.formatString(getString(R.string.app_activity_dynamic_list_voice_time), audioBean.getDuration() / 1000L));
                } else {
                    dynamicTypeCL.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Fits the single cover into the layout: a landscape source is scaled so its width is 282dp,
     * anything else (portrait or square) so its height is 170dp, keeping the aspect ratio. At 3x
     * density a 1080x720 image gives proportion 846/1080 and a cover of 846x564 px, while 720x1280
     * gives 510/1280 and a cover of 286x510 px.
     */
    private void calculationImageView(int width, int height, String url, boolean isVideo) {
        ConstraintSet set = new ConstraintSet();
        // Cloning copies the layout's current constraints, so applying the set changes only the
        // cover's size.
        set.clone(dynamicTypeCL);

        double proportion;
        if (width > height) {
            proportion = SizeUtils.dp2px(282) / (width * 1.0);
        } else {
            proportion = SizeUtils.dp2px(170) / (height * 1.0);
        }
        width = (int) (width * proportion);
        height = (int) (height * proportion);

        set.constrainWidth(R.id.rrv_cover, width);
        set.constrainHeight(R.id.rrv_cover, height);
        set.applyTo(dynamicTypeCL);

        if (isVideo) {
            // Videos show a frame fetched from the video URL, while images are loaded at the
            // computed pixel size.
            ImageUtil.getInstance().loadVideoSnapshot(this, url, imageAndCideoCoverIV, 0, null);
        } else {
            ImageUtil.getInstance().loadImage(this, url, imageAndCideoCoverIV, 0, width, height, null);
        }
    }

    /**
     * Opens the full-screen preview for a list of images. It does nothing for an empty list or
     * when no local self user is stored, which the last argument of createBundle needs.
     */
    private void showImageBean(List<ImageBean> data, int position, View view) {
        if (data.isEmpty()) {
            return;
        }
        TUser selfInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (selfInfo == null) {
            return;
        }
        List<ImageAndVideoDataBean> beans = new ArrayList<>(data.size());
        for (ImageBean bean : data) {
            ImageAndVideoDataBean dataBean = new ImageAndVideoDataBean();
            dataBean.setiUrl(bean.getUrl());
            // Every entry gets the bounds of the single view passed in, measured on screen each
            // time round the loop.
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            dataBean.setItemBonds(rect);

            dataBean.setHeight(bean.getHeight());
            dataBean.setWidth(bean.getWidth());
            beans.add(dataBean);
        }

        // The last createBundle argument is true only when the viewer is not the author and the
        // two genders differ.
        GPreviewBuilder.from(this)
                .to(DynamicGPreviewActivity.class, DynamicGPreviewActivity.createBundle(
                        localMomentInfoBean.getContent().getUser().getUserId(),
                        localMomentInfoBean.getContent().getId(),
                        localMomentInfoBean.getContent().getIsLike(),
                        localMomentInfoBean.getContent().getLikeNum(),
                        (localMomentInfoBean.getContent().getUser().getUserId()) != selfInfo.getUserId() && localMomentInfoBean.getContent().getUser().getGender() != selfInfo.getGender()))
                .setData(beans)
                .setUserFragment(CustomPhotoFragment.class)
                .setCurrentIndex(position)
                .setSingleFling(true)
                .setFullscreen(true)
                .setIsScale(false)
                .start(DynamicImageLoader.getInstance());
    }

    /**
     * Opens the video player screen for the moment's video with saving turned off and the author's
     * user id attached.
     */
    private void showVideo(VideoBean videoBean, long userId) {
        VideoPlayerBean playerBean = new VideoPlayerBean();
        playerBean.setUserId(userId);
        playerBean.setCanSave(false);
        playerBean.setUrl(videoBean.getUrl());
        playerBean.setType(3);
        playerBean.setHeight(videoBean.getHeight());
        playerBean.setWidth(videoBean.getWidth());
        RouterImpl.getInstance().toVideoPlayerDetailedActivity(this, playerBean);
    }

    // 语音播放
    private void voicePlay(String url, TextView dynamicInfoTV) {
        // The TextView's left compound drawable is the AnimationDrawable set up in initHeader.
        AnimationDrawable anim = (AnimationDrawable) (dynamicInfoTV.getCompoundDrawables())[0];

        // The stored URL is combined with the file server base from the local API config;
        // requireNonNull throws NullPointerException when no config is stored.
        url = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), url);
        // The player is created once and reused; its completion listener stops the animation
        // captured on this first call, and start waits for the asynchronous prepare to finish.
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            mediaPlayer.setOnCompletionListener(mp -> anim.stop());
            // 准备完成后再开始播放
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }
        // The same clip toggles: playing pauses, otherwise it seeks to 0 and starts, so a paused
        // clip restarts from the beginning instead of resuming.
        if (Objects.equals(oldUrl, url)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                anim.stop();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                anim.start();
            }
        } else {
            // A new clip resets the player before setting the new source. If setDataSource throws,
            // the method returns before starting the animation and leaves oldUrl unchanged, so the
            // next tap tries again.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                return;
            }
            if (oldAnim != null) {
                anim.stop();
            }
            anim.start();
            oldUrl = url;
            oldAnim = anim;
        }
    }

    /**
     * Writes the new count into the loaded moment and refreshes both labels; it needs
     * localMomentInfoBean to be non-null.
     */
    private void setCommentNum(int commentNum){
        localMomentInfoBean.getContent().setCommentNum(commentNum);
        updateCommentNum();
    }

    private void updateCommentNum(){
        com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean momentInfoBean = localMomentInfoBean.getContent();

        // With zero comments the tab count is blank and the comment button shows its plain label;
        // with 3, both show "3".
        commentNumTV.setText(momentInfoBean.getCommentNum() == 0 ? "" : String.valueOf(momentInfoBean.getCommentNum()));
        commentTV.setText(momentInfoBean.getCommentNum() == 0 ? getString(R.string.app_activity_dynamic_list_comment) : String.valueOf(momentInfoBean.getCommentNum()));
    }

    private void setLikeNum(int likeNum){
        localMomentInfoBean.getContent().setLikeNum(likeNum);
        updateLikeNum();
    }

    private void updateLikeNum(){
        com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean momentInfoBean = localMomentInfoBean.getContent();

        // With zero likes the like button shows its plain label and the tab count shows "0";
        // otherwise the button uses the formatted like string with the count.
        likesTV.setText(momentInfoBean.getLikeNum() == 0 ? getString(R.string.app_activity_dynamic_list_like) : I18nUtil.formatString(getString(R.string.app_activity_dynamic_list_like_value), momentInfoBean.getLikeNum()));
        thumbsNumTV.setText(String.valueOf(momentInfoBean.getLikeNum()));
    }

    /**
     * @param isFirst 是否是第一次加载
     */
    private void getMomentsDetail(boolean isFirst){
        if (mMomentDisposable != null){
            mMomentDisposable.dispose();
        }
        mMomentDisposable = MomentsRepository.getInstance()
                .getMomentById(momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> mMomentDisposable = null)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(newValue -> {
                    updateHeader(newValue);
                    if (isFirst){
                        refreshSRL.setVisibility(View.VISIBLE);
                        showTable(0);
                    }
                }, e -> {
                    // A failed first load leaves the refresh layout as it was and no tab selected.
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    /**
     * Success needs no handling here; onMomentDeleted closes the screen when the matching event
     * arrives.
     */
    private void deleteMoment(long momentId) {
        MomentsRepository.getInstance()
                .deleteMoment(momentId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> {
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    /**
     * The new like state and count arrive through onMomentLike rather than this subscription.
     */
    private void likeMoment(long contentId, boolean isLike) {
        MomentsRepository.getInstance()
                .likeMoment(contentId, isLike)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> {
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    /**
     * Fetches one page of 20 comments after the given cursor, with null meaning the first page. A
     * null cursor replaces the cache, and the adapter too when the comment tab is showing; any
     * other cursor appends to both. doFinally ends both the refresh and load-more animations,
     * whichever started the request and also on error.
     */
    private void loadCommendList(Long cursorId) {
        MomentsRepository.getInstance()
                .getCommentAndReplyList(momentId, cursorId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(newValue -> {
                    List<CommentItemEntity> data = new ArrayList<>(newValue.getComments().size());
                    for (CommentBean bean : newValue.getComments()) {
                        data.add(new CommentItemEntity(bean));
                    }
                    if (cursorId == null){
                        mCommendData = data;
                        if (nowPosition == 0){
                            mContentAdapter.setList(data);
                        }
                    } else {
                        mCommendData.addAll(data);
                        if (nowPosition == 0){
                            mContentAdapter.addData(data);
                        }
                    }
                    if (!newValue.getComments().isEmpty()){
                        // The cursor advances to the last comment of the page only when the page
                        // is not empty, so an empty page keeps the previous cursor.
                        mLastCommendId = newValue.getComments().get(newValue.getComments().size() - 1).getComment().getId();
                    }
                    // A page of 20 may have more behind it; a page of 7 marks the end and disables
                    // load-more while this tab is showing.
                    isCommendNoMore = newValue.getComments().size() < 20;
                    updateNoMore();
                }, e -> {
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    /**
     * Same paging as loadCommendList for the like list, with the like id as cursor.
     */
    private void loadLikeList(Long cursorId) {
        MomentsRepository.getInstance()
                .getLikeList(momentId, cursorId, 20)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(newValue -> {
                    List<LikeItemEntity> data = new ArrayList<>(newValue.getLikes().size());
                    for (LikeBean bean : newValue.getLikes()) {
                        data.add(new LikeItemEntity(bean));
                    }
                    if (cursorId == null){
                        mLikeData = data;
                        if (nowPosition == 1){
                            mContentAdapter.setList(data);
                        }
                    } else {
                        mLikeData.addAll(data);
                        if (nowPosition == 1){
                            mContentAdapter.addData(data);
                        }
                    }
                    if (!newValue.getLikes().isEmpty()){
                        // data has one entry per fetched like, so this index is the last like of
                        // the page.
                        mLastLikeId = newValue.getLikes().get(data.size() - 1).getId();
                    }
                    isLikeNoMore = newValue.getLikes().size() < 20;
                    updateNoMore();
                }, e -> {
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    /**
     * Shows the loading overlay for the request's lifetime; the new comment is added by
     * onCommentCreated.
     */
    private void createComment(String content) {
        CentralHub.getService(ILoading.class).showLoading();
        MomentsRepository.getInstance().createComment(momentId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> {
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    /**
     * replyId is null when answering the comment itself; targetId is the user being answered.
     */
    private void createReply(long momentId, long commentId, Long replyId, long targetId, String content){
        CentralHub.getService(ILoading.class).showLoading();
        MomentsRepository.getInstance().createReply(momentId, commentId, replyId, targetId, content)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> {
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    private void deleteComment(long momentId, long commentId){
        CentralHub.getService(ILoading.class).showLoading();
        MomentsRepository.getInstance().deleteComment(momentId, commentId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> {
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    private void deleteReply(long momentId, long commentId, long replyId){
        CentralHub.getService(ILoading.class).showLoading();
        MomentsRepository.getInstance().deleteReply(momentId, commentId, replyId)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> CentralHub.getService(ILoading.class).hideLoading())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), e -> {
                    CentralHub.getService(IToast.class).toastThrowable(e);
                });
    }

    /**
     * Opens the text input with the nickname being answered, null for a top-level comment. Both
     * ids null means a comment on the moment; a comment id means a reply; no caller here passes a
     * reply id without a comment id, and every caller that passes a comment id also passes a user
     * id. The dialog is dismissed before the content check, so empty input closes it with an error
     * toast matching the mode.
     */
    public void showTextDialog(String nickName, @Nullable Long commentId, @Nullable Long replyId, @Nullable Long userId) {
        DynamicTextDialog dialog = new DynamicTextDialog(this, nickName);
        dialog.setListener((d, content) -> {
            d.dismiss();
            if (TextUtils.isEmpty(content)) {
                if (commentId == null && replyId == null){
                    CentralHub.getService(IToast.class).toastError(R.string.app_activity_dynamic_list_comment_empty);
                } else if (commentId != null){
                    CentralHub.getService(IToast.class).toastError(R.string.app_activity_dynamic_list_reply_empty);
                }
                return;
            }
            if (commentId == null && replyId == null){
                createComment(content);
            } else if (commentId != null){
                createReply(momentId, commentId, replyId, userId, content);
            }
        });
        dialog.show();
    }

    /**
     * Shows the titles in the order given; the index of the tapped row selects the matching
     * MenuItem whose action then runs.
     */
    public void showCommonListSelectionDialog(MenuItem... items) {
        List<String> titles = new ArrayList<>(items.length);
        for (MenuItem item : items) {
            titles.add(item.getTitle());
        }
        CommonListSelectionDialog dialog = new CommonListSelectionDialog(this, titles);
        dialog.setListener(((dialog1, which) -> items[which].getHandler().run()));
        dialog.show();
    }

    /**
     * Events for other moments are ignored. Clearing the moment before finish stops finish from
     * setting a result for a deleted moment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent e){
        if (e.getMomentId() == momentId){
            localMomentInfoBean = null;

            finish();
        }
    }

    /**
     * Mirrors a like change on the header, flag and count (plus or minus one), then on the cached
     * like list. Unliking removes the first entry with the own user id; if that was the last
     * entry, the cursor moves to the new last one, for example with three entries removing index 2
     * makes index 1 the cursor, or becomes null when the list empties. Liking prepends a local
     * entry and leaves the cursor alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent e){
        long contentId = e.getContentId();
        boolean isLike = e.isLike();
        if (contentId == momentId){

            heartGif.setImageResource(isLike ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);

            com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean bean = localMomentInfoBean.getContent();
            bean.setIsLike(isLike);
            int likesNum = bean.getLikeNum();
            setLikeNum(isLike ? likesNum + 1 : likesNum - 1);

            TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
            if (selfUser == null) {
                return;
            }

            if (!isLike){
                for(int i = 0 , len = mLikeData.size() ; i < len ; i++) {
                    if (mLikeData.get(i).getBean().getUser().getUserId() == selfUser.getUserId()){
                        mLikeData.remove(i);
                        if (i == len - 1){
                            if (len > 1){
                                mLastLikeId = mLikeData.get(i - 1).getBean().getId();
                            } else {
                                mLastLikeId = null;
                            }
                        }
                        if (nowPosition == 1){
                            mContentAdapter.removeAt(i);
                        }
                        break;
                    }
                }
            } else {
                LikeBean mLikeBean = new LikeBean();
                // The entry is built locally, so it gets id -1 and the current time instead of
                // server values.
                mLikeBean.setId(-1L);
                mLikeBean.setUser(selfUser);
                mLikeBean.setTime(System.currentTimeMillis());
                LikeItemEntity mLikeItemEntity = new LikeItemEntity(mLikeBean);
                mLikeData.add(0, new LikeItemEntity(mLikeBean));
                if (nowPosition == 1){
                    mContentAdapter.addData(0, mLikeItemEntity);
                }
            }

        }
    }

    /**
     * Prepends the new comment when the comment cache exists and bumps the count when the moment
     * is loaded.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent e){
        if (e.getMomentId() == momentId){
            CommentItemEntity mCommentItemEntity = new CommentItemEntity(e.getComment());
            if (mCommendData != null){
                mCommendData.add(0, mCommentItemEntity);
                if (nowPosition == 0){
                    mContentAdapter.addData(0, mCommentItemEntity);
                }
            }
            // The load-more cursor stays on the last loaded comment; only an empty cursor takes
            // the id of the new comment.
            if (mLastCommendId == null){
                mLastCommendId = e.getComment().getComment().getId();
            }
            if (localMomentInfoBean != null){
                setCommentNum(localMomentInfoBean.getContent().getCommentNum() + 1);
            }
        }
    }

    /**
     * Removes the deleted comment from the cache and, when the comment tab is showing, from the
     * adapter at the same data index, then points the cursor at the last remaining comment or null
     * when none remain.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent e){
        if (e.getMomentId() == momentId){
            for (int i = 0, len = mCommendData.size(); i < len; i++){
                if (mCommendData.get(i).getBean().getComment().getId() == e.getCommentId()){
                    mCommendData.remove(i);
                    if (mCommendData.isEmpty()){
                        mLastCommendId = null;
                    } else {
                        mLastCommendId = mCommendData.get(mCommendData.size() - 1).getBean().getComment().getId();
                    }
                    if (nowPosition == 0){
                        mContentAdapter.removeAt(i);
                    }
                    break;
                }
            }
            setCommentNum(localMomentInfoBean.getContent().getCommentNum() - 1);
        }
    }

    /**
     * Adds the new reply to the front of its comment's replies. The list is copied rather than
     * edited in place, and the row is redrawn so the nested reply adapter is rebuilt from the new
     * list. Replies also count toward the moment's comment count.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent e){
        if (e.getMomentId() == momentId){
            for (int i = 0, len = mCommendData.size(); i < len; i++){
                final CommentItemEntity mCommentItemEntity = mCommendData.get(i);
                if (mCommentItemEntity.getBean().getComment().getId() == e.getCommentId()){
                    final List<DetailBean> mSubCommentList = new ArrayList<>(mCommentItemEntity.getBean().getReplies());
                    mSubCommentList.add(0, e.getReply());
                    mCommentItemEntity.getBean().setReplies(mSubCommentList);
                    if (nowPosition == 0){
                        // Adapter positions include the header rows, for example comment index 2
                        // with one header becomes adapter position 3.
                        mContentAdapter.notifyItemChanged(i + mContentAdapter.getHeaderLayoutCount());
                    }
                    setCommentNum(localMomentInfoBean.getContent().getCommentNum() + 1);
                    break;
                }
            }
        }
    }

    /**
     * Removes the reply from a copy of its comment's reply list and stores the copy; the row is
     * redrawn and the count drops only when the reply is found.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent e){
        if (e.getMomentId() == momentId){
            for (int i = 0, len = mCommendData.size(); i < len; i++){
                final CommentItemEntity mCommentItemEntity = mCommendData.get(i);
                if (mCommentItemEntity.getBean().getComment().getId() == e.getCommentId()){
                    List<DetailBean> mSubCommentList = new ArrayList<>(mCommentItemEntity.getBean().getReplies());
                    for (int j = 0, len1 = mSubCommentList.size(); j < len1; j++){
                        if (mSubCommentList.get(j).getId() == e.getReplyId()){
                            mSubCommentList.remove(j);
                            mCommentItemEntity.getBean().setReplies(mSubCommentList);
                            if (nowPosition == 0){
                                mContentAdapter.notifyItemChanged(i + mContentAdapter.getHeaderLayoutCount());
                            }
                            setCommentNum(localMomentInfoBean.getContent().getCommentNum() - 1);
                            break;
                        }
                    }
                    break;
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_activity_dynamic_detail;
    }

    @Override
    protected int getStatusBarId() {
        return R.id.vw_status;
    }

    /**
     * Pairs a dialog title with the action to run when that row is picked.
     */
    private static class MenuItem {
        private final String title;
        private final Runnable handler;

        private MenuItem(String title, Runnable handler) {
            this.title = title;
            this.handler = handler;
        }

        public String getTitle() {
            return title;
        }

        public Runnable getHandler() {
            return handler;
        }
    }

    /**
     * Like-list row; type 1 selects the like layout registered in DynamicCommentLikeAdapter.
     */
    private static class LikeItemEntity implements MultiItemEntity
    {
        private final LikeBean bean;

        private LikeItemEntity(LikeBean bean)
        {
            this.bean = bean;
        }

        public LikeBean getBean()
        {
            return bean;
        }

        @Override
        public int getItemType()
        {
            return 1;
        }
    }

    /**
     * Comment-list row; type 0 selects the comment layout, and the activity's row-tap handler acts
     * only on this type.
     */
    private static class CommentItemEntity implements MultiItemEntity {
        private final CommentBean bean;

        private CommentItemEntity(CommentBean bean) {
            this.bean = bean;
        }

        public CommentBean getBean() {
            return bean;
        }

        @Override
        public int getItemType() {
            return 0;
        }
    }

    /**
     * One adapter for both tabs: each row's getItemType picks the layout, 0 for comments with
     * nested replies and 1 for likes, so these values must match the two entity classes.
     */
    private static class DynamicCommentLikeAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>
    {
        private final DynamicCommentLikeAdapterListener mListener;

        /**
         * position is the comment's index in the data list (header rows excluded) and subPosition
         * is the reply's index inside that comment.
         */
        public interface DynamicCommentLikeAdapterListener
        {
            void onSubReplayTapped(int position, int subPosition);
            void onReplyTapped(int position, int subPosition);
            void onAvatarTapped(int position, int subPosition);
        }

        public DynamicCommentLikeAdapter(DynamicCommentLikeAdapterListener listener)
        {
            // The cast picks the two-argument constructor, starting the adapter without data.
            this(listener, (List<MultiItemEntity>) null);
        }

        public DynamicCommentLikeAdapter(DynamicCommentLikeAdapterListener listener, List<MultiItemEntity> data)
        {
            super(data);
            this.mListener = listener;
            addItemType(0, R.layout.app_item_dynamic_detail);
            addItemType(1, R.layout.app_item_dynamic_likes_user_list);
        }

        @Override
        protected void convert(BaseViewHolder helper, MultiItemEntity item) {
            switch (item.getItemType()) {
                case 0:
                    CommentBean bean = ((CommentItemEntity) item).getBean();
                    //用户头像
                    ImageUtil.getInstance().loadAvatar(getContext(), bean.getComment().getUser().getPortrait(), helper.getView(R.id.iv_comment_avatar), null);

                    //设置主评论
                    helper.setText(R.id.tv_user_name, bean.getComment().getUser().getNickName());
                    helper.setText(R.id.tv_comment_txt, bean.getComment().getContent());
                    helper.setText(R.id.tv_time, TimeUtil.getTimeToString(bean.getComment().getTime()));
                    // Every comment bind sets a new layout manager and a new nested adapter over
                    // the current reply list, which is why replacing a comment's replies and
                    // notifying its row is enough to refresh them.
                    RecyclerView subCommentRV = helper.getView(R.id.rv_sub_comment);
                    subCommentRV.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

                    //设置子评论
                    BaseQuickAdapter<DetailBean, BaseViewHolder> adapter = new BaseQuickAdapter<DetailBean, BaseViewHolder>(R.layout.app_item_dynamic_detail_sub, bean.getReplies()) {

                        @Override
                        protected void convert(@NonNull BaseViewHolder helper, DetailBean bean) {

                            ImageUtil.getInstance().loadAvatar(getContext(), bean.getUser().getPortrait(), helper.getView(R.id.iv_sub_avatar), null);

                            helper.setText(R.id.tv_sub_user_name, bean.getUser().getNickName());
                            TextView subAvatarTV = helper.getView(R.id.tv_sub_comment_txt);
                            // A reply aimed at another user shows the reply label, then the
                            // target's nickname and a colon in gray, then the content; otherwise
                            // only the content.
                            if (bean.getTarget() != null){
                                SpanUtils.with(subAvatarTV)
                                        .append(getContext().getString(R.string.app_activity_dynamic_detail_reply))
                                        .append(I18nUtil.formatString(" %s: ", bean.getTarget().getNickName()))
                                        .setForegroundColor(0xFF777C85)
                                        .append(bean.getContent())
                                        .create();
                            } else {
                                subAvatarTV.setText(bean.getContent());
                            }
                            helper.setText(R.id.tv_sub_time, TimeUtil.getTimeToString(bean.getTime()));
                        }
                    };
                    adapter.addChildClickViewIds(R.id.clv_sub_avatar, R.id.tv_sub_reply);
                    adapter.setOnItemChildClickListener((ThrottleOnItemChildClickListener) (adapter1, view, position) -> {
                        if (view.getId() == R.id.clv_sub_avatar){
                            if (mListener != null){
                                // helper here is the outer comment row's holder, so its adapter
                                // position minus the header count gives the comment's data index,
                                // while position is the tapped reply's index.
                                mListener.onAvatarTapped(helper.getBindingAdapterPosition() - getHeaderLayoutCount(), position);
                            }
                        } else if (view.getId() == R.id.tv_sub_reply){
                            if (mListener != null){
                                mListener.onSubReplayTapped(helper.getBindingAdapterPosition() - getHeaderLayoutCount(), position);
                            }
                        }
                    });
                    adapter.setOnItemClickListener((ThrottleOnItemClickListener) (adapter1, view, position) -> {
                        if (mListener != null){
                            mListener.onReplyTapped(helper.getBindingAdapterPosition() - getHeaderLayoutCount(), position);
                        }
                    });
                    subCommentRV.setAdapter(adapter);
                    break;
                case 1:
                    LikeBean mLikeBean = ((LikeItemEntity) item).getBean();
                    //用户头像
                    ImageUtil.getInstance().loadAvatar(getContext(), mLikeBean.getUser().getPortrait(), helper.getView(R.id.iv_user_avatar), null);

                    helper.setText(R.id.tv_user_name, mLikeBean.getUser().getShowName());
                    // Like rows show the time through getTimeDifference, while comment and reply
                    // rows use getTimeToString.
                    helper.setText(R.id.tv_time, TimeUtil.getTimeDifference(mLikeBean.getTime()));
                    break;
            }
        }
    }

}
