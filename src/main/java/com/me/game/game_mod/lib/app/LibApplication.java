/*
 * The SDK's Android Application. onCreate publishes the instance that other SDK code reads
 * statically, then starts the config request when the module settings enable auto load. Its
 * helpers check installed packages and the game's version, open the download page named by the
 * loaded config, and post restart notices to the main thread through one Handler.
 */
package com.me.game.game_mod.lib.app;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import app.archive.ConfigManager;
import app.archive.SettingHelper;
import app.model.settings.UiStrings;
import app.theme.ThemeProvider;

/**
 * The SDK's Application: publishes itself in instance and, when module_setting.json adds the mod
 * SDK, asks for the remote config at start.
 */
public class LibApplication extends Application {

    public static LibApplication instance;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the managers are first used, since BaseManager reads instance to find its
        // files dir.
        instance = this;
        if (SettingHelper.getInstance().isAutoLoad()) {
            ConfigManager.getInstance().requestConfig();
        }
    }

    public void runOnMainThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    /**
     * The download quota is lifted only while the ModHub app itself is installed.
     */
    public boolean isUnlimited() {
        return isInstalled(ThemeProvider.getInstance().getTheme().domain);
    }

    private boolean isInstalled(String packageName) {
        try {
            // Flags 0 checks only that the package exists; NameNotFoundException means it is not
            // installed.
            getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True when the running game's own versionCode is at least the archive's.
     */
    public boolean isVersionSupported(int versionCode) {
        try {
            // The comparison is inclusive: a game at versionCode 5 supports an archive needing 5
            // but not one needing 6.
            return getPackageManager().getPackageInfo(getPackageName(), 0).versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the ModHub download page named by the config.
     */
    public void handleDialogConfirm(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ConfigManager.getInstance().getModel().getAppDownloadUrl()));
        // Needed because context may not be an Activity, for example this Application itself.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Tells the player to restart the game when the config asks for it.
     */
    public void notifyModsChanged(final boolean deleted) {
        if (!ConfigManager.getInstance().getModel().needRestart) {
            return;
        }
        // Posted because this may run on a worker thread, while a Toast must be shown on the main
        // looper.
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                UiStrings theme = ThemeProvider.getInstance().getTheme();
                Toast.makeText(LibApplication.this, deleted ? theme.rebootDelContent : theme.rebootContent, Toast.LENGTH_LONG).show();
            }
        });
    }
}
