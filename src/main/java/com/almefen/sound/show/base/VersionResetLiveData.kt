/*
 * MutableLiveData variant that resets LiveData's private version counter by reflection each time
 * an observer is added.
 */
package com.almefen.sound.show.base

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class VersionResetLiveData<T> : MutableLiveData<T>() {

    /**
     * With mVersion at -1, LiveData's start value, a new observer's last-seen version already
     * matches it, so the current value is not sent on registration.
     */
    private fun resetVersion() {
        try {
            val field = androidx.lifecycle.LiveData::class.java.getDeclaredField("mVersion")
            field.isAccessible = true
            val version = field.get(this) as Int
            if (version != -1) {
                field.set(this, -1)
            }
        } catch (e: Exception) {
            // Reflection failures are only logged, and the observer is still registered.
            e.printStackTrace()
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        resetVersion()
        super.observe(owner, observer);
    }


}
