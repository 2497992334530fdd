/*
 * Keeps one in-memory copy of the signed-in user's task panel, sign-in calendar and registration
 * activity, all fetched over HTTP, and turns it into views for several screens: a full task list,
 * a home task, a chat task, message-list tasks, profile tasks and an avatar-upload prompt. Data
 * comes in through refreshTasks, refreshRegisterActivity and refreshSignInfo. Their success
 * callbacks store the raw data and call the update methods, and each update method rebuilds one
 * view and passes it to a setter that stores it and notifies listeners only when it differs.
 * Public getters return the cached view at once, and when the panel has never loaded they also
 * start a fetch whose result arrives later through listener callbacks. Login triggers all three
 * fetches, a task-completion push triggers a task refresh, and logout cancels pending requests and
 * resets every view.
 */
package com.evdarex.datacenter.manager.task;

import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.core.Optional;
import com.evdarex.core.utils.I18nUtil;
import com.evdarex.core.utils.StringUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.entity.TUser;
import com.evdarex.datacenter.event.LoginEvent;
import com.evdarex.datacenter.event.LogoutEvent;
import com.evdarex.datacenter.event.MQTTEvent;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.InfoBean;
import com.evdarex.datacenter.http.modules.base.user.sign.bean.SignInBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.beans.RegisterInfoV2Bean;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.Api;
import com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.beans.ListV2Bean;
import com.evdarex.datacenter.notify.Constants;
import com.evdarex.datacenter.notify.UserTaskCompletedNotify;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.INotifyHandler;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.beans.SignInfoBean;

import io.reactivex.Single;
import io.reactivex.SingleOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/*摩聊任务管理*/
public class MoLiaoTaskManager implements INotifyHandler {
    /**
     * Created on the first getInstance call and reused after that. The constructor registers this
     * instance for bus events and notify pushes.
     */
    private static MoLiaoTaskManager sInstance = null;
    private static final String TAG = "MoLiaoTaskManager";
    /**
     * Current tasks keyed by task type, rebuilt by setTasks. If two tasks share a type, the later
     * one in the list replaces the earlier one. The per-screen update methods look tasks up here
     * by type.
     */
    private final Map<Integer, ListV2Bean.TaskBean> mTaskMap = new HashMap<>();//任务列表
    /**
     * Callbacks iterate over a copy of this list, so a listener may add or remove itself inside a
     * callback.
     */
    private final List<MoLiaoTaskManagerListener> mListeners = new LinkedList<>();//任务管理器监听者
    /**
     * Holds the fire-and-forget subscriptions started by getters and events. onLogout disposes it
     * and replaces it, because a disposed CompositeDisposable also disposes anything added to it
     * later.
     */
    private CompositeDisposable mDisposable = new CompositeDisposable();
    /**
     * Handle of the pending task-list request; it is null once that request succeeds, fails or is
     * cancelled. The next refreshTasks disposes it, so only one task request is ever in flight.
     */
    private Disposable mTaskDisposable;
    /**
     * Handle of the pending registration-activity request, managed the same way as
     * mTaskDisposable.
     */
    private Disposable mRegisterActivityDisposable;
    /**
     * Handle of the pending sign-in request, managed the same way as mTaskDisposable.
     */
    private Disposable mSignInfoDisposable;
    /**
     * Countdown timers keyed by the milliseconds left until a task deadline. One timer serves
     * every task whose deadline falls the same distance away.
     */
    private final Map<Long, CountDownTimer> mTimers = new HashMap<>();//计时器
    /**
     * Raw panel from the last successful fetch. Null means it has never loaded or the user logged
     * out, and that is the condition the getters check before starting a fetch.
     */
    private ListV2Bean mTasks;//任务列表bean
    private RegisterInfoV2Bean mRegisterActivity;//注册活动bean
    private SignInfoBean mSign;//签到信息bean
    /**
     * Priority order for the home task: updateHomeTask picks the first type here that exists, is
     * still within its deadline and has not reached its target.
     */
    private final int[] mHomeTaskTypes = {30, 27, 16, 17, 18, 19, 20, 1};//首页任务
    private MoLiaoHomeTaskInfo mHomeTask;//首页任务信息

    /**
     * Same selection rule as the home array but in a different order; used by updateChatTask.
     */
    private final int[] mChatTaskTypes = {30, 16, 17, 18, 19, 20, 27, 1};//聊天会话界面任务
    private MoLiaoChatTaskInfo mChatTask;//聊天会话任务信息
    /**
     * Set by closeChatTask and cleared only in onLogout. While it is set, getChatTask returns
     * null, and setChatTask stores changes without broadcasting them.
     */
    private boolean isChatTasksClosed = false;//聊天会话任务是否隐藏

    /**
     * Types shown in the message list, in display order after the registration-activity item.
     */
    private final int[] mMessageTaskTypes = {30, 27, 17, 19, 16};//消息列表任务
    private List<MoLiaoMessageTaskInfo> mMessageTasks = Collections.emptyList();
    /**
     * Set by closeMessageTask and cleared only in onLogout.
     */
    private boolean isMessageTasksClosed = false;//消息页面任务是否隐藏

    /**
     * Types shown on the profile screen. Because this is a HashSet, updateUserInfoTask visits them
     * in hash iteration order, not in the order the constructor adds them.
     */
    private final Set<Integer> mUserInfoTaskTypes = new HashSet<>();//我的页面任务信息
    private List<MoLiaoUserInfoTaskInfoBean> mUserInfoTasks = Collections.emptyList();

    /**
     * Makes the avatar prompt show once per login: getUploadAvatarTask sets this flag and onLogout
     * clears it.
     */
    private boolean isUploadAvatarTaskShowed = false;//头像任务是否已显示
    /**
     * Rebuilt by updateUploadAvatarTask but never broadcast; callers read it through
     * getUploadAvatarTask.
     */
    private MoLiaoUploadAvatarTaskInfo mUploadAvatarTask;//上传头像任务

    /**
     * Starts as three empty sections, so getTaskList never returns null before the first fetch.
     */
    private MoLiaoTaskInfoBean mTaskList = new MoLiaoTaskInfoBean(Collections.<MoLiaoTaskInfoBean.ItemBean>emptyList(),
            Collections.<MoLiaoTaskInfoBean.ItemBean>emptyList(),
            Collections.<MoLiaoTaskInfoBean.ItemBean>emptyList());

    /**
     * Besides filling the profile type set, this subscribes the instance to the verify
     * repository's event bus (for onLogin and onLogout) and adds it as a notify handler (for
     * handleNotify).
     */
    private MoLiaoTaskManager() {//构造函数
        mUserInfoTaskTypes.add(16);
        mUserInfoTaskTypes.add(18);
        mUserInfoTaskTypes.add(19);
        mUserInfoTaskTypes.add(20);
        mUserInfoTaskTypes.add(34);
        mUserInfoTaskTypes.add(30);//上传头像
        mUserInfoTaskTypes.add(36);
        VerifyRepository.getInstance().getEventBus().register(this);//注册监听者,注册总线
        VerifyRepository.getInstance().addNotifyHandler(this);
    }

