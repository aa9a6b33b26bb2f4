// Stand-in for the unserved firebase-config library: a value is read from the Java system property
// "remoteconfig.<key>", else from the defaults, else ""/false/0.
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

public class FirebaseRemoteConfig {

    private static FirebaseRemoteConfig instance;

    private final Map<String, Object> defaults = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public synchronized void setDefaults(Map<String, Object> defaults) {
        this.defaults.clear();
        this.defaults.putAll(defaults);
    }

    public synchronized String getString(String key) {
        String value = System.getProperty("remoteconfig." + key);
        if (value == null && defaults.get(key) != null) {
            value = defaults.get(key).toString();
        }
        return value == null ? "" : value;
    }

    /** Like Remote Config, "1", "true", "t", "yes", "y" and "on" (any case) count as true. */
    public boolean getBoolean(String key) {
        return getString(key).toLowerCase().matches("1|true|t|yes|y|on");
    }

    public long getLong(String key) {
        try {
            return Long.parseLong(getString(key).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
