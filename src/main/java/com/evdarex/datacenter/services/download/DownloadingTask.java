/*
 * Tracks one in-flight download shared by several callers. It holds the Disposable that stops the
 * transfer, its URL and content type, and a set of listener blocks, each added by one caller and
 * keyed by a per-task id. DownloaderImpl adds a block per request and removes one on cancel,
 * disposing the transfer once no block remains. It reads the non-null listeners to fan out
 * progress and results. The class has no locking of its own and relies on its callers for that.
 */
package com.evdarex.datacenter.services.download;

import com.evdarex.centralhub.services.IDownloader.CompletionListener;
import com.evdarex.centralhub.services.IDownloader.ProgressListener;

import io.reactivex.disposables.Disposable;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DownloadingTask {

    public static class DownloadingTaskBlock {
        private final long id;
        private final ProgressListener progress;
        private final CompletionListener completion;

        public DownloadingTaskBlock(long id,
                                    ProgressListener progress,
                                    CompletionListener completion) {
            this.id = id;
            this.progress = progress;
            this.completion = completion;
        }

        public long getId() {
            return id;
        }

        public ProgressListener getProgress() {
            return progress;
        }

        public CompletionListener getCompletion() {
            return completion;
        }
    }

    private final Disposable id;
    private final String url;
    private final int contentType;
    private final Map<Long, DownloadingTaskBlock> blocks;
    /**
     * Starts at 1 and increments on every addBlock, so block ids within a task are unique and are
     * not reused after removal.
     */
    private long nextBlockId;

    public DownloadingTask(Disposable id, String url, int contentType) {
        this.blocks = new HashMap<>();
        this.nextBlockId = 1;
        this.id = id;
        this.url = url;
        this.contentType = contentType;
    }

    public Disposable getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public int getContentType() {
        return contentType;
    }

    public long addBlock(ProgressListener progress, CompletionListener completion) {
        long blockId = nextBlockId++;
        DownloadingTaskBlock block = new DownloadingTaskBlock(blockId, progress, completion);
        blocks.put(blockId, block);
        return blockId;
    }

    public DownloadingTaskBlock removeBlockById(long id) {
        // Returns null when no block has this id, for example when it was already removed.
        return blocks.remove(id);
    }

    public int getBlockCount() {
        return blocks.size();
    }

    public List<ProgressListener> getValidProgressBlocks() {
        // Builds a new list on each call and skips blocks without a progress listener; the order
        // follows the HashMap's iteration, not the block id.
        List<ProgressListener> progressBlocks = new LinkedList<>();
        for (DownloadingTaskBlock block : blocks.values()) {
            if (block.getProgress() != null) {
                progressBlocks.add(block.getProgress());
            }
        }
        return progressBlocks;
    }

    public List<CompletionListener> getValidCompletionBlocks() {
        // Same as the progress variant but for completion listeners, so blocks added with a null
        // completion get no result.
        List<CompletionListener> completionBlocks = new LinkedList<>();
        for (DownloadingTaskBlock block : blocks.values()) {
            if (block.getCompletion() != null) {
                completionBlocks.add(block.getCompletion());
            }
        }
        return completionBlocks;
    }

}
