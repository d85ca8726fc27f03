/*
 * Base activity that routes AppCompat's delegate through the skin library's delegate. It reports
 * page start and end to TalkingData on resume and pause, using a name derived from the class.
 */
package com.almefen.sound.show.base

import android.os.Bundle
import android.text.TextUtils
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.app.SkinAppCompatDelegateImpl
import com.tendcloud.tenddata.TCAgent
import java.util.Locale

abstract class BaseCompatActivity : AppCompatActivity(){

    override fun getDelegate(): AppCompatDelegate {
        return SkinAppCompatDelegateImpl.get(this, this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    protected fun getPageName():String{
        val className = componentName.shortClassName
        if (TextUtils.isEmpty(className)) {
            return ""
        }
        // Drops everything up to the first dot and lowercases the rest, e.g. .ui.MainActivity
        // becomes ui.mainactivity; with no dot, indexOf gives -1, so the whole name is kept.
        return className.substring(className.indexOf(".") + 1, className.length).lowercase(Locale.getDefault())
    }

    override fun onPause() {
        super.onPause()
        // Uses the same derived name as onResume so TalkingData can pair start and end.
        TCAgent.onPageEnd(this, getPageName())
    }

    override fun onResume() {
        super.onResume()
        TCAgent.onPageStart(this, getPageName())
    }

}
