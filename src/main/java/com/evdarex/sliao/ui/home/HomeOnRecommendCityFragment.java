/*
 * Shows a paged, pull-to-refresh list of user cards for one of three feeds, chosen by the flag
 * argument: recommended, nearby or newcomers. A home-task card can be spliced in at row 9.
 * Refresh, load-more and setScreen all call one of three fetch methods, which store the filter in
 * fields so later pages reuse it. Each fetch then passes its results to setUserAdapter, which
 * replaces the list on page 1 and otherwise appends users not already shown. Setup waits for the
 * first onResume (guarded by isInited), and onDestroyView resets that guard. One shared
 * MediaPlayer plays voice intros, and a heart animation goes to a random visible card once
 * scrolling stops.
 */
package com.evdarex.sliao.ui.home;

import android.graphics.Color;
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

import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ResourceUtils;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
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
import com.evdarex.datacenter.event.MoLiaoHomeTaskChangedEvent;
import com.evdarex.datacenter.manager.task.MoLiaoHomeTaskInfo;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.beans.MoLiaoExtendUserBean;
import com.evdarex.datacenter.repository.beans.MoLiaoUserVideoInfoBean;
import com.evdarex.datacenter.repository.beans.UserAttributesInfoBean;
import com.evdarex.datacenter.utils.UserExtendInfoUtil;
import com.evdarex.sliao.R;
import com.evdarex.sliao.manager.effect.EffectHelper;
import com.evdarex.sliao.services.RouterImpl;
import com.evdarex.sliao.ui.common.model.VideoPlayerBean;
import com.evdarex.sliao.ui.home.adapter.MultipleItemQuickAdapter;
import com.evdarex.sliao.ui.home.bean.HomeScreenBean;
import com.evdarex.sliao.ui.home.bean.QuickMultipleEntity;
import com.evdarex.uikit.fragment.BaseFragment;
import com.evdarex.uikit.util.ImageUtil;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ThreadLocalRandom;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pl.droidsonroids.gif.GifImageView;

/**
 * 推荐城市用户列表
 */
public class HomeOnRecommendCityFragment extends BaseFragment {

    /**
     * Argument key: newInstance writes the feed selector under it and onCreate reads it back into
     * flag.
     */
    private static final String EXT_FLAG = "flag";
    /**
     * 标记：0 推荐用户，1 附近用户，2 新人
     */
    private int flag;

    /**
     * Each feed keeps its own subscription handle. Its fetch method disposes a pending request
     * before starting a new one, so a stale page cannot land after a newer request.
     */
    private Disposable userNearbyDisposable;
    private Disposable userRecommendDataDisposable;
    private Disposable newUserDisposable;
    /**
     * Views are found in init, so they are null until the first onResume; refresh relies on
     * isInited to avoid touching them earlier.
     */
    private RecyclerView userRV;
    private SmartRefreshLayout refreshSRL;
    private MultipleItemQuickAdapter userAdapter;
    /**
     * Sent to the server as the page size; a reply shorter than this marks the list as having no
     * more data.
     */
    private final int PAGESIZE = 20;
    /**
     * One-based page counter; pull-to-refresh and setScreen reset it to 1, and load-more advances
     * it.
     */
    private int pageNo = 1;

    /**
     * Last filter values handed to any fetch method, null until a filter is applied; refresh and
     * load-more resend them, so a filter from setScreen carries over to later pages.
     */
    private Boolean isCertified = null;
    private Boolean isRealPserson = null;
    private Integer minAge = null;
    private Integer maxAge = null;
    private String province = null;
    private String city = null;
    /**
     * Created lazily by the first voicePlay, then released and set back to null by clearVoicePlay.
     */
    private MediaPlayer mediaPlayer;

    //播放语音相关
    private TextView oldView;
    /**
     * Full URL (already joined with the file server base) of the clip loaded in mediaPlayer;
     * voicePlay compares against it to choose between toggling and loading a new clip.
     */
    private String oldUrl;
    /**
     * True once init has run for the current view; set in onResume, cleared in onDestroyView.
     */
    private boolean isInited = false;

    /**
     * Flag 0, 1 or 2 picks the feed; any other value reaches only the default branches, so refresh
     * and load-more request nothing.
     */
    public static HomeOnRecommendCityFragment newInstance(int flag){
        HomeOnRecommendCityFragment fragment = new HomeOnRecommendCityFragment();
        Bundle args = new Bundle();
        args.putInt(EXT_FLAG, flag);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.app_fragment_recommend_city;
    }

    @Override
    protected View getStatusBar() {
        return null;
    }

    @Override
    protected boolean isAttachToRoot(ViewGroup container) {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws IllegalStateException when no arguments were set, so instances
        // must come from newInstance.
        flag = requireArguments().getInt(EXT_FLAG);
    }

