/*
 * Holds per-game settings read from JSON, plus local path and name fields that are never written
 * back out. Several text fields start as empty strings rather than null. Getters substitute
 * built-in addresses, or a built-in category list, when the server leaves those values out.
 */
package app.model.archive;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;

import app.base.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ModConfig extends BaseModel {
    public static final int VALUE_ONE = 1;
    public static final int VALUE_TWO = 2;
    @JSONField(serialize = false)
    public String localPath;
    @JSONField(serialize = false)
    public String localName;
    @JSONField(name = "gameName")
    public String gameName = "";
    @JSONField(name = "helpCenterUrl")
    public String helpCenterUrl = "";
    @JSONField(name = "playmodsDownloadUrl")
    public String appDownloadUrl = "";
    @JSONField(name = "supportLowVersion")
    public boolean supportLowVersion;
    @JSONField(name = "canDownCount")
    public int canDownloadCount = 0;

    /**
     * Unlike versionCode on the archive models, this one is kept as a string.
     */
    @JSONField(name = "versionCode")
    public String versionCode;

    @JSONField(name = "sdkSwitch")
    public boolean sdkEnabled;
    @JSONField(name = "autoDelFlag")
    public int autoDelete;
    @JSONField(name = "needRestart")
    public boolean needRestart;
    @JSONField(name = "fileDelPath")
    public String fileDeletePath;
    @JSONField(name = "realPackageName")
    public String realPackageName = "";
    @JSONField(name = "categoryList")
    public List<CategoryItem> categoryList;

    // Falls back to a fixed set of categories when the server sent none
    public List<CategoryItem> getCategoryList() {
        if (categoryList == null) {
            categoryList = new ArrayList<>();
            CategoryItem all = new CategoryItem();
            all.categoryName = "All";

            CategoryItem building = new CategoryItem();
            building.categoryName = "Building";
            CategoryItem figure = new CategoryItem();
            figure.categoryName = "Figure";

            categoryList.add(all);
            categoryList.add(building);
            categoryList.add(figure);
        }
        return categoryList;
    }

    /**
     * A null or empty value gives a built-in address. The field itself is left unchanged, so each
     * call checks it again.
     */
    public String getHelpCenterUrl() {
        if (TextUtils.isEmpty(helpCenterUrl)) {
            return "https://m.modhub.example//game/archive/helpCenter?id=16&language=en";
        }
        return helpCenterUrl;
    }

    /**
     * Uses the same fallback rule as the help address, with its own built-in download address.
     */
    public String getAppDownloadUrl() {
        if (TextUtils.isEmpty(appDownloadUrl)) {
            return "https://www.modhub.example/download/release/tempPage/offical";
        }
        return appDownloadUrl;
    }
}
