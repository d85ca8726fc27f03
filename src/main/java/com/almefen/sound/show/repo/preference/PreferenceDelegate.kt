/*
 * Backs a Kotlin property with one SharedPreferences key. Reads and writes go through getValue and
 * setValue, which pick the typed getter or putter from the runtime type of the default value or of
 * the new value.
 */
package com.almefen.sound.show.repo.preference

import android.content.Context
import android.content.SharedPreferences
import kotlin.reflect.KProperty

/****************************************
 * 功能说明:泛型绑定委托模式
 ***/
class PreferenceDelegate<T>(
    val context: Context,
    val prefName: String,
    private val name: String,
    private val defaultValue: T
) {
    /**
     * Opened on first property access rather than at construction, so creating a delegate does not
     * touch the preferences file.
     */
    val preferences: SharedPreferences by lazy {
        context.getSharedPreferences(prefName, Context.MODE_PRIVATE)
    }

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T =
        readPreference(name, defaultValue)

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T) =
        writePreference(name, value)

    fun <U> writePreference(key: String, value: U) {
        with(preferences.edit()) {
            // Only these five types are stored. Anything else, such as a Double, throws before
            // apply() runs, so the editor is dropped and nothing is written.
            when (value) {
                is Long -> putLong(key, value)
                is String -> putString(key, value)
                is Int -> putInt(key, value)
                is Boolean -> putBoolean(key, value)
                is Float -> putFloat(key, value)
                else -> throw IllegalArgumentException("This type can't be saved into Preferences")
            }.apply()
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> readPreference(key: String, default: T): T = with(preferences) {
        // The getter is chosen from the default's runtime type, not from what is stored, so a key
        // read with an Int default always uses getInt.
        val res: Any = when (default) {
            is Long -> getLong(key, default)
            is String -> getString(key, default) as String
            is Int -> getInt(key, default)
            is Boolean -> getBoolean(key, default)
            is Float -> getFloat(key, default)
            else -> throw IllegalArgumentException("This type can't be saved into Preferences")
        }
        // The cast is unchecked because T is erased, so it never fails here.
        res as T
    }
}
