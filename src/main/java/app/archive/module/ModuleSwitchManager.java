/*
 * Keeps the local module switch as a CategoryInfo model in one shared instance, built lazily with
 * double-checked locking. A new switch from onSwitchChanged replaces the model, is written to
 * module_switch.conf through the base class, and is then passed on unchanged to every registered
 * listener. isRunning reads the kept model, so after a rebuild it reflects the last saved switch.
 */
package app.archive.module;

import app.base.BaseManager;
import app.listener.ListenerAction;
import app.listener.ListenerDispatcher;
import app.listener.SettingListener;
import app.model.info.CategoryInfo;

/**
 * Singleton holding the local module switch; a changed switch replaces the model, is saved, and is
 * passed on to listeners.
 */
public class ModuleSwitchManager extends BaseManager<CategoryInfo, SettingListener> implements SettingListener {

    /**
     * volatile so that the double-checked getInstance hands other threads a fully built manager.
     */
    private static volatile ModuleSwitchManager instance;

    public static final ModuleSwitchManager getInstance() {
        if (instance == null) {
            synchronized (ModuleSwitchManager.class) {
                if (instance == null) {
                    instance = new ModuleSwitchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Running while the kept switch lists at least one category.
     */
    public boolean isRunning() {
        return model.categoryNum > 0;
    }

    @Override
    public void onSwitchChanged(final CategoryInfo category) {
        model = category;
        // A null switch is kept as an empty CategoryInfo so model stays non-null for isRunning,
        // yet listeners below still receive the original null.
        if (model == null) {
            model = new CategoryInfo();
        }
        saveInfo();
        ListenerDispatcher.dispatch(listeners, new ListenerAction<SettingListener>() {
            @Override
            public void call(SettingListener listener) {
                listener.onSwitchChanged(category);
            }
        });
    }

    @Override
    public String getInfoFileName() {
        return "module_switch.conf";
    }
}
