/*
 * Encodes one small zip per supported format, each holding a numbered text file under the game's
 * data folder, and checks that unzipArchive installs it with its text; then a truncated zip must
 * be refused.
 */
package app.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.ModHubTestBase;
import app.model.archive.ArchiveDetail;

/**
 * The archive formats that runZipArchive reads: a plain zip, the normal-key XOR with or without a
 * 4-byte prefix, and the two package-keyed variants, whose prefix carries their marker.
 */
public class ArchiveFormatTest extends ModHubTestBase {

    @Test
    public void unzipsEachArchiveFormat() throws Exception {
        byte[] normal = "normal_archive".getBytes();
        // Entry i is named i.txt, so formats and texts must stay in the same order for check i to
        // read back its own file.
        byte[][] formats = {
                zip("Android/data/com.example.game/0.txt", "plain"),
                xor(zip("Android/data/com.example.game/1.txt", "normal"), normal),
                xor(prefixed(zip("Android/data/com.example.game/2.txt", "prefixed")), normal),
                xor(prefixed(zip("Android/data/com.example.game/3.txt", "toca")), ArchiveManager.TOCA_PACKAGE.getBytes()),
                xor(prefixed(zip("Android/data/com.example.game/4.txt", "shiba")), ArchiveManager.SHIBA_KEY_BYTES),
        };
        String[] texts = {"plain", "normal", "prefixed", "toca", "shiba"};
        for (int i = 0; i < formats.length; i++) {
            assertTrue(texts[i], ArchiveManager.getInstance().unzipArchive(archive("f" + i, formats[i], true)));
            assertEquals(texts[i], read(installed(i + ".txt")));
        }
        // Starts with the zip letters but ends after three bytes, so unzipArchive is expected to
        // return false.
        ArchiveDetail broken = archive("f5", new byte[]{'P', 'K', 3}, true);
        assertFalse(ArchiveManager.getInstance().unzipArchive(broken));
    }

    /**
     * The four leading bytes stay zero, and the later XOR turns them into the key's first four
     * bytes (0 ^ k = k), which is how the prefix carries the key as a marker.
     */
    private static byte[] prefixed(byte[] zip) {
        byte[] data = new byte[zip.length + 4];
        System.arraycopy(zip, 0, data, 4, zip.length);
        return data;
    }

    /**
     * Works in place and reuses the key cyclically: with the 14-byte normal key, byte 14 is XORed
     * with key[0] again.
     */
    private static byte[] xor(byte[] data, byte[] key) {
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (data[i] ^ key[i % key.length]);
        }
        return data;
    }
}
