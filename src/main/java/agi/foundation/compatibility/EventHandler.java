package agi.foundation.compatibility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nonnull;

/**
 * A handler of an event that hands data of type {@code T} to its handlers.
 *
 * @param <T> The type of the event data.
 */
public abstract class EventHandler<T> extends Delegate {
    /**
     * Initializes a handler that names no method.
     */
    protected EventHandler() {
    }

    /**
     * Initializes a handler for an instance method of the given target.
     *
     * @param target The object on which the method is invoked.
     * @param methodName The name of the method.
     * @param parameterTypes The parameter types of the method.
     */
    public EventHandler(@Nonnull Object target, @Nonnull String methodName, @Nonnull Class<?>[] parameterTypes) {
        super(target, methodName, parameterTypes);
    }

    /**
     * Handles the event.
     *
     * @param sender The object that raised the event.
     * @param e The event data.
     */
    public abstract void invoke(Object sender, T e);

    /**
     * Combines two handlers into one that invokes every handler of the first, then every handler
     * of the second.
     *
     * @param a The first handler, or null.
     * @param b The second handler, or null.
     * @return The combined handler, or null when both are null.
     */
    public static <T> EventHandler<T> combine(EventHandler<T> a, EventHandler<T> b) {
        if (a == null) {
            return b;
        }
        if (b == null) {
            return a;
        }
        List<EventHandler<T>> handlers = new ArrayList<EventHandler<T>>(invocationList(a));
        handlers.addAll(invocationList(b));
        return new Multicast<T>(handlers);
    }

    /**
     * Removes the last occurrence of the handlers of {@code b}, as a run, from the handlers of
     * {@code a}.
     *
     * @param a The handler to remove from, or null.
     * @param b The handler to remove, or null.
     * @return The remaining handler, or null when none is left.
     */
    public static <T> EventHandler<T> remove(EventHandler<T> a, EventHandler<T> b) {
        if (a == null || b == null) {
            return a;
        }
        List<EventHandler<T>> handlers = new ArrayList<EventHandler<T>>(invocationList(a));
        List<EventHandler<T>> removed = invocationList(b);
        int index = Collections.lastIndexOfSubList(handlers, removed);
        if (index < 0) {
            return a;
        }
        handlers.subList(index, index + removed.size()).clear();
        if (handlers.isEmpty()) {
            return null;
        }
        return handlers.size() == 1 ? handlers.get(0) : new Multicast<T>(handlers);
    }

    private static <T> List<EventHandler<T>> invocationList(EventHandler<T> handler) {
        return handler instanceof Multicast ? ((Multicast<T>) handler).m_handlers : Collections.singletonList(handler);
    }

    /**
     * Invokes a list of handlers in order.
     */
    private static final class Multicast<T> extends EventHandler<T> {
        private final List<EventHandler<T>> m_handlers;

        public Multicast(List<EventHandler<T>> handlers) {
            m_handlers = Collections.unmodifiableList(handlers);
        }

        @Override
        public void invoke(Object sender, T e) {
            for (EventHandler<T> handler : m_handlers) {
                handler.invoke(sender, e);
            }
        }

        @Override
        public boolean equals(Object obj) {
            return obj instanceof Multicast && m_handlers.equals(((Multicast<?>) obj).m_handlers);
        }

        @Override
        public int hashCode() {
            return m_handlers.hashCode();
        }
    }
}
