/*
 * Receives the new module switch, which may be null, exactly as ModuleSwitchManager passes it on.
 */
package app.listener;

import app.model.info.CategoryInfo;

public interface SettingListener {

    void onSwitchChanged(CategoryInfo category);
}
