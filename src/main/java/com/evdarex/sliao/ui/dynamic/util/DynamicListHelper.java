/*
 * Drives a scrolling list of moments inside a host screen, fed page by page from a SourceProvider.
 * The constructor registers an activity-result launcher. onViewCreated finds a SmartRefreshLayout
 * and RecyclerView in the given view, builds the row adapter, wires row clicks, starts the first
 * refresh and registers this object on two event buses. onPause and onDestroyView stop and release
 * voice playback, and onDestroyView also unregisters from the buses. Rows render user info, like
 * and comment counts, and image, video or voice content; later changes arrive as event-bus events
 * or detail-screen results and are patched into the adapter's items. One MediaPlayer is shared by
 * every row, together with the URL and view it last played.
 */
package com.evdarex.sliao.ui.dynamic.util;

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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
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
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.CommentCreatedEvent;
import com.evdarex.datacenter.event.CommentDeletedEvent;
import com.evdarex.datacenter.event.HeartbeatEvent;
import com.evdarex.datacenter.event.MomentDeletedEvent;
import com.evdarex.datacenter.event.MomentLikeEvent;
import com.evdarex.datacenter.event.ReplyCreatedEvent;
import com.evdarex.datacenter.event.ReplyDeletedEvent;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.AudioBean;
import com.evdarex.datacenter.http.modules.business.voice.moment.content.beans.DetailBean;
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
import com.evdarex.sliao.ui.dynamic.DynamicDetailActivity;
import com.evdarex.sliao.ui.dynamic.DynamicGPreviewActivity;
import com.evdarex.sliao.ui.home.bean.ImageAndVideoDataBean;
import com.evdarex.sliao.ui.home.util.DynamicImageLoader;
import com.evdarex.sliao.ui.widget.CommonWhiteDialog;
import com.evdarex.sliao.util.TimeUtil;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.evdarex.uikit.util.ThrottleOnItemChildClickListener;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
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
 * 动态列表
 */
public class DynamicListHelper {

    /**
     * Optional callback run after a delete request ends, whether it succeeded or failed; stays
     * null unless setClickListener is called.
     */
    private OnDeleteItemClickListener clickListener;
    /**
     * Number of items asked for per page; a page with fewer items marks the end, so 13 returned
     * items make setNoMoreData(true) and stop further load-more calls.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * Every Rx subscription here is bound to this owner through AutoDispose and is disposed at
     * ON_DESTROY, so late results never reach a destroyed screen.
     */
    private final LifecycleOwner mOwner;
    private final SourceProvider mProvider;
    /**
     * Null until onViewCreated builds it; the event handlers and the result callback all read it,
     * which is why bus registration happens only after it is assigned.
     */
    private BaseQuickAdapter<MomentInfoBean, BaseViewHolder> mAdapter;
    /**
     * Passed to the detail screen route when a comment count is tapped, so that screen's result
     * can patch the row's like and comment counts.
     */
    private final ActivityResultLauncher<Intent> mDetailLauncher;

