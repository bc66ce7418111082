/*
 * Stream helpers used across the SDK, plus readable sizes. copyStream leaves both streams open,
 * writeStream can close either one in a finally block, and closeQuietly accepts null and swallows
 * close errors.
 */
package app.util;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/**
 * Stream copying and file size texts.
 */
public class SizeFormatter {

    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static void copyStream(InputStream in, OutputStream out, byte[] buffer) throws IOException {
        int count;
        // read returns -1 at the end of the stream; a read of 0 bytes only loops again.
        while ((count = in.read(buffer)) != -1) {
            out.write(buffer, 0, count);
        }
    }

    /**
     * Copies, then closes either stream when asked, also after a failed copy.
     */
    public static void writeStream(InputStream in, OutputStream out, byte[] buffer, boolean closeIn, boolean closeOut) throws IOException {
        try {
            copyStream(in, out, buffer);
        } finally {
            if (closeIn) {
                closeQuietly(in);
            }
            if (closeOut) {
                closeQuietly(out);
            }
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                // nothing to do
            }
        }
    }

    /**
     * For example 512 gives "512 B", 1536 "1.5 KB" and 2097152 "2.0 MB".
     */
    public static String formatSize(long size) {
        if (size < 1024) {
            return size + " B";
        }
        // Starts at KB: 1536 gives 1.5 and stops at once, while 2097152 gives 2048, which is
        // divided once more to 2.0 with unit MB.
        double value = size / 1024.0;
        int unit = 0;
        // Stops at TB, so larger sizes show as thousands of TB instead of running past the end of
        // the array.
        while (value >= 1024 && unit < UNITS.length - 1) {
            value /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", value, UNITS[unit]);
    }
}
