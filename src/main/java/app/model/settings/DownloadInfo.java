/*
 * Stores download records: a map of archive details, an ordering list and an unzip list. All three
 * start empty and non-null.
 */
package app.model.settings;

import com.alibaba.fastjson.annotation.JSONField;

import app.base.BaseModel;
import app.model.archive.ArchiveDetail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadInfo extends BaseModel {
    /**
     * Fields of ArchiveDetail marked serialize = false, including status, are not written out.
     * Entries read back therefore have status 0, STATUS_IDLE, until it is set again.
     */
    @JSONField(name = "cacheInfo")
    public HashMap<String, ArchiveDetail> cacheInfo = new HashMap<>();
    @JSONField(name = "sortInfo")
    public List<String> sortInfo = new ArrayList<>();
    @JSONField(name = "unzipList")
    public List<String> unzipList = new ArrayList<>();

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "cacheInfo=" + cacheInfo +
                ", sortInfo=" + sortInfo +
                ", unzipList=" + unzipList +
                '}';
    }
}
