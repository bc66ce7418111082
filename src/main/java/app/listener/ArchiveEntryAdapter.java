/*
 * Empty onStart and onFinish, so a subclass need only implement onEntry.
 */
package app.listener;

import app.model.archive.ArchiveDetail;

/**
 * An ArchiveCallback that only handles entries.
 */
public abstract class ArchiveEntryAdapter implements ArchiveCallback {

    @Override
    public void onStart() {
    }

    @Override
    public void onFinish(ArchiveDetail archive) {
    }
}
