/*
 * Shows a pull-to-refresh, paged feed of moments in one of two modes picked by the flag argument:
 * 0 loads recommended moments by page number, and 1 loads followed moments by a cursor kept in
 * lastId. onCreate reads the flag and registers the detail-result launcher. The first onResume
 * after each view creation runs init, which wires the refresh layout, row binding, click routing
 * and scroll listener, then calls autoRefresh so the refresh listener fetches page 1. Both loaders
 * end in setUserAdapter, which replaces the list for page 1 and appends for later pages. Voice
 * clips share one MediaPlayer, with oldUrl and oldView marking the last clip and its label;
 * onPause pauses it, and onDestroyView releases it and clears isInited so the next view is set up
 * again.
 */
package com.evdarex.sliao.ui.dynamic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.ResourceUtils;
import com.blankj.utilcode.util.Utils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.previewlibrary.GPreviewBuilder;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IToast;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.datacenter.constants.UserOPT;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.ImageBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.VideoBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MomentInfoBean;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.CustomPhotoFragment;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.dynamic.util.DynamicListNewHelper;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleOnItemChildClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

/**
 * 描述: home -》推荐、关注
 */
public class HomeOnRecommendCityFragmentA extends BaseFragment {

    /**
     * Pull-to-refresh and load-more container; its two listeners, set in init, are what start
     * every list request.
     */
    private SmartRefreshLayout refreshSRL;
    private RecyclerView userRV;
    /**
     * Row adapter built in init; its data list is the one searched by id, indexed for the heart
     * animation and appended to by setUserAdapter.
     */
    private BaseQuickAdapter<MomentInfoBean, BaseViewHolder> mAdapter;

    /**
     * Either injected through setmActivity or filled lazily by getmActivity from the top activity.
     */
    private Activity mActivity;
    /**
     * Lifecycle that scopes the heartbeat, like and delete requests; it is only set through
     * newInstance or setmOwner, while the list loads use the fragment's own lifecycle instead.
     */
    private LifecycleOwner mOwner;
    /**
     * The recommend request in flight, if any; getRecommendMomentData disposes it before starting
     * another so only the newest page result reaches the adapter.
     */
    private Disposable recommendMomentDataDisposable;
    private MediaPlayer mediaPlayer;

    private final int PAGE_SIZE = 20;//列表数量
    /**
     * One-based page counter: load-more increments it, a refresh resets it to 1, and a failed
     * recommend load-more steps it back.
     */
    private int pageNo = 1;
    private int flag = 0;//0:推荐；1:关注
    /**
     * Cursor for the follow list: the id of the last item of the last non-empty page, or null to
     * start from the first item.
     */
    private Long lastId;

    /**
     * Opens the moment detail screen; on return its result feeds updateMomentLikeNumAndCommentNum.
     */
    private ActivityResultLauncher<Intent> mDetailLauncher;
    ActivityResultCaller caller;

    // 当前播放心动动画的条目位置
    private Integer nowAnimationPosition;
    /**
     * Built in init around the row adapter and registered on its event bus there.
     */
    private DynamicListNewHelper listNewHelper;

    public void setmActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public LifecycleOwner getmOwner() {
        return mOwner;
    }

    public void setmOwner(LifecycleOwner mOwner) {
        this.mOwner = mOwner;
    }

    public Activity getmActivity() {
        // The first call without an injected activity caches whatever activity is on top at that
        // moment; later calls return that cached one.
        if (mActivity == null) {
            mActivity = ActivityUtils.getTopActivity();
        }
        return mActivity;
    }

    /**
     * Finds the row whose moment id matches, writes only the counts that differ and redraws that
     * single row. Example: row 3 has id 42 with 5 likes and 2 comments; a result of (42, 6, 2)
     * sets likeNum to 6 and calls notifyItemChanged(3), while (42, 5, 2) changes nothing and
     * redraws nothing.
     */
    private void updateMomentLikeNumAndCommentNum(long momentId, int likeNum, int commentNum) {
        boolean likeNumIsDifferent = false;
        for (int i = 0, size = mAdapter.getData().size(); i < size; ++i) {
            MomentInfoBean momentInfoBean = mAdapter.getItem(i);
            if (momentInfoBean.getContent().getId() != momentId) {
                continue;
            }
            if (momentInfoBean.getContent().getLikeNum() != likeNum) {
                momentInfoBean.getContent().setLikeNum(likeNum);
                likeNumIsDifferent = true;
            }

            if (momentInfoBean.getContent().getCommentNum() != commentNum) {
                momentInfoBean.getContent().setCommentNum(commentNum);
                likeNumIsDifferent = true;
            }

            // The flag covers both counts, so a change to either one redraws the row once.
            if (likeNumIsDifferent) {
                mAdapter.notifyItemChanged(i);
            }
            // Stops at the first matching id, so a duplicate of the same moment further down keeps
            // its old counts.
            break;
        }
    }

    /**
     * Arguments key for the list mode, written by newInstance and read in onCreate and getFlag.
     */
    private static final String EXT_FLAG = "flag";

