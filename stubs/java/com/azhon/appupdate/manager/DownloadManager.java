// Local stand-in for the appupdate library (com.azhon.appupdate.manager.DownloadManager): keeps the
// settings (shrunk setter names as the caller uses them) and c() downloads the apk on a background thread
// into the app's external cache dir (or cache dir). No dialog, notification or install step.
package com.azhon.appupdate.manager;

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
    private final Context context;
    public String apkName = "update.apk", apkUrl, apkVersionName, apkSize, apkDescription;
    public int smallIcon, apkVersionCode;
    public boolean showNewerToast;
    public UpdateConfiguration configuration;

    private DownloadManager(Context context) { this.context = context.getApplicationContext(); }

    public static synchronized DownloadManager getInstance(Context context) {
        if (instance == null) instance = new DownloadManager(context);
        return instance;
    }

    public DownloadManager b(String name) { apkName = name; return this; }
    public DownloadManager d(String url) { apkUrl = url; return this; }
    public DownloadManager b(int icon) { smallIcon = icon; return this; }
    public DownloadManager a(boolean show) { showNewerToast = show; return this; }
    public DownloadManager a(UpdateConfiguration cfg) { configuration = cfg; return this; }
    public DownloadManager a(int versionCode) { apkVersionCode = versionCode; return this; }
    public DownloadManager e(String versionName) { apkVersionName = versionName; return this; }
    public DownloadManager c(String size) { apkSize = size; return this; }
    public DownloadManager a(String description) { apkDescription = description; return this; }

    /** download() */
    public void c() {
        final String url = apkUrl;
        if (url == null || url.isEmpty()) return;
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
