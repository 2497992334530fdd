/*
 * Tasks wait in a queue until start is called; from then on runNext takes one at a time. mRunning
 * is cleared when the queue is found empty, which lets addTask restart the chain for a task added
 * later.
 */
package com.evdarex.core.utils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Runs tasks strictly in the order they were added, once start has been called: each task gets a
 * completion callback, and the next task runs only after that callback. Later calls of the same
 * callback are ignored.
 */
public class OrderTaskManager {

    public interface ITask {
        void execute(Runnable onComplete);
    }

    private final Queue<ITask> mTasks = new LinkedList<>();
    private boolean mStarted;
    private boolean mRunning;

    public void addTask(ITask task) {
        mTasks.offer(task);
        // Before start, or while a task is still running, addTask only queues.
        if (mStarted && !mRunning) {
            runNext();
        }
    }

    public void start() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        runNext();
    }

    private void runNext() {
        ITask task = mTasks.poll();
        if (task == null) {
            // With nothing left, the next addTask runs its task at once.
            mRunning = false;
            return;
        }
        mRunning = true;
        AtomicBoolean completed = new AtomicBoolean();
        task.execute(() -> {
            if (completed.compareAndSet(false, true)) {
                runNext();
            }
        });
    }
}
