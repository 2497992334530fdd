/*
 * A lazily created singleton that implements BaseModule's three steps as Singles emitting true.
 * doCheckConfig completes once all four configs are available. doLogin first fetches IM
 * credentials from the server and then logs into V2TIMManager. doLogout always succeeds. Errors
 * from the config reads and from the IM login reach the caller as the Single's error.
 */
package com.evdarex.sliao.sdk;

import androidx.annotation.NonNull;

import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.evdarex.datacenter.BaseModule;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.repository.AutoGreetRepository;
import com.evdarex.datacenter.repository.MoLiaoRepository;
import com.evdarex.datacenter.repository.SelfRepository;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * The app's data module: at the start it loads the configs that the app reads from the local
 * cache only, at login it logs into the IM with the chat id and password that
 * /api/chat/loginInfo gives for the session, at logout it leaves the IM again.
 */
public class VoiceModule extends BaseModule {
    private static VoiceModule sInstance;

    private VoiceModule() {
    }

    public static VoiceModule getInstance() {
        if (sInstance == null) {
            sInstance = new VoiceModule();
        }
        return sInstance;
    }

    /**
     * The hall config, the intimacy and family level configs and the greet config, each taken from
     * the cache or else fetched.
     */
    @NonNull
    @Override
    public Single<Boolean> doCheckConfig() {
        MoLiaoRepository repository = MoLiaoRepository.getInstance();
        // zip waits for all four and fails as soon as any one fails; the combined values are
        // thrown away, and only their arrival matters.
        return Single.zip(repository.getConfigPreferLocal(), repository.getIntimacyLevelConfigPreferLocal(),
                repository.getFamilyLevelConfigPreferLocal(), AutoGreetRepository.getInstance().getGreetConfigPreferLocal(),
                (config, intimacyLevels, familyLevels, greetConfig) -> true);
    }

    @NonNull
    @Override
    public Single<Boolean> doLogin() {
        // observeOn moves the flatMap, and with it the V2TIMManager login call, onto the main
        // thread.
        return SelfRepository.getInstance()
                .getSelfIMInfoFromServer()
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(info -> Single.<Boolean>create(emitter ->
                        V2TIMManager.getInstance().login(info.getChatId(), info.getPassword(), new V2TIMCallback() {
                            @Override
                            public void onSuccess() {
                                emitter.onSuccess(true);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                // tryOnError is used so an error arriving after the Single was
                                // disposed is not raised as undeliverable; the IM code and
                                // description are kept in the ApiException.
                                emitter.tryOnError(new ApiException(code, desc));
                            }
                        })));
    }

    /**
     * An IM logout that fails still lets the app's logout go on.
     */
    @NonNull
    @Override
    public Single<Boolean> doLogout() {
        // subscribeOn makes the logout call start on the main thread whichever thread subscribes,
        // and the onError branch drops the code, so this Single never fails.
        return Single.<Boolean>create(emitter ->
                V2TIMManager.getInstance().logout(new V2TIMCallback() {
                    @Override
                    public void onSuccess() {
                        emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(int code, String desc) {
                        emitter.onSuccess(true);
                    }
                })).subscribeOn(AndroidSchedulers.mainThread());
    }
}
