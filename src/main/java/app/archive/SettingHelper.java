/*
 * Lazily reads module_setting.json from the app assets into an SdkConfig and exposes its flags and
 * strings. It also combines the remote enable flag from ConfigManager with the local running state
 * from ModuleSwitchManager. The private constructor subscribes to both managers, so a loaded
 * config or a switched category is forwarded to the single HelperListener set through setListener.
 */
package app.archive;

import com.me.game.game_mod.lib.app.LibApplication;

import app.archive.module.ModuleSwitchManager;
import app.model.archive.ModConfig;
import app.model.info.CategoryInfo;
import app.model.settings.SdkConfig;

import app.listener.ConfigListener;
import app.listener.HelperListener;
import app.listener.SettingListener;
import app.util.IoUtils;
import app.util.Logger;

import java.io.InputStream;

public class SettingHelper {

    private static final String TAG = "SettingHelper";
    private static volatile SettingHelper instance;
    private SdkConfig setting;
    /**
     * Holds at most one listener: setListener replaces it, and null silences events. The
     * constructor callbacks read it at event time, so it may be set after construction.
     */
    private HelperListener listener;

    private SettingHelper() {
        ConfigManager.getInstance().addListener(new ConfigListener() {
            @Override
            public void onConfigLoaded(ModConfig config) {
                if (listener != null) {
                    listener.onSettingChanged();
                }
            }
        });

        ModuleSwitchManager.getInstance().addListener(new SettingListener() {
            @Override
            public void onSwitchChanged(CategoryInfo category) {
                if (listener != null) {
                    listener.onSettingChanged();
                }
            }
        });
    }

    public static SettingHelper getInstance() {
        if (instance == null) {
            synchronized (SettingHelper.class) {
                if (instance == null) {
                    instance = new SettingHelper();
                }
            }
        }
        return instance;
    }

    public String getServerUrl() {
        return loadSetting().contentSdkName;
    }

    public String getAssetPath() {
        return loadSetting().mozuSdkName;
    }

    /**
     * The first call reads and parses the asset and caches the result. Any exception, such as a
     * missing asset, caches a default SdkConfig instead, so the asset is not read again.
     */
    public SdkConfig loadSetting() {
        if (setting == null) {
            try {
                InputStream in = LibApplication.instance.getResources().getAssets().open("module_setting.json");
                final String json = IoUtils.readToString(in);
                Logger.logDebug(TAG, json);
                setting = SdkConfig.parse(json);
            } catch (Exception e) {
                setting = new SdkConfig();
            }
        }
        return setting;
    }

    public boolean isModuleEnabled() {
        return loadSetting().addContentSdk;
    }

    public boolean isAutoLoad() {
        return loadSetting().addMozuSdk;
    }

    /**
     * With the remote flag true and the local switch off, isAnyRunning returns true and
     * isAllRunning returns false.
     */
    public boolean isAnyRunning() {
        boolean remote = ConfigManager.getInstance().isEnabled();
        boolean local = ModuleSwitchManager.getInstance().isRunning();
        return remote || local;
    }

    public boolean isAllRunning() {
        boolean remote = ConfigManager.getInstance().isEnabled();
        boolean local = ModuleSwitchManager.getInstance().isRunning();
        return remote && local;
    }

    public void setListener(HelperListener listener) {
        this.listener = listener;
    }

}
