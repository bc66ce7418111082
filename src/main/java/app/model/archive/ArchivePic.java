/*
 * Wraps one picture address read from the imageUrl JSON key.
 */
package app.model.archive;

import com.alibaba.fastjson.annotation.JSONField;

public class ArchivePic {
    @JSONField(name = "imageUrl")
    public String imageUrl;
}
