package com.mellano.app.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mellano.app.BuildConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads the force-update values from remote config. When an update is required and the required
 * version name differs from the installed one, the listener gets the store URL.
 * Use: ForceUpdateChecker.with(context).onUpdateNeeded(listener).check().
 */
public class ForceUpdateChecker {

    public static final String KEY_UPDATE_REQUIRED = "force_update_required";
    public static final String KEY_CURRENT_VERSION = "force_update_current_version";
    public static final String KEY_UPDATE_URL = "force_update_store_url";

    public interface OnUpdateNeededListener {
        void onUpdateNeeded(String updateUrl);
    }

    private final Context context;

    private final OnUpdateNeededListener onUpdateNeededListener;

    public ForceUpdateChecker(Context context, OnUpdateNeededListener onUpdateNeededListener) {
        this.context = context;
        this.onUpdateNeededListener = onUpdateNeededListener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /**
     * Defaults: no update required, the required version is the installed one, and the store URL
     * is this app's store page.
     */
    public void check() {
        String appVersion = getAppVersion();
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        Map<String, Object> defaults = new HashMap<>();
        defaults.put(KEY_UPDATE_REQUIRED, false);
        defaults.put(KEY_CURRENT_VERSION, appVersion);
        defaults.put(KEY_UPDATE_URL, "https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID);
        remoteConfig.setDefaults(defaults);

        if (remoteConfig.getBoolean(KEY_UPDATE_REQUIRED)) {
            String currentVersion = remoteConfig.getString(KEY_CURRENT_VERSION);
            if (!TextUtils.equals(currentVersion, appVersion) && onUpdateNeededListener != null) {
                onUpdateNeededListener.onUpdateNeeded(remoteConfig.getString(KEY_UPDATE_URL));
            }
        }
    }

    /**
     * The installed version name, or the built one if the package cannot be looked up.
     */
    private String getAppVersion() {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return BuildConfig.VERSION_NAME;
        }
    }

    public static class Builder {

        private final Context context;

        private OnUpdateNeededListener onUpdateNeededListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder onUpdateNeeded(OnUpdateNeededListener onUpdateNeededListener) {
            this.onUpdateNeededListener = onUpdateNeededListener;
            return this;
        }

        public void check() {
            new ForceUpdateChecker(context, onUpdateNeededListener).check();
        }
    }
}
