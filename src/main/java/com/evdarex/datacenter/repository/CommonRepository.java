/*
 * Gives a single shared access point for the app's configuration sets: server, API, privilege,
 * level and charm level. Each set can be read from its proxy's cache, fetched from the server
 * (which also overwrites that cache), or read "prefer local", which touches the network only when
 * the cache is empty. checkConfig ties these together: it refreshes cached sets in the background,
 * waits for any missing ones, then runs every module's own check. The same instance also handles
 * the version check with API base URL switching, APK download and install, the privacy flag and
 * the teen-mode password, and re-posts proxy change events on its own bus.
 */
package com.evdarex.datacenter.repository;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;

import androidx.annotation.Nullable;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.AndroidBean;
import com.evdarex.centralhub.services.config.beans.ServerConfigBean;
import com.evdarex.centralhub.services.config.beans.VersionBean;
import com.evdarex.core.Optional;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.DataCenter;
import com.evdarex.datacenter.event.ApiConfigChangedEvent;
import com.evdarex.datacenter.event.PrivacyAgreedEvent;
import com.evdarex.datacenter.event.PrivilegeConfigChangedEvent;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.http.DownloadResponseBody;
import com.evdarex.datacenter.http.HttpMethods;
import com.evdarex.datacenter.http.modules.base.base.common.beans.ActivateBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.BannersBean;
import com.evdarex.datacenter.http.modules.base.base.common.beans.CaptchaBean;
import com.evdarex.datacenter.http.modules.base.user.privilege.beans.ConfigsBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.ConfigBean;
import com.evdarex.datacenter.http.modules.business.moliao.base.common.beans.VerifyBean;
import com.evdarex.datacenter.proxy.ApiConfigProxy;
import com.evdarex.datacenter.proxy.AppProxy;
import com.evdarex.datacenter.proxy.CharmLevelConfigProxy;
import com.evdarex.datacenter.proxy.CityConfigProxy;
import com.evdarex.datacenter.proxy.LevelConfigProxy;
import com.evdarex.datacenter.proxy.PrivilegeConfigProxy;
import com.evdarex.datacenter.proxy.ProvinceCityProxy;
import com.evdarex.datacenter.proxy.ServerConfigProxy;
import com.evdarex.datacenter.proxy.TeenProxy;
import com.evdarex.datacenter.proxy.beans.CityConfig;
import com.evdarex.datacenter.proxy.beans.ProvinceCityBean;
import com.evdarex.datacenter.utils.ConfigUtil;
import com.evdarex.datacenter.utils.FileUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;

public class CommonRepository extends BaseRepository {

    private static final String TAG = CommonRepository.class.getSimpleName();
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a
     * half-built instance.
     */
    private static volatile CommonRepository sInstance;

    private CommonRepository() {
        ServerConfigProxy.getInstance().getEventBus().register(this);
        ApiConfigProxy.getInstance().getEventBus().register(this);
        PrivilegeConfigProxy.getInstance().getEventBus().register(this);
        LevelConfigProxy.getInstance().getEventBus().register(this);
        CharmLevelConfigProxy.getInstance().getEventBus().register(this);
    }

    /**
     * Double-checked locking: the unsynchronized read serves later calls cheaply, and only the
     * first callers race into the lock, where the second null check stops a second construction.
     */
    public static CommonRepository getInstance() {
        if (sInstance == null) {
            synchronized (CommonRepository.class) {
                if (sInstance == null) {
                    sInstance = new CommonRepository();
                }
            }
        }
        return sInstance;
    }

    public CityConfig getCityConfigFromLocal() {
        return CityConfigProxy.getInstance().getData();
    }

    public List<ProvinceCityBean> getProvinceCity() {
        return ProvinceCityProxy.getInstance().getData();
    }

    //获取本地的配置
    @Nullable
    public ServerConfigBean getServerConfigFromLocal() {
        return ServerConfigProxy.getInstance().getData();
    }

