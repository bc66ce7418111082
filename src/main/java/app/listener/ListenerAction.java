/*
 * One event delivered to a listener of type T, used by ListenerDispatcher to call each listener in
 * turn.
 */
package app.listener;

public interface ListenerAction<T> {

    void call(T listener);
}
