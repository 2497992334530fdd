/*
 * OkHttp response body that delegates type and length to the wrapped body and routes every read
 * through a counting source, which passes the running total to an optional listener.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * Wraps a response body and reports the bytes read so far as the caller streams it.
 */
public class DownloadResponseBody extends ResponseBody {

    public interface Listener {
        void onResponseProgress(long bytesRead, long contentLength);
    }

    private final ResponseBody mResponseBody;
    @Nullable
    private final Listener mListener;
    /**
     * Built lazily once and reused, so all reads share one counter; a fresh source per call would
     * restart the count at 0.
     */
    private BufferedSource mBufferedSource;

    public DownloadResponseBody(ResponseBody responseBody, @Nullable Listener listener) {
        mResponseBody = responseBody;
        mListener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return mResponseBody.contentType();
    }

    @Override
    public long contentLength() {
        return mResponseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (mBufferedSource == null) {
            mBufferedSource = Okio.buffer(source(mResponseBody.source()));
        }
        return mBufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            // Running total for this body's stream, starting at 0.
            private long mBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long read = super.read(sink, byteCount);
                // -1 marks end of stream; it is not added, so for example reads of 8192 and 1808
                // bytes give a total of 10000.
                if (read != -1) {
                    mBytesRead += read;
                }
                // Called on every read, including the final -1 one, so the listener sees the full
                // total again at the end; contentLength() is -1 when the size is unknown.
                if (mListener != null) {
                    mListener.onResponseProgress(mBytesRead, contentLength());
                }
                return read;
            }
        };
    }
}
