/*
 * Parses JSON into the model classes with fastjson and checks their helpers: defaults where a key
 * is missing or empty, derived values that are cached, JSON keys that differ from field names, and
 * fields left out when writing JSON.
 */
package app.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;

import org.junit.Test;

import app.ModHubTestBase;
import app.model.archive.ArchiveBrief;
import app.model.archive.ArchiveDetail;
import app.model.archive.CategoryItem;
import app.model.archive.ModConfig;
import app.model.info.CategoryInfo;
import app.model.info.ModInfo;
import app.model.info.UserInfo;
import app.model.settings.SdkConfig;
import app.model.settings.UiStrings;
import app.network.api.ApiUrls;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fastjson mappings and helpers of app.model.
 */
public class ModelsTest extends ModHubTestBase {

    @Test
    public void modConfigFallsBackWhereTheServerSentNothing() {
        // Keys differ from fields: canDownCount fills canDownloadCount and sdkSwitch fills
        // sdkEnabled; the sent URL comes back from getAppDownloadUrl until appDownloadUrl is
        // emptied, after which a fixed default is returned.
        ModConfig config = JSON.parseObject("{\"playmodsDownloadUrl\":\"https://dl\",\"canDownCount\":3,\"sdkSwitch\":true}", ModConfig.class);
        assertEquals("https://dl", config.getAppDownloadUrl());
        assertEquals(3, config.canDownloadCount);
        assertTrue(config.sdkEnabled);
        assertTrue(config.getHelpCenterUrl().startsWith("https://m.modhub.example/"));
        // With no categories sent, a list of three with All first is built, and the next call
        // returns the same list object.
        List<CategoryItem> categories = config.getCategoryList();
        assertEquals("All", categories.get(0).categoryName);
        assertEquals(3, categories.size());
        assertSame(categories, config.getCategoryList());
        config.appDownloadUrl = "";
        assertEquals("https://www.modhub.example/download/release/tempPage/offical", config.getAppDownloadUrl());
    }

    @Test
    public void archiveBriefAndDetailHelpers() {
        // pics is a list of objects whose imageUrl values getPictureUrls collects, and id becomes
        // the detail's id.
        ArchiveBrief brief = JSON.parseObject("{\"id\":\"7\",\"archiveName\":\"House\",\"fileSize\":1536,\"versionCode\":2,"
                + "\"pics\":[{\"imageUrl\":\"a.png\"}]}", ArchiveBrief.class);
        assertEquals(Collections.singletonList("a.png"), brief.getPictureUrls());
        ArchiveDetail detail = brief.getDetail();
        assertSame(detail, brief.getDetail());
        assertEquals("7", detail.getId());
        assertEquals(2, detail.versionCode);
        // 1536 bytes / 1024 = 1.5, shown with one decimal and KB.
        assertEquals("1.5 KB", detail.getFileSizeText());
        assertEquals(ApiUrls.getBaseUrl() + "game/archive/download/7", detail.getDownloadUrl());
        // getShortDate is expected to drop the year and its dash and keep the rest of the string.
        detail.date = "2023-12-12 10:00";
        assertEquals("12-12 10:00", detail.getShortDate());
        detail.fileSize = 0;
        assertEquals(Integer.MAX_VALUE, detail.getFileSizeOrDefault());
        // STATUS_UPDATABLE makes the detail count only as updatable, and status is not written
        // into JSON.
        detail.status = ArchiveDetail.STATUS_UPDATABLE;
        assertTrue(detail.isUpdatable());
        assertFalse(detail.isInstalled() || detail.isIdle() || detail.isDownloading());
        assertFalse(JSON.toJSONString(detail).contains("status"));
    }

    @Test
    public void settingsStringsAndInfoBeansMapTheirKeys() {
        // Keys that are not sent keep their defaults, such as contentSdkName CODE, and text that
        // is not JSON still gives an object, with addMozuSdk false.
        SdkConfig setting = SdkConfig.parse("{\"isAddMozuSdk\":true,\"mozuSdkName\":\"M\"}");
        assertTrue(setting.addMozuSdk);
        assertEquals("M", setting.mozuSdkName);
        assertEquals("CODE", setting.contentSdkName);
        assertFalse(SdkConfig.parse("not json").addMozuSdk);

        // TEXT_CONFIRM fills confirmText, cancelText keeps its default Cancel, and appName is left
        // out when writing JSON.
        UiStrings strings = JSON.parseObject("{\"TEXT_CONFIRM\":\"OK\",\"modLabel\":\"Mods\"}", UiStrings.class);
        assertEquals(Arrays.asList("OK", "Mods", "Cancel"), Arrays.asList(strings.confirmText, strings.modLabel, strings.cancelText));
        assertFalse(JSON.toJSONString(strings).contains("appName"));

        // The constructor's boolean is not written out; only id and name appear, in that order.
        assertEquals("{\"id\":\"u1\",\"name\":\"Ann\"}", JSON.toJSONString(new UserInfo("u1", true, "Ann")));
        assertEquals("m1", JSON.parseObject("{\"id\":\"m1\"}", ModInfo.class).getId());
        // img and copyBtn fill image and copyButton.
        CategoryInfo info = JSON.parseObject("{\"img\":\"i.png\",\"copyBtn\":1}", CategoryInfo.class);
        assertEquals("i.png", info.image);
        assertEquals(1, info.copyButton);
    }
}
