/*
 * Tests a message queue that runs callbacks on its own worker thread. Posted callbacks must run
 * one at a time in posting order. Send must block the caller until its callback has run and
 * rethrow what it throws. Post must block while the queue holds its maximum length, and
 * terminateAndWait must run what is queued before the worker ends. The logs are copy-on-write
 * lists because the worker writes them while the test thread reads them.
 */
package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.SendOrPostCallback;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class MessageQueueTest {
    /**
     * The sleep keeps each callback busy so later posts queue up behind it; the thread and state
     * are recorded only after it.
     */
    private static SendOrPostCallback recordTo(List<Object> log, List<Thread> threads, long sleepMillis) {
        return new SendOrPostCallback() {
            @Override
            public void invoke(Object state) {
                try {
                    Thread.sleep(sleepMillis);
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
                threads.add(Thread.currentThread());
                log.add(state);
            }
        };
    }

    @Test
    void postedCallbacksRunInOrderOnTheWorkerAndSendWaitsForThem() {
        List<Object> log = new CopyOnWriteArrayList<Object>();
        List<Thread> threads = new CopyOnWriteArrayList<Thread>();
        MessageQueue queue = new MessageQueue();
        queue.startInAnotherThread();
        for (int i = 0; i < 5; i++) {
            queue.post(recordTo(log, threads, 20), i);
        }
        // The test relies on send returning only after the earlier posts have run, so the log is
        // complete at the next assertion.
        queue.send(null);
        assertEquals(List.of(0, 1, 2, 3, 4), log);
        for (Thread thread : threads) {
            // Every callback must have run on one worker thread, never on the test thread.
            assertNotSame(Thread.currentThread(), thread);
            assertEquals(threads.get(0), thread);
        }
        queue.terminateAndWait();
    }

    @Test
    void sendRethrowsAndPostBlocksWhileTheQueueIsFull() throws InterruptedException {
        MessageQueue queue = new MessageQueue();
        // With room for one queued item, the first blocker runs, the second fills the queue and a
        // third post has to wait.
        queue.setMaximumQueueLength(1);
        CountDownLatch release = new CountDownLatch(1);
        queue.startInAnotherThread();
        SendOrPostCallback blocker = new SendOrPostCallback() {
            @Override
            public void invoke(Object state) {
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new IllegalStateException(e);
                }
            }
        };
        queue.post(blocker, null);
        // The pause lets the worker take the first blocker off the queue, so the second post fills
        // the single slot instead of blocking the test thread.
        Thread.sleep(50);
        queue.post(blocker, null);
        CountDownLatch posted = new CountDownLatch(1);
        // Posting from another thread lets the test observe the block without hanging itself.
        Thread poster = new Thread(() -> {
            queue.post(blocker, null);
            posted.countDown();
        });
        poster.start();
        // The third post must still be blocked after 200 ms.
        assertTrue(!posted.await(200, TimeUnit.MILLISECONDS));
        // Releasing the latch lets the blockers finish, which frees queue space and lets the third
        // post return.
        release.countDown();
        assertTrue(posted.await(5, TimeUnit.SECONDS));
        // An exception thrown by a sent callback on the worker surfaces in the sending thread with
        // its own type.
        assertThrows(UnsupportedOperationException.class, () -> queue.send(new SendOrPostCallback() {
            @Override
            public void invoke(Object state) {
                throw new UnsupportedOperationException("sent");
            }
        }));
        queue.terminateAndWait();
    }

    @Test
    void terminateAndWaitFinishesWhatIsQueued() {
        List<Object> log = new CopyOnWriteArrayList<Object>();
        List<Thread> threads = new CopyOnWriteArrayList<Thread>();
        MessageQueue queue = new MessageQueue();
        queue.startInAnotherThread();
        queue.post(recordTo(log, threads, 50), "a");
        queue.post(recordTo(log, threads, 50), "b");
        // Both queued callbacks, 50 ms each, must have run before terminateAndWait returns.
        queue.terminateAndWait();
        assertEquals(List.of("a", "b"), log);
        // The worker thread has ended by the time terminateAndWait returns.
        assertTrue(!threads.get(0).isAlive());
    }
}
