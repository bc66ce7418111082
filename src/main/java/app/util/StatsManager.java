/*
 * A lazily built shared instance that keeps no state; each flush only writes one debug line under
 * the tag StatsManager.
 */
package app.util;

/**
 * Stand-in for the stats service, which is outside code: nothing records events yet, so flush only
 * logs.
 */
public class StatsManager {

    private static final String TAG = "StatsManager";
    private static volatile StatsManager instance;

    public static StatsManager getInstance() {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager();
                }
            }
        }
        return instance;
    }

    public void flush() {
        Logger.logDebug(TAG, "flush");
    }
}
