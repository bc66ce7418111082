/*
 * Installs and removes mod archives by decoding each local archive file in memory, walking its
 * entries and mapping each entry name onto a path on external storage or the configured local
 * folder. runZipArchive is the shared engine: it reads the whole file, undoes one of three XOR
 * encodings when a header marks it, then hands every non-directory entry to a callback.
 * unzipArchive writes entries out; deleteArchives and removeArchive use the same walk to delete
 * what an install wrote. Every entry path goes through expandPath and then isUnderArchiveRoot, so
 * nothing is written or deleted outside those two roots. verifyAndInstall checks the download
 * quota and version support on the main thread before queuing a download.
 */
package app.archive;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;

import com.me.game.game_mod.lib.app.LibApplication;

import app.storage.ArchiveUtils;
import app.dialog.CustomDialog;
import app.download.task.DownloadTask;
import app.download.task.DownloadTaskManager;
import app.listener.ArchiveCallback;
import app.listener.ArchiveEntryAdapter;
import app.listener.DialogButtonListener;
import app.listener.ModListener;
import app.model.archive.ArchiveDetail;
import app.model.archive.ModConfig;
import app.theme.ThemeProvider;
import app.util.Logger;
import app.util.SizeFormatter;
import app.util.city.CityHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLConnection;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 本地压缩包管理器
 */
public class ArchiveManager {
    private static final String TAG = ArchiveManager.class.getSimpleName();
    /**
     * Absolute external storage path, always ending in a slash so expandPath can splice it in
     * front of relative entry names.
     */
    private String externalRoot;
    /**
     * Volatile so the double-checked lock in getInstance never publishes a half-built instance to
     * another thread.
     */
    private static volatile ArchiveManager instance;
    /**
     * XOR key for archives that carry neither package marker; NORMAL_KEY_LENGTH is its byte count
     * (14), used as the modulus when cycling the key.
     */
    private static final String NORMAL_KEY = "normal_archive";
    private static final byte[] NORMAL_KEY_BYTES = NORMAL_KEY.getBytes();
    private static final int NORMAL_KEY_LENGTH = NORMAL_KEY_BYTES.length;

    public static final String TOCA_PACKAGE = "com.tocaboca.tocalifeworld";
    public static final String SHIBA_PACKAGE = "jp.garud.ssimulator.shiba";

    /**
     * Alternate XOR keys, chosen by marker bytes at offsets 4 to 7 of the file; the key bytes are
     * the package-name strings above.
     */
    private static final byte[] TOCA_KEY_BYTES = TOCA_PACKAGE.getBytes();
    public static final byte[] SHIBA_KEY_BYTES = SHIBA_PACKAGE.getBytes();

