/*
 * Checks that AsyncTaskManager runs queued work one task at a time in queue order, and that
 * OrderTaskManager holds its tasks until start. In both, each task releases the next only by
 * finishing: a Single that completes, or a callback called once.
 */
package com.evdarex.core.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.subjects.SingleSubject;

public class TaskManagersTest {

    @Test
    public void asyncTasksRunOneAfterAnotherInOrder() {
        AsyncTaskManager manager = new AsyncTaskManager();
        List<String> log = new ArrayList<>();
        SingleSubject<String> first = SingleSubject.create();
        manager.acquire(() -> {
            log.add("start 1");
            // The pending subject holds the queue, so the two tasks added below must wait.
            return first;
        }).subscribe(v -> log.add("done " + v));
        manager.addTask(finish -> {
            log.add("start 2");
            finish.run();
        });
        manager.acquire(() -> {
            log.add("start 3");
            throw new IllegalStateException("3 fails");
        }).subscribe(v -> log.add("done 3"), e -> log.add(e.getMessage()));
        assertEquals(List.of("start 1"), log);

        first.onSuccess("1");
        // Completing the first task logs its result before task 2 starts; task 2 finishes at once
        // by calling finish, and task 3 then starts and fails.
        assertEquals(List.of("start 1", "done 1", "start 2", "start 3", "3 fails"), log);
    }

    @Test
    public void orderTasksWaitForStartAndEachCompletion() {
        OrderTaskManager manager = new OrderTaskManager();
        List<String> log = new ArrayList<>();
        Runnable[] firstComplete = new Runnable[1];
        manager.addTask(onComplete -> {
            log.add("1");
            firstComplete[0] = onComplete;
        });
        manager.addTask(onComplete -> log.add("2"));
        manager.addTask(onComplete -> log.add("3"));
        // Tasks added before start do not run.
        assertEquals(List.of(), log);

        manager.start();
        assertEquals(List.of("1"), log);
        // Task 2 never calls its onComplete, so task 3 must stay queued even though task 1's
        // callback is called twice.
        firstComplete[0].run();
        // A second completion of the same task must not release the task after the next one.
        firstComplete[0].run();
        assertEquals(List.of("1", "2"), log);
    }
}
