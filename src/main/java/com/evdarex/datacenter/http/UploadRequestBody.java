/*
 * OkHttp request body that forwards type and length to the wrapped body, and during writeTo routes
 * its bytes through a counting sink that reports the total written to the listener.
 */
package com.evdarex.datacenter.http;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the bytes written so far while it is sent.
 */
public class UploadRequestBody extends RequestBody {

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    private final RequestBody mRequestBody;
    private final Listener mListener;

    public UploadRequestBody(RequestBody requestBody, Listener listener) {
        mRequestBody = requestBody;
        mListener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return mRequestBody.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return mRequestBody.contentLength();
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // Read once before writing so every callback reports the same total; it can be -1 when the
        // wrapped body does not know its size.
        long contentLength = contentLength();
        // A new counter for each writeTo call, so a repeated send starts again from 0.
        BufferedSink bufferedSink = Okio.buffer(new ForwardingSink(sink) {
            private long mBytesWritten = 0L;

            @Override
            public void write(@NonNull Buffer source, long byteCount) throws IOException {
                // Passes the bytes on first, then counts them, so progress never runs ahead of
                // what was handed to the real sink.
                super.write(source, byteCount);
                mBytesWritten += byteCount;
                mListener.onRequestProgress(mBytesWritten, contentLength);
            }
        });
        mRequestBody.writeTo(bufferedSink);
        // Flushes the buffer so the last bytes reach the counting sink and the final progress call
        // happens.
        bufferedSink.flush();
    }
}
