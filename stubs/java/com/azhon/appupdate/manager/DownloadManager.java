// Local stand-in for the appupdate library (com.azhon.appupdate.manager.DownloadManager), kept small: keeps
// the settings; download() shows a plain AlertDialog (version name,
// size, description, a download button; no cancel button on a forced upgrade) when getInstance was last
// given an Activity, and downloads the apk on a background thread into the app's external cache dir (or
// cache dir) when the button is pressed (at once without an Activity). No notification or install step.
package com.azhon.appupdate.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;
import com.azhon.appupdate.config.UpdateConfiguration;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadManager {
    private static DownloadManager instance;
    private Context context;
    private Activity activity;
    public String apkName = "update.apk", apkUrl, apkVersionName, apkSize, apkDescription;
    public UpdateConfiguration configuration;

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager();
        instance.context = context.getApplicationContext();
        instance.activity = context instanceof Activity ? (Activity) context : null;
        return instance;
    }

    public DownloadManager setApkName(String name) { apkName = name; return this; }
    public DownloadManager setApkUrl(String url) { apkUrl = url; return this; }
    public DownloadManager setSmallIcon(int icon) { return this; }
    /**
     * Ignored here too; in the appupdate library this makes download() show a toast when the app
     * is already up to date.
     */
    public DownloadManager setShowNewerToast(boolean show) { return this; }
    public DownloadManager setConfiguration(UpdateConfiguration cfg) { configuration = cfg; return this; }
    /**
     * Ignored here, so download() offers the update whatever version is installed; the appupdate
     * library shows its dialog only when this code is higher than the app's own.
     */
    public DownloadManager setApkVersionCode(int versionCode) { return this; }
    public DownloadManager setApkVersionName(String versionName) { apkVersionName = versionName; return this; }
    public DownloadManager setApkSize(String size) { apkSize = size; return this; }
    public DownloadManager setApkDescription(String description) { apkDescription = description; return this; }

    /** The update dialog first when there is an Activity to show it on. */
    public void download() {
        if (apkUrl == null || apkUrl.isEmpty()) return;
        if (activity == null) { downloadApk(); return; }
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setTitle(apkVersionName)
                .setMessage(apkSize + "\n" + apkDescription)
                .setPositiveButton("立即下载", (d, which) -> downloadApk());
        boolean forced = configuration != null && configuration.forcedUpgrade;
        if (!forced) dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.setCancelable(!forced).show();
    }

    private void downloadApk() {
        final String url = apkUrl;
        File dir = context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir();
        final File target = new File(dir, apkName);
        new Thread(() -> {
            HttpURLConnection conn = null;
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                    byte[] buf = new byte[8192];
                    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                }
                Log.i("DownloadManager", "apk saved to " + target);
            } catch (Exception e) {
                Log.w("DownloadManager", "apk download failed: " + url, e);
            } finally {
                if (conn != null) conn.disconnect();
            }
        }, "apk-download").start();
    }
}
