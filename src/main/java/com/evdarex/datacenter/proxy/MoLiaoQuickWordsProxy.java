/*
 * Keeps a downloaded set of quick-reply phrases, split into female and male lists in long and
 * short forms, and hands out random picks from them. The source is a URL. The constructor checks
 * the URL stored in MMKV and then the one in the locally cached server config, and server-config
 * events feed checkUrl later. On a URL change the old download is removed and the stored URL and
 * data are cleared. The new URL is then saved and downloaded, its file read on an io thread and
 * parsed on the main thread into mData. Until parsing succeeds the query methods act as if no
 * words exist.
 */
package com.evdarex.datacenter.proxy;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileIOUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.config.IConfigProvider;
import com.evdarex.datacenter.event.ServerConfigChangedEvent;
import com.evdarex.datacenter.proxy.beans.MoLiaoQuickWordsBean;
import com.evdarex.datacenter.repository.CommonRepository;
import com.evdarex.datacenter.utils.MMKVUtil;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MoLiaoQuickWordsProxy {
    private static final String TAG = "MoLiaoQuickWordsProxy";

    private static MoLiaoQuickWordsProxy sInstance;
    private MoLiaoQuickWordsBean mData;
    private String mLastUrl;

    private MoLiaoQuickWordsProxy() {
        String newUrl = MMKVUtil.getMMKV().decodeString("data_center_mo_liao_im_quick_words_url");
        // First check: mLastUrl is null, so a stored URL is adopted and downloaded again. If the
        // config then names the same URL the second check returns early. If it names another, say
        // stored "a" and config "b", the download of "a" is removed and "b" is fetched.
        checkUrl(newUrl);
        checkUrl(CommonRepository.getInstance().getServerConfigFromLocal().getData().getImQuickWords());
        // Registered after both checks, so events only arrive once the initial URL is settled; the
        // handler runs on the main thread.
        CommonRepository.getInstance().getEventBus().register(this);
    }

    public static MoLiaoQuickWordsProxy getInstance() {
        if (sInstance == null) {
            sInstance = new MoLiaoQuickWordsProxy();
        }
        return sInstance;
    }


    public boolean containWords(boolean isFemale) {
        // mData is read once into a local, so the null check and the list access see the same
        // object even if it is replaced meanwhile.
        MoLiaoQuickWordsBean data = mData;
        if (data == null) {
            return false;
        }
        if (isFemale) {
            return !data.getFemale().isEmpty();
        } else {
            return !data.getMale().isEmpty();
        }
    }

    public boolean containShortWords(boolean isFemale) {
        MoLiaoQuickWordsBean data = mData;
        if (data == null) {
            return false;
        }
        if (isFemale) {
            return !data.getFemaleShort().isEmpty();
        } else {
            return !data.getMaleShort().isEmpty();
        }
    }

    public List<String> getRandomWords(int count, boolean isFemale) {
        if (mData == null) {
            return Collections.emptyList();
        }
        // The list is copied so shuffling leaves the bean's own order alone. Example: 5 words and
        // count 3 give 3 distinct random words, while count 5 or more returns all 5 shuffled.
        List<String> list = new ArrayList<>(isFemale ? mData.getFemale() : mData.getMale());
        Collections.shuffle(list);
        if (count >= list.size()) {
            return list;
        }
        return list.subList(0, count);
    }

    public List<String> getRandomShortWords(int count, boolean isFemale) {
        if (mData == null) {
            return Collections.emptyList();
        }
        // Same as getRandomWords but over the short lists; a result smaller than count is returned
        // as a whole.
        List<String> list = new ArrayList<>(isFemale ? mData.getFemaleShort() : mData.getMaleShort());
        Collections.shuffle(list);
        if (count >= list.size()) {
            return list;
        }
        return list.subList(0, count);
    }

    private void checkUrl(String newUrl) {
        // Objects.equals treats two nulls as equal, so a repeated missing URL does nothing. A
        // change to an empty URL still clears the old data and stops there, because applyNew skips
        // empty URLs.
        if (Objects.equals(mLastUrl, newUrl)) {
            return;
        }
        removeLast();
        mLastUrl = newUrl;
        applyNew();
    }

    private void removeLast() {
        if (TextUtils.isEmpty(mLastUrl)) {
            return;
        }
        // Removal runs in the background without waiting; a failure is only logged.
        CentralHub.getService(IDownloader.class).removeDownloadByUrl(mLastUrl).subscribe(Functions.emptyConsumer(), e -> {
            CentralHub.getService(ILogger.class).e(TAG, "removeDownloadByUrl exception.", e);
        });
        mLastUrl = null;
        MMKVUtil.getMMKV().removeValueForKey("data_center_mo_liao_im_quick_words_url");
        mData = null;
    }

    private void applyNew() {
        if (TextUtils.isEmpty(mLastUrl)) {
            return;
        }
        // The URL is stored before the download starts, so a later construction retries it even if
        // this download never completes.
        MMKVUtil.getMMKV().encode("data_center_mo_liao_im_quick_words_url", mLastUrl);
        download(mLastUrl)
                .observeOn(Schedulers.io())
                .map(FileIOUtils::readFile2String)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(data -> {
                    try {
                        // The "[AppName]" placeholder is replaced with the app name before
                        // parsing. Malformed JSON is ignored and leaves mData as it was, which is
                        // null right after a URL change.
                        String newData = data.replace("[AppName]", CentralHub.getService(IConfigProvider.class).getAppName());
                        mData = new Gson().fromJson(newData, MoLiaoQuickWordsBean.class);
                    } catch (JsonSyntaxException ignore) {
                    }
                }, e -> CentralHub.getService(ILogger.class).e(TAG, "download exception.", e));
    }

    private Single<String> download(String url) {
        // Adapts the callback-based downloader into a Single that emits the local file path on
        // success or the downloader's error.
        return Single.create(emitter -> CentralHub.getService(IDownloader.class)
                .download(url, 5, false, null, new IDownloader.CompletionListener() {
                    @Override
                    public void onSuccess(IDownloader downloader, String path) {
                        emitter.onSuccess(path);
                    }

                    @Override
                    public void onError(IDownloader downloader, Throwable e) {
                        emitter.onError(e);
                    }
                }));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onServerConfigChanged(ServerConfigChangedEvent event) {
        // Each server-config change re-runs checkUrl, so an unchanged URL costs nothing and a new
        // one swaps the data.
        checkUrl(event.getData().getData().getImQuickWords());
    }
}
