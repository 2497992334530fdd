package com.tencent.imsdk.message;

/**
 * Stand-in for the Tencent IM SDK's internal download progress.
 */
public class DownloadProgressInfo {
    private final long currentSize;
    private final long totalSize;

    public DownloadProgressInfo(long currentSize, long totalSize) {
        this.currentSize = currentSize;
        this.totalSize = totalSize;
    }

    public long getCurrentSize() {
        return currentSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