    /**
     * Builds the manager on first use and returns the same instance on every later call.
     */
    public static MoLiaoTaskManager getInstance() {
        if (sInstance == null)
            sInstance = new MoLiaoTaskManager();
        return sInstance;
    }

    /**
     * LinkedList keeps duplicates, so a listener added twice gets every callback twice.
     * removeListener drops one occurrence per call.
     */
    public void addListener(@NonNull MoLiaoTaskManagerListener listener) {//添加监听者
        mListeners.add(listener);
    }

    public void removeListener(@NonNull MoLiaoTaskManagerListener listener) {//移除监听者
        mListeners.remove(listener);
    }

    @Nullable
    public MoLiaoHomeTaskInfo getHomeTask() {//获取首页任务
        // The cached value is returned even while the fetch is pending, so the first call after
        // login usually returns null. The real value reaches listeners later through
        // onHomeTaskChanged.
        if (mTasks == null) {
            // Errors are only logged. These include the cancel error raised when a newer refresh
            // or a logout replaces this request.
            mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {//订阅任务
                Log.e(TAG, "refreshTasks exception", e);
            }));
        }
        return mHomeTask;//返回任务信息
    }

    @Nullable
    public MoLiaoChatTaskInfo getChatTask() {//获取聊天会话任务
        // When the chat task is closed, this returns null without starting any fetch.
        if (shouldShowChatTask()) {
            if (mTasks == null) {
                mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {
                    Log.e(TAG, "refreshTasks exception", e);
                }));
            }
            return mChatTask;
        } else
            return null;
    }

    private boolean shouldShowChatTask() {//是否显示聊天任务
        return !isChatTasksClosed;
    }

    public void closeChatTask() {//关闭聊天任务
        isChatTasksClosed = true;//关闭任务
        // Null tells chat screens to hide the task. From now on getChatTask returns null until
        // onLogout resets the flag.
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {//通知所有监听者
            l.onChatTaskChanged(null);//监听器值发生改变
        }
    }

    @NonNull
    public List<MoLiaoMessageTaskInfo> getMessageTasks() {//获取消息任务
        // When hidden, this returns a new empty list instead of the cached one, and no fetch is
        // started.
        if (shouldShowMessageTask()) {//判断是否显示
            if (mTasks == null) {
                mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {
                    Log.e(TAG, "refreshTasks exception", e);
                }));
            }
            return mMessageTasks;//消息任务列表
        } else
            return new ArrayList<>();
    }

    public void closeMessageTask() {//关闭消息列表任务
        isMessageTasksClosed = true;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            // Each listener gets an empty list, which hides the section until onLogout resets the
            // flag.
            l.onMessageTasksChanged(new ArrayList<MoLiaoMessageTaskInfo>());
        }
    }

    private boolean shouldShowMessageTask() {
        // With no local self user the section stays hidden. Otherwise it shows only while the user
        // has not closed it and the local gender field is 0.
        final TUser self = SelfRepository.getInstance().getSelfUserInfoFromLocal();
        if (self == null)
            return false;
        return !isMessageTasksClosed && self.getGender() == 0;
    }

    @Nullable
    public MoLiaoUploadAvatarTaskInfo getUploadAvatarTask() {//获取上传头像任务
        // The prompt is returned at most once per login and only if it has not been shown yet.
        if (shouldShowUploadAvatarTask()) {
            if (mTasks == null) {
                mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {
                    Log.e(TAG, "refreshTasks exception", e);
                }));
            }
            // The flag is set even when the cached task is still null, for example before the
            // first fetch completes. A later call then returns null even after the task loads.
            isUploadAvatarTaskShowed = true;
            return mUploadAvatarTask;
        } else
            return null;
    }

    private boolean shouldShowUploadAvatarTask() {//是否显示上传头像任务
        return !isUploadAvatarTaskShowed;
    }

    @NonNull
    public MoLiaoTaskInfoBean getTaskList() {//获取任务列表
        // Unlike the other getters, this always starts both a task refresh and a sign-in refresh.
        // It returns the previous snapshot, and the rebuilt list arrives through
        // onTaskListChanged.
        mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {
            Log.e(TAG, "refreshTasks exception", e);
        }));
        mDisposable.add(refreshSignInfo().subscribe(Functions.emptyConsumer(), e -> {//加载签到信息
            Log.e(TAG, "refreshSignInfo exception", e);
        }));
        return mTaskList;
    }

    @NonNull
    public Single<MoLiaoTaskRewardInfo> receiveTaskReward(long taskId) {//领取任务奖励
        // Claims the reward and maps the server response. The response is observed on the main
        // thread, so the map step below touches shared state there.
        return com.evdarex.datacenter.http.modules.business.moliao.user.taskv2.Api.reward(taskId)//api加载
                .observeOn(AndroidSchedulers.mainThread())
                .map(rewardBean -> {
                    // This refresh updates the views so the claimed task changes state. It runs on
                    // its own, and its outcome does not affect the returned Single.
                    mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {
                        Log.e(TAG, "refreshTasks exception", e);
                    }));
                    final MoLiaoTaskRewardInfo taskRewardInfo = new MoLiaoTaskRewardInfo();
                    // A reward with id 2 is divided by the local config's withdraw ratio and
                    // reported as id 0. For example, num 500 with ratio 100 gives 5.0. The 1.0
                    // factor forces floating-point division, so 150 with ratio 100 gives 1.5
                    // rather than 1. Other ids pass through unchanged.
                    if (rewardBean.getId() == 2) {
                        final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();//获取本地配置
                        double rmbNum = 1.0 * rewardBean.getNum() / config.getWithdrawRatio();//获得rmb数
                        taskRewardInfo.setId(0);//id
                        taskRewardInfo.setNum(rmbNum);//rmb数量
                    } else {
                        taskRewardInfo.setId((int) rewardBean.getId());//id
                        taskRewardInfo.setNum(rewardBean.getNum());//数量
                    }
                    return taskRewardInfo;
                });
    }

    @NonNull
    public List<MoLiaoUserInfoTaskInfoBean> getUserInfoTasks() {//获取用户信息任务
        if (mTasks == null) {
            mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {
                Log.e(TAG, "refreshTasks exception", e);
            }));
        }
        return mUserInfoTasks;
    }

    @NonNull
    public Single<Boolean> isUserInfoTaskComplete() {//是否完成用户信息任务
        // When the panel has never loaded, this waits for a fetch first; refreshTasks calls
        // setTasks before emitting, so mUserInfoTasks is already rebuilt when the map runs. The
        // fetched list is discarded because the answer comes from mUserInfoTasks.
        return (mTasks == null ? refreshTasks().map(l -> true) : Single.just(true))//接收到任务
                .observeOn(AndroidSchedulers.mainThread())
                .map(b -> {
                    // Reports true only if every profile task is complete. An empty profile list
                    // also counts as complete.
                    for (MoLiaoUserInfoTaskInfoBean taskInfo : mUserInfoTasks) {
                        if (!taskInfo.isComplete())//假如没有完成其中一个任务
                            return false;
                    }
                    return true;
                });
    }

    @NonNull
    public Single<MoLiaoCertifyTaskInfoBean> getCertifyTaskInfo() {//获取认证任务信息
        // Uses the cached panel when present; otherwise it fetches, which also rebuilds every view
        // as a side effect.
        return (mTasks == null ? refreshTasks() : Single.just(mTasks))//获取任务
                .map(tasks -> {
                    final MoLiaoCertifyTaskInfoBean certifyTaskInfo = new MoLiaoCertifyTaskInfoBean();
                    // Only task types 1 and 27 fill the real-name and real-person entries. A type
                    // that is missing leaves its entry unset, and when a type repeats, the last
                    // task of that type wins.
                    for (ListV2Bean.TaskBean task : tasks.getTasks()) {
                        if (task.getTaskInfo().getType() == 1) {
                            final MoLiaoCertifyTaskInfoBean.TaskBean realNameCertify = new MoLiaoCertifyTaskInfoBean.TaskBean();
                            realNameCertify.setContent(task.getTaskInfo().getContent());
                            certifyTaskInfo.setRealNameCertify(realNameCertify);
                        } else if (task.getTaskInfo().getType() == 27) {
                            final MoLiaoCertifyTaskInfoBean.TaskBean realPersonCertify = new MoLiaoCertifyTaskInfoBean.TaskBean();
                            realPersonCertify.setContent(task.getTaskInfo().getContent());
                            certifyTaskInfo.setRealPersonCertify(realPersonCertify);
                        }
                    }
                    return certifyTaskInfo;
                });
    }

    @NonNull
    public Single<Optional<MoLiaoTaskRegisterInfo>> getRegisterInfo() {//获取注册信息
        // Always fetches fresh data. The fetch also rebuilds the message list through
        // setRegisterActivity before this mapping runs.
        return refreshRegisterActivity()
                .map(registerInfoBean -> {
                    // When the response has no activity, callers get an empty Optional instead of
                    // a bean.
                    if (registerInfoBean.getActivity() == null)//假如为空
                        return Optional.empty();
                    final MoLiaoTaskRegisterInfo registerInfo = new MoLiaoTaskRegisterInfo();
                    registerInfo.setOpen(registerInfoBean.getActivity().isOpen());//注册已开启
                    registerInfo.setAward(registerInfoBean.getActivity().isAward());//是否领取
                    registerInfo.setImage(registerInfoBean.getActivity().getImage());
                    // Only the first reward is used, with the same id-2 conversion as
                    // receiveTaskReward. With no rewards, id and num keep the bean's defaults.
                    if (registerInfoBean.getActivity().getRewards().length > 0) {//假如活动奖励数>0
                        if (registerInfoBean.getActivity().getRewards()[0].getId() == 2) {
                            final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();//获取本地配置
                            double rmbNum = 1.0 * registerInfoBean.getActivity().getRewards()[0].getNum() / config.getWithdrawRatio();//rmb数量
                            registerInfo.setId(0);//rmbid
                            registerInfo.setNum(rmbNum);//rmb数量
                        } else {
                            registerInfo.setId((int) registerInfoBean.getActivity().getRewards()[0].getId());//加入到注册信息里面
                            registerInfo.setNum(registerInfoBean.getActivity().getRewards()[0].getNum());
                        }
                    }
                    return Optional.of(registerInfo);//加到可选
                });
    }

    @NonNull
    public Single<MoLiaoTaskRewardInfo> receiveRegisterAward() {//领取注册奖励
        // Claims the registration award. The first reward entry is then mapped with the same id-2
        // conversion used for task rewards.
        return com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.Api.registerAward()//领取注册api
                .observeOn(AndroidSchedulers.mainThread())
                .map(registerAwardBean -> {
                    // Re-fetches the activity so the message-list item can move to its awarded
                    // state (2); the returned Single does not wait for it.
                    mDisposable.add(refreshRegisterActivity().subscribe(Functions.emptyConsumer(), e -> {
                        Log.e(TAG, "refreshRegisterActivity exception", e);
                    }));
                    //MoLiaoTaskRewardInfo的实例化
                    final MoLiaoTaskRewardInfo taskRewardInfo = new MoLiaoTaskRewardInfo();
                    if (registerAwardBean.getRewards()[0].getId() == 2) {//返回id==2
                        final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();//获取配置
                        double rmbNum = 1.0 * registerAwardBean.getRewards()[0].getNum() / config.getWithdrawRatio();//计算rmb
                        taskRewardInfo.setId(0);//存入信息中
                        taskRewardInfo.setNum(rmbNum);
                    } else {
                        taskRewardInfo.setId(registerAwardBean.getRewards()[0].getId());//设置信息
                        taskRewardInfo.setNum(registerAwardBean.getRewards()[0].getNum());
                    }
                    return taskRewardInfo;
                });
    }

    @NonNull
    public Single<ListV2Bean.TaskBean> getTaskInfo(long taskId) {//获取任务信息
        // Fetches one task and merges it into the cached panel through updateTasks. When the id
        // matches, every view is rebuilt, and the bean is returned unchanged.
        return Api.infoV2(taskId)
                .observeOn(AndroidSchedulers.mainThread())
                .map(taskBean -> {
                    updateTasks(taskBean);
                    return taskBean;
                });
    }

    @Nullable
    public Single<SignInfoBean> getSignInfo() {//获取签到信息
        // Returns the same cold Single as refreshSignInfo, so each subscription cancels any
        // sign-in fetch still pending and stores the fresh calendar.
        return refreshSignInfo();
    }

    @NonNull
    public Single<Optional<SignInBean>> signIn() {//签到
        // Returns the sign-in response unchanged. The calendar refresh started in map updates the
        // sign-in row of the task list.
        return com.evdarex.datacenter.http.modules.base.user.sign.Api.signIn()//签到api
                .observeOn(AndroidSchedulers.mainThread())
                .map(signInBeanOptional -> {
                    mDisposable.add(refreshSignInfo().subscribe(Functions.emptyConsumer(), e -> {//加载签到信息
                        Log.e(TAG, "refreshSingInfo exception", e);
                    }));
                    return signInBeanOptional;
                });
    }

    @NonNull
    private Single<ListV2Bean> refreshTasks() {//加载任务
        // Cold Single: nothing is requested until something subscribes. Each subscription cancels
        // the request started by the one before it, and that earlier Single then fails with a
        // cancel ApiException from doOnDispose. The body is subscribed on the main thread, which
        // keeps the handle field on that thread.
        return Single.create((SingleOnSubscribe<ListV2Bean>) emitter -> {
            // Disposing the old request runs its doOnDispose, which clears the field and fails the
            // earlier subscriber before the new request is stored.
            if (mTaskDisposable != null) {
                mTaskDisposable.dispose();
            }
            mTaskDisposable = Api.listV2()//调用接口，获取任务面板
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        mTaskDisposable = null;
                        emitter.onError(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                    }).subscribe(taskBean -> {
                        mTaskDisposable = null;
                        // setTasks runs before onSuccess, so downstream steps such as
                        // isUserInfoTaskComplete read views that are already rebuilt.
                        setTasks(taskBean);
                        emitter.onSuccess(taskBean);//发射数据
                    }, e -> {
                        mTaskDisposable = null;
                        emitter.onError(e);
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    private Single<RegisterInfoV2Bean> refreshRegisterActivity() {//刷新注册活动
        // Same cancel-previous pattern as refreshTasks, for the registration activity. On success
        // it stores the bean and rebuilds the message list.
        return Single.create((SingleOnSubscribe<RegisterInfoV2Bean>) emitter -> {
            if (mRegisterActivityDisposable != null) {
                mRegisterActivityDisposable.dispose();
            }
            mRegisterActivityDisposable = com.evdarex.datacenter.http.modules.business.moliao.hall.dailyactivity.Api.registerInfoV2()//获取活动api
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnDispose(() -> {
                        mRegisterActivityDisposable = null;
                        emitter.onError(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                    }).subscribe(registerInfoV2Bean -> {//订阅注册活动信息
                        mRegisterActivityDisposable = null;
                        setRegisterActivity(registerInfoV2Bean);//设置注册活动
                        emitter.onSuccess(registerInfoV2Bean);
                    }, e -> {
                        mRegisterActivityDisposable = null;
                        emitter.onError(e);
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    @NonNull
    private Single<SignInfoBean> refreshSignInfo() {//刷新签到信息
        // Same cancel-previous pattern as refreshTasks. Here zip waits for both the voice config
        // (local copy preferred) and the sign-in info, and the fetch fails if either source fails.
        return Single.create((SingleOnSubscribe<SignInfoBean>) emitter -> {
            if (mSignInfoDisposable != null) {
                mSignInfoDisposable.dispose();
            }
            mSignInfoDisposable = Single
                    .zip(VoiceRepository.getInstance().getConfigPreferLocal(),//加载本地配置
                            com.evdarex.datacenter.http.modules.base.user.sign.Api.info(),//加载签到信息api
                            (t1, t2) -> new Object[]{t1, t2})
                    .observeOn(AndroidSchedulers.mainThread())
                    .map(objects -> {
                        final com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean config =//获取配置
                                (com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean) objects[0];
                        final InfoBean signInfoBean = (InfoBean) objects[1];
                        // Builds one calendar entry per configured day, in the order the server
                        // sends them.
                        final List<SignInfoBean.InfoBean> infos = new ArrayList<>(signInfoBean.getConfigs().length);
                        for (InfoBean.ConfigBean itemConfig : signInfoBean.getConfigs()) {
                            final SignInfoBean.InfoBean info = new SignInfoBean.InfoBean();
                            info.setCount(itemConfig.getCount());//天数
                            // A day counts as signed when its count is at or below the total sign
                            // count. For example, with signCount 3, days 1 to 3 are signed and day
                            // 4 is not.
                            info.setSigned(itemConfig.getCount() <= signInfoBean.getSignCount());//标志计算得到
                            final InfoBean.ConfigBean.RewardBean[] reward = itemConfig.getReward();
                            // A day with no reward gets type -1 and an empty description, and no
                            // icon is set.
                            if (reward.length == 0) {//长度为0
                                info.setType(-1);
                                info.setDesc("");//描述为空
                            } else {
                                final InfoBean.ConfigBean.RewardBean item = reward[0];//条目
                                info.setType(item.getType());
                                info.setDesc(item.getDesc());
                                // An icon sent by the server wins. Otherwise type 1 is looked up
                                // with getGiftById and type 2 with getDressById in the voice
                                // config. Other types, or a failed lookup, leave the icon unset.
                                if (TextUtils.isEmpty(item.getIcon())) {//icon可能为空
                                    if (item.getType() == 1) {//有gift
                                        final com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.GiftBean gift = config.getGiftById(item.getId());
                                        if (gift != null) {
                                            info.setIcon(gift.getIcon());
                                        }
                                    } else if (item.getType() == 2) {//有衣服type
                                        final com.evdarex.datacenter.http.modules.business.voice.hall.common.beans.ConfigBean.DressBean dress = config.getDressById(item.getId());
                                        if (dress != null) {
                                            info.setIcon(dress.getIcon());
                                        }
                                    }
                                } else {
                                    info.setIcon(item.getIcon());
                                }
                            }
                            infos.add(info);
                        }
                        final SignInfoBean info = new SignInfoBean();
                        info.setSignCount(signInfoBean.getSignCount());
                        info.setTodaySigned(signInfoBean.getIsTodaySigned());
                        info.setInfos(infos);//infos
                        info.setIsFuncOpen(signInfoBean.getIsFuncOpen());
                        return info;
                    })
                    .doOnDispose(() -> {
                        mSignInfoDisposable = null;
                        emitter.onError(new ApiException(HttpResponseBaseBean.RESPONSE_CODE_CANCEL, Utils.getApp().getString(R.string.datacenter_http_canceled)));
                    }).subscribe((SignInfoBean signInfoBean) -> {
                        mSignInfoDisposable = null;
                        setSignInfo(signInfoBean);//签到信息
                        emitter.onSuccess(signInfoBean);
                    }, e -> {
                        mSignInfoDisposable = null;
                        emitter.onError(e);
                    });
        }).subscribeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Replaces the whole panel: rebuilds the type map, restarts the deadline timers and rebuilds
     * every view. updateTasks also calls this with the same object after replacing one entry.
     */
    private void setTasks(@NonNull ListV2Bean tasks) {//设置任务

        mTasks = tasks;//任务列表对象
        mTaskMap.clear();//清空任务列表
        // Old timers are cancelled first so a deadline from the previous panel cannot trigger a
        // rebuild. It also leaves mTimers holding only durations from this panel.
        stopAllTimer();//停止所有计时器(之前可能存在)
        final long currentTime = CommonRepository.getInstance().getServerTime();//获取服务器当前时间
        for (ListV2Bean.TaskBean task : tasks.getTasks()) {
            mTaskMap.put(task.getTaskInfo().getType(), task);//加入到任务列表

            // Example: deadline 10000 and server time 4000 give a 6000 ms timer. A deadline of -1,
            // or one already past, gives a duration of zero or less, so no timer is created.
            final long duration = task.getDeadline() - currentTime;//计算时间
            if (duration > 0 && !mTimers.containsKey(duration)) {//相同时长只建一个计时器
                // The tick interval equals the duration, so onTick has nothing to do and only
                // onFinish matters. At that point updateAllTask checks deadlines against the
                // server time again and drops expired tasks from the views without fetching.
                final CountDownTimer timer = new CountDownTimer(duration, duration) {//建立倒计时,到期时刷新所有任务
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        updateAllTask();//更新所有任务
                    }
                };
                timer.start();
                mTimers.put(duration, timer);
            }
        }
        // The rebuild runs only after the map is complete, because every update method reads
        // mTaskMap.
        updateAllTask();//更新所有任务,刷新
    }

    private void stopAllTimer() {//停止所有计时器

        for (CountDownTimer timer : mTimers.values()) {
            timer.cancel();
        }
        mTimers.clear();
    }

    private void updateAllTask() {//更新所有任务
        // Each update method is independent and compares its result with the stored view, so only
        // views that actually changed notify listeners.
        updateTaskList();//更新任务列表
        updateHomeTask();//更新主界面任务
        updateChatTask();
        updateMessageTask();
        updateUserInfoTask();
        updateUploadAvatarTask();
    }

    private void updateTasks(@NonNull ListV2Bean.TaskBean task) {//更新任务
        // Nothing happens when no panel is cached or no task matches. Tasks are matched by the
        // task info id, not by type.
        if (mTasks == null)
            return;
        for (int i = 0, length = mTasks.getTasks().length; i < length; ++i) {
            if (mTasks.getTasks()[i].getTaskInfo().getId() == task.getTaskInfo().getId()) {
                mTasks.getTasks()[i] = task;//替换掉对象
                setTasks(mTasks);
                break;
            }
        }
    }

    /**
     * Only the message list uses the registration activity, so only it is rebuilt.
     */
    private void setRegisterActivity(@NonNull RegisterInfoV2Bean registerInfoV2Bean) {//设置注册活动
        mRegisterActivity = registerInfoV2Bean;//注册信息
        updateMessageTask();//更新消息任务
    }

    /**
     * Only the task list shows sign-in data, so only it is rebuilt.
     */
    private void setSignInfo(@NonNull SignInfoBean signInfoBean) {//设置签到信息
        mSign = signInfoBean;
        updateTaskList();//更新任务列表
    }

    private boolean isTaskInValidTime(@NonNull ListV2Bean.TaskBean task, long currentTime) {//判断任务是否在有效时间内
        // A deadline of -1 means the task never expires. Otherwise a task is valid only while the
        // deadline is strictly later than the current time, so a deadline equal to the current
        // time counts as expired.
        return task.getDeadline() == -1 || task.getDeadline() > currentTime;
    }

    private void updateTaskList() {//更新任务列表

        // Linked lists keep the server order inside each section.
        final List<MoLiaoTaskInfoBean.ItemBean> dailyTasks = new LinkedList<>();//每日任务
        final List<MoLiaoTaskInfoBean.ItemBean> signInTasks = new LinkedList<>();//签到任务
        final List<MoLiaoTaskInfoBean.ItemBean> phaseTasks = new LinkedList<>();//阶段任务

        // The synthetic sign-in row (id -1, type -1) is placed first in the sign-in section and
        // appears only while the sign-in feature is open. Its state is 2 if the user signed today
        // and 0 otherwise.
        if (mSign != null && mSign.getIsFuncOpen()) {
            final MoLiaoTaskInfoBean.ItemBean item = new MoLiaoTaskInfoBean.ItemBean();//条目
            item.setId(-1L);//id
            item.setType(-1);//type
            item.setTitle(Utils.getApp().getString(R.string.datacenter_mo_liao_task_sign_title));//title
            item.setContent(Utils.getApp().getString(R.string.datacenter_mo_liao_task_sign_content));//content
            if (mSign.isTodaySigned()) {//今天是否打卡
                item.setRewardDesc(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_completed));//完成后描述
                item.setState(2);//设置完成
            } else {
                item.setRewardDesc(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_sign));//未完成描述
                item.setState(0);//未完成
            }
            signInTasks.add(item);//签到添加
        }

        if (mTasks != null) {
            final long currentTime = CommonRepository.getInstance().getServerTime();//获取当前时间
            for (ListV2Bean.TaskBean task : mTasks.getTasks()) {
                // Period 0 tasks appear only while valid and unclaimed (rewardState 0). Period 1
                // and 2 tasks are listed whatever their deadline or claim state. Tasks with any
                // other period are left out.
                switch (task.getTaskInfo().getPeriod()) {//任务周期
                    case 0:
                        if (isTaskInValidTime(task, currentTime)) {//判断任务是否在有效期，和获取奖励状态
                            if (task.getRewardState() == 0) {//未领取
                                dailyTasks.add(resolveTaskInfo(task));
                            }
                        }
                        break;
                    case 1:
                        signInTasks.add(resolveTaskInfo(task));
                        break;
                    case 2:
                        phaseTasks.add(resolveTaskInfo(task));
                        break;
                }
            }
        }

        // The daily and sign-in sections are wrapped with Collections.unmodifiableList.
        // setTaskList broadcasts the new bean only if it is not equal to the current one.
        setTaskList(new MoLiaoTaskInfoBean(Collections.unmodifiableList(dailyTasks), Collections.unmodifiableList(signInTasks), phaseTasks));
    }

    private void updateHomeTask() {//更新首页任务

        // Server time, not device time, so deadline checks match the deadlines the server sends.
        final long currentTime = CommonRepository.getInstance().getServerTime();//获取当前时间

        ListV2Bean.TaskBean task = null;
        // Example: if type 30 has reached its target and type 27 is valid with 1 of 3 done, 27 is
        // chosen. If no type qualifies, the home task becomes null.
        for (int taskType : mHomeTaskTypes) {
            final ListV2Bean.TaskBean t = mTaskMap.get(taskType);
            if (t != null) {
                if (isTaskInValidTime(t, currentTime)) {//获取一个有效的任务
                    if (t.getCompleteValue() < t.getTaskInfo().getTarget()) {//完成值小于目标值
                        task = t;
                        break;
                    }
                }
            }
        }
        setHomeTask(task != null ? resolveHomeTask(task) : null);//设置首页任务
    }

    private void updateChatTask() {//更新会话任务

        final long currentTime = CommonRepository.getInstance().getServerTime();//获取当前时间

        ListV2Bean.TaskBean task = null;
        // Same selection rule as updateHomeTask, but walking mChatTaskTypes.
        for (int taskType : mChatTaskTypes) {
            final ListV2Bean.TaskBean t = mTaskMap.get(taskType);
            if (t != null) {
                if (isTaskInValidTime(t, currentTime)) {
                    if (t.getCompleteValue() < t.getTaskInfo().getTarget()) {//小于目标值
                        task = t;
                        break;
                    }
                }
            }
        }
        setChatTask(task != null ? resolveChatTask(task) : null);//设置聊天任务
    }

    private void updateMessageTask() {//更新消息任务

        // Builds the full list first and publishes it once, so listeners never see a partial list.
        final List<MoLiaoMessageTaskInfo> messageTasks = new LinkedList<>();
        // The registration activity becomes the first item (id -1, type 0), but only while the
        // activity exists and is open.
        if (mRegisterActivity != null && mRegisterActivity.getActivity() != null && mRegisterActivity.getActivity().isOpen()) {
            final MoLiaoMessageTaskInfo item = new MoLiaoMessageTaskInfo();
            item.setId(-1);//id
            item.setType(0);//type
            item.setName(Utils.getApp().getString(R.string.datacenter_mo_liao_task_register_activity_name));
            if (mRegisterActivity.getActivity().getRewards().length > 0) {//奖励长度大于0
                final RegisterInfoV2Bean.ActivityBean.RewardBean reward = mRegisterActivity.getActivity().getRewards()[0];
                // For reward id 2 the reward type is 0 and the amount is converted by the withdraw
                // ratio, shown with two decimals. For any other id, the id becomes the reward type
                // and the description shows the amount cast to a whole number.
                if (reward.getId() == 2) {
                    final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    item.setRewardType(0);//设置信息
                    item.setReward(1.0 * reward.getNum() / config.getWithdrawRatio());
                    item.setReceiveRewardDesc(I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_rmb), StringUtil.formatString(item.getReward(), 2)));
                } else {
                    item.setRewardType((int) reward.getId());
                    item.setReward(reward.getNum());
                    item.setReceiveRewardDesc(I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_diamond), (long) item.getReward()));
                }
            }
            // An awarded activity gets state 2 and an open one gets state 1, on the same 0/1/2
            // scale resolveMessageTask uses for tasks.
            item.setState(mRegisterActivity.getActivity().isAward() ? 2 : 1);//是否是领取状态
            messageTasks.add(item);//将条目添加到消息
        }

        final long currentTime = CommonRepository.getInstance().getServerTime();//当前时间
        // Only deadline validity is checked here. Reached or claimed tasks stay in the list so the
        // all-done check below can see them.
        for (int taskType : mMessageTaskTypes) {
            final ListV2Bean.TaskBean task = mTaskMap.get(taskType);
            if (task != null) {
                if (isTaskInValidTime(task, currentTime)) {//消息任务类型
                    messageTasks.add(resolveMessageTask(task));
                }
            }
        }

        // If every item has state 2, or there are no items, the section is replaced by the empty
        // list and screens hide it. Example: an awarded activity (2) plus one task in state 1
        // keeps the whole list.
        boolean isOverAllCompleted = true;
        for (MoLiaoMessageTaskInfo taskInfo : messageTasks) {
            if (taskInfo.getState() != 2) {//存在未完成的消息任务
                isOverAllCompleted = false;
                break;
            }
        }
        if (isOverAllCompleted)
            setMessageTask(Collections.<MoLiaoMessageTaskInfo>emptyList());//消息任务
        else
            setMessageTask(messageTasks);
    }

    private void updateUserInfoTask() {//更新用户信息任务
        // Includes every valid profile task, finished or not; the complete flag set by
        // resolveUserInfoTask tells them apart.
        final List<MoLiaoUserInfoTaskInfoBean> userInfoTasks = new ArrayList<>();
        final long currentTime = CommonRepository.getInstance().getServerTime();//当前时间
        for (int taskType : mUserInfoTaskTypes) {
            final ListV2Bean.TaskBean task = mTaskMap.get(taskType);
            if (task != null) {
                if (isTaskInValidTime(task, currentTime)) {//用户信息任务
                    userInfoTasks.add(resolveUserInfoTask(task));
                }
            }
        }
        setUserInfoTask(userInfoTasks);
    }

    private void updateUploadAvatarTask() {//更新上传头像任务
        // The avatar prompt is built from the task of type 30 only.
        final ListV2Bean.TaskBean task = mTaskMap.get(30);
        if (task == null)
            setUploadAvatarTask(null);
        else {
            final long currentTime = CommonRepository.getInstance().getServerTime();
            // The prompt is cleared once the task expires, its reward is claimed (rewardState 1)
            // or its progress reaches the target.
            if (!isTaskInValidTime(task, currentTime) || task.getRewardState() == 1 || task.getCompleteValue() >= task.getTaskInfo().getTarget())
                setUploadAvatarTask(null);
            else {
                final MoLiaoUploadAvatarTaskInfo taskInfo = new MoLiaoUploadAvatarTaskInfo();
                taskInfo.setTitle(task.getTaskInfo().getTitle());
                taskInfo.setRewardDesc(resolveTaskRewardDesc(task.getTaskInfo().getRewardV2()));
                setUploadAvatarTask(taskInfo);
            }
        }
    }

    private void setTaskList(@NonNull MoLiaoTaskInfoBean taskList) {//设置任务列表:监听
        // Relies on the bean's equals to skip rebuilds that change nothing, so listeners are not
        // called again for the same content.
        if (Objects.equals(mTaskList, taskList))
            return;
        mTaskList = taskList;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            l.onTaskListChanged(taskList);//任务列表事件
        }
    }

    private void setHomeTask(@Nullable MoLiaoHomeTaskInfo taskInfo) {//设置主界面任务
        // Null is a valid value, and Objects.equals treats two nulls as equal, so repeated empty
        // results do not notify again.
        if (Objects.equals(mHomeTask, taskInfo))
            return;
        mHomeTask = taskInfo;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            l.onHomeTaskChanged(taskInfo);
        }
    }

    private void setChatTask(@Nullable MoLiaoChatTaskInfo taskInfo) {//设置会话任务
        // The value is stored even while the chat task is closed. Listeners are notified only
        // while it is shown.
        if (Objects.equals(mChatTask, taskInfo))
            return;
        mChatTask = taskInfo;
        if (shouldShowChatTask()) {
            for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
                l.onChatTaskChanged(taskInfo);
            }
        }
    }

    private void setMessageTask(@NonNull List<MoLiaoMessageTaskInfo> taskInfo) {//设置消息任务
        // Two empty lists compare equal here, so going from empty to empty does not notify.
        if (Objects.equals(mMessageTasks, taskInfo))
            return;
        mMessageTasks = taskInfo;
        // Gated by shouldShowMessageTask, so listeners hear nothing while the section is closed,
        // when there is no local user, or when the gender check fails.
        if (shouldShowMessageTask()) {
            for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
                l.onMessageTasksChanged(taskInfo);
            }
        }
    }

    private void setUserInfoTask(@NonNull List<MoLiaoUserInfoTaskInfoBean> userInfoTasks) {//设置用户信息任务
        // List equality compares the items in order, so only a change in content notifies
        // onUserInfoTasksChanged.
        if (Objects.equals(mUserInfoTasks, userInfoTasks))
            return;
        mUserInfoTasks = userInfoTasks;
        for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {
            l.onUserInfoTasksChanged(userInfoTasks);
        }
    }

    private void setUploadAvatarTask(@Nullable MoLiaoUploadAvatarTaskInfo taskInfo) {//设置上传头像任务
        // Only stores the value. The listener interface has no avatar callback, and screens read
        // it through getUploadAvatarTask.
        if (Objects.equals(mUploadAvatarTask, taskInfo))
            return;
        mUploadAvatarTask = taskInfo;
    }

    @NonNull
    private MoLiaoHomeTaskInfo resolveHomeTask(@NonNull ListV2Bean.TaskBean task) {//解析首页任务
        // Copies type and title. The reward uses the same rule as elsewhere: id 2 becomes type 0
        // with the amount divided by the withdraw ratio; any other id keeps its id as the type and
        // its raw amount.
        final MoLiaoHomeTaskInfo info = new MoLiaoHomeTaskInfo();
        info.setType(task.getTaskInfo().getType());// 类型
        info.setTitle(task.getTaskInfo().getTitle());
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {//假如id是2
            final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward(1.0 * task.getTaskInfo().getRewardV2().getItem().getNum() / config.getWithdrawRatio());
        } else {
            info.setRewardType((int) task.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum());
        }
        return info;
    }

    @NonNull
    private MoLiaoChatTaskInfo resolveChatTask(@NonNull ListV2Bean.TaskBean task) {//解析会话任务
        // Same fields and reward rule as resolveHomeTask, with the title stored as the name.
        final MoLiaoChatTaskInfo info = new MoLiaoChatTaskInfo();
        info.setName(task.getTaskInfo().getTitle());//名字
        info.setType(task.getTaskInfo().getType());//类型
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {
            final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward(1.0 * task.getTaskInfo().getRewardV2().getItem().getNum() / config.getWithdrawRatio());
        } else {
            info.setRewardType((int) task.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum());
        }
        return info;
    }

    @NonNull
    private MoLiaoMessageTaskInfo resolveMessageTask(@NonNull ListV2Bean.TaskBean task) {//解析消息任务
        // Keeps the task info id so message rows can refer back to the task, for example when
        // claiming.
        final MoLiaoMessageTaskInfo info = new MoLiaoMessageTaskInfo();
        info.setId(task.getTaskInfo().getId());//id
        info.setName(task.getTaskInfo().getTitle());//title
        info.setType(task.getTaskInfo().getType());//type
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {//奖励为rmb
            final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            info.setRewardType(0);
            info.setReward(1.0 * task.getTaskInfo().getRewardV2().getItem().getNum() / config.getWithdrawRatio());
        } else {//其他
            info.setRewardType((int) task.getTaskInfo().getRewardV2().getItem().getId());
            info.setReward(task.getTaskInfo().getRewardV2().getItem().getNum());
        }
        // State scale: rewardState 1 gives 2; progress below target gives 0; reaching the target
        // gives 1 except for period 2, which stays 0. Example: target 3, completeValue 5,
        // rewardState 0 gives 1 for period 0 but 0 for period 2.
        if (task.getRewardState() == 1) {
            info.setState(2);//完成
        } else {
            if (task.getCompleteValue() < task.getTaskInfo().getTarget())
                info.setState(0);//未完成
            else
                //完成数值大于等于目标数值
                switch (task.getTaskInfo().getPeriod()) {
                    case 2:
                        info.setState(0);
                        break;
                    default:
                        info.setState(1);//未领取奖励
                        break;
                }
        }
        return info;
    }

    @NonNull
    private MoLiaoUserInfoTaskInfoBean resolveUserInfoTask(@NonNull ListV2Bean.TaskBean task) {
        // The content is the task title followed by a formatted reward string: two decimals for a
        // converted id-2 reward, no decimals otherwise. Example: 300 with ratio 100 shows 3.00.
        final MoLiaoUserInfoTaskInfoBean userInfoTask = new MoLiaoUserInfoTaskInfoBean();
        userInfoTask.setType(task.getTaskInfo().getType());
        if (task.getTaskInfo().getRewardV2().getItem().getId() == 2) {//如果id=2
            final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
            final double rewardNum = 1.0 * task.getTaskInfo().getRewardV2().getItem().getNum() / config.getWithdrawRatio();
            userInfoTask.setContent(task.getTaskInfo().getTitle() + I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_rmb),
                    StringUtil.formatString(rewardNum, 2)));
        } else {
            final double rewardNum = task.getTaskInfo().getRewardV2().getItem().getNum();
            userInfoTask.setContent(task.getTaskInfo().getTitle() + I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_diamond),
                    StringUtil.formatString(rewardNum, 0)));
        }
        // A task counts as complete when its progress is at or above the target, whatever its
        // claim state.
        userInfoTask.setComplete(task.getCompleteValue() >= task.getTaskInfo().getTarget());//完成
        return userInfoTask;
    }

    @NonNull
    private MoLiaoTaskInfoBean.ItemBean resolveTaskInfo(@NonNull ListV2Bean.TaskBean task) {
        // Builds one task-list row, copying the raw reward bean as well as its formatted
        // description.
        final MoLiaoTaskInfoBean.ItemBean info = new MoLiaoTaskInfoBean.ItemBean();
        info.setId(task.getTaskInfo().getId());
        info.setType(task.getTaskInfo().getType());
        info.setTitle(task.getTaskInfo().getTitle());
        info.setContent(task.getTaskInfo().getContent());
        info.setReward(task.getTaskInfo().getRewardV2());
        info.setRewardDesc(resolveTaskRewardDesc(task.getTaskInfo().getRewardV2()));
        // Uses the same 0/1/2 state rule as resolveMessageTask.
        if (task.getRewardState() == 1) {
            info.setState(2);//完成
        } else {
            if (task.getCompleteValue() < task.getTaskInfo().getTarget()) {
                info.setState(0);//未完成
            } else {
                switch (task.getTaskInfo().getPeriod()) {
                    case 2:
                        info.setState(0);
                        break;
                    default:
                        info.setState(1);//未领取奖励
                        break;
                }
            }
        }
        // Target, progress, deadline and reward count are copied as they are so the row can show
        // progress and a countdown.
        info.setTarget(task.getTaskInfo().getTarget());
        info.setCompleteValue(task.getCompleteValue());
        info.setDeadline(task.getDeadline());
        info.setRewardNum(task.getRewardNum());
        return info;
    }

    @NonNull
    private String resolveTaskRewardDesc(@NonNull ListV2Bean.TaskBean.TaskInfoBean.RewardBean reward) {
        // Reward type 1 formats the item's max value with the random-reward strings, and type 2
        // formats num with the per-minute strings. Any other type, including 0, falls to default
        // and uses the fixed strings. Each branch returns, so nothing falls through even though
        // default is written first.
        switch (reward.getType()) {
            default:
                // Id 2 amounts are divided by the withdraw ratio and shown with two decimals;
                // other ids show the raw amount. For example, 80 with ratio 100 gives 0.80.
                if (reward.getItem().getId() == 2) {
                    final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    final double rewardNum = 1.0 * reward.getItem().getNum() / config.getWithdrawRatio();
                    return I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_rmb), StringUtil.formatString(rewardNum, 2));
                } else {
                    final double rewardNum = reward.getItem().getNum();
                    return I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_fixed_diamond), StringUtil.formatString(rewardNum, 0));
                }
            case 1:
                if (reward.getItem().getId() == 2) {
                    final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    final double rewardNum = 1.0 * reward.getItem().getMax() / config.getWithdrawRatio();
                    return I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_random_rmb), StringUtil.formatString(rewardNum, 2));
                } else {
                    final double rewardNum = reward.getItem().getMax();
                    return I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_random_diamond), StringUtil.formatString(rewardNum, 0));
                }
            case 2:
                if (reward.getItem().getId() == 2) {
                    final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    final double rewardNum = 1.0 * reward.getItem().getNum() / config.getWithdrawRatio();
                    return I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_per_minutes_rmb), StringUtil.formatString(rewardNum, 2));
                } else {
                    final double rewardNum = reward.getItem().getNum();
                    return I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_reward_desc_per_minutes_diamond), StringUtil.formatString(rewardNum, 2));
                }
        }
    }

    @Override
    public void handleNotify(int type, MQTTEvent event) {
        // Only task-completion pushes are handled; every other type is ignored.
        switch (type) {
            case Constants.TYPE_USER_TASK_COMPLETED: {//用户完成任务
                // The refresh runs asynchronously, so listeners get onTasksCompleted below before
                // the rebuilt views arrive.
                mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {//更新任务
                    Log.e(TAG, "refreshTasks exception", e);
                }));
                // The push message is parsed with Gson. The task info's reward id decides whether
                // to convert, while the amount comes from the push data's rewardNum.
                final UserTaskCompletedNotify notify = new Gson().fromJson(event.getMessage(), UserTaskCompletedNotify.class);
                final ListV2Bean.TaskBean.TaskInfoBean taskInfo = notify.getData().getTaskInfo();
                final MoLiaoTaskCompleteInfo taskCompleteInfo = new MoLiaoTaskCompleteInfo();
                taskCompleteInfo.setTitle(taskInfo.getTitle());//任务标题
                if (taskInfo.getRewardV2().getItem().getId() == 2) {
                    final ConfigBean config = MoLiaoRepository.getInstance().getConfigFromLocal();
                    // Example: rewardNum 250 with ratio 100 gives 2.5, shown as 2.50.
                    final double rmb = 1.0 * notify.getData().getRewardNum() / config.getWithdrawRatio();
                    taskCompleteInfo.setRewardCoinId(0);
                    taskCompleteInfo.setRewardNum(rmb);//奖励为rmb
                    taskCompleteInfo.setReceiveRewardDesc(I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_rmb), StringUtil.formatString(rmb, 2)));
                } else {
                    taskCompleteInfo.setRewardCoinId((int) taskInfo.getRewardV2().getItem().getId());
                    taskCompleteInfo.setRewardNum(notify.getData().getRewardNum());
                    taskCompleteInfo.setReceiveRewardDesc(I18nUtil.formatString(Utils.getApp().getString(R.string.datacenter_mo_liao_task_receive_reward_desc_diamond), notify.getData().getRewardNum()));
                }
                // Iterates over a copy so a listener can unregister itself from inside
                // onTasksCompleted.
                for (MoLiaoTaskManagerListener l : new ArrayList<>(mListeners)) {//任务完成
                    l.onTasksCompleted(taskCompleteInfo);
                }
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogin(LoginEvent event) {
        mDisposable.add(refreshTasks().subscribe(Functions.emptyConsumer(), e -> {//加载任务
            Log.e(TAG, "refreshTasks exception", e);
        }));
        mDisposable.add(refreshRegisterActivity().subscribe(Functions.emptyConsumer(), e -> {//刷新注册活动
            Log.e(TAG, "refreshRegisterActivity exception", e);
        }));
        mDisposable.add(refreshSignInfo().subscribe(Functions.emptyConsumer(), e -> {//刷新签到信息
            Log.e(TAG, "refreshSingInfo exception", e);
        }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogout(LogoutEvent event) {//退出
        // Disposing pending requests runs their doOnDispose, so callers still waiting get the
        // cancel error and the handle fields are cleared.
        if (mTaskDisposable != null)
            mTaskDisposable.dispose();
        if (mRegisterActivityDisposable != null)
            mRegisterActivityDisposable.dispose();
        if (mSignInfoDisposable != null)
            mSignInfoDisposable.dispose();
        // A disposed CompositeDisposable would also dispose anything added to it later, so it is
        // replaced. When it is empty, it is kept as it is.
        if (mDisposable.size() > 0) {
            mDisposable.dispose();
            mDisposable = new CompositeDisposable();
        }
        // Clearing the raw data makes the next getter call see mTasks as null and fetch again for
        // the next user.
        mTasks = null;
        mRegisterActivity = null;
        mSign = null;
        mTaskMap.clear();
        // Timers are stopped so a deadline from the previous account cannot trigger a rebuild
        // after logout.
        stopAllTimer();
        setTaskList(new MoLiaoTaskInfoBean(Collections.<MoLiaoTaskInfoBean.ItemBean>emptyList(),
                Collections.<MoLiaoTaskInfoBean.ItemBean>emptyList(),
                Collections.<MoLiaoTaskInfoBean.ItemBean>emptyList()));
        setHomeTask(null);
        // This runs while the closed flag may still be set, so a chat screen that closed the task
        // gets no callback here. The flag is reset just after.
        setChatTask(null);
        isChatTasksClosed = false;
        // Likewise gated by the message flag, which is reset on the next line.
        setMessageTask(Collections.<MoLiaoMessageTaskInfo>emptyList());
        isMessageTasksClosed = false;
        setUserInfoTask(Collections.<MoLiaoUserInfoTaskInfoBean>emptyList());
        // The avatar prompt is cleared and can show once again after the next login.
        setUploadAvatarTask(null);
        isUploadAvatarTaskShowed = false;
    }

    //摩聊任务管理器监听者
    public interface MoLiaoTaskManagerListener {
        /**
         * Fires only when the rebuilt list is not equal to the previous one, including the reset
         * to empty sections on logout.
         */
        void onTaskListChanged(@NonNull MoLiaoTaskInfoBean list);

        /**
         * Null when no home-priority task is valid and unfinished, or after logout.
         */
        void onHomeTaskChanged(@Nullable MoLiaoHomeTaskInfo info);

        /**
         * Null when no chat task qualifies, when the user closes the chat task, or after logout.
         */
        void onChatTaskChanged(@Nullable MoLiaoChatTaskInfo info);

        /**
         * An empty list means the section should be hidden: it was closed, every item is in state
         * 2, or the user logged out.
         */
        void onMessageTasksChanged(@NonNull List<MoLiaoMessageTaskInfo> list);

        /**
         * Holds every valid profile task, with its complete flag set; empty after logout.
         */
        void onUserInfoTasksChanged(@NonNull List<MoLiaoUserInfoTaskInfoBean> list);

        /**
         * Called once per completion push, before the refreshed views are delivered.
         */
        void onTasksCompleted(@NonNull MoLiaoTaskCompleteInfo taskCompleteInfo);
    }

}
