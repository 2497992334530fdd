/*
 * Process-wide singleton that wires the data layer: init stores the modules and SDK adapters,
 * shares one generated subscriber index with the global EventBus helper and each module, registers
 * download and upload services with CentralHub, and creates the repository singletons in a fixed
 * order. It also holds a concurrent HTTP header map and installs ZIMFacade after privacy
 * agreement.
 */
package com.evdarex.datacenter;

import android.util.Log;

import androidx.annotation.NonNull;

import com.aliyun.aliyunface.api.ZIMFacade;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.repository.IMRepository;
import com.evdarex.datacenter.repository.MoLiaoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoMatchRepository;
import com.evdarex.datacenter.repository.MoLiaoRecommendVideoCallRepository;
import com.evdarex.datacenter.repository.MoLiaoServerRepository;
import com.evdarex.datacenter.repository.MomentsRepository;
import com.evdarex.datacenter.repository.NotifyRepository;
import com.evdarex.datacenter.repository.SearchHistoryRepository;
import com.evdarex.datacenter.repository.SelfRepository;
import com.evdarex.datacenter.repository.ShopRepository;
import com.evdarex.datacenter.repository.UserRepository;
import com.evdarex.datacenter.repository.VerifyRepository;
import com.evdarex.datacenter.repository.VoiceMatchRepository;
import com.evdarex.datacenter.repository.VoiceMatchRoomRepository;
import com.evdarex.datacenter.repository.VoiceRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameGuessRepository;
import com.evdarex.datacenter.repository.VoiceRoomGameSingRepository;
import com.evdarex.datacenter.repository.VoiceRoomRepository;
import com.evdarex.datacenter.services.UploaderImpl;
import com.evdarex.datacenter.services.download.DownloaderImpl;
import com.evdarex.datacenter.utils.EventBusUtil;
import com.evdarex.datacenter.utils.SensitiveWordUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;

public class DataCenter {
    private static volatile DataCenter sInstance = null;
    /**
     * Static flag so repeated calls on one thread install ZIMFacade only once; it is set after
     * install returns.
     */
    private static boolean ZIMFacadeInit = false;
    /**
     * ConcurrentHashMap rejects null keys and values; getHttpHeaders hands out this live map, so
     * callers see later puts.
     */
    private final Map<String, String> mHttpHeaders = new ConcurrentHashMap<>();
    private List<BaseModule> mModules;
    private IVoiceSDK mVoiceSDK;
    private IImSDK mIMSDK;
    private IAudioIdentifySDK mAudioIdentifySDK;

    private DataCenter() {
    }

    /**
     * Double-checked locking on the class; the volatile field publishes the fully built instance.
     */
    public static DataCenter getInstance() {
        if (sInstance == null) {
            synchronized (DataCenter.class) {
                if (sInstance == null) {
                    sInstance = new DataCenter();
                }
            }
        }
        return sInstance;
    }

    /**
     * The getters below return null until this has run.
     */
    public void init(@NonNull List<BaseModule> modules, @NonNull IVoiceSDK voiceSDK, @NonNull IImSDK imSDK,
                     @NonNull IAudioIdentifySDK audioIdentifySDK) {
        // One index serves the global helper bus and every module; a module that already built its
        // bus through getEventBus will not pick it up.
        final EventBusIndex index = new EventBusIndex();
        addIndex(index);

        mModules = modules;
        mVoiceSDK = voiceSDK;
        mIMSDK = imSDK;
        mAudioIdentifySDK = audioIdentifySDK;
        // The null check lets a null list pass, though it is still stored and returned by
        // getModules.
        if (modules != null && modules.size() > 0) {
            for (BaseModule module : modules) {
                module.addIndex(index);
            }
        }

        //注册下载接口
        CentralHub.registerService(IDownloader.class, DownloaderImpl.getInstance());
        //注册上传接口
        CentralHub.registerService(IUploader.class, UploaderImpl.getInstance());

        //触发初始化
        CommonRepository.getInstance();
        IMRepository.getInstance();
        NotifyRepository.getInstance();
        SearchHistoryRepository.getInstance();
        SelfRepository.getInstance();
        UserRepository.getInstance();
        VerifyRepository.getInstance();
        VoiceMatchRepository.getInstance();
        VoiceMatchRoomRepository.getInstance();
        VoiceRepository.getInstance();
        VoiceRoomRepository.getInstance();
        VoiceRoomGameSingRepository.getInstance();
        VoiceRoomGameGuessRepository.getInstance();
        MomentsRepository.getInstance();
        AutoGreetRepository.getInstance();
        MoLiaoCallRepository.getInstance();
        MoLiaoMatchRepository.getInstance();
        MoLiaoRecommendVideoCallRepository.getInstance();
        MoLiaoServerRepository.getInstance();
        ShopRepository.getInstance();

        // Every repository above exists before these four get their explicit init call.
        MoLiaoCallRepository.getInstance().init();
        MoLiaoMatchRepository.getInstance().init();
        MoLiaoRecommendVideoCallRepository.getInstance().init();
        MoLiaoServerRepository.getInstance().init();

        //触发初始化
        com.evdarex.datacenter.manager.SecurityManager.getInstance();
        SensitiveWordUtil.getInstance();
    }

    /**
     * Reaches only the global helper; module buses get indices through BaseModule.addIndex.
     */
    public void addIndex(@NonNull SubscriberInfoIndex index) {
        EventBusUtil.addIndex(index);
    }

    public void putHttpHeader(@NonNull String key, @NonNull String value) {
        mHttpHeaders.put(key, value);
    }

    @NonNull
    public Map<String, String> getHttpHeaders() {
        return mHttpHeaders;
    }

    /**
     * Returns the list passed to init itself, so changes by either side are shared.
     */
    @NonNull
    public List<BaseModule> getModules() {
        return mModules;
    }

    @NonNull
    public IVoiceSDK getVoiceSDK() {
        return mVoiceSDK;
    }

    @NonNull
    public IImSDK getIMSDK() {
        return mIMSDK;
    }

    @NonNull
    public IAudioIdentifySDK getAudioIdentifySDK() {
        return mAudioIdentifySDK;
    }

    /**
     * If install throws, the flag stays false and a later call tries again.
     */
    public void initThirdAfterPrivacyAgreed() {
        Log.i("初始化", "initThirdAfterPrivacyAgreed ing");
        if (!ZIMFacadeInit) {
            ZIMFacade.install(Utils.getApp());
        }
        ZIMFacadeInit = true;
    }

    //隐私同意后开启相关的初始化
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPrivacyAgreed(@NonNull PrivacyAgreedEvent event) {
        // EventBus calls this on the main thread for each PrivacyAgreedEvent posted to a bus this
        // instance is registered on.
        initThirdAfterPrivacyAgreed();
    }
}
