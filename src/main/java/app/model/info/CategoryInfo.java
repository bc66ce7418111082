/*
 * Maps category settings from JSON: a count, a copy limit, an image, a description, and three
 * integer fields keyed userUpload, copyBtn and recommendBtn. Each integer is zero when its key is
 * absent.
 */
package app.model.info;

import com.alibaba.fastjson.annotation.JSONField;

import app.base.BaseModel;

public class CategoryInfo extends BaseModel {
    @JSONField(name = "categoryNum")
    public int categoryNum;
    @JSONField(name = "copyLimit")
    public int copyLimit;
    @JSONField(name = "img")
    public String image;
    @JSONField(name = "description")
    public String description;
    @JSONField(name = "userUpload")
    public int userUpload;
    @JSONField(name = "copyBtn")
    public int copyButton;
    @JSONField(name = "recommendBtn")
    public int recommendButton;
}