    /**
     * flag 0 selects the recommend list and 1 selects the follow list. The owner is held only in a
     * field, not in the arguments bundle.
     */
    public static HomeOnRecommendCityFragmentA newInstance(LifecycleOwner owner, int flag) {
        HomeOnRecommendCityFragmentA fragment = new HomeOnRecommendCityFragmentA();
        fragment.setmOwner(owner);
        Bundle bundle = new Bundle();
        bundle.putInt(EXT_FLAG, flag);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws if the fragment was created without an arguments bundle, so
        // instances should come from newInstance.
        flag = requireArguments().getInt(EXT_FLAG);
        // Result callers must be registered while the fragment is being created, before it starts,
        // which is why the launcher is set up here rather than on click.
        caller = this;
        //获取到activity的结果 mDetailLauncher
        mDetailLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Any other result code, a missing intent or missing extras leaves the list
                    // untouched.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // 执行需要的操作
                        Intent intent = result.getData();
                        if (intent == null) {
                            return;
                        }
                        Bundle bundle = intent.getExtras();
                        if (bundle == null) {
                            return;
                        }
                        // Bundle getters fall back to 0 for absent keys, so a result without an id
                        // only matches a moment whose id is 0.
                        long momentId = bundle.getLong(DynamicDetailActivity.EXT_MOMENT_ID);
                        int likeNum = bundle.getInt(DynamicDetailActivity.EXT_LIKE_NUM);
                        int commentNum = bundle.getInt(DynamicDetailActivity.EXT_COMMENT_NUM);
                        updateMomentLikeNumAndCommentNum(momentId, likeNum, commentNum);
                    }
                }
        );
    }

    /**
     * True once init has built the views for the current view hierarchy; refresh checks it and
     * onDestroyView clears it.
     */
    private boolean isInited = false;

    /**
     * Builds the list screen; it relies on the fragment view already existing because every view
     * is looked up with findViewById.
     */
    private void init() {
        userRV = findViewById(R.id.rv_user);
        refreshSRL = findViewById(R.id.srl_refresh);
        refreshSRL.setDragRate(0.9f);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnLoadMoreListener(refreshLayout -> {
            // The counter moves before the request; for the recommend list the new value is the
            // page asked for, while the follow list ignores it and pages by lastId with PAGE_SIZE
            // items.
            pageNo++;
            switch (flag) {
                case 0://推荐
                    getRecommendMomentData(pageNo);
                    break;
                case 1://关注
                    getFocusMomentListData(PAGE_SIZE);
                    break;
            }
        });

        // A pull to refresh starts again from page 1. The follow list also drops its cursor, so it
        // reloads from the first item.
        refreshSRL.setOnRefreshListener(refreshLayout -> {
            // Setting pageNo before the request means setUserAdapter later sees page 1 and
            // replaces the list instead of appending.
            pageNo = 1;
            switch (flag) {
                case 0://推荐
                    getRecommendMomentData(1);
                    break;
                case 1://关注
                    pageNo = 1;
                    lastId = null;
                    getFocusMomentListData(PAGE_SIZE);
                    break;
            }
        });

        (mAdapter = new BaseQuickAdapter<MomentInfoBean, BaseViewHolder>(R.layout.app_item_dynamic) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MomentInfoBean item) {
                // Binds one moment row: author header, counts, text, the action or delete control,
                // then the media block chosen by content type.
                Context context = holder.itemView.getContext();

                //头像
                ImageUtil.getInstance().loadAvatar(context, item.getContent().getUser().getPortrait(), (ImageView) holder.getView(R.id.iv_avatar), null);
                //用户昵称
                holder.setText(R.id.tv_user_name, item.getContent().getUser().getNickName());

                //年龄与性别
                TextView ageTextView = holder.getView(R.id.tv_age);
                // Gender 0 and 1 each get their own icon, background and text colour; any other
                // value hides the age label.
                if (item.getContent().getUser().getGender() == 0) {//性别 0女 1男
                    Drawable leftDrawable = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    // Both bounds use the minimum width, so the icon is drawn square.
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumWidth());
                    ageTextView.setCompoundDrawables(leftDrawable, null, null, null);
                    ageTextView.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    ageTextView.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getContent().getUser().getGender() == 1) {//性别 0女 1男
                    Drawable leftDrawable = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumWidth());
                    ageTextView.setCompoundDrawables(leftDrawable, null, null, null);
                    ageTextView.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    ageTextView.setTextColor(Color.parseColor("#88BCF3"));
                } else ageTextView.setVisibility(View.GONE);
                ageTextView.setText(String.valueOf(item.getContent().getUser().getAge()));

                //认证
                holder.setGone(R.id.iv_is_authentication, !item.getContent().getUser().getIsCertified());
                holder.setGone(R.id.iv_real_authentication, !item.getContent().getUser().getIsRealPerson());
                //动态发布的时间
                holder.setText(R.id.tv_dynamic_time, TimeUtil.getTimeToString(item.getContent().getTime()));

                //点赞数量
                TextView likesTextView = holder.getView(R.id.tv_likes);
                holder.setImageResource(R.id.gif_heat, item.getContent().getIsLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                // Zero likes shows the localized like label; 1 to 99 shows the number; above 99
                // uses "%d+" with the real count, so 150 shows "150+" rather than "99+".
                likesTextView.setText(item.getContent().getLikeNum() == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like) : I18nUtil.formatString(item.getContent().getLikeNum() > 99 ? "%d+" : "%d", item.getContent().getLikeNum()));

                //评论数量    -- 图标
                TextView commentTextView = holder.getView(R.id.tv_comment);
                // Comment label formatting is delegated to the shared list helper.
                DynamicListNewHelper.updateComment(commentTextView, item.getContent().getCommentNum());

                holder.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getContent().getContent()) ? "" : item.getContent().getContent());
                holder.setGone(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getContent().getContent()));

                //底部一些bt - 私聊、心动
                TextView button = holder.getView(R.id.tv_btn_txt);
                View btn = holder.getView(R.id.vw_btn_bg);
                ImageView deleteImageView = holder.getView(R.id.iv_dl_delete);
                ImageView imageView = holder.getView(R.id.iv_icon);
                // The private-letter or heart button shows only when the local user exists, is not
                // the author and has a different gender; otherwise, including when no local user
                // is stored, the delete icon shows instead.
                TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (tUser != null && tUser.getUserId() != item.getContent().getUser().getUserId() && tUser.getGender() != item.getContent().getUser().getGender()) {
                    deleteImageView.setVisibility(View.GONE);
                    button.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.VISIBLE);
                    // The same canHeartbeat flag later decides what tapping the button does, so
                    // label and action stay paired.
                    if (!item.isCanHeartbeat()) {//是否是能心动的状态
                        button.setText(R.string.app_home_private_letter);
                        btn.setBackgroundResource(R.mipmap.app_home_user_list_bg);
                        imageView.setImageResource(R.mipmap.app_home_user_list_letter);
                    } else {
                        button.setText(R.string.app_home_title_heart);
                        btn.setBackgroundResource(R.mipmap.app_home_user_list_bg);
                        imageView.setImageResource(R.mipmap.app_home_user_list_heart);
                    }
                } else {
                    button.setVisibility(View.GONE);
                    btn.setVisibility(View.GONE);
                    imageView.setVisibility(View.GONE);
                    deleteImageView.setVisibility(View.VISIBLE);
                }

                // Type 0 is images, 1 is video and 2 is voice; each branch shows exactly one of
                // the cover, grid or voice label inside the media block.
                switch (item.getContent().getType()) {
                    //图片
                    case 0:
                        List<ImageBean> beanList = Arrays.asList(item.getContent().getImages());
                        // Image count picks the layout: none hides the block, one uses a single
                        // sized cover, two or four use a 2-column grid of 126dp cells, and any
                        // other count uses a 3-column grid of 82dp cells.
                        if (beanList.size() == 0) {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        } else if (beanList.size() == 1) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, false);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            calculationImageView(holder, beanList.get(0).getWidth(), beanList.get(0).getHeight(), beanList.get(0).getUrl(), false);
                        } else if (beanList.size() == 2 || beanList.size() == 4) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView dlImgRv = holder.getView(R.id.rv_dynamic_img);
                            dlImgRv.setLayoutManager(new GridLayoutManager(context, 2));
                            // A new nested adapter is built on each bind; its data is the same
                            // list the preview uses, so grid position equals image index.
                            BaseQuickAdapter<ImageBean, BaseViewHolder> imageAdapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, beanList) {
                                @Override
                                protected void convert(@NonNull BaseViewHolder helper, ImageBean info) {
                                    View rec = helper.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams layoutParams = rec.getLayoutParams();
                                    layoutParams.height = SizeUtils.dp2px(126);
                                    rec.setLayoutParams(layoutParams);
                                    ImageUtil.getInstance().loadImage(rec.getContext(), info.getUrl(), helper.getView(R.id.iv_image_and_video_cover),
                                            0, SizeUtils.dp2px(126), SizeUtils.dp2px(126), null);
                                }
                            };
                            // Passing the grid lets showImageBean read each cell's on-screen
                            // bounds for the preview transition.
                            imageAdapter.setOnItemClickListener((adapter, view, position) ->
                                    showImageBean(dlImgRv, imageAdapter.getData(), position, view, item));
                            // Removing the shared decoration before adding it keeps a recycled row
                            // from stacking extra 8dp gaps on every bind.
                            dlImgRv.removeItemDecoration(itemDecoration);
                            dlImgRv.addItemDecoration(itemDecoration);
                            dlImgRv.setAdapter(imageAdapter);
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);

                            //九图 or 三图 -->rv_dynamic_img
                            holder.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView dlImgRv = holder.getView(R.id.rv_dynamic_img);
                            // Three columns cover three, nine and every other count not handled
                            // above, with smaller 82dp cells.
                            dlImgRv.setLayoutManager(new GridLayoutManager(context, 3));
                            BaseQuickAdapter<ImageBean, BaseViewHolder> imageAdapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image, beanList) {
                                @Override
                                protected void convert(@NonNull BaseViewHolder helper, ImageBean info) {
                                    View rec = helper.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams layoutParams = rec.getLayoutParams();
                                    layoutParams.height = SizeUtils.dp2px(82);
                                    rec.setLayoutParams(layoutParams);
                                    ImageUtil.getInstance().loadImage(rec.getContext(), info.getUrl(), helper.getView(R.id.iv_image_and_video_cover),
                                            0, SizeUtils.dp2px(82), SizeUtils.dp2px(82), null);
                                }
                            };
                            imageAdapter.setOnItemClickListener((adapter, view, position) ->
                                    showImageBean(dlImgRv, imageAdapter.getData(), position, view, item));
                            // Same remove-then-add step as the two-column grid, for the same
                            // reason.
                            dlImgRv.removeItemDecoration(itemDecoration);
                            dlImgRv.addItemDecoration(itemDecoration);
                            dlImgRv.setAdapter(imageAdapter);
                        }
                        break;
                    //视频
                    case 1:
                        VideoBean videoBean = item.getContent().getVideo();
                        if (videoBean != null) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, false);
                            holder.setGone(R.id.iv_video_icon, false);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            // true marks the cover as a video so calculationImageView loads a
                            // frame snapshot instead of the image.
                            calculationImageView(holder, videoBean.getWidth(), videoBean.getHeight(), videoBean.getUrl(), true);
                        } else holder.setGone(R.id.cl_dynamic_context, true);
                        break;
                    //语音
                    case 2:
                        AudioBean audioBean = item.getContent().getAudio();
                        if (audioBean != null) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, false);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            TextView voiceTextView = holder.getView(R.id.tv_voice_info);
                            // Duration is in milliseconds and integer division drops the
                            // remainder, so 15800 shows as 15 seconds.
                            holder.setText(R.id.tv_voice_info, I18nUtil.formatString(Utils.getApp().getString(R.string.app_activity_dynamic_list_voice_time), audioBean.getDuration() / 1000));
                            // Resets the label to the idle voice drawable, so a recycled row does
                            // not keep a playing animation.
                            initVoiceAnim(voiceTextView);
                        } else holder.setGone(R.id.cl_dynamic_context, true);
                        break;
                }
            }
        }).addChildClickViewIds(R.id.clv_avatar, R.id.iv_dl_delete, R.id.ll_likes, R.id.tv_comment, R.id.tv_voice_info, R.id.rrv_cover, R.id.vw_btn_bg);
        // Only the child views registered on the adapter reach this listener, and the throttled
        // base class limits repeated taps.
        mAdapter.setOnItemChildClickListener(new ThrottleOnItemChildClickListener() {
            @Override
            public void onThrottleItemChildClickListener(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MomentInfoBean momentInfoBean = mAdapter.getItem(position);
                // Tapping the single cover opens the full-screen video for type 1, or the image
                // preview at index 0 for type 0, with no grid so bounds come from the tapped view.
                if (view.getId() == R.id.rrv_cover) {
                    if (momentInfoBean.getContent().getType() == 1 && momentInfoBean.getContent().getVideo() != null)
                        showVideo(momentInfoBean.getContent().getVideo(), momentInfoBean.getContent().getUser().getUserId());
                    else if (momentInfoBean.getContent().getType() == 0 && momentInfoBean.getContent().getImages().length > 0)
                        showImageBean(null, Arrays.asList(momentInfoBean.getContent().getImages()), 0, view, momentInfoBean);
                } else if (view.getId() == R.id.tv_voice_info && momentInfoBean.getContent().getAudio() != null)
                    startVoicePlay(momentInfoBean.getContent().getAudio().getUrl(), (TextView) view);
                else if (view.getId() == R.id.clv_avatar) {//去用户主页
                    RouterImpl.getInstance().toUserHomeActivity(ActivityUtils.getTopActivity(), momentInfoBean.getContent().getUser().getUserId());
                } else if (view.getId() == R.id.iv_dl_delete) {//删除动态
                    if (momentInfoBean.getContent() != null) {
                        deleteMoment(momentInfoBean.getContent().getId());
                    }
                } else if (view.getId() == R.id.ll_likes) {//点赞
                    // An already-liked moment only gets a toast, so likeMoment is only reached
                    // with true.
                    if (momentInfoBean.getContent().getIsLike()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_dynamic_list_like_toasty);
                        return;
                    }
                    likeMoment(momentInfoBean.getContent().getId(), !momentInfoBean.getContent().getIsLike());
                } else if (view.getId() == R.id.tv_comment || view.getId() == R.id.tv_dynamic_txt) {//进入评论
                    // Going through mDetailLauncher is what lets the detail screen send back
                    // updated like and comment counts.
                    RouterImpl.getInstance().toDynamicDetailActivity(ActivityUtils.getTopActivity(), mDetailLauncher, momentInfoBean.getContent().getId(), true);
                } else if (view.getId() == R.id.vw_btn_bg) {
                    // Same flag as the button label: false opens private chat, true sends a
                    // heartbeat.
                    if (!momentInfoBean.isCanHeartbeat()) {
                        RouterImpl.getInstance().toPrivateChat(ActivityUtils.getTopActivity(), momentInfoBean.getContent().getUser().getUserId(), false);
                    } else {
                        heartbeat(momentInfoBean.getContent().getUser().getUserId());
                    }
                }
            }
        });
        // The scroll listener below casts to LinearLayoutManager, so this manager type must stay.
        userRV.setLayoutManager(new LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false));
        userRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Work happens only when scrolling settles; an empty or unlaid list gives
                // NO_POSITION and is skipped.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager layoutManager = ((LinearLayoutManager) recyclerView.getLayoutManager());
                    int first = layoutManager.findFirstVisibleItemPosition();
                    if (first == RecyclerView.NO_POSITION) return;
                    int last = layoutManager.findLastVisibleItemPosition();
                    if (last == RecyclerView.NO_POSITION) return;
                    showItemHeartAnimation(first, last);
                }
            }
        });
        // Without an item animator, notifyItemChanged from the heart animation and count updates
        // redraws rows without a change fade.
        userRV.setItemAnimator(null);
        userRV.setAdapter(mAdapter);
        // Fires the refresh listener above, which loads the first page for the current mode.
        refreshSRL.autoRefresh();

        //使用helper
        listNewHelper = new DynamicListNewHelper(mAdapter);
        listNewHelper.initEventBus();
    }

    /**
     * Loads one follow page through the lastId cursor; the request is tied to the fragment's
     * ON_DESTROY, and whether it succeeds or fails the indicators stop and an empty view is
     * installed if none is present yet.
     */
    private void getFocusMomentListData(int size) {
        getFocusMomentList(size).observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    // The empty layout is set only once, so later loads do not replace it.
                    if (mAdapter.getEmptyLayout() == null || mAdapter.getEmptyLayout().getChildCount() == 0) {
                        mAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    // pageNo is 1 after a refresh and higher after load-more, which decides
                    // replace versus append.
                    setUserAdapter(data, pageNo);
                    // A short page ends paging; with size 20, a response of 13 items disables
                    // further load-more.
                    refreshSRL.setNoMoreData(data.size() < size);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Asks the server to send a heartbeat to the user; a gift id of 0 only shows a success toast,
     * any other id plays that gift's effect.
     */
    private void heartbeat(long userId) {
        MoLiaoRepository.getInstance()
                .heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if (data.getGiftId() == 0) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_heartbeat_success);
                    } else {
                        EffectHelper.getInstance().playHeartbeatEffect(data.getGiftId(), null);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }


    /**
     * Sends the like request; a present result is only logged, and this method does not update the
     * row or the adapter.
     */
    private void likeMoment(long monentId, boolean flag) {
        MomentsRepository.getInstance()
                .likeMoment(monentId, flag)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(momentLikeOptional -> {
                    if (momentLikeOptional.isPresent()) {
                        Log.d("更新", "去更新~");
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * oldUrl and oldView remember the last clip started and its label, so a second tap on the same
     * clip toggles it and a new clip can reset the previous label.
     */
    private String oldUrl;
    private TextView oldView;

    /**
     * Plays a voice clip on the shared player: the same full url toggles between pause and restart
     * from the start, and a new url resets the player, prepares it asynchronously and starts on
     * prepare. The label's first compound drawable must be an AnimationDrawable, as set by
     * initVoiceAnim during binding.
     */
    private void startVoicePlay(String url, TextView view) {
        AnimationDrawable animationDrawable = (AnimationDrawable) view.getCompoundDrawables()[0];
        // requireNonNull throws if no API config is cached locally, so voice cannot play before
        // that config exists.
        String fileServerUrl = Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl();
        String fullUrl = CommonUtil.buildUrl(fileServerUrl, url);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener, so a failed clip also gets its label reset.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // On completion the last label gets a fresh idle drawable, which is how the running
            // animation is dropped.
            mediaPlayer.setOnCompletionListener(mp -> initVoiceAnim(oldView));
        }
        if (Objects.equals(oldUrl, fullUrl)) {//判断是不是同一个文件地址
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                animationDrawable.stop();
            } else {
                // Restarting from 0 means a paused clip replays from the beginning rather than
                // resuming where it stopped.
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                animationDrawable.start();
            }
        } else {
            // Reset returns the player to idle, which setDataSource requires before a new source
            // can be set.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(fullUrl);
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                e.printStackTrace();
                // Returning before oldUrl is updated means the next tap on the same clip is
                // treated as a new source again.
                return;
            }
            // The previous label is reset before this one starts, so only one label animates.
            if (oldView != null) initVoiceAnim(oldView);
            animationDrawable.start();
            oldUrl = fullUrl;
            oldView = view;
        }
    }

    public int getFlag() {
        // Reads the mode from the arguments rather than the flag field, so it works before
        // onCreate has copied it.
        return requireArguments().getInt(EXT_FLAG);
    }

    /**
     * Callback run after a delete request finishes, if one is set.
     */
    public interface OnDeleteItemClickListener {
        void doSomeThing();
    }

    private OnDeleteItemClickListener clickListener;

    public OnDeleteItemClickListener getClickListener() {
        return clickListener;
    }

    /**
     * Shows a confirm dialog on the top activity; confirming sends the delete request, and whether
     * it succeeds or fails the list reloads, the dialog closes and clickListener is notified. With
     * no top activity nothing happens.
     */
    private void deleteMoment(long id) {
        Activity activity = ActivityUtils.getTopActivity();
        if (activity != null) {
            CommonWhiteDialog dialog = new CommonWhiteDialog(activity);
            dialog.setTitle(activity.getString(R.string.app_remove_tips));
            dialog.setContent(activity.getString(R.string.app_delete_dl_context_tips));
            dialog.show();
            dialog.enableCancel();
            dialog.setCancelable(true);
            dialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    if (dialog != null) dialog.dismiss();
                }

                @Override
                public void onConfirm(CommonWhiteDialog dialog) {
                    MomentsRepository.getInstance()
                            .deleteMoment(id)
                            .doFinally(() -> {
                                // autoRefresh triggers the refresh listener, so the deleted moment
                                // disappears by reloading page 1.
                                refreshSRL.autoRefresh();
                                if (dialog != null) dialog.dismiss();
                                if (clickListener != null) clickListener.doSomeThing();
                            })
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }
            });
        }
    }

    /**
     * Puts a fresh copy of the animated voice drawable, 28.7dp by 12dp, on the label; replacing
     * the drawable is how a running animation is stopped here.
     */
    private void initVoiceAnim(TextView voiceTextView) {
        Drawable drawableStart = ResourceUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        drawableStart.setBounds(0, 0, SizeUtils.dp2px(28.7f), SizeUtils.dp2px(12));
        voiceTextView.setCompoundDrawables(drawableStart, null, null, null);
    }

    /**
     * Opens the image preview at the tapped index: voice is paused first, then each image becomes
     * a preview bean with its size and, where available, its on-screen bounds for the opening
     * transition. Nothing opens when the list is empty or no local user is stored.
     */
    private void showImageBean(RecyclerView recyclerView, List<ImageBean> beans, int position, View view, MomentInfoBean info) {
        stopVoicePlay();
        //没有可用图片
        if (beans.isEmpty()) return;
        TUser tUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (tUser == null) return;
        List<ImageAndVideoDataBean> previewBeans = new ArrayList<>(beans.size());
        for (int i = 0, size = beans.size(); i < size; i++) {
            ImageBean imageInfoBean = beans.get(i);
            ImageAndVideoDataBean previewBean = new ImageAndVideoDataBean();
            previewBean.setiUrl(imageInfoBean.getUrl());
            // Without a grid every image reuses the tapped view's bounds.
            if (recyclerView == null) {
                Rect rect = new Rect();
                view.getGlobalVisibleRect(rect);
                previewBean.setItemBonds(rect);
            } else {
                // Grid position i matches image i because the grid adapter holds the same list;
                // cells not laid out get no bounds.
                RecyclerView.ViewHolder viewHolder = recyclerView.findViewHolderForLayoutPosition(i);
                if (viewHolder != null) {
                    Rect rect = new Rect();
                    viewHolder.itemView.getGlobalVisibleRect(rect);
                    // The bounds are shifted down by the status bar height before being handed to
                    // the full-screen preview.
                    rect.offset(0, BarUtils.getStatusBarHeight());
                    previewBean.setItemBonds(rect);
                }
            }
            previewBean.setHeight(imageInfoBean.getHeight());
            previewBean.setWidth(imageInfoBean.getWidth());
            previewBeans.add(previewBean);
        }
        // The last bundle value recomputes the rule used for the row button: author is someone
        // else with a different gender.
        GPreviewBuilder.from(ActivityUtils.getTopActivity())
                .to(DynamicGPreviewActivity.class,
                        DynamicGPreviewActivity.createBundle(info.getContent().getUser().getUserId(), info.getContent().getId(), info.getContent().getIsLike(), info.getContent().getLikeNum(), info.getContent().getUser().getUserId() != tUser.getUserId() && info.getContent().getUser().getGender() != tUser.getGender()))//跳转到预览界面
                .setData(previewBeans)//数据源
                .setUserFragment(CustomPhotoFragment.class)
                .setCurrentIndex(position)//索引位置
                .setSingleFling(true)//是否在图片滑动界面只能单个滑动
                .setFullscreen(true)//是否全屏
                .setIsScale(false)//是否启动图片拖拽的动画
                .start(DynamicImageLoader.getInstance());//启动
    }

    /**
     * Fits the single cover in a 261dp by 157dp box while keeping aspect ratio: landscape scales
     * width to 261dp, and portrait or square scales height to 157dp. Example at density 3: a
     * 720x1280 image gives v = 471 / 1280, so the cover is 264 by 471 px.
     */
    private void calculationImageView(BaseViewHolder helper, int width, int height, String url, boolean isVideo) {
        //创建约束条件添加到父布局中，给调整的view引用上id ;
        ConstraintLayout rootView = helper.getView(R.id.cl_dynamic_context);
        ConstraintSet constraintSet = new ConstraintSet();
        // Cloning the current constraints keeps every other rule in the block; only the cover size
        // is changed before applyTo.
        constraintSet.clone(rootView);
        double valueW = SizeUtils.dp2px(261);
        double valueH = SizeUtils.dp2px(157);
        int mWidth, mHeight;
        double v;
        // Example at density 3: 1080x720 gives v = 783 / 1080, about 0.725, so the cover becomes
        // 783 by 522 px.
        if (width > height) {
            v = valueW / (width * 1.0d);
            mWidth = (int) (v * width);
            mHeight = (int) (v * height);
        } else {
            v = valueH / (height * 1.0d);
            mWidth = (int) (v * width);
            mHeight = (int) (v * height);
        }
        constraintSet.constrainWidth(R.id.rrv_cover, mWidth);
        constraintSet.constrainHeight(R.id.rrv_cover, mHeight);
        constraintSet.applyTo(rootView);
        // Video covers show a snapshot frame from the url; images load at the computed size with a
        // placeholder.
        if (isVideo) {
            //处理视频的内容
            ImageView videoCover = helper.getView(R.id.iv_list_image_and_video_cover);
            ImageUtil.getInstance().loadVideoSnapshot(videoCover.getContext(), url, videoCover, 0, null);
        } else {
            //图片
            ImageView videoCover = helper.getView(R.id.iv_list_image_and_video_cover);
            ImageUtil.getInstance().loadImage(videoCover.getContext(), url, videoCover, R.mipmap.app_today_star_moren, mWidth, mHeight, null);
        }

    }

    @Override
    public void onResume() {
        // Views, the adapter and the first autoRefresh are set up the first time the fragment
        // resumes after each view creation. This runs before super.onResume.
        if (!isInited) {
            // The flag is set before init runs, so an autoRefresh inside init cannot cause init to
            // be entered again.
            isInited = true;
            init();
        }
        if (refreshSRL != null) {
            // When the shared UserOPT.DEL_RETURN value is non-null the list reloads once, and the
            // value is cleared so later resumes do not reload again.
            if (UserOPT.DEL_RETURN != null) {
                //刷新列表
                refreshSRL.autoRefresh();
                UserOPT.DEL_RETURN = null;
            }
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        // Leaving the screen pauses any clip and resets its label.
        super.onPause();
        stopVoicePlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released and nulled, so the next view creates a new one.
        clearVoicePlay();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        // Clearing the flag makes the next onResume run init for the new view.
        isInited = false;
    }


    //主界面下拉 刷新
    public void refresh() {
        // Before init the views do not exist, so the call is ignored; otherwise the list jumps to
        // the top and reloads page 1.
        if (!isInited) return;
        RecyclerView.LayoutManager layoutManager = userRV.getLayoutManager();
        if (layoutManager != null) {
            layoutManager.scrollToPosition(0);
        }
        refreshSRL.autoRefresh();
    }

    private void showVideo(VideoBean video, long userId) {
        //跳视频全屏
        stopVoicePlay();
        VideoPlayerBean bean = new VideoPlayerBean();
        bean.setUserId(userId);
        bean.setUrl(video.getUrl());
        bean.setCanSave(true);
        // Type 3 is passed to the player screen as is.
        bean.setType(3);
        RouterImpl.getInstance().toVideoPlayerDetailedActivity(requireActivity(), bean);
    }

    /**
     * Same toggle and new-source logic as startVoicePlay, but it switches the label between the
     * play and stop styles and shows a toast when the source cannot be set.
     */
    private void voicePlay(String url, TextView textView) {
        String fileServerUrl = Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl();
        String fullUrl = CommonUtil.buildUrl(fileServerUrl, url);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // Completion, and errors through the false return below, put the last label back in
            // the stop style.
            mediaPlayer.setOnCompletionListener(mp -> stopVoiceAnim(oldView));
        }
        if (Objects.equals(oldUrl, fullUrl)) {//判断是不是同一个文件地址
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopVoiceAnim(oldView);
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                startVoiceAnim(textView);
            }
        } else {
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(fullUrl);
                mediaPlayer.setOnPreparedListener(MediaPlayer::start);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_voice_play_failed);
                return;
            }
            if (oldView != null) stopVoiceAnim(oldView);
            startVoiceAnim(textView);
            oldUrl = fullUrl;
            oldView = textView;
        }
    }

    /**
     * Each call builds a new 44dp by 12dp animated drawable, switches the label to the playing
     * background with white text and starts the animation.
     */
    private void startVoiceAnim(TextView textView) {
        Drawable drawable = ResourceUtils.getDrawable(R.drawable.app_home_voice_open_anim);
        AnimationDrawable animationDrawable = (AnimationDrawable) drawable;
        animationDrawable.setBounds(0, 0, SizeUtils.dp2px(44), SizeUtils.dp2px(12));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundResource(R.mipmap.app_home_user_item_voice_swave_play);
        animationDrawable.start();
    }

    /**
     * Replaces the animated drawable with the static stop icon and restores the idle background
     * and purple text.
     */
    private void stopVoiceAnim(TextView textView) {
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_home_user_item_voice_wave_stop);
        drawable.setBounds(0, 0, SizeUtils.dp2px(44), SizeUtils.dp2px(12));
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setBackgroundResource(R.mipmap.app_home_user_item_voice_top_bg);
        textView.setTextColor(Color.parseColor("#C37BFA"));
    }

    /**
     * Pauses without clearing oldUrl, so tapping the same clip later restarts it from the start
     * through seekTo(0).
     */
    private void stopVoicePlay() {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (oldView != null) {
            stopVoiceAnim(oldView);
        }
    }

    /**
     * Releases the player; oldUrl is cleared so the next tap is handled as a new source on a new
     * player.
     */
    private void clearVoicePlay() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            mediaPlayer.release();
            mediaPlayer = null;
            oldUrl = null;
            if (oldView != null) {
                stopVoiceAnim(oldView);
            }
        }
    }

    /**
     * Fetches a follow page after lastId; the map runs on the main thread, the same thread that
     * reads lastId for the next request.
     */
    private Single<List<MomentInfoBean>> getFocusMomentList(int size) {
        return MomentsRepository.getInstance().getFocusMomentList(lastId, size)
                .observeOn(AndroidSchedulers.mainThread())
                .map(data -> {
                    // lastId is the cursor for the next follow page. It moves only when a page is
                    // not empty, so an empty response leaves the cursor where it was.
                    if (!data.isEmpty()) {
                        // Example: a page whose last moment has id 901 makes the next load-more
                        // ask for items after 901.
                        lastId = data.get(data.size() - 1).getContent().getId();
                    }
                    return data;
                });
    }

    /**
     * Loads one recommend page; any request still in flight is disposed first, so quick refresh
     * and load-more calls apply only the latest response.
     */
    private void getRecommendMomentData(int pageNo) {
        // Read into a local so the field can be nulled before the replacement request is stored.
        Disposable disposable = recommendMomentDataDisposable;
        if (disposable != null) {
            disposable.dispose();
            recommendMomentDataDisposable = null;
        }
        recommendMomentDataDisposable = MomentsRepository.getInstance()
                .getRecommendMomentList(pageNo, PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally also runs when the request is disposed, so a replaced request
                    // clears the field and stops the indicators too.
                    recommendMomentDataDisposable = null;
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();

                    if (mAdapter.getEmptyLayout() == null || mAdapter.getEmptyLayout().getChildCount() == 0) {
                        mAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    setUserAdapter(data, pageNo);
                    // A page shorter than PAGE_SIZE ends paging; for example 13 items against 20.
                    refreshSRL.setNoMoreData(data.size() < PAGE_SIZE);
                }, throwable -> {
                    // Rolls back a failed load-more only if no refresh or later load-more has
                    // moved pageNo since; a failed page 3 sets pageNo back to 2, so the next
                    // load-more asks for page 3 again.
                    if (pageNo > 1 && this.pageNo == pageNo) {
                        this.pageNo = pageNo - 1;
                    }
                    CentralHub.getService(IToast.class).toastThrowable(throwable);
                });
    }

    /**
     * One shared decoration adds 8dp to the right and bottom of every image cell in both grid
     * sizes.
     */
    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.bottom = SizeUtils.dp2px(8);
            outRect.right = SizeUtils.dp2px(8);
        }
    };

    //心动动画
    private void showItemHeartAnimation(int first, int last) {
        // Picks one random canHeartbeat row in the visible range and redraws it. subList's end is
        // exclusive, so first 2 and last 6 consider rows 2 to 5. If the previously chosen row lies
        // strictly between first and last nothing changes; otherwise that old row is redrawn
        // first.
        if (last < 0) return;
        if (last < first) return;
        if (mAdapter != null) {
            List<MomentInfoBean> tempData = mAdapter.getData();
            // 获取可见条目的集合
            List<MomentInfoBean> reallyShow = tempData.subList(first, last);
            List<MomentInfoBean> canHeartbeatData = new ArrayList<>(); // 可以心动的
            // The stored position is checked against the current list size, because a replaced
            // list can be shorter.
            if (nowAnimationPosition != null && nowAnimationPosition < tempData.size()) {
                // 选中的条目还在可视范围内，不处理
                if (nowAnimationPosition > first && nowAnimationPosition < last) return;
                if (tempData.isEmpty()) return;
                MomentInfoBean tempFuturesInfoBean = tempData.get(nowAnimationPosition);
                if (tempFuturesInfoBean == null) return;
                if (tempFuturesInfoBean.isCanHeartbeat()) {
                    mAdapter.notifyItemChanged(nowAnimationPosition);
                }
            }
            // Only beans whose canHeartbeat flag is set are candidates.
            for (MomentInfoBean bean : reallyShow) {
                if (bean.isCanHeartbeat()) {
                    canHeartbeatData.add(bean);
                }
            }
            // 在可见集合内，如果有可心动的表示可以执行动画
            if (canHeartbeatData.size() > 0) {
                // 获取一个随机下标
                int x = ThreadLocalRandom.current().nextInt(canHeartbeatData.size());
                MomentInfoBean bean = canHeartbeatData.get(x);
                bean.setCanHeartbeat(true);
                // indexOf uses equals and returns the first match, and that index becomes the
                // remembered position.
                int indexOf = tempData.indexOf(bean);
                mAdapter.notifyItemChanged(indexOf);
                nowAnimationPosition = indexOf;
            }
        }
    }

    //设置列表数据
    private void setUserAdapter(List<MomentInfoBean> lists, int pageIndex) {
        // Page 1 replaces the list and runs the heart pick over the first min(5, size) rows; an
        // empty page gives range 0 to 0 and picks nothing.
        if (pageIndex == 1) {
            mAdapter.setList(lists);
            int count = Math.min(5, lists.size());
            int first = 0;
            int last = count;
            showItemHeartAnimation(first, last);
        } else {
            // Later pages append each received item in order after the current rows.
            Set<Long> set = new HashSet<>(mAdapter.getData().size());
            for (MomentInfoBean bean : mAdapter.getData()) {
            }
            List<MomentInfoBean> toAdd = new ArrayList<>();
            for (MomentInfoBean bean : lists) {
                toAdd.add(bean);
            }
            //添加数据
            for (MomentInfoBean momentInfoBean : toAdd) {
                mAdapter.addData(momentInfoBean);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        // Layout inflated by the base fragment; it must contain rv_user and srl_refresh for init.
        return R.layout.app_fragment_recommend_city_a;
    }

    @Override
    protected boolean isAttachToRoot(ViewGroup viewGroup) {
        // The base fragment receives false, so the inflated layout is not attached to the
        // container here.
        return false;
    }

    @Nullable
    @Override
    protected View getStatusBar() {
        // Returning null gives the base fragment no status bar view for this screen.
        return null;
    }
}