    private ArchiveManager() {
        externalRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!externalRoot.endsWith("/")) {
            externalRoot = externalRoot + "/";
        }
    }

    public final static ArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Maps an archive entry name to a device path: the first replace swaps every "/packageName/"
     * segment for the configured local folder, then a leading sdcard or Android prefix is rooted
     * at externalRoot. With externalRoot "/storage/emulated/0/", "sdcard/Pictures/a.png" becomes
     * "/storage/emulated/0/Pictures/a.png". Only the first matching prefix branch applies.
     */
    private String expandPath(String packageName, String input) {
        String name = input.replace(String.format("/%s/", packageName), ConfigManager.getInstance().getModel().localName);
        if (name.startsWith("/sdcard/")) {
            name = name.replace("/sdcard/", externalRoot);
        } else if (name.startsWith("sdcard/")) {
            name = name.replace("sdcard/", externalRoot);
        } else if (name.startsWith("Android/")) {
            name = name.replace("Android/", externalRoot + "Android/");
        } else if (name.startsWith("/Android/")) {
            name = name.replace("/Android/", externalRoot + "Android/");
        }
        Logger.logDebug("name", name);
        return name;
    }

    /**
     * Canonical paths resolve ".." and symlinks before comparing, so an entry like
     * "sdcard/../../x" cannot escape. Returns true when the file is a root itself or lies beneath
     * one; on IOException it returns false, so the caller skips that entry.
     */
    private boolean isUnderArchiveRoot(File file) {
        try {
            String path = file.getCanonicalPath();
            String[] roots = {externalRoot, ConfigManager.getInstance().getModel().localName};
            for (String root : roots) {
                if (root == null) {
                    continue;
                }
                String base = new File(root).getCanonicalPath();
                // Adding the separator keeps a sibling such as "/storage/emulated/0x" from
                // matching the root "/storage/emulated/0".
                String prefix = base.endsWith(File.separator) ? base : base + File.separator;
                if (path.equals(base) || path.startsWith(prefix)) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Removes each archive's installed files, then its local archive file and its list entry. An
     * archive whose file is already gone counts as done; one whose walk throws keeps both its file
     * and its list entry.
     */
    public void deleteArchives(final Collection<ArchiveDetail> archives) {
        for (final ArchiveDetail archive : archives) {
            boolean isOk = true;
            if (archive.getLocalFile().exists()) {
                isOk = runZipArchive(archive, new ArchiveEntryAdapter() {
                    @Override
                    public void onEntry(ArchiveDetail archive, ZipInputStream zis, String name, ZipEntry ze, byte[] buffer) throws Exception {
                        // Entries under these two path markers are never deleted, matching
                        // unzipArchive, which never writes them.
                        if (name.contains("/il2cpp/")) {
                            return;
                        }
                        if (name.contains("/Unity/")) {
                            return;
                        }
                        File target = new File(expandPath(archive.packageName, name));
                        if (!isUnderArchiveRoot(target)) {
                            return;
                        }
                        target.delete();
                    }
                });
            }
            if (isOk) {
                archive.getLocalFile().delete();
                ModArchiveManager.getInstance().removeItem(archive, true, true);
            }
        }
    }

    /**
     * Same entry walk as deleteArchives, but for one archive: the archive file itself is deleted
     * only when isDeleteFile is set. ArchiveUtils.lock must be paired with the unlock at the end;
     * an exception escaping between them would leave the lock held.
     */
    public void removeArchive(Context context, final ArchiveDetail archive, boolean isDeleteFile) {
        ArchiveUtils.lock(context);
        boolean isOk = true;
        if (archive.getLocalFile().exists()) {
            isOk = runZipArchive(archive, new ArchiveEntryAdapter() {
                @Override
                public void onEntry(ArchiveDetail archive, ZipInputStream zis, String name, ZipEntry ze, byte[] buffer) throws Exception {
                    if (name.contains("/il2cpp/")) {
                        return;
                    }
                    if (name.contains("/Unity/")) {
                        return;
                    }
                    File target = new File(expandPath(archive.packageName, name));
                    if (!isUnderArchiveRoot(target)) {
                        return;
                    }
                    target.delete();
                }
            });
        }
        if (isOk) {
            if (isDeleteFile) {
                archive.getLocalFile().delete();
            }
            // On success the item leaves the manager's list; on a failed walk the manager is told
            // instead, so the installed files and archive remain.
            ModArchiveManager.getInstance().removeItem(archive, false, isDeleteFile);
        } else {
            ModArchiveManager.getInstance().onArchiveFileDelFail(archive);
        }
        ArchiveUtils.unlock(context);
    }

    /**
     * Runs on the main thread because it may show a dialog. doneCount and doingCount count
     * finished and in-progress downloads against the configured limit. When the quota and version
     * checks pass, the listener is told first, and then a DownloadTask is submitted.
     */
    public void verifyAndInstall(final Context context, final ArchiveDetail archiveDetail, final int doingCount, final int doneCount, final ModListener listener) {
        LibApplication.instance.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                int max = ((ModConfig) ConfigManager.getInstance().getModel()).canDownloadCount;
                // A negative limit means unlimited. With max 5, doneCount 3 and doingCount 2, 5 -
                // 3 = 2 <= 2, so the quota dialog shows instead of a download; with doingCount 1
                // it proceeds.
                if (max >= 0 && (max - doneCount) <= doingCount && !LibApplication.instance.isUnlimited()) {
                    new CustomDialog(context).setBackgroundColor(0xff222236).setTitle(ThemeProvider.getInstance().getTheme().title).setMessage(ThemeProvider.getInstance().getTheme().message).setPositiveText(ThemeProvider.getInstance().getTheme().confirmText).setOnPositiveListener(new DialogButtonListener<CustomDialog>() {
                        @Override
                        public void onClick(View v, CustomDialog dialog) {
                            LibApplication.instance.handleDialogConfirm(context);
                        }
                    }).show();
                } else {
                    // Version check is bypassed when the config allows low versions.
                    if (ConfigManager.getInstance().getModel().supportLowVersion || LibApplication.instance.isVersionSupported(archiveDetail.versionCode)) {
                        listener.onArchiveReady(archiveDetail);
                        DownloadTaskManager.getInstance().submit(new DownloadTask().setArchive(archiveDetail));
                    } else {
                        new CustomDialog(context).setBackgroundColor(0xff222236).setTitle(ThemeProvider.getInstance().getTheme().unsupportedTitle).setMessage(ThemeProvider.getInstance().getTheme().unsupportedMessage).setPositiveText(ThemeProvider.getInstance().getTheme().confirmText).setOnPositiveListener(new DialogButtonListener<CustomDialog>() {
                            @Override
                            public void onClick(View v, CustomDialog dialog) {
                                LibApplication.instance.handleDialogConfirm(context);
                            }
                        }).show();
                    }

                }
            }
        });
    }

    /**
     * Reads the entire archive into memory, so memory use grows with file size. Returns false if
     * opening, decoding or any callback step throws; entries already handled before the failure
     * stay handled. Callbacks run in order: onStart, then onEntry per file entry, then onFinish
     * only if every entry succeeded.
     */
    public boolean runZipArchive(ArchiveDetail archiveDetail, ArchiveCallback archiveCallback) {

        Logger.logDebug(TAG, "runZipArchive-id = ", archiveDetail.archiveId);
        boolean isOk = true;
        ByteArrayOutputStream dataOut = null;
        ZipInputStream zis = null;
        FileInputStream fileIn = null;
        try {
            archiveCallback.onStart();
            Logger.logDebug(TAG, "runZipArchive-saveFile", archiveDetail.getLocalFile());
            fileIn = new FileInputStream(archiveDetail.getLocalFile());
            dataOut = new ByteArrayOutputStream();
            // The same 8 KB buffer is used for reading the file and is then passed to every
            // onEntry call for copying.
            byte[] cache = new byte[8 * 1024];
            SizeFormatter.copyStream(fileIn, dataOut, cache);
            byte[] data = dataOut.toByteArray();
            // The key is cycled by index modulo its length over the whole buffer, header bytes
            // included, so decoding restores bytes 0 to 3 as well.
            if (data[4] == '$' && data[5] == '$' && data[6] == '`' && data[7] == 'e') {
                for (int i = 0, l = data.length; i < l; i++) {
                    data[i] = (byte) (data[i] ^ TOCA_KEY_BYTES[i % TOCA_KEY_BYTES.length]);
                }
            } else if (data[4] == '1' && data[5] == '9' && data[6] == 'v' && data[7] == '`') {
                for (int i = 0, l = data.length; i < l; i++) {
                    data[i] = (byte) (data[i] ^ SHIBA_KEY_BYTES[i % SHIBA_KEY_BYTES.length]);
                }
            } else if (data[0] != 'P' || data[1] != 'K' || data[2] != 3 || data[3] != 4) {
                for (int i = 0, l = data.length; i < l; i++) {
                    data[i] = (byte) (data[i] ^ NORMAL_KEY_BYTES[i % NORMAL_KEY_LENGTH]);
                }
            }
            Logger.logDebug(TAG, "runZipArchive-data[0]", data[0]);
            ByteArrayInputStream dataIn = new ByteArrayInputStream(data);
            // If the decoded data still lacks the ZIP signature, its first four bytes are treated
            // as a prefix and skipped before parsing.
            if (data[0] != 'P' || data[1] != 'K' || data[2] != 3 || data[3] != 4) {
                dataIn.skip(4);
            }
            zis = new ZipInputStream(dataIn);

            ZipEntry ze = null;
            String name;
            while ((ze = zis.getNextEntry()) != null) {
                name = ze.getName();
                Logger.logDebug(TAG, "runZipArchive-name", name);
                if (ze.isDirectory()) {
                    continue;
                }
                // The callback reads the current entry's bytes from zis itself; getNextEntry then
                // moves past whatever it did not read.
                archiveCallback.onEntry(archiveDetail, zis, name, ze, cache);
            }
            archiveCallback.onFinish(archiveDetail);
        } catch (Exception e) {
            isOk = false;
            e.printStackTrace();
        } finally {
            SizeFormatter.closeQuietly(dataOut);
            SizeFormatter.closeQuietly(fileIn);
            SizeFormatter.closeQuietly(zis);
        }
        return isOk;
    }


    /**
     * Installs an archive by writing each entry to its expanded path. onStart reports progress to
     * ModArchiveManager before any entry is read.
     */
    public boolean unzipArchive(final ArchiveDetail archiveDetails) {
        return runZipArchive(archiveDetails, new ArchiveCallback() {
            @Override
            public void onStart() {
                ModArchiveManager.getInstance().onArchiveUnZipProgress(archiveDetails);
            }

            @Override
            public void onFinish(ArchiveDetail archiveDetail) {
                try {
                    // For one host package only, the archive's English name is saved through
                    // CityHelper once extraction finishes; errors here do not change the result,
                    // since onFinish catches them itself.
                    if (LibApplication.instance.getPackageName().equals("com.kiloo.subwaysurf")) {
                        String cityName = archiveDetail.archiveNameEn;
                        Logger.i(TAG, "cityName = " + cityName);
                        if (!TextUtils.isEmpty(cityName)) {
                            CityHelper.saveCityName(cityName);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onEntry(ArchiveDetail archive, ZipInputStream zis, String name, ZipEntry ze, byte[] buffer) throws Exception {
                final File saveFile = new File(expandPath(archive.packageName, name));
                Logger.logDebug(TAG, "unzipArchive-unZipEntryItem", saveFile.getAbsolutePath(), externalRoot, name);
                // Entries outside both roots are skipped silently rather than failing the whole
                // archive.
                if (!isUnderArchiveRoot(saveFile)) {
                    return;
                }
                File parent = saveFile.getParentFile();
                // Parent folders are created before the marker checks, so skipped entries can
                // still leave empty directories behind.
                parent.mkdirs();
                if (name.contains("/il2cpp/")) {
                    return;
                }
                if (name.contains("/Unity/")) {
                    return;
                }
                // For the same host package, "__info" files inside a "UnityCache/Shared" subfolder
                // are replaced rather than copied; the top-level Shared/__info is copied from the
                // archive as usual.
                if (LibApplication.instance.getPackageName().equals("com.kiloo.subwaysurf") && name.endsWith("__info") && !name.endsWith("UnityCache/Shared/__info") && name.contains("UnityCache/Shared")) {
                    // Generated content has four lines: -1, an expiry in epoch seconds, 1 and
                    // __data. With the clock at 1,000,000 s the expiry line is 1,000,000 +
                    // 31,104,000 = 32,104,000.
                    String info = "-1" +
                            "\n" + (System.currentTimeMillis() / 1000 + 31104000) +
                            "\n" + "1" +
                            "\n" + "__data" +
                            "\n";
                    SizeFormatter.writeStream(new ByteArrayInputStream(info.getBytes()), new FileOutputStream(saveFile), buffer, false, true);
                } else {
                    SizeFormatter.writeStream(zis, new FileOutputStream(saveFile), buffer, false, true);
                }
                // Checks the raw entry name, not the expanded path, so only entries written under
                // the shared Pictures folder are added to the MediaStore image table.
                if (name.startsWith("/sdcard/Pictures") || name.startsWith("sdcard/Pictures")) {
                    try {
                        ContentResolver resolver = LibApplication.instance.getContentResolver();
                        // The MIME type is guessed from the file extension and may be null for
                        // unknown ones.
                        ContentValues values = new ContentValues(5);
                        values.put(MediaStore.Images.Media.DISPLAY_NAME, saveFile.getName());
                        values.put(MediaStore.Images.Media.DATA, saveFile.getPath());
                        values.put(MediaStore.Images.Media.DATE_MODIFIED, System.currentTimeMillis() / 1000);
                        values.put(MediaStore.Images.Media.SIZE, saveFile.length());
                        values.put(MediaStore.Images.Media.MIME_TYPE, URLConnection.guessContentTypeFromName(saveFile.getName()));
                        resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e) {
                        // registering the picture in the gallery is best-effort
                    }
                }
            }
        });
    }
}
