/*
 * The stages an archive goes through, each event carrying the ArchiveDetail it concerns: file
 * deletion, the download from idle and wait through progress to pause, cancel, success or failure,
 * the unzip result, and a general update. Only onArchiveReady has a default body, so every
 * implementer must write all the other methods; DownloadCallback supplies empty ones.
 */
package app.listener;

import app.model.archive.ArchiveDetail;

/**
 * Events of an archive's download, unzip and delete.
 */
public interface ModListener {

    /**
     * Sent when verifyAndInstall lets a download go ahead, before the task is submitted.
     */
    default void onArchiveReady(ArchiveDetail archive) {
    }

    void onArchiveFileDelStart(ArchiveDetail archive);

    void onArchiveFileDelProgress(ArchiveDetail archive);

    void onArchiveFileDelSuccess(ArchiveDetail archive);

    void onArchiveFileDelFail(ArchiveDetail archive);

    void onArchiveDownIdle(ArchiveDetail archive);

    void onArchiveDownWait(ArchiveDetail archive);

    void onArchiveDownStart(ArchiveDetail archive);

    void onArchiveDownProgress(ArchiveDetail archive);

    void onArchiveDownPause(ArchiveDetail archive);

    void onArchiveDownCancel(ArchiveDetail archive);

    void onArchiveDownSuccess(ArchiveDetail archive);

    void onArchiveDownFail(ArchiveDetail archive);

    void onArchiveUnZipProgress(ArchiveDetail archive);

    void onArchiveUnZipSuccess(ArchiveDetail archive);

    void onArchiveUnZipFail(ArchiveDetail archive);

    void onArchiveUpdate(ArchiveDetail archive);
}
