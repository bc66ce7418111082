/*
 * Each lock must be matched by one unlock on the same thread. Because the lock is reentrant, the
 * holder may take it again but must then unlock as many times as it locked.
 */
package app.storage;

import android.content.Context;

import java.util.concurrent.locks.ReentrantLock;

/**
 * The lock held around unzipping, removing and clearing archives, so that they never touch the
 * same files at once. Taken and released on the same worker thread.
 */
public class ArchiveUtils {

    private static final ReentrantLock LOCK = new ReentrantLock();

    public static void lock(Context context) {
        LOCK.lock();
    }

    public static void unlock(Context context) {
        LOCK.unlock();
    }
}
