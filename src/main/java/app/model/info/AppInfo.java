/*
 * Carries an app's name, icon and identity from JSON. The one-argument constructor sets only the
 * name and leaves icon and identity null.
 */
package app.model.info;

import com.alibaba.fastjson.annotation.JSONField;

import app.model.BaseBean;

public class AppInfo extends BaseBean {
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "identity")
    public String identity;

    public AppInfo() {

    }
    public AppInfo(String name) {
        this.name = name;
    }
}
