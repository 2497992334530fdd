/*
 * Singleton that uploads a recorded audio file to the ACRCloud identify API and reports whether a
 * song was recognized. identify wraps the work in a Single. A new subscription with the same path
 * and title joins the in-flight request by adding its emitter. One with different arguments
 * cancels that request and fails its waiters. doIdentify builds an HMAC-SHA1-signed multipart
 * form. notifyIdentifySuccess and notifyIdentifyError deliver the outcome to every waiting emitter
 * and clear mIdentifyWrapper, so at most one request is tracked at a time.
 */
package com.evdarex.datacenter.manager;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncodeUtils;
import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileIOUtils;
import com.blankj.utilcode.util.Utils;
import com.google.gson.Gson;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.centralhub.services.config.beans.LocalConfigBean;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.http.HttpBuilder;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SongIdentifyManager {
    private static volatile SongIdentifyManager sInstance;

    /**
     * The in-flight request with its waiters; null when idle, set in identify and cleared by the
     * two notify methods.
     */
    private IdentifyWrapperBean mIdentifyWrapper;

    private SongIdentifyManager() {

    }

    public static SongIdentifyManager getInstance() {
        if (sInstance == null) {
            synchronized (SongIdentifyManager.class) {
                if (sInstance == null) {
                    sInstance = new SongIdentifyManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * 识别
     */
    public Single<Boolean> identify(String path, String title) {
        // Runs on each subscription, on the subscribing thread.
        return Single.create(emitter -> {
            // An empty path fails only this subscriber and leaves any running request alone.
            if (TextUtils.isEmpty(path)) {
                emitter.onError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                return;
            }
            if (mIdentifyWrapper != null) {
                // Same path and title: this subscriber just waits for the shared result;
                // Objects.equals also treats two null titles as equal.
                if (Objects.equals(mIdentifyWrapper.getPath(), path)
                        && Objects.equals(mIdentifyWrapper.getTitle(), title)) {
                    mIdentifyWrapper.getEmitters().add(emitter);
                    return;
                }
                // A different request replaces the old one: its HTTP chain is cancelled and its
                // waiters fail; notifyIdentifyError also clears mIdentifyWrapper.
                mIdentifyWrapper.getDisposable().dispose();
                notifyIdentifyError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
            }
            // The whole file is read into memory; if reading fails, only this subscriber gets the
            // error.
            byte[] bytes = FileIOUtils.readFile2BytesByChannel(path);
            if (bytes == null) {
                emitter.onError(new Error(Utils.getApp().getString(R.string.datacenter_room_sing_audio_identify_failed)));
                return;
            }
            IdentifyWrapperBean identifyWrapper = new IdentifyWrapperBean();
            identifyWrapper.setPath(path);
            identifyWrapper.setTitle(title);
            List<SingleEmitter<Boolean>> emitters = new ArrayList<>();
            emitters.add(emitter);
            identifyWrapper.setEmitters(emitters);
            // Published before the request starts so identical calls arriving meanwhile can join
            // it.
            mIdentifyWrapper = identifyWrapper;
            // 请求API
            try {
                // trampoline keeps delivery on the thread the HTTP result arrives on; doFinally
                // drops the disposable once the chain ends.
                identifyWrapper.setDisposable(doIdentify(bytes, title)
                        .observeOn(Schedulers.trampoline())
                        .doFinally(() -> identifyWrapper.setDisposable(null))
                        .subscribe(aBoolean -> notifyIdentifySuccess(), this::notifyIdentifyError));
            } catch (Throwable t) {
                // Anything thrown while building or subscribing the request fails every waiter and
                // clears the wrapper.
                notifyIdentifyError(t);
            }
        });
    }

    private Single<Boolean> doIdentify(byte[] bytes, String title) {
        final String host;
        final String appKey;
        final String appSecret;
        final String url;
        final String signature;
        final MultipartBody multipartBody;
        // Unix seconds; the same string is signed and sent as the timestamp field, so the two
        // always match.
        final String cTime = String.valueOf(System.currentTimeMillis() / 1000);
        // 配置
        LocalConfigBean.LocalACRCloudConfig config
                = CentralHub.getService(IConfigProvider.class)
                .getLocalConfig()
                .getAcrCloud();
        host = config.getHost();
        appKey = config.getAppKey();
        appSecret = config.getAppSecret();
        url = "https://" + host + "/v1/identify";
        String httpMethod = "POST";
        String httpUrl = "/v1/identify";
        String dataType = "audio";
        String signatureVersion = "1";

        // 生成签名
        StringBuilder sb = new StringBuilder();
        // Newline-joined string to sign; e.g. appKey "k" and cTime "100" give
        // "POST\n/v1/identify\nk\naudio\n1\n100".
        sb.append(httpMethod).append("\n")
                .append(httpUrl).append("\n")
                .append(appKey).append("\n")
                .append(dataType).append("\n")
                .append(signatureVersion).append("\n")
                .append(cTime);
        String stringToSign = sb.toString();
        // Base64 of HMAC-SHA1 keyed with the app secret; getBytes uses the platform default
        // charset.
        signature = encryptByHMACSHA1(stringToSign.getBytes(), appSecret.getBytes());

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The file is labelled audio/aac whatever its real format, and sample_bytes below is its
        // full byte length.
        builder.addFormDataPart("sample", "sample", RequestBody.create(bytes,
                MediaType.parse("audio/aac")));
        builder.addFormDataPart("access_key", appKey);
        builder.addFormDataPart("sample_bytes", String.valueOf(bytes.length));
        builder.addFormDataPart("timestamp", cTime);
        builder.addFormDataPart("signature", signature);
        builder.addFormDataPart("data_type", dataType);
        builder.addFormDataPart("signature_version", signatureVersion);
        builder.addFormDataPart("title", title);
        builder.setType(MultipartBody.FORM);
        multipartBody = builder.build();

        return HttpBuilder.newInstance()
                .url(url)
                .postMultipartBody(multipartBody)
                .map(result -> {
                    // Any nonzero status becomes an Error carrying the server message, which
                    // reaches subscribers through notifyIdentifyError.
                    ACRCloudIdentifyBean identifyBean = new Gson().fromJson(result, ACRCloudIdentifyBean.class);
                    // 状态码等于0表示识别到了歌曲信息
                    if (identifyBean.getStatus().getCode() != 0) {
                        throw new Error(identifyBean.getStatus().getMsg());
                    }
                    return true;
                });
    }

    /**
     * Returns an empty string when the HMAC helper returns null.
     */
    private String encryptByHMACSHA1(byte[] data, byte[] key) {
        byte[] bytes = EncryptUtils.encryptHmacSHA1(data, key);
        if (bytes != null) {
            return EncodeUtils.base64Encode2String(bytes);
        }
        return "";
    }

    private void notifyIdentifyError(Throwable t) {
        // The wrapper is taken and cleared before emitting, so a waiter that calls identify from
        // its callback starts a new request instead of joining the finished one.
        IdentifyWrapperBean wrapper = mIdentifyWrapper;
        mIdentifyWrapper = null;
        if (wrapper != null) {
            for (SingleEmitter<Boolean> emitter : wrapper.getEmitters()) {
                emitter.onError(t);
            }
        }
    }

    private void notifyIdentifySuccess() {
        // Same snapshot-and-clear order as notifyIdentifyError; every waiter receives true.
        IdentifyWrapperBean wrapper = mIdentifyWrapper;
        mIdentifyWrapper = null;
        if (wrapper != null) {
            for (SingleEmitter<Boolean> emitter : wrapper.getEmitters()) {
                emitter.onSuccess(true);
            }
        }
    }

    // 正在进行的识别
    private static class IdentifyWrapperBean {
        // 路径
        private String path;
        // 标题
        private String title;
        // 对应的Disposable
        private Disposable disposable;
        // 对应的监听
        private List<SingleEmitter<Boolean>> emitters;

        public void setPath(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setDisposable(Disposable disposable) {
            this.disposable = disposable;
        }

        public Disposable getDisposable() {
            return disposable;
        }

        public void setEmitters(List<SingleEmitter<Boolean>> emitters) {
            this.emitters = emitters;
        }

        public List<SingleEmitter<Boolean>> getEmitters() {
            return emitters;
        }
    }

    /**
     * Gson maps only the status object; other response fields are ignored.
     */
    private static class ACRCloudIdentifyBean {

        private StatusBean status;

        public void setStatus(StatusBean status) {
            this.status = status;
        }

        public StatusBean getStatus() {
            return status;
        }

        public static class StatusBean {

            private String msg;
            private String version;
            private int code;

            public void setMsg(String msg) {
                this.msg = msg;
            }

            public String getMsg() {
                return msg;
            }

            public void setVersion(String version) {
                this.version = version;
            }

            public String getVersion() {
                return version;
            }

            public void setCode(int code) {
                this.code = code;
            }

            public int getCode() {
                return code;
            }
        }
    }
}
