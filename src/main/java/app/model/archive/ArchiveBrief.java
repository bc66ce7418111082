/*
 * Holds one archive list entry read from JSON, with its size, name, version, description, pictures
 * and creation time. It can produce a lighter ArchiveDetail and a flat list of picture addresses.
 */
package app.model.archive;

import com.alibaba.fastjson.annotation.JSONField;

import app.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ArchiveBrief extends BaseBean {
    @JSONField(name = "fileSize")
    public long fileSize;
    @JSONField(name = "id")
    public String archiveId;
    @JSONField(name = "archiveName")
    public String archiveName;
    @JSONField(name = "versionCode")
    public int versionCode;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "pics")
    public List<ArchivePic> pictures;
    @JSONField(name = "createTime")
    public long createTime;

    @JSONField(serialize = false)
    public ArchiveDetail detail;

    /**
     * Builds the detail on the first call from the id, name, size and version, then returns that
     * same object on every later call. Later edits to these fields therefore do not reach it.
     * Description, pictures and createTime are not copied.
     */
    public ArchiveDetail getDetail() {
        if (detail == null) {
            detail = new ArchiveDetail();
            detail.archiveId = archiveId;
            detail.archiveName = archiveName;
            detail.fileSize = fileSize;
            detail.versionCode = versionCode;
        }
        return detail;
    }
    /**
     * Returns a new list with one imageUrl per picture, in list order. The list is empty when
     * pictures is null.
     */
    public List<String> getPictureUrls() {
        final List<String> urls = new ArrayList<>();
        if (pictures != null) {
            for (ArchivePic picture : pictures) {
                urls.add(picture.imageUrl);
            }
        }
        return urls;
    }
}
