/*
 * Thin wrappers over android.util.Log. logDebug appends each part through StringBuilder, so a null
 * part prints as "null".
 */
package app.util;

import android.util.Log;

/**
 * Writes the SDK's log lines to android.util.Log.
 */
public class Logger {

    /**
     * Joins the parts with spaces into one debug line.
     */
    public static void logDebug(String tag, Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            // A space goes only between parts, so ("a", 1, null) gives "a 1 null".
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(part);
        }
        Log.d(tag, builder.toString());
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
