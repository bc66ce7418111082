/*
 * Told when a ModConfig has been loaded, and handed that config.
 */
package app.listener;

import app.model.archive.ModConfig;

public interface ConfigListener {

    void onConfigLoaded(ModConfig config);
}