    //获取服务器的配置
    public Single<ServerConfigBean> getServerConfigFromServer(IConfigProvider AppConfigProvider) {
        // The map step runs after observeOn, so the proxy cache is replaced on the main thread,
        // and before the subscriber receives the bean.
        return com.evdarex.datacenter.http.modules.Api.getServerConfig(AppConfigProvider)
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    ServerConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    //获取本地的配置
    @Nullable
    public ConfigBean getApiConfigFromLocal() {
        return ApiConfigProxy.getInstance().getData();
    }

    //获取服务器的配置
    public Single<ConfigBean> getApiConfigFromServer() {
        // Same fetch-then-cache pattern as the server config, with the proxy write on the main
        // thread.
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getConfig()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    ApiConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    //获取ApiConfig(先获取本地的如果没有获取服务器上的)
    public Single<ConfigBean> getApiConfigPreferLocal() {
        // A non-null cached value is returned as-is, even if stale, with no network call. Only a
        // null cache triggers getApiConfigFromServer, which also fills the cache for later calls.
        ConfigBean localBean = getApiConfigFromLocal();
        if (localBean == null) {
            return getApiConfigFromServer();
        }
        return Single.just(localBean);
    }

    //获取本地配置(PrivilegeConfig)
    @Nullable
    public ConfigsBean getPrivilegeConfigFromLocal() {
        return PrivilegeConfigProxy.getInstance().getData();
    }

    //从服务器获取配置(PrivilegeConfig)
    public Single<ConfigsBean> getPrivilegeConfigFromServer() {
        // Unlike the other server fetches, there is no observeOn here, so the proxy write runs on
        // whichever thread the API Single emits on.
        return com.evdarex.datacenter.http.modules.base.user.privilege.Api.configs()
                .map(bean -> {
                    PrivilegeConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    //优选本地,如果没有获取服务器的(PrivilegeConfig)
    public Single<ConfigsBean> getPrivilegeConfigPreferLocal() {
        // Same rule as getApiConfigPreferLocal: cache hit returns immediately, cache miss fetches
        // and stores.
        ConfigsBean localBean = getPrivilegeConfigFromLocal();
        if (localBean == null) {
            return getPrivilegeConfigFromServer();
        }
        return Single.just(localBean);
    }


    //获取本地配置(levelConfig)
    @Nullable
    public com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean getLevelConfigFromLocal() {
        return LevelConfigProxy.getInstance().getData();
    }

    //从服务器获取配置(levelConfig)
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean> getLevelConfigFromServer() {
        // Fetches the level config and caches it on the main thread before emitting.
        return com.evdarex.datacenter.http.modules.business.moliao.user.level.Api.configs()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    LevelConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    //优选本地,如果没有获取服务器的(levelConfig)
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean> getLevelConfigPreferLocal() {
        // A cache hit returns at once; a miss falls through to getLevelConfigFromServer.
        com.evdarex.datacenter.http.modules.business.moliao.user.level.beans.ConfigsBean localBean = getLevelConfigFromLocal();
        if (localBean == null) {
            return getLevelConfigFromServer();
        }
        return Single.just(localBean);
    }


    //获取本地配置(CharmLevelConfig)
    @Nullable
    public com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean getCharmLevelConfigFromLocal() {
        return CharmLevelConfigProxy.getInstance().getData();
    }

    //从服务器获取配置(CharmLevelConfig)
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean> getCharmLevelConfigFromServer() {
        // Fetches the charm level config and caches it on the main thread before emitting.
        return com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.Api.configs()
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    CharmLevelConfigProxy.getInstance().setData(bean);
                    return bean;
                });
    }

    //优选本地,如果没有获取服务器的(CharmLevelConfig)
    public Single<com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean> getCharmLevelConfigPreferLocal() {
        // A cache hit returns at once; a miss falls through to getCharmLevelConfigFromServer.
        com.evdarex.datacenter.http.modules.business.moliao.user.charmLevel.beans.ConfigsBean localBean = getCharmLevelConfigFromLocal();
        if (localBean == null) {
            return getCharmLevelConfigFromServer();
        }
        return Single.just(localBean);
    }


    //是否同意隐私协议
    public boolean isPrivacyAgreed() {
        return AppProxy.getInstance().isPrivacyAgreed();
    }

    //同意隐私协议
    public void agreePrivacy() {
        // The flag is stored before the event is posted, so a subscriber that calls
        // isPrivacyAgreed while handling PrivacyAgreedEvent already sees true.
        AppProxy.getInstance().setPrivacyAgreed(true);
        getEventBus().post(new PrivacyAgreedEvent());
    }

    public Single<VerifyBean> getVerify(String phone, String captchaId, String imageCode) {
        // Besides the caller's arguments, sends ConfigUtil.PACKAGE_NAME and the channel code from
        // the IConfigProvider service's local config.
        return com.evdarex.datacenter.http.modules.business.moliao.base.common.Api.getVerify(ConfigUtil.PACKAGE_NAME,
                phone, captchaId, imageCode, CentralHub.getService(IConfigProvider.class).getLocalConfig().getChannelCode());
    }

    public Single<CaptchaBean> getCaptcha() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.getCaptcha();
    }

    public Single<BannersBean> getBanners(int type) {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.banners(type);
    }

    public Single<Optional<AndroidBean>> checkVersion(IConfigProvider AppConfigProvider) {
        // The cached config is read once and captured by the error fallback below. When it exists,
        // HttpMethods is pointed at its API server before the fresh fetch starts.
        ServerConfigBean localConfig = ServerConfigProxy.getInstance().getData();
        if (localConfig != null) {
            HttpMethods.getInstance().setBaseUrl(localConfig.getData().getApiServer());
        }
        // If the fetch fails, the cached config is used instead. If there is no cached config, the
        // original error reaches the caller.
        return getServerConfigFromServer(AppConfigProvider)
                .onErrorResumeNext(e -> localConfig != null ? Single.just(localConfig) : Single.<ServerConfigBean>error(e))
                .observeOn(AndroidSchedulers.mainThread())
                .map(bean -> {
                    // The base URL is set again from whichever config won, fresh or cached. The
                    // check then reports an update only for a strictly higher code: installed 120
                    // and remote 121 gives Optional.of(android bean), while 121 against 121, or a
                    // missing version or android entry, gives Optional.empty().
                    HttpMethods.getInstance().setBaseUrl(bean.getData().getApiServer());
                    VersionBean versionBean = bean.getData().getVersion();
                    if (versionBean != null && versionBean.getAndroid() != null && AppUtils.getAppVersionCode() < versionBean.getAndroid().getVersionCode()) {
                        return Optional.of(versionBean.getAndroid());
                    }
                    return Optional.empty();
                });
    }

    public Single<String> downloadApp(String uri, DownloadResponseBody.Listener progressListener) {
        // Wraps the callback-based IDownloader in a Single that emits the saved file path.
        // subscribeOn the main thread means the download is started from the main thread.
        return Single
                .<String>create(emitter -> CentralHub.getService(IDownloader.class).download(uri, 6, false,
                        (downloader, downloadSize, totalSize) -> {
                            // Progress is forwarded only while the subscriber is still attached
                            // and a listener was supplied; a null progressListener is allowed.
                            if (!emitter.isDisposed()) {
                                if (progressListener != null) {
                                    progressListener.onResponseProgress(downloadSize, totalSize);
                                }
                            }
                        }, new IDownloader.CompletionListener() {
                            @Override
                            public void onSuccess(IDownloader downloader, String path) {
                                emitter.onSuccess(path);
                            }

                            @Override
                            public void onError(IDownloader downloader, Throwable e) {
                                emitter.onError(e);
                            }
                        }))
                .subscribeOn(AndroidSchedulers.mainThread());
    }

    public Single<Boolean> installApp(String apkPath) {
        // chmod runs when installApp is called, not when the returned Single is subscribed, and it
        // runs in both branches.
        FileUtil.chmod(644, apkPath);
        // In the foreground, the install starts immediately and the Single is already resolved
        // with true.
        if (AppUtils.isAppForeground()) {
            AppUtils.installApp(apkPath);
            return Single.just(true);
        } else {
            // In the background, nothing happens until the next foreground switch. The Single
            // stays pending until then, and it never fails.
            return Single
                    .<Boolean>create(emitter ->
                            AppUtils.registerAppStatusChangedListener(new Utils.OnAppStatusChangedListener() {
                                @Override
                                public void onForeground(Activity activity) {
                                    // The listener unregisters itself before installing, so the
                                    // install and onSuccess happen once even if the app returns to
                                    // the foreground again.
                                    AppUtils.unregisterAppStatusChangedListener(this);
                                    AppUtils.installApp(apkPath);
                                    emitter.onSuccess(true);
                                }

                                @Override
                                public void onBackground(Activity activity) {

                                }
                            })
                    )
                    .subscribeOn(AndroidSchedulers.mainThread());
        }
    }

    public Single<Boolean> checkConfig() {
        // The module checks start only after checkConfigCommon succeeds, so each module sees the
        // common configs already cached.
        return checkConfigCommon()
                .flatMap(aBoolean -> {
                    List<BaseModule> modules = DataCenter.getInstance().getModules();
                    // With no modules, the common result alone decides the outcome, reported as
                    // true.
                    if (modules == null || modules.size() == 0) {
                        return Single.just(true);
                    }
                    Single<Boolean> single = null;
                    // Chains the module checks pairwise with zipWith. For three modules the result
                    // is ((m1 zip m2) zip m3), so it succeeds only when all of them succeed, and
                    // the first error fails the whole chain. The value is always true.
                    for (BaseModule baseModule : modules) {
                        if (single == null) {
                            single = baseModule.doCheckConfig();
                        } else {
                            single = single.zipWith(baseModule.doCheckConfig(),
                                    (aBoolean1, aBoolean2) -> true);
                        }
                    }
                    return single;
                });
    }

    public Single<Optional<ActivateBean>> activate() {
        return com.evdarex.datacenter.http.modules.base.base.common.Api.activate();
    }

    public long getServerTime() {
        // Delegates to HttpMethods; how that value is kept is not handled here.
        return com.evdarex.datacenter.http.HttpMethods.getInstance().getServerTime();
    }

    public boolean isTeenOpen() {
        // Teen mode counts as open exactly when a password is stored, so clearing the password is
        // what turns it off.
        return TeenProxy.getInstance().getPassword() != null;
    }

    public boolean openTeen(String password) {
        // An existing password is never overwritten; a second open attempt returns false and
        // leaves the first password in place.
        if (isTeenOpen()) {
            return false;
        } else {
            TeenProxy.getInstance().setPassword(password);
            return true;
        }
    }

    public boolean closeTeen(String password) {
        // Already closed counts as success. Otherwise the stored password is cleared only on an
        // exact equals match; a wrong password returns false and leaves teen mode on.
        if (!isTeenOpen()) {
            return true;
        } else {
            String oldPassword = TeenProxy.getInstance().getPassword();
            if (password.equals(oldPassword)) {
                TeenProxy.getInstance().setPassword(null);
                return true;
            }
            return false;
        }
    }

    @SuppressLint("CheckResult")
    private Single<Boolean> checkConfigCommon() {
        // For each config set that is already cached, a background refresh is started and its
        // result discarded; failures are only logged. The caller never waits on these, because the
        // cached copy is already enough.
        if (ApiConfigProxy.getInstance().getData() != null) {
            getApiConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "getApiConfig exception", e));
        }
        if (PrivilegeConfigProxy.getInstance().getData() != null) {
            getPrivilegeConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "getPrivilegeConfigFromServer exception", e));
        }
        if (LevelConfigProxy.getInstance().getData() != null) {
            getLevelConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "getLevelConfigFromServer exception", e));
        }
        if (CharmLevelConfigProxy.getInstance().getData() != null) {
            getCharmLevelConfigFromServer()
                    .subscribe(Functions.emptyConsumer(), e -> Log.e(TAG, "getCharmLevelConfigFromServer exception", e));
        }
        // Each prefer-local Single resolves instantly on a cache hit, so the zip waits only for
        // the sets that are missing. For example, with the API config cached and the privilege
        // config missing, the API refresh runs unobserved and the zip waits just on the privilege
        // fetch. Any failed fetch fails the zip.
        return Single
                .zip(getApiConfigPreferLocal(), getPrivilegeConfigPreferLocal(), getLevelConfigPreferLocal(), getCharmLevelConfigPreferLocal(),
                        (tevConfigBean, privilegeConfigBean, levelConfigBean, charmLevelConfigBean) -> true)
                .subscribeOn(Schedulers.io());
    }

    @Subscribe
    public void onServerConfigChanged(ServerConfigChangedEvent e) {
        // Re-posts the proxy's event on this repository's own bus, so callers can subscribe to one
        // bus without registering with each proxy. The same applies to the two handlers below.
        getEventBus().post(e);
    }

    @Subscribe
    public void onApiConfigChanged(ApiConfigChangedEvent e) {
        getEventBus().post(e);
    }

    @Subscribe
    public void onPrivilegeConfigChanged(PrivilegeConfigChangedEvent e) {
        getEventBus().post(e);
    }

}
