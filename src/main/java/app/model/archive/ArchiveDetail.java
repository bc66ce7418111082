/*
 * Describes one downloadable archive. It holds the JSON fields from the server plus local state
 * that is never written back out: a status code, a cached time and display texts that are filled
 * lazily. The download address comes from the base API address, and the local file comes from the
 * archive manager singleton. The status helpers compare status against the constants below.
 */
package app.model.archive;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.archive.ModArchiveManager;
import app.model.BaseBean;
import app.network.api.ApiUrls;
import app.util.SizeFormatter;

import java.io.File;

public class ArchiveDetail extends BaseBean {
    @JSONField(name = "id")
    public String archiveId;
    @JSONField(name = "archiveName")
    public String archiveName;
    @JSONField(name = "archiveNameEn")
    public String archiveNameEn;
    @JSONField(name = "imageUrl")
    public String imageUrl;
    @JSONField(name = "fileSize")
    public long fileSize;
    @JSONField(name = "dateline")
    public String date;
    @JSONField(serialize = false)
    public long cachedTime;
    @JSONField(name = "versionCode")
    public int versionCode;
    @JSONField(name = "packageName")
    public String packageName;

    /**
     * The codes are not consecutive. A new object has STATUS_IDLE, since an int field starts at
     * zero.
     */
    public static final int STATUS_IDLE = 0;
    public static final int STATUS_DOWNLOADING = 1;
    public static final int STATUS_INSTALLED = 3;
    public static final int STATUS_UPDATABLE = 6;
    public static final int STATUS_FAILED = 9;
    @JSONField(serialize = false)
    public int status;
    @JSONField(serialize = false)
    private String cachedLabel;
    @JSONField(serialize = false)
    private String fileSizeText;
    @JSONField(serialize = false)
    public String dateText;

    @Override
    public String getId() {
        return archiveId;
    }

    /**
     * Appends archiveId to the base address and a fixed path. A null id is concatenated as the
     * text null.
     */
    public String getDownloadUrl() {
        return ApiUrls.getBaseUrl() + "game/archive/download/" + archiveId;
    }
    public File getLocalFile() {
        return ModArchiveManager.getInstance().getArchiveFile(this);
    }

    /**
     * Formats fileSize on the first call and keeps the text, so a later change to fileSize is not
     * reflected.
     */
    public String getFileSizeText() {
        if (fileSizeText == null) {
            fileSizeText = SizeFormatter.formatSize(fileSize);
        }
        return fileSizeText;
    }

    // Drops the leading "yyyy-" part of full-length dates
    public String getShortDate() {
        // The result is cached in dateText. A null or empty date gives an empty string, and a
        // value shorter than ten characters is returned whole. A ten-character value keeps only
        // its last five characters.
        if (dateText == null) {
            if (TextUtils.isEmpty(date)) {
                dateText = "";
            } else if (date.length() >= 10) {
                dateText = date.substring(5);
            } else {
                dateText = date;
            }
        }
        return dateText;
    }

    /**
     * A size of zero or less becomes Integer.MAX_VALUE, 2147483647, widened to long. Positive
     * sizes pass through unchanged.
     */
    public long getFileSizeOrDefault() {
        return fileSize <= 0 ? Integer.MAX_VALUE : fileSize;
    }

    public boolean isInstalled() {
        return STATUS_INSTALLED == status;
    }

    public boolean isUpdatable() {
        return STATUS_UPDATABLE == status;
    }

    public boolean isDownloading() {
        return STATUS_DOWNLOADING == status;
    }

    public boolean isIdle() {
        return STATUS_IDLE == status;
    }
}
