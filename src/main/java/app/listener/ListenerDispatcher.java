/*
 * Runs one action per listener, in list order and on the caller's thread. An exception thrown by
 * one listener stops the walk, so the listeners after it are not called.
 */
package app.listener;

import java.util.List;

/**
 * Calls an action for each listener; the managers keep their listeners in copy-on-write lists, so
 * listeners added from other threads meanwhile do not break the walk.
 */
public class ListenerDispatcher {

    public static <T> void dispatch(List<T> listeners, ListenerAction<T> action) {
        for (T listener : listeners) {
            action.call(listener);
        }
    }
}