    public void setClickListener(OnDeleteItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Used only as the context of the delete confirmation dialog; when null, tapping the delete
     * icon does nothing.
     */
    private Activity activity;

    /**
     * AndroidX requires registerForActivityResult before the caller is started, so this helper
     * must be built during the caller's creation, not later in its lifecycle.
     */
    public DynamicListHelper(Activity activity, LifecycleOwner owner, ActivityResultCaller caller, SourceProvider provider) {
        mOwner = owner;
        mProvider = provider;
        this.activity = activity;
        // Only a RESULT_OK result with extras updates a row; missing keys read as 0 from the
        // Bundle, so a result without a moment id matches no row unless some moment has id 0.
        mDetailLauncher = caller.registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent resultData = result.getData();
                if (resultData != null) {
                    Bundle extras = resultData.getExtras();
                    if (extras != null) {
                        updateMomentLikeNumAndCommentNum(extras.getLong(DynamicDetailActivity.EXT_MOMENT_ID)
                                , extras.getInt(DynamicDetailActivity.EXT_LIKE_NUM)
                                , extras.getInt(DynamicDetailActivity.EXT_COMMENT_NUM));

                    }
                }
            }
        });
    }

    /**
     * Assigned in onViewCreated; refresh, load-more and delete paths all drive its header and
     * footer.
     */
    private SmartRefreshLayout refreshSRL;

    /**
     * Returns null if called before onViewCreated.
     */
    public RecyclerView getDynamicRV() {
        return dynamicRV;
    }

    public SmartRefreshLayout getRefreshSRL() {
        return refreshSRL;
    }

    private RecyclerView dynamicRV;
    /**
     * One shared instance, added to every nested image grid; remove-then-add in convert keeps a
     * recycled grid from stacking copies of it.
     */
    private final RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        // 重写分割线的Offsets
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Each cell gets an 8dp gap below and to its right, spacing both rows and columns of
            // the grid.
            outRect.bottom = SizeUtils.dp2px(8);
            outRect.right = SizeUtils.dp2px(8);

        }
    };

    /**
     * Call once after the host view exists and pair it with onDestroyView, because this registers
     * on two event buses and greenrobot EventBus rejects registering the same subscriber twice on
     * one bus.
     */
    public void onViewCreated(@NonNull View view) {
        refreshSRL = view.findViewById(R.id.srl_refresh);
        dynamicRV = view.findViewById(R.id.rv_dynamic);
        //适配器初始化
        mAdapter = new BaseQuickAdapter<MomentInfoBean, BaseViewHolder>(R.layout.app_item_dynamic) {
            @Override
            protected void convert(@NonNull BaseViewHolder holder, MomentInfoBean item) {
                // Every field read below goes through item.getContent() and its user, so both must
                // be non-null for each item in the list.
                Context context = holder.itemView.getContext();
                //头像
                ImageUtil.getInstance().loadAvatar(context, item.getContent().getUser().getPortrait(), holder.getView(R.id.iv_avatar), null);
                //用户名称
                holder.setText(R.id.tv_user_name, item.getContent().getUser().getNickName());
                //性别年龄
                TextView tvAge = holder.getView(R.id.tv_age);
                // Gender 0 and 1 each get their own badge icon, background and text colour; any
                // other value hides the age badge.
                if (item.getContent().getUser().getGender() == 0) {
                    Drawable d = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nv);
                    // The bounds use the minimum width for both sides, so the badge icon is drawn
                    // square at its width.
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumWidth());
                    tvAge.setCompoundDrawables(d, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffffe9eb_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#FE909A"));
                } else if (item.getContent().getUser().getGender() == 1) {
                    Drawable d = ResourceUtils.getDrawable(R.mipmap.app_dynamic_age_sex_nan);
                    d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumWidth());
                    tvAge.setCompoundDrawables(d, null, null, null);
                    tvAge.setBackgroundResource(R.drawable.app_solid_ffe7f2fd_corners_25dp);
                    tvAge.setTextColor(Color.parseColor("#88BCF3"));
                } else {
                    tvAge.setVisibility(View.GONE);
                }
                // The age text is set in every branch, including the one where the badge is
                // hidden.
                tvAge.setText(String.valueOf(item.getContent().getUser().getAge()));
                //认证标志
                holder.setGone(R.id.iv_is_authentication, !item.getContent().getUser().getIsCertified());
                //真人标志
                holder.setGone(R.id.iv_real_authentication, !item.getContent().getUser().getIsRealPerson());
                //时间
                holder.setText(R.id.tv_dynamic_time, TimeUtil.getTimeToString(item.getContent().getTime()));
                //点赞
                TextView tvLikes = holder.getView(R.id.tv_likes);
                // The heart icon reflects whether the viewer already liked this moment.
                holder.setImageResource(R.id.gif_heat, item.getContent().getIsLike() ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                // Zero shows a placeholder label, 1 to 99 show the number, and above 99 the actual
                // count gets a plus sign, so 150 becomes "150+".
                tvLikes.setText(item.getContent().getLikeNum() == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like) : I18nUtil.formatString(item.getContent().getLikeNum() > 99 ? "%d+" : "%d", item.getContent().getLikeNum()));
                //评论
                updateComment(holder.getView(R.id.tv_comment), item.getContent().getCommentNum());
                //文字内容
                holder.setText(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getContent().getContent()) ? "" : item.getContent().getContent());
                // Empty or null text collapses the view so it leaves no blank gap.
                holder.setGone(R.id.tv_dynamic_txt, TextUtils.isEmpty(item.getContent().getContent()));
                //按钮
                TextView tvBtnTxt = holder.getView(R.id.tv_btn_txt);
                //按钮背景
                View vwBtnBg = holder.getView(R.id.vw_btn_bg);
                //动态删除
                ImageView ivDlDelete = holder.getView(R.id.iv_dl_delete);
                //icon
                ImageView ivIcon = holder.getView(R.id.iv_icon);
                // The action button shows only when a local self user exists, is not the author
                // and has a different gender; in every other case, including a missing self user,
                // the delete icon shows instead.
                TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                if (user != null && user.getUserId() != item.getContent().getUser().getUserId() && user.getGender() != item.getContent().getUser().getGender()) {
                    ivDlDelete.setVisibility(View.GONE);
                    tvBtnTxt.setVisibility(View.VISIBLE);
                    vwBtnBg.setVisibility(View.VISIBLE);
                    ivIcon.setVisibility(View.VISIBLE);
                    // A user who can no longer receive a heartbeat gets the private-letter label
                    // and icon; otherwise the heart label and icon show.
                    if (!item.isCanHeartbeat()) {
                        tvBtnTxt.setText(R.string.app_home_private_letter);
                        vwBtnBg.setBackgroundResource(R.mipmap.app_home_user_list_bg);
                        ivIcon.setImageResource(R.mipmap.app_home_user_list_letter);
                    } else {
                        tvBtnTxt.setText(R.string.app_home_title_heart);
                        vwBtnBg.setBackgroundResource(R.mipmap.app_home_user_list_bg);
                        ivIcon.setImageResource(R.mipmap.app_home_user_list_heart);
                    }
                } else {
                    tvBtnTxt.setVisibility(View.GONE);
                    vwBtnBg.setVisibility(View.GONE);
                    ivIcon.setVisibility(View.GONE);
                    ivDlDelete.setVisibility(View.VISIBLE);

                }
                //图片/视频/语音
                switch (item.getContent().getType()) {
                    case 0:// 图片
                        // The layout depends on the image count: none hides the content block, one
                        // uses a sized cover, two or four use a 2-column grid, and three or five
                        // and more use a 3-column grid.
                        List<ImageBean> imgList = Arrays.asList(item.getContent().getImages());
                        if (imgList.size() == 0) {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        } else if (imgList.size() == 1) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, false);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            // A single image keeps its aspect ratio through calculationImageView
                            // and is not tappable through a grid.
                            calculationImageView(holder, imgList.get(0).getWidth(), imgList.get(0).getHeight(), imgList.get(0).getUrl(), false);
                        } else if (imgList.size() == 2 || imgList.size() == 4) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView rvDynamicImg = holder.getView(R.id.rv_dynamic_img);
                            // A new layout manager and adapter are built on every bind, so a
                            // recycled row never keeps the previous moment's grid.
                            rvDynamicImg.setLayoutManager(new GridLayoutManager(context, 2));
                            // In the 2-column grid each cell is forced to 126dp tall and its image
                            // is requested at 126dp square.
                            BaseQuickAdapter adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image
                                    , imgList) {
                                @Override
                                protected void convert(@NonNull BaseViewHolder holder, ImageBean item) {
                                    View view = holder.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = SizeUtils.dp2px(126);
                                    view.setLayoutParams(layoutParams);
                                    ImageUtil.getInstance().loadImage(holder.itemView.getContext(), item.getUrl(), holder.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(126), SizeUtils.dp2px(126), null);
                                }
                            };
                            // Tapping a cell opens the preview at that cell's index; passing the
                            // grid lets showImageBean read each cell's on-screen bounds.
                            adapter.setOnItemClickListener((adapter1, view, position) -> showImageBean(rvDynamicImg, adapter.getData(), position, view, item));
                            // Removing first keeps exactly one copy of the shared decoration even
                            // when this holder was bound before.
                            rvDynamicImg.removeItemDecoration(itemDecoration);
                            rvDynamicImg.addItemDecoration(itemDecoration);
                            rvDynamicImg.setAdapter(adapter);
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, false);
                            RecyclerView rvDynamicImg = holder.getView(R.id.rv_dynamic_img);
                            // Three columns give smaller cells, 82dp square, for three or five and
                            // more images.
                            rvDynamicImg.setLayoutManager(new GridLayoutManager(context, 3));
                            BaseQuickAdapter adapter = new BaseQuickAdapter<ImageBean, BaseViewHolder>(R.layout.app_item_dynamic_image
                                    , imgList) {
                                @Override
                                protected void convert(@NonNull BaseViewHolder holder, ImageBean item) {
                                    View view = holder.getView(R.id.rrv_cover);
                                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                                    layoutParams.height = SizeUtils.dp2px(82);
                                    view.setLayoutParams(layoutParams);
                                    ImageUtil.getInstance().loadImage(holder.itemView.getContext(), item.getUrl(), holder.getView(R.id.iv_image_and_video_cover), 0, SizeUtils.dp2px(82), SizeUtils.dp2px(82), null);
                                }
                            };
                            adapter.setOnItemClickListener((adapter1, view, position) -> showImageBean(rvDynamicImg, adapter.getData(), position, view, item));
                            rvDynamicImg.removeItemDecoration(itemDecoration);
                            rvDynamicImg.addItemDecoration(itemDecoration);
                            rvDynamicImg.setAdapter(adapter);
                        }
                        break;
                    case 1://视频
                        // A video shows its cover with the play icon over it; a moment of type 1
                        // without video data hides the content block.
                        VideoBean videoBean = item.getContent().getVideo();
                        if (videoBean != null) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, false);
                            holder.setGone(R.id.iv_video_icon, false);
                            holder.setGone(R.id.tv_voice_info, true);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            calculationImageView(holder, videoBean.getWidth(), videoBean.getHeight(), videoBean.getUrl(), true);
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        }

                        break;
                    case 2://语音
                        // A voice moment shows only the duration label, which doubles as the play
                        // button.
                        AudioBean audioBean = item.getContent().getAudio();
                        if (audioBean != null) {
                            holder.setGone(R.id.cl_dynamic_context, false);
                            holder.setGone(R.id.rrv_cover, true);
                            holder.setGone(R.id.iv_video_icon, true);
                            holder.setGone(R.id.tv_voice_info, false);
                            holder.setGone(R.id.rv_dynamic_img, true);
                            TextView tvVoiceInfo = holder.getView(R.id.tv_voice_info);
                            // Duration is stored in milliseconds and integer-divided to seconds,
                            // so 12500 shows as 12.
                            holder.setText(R.id.tv_voice_info, I18nUtil.formatString(Utils.getApp().getString(R.string.app_activity_dynamic_list_voice_time), audioBean.getDuration() / 1000));
                            // A fresh, stopped animation icon is set on each bind so a recycled
                            // row does not keep another row's running animation.
                            initVoiceAnim(tvVoiceInfo);
                        } else {
                            holder.setGone(R.id.cl_dynamic_context, true);
                        }
                        break;
                }

            }
        };
        // Only these child views fire the click listener below; others inside the row do not.
        mAdapter.addChildClickViewIds(R.id.clv_avatar, R.id.iv_dl_delete, R.id.ll_likes, R.id.tv_comment, R.id.tv_voice_info, R.id.rrv_cover, R.id.vw_btn_bg);

        // The throttled listener drops rapid repeat taps and dispatches on the id of the tapped
        // view.
        mAdapter.setOnItemChildClickListener(new ThrottleOnItemChildClickListener() {
            @Override
            public void onThrottleItemChildClickListener(@NonNull BaseQuickAdapter<?, ?> adapter, @NonNull View view, int position) {
                MomentInfoBean item = mAdapter.getItem(position);
                if (view.getId() == R.id.rrv_cover) {
                    // The cover is shared by video and single-image rows, so the moment type
                    // decides whether to play the video or open the image preview at index 0.
                    if (item.getContent().getType() == 1 && item.getContent().getVideo() != null) {
                        showVideo(item.getContent().getVideo(), item.getContent().getUser().getUserId());
                    } else if (item.getContent().getType() == 0 && item.getContent().getImages().length > 0) {
                        // A null grid tells showImageBean to use the tapped cover's own bounds for
                        // the preview transition.
                        showImageBean(null, Arrays.asList(item.getContent().getImages()), 0, view, item);
                    }
                } else if (view.getId() == R.id.tv_voice_info) {
                    if (item.getContent().getAudio() != null) {
                        // The tapped TextView is passed so its left drawable can be animated while
                        // playing.
                        startVoicePlay(item.getContent().getAudio().getUrl(), (TextView) view);
                    }
                } else if (view.getId() == R.id.clv_avatar) {
                    RouterImpl.getInstance().toUserHomeActivity(ActivityUtils.getTopActivity(), item.getContent().getUser().getUserId());
                } else if (view.getId() == R.id.iv_dl_delete) {
                    //  点击删除 确认之后还要走删除的请求
                    if (item.getContent() != null) {
                        deleteMoment(item.getContent().getId());
                    }
                } else if (view.getId() == R.id.ll_likes) {
                    // 已有动态爱过不可取消的话则加一个校验
                    if (item.getContent().getIsLike()) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_activity_dynamic_list_like_toasty);
                    } else {
                        // The row is not changed here; its icon and count change when onMomentLike
                        // receives the like event.
                        likeMoment(item.getContent().getId(), !item.getContent().getIsLike());
                    }

                } else if (view.getId() == R.id.tv_comment) {
                    // The launcher carries the detail screen's result back to
                    // updateMomentLikeNumAndCommentNum.
                    RouterImpl.getInstance().toDynamicDetailActivity(ActivityUtils.getTopActivity(), mDetailLauncher, item.getContent().getId(), true);
                } else if (view.getId() == R.id.vw_btn_bg) {
                    // The same button sends a private message or a heartbeat, chosen by the flag
                    // that onHeartbeat clears.
                    if (!item.isCanHeartbeat()) {
                        RouterImpl.getInstance().toPrivateChat(ActivityUtils.getTopActivity(), item.getContent().getUser().getUserId(), false);
                    } else {
                        heartbeat(item.getContent().getUser().getUserId());
                    }
                }
            }
        });
        dynamicRV.setLayoutManager(new LinearLayoutManager(view.getContext(), RecyclerView.VERTICAL, false));
        dynamicRV.setAdapter(mAdapter);
        // The empty layout shows whenever the adapter holds no items, such as after a refresh that
        // returns an empty list.
        mAdapter.setEmptyView(R.layout.app_dynamic_recyclerview_empty);
        //刷新回调处理
        refreshSRL.setRefreshHeader(new ClassicsHeader(view.getContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(view.getContext()));
        // A refresh replaces the whole list with the provider's first page; doFinally ends both
        // header and footer animations whether the page loaded or failed, and errors are shown as
        // a toast.
        refreshSRL.setOnRefreshListener(refreshLayout -> mProvider.onRefresh(PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    mAdapter.setList(data);
                    // A short first page disables load-more at once, so a 5-item result shows no
                    // footer loading.
                    refreshSRL.setNoMoreData(data.size() < PAGE_SIZE);
                }, CentralHub.getService(IToast.class)::toastThrowable));
        refreshSRL.setOnLoadMoreListener(refreshLayout -> loadMore());
        // autoRefresh fires the refresh listener above, so the first page loads as soon as the
        // view is set up.
        refreshSRL.autoRefresh();
        // Registration comes after mAdapter is assigned because every event handler reads it.
        MoLiaoRepository.getInstance().getEventBus().register(this);
        MomentsRepository.getInstance().getEventBus().register(this);
    }

    /**
     * Shows a cancellable confirmation dialog and sends the delete request only on confirm.
     */
    private void deleteMoment(long id) {
        if (activity != null) {
            CommonWhiteDialog commonWhiteDialog = new CommonWhiteDialog(activity);
            commonWhiteDialog.setTitle(activity.getString(R.string.app_remove_tips));
            commonWhiteDialog.setContent(activity.getString(R.string.app_delete_dl_context_tips));
            commonWhiteDialog.show();
            commonWhiteDialog.enableCancel();//显示取消按钮
            commonWhiteDialog.setCancelable(true);//点击外部可取消弹窗
            commonWhiteDialog.setListener(new CommonWhiteDialog.CommonWhiteDialogListener() {
                @Override
                public void onCancel(CommonWhiteDialog dialog) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }

                @Override
                public void onConfirm(CommonWhiteDialog customDialog) {
                    // doFinally runs on success and on error alike, so the list refreshes, the
                    // dialog closes and the listener is called whatever the request's outcome.
                    MomentsRepository.getInstance().deleteMoment(id).doFinally(() -> {
                        refreshSRL.autoRefresh();
                        if (customDialog != null) {
                            customDialog.dismiss();
                        }
                        if (clickListener != null) {
                            clickListener.doSomeThing();
                        }
                    })
                            .observeOn(AndroidSchedulers.mainThread())
                            .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                            .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
                }
            });
        }
    }

    /**
     * Pauses rather than releases, so tapping the same clip later restarts it on the existing
     * player.
     */
    public void onPause() {
        stopVoicePlay();
    }

    /**
     * Releases the shared player and stops event delivery, since the adapter's views are going
     * away.
     */
    public void onDestroyView() {
        clearVoicePlay();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        MomentsRepository.getInstance().getEventBus().unregister(this);
    }

    /**
     * Appends the provider's next page to the existing items, and, like refresh, ends both
     * animations and toasts any error.
     */
    private void loadMore() {
        mProvider.onLoadMore(PAGE_SIZE)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    refreshSRL.finishLoadMore();
                    refreshSRL.finishRefresh();
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    mAdapter.addData(data);
                    // A short page marks the end of the list and hides further load-more.
                    refreshSRL.setNoMoreData(data.size() < PAGE_SIZE);
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * 设置图片/视频封面的尺寸
     */
    private void calculationImageView(BaseViewHolder holder, int width, int height, String url, boolean isVideo) {
        // Sizes the single cover so its longer side fits a fixed box while keeping the aspect
        // ratio: landscape fits a width of 261dp, portrait or square fits a height of 157dp.
        ConstraintLayout clDynamicContext = holder.getView(R.id.cl_dynamic_context);
        ConstraintSet set = new ConstraintSet();
        set.clone(clDynamicContext);
        double viewWh;
        // For 1000x500 the scale is px(261)/1000, giving a cover of px(261) by half that; for
        // 600x900 the scale is px(157)/900, giving px(157) tall and two-thirds of that wide.
        if (width > height) {
            viewWh = SizeUtils.dp2px(261);
            viewWh = viewWh / (width * 1.0);
        } else {
            viewWh = SizeUtils.dp2px(157);
            viewWh = viewWh / (height * 1.0);
        }
        int wh = (int) (width * viewWh);
        int hh = (int) (height * viewWh);
        // Editing a cloned ConstraintSet and applying it changes only the cover's size and keeps
        // the layout's other constraints.
        set.constrainWidth(R.id.rrv_cover, wh);
        set.constrainHeight(R.id.rrv_cover, hh);
        set.applyTo(clDynamicContext);
        // A video loads a snapshot frame; an image loads at the computed size with a placeholder.
        if (isVideo) {
            ImageUtil.getInstance().loadVideoSnapshot(holder.itemView.getContext(), url, holder.getView(R.id.iv_list_image_and_video_cover), 0, null);
        } else {
            ImageUtil.getInstance().loadImage(holder.itemView.getContext(), url, holder.getView(R.id.iv_list_image_and_video_cover), R.mipmap.app_today_star_moren, wh, hh, null);
        }
    }


    /**
     * Pauses voice, builds one preview entry per image with its URL, size and on-screen bounds for
     * the opening transition, then opens the preview at pos; it returns early on an empty list or
     * when no local self user exists.
     */
    private void showImageBean(RecyclerView recyclerView, List<ImageBean> mImageList, int pos, View itemView, MomentInfoBean item) {
        stopVoicePlay();
        if (mImageList.isEmpty()) return;
        TUser user = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (user == null) return;
        List<ImageAndVideoDataBean> previewList = new ArrayList<>(mImageList.size());
        for (int i = 0, n = mImageList.size(); i < n; i++) {
            ImageBean item1 = mImageList.get(i);
            ImageAndVideoDataBean build = new ImageAndVideoDataBean();
            build.setiUrl(item1.getUrl());
            // Without a grid every entry gets the bounds of the single tapped view.
            if (recyclerView == null) {
                Rect bounds = new Rect();
                itemView.getGlobalVisibleRect(bounds);
                build.setItemBonds(bounds);
            } else {
                // In a grid each entry uses its own cell's bounds shifted down by the status bar
                // height; a cell with no laid-out holder gets no bounds.
                RecyclerView.ViewHolder holder = recyclerView.findViewHolderForLayoutPosition(i);
                if (holder != null) {
                    // 获取itemView的可见区域
                    Rect bounds = new Rect();
                    holder.itemView.getGlobalVisibleRect(bounds);
                    bounds.offset(0, BarUtils.getStatusBarHeight());
                    build.setItemBonds(bounds);
                }
            }
            build.setHeight(item1.getHeight());
            build.setWidth(item1.getWidth());
            previewList.add(build);
        }
        GPreviewBuilder.from(ActivityUtils.getTopActivity())
                .to(DynamicGPreviewActivity.class,
                        DynamicGPreviewActivity.createBundle(
                                item.getContent().getUser().getUserId()
                                , item.getContent().getId()
                                , item.getContent().getIsLike()
                                , item.getContent().getLikeNum()
                                , item.getContent().getUser().getUserId() != user.getUserId() && item.getContent().getUser().getGender() != user.getGender()))
                .setData(previewList)
                .setUserFragment(CustomPhotoFragment.class)
                .setCurrentIndex(pos)
                .setSingleFling(true)
                .setFullscreen(true)
                .setIsScale(false)
                .start(DynamicImageLoader.getInstance());

    }


    /**
     * Pauses voice first so audio does not overlap the video player; the video is opened with
     * saving turned off.
     */
    private void showVideo(VideoBean videoBean, long userId) {
        stopVoicePlay();
        VideoPlayerBean videoPlayerBean = new VideoPlayerBean();
        videoPlayerBean.setUrl(videoBean.getUrl());
        videoPlayerBean.setUserId(userId);
        videoPlayerBean.setCanSave(false);
        videoPlayerBean.setType(3);
        videoPlayerBean.setHeight(videoBean.getHeight());
        videoPlayerBean.setWidth(videoBean.getWidth());
        RouterImpl.getInstance().toVideoPlayerDetailedActivity(ActivityUtils.getTopActivity(), videoPlayerBean);
    }

    /**
     * Shared by every voice row; created on first play and released and set to null in
     * clearVoicePlay.
     */
    private MediaPlayer mediaPlayer;
    /**
     * Full URL of the clip last handed to the player, compared on each tap to choose between
     * toggling and loading.
     */
    private String oldUrl;// 原语音地址
    /**
     * Voice view of the row last played, whose icon is reset when playback ends or another clip
     * starts.
     */
    private TextView oldView;// 原语音资源

    private void startVoicePlay(String path, TextView textView) {
        // Relies on the left compound drawable being an AnimationDrawable, as placed by
        // initVoiceAnim during bind.
        AnimationDrawable anim = (AnimationDrawable) textView.getCompoundDrawables()[0];
        // requireNonNull throws when no API config is stored locally, so playback needs that
        // config loaded first.
        String url = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(), path);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false makes MediaPlayer call the completion listener after an error, which
            // resets the last row's icon.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);// 当播放器出错时会回调这个方法
            mediaPlayer.setOnCompletionListener(mp -> initVoiceAnim(oldView));// 设置音频播放完毕的监听器
            // prepareAsync below only prepares; playback begins when this listener fires.
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);// 准备完成后开始播放
        }
        // Tapping the clip that is loaded toggles it: playing pauses, and paused or finished
        // restarts from the beginning.
        if (Objects.equals(oldUrl, url)) {
            // 同一路径则切换开始/暂停播放
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                anim.stop();
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                anim.start();
            }
        } else {
            // 新路径播放
            mediaPlayer.reset();
            try {
                // 给播放器指定url
                mediaPlayer.setDataSource(url);
                // 准备
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // Returning here leaves oldUrl and oldView unchanged, so the next tap on this clip
                // tries to load it again.
                e.printStackTrace();
                return;
            }
            // The previous row's icon is reset before this row's animation starts, so only one row
            // animates.
            if (oldView != null) {
                // 初始化老的动画
                initVoiceAnim(oldView);
            }
            // 启动现在的动画
            anim.start();
            oldUrl = url;
            oldView = textView;
        }
    }

    /**
     * 停止音频播放
     */
    private void stopVoicePlay() {
        // Pausing keeps oldUrl, so the next tap on the same clip goes through the toggle branch
        // and restarts from zero.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if (oldView != null) {
            initVoiceAnim(oldView);
        }
    }

    /**
     * 释放资源
     */
    private void clearVoicePlay() {
        // After release the player is set to null and oldUrl cleared, so the next play creates a
        // new player and loads the clip again.
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // 释放资源
            mediaPlayer.release();
            mediaPlayer = null;
            oldUrl = null;
            if (oldView != null) {
                // 初始化老的动画
                initVoiceAnim(oldView);
            }
        }
    }

    /**
     * A new drawable on each call drops any running animation; it is sized 28.7dp by 12dp.
     */
    private void initVoiceAnim(TextView textView) {
        Drawable d = ResourceUtils.getDrawable(R.drawable.app_voice_dynamic_open_anim);
        d.setBounds(0, 0, SizeUtils.dp2px(28.7f), SizeUtils.dp2px(12));
        textView.setCompoundDrawables(d, null, null, null);
    }


    /**
     * Sends the like and only toasts errors; the row changes when the like event arrives.
     */
    private void likeMoment(long momentId, boolean isLike) {
        MomentsRepository.getInstance().likeMoment(momentId, isLike)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(Functions.emptyConsumer(), CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * A zero gift id shows a plain success toast; any other id plays that gift's effect. The row
     * button changes when onHeartbeat receives its event.
     */
    private void heartbeat(long userId) {
        MoLiaoRepository.getInstance().heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(mOwner, Lifecycle.Event.ON_DESTROY)))
                .subscribe(data -> {
                    if (data.getGiftId() == 0L) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_heartbeat_success);
                    } else {
                        EffectHelper.getInstance().playHeartbeatEffect(data.getGiftId(), null);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }

    /**
     * Patches the first row whose id matches and rebinds it through convert only when a count
     * actually changed.
     */
    private void updateMomentLikeNumAndCommentNum(long momentId, int likeNum, int commentNum) {
        List<MomentInfoBean> data = mAdapter.getData();
        for (int i = 0, n = data.size(); i < n; ++i) {
            MomentInfoBean item = mAdapter.getItem(i);
            if (item.getContent().getId() != momentId) {
                continue;
            }
            boolean isChanged = false;
            if (item.getContent().getLikeNum() != likeNum) {
                item.getContent().setLikeNum(likeNum);
                isChanged = true;
            }
            if (item.getContent().getCommentNum() != commentNum) {
                item.getContent().setCommentNum(commentNum);
                isChanged = true;
            }

            if (isChanged) {
                mAdapter.notifyItemChanged(i);
            }
            break;
        }
    }

    /**
     * Increments the first matching row's comment count and updates its label in place without a
     * full rebind; a row off screen shows the new count when it is next bound.
     */
    private void addCommentNum(long momentId) {
        List<MomentInfoBean> data = mAdapter.getData();
        for (int i = 0, n = data.size(); i < n; ++i) {
            DetailBean item = mAdapter.getItem(i).getContent();
            if (item.getId() != momentId) {
                continue;
            }
            item.setCommentNum(item.getCommentNum() + 1);

            TextView view = (TextView) mAdapter.getViewByPosition(i, R.id.tv_comment);
            if (view != null) {
                updateComment(view, item.getCommentNum());
            }
            break;
        }
    }

    /**
     * Same lookup as addCommentNum, taking one off the stored count for comment and reply
     * deletions.
     */
    private void decCommentNum(long momentId) {
        List<MomentInfoBean> data = mAdapter.getData();
        for (int i = 0, n = data.size(); i < n; ++i) {
            DetailBean item = mAdapter.getItem(i).getContent();
            if (item.getId() != momentId) {
                continue;
            }

            item.setCommentNum(item.getCommentNum() - 1);
            TextView view = (TextView) mAdapter.getViewByPosition(i, R.id.tv_comment);
            if (view != null) {
                updateComment(view, item.getCommentNum());
            }
            break;
        }
    }

    /**
     * 更新评论数显示
     */
    private void updateComment(TextView commentTV, int commentNum) {
        // Same format as the like label: zero shows a placeholder, above 99 gets a plus sign, so
        // 120 shows "120+".
        commentTV.setText(commentNum == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_comment) : I18nUtil.formatString(commentNum > 99 ? "%d+" : "%d", commentNum));
    }

    /**
     * Removes the first row with the deleted id, then hands the provider the removed index, the
     * page size and the remaining list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentDeleted(MomentDeletedEvent event) {
        List<MomentInfoBean> data = mAdapter.getData();
        for (int i = 0, n = data.size(); i < n; ++i) {
            MomentInfoBean item = mAdapter.getItem(i);
            if (item.getContent().getId() == event.getMomentId()) {
                mAdapter.removeAt(i);
                mProvider.onMomentDeleted(i, PAGE_SIZE, mAdapter.getData());
                break;
            }
        }
    }

    /**
     * Applies a like change to the first matching row: a like adds one and an unlike subtracts
     * one, so 5 becomes 6 after a like.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMomentLike(MomentLikeEvent event) {
        long momentId = event.getContentId();
        boolean isLike = event.isLike();
        List<MomentInfoBean> data = mAdapter.getData();
        for (int i = 0, n = data.size(); i < n; ++i) {
            DetailBean item = mAdapter.getItem(i).getContent();
            if (item.getId() != momentId) {
                continue;
            }

            // 更新
            item.setIsLike(isLike);
            int likeNum = item.getLikeNum();
            if (isLike) {
                likeNum++;
            } else {
                likeNum--;
            }
            item.setLikeNum(likeNum);

            TextView view = (TextView) mAdapter.getViewByPosition(i, R.id.tv_likes);
            GifImageView gifImageView = (GifImageView) mAdapter.getViewByPosition(i, R.id.gif_heat);
            // The views are touched only when both are on screen; otherwise the updated item is
            // shown at its next bind.
            if (view != null && gifImageView != null) {
                gifImageView.setImageResource(isLike ? R.mipmap.app_dynamic_likes_red : R.mipmap.app_dynamic_likes_gray);
                // This in-place label shows the plain number without the plus-sign format, until
                // convert rebinds the row.
                view.setText(item.getLikeNum() == 0 ? Utils.getApp().getString(R.string.app_activity_dynamic_list_like) : (String.valueOf(item.getLikeNum())));
            }
            break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentCreated(CommentCreatedEvent event) {
        addCommentNum(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentDeleted(CommentDeletedEvent event) {
        decCommentNum(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyCreated(ReplyCreatedEvent event) {
        addCommentNum(event.getMomentId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReplyDeleted(ReplyDeletedEvent event) {
        decCommentNum(event.getMomentId());
    }

    /**
     * Unlike the other handlers this does not stop at the first match, so every row by that user
     * switches to the private-letter button.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onHeartbeat(HeartbeatEvent event) {
        long userId = event.getUserId();
        List<MomentInfoBean> data = mAdapter.getData();
        for (int i = 0, n = data.size(); i < n; ++i) {
            MomentInfoBean item = mAdapter.getItem(i);
            if (item.getContent().getUser().getUserId() == userId) {
                // The stored flag makes any later bind of these rows show the private-letter
                // button.
                item.setCanHeartbeat(false);
                TextView tvBtnTxt = (TextView) mAdapter.getViewByPosition(i, R.id.tv_btn_txt);
                View vwBtnBg = mAdapter.getViewByPosition(i, R.id.vw_btn_bg);
                ImageView ivIcon = (ImageView) mAdapter.getViewByPosition(i, R.id.iv_icon);
                if (tvBtnTxt != null && vwBtnBg != null && ivIcon != null) {
                    // 更新
                    tvBtnTxt.setText(R.string.app_home_private_letter);
                    vwBtnBg.setBackgroundResource(R.mipmap.app_home_user_list_bg2);
                    ivIcon.setImageResource(R.mipmap.app_home_user_list_letter);
                }
            }
        }
    }

    /**
     * Supplies pages for the list: onRefresh returns the first page and onLoadMore the next one,
     * each asked for with PAGE_SIZE, and results are consumed on the main thread.
     */
    public interface SourceProvider {
        Single<List<MomentInfoBean>> onRefresh(int count);

        /**
         * Receives the index removed from the adapter, the page size and the list left after
         * removal.
         */
        void onMomentDeleted(int position, int count, List<MomentInfoBean> list);

        Single<List<MomentInfoBean>> onLoadMore(int count);
    }

    /**
     * Called after a confirmed delete request ends, whatever its outcome.
     */
    public interface OnDeleteItemClickListener {
        void doSomeThing();
    }
}
