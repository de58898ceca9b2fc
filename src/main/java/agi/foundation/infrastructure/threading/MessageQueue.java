package agi.foundation.infrastructure.threading;

import agi.foundation.compatibility.SendOrPostCallback;

import java.util.ArrayDeque;

import javax.annotation.Nonnull;

/**
 * A queue of callbacks that a worker thread runs one at a time, in the order they were queued.
 */
public final class MessageQueue {
    /**
     * One queued callback with its state; {@code m_done} is set once it has run.
     */
    private static final class Message {
        private final SendOrPostCallback m_callback;
        private final Object m_state;
        private final boolean m_isSent;
        private boolean m_done;
        private RuntimeException m_error;

        Message(SendOrPostCallback callback, Object state, boolean isSent) {
            m_callback = callback;
            m_state = state;
            m_isSent = isSent;
        }
    }

    private final ArrayDeque<Message> m_messages = new ArrayDeque<Message>();
    private int m_maximumQueueLength;
    private Thread m_thread;
    private boolean m_terminating;

    /**
     * Sets the number of messages that may wait in the queue before posting blocks; zero or less
     * means no limit.
     */
    public final synchronized void setMaximumQueueLength(int value) {
        m_maximumQueueLength = value;
        notifyAll();
    }

    /**
     * Starts the worker thread that runs the queued callbacks.
     */
    public final synchronized void startInAnotherThread() {
        m_thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MessageQueue.this.run();
            }
        }, "MessageQueue");
        m_thread.setDaemon(true);
        m_thread.start();
    }

    /**
     * Queues a callback and returns without waiting for it to run; it waits only while the queue
     * is full.
     *
     * @param callback The callback.
     * @param state The state handed to the callback.
     */
    public final void post(@Nonnull SendOrPostCallback callback, Object state) {
        enqueue(new Message(callback, state, false));
    }

    /**
     * Queues a callback and returns once it, and everything queued before it, has run. An
     * exception thrown by the callback is thrown here.
     *
     * @param callback The callback, or null for an empty message.
     */
    public final void send(SendOrPostCallback callback) {
        Message message = new Message(callback, null, true);
        if (Thread.currentThread() == m_thread) {
            execute(message);
        } else {
            enqueue(message);
            synchronized (this) {
                while (!message.m_done) {
                    waitUninterruptibly();
                }
            }
        }
        if (message.m_error != null) {
            throw message.m_error;
        }
    }

    /**
     * Runs everything already queued, then stops the worker thread and waits for it to end.
     */
    public final void terminateAndWait() {
        Thread thread;
        synchronized (this) {
            m_terminating = true;
            notifyAll();
            thread = m_thread;
        }
        if (thread != null && thread != Thread.currentThread()) {
            boolean interrupted = false;
            while (thread.isAlive()) {
                try {
                    thread.join();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private synchronized void enqueue(Message message) {
        while (m_maximumQueueLength > 0 && m_messages.size() >= m_maximumQueueLength) {
            waitUninterruptibly();
        }
        m_messages.addLast(message);
        notifyAll();
    }

    private void run() {
        while (true) {
            Message message;
            synchronized (this) {
                while (m_messages.isEmpty() && !m_terminating) {
                    waitUninterruptibly();
                }
                if (m_messages.isEmpty()) {
                    return;
                }
                message = m_messages.removeFirst();
                notifyAll();
            }
            execute(message);
            if (message.m_error != null && !message.m_isSent) {
                Thread thread = Thread.currentThread();
                thread.getUncaughtExceptionHandler().uncaughtException(thread, message.m_error);
            }
            synchronized (this) {
                message.m_done = true;
                notifyAll();
            }
        }
    }

    /**
     * Runs one message. An exception from a posted callback goes to the thread's uncaught
     * exception handler and the queue goes on; one from a sent callback goes back to the sender.
     */
    private static void execute(Message message) {
        if (message.m_callback == null) {
            return;
        }
        try {
            message.m_callback.invoke(message.m_state);
        } catch (RuntimeException e) {
            message.m_error = e;
        }
    }

    private void waitUninterruptibly() {
        try {
            wait();
        } catch (InterruptedException e) {
            // Keep waiting: the queue ends only through terminateAndWait.
        }
    }
}
