package com.tencent.imsdk.message;

import android.os.Handler;
import android.os.Looper;

import com.tencent.imsdk.common.IMCallback;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the Tencent IM SDK's internal message center: fetches
 * the media of a message into a file. There is no IM file store, so media is read from the URL or
 * path the request gives (http, https, file URL or a local path); a request that names only a
 * stored uuid fails. Results come back on the main thread.
 */
public class MessageCenter {
    /**
     * The IM SDK's codes for a bad request and for a failed file or network read.
     */
    public static final int ERR_INVALID_PARAMETERS = 6017;
    public static final int ERR_IO_OPERATION_FAILED = 6022;

    private static final MessageCenter sInstance = new MessageCenter();

    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "im-stand-in-download");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static MessageCenter getInstance() {
        return sInstance;
    }

    public void downloadMessageElement(DownloadParam param, IMCallback<DownloadProgressInfo> progressCallback,
                                       IMCallback<Object> resultCallback) {
        String source = resolveSource(param);
        if (source == null || param.getFileSavePath() == null || param.getFileSavePath().isEmpty()) {
            mMainHandler.post(() -> resultCallback.fail(ERR_INVALID_PARAMETERS, "no source or save path for download"));
            return;
        }
        mExecutor.execute(() -> {
            File target = new File(param.getFileSavePath());
            try {
                File parent = target.getParentFile();
                if (parent != null && !parent.exists() && !parent.mkdirs()) {
                    throw new IOException("cannot create " + parent);
                }
                long done = 0;
                long total;
                try (InputStream in = open(source); OutputStream out = new FileOutputStream(target)) {
                    total = in instanceof SizedStream ? ((SizedStream) in).size : -1;
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                    }
                }
                final long size = done;
                final long all = total < 0 ? done : total;
                // Progress is reported once, after the whole file is written, with the final
                // sizes; the IM SDK's downloads report progress repeatedly while the bytes arrive.
                mMainHandler.post(() -> {
                    if (progressCallback != null) {
                        progressCallback.success(new DownloadProgressInfo(size, all));
                    }
                    resultCallback.success(null);
                });
            } catch (IOException e) {
                mMainHandler.post(() -> resultCallback.fail(ERR_IO_OPERATION_FAILED, String.valueOf(e.getMessage())));
            }
        });
    }

    public void getDownloadUrl(DownloadParam param, IMCallback<String> callback) {
        String source = resolveSource(param);
        mMainHandler.post(() -> {
            if (source == null) {
                callback.fail(ERR_INVALID_PARAMETERS, "unknown media " + param.getUuid());
            } else {
                callback.success(source);
            }
        });
    }

    private String resolveSource(DownloadParam param) {
        String url = param.getDownloadUrl();
        return url == null || url.isEmpty() ? null : url;
    }

    private static InputStream open(String source) throws IOException {
        if (source.startsWith("http://") || source.startsWith("https://") || source.startsWith("file:")) {
            URLConnection connection = new URL(source).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);
            return new SizedStream(connection.getInputStream(), connection.getContentLengthLong());
        }
        File file = new File(source);
        return new SizedStream(new FileInputStream(file), file.length());
    }

    private static class SizedStream extends java.io.FilterInputStream {
        final long size;

        SizedStream(InputStream in, long size) {
            super(in);
            this.size = size;
        }
    }
}