    /**
     * Wires views, refresh listeners, the adapter and click handlers, then triggers the first load
     * and registers for task events; it needs the inflated view because it starts with
     * findViewById.
     */
    private void init(){
        userRV = findViewById(R.id.rv_user);
        refreshSRL = findViewById(R.id.srl_refresh);
        refreshSRL.setDragRate(0.9f);
        refreshSRL.setRefreshHeader(new ClassicsHeader(requireContext()));
        refreshSRL.setRefreshFooter(new ClassicsFooter(requireContext()));
        refreshSRL.setOnLoadMoreListener(refresh -> {
            // pageNo advances before the request and is rolled back on failure, so a failed
            // load-more asks for the same page on the next try.
            pageNo += 1;
            // Load-more requests the next page of whichever feed this fragment shows, using the
            // stored filter fields.
            switch (flag){
                case 0://推荐
                    getUserRecommendData(isCertified, minAge, maxAge, province, city, pageNo, isRealPserson);
                    break;
                case 1://附近
                    getUseruserNearby(isCertified, minAge, maxAge, province, city, pageNo, isRealPserson);
                    break;
                case 2://新人
                    getNewUserNearby(isCertified, minAge, maxAge, province, city, pageNo, isRealPserson);
                    break;
                default:
                    break;
            }
        });
        // Pull-to-refresh restarts at page 1 with the stored filter, and setUserAdapter then
        // replaces the whole list.
        refreshSRL.setOnRefreshListener(refresh -> {
            pageNo = 1;
            switch (flag){
                case 0://推荐
                    getUserRecommendData(isCertified, minAge, maxAge, province, city, pageNo, isRealPserson);
                    break;
                case 1://附近
                    getUseruserNearby(isCertified, minAge, maxAge, province, city, pageNo, isRealPserson);
                    break;
                case 2://新人
                    getNewUserNearby(isCertified, minAge, maxAge, province, city, pageNo, isRealPserson);
                    break;
                default:
                    break;
            }
        });
        // Anonymous adapter subclass: convertUserInfo binds user rows (type 0) and convertUserTask
        // binds the task row (type 1).
        userAdapter = new MultipleItemQuickAdapter() {
            @Override
            protected void convertUserInfo(BaseViewHolder helper, boolean isHeart, MoLiaoExtendUserBean item) {
                //头像
                ImageUtil.getInstance().loadAvatar(requireContext(), item.getUser().getPortrait(), (ImageView) helper.getView(R.id.iv_avatar), null);
                // Labels are joined with " | " into one line, in this order: distance or city,
                // age, height, job.
                List<String> labels = new ArrayList<>();
                TUser selfUserInfo = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                // The location label appears only when the locally stored self user has gender 0;
                // the nearby feed shows distance, the other feeds show the user's city.
                if(flag == 1){
                    if(selfUserInfo != null && selfUserInfo.getGender() == 0) {
                        if (item.getDistance() != null) {
                            // A distance above 1000 is divided by 1000 with two decimals, for
                            // example 3250 gives "3.25km"; 1000 or less shows the plain nearby
                            // string instead.
                            labels.add(item.getDistance() > 1000 ? I18nUtil.formatString("%.2fkm", item.getDistance() / 1000.0) : getString(R.string.app_home_nearby));
                        }
                    }
                } else {
                    if(selfUserInfo != null && selfUserInfo.getGender() == 0) {
                        if (item.getExtend() != null && !TextUtils.isEmpty(item.getExtend().getCity())) {
                            labels.add(I18nUtil.formatString("%s", item.getExtend().getCity()));
                        }
                    }
                }
                //年龄
                if(item.getUser().getBirthday() != null) {
                    // Age is shown only when a birthday is present, though the number shown comes
                    // from getAge.
                    labels.add(I18nUtil.formatString(getString(R.string.app_common_format_age), item.getUser().getAge()));
                }
                //新人
                if(flag != 2 && (selfUserInfo != null && selfUserInfo.getGender() == 0)) {
                    // The newcomer badge follows the item on the recommended and nearby feeds, but
                    // only for a gender-0 self user; on the newcomer feed it is always hidden.
                    helper.setGone(R.id.tv_is_new_user, !item.getIsNewComer());
                } else {
                    helper.setGone(R.id.tv_is_new_user,true);
                }

                // Height comes from the parsed extended attributes and is skipped if the extend
                // data, the parsed result or its height is missing.
                if (item.getExtend() != null) {
                    UserAttributesInfoBean attrs = UserExtendInfoUtil.resolveUserAttributes(item.getExtend().getAttributes());
                    if (attrs != null && attrs.getHeight() != null) {
                        labels.add(I18nUtil.formatString("%s", attrs.getHeight().getName()));
                    }
                }
                //职业
                if(!TextUtils.isEmpty(item.getUser().getJob())) {
                    labels.add(I18nUtil.formatString("%s", item.getUser().getJob()));
                }
                //标签
                if (labels.size() > 0) {
                    SpanUtils spanUtils = SpanUtils.with((TextView) helper.getView(R.id.tv_user_info));
                    for (int i = 0; i < labels.size(); i++) {
                        if (i > 0) {
                            spanUtils.append(" | " + labels.get(i));
                        } else {
                            spanUtils.append(labels.get(i));
                        }
                    }
                    // create applies the built spans to the TextView given to SpanUtils.with.
                    spanUtils.create();
                }else{
                    ((TextView)helper.getView(R.id.tv_user_info)).setText("");
                }
                //昵称
                helper.setText(R.id.tv_user_name, item.getUser().getNickName());
                //实名认证
                helper.setGone(R.id.iv_is_authentication, !item.getUser().getIsCertified());
                //真人认证
                helper.setGone(R.id.iv_real_authentication, !item.getUser().getIsRealPerson());
                //高品质
                helper.setGone(R.id.tv_high_quality, !item.getUser().getIsCharged());
                //vip
                helper.setGone(R.id.iv_is_vip, !item.getUser().isVip());
                //展示视频
                helper.setGone(R.id.iv_user_video, item.getVideo() == null);

                // Voice and signature share one slot: with a voice clip the bubble shows whole
                // seconds (milliseconds divided by 1000, so 12500 shows 12″); without one the
                // signature or a placeholder text is shown.
                MoLiaoExtendUserBean.VoiceBean voiceData = item.getVoice();
                if (voiceData != null) {//语音
                    helper.setGone(R.id.tv_user_sign, true);
                    helper.setGone(R.id.tv_user_voice, false);
                    helper.setText(R.id.tv_user_voice, voiceData.getDuration() / 1000 + "″");
                } else {
                    if (!TextUtils.isEmpty(item.getUser().getSign())) {
                        helper.setText(R.id.tv_user_sign, item.getUser().getSign());
                        helper.setGone(R.id.tv_user_sign, false);
                        helper.setGone(R.id.tv_user_voice, true);
                    } else {
                        helper.setGone(R.id.tv_user_sign, false);
                        helper.setGone(R.id.tv_user_voice, true);
                        helper.setText(R.id.tv_user_sign, R.string.app_home_room_user_sign_null);
                    }
                }

                TextView tvBtn = ((TextView) helper.getView(R.id.tv_btn_txt));
                View vwBtn = helper.getView(R.id.vw_btn_bg);
                View vwOnline = helper.findView(R.id.vw_online);
                // A null online state is treated like offline and hides the dot.
                if (item.getOnline()==null) {
                    vwOnline.setVisibility(View.GONE);
                }else if(item.getOnline()){
                    vwOnline.setVisibility(View.VISIBLE);
                }else{
                    vwOnline.setVisibility(View.GONE);
                }
                ImageView ivIcon = (ImageView) helper.getView(R.id.iv_icon);
                GifImageView gifHeat = (GifImageView) helper.getView(R.id.gif_heats);
                // The action button becomes a private-letter button once a heartbeat is no longer
                // possible. Otherwise it is a heart button, and when the adapter's isHeart is true
                // the static icon is cleared and the GIF shows instead.
                if(!item.isCanHeartbeat()) {
                    tvBtn.setText(R.string.app_home_private_letter);
                    vwBtn.setBackgroundResource(R.mipmap.app_home_user_list_bg);
                    ivIcon.setImageResource(R.mipmap.app_home_user_list_letter);
                    gifHeat.setVisibility(View.GONE);
                }else {
                    tvBtn.setText(R.string.app_home_title_heart);
                    vwBtn.setBackgroundResource(R.mipmap.app_home_user_list_bg);
                    ivIcon.setImageResource(isHeart ? 0 : R.mipmap.app_home_user_list_heart);
                    gifHeat.setVisibility(isHeart ? View.VISIBLE : View.GONE);
                }

            }

            @Override
            protected void convertUserTask(BaseViewHolder helper, MoLiaoHomeTaskInfo moLiaoHomeTaskInfo) {
                // Task type codes pick the label image; a type not listed here leaves the image
                // the reused view already had.
                ImageView ivRedTxt = (ImageView) helper.getView(R.id.iv_red_txt);
                switch (moLiaoHomeTaskInfo.getType()){
                    case 1://实名认证
                        ivRedTxt.setImageResource(R.mipmap.app_home_task_red_txt_real_name);
                        break;
                    case 27://真人认证
                        ivRedTxt.setImageResource(R.mipmap.app_home_task_red_txt_real_person);
                        break;
                    case 16://语音介绍
                        ivRedTxt.setImageResource(R.mipmap.app_home_task_red_txt_voice);
                        break;
                    case 30://头像
                        ivRedTxt.setImageResource(R.mipmap.app_home_task_red_txt_avatar);
                        break;
                    case 18://心情宣言
                        ivRedTxt.setImageResource(R.mipmap.app_home_task_red_txt_heart_speaker);
                        break;
                    case 19://基础信息
                        ivRedTxt.setImageResource(R.mipmap.app_home_task_red_txt_base_info);
                        break;
                    case 20://详细信息
                        ivRedTxt.setImageResource(R.mipmap.app_home_task_red_txt_more_info);
                        break;
                    case 17://相册
                        ivRedTxt.setImageResource(R.mipmap.app_home_task_red_txt_photo);
                        break;
                }
                ImageView ivPrivce = (ImageView)helper.getView(R.id.iv_privce);
                // Reward type 0 or 1 picks the currency icon next to the amount.
                switch (moLiaoHomeTaskInfo.getRewardType()) {
                    case 0:
                        ivPrivce.setImageResource(R.mipmap.app_home_task_yuan_icon);
                        break;
                    case 1:
                        ivPrivce.setImageResource(R.mipmap.app_home_task_zuan_icon);
                        break;
                }
                // The reward amount is drawn as a row of digit images.
                doubleToNUmImage(helper.getView(R.id.ll_red_num),moLiaoHomeTaskInfo.getReward());
            }
        };
        // Only these three views raise child clicks; taps anywhere else on a row go to the item
        // click listener.
        userAdapter.addChildClickViewIds(R.id.vw_btn_bg, R.id.tv_user_voice, R.id.iv_user_video);
        userAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            QuickMultipleEntity item = userAdapter.getItem(position);
            // Child clicks act on user rows only; they open chat or send a heartbeat from the
            // button, toggle voice from the bubble, or open the video.
            if (item.getItemType() == 0) {
                MoLiaoExtendUserBean user = (MoLiaoExtendUserBean) item.getData();
                if (view.getId() == R.id.vw_btn_bg) {
                    if (!user.isCanHeartbeat()) {
                        privateLetter(user.getUser());
                    } else {
                        heartbeat(user.getUser().getUserId(), position);
                    }
                } else if(view.getId() == R.id.tv_user_voice){
                    // Tapping the same bubble again pauses or restarts that clip; see voicePlay.
                    voicePlay(((MoLiaoExtendUserBean) item.getData()).getVoice().getUrl(),(TextView)view);
                }else if(view.getId() == R.id.iv_user_video){
                    MoLiaoUserVideoInfoBean.ItemBean.VideoBean video = user.getVideo();
                    if(video!=null){
                        showVideo(video,user.getUser().getUserId());
                    }
                }
            }
        });
        // Item clicks route a task row to the screen that completes its task type, and a user row
        // to that user's profile.
        userAdapter.setOnItemClickListener((adapter, view, position) -> {
            QuickMultipleEntity item = userAdapter.getItem(position);
            if (item.getItemType() == 1) {

                // Types 30, 18, 19 and 20 share the profile-edit screen; the album case needs the
                // local self user and does nothing when it is missing.
                switch (((MoLiaoHomeTaskInfo) item.getData()).getType()) {
                    case 1://实名制
                        RouterImpl.getInstance().toAuthentication(requireActivity());
                        break;
                    case 27://真实认证
                        RouterImpl.getInstance().toMyRealAuthenticationActivity(requireActivity());
                        break;
                    case 16://语音介绍
                        RouterImpl.getInstance().toVoiceIdentify(requireActivity());
                        break;
                    case 30://头像
                    case 18://心情宣言
                    case 19://基础信息
                    case 20://详细信息
                        RouterImpl.getInstance().toUserEditInformation(requireActivity());
                        break;
                    case 17://相册
                        TUser selfUser = SelfRepository.getInstance().getSelfUserInfoFromLocal();
                        if (selfUser != null) {
                            RouterImpl.getInstance().toUserAlbumEditActivity(requireActivity(), selfUser.getUserId());
                        }
                        break;
                }
            } else {
                MoLiaoExtendUserBean user = (MoLiaoExtendUserBean) item.getData();
                RouterImpl.getInstance().toUserHomeActivity(requireActivity(), user.getUser().getUserId());
            }
        });
        userRV.setLayoutManager(new LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false));
        // When scrolling settles, one heart animation is chosen among the visible rows.
        userRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                    int firstItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    // NO_POSITION comes back when the layout has no visible children, for example
                    // an empty list.
                    if (firstItemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    int lastItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (lastItemPosition == RecyclerView.NO_POSITION) {
                        return;
                    }
                    showItemHeartAnimation(firstItemPosition, lastItemPosition);
                }
            }
        });
        // With no item animator, the frequent notifyItemChanged calls from heart toggles and
        // heartbeat results redraw rows without a change animation.
        userRV.setItemAnimator(null);
        userRV.setAdapter(userAdapter);
        // autoRefresh fires the refresh listener above, which loads page 1 of the current feed.
        refreshSRL.autoRefresh();
        MoLiaoRepository.getInstance().getEventBus().register(this);
    }

    @Override
    public void onResume() {
        // Setup runs on the first resume after each view creation, so nothing loads until the
        // fragment is first resumed.
        if (!isInited) {
            isInited = true;
            init();
        }
        // UserOPT.DEL_RETURN is a shared static flag; the first initialized fragment to resume
        // while it is set reloads and clears it, so other fragments do not see it.
        if(refreshSRL!=null && UserOPT.DEL_RETURN!=null){
            refreshSRL.autoRefresh();
            UserOPT.DEL_RETURN = null;
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing keeps the player and oldUrl, so a later tap on the same bubble restarts that
        // clip from the start.
        stopVoicePlay();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The player is released and the bus registration removed here; resetting isInited makes
        // the next onResume run init against the new view.
        clearVoicePlay();
        MoLiaoRepository.getInstance().getEventBus().unregister(this);
        isInited = false;
    }

    /**
     * 刷新
     */
    public void refresh() {
        // Before init the views and adapter are null, so the call is ignored.
        if (!isInited) {
            return;
        }
        RecyclerView.LayoutManager layoutManager = userRV.getLayoutManager();
        if (layoutManager != null) {
            // Jumping to the top first means the reloaded page 1 is shown from its first row.
            layoutManager.scrollToPosition(0);
        }
        refreshSRL.autoRefresh();
    }

    /**
     * 心跳动画位置
     */
    private Integer nowAnimationPosition;

    /**
     * 显示控件心跳动画
     *
     * @param firstItemPosition 显示列表的第一个位置。
     * @param lastItemPosition  显示列表的最后一个位置。
     */
    private void showItemHeartAnimation(int firstItemPosition, int lastItemPosition) {
        //如果没有显示任何位置 显示的范围是不合理的 就没有必要处理 也无法处理
        if (lastItemPosition < 0 || lastItemPosition < firstItemPosition) {
            // Guards against an empty or inverted range, such as the NO_POSITION results that the
            // scroll listener filters out earlier.
            return;
        }
        if (userAdapter == null) {
            return;
        }
        //显示的列表
        List<QuickMultipleEntity> allData = userAdapter.getData();
        // subList excludes the end index, so with first 2 and last 6 only rows 2 to 5 are
        // candidates; when first equals last there are none.
        List<QuickMultipleEntity> items = allData.subList(firstItemPosition, lastItemPosition);
        //可以做心跳动画的列表
        List<QuickMultipleEntity> heartItems = new ArrayList<>();
        //先判断上次的数据还在不在范围内
        if (nowAnimationPosition != null) {
            //还在范围内则不处理
            if (nowAnimationPosition > firstItemPosition && nowAnimationPosition < lastItemPosition) {
                // The current animation is kept only while its row is strictly between first and
                // last, so with first 2 and last 6 rows 3 to 5 keep it and rows 2 or 6 lose it.
                return;
            }
            //上一个不在范围内 则停止上个位置的动画
            QuickMultipleEntity lastData = allData.get(nowAnimationPosition);
            // The previous animated row is looked up by its stored index, and its flag is cleared
            // and the row redrawn before a new one is picked.
            if (lastData.isShowHeart()) {
                lastData.setShowHeart(false);
                userAdapter.notifyItemChanged(nowAnimationPosition);
            }
        }
        //找出可以做心跳动画的列表
        for (QuickMultipleEntity data : items) {
            // Candidates are user rows that can still receive a heartbeat; the task row is never
            // animated.
            if (data.getItemType() == 0
                    && ((MoLiaoExtendUserBean) (data.getData())).isCanHeartbeat()) {
                heartItems.add(data);
            }
        }
        //如果没有数据 就不处理了
        if (heartItems.size() <= 0) {
            return;
        }
        //随机取一条 开启动画
        QuickMultipleEntity animationItem = heartItems.get(ThreadLocalRandom.current().nextInt(heartItems.size()));
        animationItem.setShowHeart(true);
        // The chosen row's absolute index is recovered with indexOf and stored, so the next scroll
        // can decide whether to keep or move the animation.
        int position = allData.indexOf(animationItem);
        userAdapter.notifyItemChanged(position);
        nowAnimationPosition = position;
    }

    /**
     * 用数字图片显示奖励数值
     */
    private void doubleToNUmImage(LinearLayout layout, double num) {
        // The layout belongs to a reused row, so old digits are removed before adding new ones.
        layout.removeAllViews();
        // The double's string form is split at the dot. For example 5.0 gives "5.0", whose
        // fraction parses to 0, so only "5" is drawn, while 2.5 keeps "2.5".
        String number = String.valueOf(num);
        String[] split = number.split("\\.");
        //如果小数部分为0，那么只显示整数部分，否则显示整个数字
        number = Integer.parseInt(split[1]) <= 0 ? split[0] : number;

        char[] chars = number.toCharArray();
        // Each character becomes one image view; characters other than digits and the dot add
        // nothing.
        for (char aChar : chars) {
            String s = String.valueOf(aChar);
            ImageView imgae = new ImageView(requireContext());
            switch (s) {
                case "0":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon0);
                    layout.addView(imgae);
                    break;
                case "1":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon1);
                    layout.addView(imgae);
                    break;
                case "2":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon2);
                    layout.addView(imgae);
                    break;
                case "3":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon3);
                    layout.addView(imgae);
                    break;
                case "4":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon4);
                    layout.addView(imgae);
                    break;
                case "5":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon5);
                    layout.addView(imgae);
                    break;
                case "6":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon6);
                    layout.addView(imgae);
                    break;
                case "7":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon7);
                    layout.addView(imgae);
                    break;
                case "8":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon8);
                    layout.addView(imgae);
                    break;
                case "9":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon9);
                    layout.addView(imgae);
                    break;
                case ".":
                    imgae.setImageResource(R.mipmap.app_home_task_number_icon_dian);
                    layout.addView(imgae);
                    break;
            }
        }
    }

    /**
     * 打开视频
     */
    private void showVideo(MoLiaoUserVideoInfoBean.ItemBean.VideoBean videoBean,long userId) {
        // Voice playback is stopped before leaving for the video screen, so audio does not overlap
        // the video.
        stopVoicePlay();
        VideoPlayerBean videoPlayerBean = new VideoPlayerBean();
        videoPlayerBean.setUserId(userId);
        videoPlayerBean.setUrl(videoBean.getUrl());
        videoPlayerBean.setCanSave(true);
        videoPlayerBean.setType(3);
        RouterImpl.getInstance().toVideoPlayerDetailedActivity(requireActivity(),videoPlayerBean);
    }

    /**
     * 播放语音
     */
    private void voicePlay(String url,TextView view){
        // The stored relative path is joined with the file server base from the locally cached API
        // config; requireNonNull throws NullPointerException when that config is absent.
        url = CommonUtil.buildUrl(Objects.requireNonNull(CommonRepository.getInstance().getApiConfigFromLocal()).getFileServerUrl(),url);
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
            // Returning false from the error listener makes MediaPlayer call the completion
            // listener, so a playback error also resets the bubble animation.
            mediaPlayer.setOnErrorListener((mp, what, extra) -> false);
            // Completion resets whichever bubble oldView holds at that moment, which is the last
            // one a clip was loaded for.
            mediaPlayer.setOnCompletionListener(mp -> stopVoiceAnim(oldView));
            //准备完成后再开始播放
            mediaPlayer.setOnPreparedListener(MediaPlayer::start);
        }

        // Same clip as before: if it is playing it is paused, otherwise it is restarted from
        // position 0, so resuming always replays from the beginning.
        if (Objects.equals(oldUrl, url)) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
                stopVoiceAnim(oldView);
            } else {
                mediaPlayer.seekTo(0);
                mediaPlayer.start();
                startVoiceAnim(view);
            }
        } else {
            // A new clip needs reset to bring the player back to its idle state before
            // setDataSource; prepareAsync then returns at once, and the prepared listener starts
            // playback.
            mediaPlayer.reset();
            try {
                mediaPlayer.setDataSource(url);
                mediaPlayer.prepareAsync();
            } catch (IOException e) {
                // On IOException the user gets a toast and oldUrl and oldView stay unchanged, so
                // the previous bubble is still treated as current.
                CentralHub.getService(IToast.class).toastInfo(R.string.app_common_voice_play_failed);
                return;
            }
            // The previous bubble's animation is stopped before the newly tapped one starts.
            if (oldView != null) {
                stopVoiceAnim(oldView);
            }
            startVoiceAnim(view);
            oldUrl = url;
            oldView = view;
        }
    }

    private void startVoiceAnim(TextView view) {
        // setCompoundDrawables draws a drawable using its own bounds, so they are set to 44 by 12
        // dp before attaching the frame animation.
        AnimationDrawable animDrawable = (AnimationDrawable) ResourceUtils.getDrawable(R.drawable.app_home_voice_open_anim);
        animDrawable.setBounds(0, 0, SizeUtils.dp2px(44), SizeUtils.dp2px(12));
        view.setCompoundDrawables(animDrawable, null, null, null);
        view.setTextColor(Color.WHITE);
        view.setBackgroundResource(R.mipmap.app_home_user_item_voice_swave_play);
        animDrawable.start();
    }

    private void stopVoiceAnim(TextView view) {
        // Mirror of startVoiceAnim: static wave icon, idle background and purple text, with the
        // same explicit bounds.
        Drawable drawable = ResourceUtils.getDrawable(R.mipmap.app_home_user_item_voice_wave_stop);
        drawable.setBounds(0, 0, SizeUtils.dp2px(44), SizeUtils.dp2px(12));
        view.setCompoundDrawables(drawable, null, null, null);
        view.setBackgroundResource(R.mipmap.app_home_user_item_voice_top_bg);
        view.setTextColor(Color.parseColor("#C37BFA"));
    }

    /**
     * Only pauses and resets the animation; the player and oldUrl are kept for a later replay.
     */
    private void stopVoicePlay() {
        if(mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        if(oldView != null) {
            stopVoiceAnim(oldView);
        }
    }

    private void clearVoicePlay(){
        if(mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // After release, mediaPlayer is set to null so the next voicePlay creates a new
            // player; oldUrl is cleared, so replaying the same URL afterwards prepares it again.
            mediaPlayer.release();
            mediaPlayer = null;
            oldUrl = null;

            if(oldView != null) {
                stopVoiceAnim(oldView);
            }
        }
    }

    /**
     * Applies a filter from the screen sheet and loads page 1 of the current feed; the fetch
     * method stores these values, so later refresh and load-more reuse the filter.
     */
    public void setScreen(HomeScreenBean value) {
        pageNo = 1;
        switch (flag) {
            case 0://推荐
                getUserRecommendData(value.getUserAuthentication(), value.getUserAgeStart(), value.getUserAgeEnd(), value.getProvince(), value.getUserCity(), 1, value.getRealPerson());
                break;
            case 1://附近
                getUseruserNearby(value.getUserAuthentication(), value.getUserAgeStart(), value.getUserAgeEnd(), value.getProvince(), value.getUserCity(), 1, value.getRealPerson());
                break;
            case 2://新人
                getNewUserNearby(value.getUserAuthentication(), value.getUserAgeStart(), value.getUserAgeEnd(), value.getProvince(), value.getUserCity(), 1, value.getRealPerson());
                break;
            default:
                break;
        }
    }

    /**
     * Sends a heartbeat, then on success finds the user's row by id and turns its button into a
     * private-letter button. A reply with gift id 0 shows a plain success toast; any other gift id
     * plays that gift's effect. Errors are shown as a toast.
     */
    private void heartbeat(long userId,int position) {
        MoLiaoRepository.getInstance()
                .heartbeat(userId)
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this)))
                .subscribe(o -> {
                    List<QuickMultipleEntity> list = userAdapter.getData();
                    int index = -1;
                    for (int i = 0; i < list.size(); i++) {
                        QuickMultipleEntity entity = list.get(i);
                        if (entity.getItemType() == 0) {
                            MoLiaoExtendUserBean h = (MoLiaoExtendUserBean) entity.getData();
                            if (h.getUser().getUserId() == userId) {
                                index = i;
                                h.setCanHeartbeat(false);
                                break;
                            }
                        }
                    }
                    if (index != -1) {
                        // The row redrawn is the position captured at click time, not the index
                        // found by the loop.
                        userAdapter.notifyItemChanged(position);
                    }
                    if (o.getGiftId() == 0) {
                        CentralHub.getService(IToast.class).toastInfo(R.string.app_common_heartbeat_success);
                    } else {
                        EffectHelper.getInstance().playHeartbeatEffect(o.getGiftId(), null);
                    }
                }, CentralHub.getService(IToast.class)::toastThrowable);
    }
    //发起私聊
    private void privateLetter(TUser user) {
        // Opens a private chat with the card's user.
        RouterImpl.getInstance().toPrivateChat(requireActivity(), user.getUserId(),false);

    }

    /**
     * 获取推荐城市数据
     *
     * @param isCertified 实名认证筛选条件
     */
    private void getUserRecommendData(Boolean isCertified, Integer minAge, Integer maxAge, String province, String city, int page, Boolean isRealPserson) {
        // Cancels any pending recommended-feed request so its result cannot overwrite this one.
        if (userRecommendDataDisposable != null) {
            userRecommendDataDisposable.dispose();
            userRecommendDataDisposable = null;
        }
        // The filter is stored before the request so the next refresh or load-more repeats it even
        // if this request fails.
        this.isCertified = isCertified;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.province = province;
        this.city = city;
        this.isRealPserson = isRealPserson;

        userRecommendDataDisposable = MoLiaoRepository.getInstance()
                .getRecommendUsers(isCertified, minAge, maxAge, province, city, page, PAGESIZE, isRealPserson)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    // doFinally runs after success, error or disposal. It clears the handle, ends
                    // both the refresh and load-more indicators, and installs the empty view once
                    // if none is set.
                    userRecommendDataDisposable = null;
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    if (userAdapter.getEmptyLayout() == null || userAdapter.getEmptyLayout().getChildCount() == 0) {
                        userAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                            setUserAdapter(res, page);
                            // Fewer than 20 results ends paging; for example 13 sets no more data,
                            // while exactly 20 allows one more load that may come back empty.
                            refreshSRL.setNoMoreData(res.size() < PAGESIZE);
                        },
                        throwable -> {
                            // A failed load-more rolls the counter back only if it still equals
                            // this page. For example, if page 3 fails while pageNo is 3, pageNo
                            // becomes 2; a refresh in between would have set it to 1 and is left
                            // alone.
                            if (page > 1 && pageNo == page) {
                                pageNo = page - 1;
                            }
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        });
    }

    /**
     * 获取附近用户数据
     */
    private void getUseruserNearby(Boolean isCertified, Integer minAge, Integer maxAge, String province, String city, int page, Boolean isRealPserson) {
        // Same flow as the recommended feed, but it fetches nearby users and tracks its own
        // subscription handle.
        if (userNearbyDisposable != null) {
            userNearbyDisposable.dispose();
            userNearbyDisposable = null;
        }
        this.isCertified = isCertified;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.province = province;
        this.city = city;
        this.isRealPserson = isRealPserson;

        userNearbyDisposable = MoLiaoRepository.getInstance()
                .getNearbyUsers(isCertified, minAge, maxAge, province, city, page, PAGESIZE, isRealPserson)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    userNearbyDisposable = null;
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    if (userAdapter.getEmptyLayout() == null || userAdapter.getEmptyLayout().getChildCount() == 0) {
                        userAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                            setUserAdapter(res, page);
                            refreshSRL.setNoMoreData(res.size() < PAGESIZE);
                        },
                        throwable -> {
                            if (page > 1 && pageNo == page) {
                                pageNo = page - 1;
                            }
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        });
    }

    /**
     * 获取新人数据
     */
    private void getNewUserNearby(Boolean isCertified, Integer minAge, Integer maxAge, String province, String city, int page, Boolean isRealPserson) {
        // Same flow again for newcomer users, with its own subscription handle.
        if (newUserDisposable != null) {
            newUserDisposable.dispose();
            newUserDisposable = null;
        }
        this.isCertified = isCertified;
        this.minAge = minAge;
        this.maxAge = maxAge;
        this.province = province;
        this.city = city;
        this.isRealPserson = isRealPserson;

        newUserDisposable = MoLiaoRepository.getInstance()
                .getNewComerUsers(isCertified, minAge, maxAge, province, city, page, PAGESIZE, isRealPserson)
                .observeOn(AndroidSchedulers.mainThread())
                .doFinally(() -> {
                    newUserDisposable = null;
                    refreshSRL.finishRefresh();
                    refreshSRL.finishLoadMore();
                    if (userAdapter.getEmptyLayout() == null || userAdapter.getEmptyLayout().getChildCount() == 0) {
                        userAdapter.setEmptyView(R.layout.app_recyclerview_empty);
                    }
                })
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
                .subscribe(res -> {
                            setUserAdapter(res, page);
                            refreshSRL.setNoMoreData(res.size() < PAGESIZE);
                        },
                        throwable -> {
                            if (page > 1 && pageNo == page) {
                                pageNo = page - 1;
                            }
                            CentralHub.getService(IToast.class).toastThrowable(throwable);
                        });
    }

    /**
     * 设置用户列表
     */
    private void setUserAdapter(List<MoLiaoExtendUserBean> res, int page) {
        // Page 1 replaces the list. The task card is inserted at index 9 only when more than 9
        // users came back and the repository holds a task, so 20 users give 21 rows with the task
        // as the tenth.
        if (page == 1) {
            List<QuickMultipleEntity> list = new ArrayList<>(res.size());
            for (MoLiaoExtendUserBean bean : res) {
                QuickMultipleEntity quickMultipleEntity = new QuickMultipleEntity();
                quickMultipleEntity.setItemType(0);
                quickMultipleEntity.setData(bean);
                list.add(quickMultipleEntity);
            }
            MoLiaoHomeTaskInfo task = MoLiaoRepository.getInstance().getHomeTask();
            if (res.size() > 9 && task != null) {
                QuickMultipleEntity quickMultipleEntity = new QuickMultipleEntity();
                quickMultipleEntity.setItemType(1);
                quickMultipleEntity.setData(task);
                list.add(9, quickMultipleEntity);
            }
            userAdapter.setList(list);
            // Old positions no longer apply after replacing the list, so tracking is reset and a
            // heart is picked among rows 0 to 4, or fewer when the page is shorter.
            nowAnimationPosition = null;
            //请求完成后 设置第一页的动画
            showItemHeartAnimation(0, Math.min(5, res.size()));
        } else {
            // Later pages skip users whose id is already in the list, as well as repeats within
            // the same page; the task card is not added again.
            Set<Long> exitUserIds = new HashSet<>(userAdapter.getData().size());
            for (QuickMultipleEntity exit : userAdapter.getData()) {
                if (exit.getItemType() == 0) {
                    exitUserIds.add(((MoLiaoExtendUserBean) exit.getData()).getUser().getUserId());
                }
            }
            List<QuickMultipleEntity> list = new ArrayList<>();
            for (MoLiaoExtendUserBean bean : res) {
                if (!exitUserIds.contains(bean.getUser().getUserId())) {
                    //加载更多的数据
                    exitUserIds.add(bean.getUser().getUserId());
                    QuickMultipleEntity quickMultipleEntity = new QuickMultipleEntity();
                    quickMultipleEntity.setItemType(0);
                    quickMultipleEntity.setData(bean);
                    list.add(quickMultipleEntity);
                }
            }
            // When every returned user was a duplicate nothing is added, but the no-more-data
            // check still uses the raw reply size.
            if (!list.isEmpty()) {
                userAdapter.addData(list);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMoLiaoHomeTaskChangedEvent(MoLiaoHomeTaskChangedEvent event) {
        // Runs on the main thread and acts only when the list has more than 9 rows. Null task data
        // removes row 9; otherwise a task row is inserted at 9 if row 9 holds a user, or the
        // existing task row is updated in place.
        if (userAdapter.getData().size() > 9) {
            MoLiaoHomeTaskInfo data = event.getData();
            if (data == null) {
                //数据为空了。删除这条数据
                userAdapter.removeAt(9);
            } else {
                QuickMultipleEntity itemData = userAdapter.getItem(9);
                if (itemData.getItemType() == 0) {
                    //插入数据
                    QuickMultipleEntity quickMultipleEntity = new QuickMultipleEntity();
                    quickMultipleEntity.setData(data);
                    quickMultipleEntity.setItemType(1);
                    quickMultipleEntity.setShowHeart(false);
                    userAdapter.addData(9, quickMultipleEntity);
                } else {
                    itemData.setData(data);
                    userAdapter.setData(9, itemData);
                }
            }
        }
    }


}
