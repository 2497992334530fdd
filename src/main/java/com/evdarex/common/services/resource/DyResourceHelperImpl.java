/*
 * Downloads dynamic resources listed by DyResources and reports whether the ones needed for calls
 * and beauty preview are ready. Each relative path becomes a full URL through
 * IDyResourcePathProvider and is fetched through IDownloader. download and
 * checkIfDownloadedQuickly pass the same URL, the same value 5 and the path's directory part. The
 * check methods return false at once when something is missing and start the download or MHUIUtil
 * initialization in the background, so callers check again later. Group downloads are Singles that
 * succeed with true only when every file in the group succeeds.
 */
package com.evdarex.common.services.resource;

import android.text.TextUtils;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.tormeria.beauty.utils.MHUIUtil;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.centralhub.services.resource.DyResources;
import com.evdarex.centralhub.services.resource.IDyResourceHelper;
import com.evdarex.centralhub.services.resource.IDyResourcePathProvider;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.internal.functions.Functions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DyResourceHelperImpl implements IDyResourceHelper
{
    private static DyResourceHelperImpl mInstance;
    /**
     * Filled on first use by getDownloadDirPath.
     */
    private String mDownloadDirPath;

    public static DyResourceHelperImpl getInstance()
    {
        if (mInstance == null)
        {
            mInstance = new DyResourceHelperImpl();
        }
        return mInstance;
    }

    private DyResourceHelperImpl()
    {
    }

    @Override
    public String downloadIfNot(String resPath)
    {
        // Returns the local path if the file is already there. Otherwise it returns null and
        // starts a download with no listeners, so the caller must ask again after the download
        // finishes.
        String path = checkIfDownloadedQuickly(resPath);
        if (TextUtils.isEmpty(path))
            path = null;
        if (TextUtils.isEmpty(path))
        {
            download(resPath, null, null);
        }
        return path;
    }

    @Override
    public void download(String resPath, ProgressListener progressListener, CompletionListener<String> completionListener)
    {
        String url = CentralHub.getService(IDyResourcePathProvider.class).buildFileFullUrl(resPath);
        // The download sub-directory is the directory part of resPath, for example
        // "anim/gift/a.png" gives "anim/gift/". checkIfDownloadedQuickly passes the same URL, 5
        // and directory, so a change here should be mirrored there.
        CentralHub.getService(IDownloader.class).download(
                url,
                5,
                FileUtils.getDirName(resPath),
                false,
                (downloader, progress, total) ->
                {
                    // Either listener may be null, so each callback checks before forwarding.
                    if (progressListener != null)
                        progressListener.onProgress(progress, total);
                },
                new IDownloader.CompletionListener()
                {
                    @Override
                    public void onSuccess(IDownloader downloader, String path)
                    {
                        if (completionListener != null)
                            completionListener.onSuccess(path);
                    }

                    @Override
                    public void onError(IDownloader downloader, Throwable e)
                    {
                        if (completionListener != null)
                            completionListener.onError(e);
                    }
                }
        );
    }

    @Override
    public String getDownloadFilePath(String resourcePath)
    {
        return PathUtils.join(getDownloadDirPath(), resourcePath);
    }

    @Override
    public Single<Boolean> downloadAll()
    {
        // Runs the three groups one after another; an error in any group ends the chain before the
        // later groups start.
        return downloadAgoraLibs()
                .flatMap(ignored -> downloadAnimations())
                .flatMap(ignored -> downloadSounds());
    }

    @Override
    public String getDownloadAgoraLibsPath()
    {
        // Uses the directory part of the first entry from getAgoraLibs.
        return PathUtils.join(getDownloadDirPath(), FileUtils.getDirName(DyResources.getInstance().getAgoraLibs().get(0)));
    }

    @Override
    public boolean isAgoraLibsDownloaded()
    {
        // True only if every entry of both lists is found locally; one missing file gives false.
        for (String path : DyResources.getInstance().getAgoraLibs())
        {
            if (TextUtils.isEmpty(checkIfDownloadedQuickly(path)))
                return false;
        }
        for (String extension : DyResources.getInstance().getAgoraExtensionLibs())
        {
            if (TextUtils.isEmpty(checkIfDownloadedQuickly(extension)))
                return false;
        }
        return true;
    }

    @Override
    public Single<Boolean> downloadAgoraLibs()
    {
        // The extension libs start only after every main lib has succeeded.
        return downloadRes(DyResources.getInstance().getAgoraLibs())
                .flatMap(ignored -> downloadRes(DyResources.getInstance().getAgoraExtensionLibs()));
    }

    @Override
    public boolean checkVoiceCallReady()
    {
        // 检查 agora 是否下载完成
        if (!isAgoraLibsDownloaded())
        {
            // Fire-and-forget: the result is dropped and errors are only printed, so readiness is
            // learned by calling this method again.
            downloadAgoraLibs().subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkVideoCallReady()
    {
        // 检查 agora 和 beauty 是否下载完成
        boolean agoraDownloaded = isAgoraLibsDownloaded();
        boolean beautyInited = MHUIUtil.isInited();
        if (!agoraDownloaded || !beautyInited)
        {
            // The lib download chain runs even when only the initialization is missing.
            // MHUIUtil.init follows it on the main thread, so init waits until every lib has
            // succeeded.
            downloadAgoraLibs()
                    .observeOn(AndroidSchedulers.mainThread())
                    .flatMap(ignored -> MHUIUtil.init())
                    .subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
            return false;
        }
        return true;
    }

    @Override
    public boolean checkBeautyPreviewReady()
    {
        // 检查 beauty 是否初始化完成
        if (!MHUIUtil.isInited())
        {
            MHUIUtil.init().subscribe(Functions.emptyConsumer(), Throwable::printStackTrace);
            return false;
        }
        return true;
    }

    private Single<Boolean> downloadAnimations()
    {
        return downloadRes(Arrays.asList(DyResources.getInstance().getAnimations()));
    }

    private Single<Boolean> downloadSounds()
    {
        return downloadRes(Arrays.asList(DyResources.getInstance().getSounds()));
    }

    private String checkIfDownloadedQuickly(String resPath)
    {
        String url = CentralHub.getService(IDyResourcePathProvider.class).buildFileFullUrl(resPath);
        return CentralHub.getService(IDownloader.class).getPathIfDownloadedQuickly(
                url,
                5,
                FileUtils.getDirName(resPath));
    }

    /**
     * Builds one deferred Single per path; each is subscribed on the main thread, where it starts
     * its download. Single.zip subscribes to all of them, emits true once all succeed and fails on
     * the first error. With an empty list, RxJava's zip emits a NoSuchElementException error
     * rather than true.
     */
    private Single<Boolean> downloadRes(List<String> resPaths)
    {
        List<Single<Boolean>> tasks = new ArrayList<>();
        for (String path : resPaths)
        {
            tasks.add(Single.<Boolean>create(emitter ->
            {
                download(path, null, new CompletionListener<String>()
                {
                    @Override
                    public void onSuccess(String obj)
                    {
                        // Skips the signal if zip has already disposed this source, for example
                        // after another file failed.
                        if (!emitter.isDisposed())
                            emitter.onSuccess(true);
                    }

                    @Override
                    public void onError(Throwable tr)
                    {
                        if (!emitter.isDisposed())
                            emitter.onError(tr);
                    }
                });
            }).subscribeOn(AndroidSchedulers.mainThread()));
        }
        return Single.zip(tasks, objects -> true);
    }

    private String getDownloadDirPath()
    {
        // Read from IDownloader once, then reused for the life of the singleton.
        if (mDownloadDirPath == null)
        {
            mDownloadDirPath = CentralHub.getService(IDownloader.class).getDownloadDirPath(5);
        }
        return mDownloadDirPath;
    }
}
