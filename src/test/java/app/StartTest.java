/*
 * Checks the SDK's start against the served sample config. LibApplication is the one Robolectric
 * created, and it asked for a config. The config is saved and read back by a fresh manager, and a
 * failed request neither changes the model nor tells the listener. Module settings are read from
 * an asset once and default to off without it. The local switch is combined with the remote
 * sdkEnabled flag in SettingHelper.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.AssetManager;
import android.content.res.Resources;

import com.me.game.game_mod.lib.app.LibApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import app.archive.ConfigManager;
import app.archive.SettingHelper;
import app.archive.module.ModuleSwitchManager;
import app.model.archive.ModConfig;
import app.model.info.CategoryInfo;
import app.model.settings.SdkConfig;
import app.network.api.ApiUrls;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The start, the remote config, the module settings and the switches.
 */
public class StartTest extends ModHubTestBase {

    @Test
    public void hostCreatesLibApplicationWhichAsksForTheConfig() {
        assertSame(RuntimeEnvironment.getApplication(), LibApplication.instance);
        assertTrue(ConfigManager.getInstance().isEnabled());
    }

    @Test
    public void configIsSavedReadBackAndAskedAgainAfterAFailure() throws Exception {
        ModConfig config = ConfigManager.getInstance().getModel();
        assertEquals("/com.example.game/", config.localPath);
        assertEquals("/com.me.game.game_mod.lib/", config.localName);
        assertTrue(new File(LibApplication.instance.getFilesDir(), "config.conf").isFile());

        // Rebuilt managers start from config.conf, so the values checked next come from the saved
        // file.
        reset(ConfigManager.class);
        reset(SettingHelper.class);
        final ConfigManager manager = ConfigManager.getInstance();
        assertEquals("Sample Game", manager.getModel().gameName);
        assertEquals(5, manager.getModel().canDownloadCount);
        AtomicInteger changes = new AtomicInteger();
        SettingHelper.getInstance().setListener(changes::incrementAndGet);

        String baseUrl = ApiUrls.getBaseUrl();
        // Points requests at a path the server lacks so that this request fails; the finally block
        // restores the base URL for later requests.
        System.setProperty(ApiUrls.BASE_URL_PROPERTY, baseUrl + "missing/");
        final Field requesting = ConfigManager.class.getDeclaredField("requesting");
        requesting.setAccessible(true);
        try {
            manager.requestConfig();
            waitFor(() -> {
                try {
                    // requesting is private and read by reflection; it turns false once the failed
                    // request has finished.
                    return !requesting.getBoolean(manager);
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            });
        } finally {
            System.setProperty(ApiUrls.BASE_URL_PROPERTY, baseUrl);
        }
        // The failed request reached no listener.
        assertEquals(0, changes.get());
        manager.requestConfig();
        waitFor(() -> changes.get() > 0);
        // A successful request tells the listener once, and the model keeps the sample's
        // localName.
        assertEquals(1, changes.get());
        assertEquals("/com.me.game.game_mod.lib/", manager.getModel().localName);
    }

    @Test
    public void moduleSettingsAreReadOnceOrDefaultWithoutTheAsset() throws Exception {
        SettingHelper helper = SettingHelper.getInstance();
        SdkConfig setting = helper.loadSetting();
        assertTrue(helper.isAutoLoad());
        assertFalse(helper.isModuleEnabled());
        assertEquals("MOD", helper.getAssetPath());
        assertEquals("CODE", helper.getServerUrl());
        // The same object comes back, so the setting is parsed only once per helper.
        assertSame(setting, helper.loadSetting());

        final LibApplication app = LibApplication.instance;
        LibApplication.instance = new LibApplication() {
            @Override
            public Resources getResources() {
                Resources resources = app.getResources();
                // An empty AssetManager hides the module setting asset, so the rebuilt helper
                // falls back to its defaults.
                return new Resources(new AssetManager(), resources.getDisplayMetrics(), resources.getConfiguration());
            }
        };
        try {
            reset(SettingHelper.class);
            assertFalse(SettingHelper.getInstance().isAutoLoad());
        } finally {
            // Restored so that later tests and singleton resets see the real application.
            LibApplication.instance = app;
        }
    }

    @Test
    public void switchChangesReachTheHelperAndJoinTheRemoteSwitch() throws Exception {
        SettingHelper helper = SettingHelper.getInstance();
        AtomicInteger changes = new AtomicInteger();
        helper.setListener(changes::incrementAndGet);
        assertTrue(helper.isAnyRunning());
        // Before any local switch is set, only some of the switches count as running.
        assertFalse(helper.isAllRunning());

        CategoryInfo on = new CategoryInfo();
        on.categoryNum = 2;
        // categoryNum 2 makes the local switch running, and the helper's listener hears of it
        // once.
        ModuleSwitchManager.getInstance().onSwitchChanged(on);
        assertEquals(1, changes.get());
        assertTrue(helper.isAllRunning());

        reset(ModuleSwitchManager.class);
        // The rebuilt manager reads the saved switch back from module_switch.conf.
        assertTrue(ModuleSwitchManager.getInstance().isRunning());
        ConfigManager.getInstance().getModel().sdkEnabled = false;
        assertTrue(helper.isAnyRunning());
        assertFalse(helper.isAllRunning());
        // A null switch is saved as an empty model, which turns the local side off; with
        // sdkEnabled also false, nothing runs.
        ModuleSwitchManager.getInstance().onSwitchChanged(null);
        assertFalse(helper.isAnyRunning());
    }
}
