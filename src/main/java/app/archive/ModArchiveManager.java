/*
 * Drives mod archives through download, unzip and delete, keeping a persisted DownloadInfo model
 * and four in-memory id lists that mark work in progress. In the model, cacheInfo maps ids to
 * archives, sortInfo keeps their order and unzipList holds unpacked ids. requestArchive runs on
 * the thread pool and, under a class lock, sends an archive to removal, straight to unzipping when
 * its file is complete, or to ArchiveManager.verifyAndInstall for download. The ModListener
 * methods, which this class also calls itself, set the archive status, clear the matching
 * in-progress list and forward the event to every registered listener. checkArchiveState replays
 * the current state as one such event.
 */
package app.archive;

import android.content.Context;

import app.model.archive.ArchiveDetail;
import app.model.settings.DownloadInfo;

import com.me.game.game_mod.lib.app.LibApplication;

import app.base.BaseManager;
import app.storage.ArchiveUtils;
import app.listener.DownloadCallback;
import app.listener.ListenerAction;
import app.listener.ListenerDispatcher;
import app.listener.ModListener;
import app.util.Logger;
import app.util.StatsManager;
import app.util.ThreadPool;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ModArchiveManager extends BaseManager<DownloadInfo, ModListener> implements ModListener {

    private static final String TAG = ModArchiveManager.class.getSimpleName();
    private static volatile ModArchiveManager instance;

    /**
     * Ids with a download under way. Only the DownloadCallback onStart in requestArchive adds
     * them, and download success, fail, pause or cancel removes them. The list size is also passed
     * to verifyAndInstall.
     */
    public List<String> downloadingNames = new ArrayList<>();
    /**
     * Ids being unzipped: added in handleArchiveDownloaded and removed by onArchiveUnZipSuccess or
     * onArchiveUnZipFail.
     */
    public List<String> unzippingNames = new ArrayList<>();
    public List<String> deletingNames = new ArrayList<>();
    public List<String> pendingNames = new ArrayList<>();

    /**
     * Private directory game_module under the app files directory; getArchiveFile names each
     * archive zip inside it.
     */
    private File moduleDir;

    /**
     * Creates the directory on first construction; the mkdirs result is not checked.
     */
    private ModArchiveManager() {
        moduleDir = new File(LibApplication.instance.getFilesDir(), "game_module");
        if (!moduleDir.exists()) {
            moduleDir.mkdirs();
        }
    }

    /**
     * Double-checked locking on the volatile field yields a single instance per process.
     */
    public static final ModArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ModArchiveManager.class) {
                if (instance == null) {
                    instance = new ModArchiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * Runs asynchronously and returns at once. A deleteFile of true forces the removal path even
     * when the archive is not updatable.
     */
    public void requestArchive(final Context context, final ArchiveDetail archive, final boolean deleteFile) {
        Logger.logDebug(TAG, "requestArchive", archive.archiveId);
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // The class lock serialises these checks and list additions across pool threads.
                // handleArchiveDownloaded and the verifyAndInstall call also run while it is held.
                synchronized (ModArchiveManager.class) {
                    // ignore archives that already have an operation in progress
                    if (downloadingNames.contains(archive.archiveId)) return;
                    if (unzippingNames.contains(archive.archiveId)) return;
                    if (deletingNames.contains(archive.archiveId)) return;
                    if (pendingNames.contains(archive.archiveId)) return;

                    // A plain delete goes into pendingNames, which removeItem or a failed delete
                    // clears; an update goes into deletingNames, which the delete callbacks clear.
                    if (archive.isUpdatable() || deleteFile) {
                        if (deleteFile) {
                            pendingNames.add(archive.archiveId);
                        } else {
                            deletingNames.add(archive.archiveId);
                        }
                        // The delete-start event fires before removeArchive is called, so
                        // listeners see it first.
                        onArchiveFileDelStart(archive);
                        ArchiveManager.getInstance().removeArchive(context, archive, deleteFile);
                    } else {
                        // A complete local file skips the download: with fileSize 1000 and a
                        // 1000-byte file, it goes straight to unzipping. A missing file has length
                        // 0, so it is downloaded unless fileSize is also 0.
                        if (archive.getLocalFile().length() == archive.fileSize) {
                            handleArchiveDownloaded(context, archive);
                        } else {
                            // Passes the number of listed archives and the number of downloads
                            // under way. The id enters downloadingNames only when the callback's
                            // onStart fires.
                            ArchiveManager.getInstance().verifyAndInstall(context, archive,
                                    model.sortInfo.size(), downloadingNames.size(),
                                    new DownloadCallback() {
                                        @Override
                                        public void onStart(ArchiveDetail archiveDetail) {
                                            downloadingNames.add(archiveDetail.archiveId);
                                        }
                                    });
                        }
                    }
                }
            }
        });
    }

    /**
     * Checks run in a fixed order: an active download wins over an active unzip, which wins over a
     * finished unzip, and only then is the file size consulted. The lists are read here without
     * the class lock.
     */
    public void checkArchiveState(final ArchiveDetail archive) {
        ThreadPool.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                if (downloadingNames.contains(archive.archiveId)) {
                    onArchiveDownProgress(archive);
                } else if (unzippingNames.contains(archive.archiveId)) {
                    onArchiveUnZipProgress(archive);
                } else if (model.unzipList.contains(archive.archiveId)) {
                    onArchiveUnZipSuccess(archive);
                } else {
                    // derive the state from the size of the local file
                    File localFile = archive.getLocalFile();
                    long length = localFile.length();
                    // With fileSize 1000, length 0 is idle and 400 is paused. Length 1200 is
                    // deleted and reported idle, and 1000 is reported downloaded, which also
                    // registers the archive in the model if absent.
                    if (length == 0) {
                        onArchiveDownIdle(archive);
                    } else if (length < archive.fileSize) {
                        onArchiveDownPause(archive);
                    } else if (length > archive.fileSize) {
                        localFile.delete();
                        onArchiveDownIdle(archive);
                    } else {
                        onArchiveDownSuccess(archive);
                    }
                }
            }
        });
    }

    /**
     * Holds the ArchiveUtils lock while it deletes every cached archive through ArchiveManager,
     * empties the three model collections, saves and notifies with true. Exceptions are printed,
     * and the lock is released in finally. The in-progress lists are left as they are.
     */
    public void clearArchives(Context context) {
        try {
            ArchiveUtils.lock(context);
            ArchiveManager.getInstance().deleteArchives(model.cacheInfo.values());
            model.cacheInfo.clear();
            model.sortInfo.clear();
            model.unzipList.clear();
            saveInfo();
            // notifyModsChanged runs only when every step before it succeeded.
            LibApplication.instance.notifyModsChanged(true);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ArchiveUtils.unlock(context);
        }
    }

    /**
     * Builds a new list in sortInfo order, skipping any id that has no cacheInfo entry.
     */
    public List<ArchiveDetail> getArchiveItems() {
        List<ArchiveDetail> items = new ArrayList<>();
        for (String key : model.sortInfo) {
            ArchiveDetail value = model.cacheInfo.get(key);
            if (value == null) {
                continue;
            }
            items.add(value);
        }
        return items;
    }

    public File getArchiveFile(ArchiveDetail archive) {
        // An archive with id 42 maps to 42_mods.zip in moduleDir.
        return new File(moduleDir, String.format("%s_mods.zip", archive.archiveId));
    }

    /**
     * isUpdate resets status to idle and forgets the archive entirely. Otherwise status becomes
     * installed and the archive stays listed but is no longer marked unzipped. While clearing, the
     * model and saved info are left to clearArchives and only the event fires.
     */
    public void removeItem(ArchiveDetail archive, boolean isClearing, boolean isUpdate) {
        Logger.logDebug(TAG, "removeItem", archive.archiveId);
        // Clears the plain-delete mark in every case, including while clearing.
        pendingNames.remove(archive.archiveId);
        if (isUpdate) {
            archive.status = ArchiveDetail.STATUS_IDLE;
        } else {
            archive.status = ArchiveDetail.STATUS_INSTALLED;
        }

        if (!isClearing) {
            if (isUpdate) {
                // An update drops the archive from both the map and the order list, so
                // getArchiveItems no longer returns it.
                model.cacheInfo.remove(archive.archiveId);
                model.sortInfo.remove(archive.archiveId);
            }
            // unzipList loses the id in both cases, so a later checkArchiveState falls through to
            // the file-size checks.
            model.unzipList.remove(archive.archiveId);

            saveInfo();
            LibApplication.instance.notifyModsChanged(true);
        }

        if (isUpdate) {
            onArchiveUpdate(archive);
        } else {
            onArchiveFileDelSuccess(archive);
        }
    }

    /**
     * Runs synchronously and holds the ArchiveUtils lock around the unzip. Download success is
     * reported first, which registers the archive in cacheInfo and sortInfo if absent, before the
     * id is marked as unzipping.
     */
    public void handleArchiveDownloaded(Context context, ArchiveDetail archive) {
        Logger.logDebug(TAG, "handleArchiveDownloaded", archive.archiveId);
        ArchiveUtils.lock(context);
        onArchiveDownSuccess(archive);
        unzippingNames.add(archive.archiveId);
        LibApplication.instance.getExternalFilesDir("");
        // The boolean result of unzipArchive picks the success or failure event. On failure,
        // unzipList and the saved model stay untouched.
        if (ArchiveManager.getInstance().unzipArchive(archive)) {
            // The check keeps each id at most once in unzipList and skips the save when an archive
            // is unzipped again.
            if (!model.unzipList.contains(archive.archiveId)) {
                model.unzipList.add(archive.archiveId);
                saveInfo();
            }
            onArchiveUnZipSuccess(archive);

            StatsManager.getInstance().flush();

            // Notifies with false here, whereas removeItem and clearArchives pass true.
            LibApplication.instance.notifyModsChanged(false);
        } else {
            onArchiveUnZipFail(archive);
        }
        ArchiveUtils.unlock(context);
    }

    /**
     * Registers the archive if absent and saves every time. onArchiveDownSuccess then finds it
     * already cached, so it neither re-adds it nor saves again.
     */
    public void handleNetArchiveDownloaded(ArchiveDetail archive) {
        Logger.logDebug(TAG, "handleNetArchiveDownloaded", archive.archiveId);
        if (!model.cacheInfo.containsKey(archive.archiveId)) {
            model.cacheInfo.put(archive.archiveId, archive);
        }
        if (!model.sortInfo.contains(archive.archiveId)) {
            model.sortInfo.add(archive.archiveId);
        }
        saveInfo();
        onArchiveDownSuccess(archive);
    }

    /**
     * Each event below sets a status only where its body shows one: STATUS_IDLE on idle, fail,
     * pause and cancel; STATUS_DOWNLOADING on start, progress and wait; STATUS_INSTALLED on download
     * success, delete success and unzip fail; STATUS_UPDATABLE on unzip success and delete fail.
     */
    @Override
    public void onArchiveFileDelStart(final ArchiveDetail archive) {
        // The delete-start, unzip-progress and delete-progress events only log and forward.
        Logger.logDebug(TAG, "onArchiveFileDelStart", archive.archiveId);
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveFileDelStart(archive);
            }
        });
    }

    @Override
    public void onArchiveDownProgress(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveDownProgress", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_DOWNLOADING;
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveDownProgress(archive);
            }
        });
    }

    @Override
    public void onArchiveDownIdle(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveDownIdle", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_IDLE;
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveDownIdle(archive);
            }
        });
    }

    @Override
    public void onArchiveDownFail(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveDownFail", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_IDLE;
        // Freeing the id lets requestArchive accept this archive again.
        downloadingNames.remove(archive.archiveId);
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveDownFail(archive);
            }
        });
    }

    @Override
    public String getInfoFileName() {
        return "game_module_mods.inf";
    }

    @Override
    public void onArchiveFileDelFail(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveFileDelFail", archive.archiveId);
        // Both marks are cleared, since a failed removal may have come from either a plain delete
        // or an update.
        deletingNames.remove(archive.archiveId);
        pendingNames.remove(archive.archiveId);
        archive.status = ArchiveDetail.STATUS_UPDATABLE;
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveFileDelFail(archive);
            }
        });
    }

    @Override
    public void onArchiveDownStart(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveDownStart", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_DOWNLOADING;
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveDownStart(archive);
            }
        });
    }

    @Override
    public void onArchiveDownPause(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveDownPause", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_IDLE;
        // A pause frees the id as well, so a later requestArchive is not turned away by the
        // downloading check.
        downloadingNames.remove(archive.archiveId);
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveDownPause(archive);
            }
        });
    }

    @Override
    public void onArchiveUnZipProgress(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveUnZipProgress", archive.archiveId);
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveUnZipProgress(archive);
            }
        });
    }

    @Override
    public void onArchiveDownWait(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveDownWait", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_DOWNLOADING;
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveDownWait(archive);
            }
        });
    }

    @Override
    public void onArchiveUnZipSuccess(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveUnZipSuccess", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_UPDATABLE;
        unzippingNames.remove(archive.archiveId);
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveUnZipSuccess(archive);
            }
        });
    }

    @Override
    public void onArchiveDownSuccess(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveDownSuccess", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_INSTALLED;
        downloadingNames.remove(archive.archiveId);

        // Only the first success registers the archive, appending its id to the end of sortInfo
        // and saving. Later successes change neither the order nor the saved model.
        if (!model.cacheInfo.containsKey(archive.archiveId)) {
            model.cacheInfo.put(archive.archiveId, archive);
            model.sortInfo.add(archive.archiveId);
            saveInfo();
        }

        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveDownSuccess(archive);
            }
        });
    }

    @Override
    public void onArchiveFileDelProgress(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveFileDelProgress", archive.archiveId);
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveFileDelProgress(archive);
            }
        });
    }

    /**
     * Unlike the other events, it neither logs nor sets a status; removeItem has already set the
     * status to idle.
     */
    @Override
    public void onArchiveUpdate(final ArchiveDetail archive) {
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveUpdate(archive);
            }
        });
    }

    @Override
    public void onArchiveFileDelSuccess(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveFileDelSuccess", archive.archiveId);
        // Only the update mark is cleared here; removeItem clears the plain-delete mark.
        deletingNames.remove(archive.archiveId);
        archive.status = ArchiveDetail.STATUS_INSTALLED;
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveFileDelSuccess(archive);
            }
        });
    }

    @Override
    public void onArchiveUnZipFail(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveUnZipFail", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_INSTALLED;
        // The id is freed, so a later request for this archive is not turned away by the unzipping
        // check.
        unzippingNames.remove(archive.archiveId);
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveUnZipFail(archive);
            }
        });
    }

    @Override
    public void onArchiveDownCancel(final ArchiveDetail archive) {
        Logger.logDebug(TAG, "onArchiveDownCancel", archive.archiveId);
        archive.status = ArchiveDetail.STATUS_IDLE;
        downloadingNames.remove(archive.archiveId);
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ModListener>() {
            @Override
            public void call(ModListener listener) {
                listener.onArchiveDownCancel(archive);
            }
        });
    }

}
