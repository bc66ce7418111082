/*
 * Hook for walking an archive's zip entries; onEntry is handed the shared ZipInputStream, the
 * entry and its name, plus a buffer to copy with, and may throw.
 */
package app.listener;

import app.model.archive.ArchiveDetail;

import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Called while ArchiveManager walks an archive: onStart first, onEntry for each file entry, and
 * onFinish when every entry was handled.
 */
public interface ArchiveCallback {

    void onStart();

    void onEntry(ArchiveDetail archive, ZipInputStream zis, String name, ZipEntry ze, byte[] buffer) throws Exception;

    void onFinish(ArchiveDetail archive);
}
