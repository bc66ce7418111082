/*
 * Runs one archive download on a worker thread and reports each stage to ModArchiveManager: start,
 * progress after each buffer written, then either failure or the hand-off to
 * handleArchiveDownloaded. setArchive must be called before run. The body is streamed straight
 * into the archive's local file, and only a 200 reply whose saved length equals fileSize counts as
 * done.
 */
package app.download.task;

import com.me.game.game_mod.lib.app.LibApplication;

import app.archive.ModArchiveManager;
import app.model.archive.ArchiveDetail;
import app.util.SizeFormatter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one archive from its download URL into its local file, then hands a complete file on
 * to be unzipped. An HTTP or I/O error, or a file of another size than the archive's, is a failed
 * download.
 */
public class DownloadTask implements Runnable {

    private ArchiveDetail archive;

    public DownloadTask setArchive(ArchiveDetail archive) {
        this.archive = archive;
        return this;
    }

    @Override
    public void run() {
        ModArchiveManager manager = ModArchiveManager.getInstance();
        manager.onArchiveDownStart(archive);
        HttpURLConnection connection = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            connection = (HttpURLConnection) new URL(archive.getDownloadUrl()).openConnection();
            // Any other status goes to the catch block as a failed download before the local file
            // is opened.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            File file = archive.getLocalFile();
            in = connection.getInputStream();
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8 * 1024];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                // Fires once per read, so a 1 MB file read through the 8 KB buffer gives at least
                // 128 progress events.
                manager.onArchiveDownProgress(archive);
            }
            // Closed before the length check so every byte is flushed to the file; the second
            // close in finally is harmless.
            out.close();
            if (file.length() != archive.fileSize) {
                throw new IOException("incomplete " + file.length() + " of " + archive.fileSize);
            }
        } catch (IOException e) {
            e.printStackTrace();
            manager.onArchiveDownFail(archive);
            // Returning here keeps a failed download from reaching handleArchiveDownloaded once
            // finally has run.
            return;
        } finally {
            SizeFormatter.closeQuietly(in);
            SizeFormatter.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        manager.handleArchiveDownloaded(LibApplication.instance, archive);
    }
}
