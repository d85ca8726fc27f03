// Local stand-in for the android.paz.storage preference library (PreferenceStore): the interface only.
package android.paz.storage;

public interface PreferenceStore {
    long getLong(String key, long defValue);
    boolean getBoolean(String key, boolean defValue);
    String getString(String key, String defValue);
    Editor edit();

    interface Editor {
        Editor putString(String key, String value);
        Editor putLong(String key, long value);
        Editor putBoolean(String key, boolean value);
        void apply();
    }
}
