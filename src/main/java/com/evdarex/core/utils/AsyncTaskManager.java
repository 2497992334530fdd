/*
 * addTask puts each task in a queue shared by all callers and, when no chain is active, starts one
 * on the calling thread. runNext then takes one task at a time and hands it a finish callback that
 * takes the next. mRunning is read and written only under the object lock and says whether a chain
 * is active, so only one chain ever drains the queue. acquire adapts a lazily built Single to this
 * queue.
 */
package com.evdarex.core.utils;

import java.util.LinkedList;
import java.util.Queue;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicBoolean;

import io.reactivex.Single;
import io.reactivex.SingleSource;

/**
 * Runs asynchronous tasks one after another, in the order they were added: a task starts only
 * after the one before it has called its finish callback. A task that never calls it stalls the
 * queue.
 */
public class AsyncTaskManager {

    public interface Task {
        /**
         * Starts the work; finish must be run once when the work is over, on any thread.
         */
        void run(Runnable finish);
    }

    private final Queue<Task> mTasks = new LinkedList<>();
    private boolean mRunning;

    public void addTask(Task task) {
        synchronized (this) {
            mTasks.offer(task);
            if (mRunning) {
                return;
            }
            mRunning = true;
        }
        // runNext is called outside the lock, so the first task runs on this thread without
        // holding it.
        runNext();
    }

    /**
     * Queues the Single the callable builds: it is built and subscribed only when its turn comes,
     * and the next task starts when it ends, with success or error.
     */
    public <T> Single<T> acquire(Callable<? extends SingleSource<T>> callable) {
        return Single.create(emitter -> addTask(finish -> {
            SingleSource<T> source;
            try {
                source = callable.call();
            } catch (Exception e) {
                // A failing callable still calls finish; without it the queue would stall.
                emitter.tryOnError(e);
                finish.run();
                return;
            }
            Single.wrap(source)
                    .doFinally(finish::run)
                    .subscribe(emitter::onSuccess, emitter::tryOnError);
        }));
    }

    private void runNext() {
        Task task;
        synchronized (this) {
            task = mTasks.poll();
            if (task == null) {
                mRunning = false;
                return;
            }
        }
        // A second call of the same finish callback is ignored, so it cannot start two tasks.
        AtomicBoolean finished = new AtomicBoolean();
        task.run(() -> {
            if (finished.compareAndSet(false, true)) {
                // The next task starts on whichever thread called finish.
                runNext();
            }
        });
    }
}
