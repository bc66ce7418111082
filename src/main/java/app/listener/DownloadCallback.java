/*
 * Narrows the many ModListener events to one: only onArchiveReady is passed on, as onStart, and
 * every other event falls into an empty body. A caller that only needs to know a download was let
 * through subclasses this and implements onStart. It is registered like any other ModListener.
 */
package app.listener;

import app.model.archive.ArchiveDetail;

/**
 * A ModListener that only learns when a download is let through, as onStart.
 */
public abstract class DownloadCallback implements ModListener {

    public abstract void onStart(ArchiveDetail archive);

    @Override
    public void onArchiveReady(ArchiveDetail archive) {
        // Overrides the interface's empty default so that readiness reaches onStart.
        onStart(archive);
    }

    @Override
    public void onArchiveFileDelStart(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveFileDelProgress(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveFileDelSuccess(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveFileDelFail(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveDownIdle(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveDownWait(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveDownStart(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveDownProgress(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveDownPause(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveDownCancel(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveDownSuccess(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveDownFail(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveUnZipProgress(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveUnZipSuccess(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveUnZipFail(ArchiveDetail archive) {
    }

    @Override
    public void onArchiveUpdate(ArchiveDetail archive) {
    }
}
