/*
 * Carries no data, so the listener reads the changed state back itself.
 */
package app.listener;

/**
 * Told by SettingHelper when the remote config or the local module switch changed.
 */
public interface HelperListener {

    void onSettingChanged();
}
