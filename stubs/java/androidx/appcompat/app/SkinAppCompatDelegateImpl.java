// Local stand-in for skin-support (androidx.appcompat.app.SkinAppCompatDelegateImpl): hands out AppCompat's
// own delegate, one per activity (getDelegate() is called many times and must see the same delegate).
package androidx.appcompat.app;

import android.app.Activity;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

public class SkinAppCompatDelegateImpl {
    private static final Map<Activity, AppCompatDelegate> DELEGATES = new WeakHashMap<>();

    public static synchronized AppCompatDelegate get(AppCompatActivity activity, AppCompatCallback callback) {
        // A delegate holds its activity, so entries of destroyed activities are dropped here by hand.
        for (Iterator<Activity> it = DELEGATES.keySet().iterator(); it.hasNext(); ) {
            Activity other = it.next();
            if (other != activity && other.isDestroyed()) it.remove();
        }
        AppCompatDelegate d = DELEGATES.get(activity);
        if (d == null) { d = AppCompatDelegate.create(activity, callback); DELEGATES.put(activity, d); }
        return d;
    }
}
