/*
 * Downloads URLs into a local download folder and keeps a database record for each finished file,
 * so later requests for the same URL can be answered without a network call. Each public download
 * id maps to a DownloadWrapper. Its work is scheduled on the database helper's scheduler, where it
 * either answers from the record, joins a download already running for the URL as an extra
 * listener block, or starts a new one. One DownloadingTask is shared by all callers of a URL, and
 * its transfer is disposed only when its last block is cancelled. The download and cancel paths
 * both take the downloadWrappers lock before the downloadingTasks lock.
 */
package com.evdarex.datacenter.services.download;

import android.text.TextUtils;

import com.blankj.utilcode.util.EncryptUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.evdarex.centralhub.services.IDownloader;
import com.evdarex.core.utils.CommonUtil;
import com.evdarex.core.utils.PathUtil;
import com.evdarex.datacenter.R;
import com.evdarex.datacenter.db.DatabaseException;
import com.evdarex.datacenter.http.HttpResponseBaseBean;
import com.evdarex.datacenter.http.exceptions.ApiException;
import com.evdarex.datacenter.services.download.db.DownloadDatabaseHelper;
import com.evdarex.datacenter.services.download.db.entity.TRecord;
import com.evdarex.datacenter.utils.DownloadUtil;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class DownloaderImpl
        implements IDownloader {

    private static volatile DownloaderImpl sInstance;

    /**
     * Bookkeeping for one public download id. The disposable is the database-scheduler
     * subscription that starts the work. internalId is the url_blockId string naming this caller's
     * block in a running DownloadingTask, and stays null until downloadInternal returns one.
     */
    private static class DownloadWrapper {
        private long id;
        private String url;
        private String internalId;
        private Disposable disposable;
        private CompletionListener completion;
    }

    /**
     * Running network transfers keyed by URL, so concurrent requests for one URL share a single
     * transfer.
     */
    private final Map<String, DownloadingTask> downloadingTasks;
    /**
     * Requests not yet finished or cancelled, keyed by the id that download returns; an entry is
     * removed on success, error or cancel, which is how the scheduled step learns it was
     * cancelled.
     */
    private final Map<Long, DownloadWrapper> downloadWrappers;
    /**
     * Starts at 1 and only increases, so ids handed out are distinct for the life of the instance.
     */
    private final AtomicLong nextDownloadId;
    private final String defaultDownloadPath;

    private DownloaderImpl() {
        this.downloadingTasks = new HashMap<>();
        this.downloadWrappers = new HashMap<>();
        this.nextDownloadId = new AtomicLong(1L);
        this.defaultDownloadPath = PathUtil.getDownloadPath();
        //打开数据库
        DownloadDatabaseHelper
                .getInstance()
                .openAsync("download")
                .subscribe(Functions.emptyConsumer(), CommonUtil::debugThrow);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check under the class lock stops two threads from both constructing
     * one.
     */
    public static DownloaderImpl getInstance() {
        if (sInstance == null) {
            synchronized (DownloaderImpl.class) {
                if (sInstance == null) {
                    sInstance = new DownloaderImpl();
                }
            }
        }
        return sInstance;
    }

    @Override
    public long download(String url, int contentType, boolean ignoreDatabase, ProgressListener progress, CompletionListener completion) {
        // Delegates with no subdirectory, so the file lands directly in the content-type folder.
        return download(url, contentType, null, ignoreDatabase, progress, completion);
    }

    @Override
    public long download(String url, int contentType, String subDir, boolean ignoreDatabase, ProgressListener progress, CompletionListener completion) {
        // The id is returned at once, before any work runs, so the caller can cancel it while the
        // database step is still queued.
        long downloadId = nextDownloadId.getAndIncrement();
        //创建并缓存
        DownloadWrapper downloadWrapper = new DownloadWrapper();
        // Registered before the step is scheduled, so both the step and cancelDownloadSync can
        // find it.
        synchronized (downloadWrappers) {
            downloadWrappers.put(downloadId, downloadWrapper);
        }
        //新开线程查数据库
        downloadWrapper.id = downloadId;
        downloadWrapper.url = url;
        downloadWrapper.completion = completion;
        Disposable disposable = Completable
                .complete()
                .observeOn(DownloadDatabaseHelper.getInstance().getScheduler())
                .subscribe(() -> {
                    // Runs under the same lock as cancelDownloadSync, so it either finds the
                    // wrapper removed and does nothing, or finishes downloadInternal and stores
                    // internalId before any cancel can read it.
                    synchronized (downloadWrappers) {
                        DownloadWrapper currentDownloadWrapper = downloadWrappers.get(downloadId);
                        //并没有被取消
                        if (currentDownloadWrapper != null) {
                            currentDownloadWrapper.internalId =
                                    downloadInternal(url, contentType, subDir, ignoreDatabase, progress, new CompletionListener() {
                                        @Override
                                        public void onSuccess(IDownloader downloader, String path) {
                                            synchronized (downloadWrappers) {
                                                downloadWrappers.remove(downloadId);
                                            }
                                            if (completion != null) {
                                                completion.onSuccess(downloader, path);
                                            }
                                        }

                                        @Override
                                        public void onError(IDownloader downloader, Throwable throwable) {
                                            synchronized (downloadWrappers) {
                                                downloadWrappers.remove(downloadId);
                                            }
                                            if (completion != null) {
                                                completion.onError(downloader, throwable);
                                            }
                                        }
                                    });
                        }
                    }
                });
        //disposable到downloadWrapper，如果downloadWrapper没了disposable可以不管
        downloadWrapper.disposable = disposable;
        return downloadId;
    }

    /**
     * Runs cancelDownloadSync on the io scheduler and emits true whether or not the id was still
     * known.
     */
    public Single<Boolean> cancelDownload(long downloadId) {
        //在这里会抢占同步锁，会造成主线程卡顿，所以需要异步执行
        return Single
                .<Boolean>create(emitter -> {
                    cancelDownloadSync(downloadId);
                    emitter.onSuccess(true);
                })
                .subscribeOn(Schedulers.io());
    }

    @Override
    public Single<Boolean> removeDownloadByUrl(String url) {
        //在这里会抢占同步锁，会造成主线程卡顿，所以需要异步执行
        //在这里还会查数据库，所以只能在数据库线程
        return Single
                .<Boolean>create(emitter -> {
                    //取消下载流程
                    synchronized (downloadWrappers) {
                        //不能边迭代边删除
                        List<Long> needCancelDownloadIds = new LinkedList<>();
                        // Every pending request for this URL is cancelled, and each caller
                        // receives the cancel error through its completion listener.
                        for (DownloadWrapper d : downloadWrappers.values()) {
                            if (d.url.equals(url)) {
                                needCancelDownloadIds.add(d.id);
                            }
                        }
                        for (Long id : needCancelDownloadIds) {
                            cancelDownloadSync(id);
                        }
                    }
                    //删除文件以及数据库
                    try {
                        // The stored record, not a path recomputed from the URL, says which file
                        // to delete, so a file saved under a subdirectory is still found.
                        TRecord record = DownloadDatabaseHelper
                                .getInstance()
                                .doDB(database -> database.recordDao().selectByUrl(url));
                        if (record != null) {
                            FileUtils.delete(getDownloadFileFullPath(record.getPath()));
                            DownloadDatabaseHelper
                                    .getInstance()
                                    .doDB(database -> database.recordDao().deleteById(record.getId()));
                        }
                    }
                    catch (DatabaseException e) {
                        // Database errors are only printed; the Single still emits true.
                        e.printStackTrace();
                    }
                    //删除成功
                    emitter.onSuccess(true);
                })
                .subscribeOn(DownloadDatabaseHelper.getInstance().getScheduler());
    }

    @Override
    public String getPathIfDownloadedQuickly(String url, int contentType, String subDir) {
        // Checks only the file system at the path this URL would be saved to and never reads the
        // database. It returns a file at that path whatever put it there, and null otherwise. A
        // file saved with another subDir or content type is not found.
        String relativePath = getDownloadFileRelativePath(url, contentType, subDir);
        String fullPath = getDownloadFileFullPath(relativePath);
        if (FileUtils.isFileExists(fullPath)) {
            return fullPath;
        } else {
            return null;
        }
    }

    @Override
    public String getDownloadDirPath(int contentType) {
        String dirName = getContentTypeDirName(contentType);
        // Gives the content-type folder under the default download path, without any subdirectory.
        return getDownloadFileFullPath(dirName);
    }

    /**
     * Returns the url_blockId of the block added to a running or new task. It returns null when
     * the request was answered from the database or failed, and in that case the completion has
     * already been called synchronously.
     */
    private String downloadInternal(String url, int contentType, String subDir, boolean ignoreDatabase, ProgressListener progress, CompletionListener completion) {
        //验证记录
        try {
            // Drops a record whose file is gone, so the lookup below never hands out a missing
            // path.
            validRecordByUrl(url);
        }
        catch (DatabaseException e) {
            if (completion != null) {
                completion.onError(this, e);
            }
            return null;
        }
        //查询数据库，数据库显示已经有了数据则直接交付
        if (!ignoreDatabase) {
            TRecord record;
            try {
                record = DownloadDatabaseHelper
                        .getInstance()
                        .doDB(database -> database.recordDao().selectByUrl(url));
            }
            catch (DatabaseException e) {
                if (completion != null) {
                    completion.onError(this, e);
                }
                return null;
            }
            if (record != null) {
                // A URL already saved under another content type is refused instead of being
                // returned from the wrong folder.
                if (record.getContentType() != contentType) {
                    if (completion != null) {
                        String errorMsg = Utils.getApp().getString(R.string.datacenter_download_wrong_content_type);
                        completion.onError(this, new ApiException(1, errorMsg));
                    }
                    return null;
                }
                else {
                    if (completion != null) {
                        completion.onSuccess(this, getDownloadFileFullPath(record.getPath()));
                    }
                    return null;
                }
            }
        }
        //检查正在下载的下载请求
        synchronized (downloadingTasks) {
            DownloadingTask task = downloadingTasks.get(url);
            if (task != null) {
                if (task.getContentType() != contentType) {
                    if (completion != null) {
                        String errorMsg = Utils.getApp().getString(R.string.datacenter_download_wrong_content_type);
                        completion.onError(this, new ApiException(1, errorMsg));
                    }
                    return null;
                }
                else {
                    long taskId = task.addBlock(progress, completion);
                    //url加_加block id
                    return url + "_" + taskId;
                }
            }
        }
        //开始这个下载请求
        String relativePath = getDownloadFileRelativePath(url, contentType, subDir);
        String fullPath = getDownloadFileFullPath(relativePath);

        io.reactivex.disposables.Disposable disposable = DownloadUtil
                .download(url,
                          fullPath,
                          (bytesWritten, contentLength) -> {
                              //progress回调
                              synchronized (downloadingTasks) {
                                  // Progress goes to every block that has a progress listener; the
                                  // task lock keeps cancellations from changing the block set
                                  // during the loop.
                                  DownloadingTask task = downloadingTasks.get(url);
                                  if (task != null) {
                                      List<ProgressListener> progressListeners = task.getValidProgressBlocks();
                                      for (ProgressListener progressListener : progressListeners) {
                                          progressListener.onResponseProgress(this, bytesWritten, contentLength);
                                      }
                                  }
                              }
                          })
                .observeOn(DownloadDatabaseHelper.getInstance().getScheduler())
                .subscribe(file -> {
                               //下载成功
                               //删除pending task以及获取
                               DownloadingTask task;
                               synchronized (downloadingTasks) {
                                   // Removing the task first means a cancel arriving now finds
                                   // nothing to cancel; a null here means every block was
                                   // cancelled and the task removed, so nobody is notified.
                                   task = downloadingTasks.remove(url);
                               }
                               if (task == null) {
                                   //pending task不存在
                                   return;
                               }
                               //保存记录
                               TRecord record = new TRecord();
                               record.setUrl(url);
                               record.setContentType(contentType);
                               record.setPath(relativePath);
                               // A failed insert is only printed; the listeners still receive the
                               // file path.
                               record.setTime(System.currentTimeMillis());
                               try {
                                   DownloadDatabaseHelper
                                           .getInstance()
                                           .doDB(database -> database.recordDao().insert(record));
                               }
                               catch (DatabaseException e) {
                                   e.printStackTrace();
                               }
                               //回调
                               List<CompletionListener> completionListeners = task.getValidCompletionBlocks();
                               for (CompletionListener completionListener : completionListeners) {
                                   completionListener.onSuccess(this, fullPath);
                               }
                           },
                           throwable -> {
                               //删除pending task以及获取
                               DownloadingTask task;
                               synchronized (downloadingTasks) {
                                   // Same removal as on success; a failed transfer writes no
                                   // record, so the next request for this URL goes to the network
                                   // again.
                                   task = downloadingTasks.remove(url);
                               }
                               if (task == null) {
                                   //pending task不存在
                                   return;
                               }
                               //回调
                               List<CompletionListener> completionListeners = task.getValidCompletionBlocks();
                               for (CompletionListener completionListener : completionListeners) {
                                   completionListener.onError(this, throwable);
                               }
                           });

        //任务放到synchronized队列里
        DownloadingTask task = new DownloadingTask(disposable, url, contentType);
        long taskId = task.addBlock(progress, completion);
        synchronized (downloadingTasks) {
            downloadingTasks.put(url, task);
        }
        //url加_加block id
        return url + "_" + taskId;
    }

    private void cancelDownloadInternal(String downloadId) {
        // lastIndexOf is used because the URL itself may contain underscores; for example a_b_2
        // splits into the URL a_b and block 2.
        int i = downloadId.lastIndexOf("_");
        if (i == -1) {
            //非法的下载记录id
            return;
        }
        String url = downloadId.substring(0, i);
        long taskId = Long.parseLong(downloadId.substring(i + 1));
        synchronized (downloadingTasks) {
            //获取task
            DownloadingTask task = downloadingTasks.get(url);
            if (task == null) {
                return;
            }
            //删除block
            DownloadingTask.DownloadingTaskBlock block = task.removeBlockById(taskId);
            //没有block了，删除task
            if (task.getBlockCount() == 0) {
                //取消下载
                task.getId().dispose();
                //删除pending task
                downloadingTasks.remove(url);
            }
            //执行这个block的回调
            if (block != null && block.getCompletion() != null) {
                // The removed block's listener gets a cancel error with RESPONSE_CODE_CANCEL; that
                // listener is the wrapper made in download, so the caller's own completion is
                // reached through it.
                String errorMsg = Utils.getApp().getString(R.string.datacenter_http_canceled);
                block.getCompletion().onError(DownloaderImpl.this, new ApiException(HttpResponseBaseBean.RESPONSE_CODE_CANCEL, errorMsg));
            }
        }
    }

    private void cancelDownloadSync(long downloadId) {
        //可能需要删除缓存记录，所以检查也要加锁
        synchronized (downloadWrappers) {
            //删除缓存，并且不需要再回调
            DownloadWrapper d = downloadWrappers.remove(downloadId);
            if (d != null) {
                //取消下载
                d.disposable.dispose();
                // Every null return from downloadInternal has already called the wrapping
                // completion, which removes the wrapper, so a wrapper found here with a null
                // internalId means downloadInternal has not run and no task holds a block for it.
                if (d.internalId == null) {
                    //直接回调
                    if (d.completion != null) {
                        String errorMsg = Utils.getApp().getString(R.string.datacenter_http_canceled);
                        d.completion.onError(DownloaderImpl.this, new ApiException(HttpResponseBaseBean.RESPONSE_CODE_CANCEL, errorMsg));
                    }
                } else {
                    //取消内部下载
                    cancelDownloadInternal(d.internalId);
                }
            }
        }
    }

    /**
     * Deletes the record for this URL when its file is missing from disk, so each record left
     * points to an existing file; a missing record is left alone.
     */
    private void validRecordByUrl(String url)
            throws DatabaseException {
        TRecord record = DownloadDatabaseHelper
                .getInstance()
                .doDB(database -> database.recordDao().selectByUrl(url));
        if (record != null) {
            String fullPath = getDownloadFileFullPath(record.getPath());
            if (!FileUtils.isFileExists(fullPath)) {
                DownloadDatabaseHelper
                        .getInstance()
                        .doDB(database -> database.recordDao().deleteById(record.getId()));
            }
        }
    }

    private String getDownloadFileRelativePath(String url, int contentType, String subDir) {
        String fileName;
        // Code 5 keeps the URL's own file name. Every other type uses the MD5 hex of the whole URL
        // plus its extension, so for type 1 and subDir x, a URL ending in a.png becomes
        // image/x/<md5>.png.
        if (contentType == 5) {
            fileName = FileUtils.getFileName(url);
        } else {
            fileName = EncryptUtils.encryptMD5ToString(url);
            String extension = FileUtils.getFileExtension(url);
            if (!TextUtils.isEmpty(extension)) {
                fileName = fileName + "." + extension;
            }
        }
        if (TextUtils.isEmpty(subDir)) {
            return PathUtils.join(getContentTypeDirName(contentType), fileName);
        } else {
            return PathUtils.join(PathUtils.join(getContentTypeDirName(contentType), subDir), fileName);
        }
    }

    private String getDownloadFileFullPath(String relativePath) {
        return PathUtils.join(defaultDownloadPath, relativePath);
    }

    /**
     * Unknown codes fall to the other folder, so any int yields a usable directory name.
     */
    private String getContentTypeDirName(int contentType) {
        String subPath;
        switch (contentType) {
            case 1:
                subPath = "image";
                break;
            case 2:
                subPath = "video";
                break;
            case 3:
                subPath = "audio";
                break;
            case 4:
                subPath = "file";
                break;
            case 5:
                subPath = "system";
                break;
            case 6:
                subPath = "apk";
                break;
            default:
                subPath = "other";
                break;
        }
        return subPath;
    }
}
