/*
 * Keeps one process-wide RemoteConfig, parsed with Gson from a JSON string and mirrored in private
 * SharedPreferences. External callers hand a string to setConfig. getConfig fills an empty
 * in-memory config by reading the stored string and passing it through that same setConfig path.
 * Either way the string is parsed, kept in memory and written back. Callers obtain the holder
 * through getInstance.
 */
package com.talmetec.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import mobi.anasutil.anay.lite.log.LocalLog;
import mobi.anasutil.anay.lite.log.LocalLogTag;

@LocalLogTag("ConfigMgr")
public class ConfigManager {

    private static final String SP_NAME = "anay_sp_name";
    private static final String KEY_CONFIG = "anay_config_key";

    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed instance
     * that another thread published.
     */
    public static volatile ConfigManager instance;
    public Context context;
    public RemoteConfig config;

    public ConfigManager(Context context) {
        this.context = context;
    }

    /**
     * Double-checked locking. Once the first call has created the instance, the context passed on
     * later calls is ignored.
     */
    public static ConfigManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (ConfigManager.class) {
            if (instance == null) {
                instance = new ConfigManager(context);
            }
            return instance;
        }
    }

    private void loadConfig() {
        try {
            SharedPreferences preferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            // A missing key yields null, which setConfig returns on without change, so getConfig
            // then returns null.
            String jsonStr = preferences.getString(KEY_CONFIG, null);
            setConfig(jsonStr);
        } catch (Exception e) {
            // Gson parse errors on a corrupt stored string land here too, leaving config as it
            // was.
            e.printStackTrace();
        }
    }

    private void saveConfig(String jsonStr) {
        if (context == null) {
            return;
        }
        try {
            SharedPreferences preferences = context.getSharedPreferences(SP_NAME,
                    Context.MODE_PRIVATE);
            preferences.edit().putString(KEY_CONFIG, jsonStr).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public RemoteConfig getConfig() {
        // Only a null config triggers a read, so after one successful parse the stored copy is not
        // read again in this process.
        if (config == null) {
            loadConfig();
        }
        return config;
    }

    public void setConfig(String jsonStr) {
        if (jsonStr == null) {
            return;
        }
        // Malformed JSON makes Gson throw here; from a direct call it reaches the caller before
        // anything is stored.
        RemoteConfig config = new Gson().fromJson(jsonStr, RemoteConfig.class);
        if (config == null) {
            LocalLog.e("setConfig config is null");
            return;
        }
        // Assigned only after a successful parse, so an unparseable string replaces neither the
        // memory copy nor the stored one.
        this.config = config;

        // On the loadConfig path this writes back the same string that was just read.
        saveConfig(jsonStr);
    }

}
