/*
 * Reads two switches and two names from raw JSON text. Each field keeps its default when its key
 * is missing.
 */
package app.model.settings;

import org.json.JSONObject;

public class SdkConfig {
    public boolean addMozuSdk = false;
    public boolean addContentSdk = false;
    public String mozuSdkName = "MOD";
    public String contentSdkName = "CODE";

    /**
     * Only the JSONObject constructor can throw here, because the opt calls do not. Unreadable
     * input therefore yields a config with every default, and the stack trace is printed but not
     * rethrown.
     */
    public static SdkConfig parse(String rawJson) {
        final SdkConfig config = new SdkConfig();
        try {
            final JSONObject jsonObject = new JSONObject(rawJson);
            config.addMozuSdk = jsonObject.optBoolean("isAddMozuSdk", config.addMozuSdk);
            config.addContentSdk = jsonObject.optBoolean("isAddContentSdk", config.addContentSdk);
            config.mozuSdkName = jsonObject.optString("mozuSdkName", config.mozuSdkName);
            config.contentSdkName = jsonObject.optString("contentSdkName", config.contentSdkName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return config;
    }
}
