/*
 * Reads a whole stream into a String; the input is closed even when reading fails, and the
 * in-memory output needs no closing.
 */
package app.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class IoUtils {

    /**
     * Reads the stream to its end as UTF-8 and closes it.
     */
    public static String readToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        SizeFormatter.writeStream(in, out, new byte[8 * 1024], true, false);
        return out.toString("UTF-8");
    }
}
