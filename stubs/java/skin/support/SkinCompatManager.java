// Local stand-in for skin-support (skin.support.SkinCompatManager): keeps the chosen skin's name/path and
// asks the app's skinnable views to re-apply their own resources. It loads no skin package.
package skin.support;

import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import skin.support.app.SkinLayoutInflater;
import skin.support.load.SkinSDCardLoader;
import skin.support.widget.SkinCompatSupportable;

public class SkinCompatManager {
    /**
     * Empty here and never called back, while the library's listener has onStart, onSuccess and
     * onFailed.
     */
    public interface SkinLoaderListener {}

    private static SkinCompatManager instance;
    private final Application app;
    private final SharedPreferences prefs;
    private final Map<Integer, SkinSDCardLoader> loaders = new HashMap<>();
    private final List<WeakReference<Activity>> activities = new ArrayList<>();
    private String skinName = "", skinPath = "";

    private SkinCompatManager(Application app) {
        this.app = app;
        prefs = app.getSharedPreferences("skin_support_standin", 0);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityCreated(Activity a, Bundle b) { activities.add(new WeakReference<>(a)); }
            public void onActivityDestroyed(Activity a) {
                for (int i = activities.size() - 1; i >= 0; i--) { Activity x = activities.get(i).get(); if (x == null || x == a) activities.remove(i); }
            }
            public void onActivityStarted(Activity a) {}
            public void onActivityResumed(Activity a) {}
            public void onActivityPaused(Activity a) {}
            public void onActivityStopped(Activity a) {}
            public void onActivitySaveInstanceState(Activity a, Bundle b) {}
        });
    }

    public static synchronized SkinCompatManager withoutActivity(Application app) {
        if (instance == null || instance.app != app) instance = new SkinCompatManager(app); // one per application (tests start many)
        return instance;
    }

    public static SkinCompatManager getInstance() { return instance; }

    public SkinCompatManager addStrategy(SkinSDCardLoader loader) { loaders.put(loader.getType(), loader); return this; }
    /** This stand-in installs no inflater factory. */
    public SkinCompatManager addInflater(SkinLayoutInflater inflater) { return this; }
    /** No status bar is skinned here. */
    public SkinCompatManager setSkinStatusBarColorEnable(boolean enable) { return this; }
    /** No window background is skinned here. */
    public SkinCompatManager setSkinWindowBackgroundEnable(boolean enable) { return this; }

    /** Re-applies the skin saved last time, if any. */
    public void loadSkin() {
        String name = prefs.getString("name", "");
        if (!name.isEmpty()) loadSkin(name, null, prefs.getInt("strategy", -1));
    }

    public void loadSkin(String name, int strategy) { loadSkin(name, null, strategy); }

    /** The app passes no listener. */
    public void loadSkin(String name, SkinLoaderListener listener, int strategy) {
        SkinSDCardLoader loader = loaders.get(strategy);
        skinName = name == null ? "" : name;
        // A strategy that was never added is no failure here: the name itself becomes the path and
        // views are still re-applied, where skin-support reports the load as failed.
        skinPath = loader != null ? loader.getSkinPath(app, skinName) : skinName;
        prefs.edit().putString("name", skinName).putString("path", skinPath).putInt("strategy", strategy).apply();
        new Handler(Looper.getMainLooper()).post(this::applyAll);
    }

    public void restoreDefaultTheme() {
        skinName = ""; skinPath = "";
        prefs.edit().clear().apply();
        new Handler(Looper.getMainLooper()).post(this::applyAll);
    }

    private void applyAll() {
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity act = ref.get();
            if (act != null && act.getWindow() != null) apply(act.getWindow().getDecorView());
        }
    }

    private static void apply(View v) {
        // Only views implementing SkinCompatSupportable under each live activity's decor view are
        // reached, and they re-read the app's own resources, since no skin package is loaded.
        if (v instanceof SkinCompatSupportable) ((SkinCompatSupportable) v).applySkin();
        if (v instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) v;
            for (int i = 0; i < group.getChildCount(); i++) apply(group.getChildAt(i));
        }
    }
}
