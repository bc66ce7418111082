/*
 * Pairs a category's display name and id, read from the JSON keys name and id.
 */
package app.model.archive;

import com.alibaba.fastjson.annotation.JSONField;

import app.model.BaseBean;

public class CategoryItem extends BaseBean {
    @JSONField(name = "name")
    public String categoryName;

    @JSONField(name = "id")
    public String categoryId;
}
