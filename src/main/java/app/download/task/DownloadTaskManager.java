/*
 * A lazily built shared instance that hands each DownloadTask to the SDK's cached thread pool, so
 * downloads run in parallel on their own threads and submit returns at once.
 */
package app.download.task;

import app.util.ThreadPool;

/**
 * Runs download tasks off the main thread.
 */
public class DownloadTaskManager {

    private static volatile DownloadTaskManager instance;

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    public void submit(DownloadTask task) {
        ThreadPool.getExecutor().execute(task);
    }
}
