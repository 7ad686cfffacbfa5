/*
 * Keeps the last non-null object passed to parse, starting from an empty object, so
 * getClientConfig never returns null. A null argument keeps the previous value, and the getter
 * returns the stored object itself.
 */
package cn.uc.gamesdk.callback;

import org.json.JSONObject;

/**
 * The "client" section of system.config, kept for the SDK pages.
 */
public class ClientConfigs {
    private static JSONObject clientConfig = new JSONObject();

    public static synchronized void parse(JSONObject json) {
        if (json != null) {
            clientConfig = json;
        }
    }

    public static synchronized JSONObject getClientConfig() {
        return clientConfig;
    }
}
