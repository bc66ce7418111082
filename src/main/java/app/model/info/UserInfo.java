/*
 * Holds a user's id and name from JSON, plus a local flag that is never written back out.
 */
package app.model.info;

import com.alibaba.fastjson.annotation.JSONField;

import app.model.BaseBean;

public class UserInfo extends BaseBean {
    @JSONField(name = "id")
    public String userId;
    @JSONField(name = "name")
    public String userName;
    @JSONField(serialize = false)
    public boolean local;

    public UserInfo() {
    }
    /**
     * Takes the local flag between the id and the name, which differs from the field order.
     */
    public UserInfo(String userId, boolean local, String userName) {
        this.userId = userId;
        this.userName = userName;
        this.local = local;
    }
}
