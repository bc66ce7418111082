/*
 * Fetches a ModConfig for the running package over the network, keeps it as the shared model,
 * fills in two local path strings, persists it with saveInfo and forwards it to registered
 * ConfigListeners. requestConfig sends the request, and its success callback enters
 * onConfigLoaded, which is also the ConfigListener method this class implements. The requesting
 * flag stops overlapping requests.
 */
package app.archive;

import com.me.game.game_mod.lib.app.LibApplication;

import app.model.archive.ModConfig;

import app.model.ModResponse;
import app.base.BaseManager;
import app.listener.ConfigListener;
import app.listener.ListenerAction;
import app.listener.ListenerDispatcher;
import app.net.callback.RequestCallback;
import app.net.request.RequestBuilder;

public class ConfigManager extends BaseManager<ModConfig, ConfigListener> implements ConfigListener {

    private static volatile ConfigManager instance;

    /**
     * Set when a request starts and cleared only in onError, so after a successful load later
     * requestConfig calls return without sending anything.
     */
    private boolean requesting;

    public static final ConfigManager getInstance() {
        if (instance == null) {
            synchronized (ConfigManager.class) {
                if (instance == null) {
                    instance = new ConfigManager();
                }
            }
        }
        return instance;
    }

    public boolean isEnabled() {
        return getModel().sdkEnabled;
    }

    public void requestConfig() {
        if (requesting) {
            return;
        }
        requesting = true;
        new RequestBuilder().forPackage(LibApplication.instance.getPackageName())
                .setCallback(new RequestCallback<ModConfig>() {
                    @Override
                    public void onError(ModResponse<ModConfig> response) {
                        requesting = false;
                    }

                    @Override
                    public void onSuccess(ModResponse<ModConfig> response) {
                        onConfigLoaded(response.data);
                    }
                }).execute();
    }

    @Override
    public void onConfigLoaded(final ModConfig config) {
        // A null config is replaced by an empty ModConfig for the model, but the listeners below
        // still receive the original argument, which may be null.
        model = config;

        if (model == null) {
            model = new ModConfig();
        }
        // Each value is wrapped in slashes, so a package name com.example gives "/com.example/".
        model.localPath = String.format("/%s/", model.realPackageName);
        model.localName = String.format("/%s/", LibApplication.instance.getPackageName());
        saveInfo();
        ListenerDispatcher.dispatch(listeners, new ListenerAction<ConfigListener>() {
            @Override
            public void call(ConfigListener listener) {
                listener.onConfigLoaded(config);
            }
        });
    }

    @Override
    public String getInfoFileName() {
        return "config.conf";
    }

}
