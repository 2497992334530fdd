/*
 * Reports data problems from the IM layer, and a few UI failures, to the crash reporter. The three
 * IM handlers share one sequence: build an exception naming the problem, find today's IM SDK xlog
 * files under the app's external files directory, upload them through IUploader, then log the
 * message or conversation details with the uploaded paths or the upload error, and post the
 * exception. Posting happens on both upload outcomes, but only after the upload ends. The
 * resource-sound and preview handlers post an exception at once, with no upload.
 */
package com.evdarex.common.services;

import android.content.res.Resources;

import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.PathUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.evdarex.centralhub.CentralHub;
import com.evdarex.centralhub.services.ICrashReport;
import com.evdarex.centralhub.services.IErrorHandler;
import com.evdarex.centralhub.services.ILogger;
import com.evdarex.centralhub.services.upload.IUploader;
import com.evdarex.centralhub.services.upload.UploadInfoBean;
import com.evdarex.core.utils.I18nUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ErrorHandlerImpl implements IErrorHandler {
    private static final String TAG = "ErrorHandlerImpl";
    private static ErrorHandlerImpl sInstance;

    private ErrorHandlerImpl() {
    }

    public static ErrorHandlerImpl getInstance() {
        if (sInstance == null) {
            sInstance = new ErrorHandlerImpl();
        }
        return sInstance;
    }

    @Override
    public void onMessageSenderEmpty(V2TIMMessage message) {
        // Created up front so the same exception object is posted from whichever upload callback
        // runs.
        Exception e = new Exception("Message getSender empty！");
        // 上传日志
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1; with %02d padding, month 3 and day 5 become
        // "0305" after the year digits, which is the string the filter then searches file names
        // for.
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        String nowLogDate = I18nUtil.formatString("%d%02d%02d", year, month, date);
        // Keeps only plain files whose name contains today's stamp and whose extension is xlog;
        // directories and other days' logs are skipped.
        List<File> logFiles = FileUtils.listFilesInDirWithFilter(
                PathUtils.join(PathUtils.getExternalAppFilesPath(), "log/tencent/imsdk"),
                file -> file.isFile() && file.getName().contains(nowLogDate)
                        && "xlog".equals(FileUtils.getFileExtension(file)));
        // Each local path becomes one UploadInfoBean, in the order the directory listing returned
        // them.
        List<UploadInfoBean> uploadInfos = new ArrayList<>(logFiles.size());
        for (File file : logFiles) {
            uploadInfos.add(new UploadInfoBean(file.getAbsolutePath()));
        }
        // Both callbacks write an error log line and then post the same exception; only the log
        // text differs, listing cloud paths on success or the error text on failure.
        CentralHub.getService(IUploader.class)
                .upload(uploadInfos, null)
                .subscribe(
                        cloudPaths -> {
                            // Each cloud path is prefixed with " | ", so two paths a and b give "
                            // | a | b", and an empty result leaves the builder empty, producing
                            // "path: " with nothing after it.
                            StringBuilder sb = new StringBuilder(cloudPaths.size());
                            for (String cloudPath : cloudPaths) {
                                sb.append(" | ").append(cloudPath);
                            }
                            // Message ID, timestamp and sender are joined with " | ", so the log
                            // line identifies the faulty message next to the uploaded log paths.
                            CentralHub.getService(ILogger.class)
                                    .e(TAG, message.getMsgID() + " | " + message.getTimestamp() + " | " + message.getSender() + " | path: " + sb);
                            CentralHub.getService(ICrashReport.class).postCatchedException(e);
                        },
                        throwable -> {
                            CentralHub.getService(ILogger.class)
                                    .e(TAG, message.getMsgID() + " | " + message.getTimestamp() + " | " + message.getSender() + " | path failed: " + throwable.getLocalizedMessage());
                            CentralHub.getService(ICrashReport.class).postCatchedException(e);
                        }
                );
    }

    @Override
    public void onC2CConversationUserIdEmpty(V2TIMConversation conversation) {
        // Same upload-then-report flow as for an empty sender, but the log line identifies the
        // conversation by its ID only.
        Exception e = new Exception("C2CConversation userId empty！");
        // 上传日志
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        // Same zero-based month correction and two-digit padding as above, producing the
        // year-month-day stamp for today's logs.
        String nowLogDate = I18nUtil.formatString("%d%02d%02d", year, month, date);
        List<File> logFiles = FileUtils.listFilesInDirWithFilter(
                PathUtils.join(PathUtils.getExternalAppFilesPath(), "log/tencent/imsdk"),
                file -> file.isFile() && file.getName().contains(nowLogDate)
                        && "xlog".equals(FileUtils.getFileExtension(file)));
        List<UploadInfoBean> uploadInfos = new ArrayList<>(logFiles.size());
        for (File file : logFiles) {
            uploadInfos.add(new UploadInfoBean(file.getAbsolutePath()));
        }
        CentralHub.getService(IUploader.class)
                .upload(uploadInfos, null)
                .subscribe(
                        cloudPaths -> {
                            StringBuilder sb = new StringBuilder(cloudPaths.size());
                            for (String cloudPath : cloudPaths) {
                                sb.append(" | ").append(cloudPath);
                            }
                            CentralHub.getService(ILogger.class)
                                    .e(TAG, conversation.getConversationID() + " | path: " + sb);
                            CentralHub.getService(ICrashReport.class).postCatchedException(e);
                        },
                        throwable -> {
                            CentralHub.getService(ILogger.class)
                                    .e(TAG, conversation.getConversationID() + " | path failed: " + throwable.getLocalizedMessage());
                            CentralHub.getService(ICrashReport.class).postCatchedException(e);
                        }
                );
    }

    @Override
    public void onGroupConversationGroupIdEmpty(V2TIMConversation conversation) {
        // Same flow again for a group conversation missing its group ID; the conversation ID is
        // the only identifying field logged.
        Exception e = new Exception("GroupConversation groupId empty！");
        // 上传日志
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DATE);
        String nowLogDate = I18nUtil.formatString("%d%02d%02d", year, month, date);
        List<File> logFiles = FileUtils.listFilesInDirWithFilter(
                PathUtils.join(PathUtils.getExternalAppFilesPath(), "log/tencent/imsdk"),
                file -> file.isFile() && file.getName().contains(nowLogDate)
                        && "xlog".equals(FileUtils.getFileExtension(file)));
        List<UploadInfoBean> uploadInfos = new ArrayList<>(logFiles.size());
        for (File file : logFiles) {
            uploadInfos.add(new UploadInfoBean(file.getAbsolutePath()));
        }
        CentralHub.getService(IUploader.class)
                .upload(uploadInfos, null)
                .subscribe(
                        cloudPaths -> {
                            StringBuilder sb = new StringBuilder(cloudPaths.size());
                            for (String cloudPath : cloudPaths) {
                                sb.append(" | ").append(cloudPath);
                            }
                            CentralHub.getService(ILogger.class)
                                    .e(TAG, conversation.getConversationID() + " | path: " + sb);
                            CentralHub.getService(ICrashReport.class).postCatchedException(e);
                        },
                        throwable -> {
                            CentralHub.getService(ILogger.class)
                                    .e(TAG, conversation.getConversationID() + " | path failed: " + throwable.getLocalizedMessage());
                            CentralHub.getService(ICrashReport.class).postCatchedException(e);
                        }
                );
    }

    @Override
    public void onPlayResSoundMediaPlayerNull(int resId) {
        // Default kept when the resource ID cannot be resolved, so the report still goes out
        // carrying the raw ID.
        String resName = "not found";
        // A lookup failure is ignored because the name is only extra detail; the numeric ID is in
        // the message regardless.
        try {
            resName = Utils.getApp().getResources().getResourceName(resId);
        } catch (Resources.NotFoundException ignore) {
        }
        CentralHub.getService(ICrashReport.class)
                .postCatchedException(new Exception("PlayResSound create mediaPlayer failed!"
                        + "ResId:" + resId
                        + ", resName: " + resName));
    }

    @Override
    public void onPreviewWrongIndex(List<?> imgUrls, int currentIndex) {
        // Posts straight away with the URL list's toString and the index, so the report shows the
        // index next to the list it should have fit.
        CentralHub.getService(ICrashReport.class)
                .postCatchedException(new Exception("Preview wrong index!"
                        + "ImgUrls:" + imgUrls
                        + ", currentIndex: " + currentIndex));
    }
}
