/*
 * Describes one mod read from JSON, and getId returns its modId.
 */
package app.model.info;

import com.alibaba.fastjson.annotation.JSONField;

import app.model.BaseBean;

import java.util.ArrayList;
import java.util.List;

public class ModInfo extends BaseBean {
    @JSONField(name = "id")
    public String modId;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "nickName")
    public String nickName;
    @JSONField(name = "img")
    public String image;
    /**
     * code and imageList start non-null, so they stay empty rather than null unless the JSON
     * explicitly supplies null.
     */
    @JSONField(name = "code")
    public String code = "";
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "imgList")
    public List<String> imageList = new ArrayList<>();

    public ModInfo() {
    }

    /**
     * Sets four text fields. image stays null, while code and imageList keep their empty defaults.
     */
    public ModInfo(final String modId, final String name, final String nickName, final String description) {
        this.modId = modId;
        this.name = name;
        this.nickName = nickName;
        this.description = description;
    }

    @Override
    public String getId() {
        return modId;
    }
}
