/*
 * Reads turn the stored Base64 text back into a string and parse it per type. Writes go through an
 * editor that encrypts each value's text form before handing it to the SharedPreferences editor.
 * Entry names are stored as given; only values are encrypted.
 */
package core.andrutil.rouse;

import android.content.Context;
import android.content.SharedPreferences;
import android.paz.storage.PreferenceStore;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * A PreferenceStore over the SharedPreferences file named storeName whose values are kept AES
 * encrypted, with a key derived from the package and store names. A value that does not decrypt
 * reads as the default.
 */
public class EncryptedStorage implements PreferenceStore {
    private final SharedPreferences prefs;
    private final SecretKeySpec key;

    public EncryptedStorage(Context context, String storeName) {
        prefs = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
        try {
            // SHA-256 of "package/storeName" gives 32 bytes, and the first 16 make an AES-128 key.
            // The same app and store always get the same key, and another store name cannot read
            // these values.
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((context.getPackageName() + "/" + storeName).getBytes(StandardCharsets.UTF_8));
            key = new SecretKeySpec(digest, 0, 16, "AES");
        } catch (Exception e) {
            // Any failure here surfaces at construction rather than on a later read.
            throw new IllegalStateException(e);
        }
    }

    private String crypt(int mode, String text) throws Exception {
        // A fresh Cipher per call shares no state between calls.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, key);
        if (mode == Cipher.ENCRYPT_MODE) {
            // NO_WRAP keeps the stored string on one line, and the decode below must use the same
            // flag.
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        }
        return new String(cipher.doFinal(Base64.decode(text, Base64.NO_WRAP)), StandardCharsets.UTF_8);
    }

    private String read(String name) {
        String stored = prefs.getString(name, null);
        if (stored == null) {
            return null;
        }
        try {
            return crypt(Cipher.DECRYPT_MODE, stored);
        } catch (Exception e) {
            // A missing entry and one that fails to decrypt both come back as null, which the
            // getters turn into the default.
            return null;
        }
    }

    @Override
    public String getString(String name, String defaultValue) {
        String value = read(name);
        return value == null ? defaultValue : value;
    }

    @Override
    public long getLong(String name, long defaultValue) {
        String value = read(name);
        try {
            return value == null ? defaultValue : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    @Override
    public boolean getBoolean(String name, boolean defaultValue) {
        String value = read(name);
        // Only "true", in any case, reads true; any other decrypted text reads false rather than
        // the default.
        return value == null ? defaultValue : Boolean.parseBoolean(value);
    }

    @Override
    public PreferenceStore.Editor edit() {
        // Writes collect in this one editor and reach storage only on apply().
        final SharedPreferences.Editor editor = prefs.edit();
        return new PreferenceStore.Editor() {
            private PreferenceStore.Editor put(String name, String value) {
                try {
                    // Longs and booleans are stored as text, so getString on such a name returns
                    // e.g. "42", and getLong on a non-number returns the default.
                    editor.putString(name, crypt(Cipher.ENCRYPT_MODE, value));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                return this;
            }

            @Override
            public PreferenceStore.Editor putString(String name, String value) {
                return put(name, value);
            }

            @Override
            public PreferenceStore.Editor putLong(String name, long value) {
                return put(name, Long.toString(value));
            }

            @Override
            public PreferenceStore.Editor putBoolean(String name, boolean value) {
                return put(name, Boolean.toString(value));
            }

            @Override
            public void apply() {
                editor.apply();
            }
        };
    }
}
