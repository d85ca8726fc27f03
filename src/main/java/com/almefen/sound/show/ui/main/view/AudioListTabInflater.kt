/*
 * During skin-aware inflation, turns the fully qualified AudioListTab tag into a new AudioListTab
 * and returns null for every other name.
 */
package com.almefen.sound.show.ui.main.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import com.almefen.sound.show.ui.audiolist.view.AudioListTab
import com.almefen.sound.show.utils.LogUtils

import skin.support.app.SkinLayoutInflater

class AudioListTabInflater : SkinLayoutInflater {
    override fun createView(context: Context, name: String?, attrs: AttributeSet): View? {
        // Logs each name it is asked about before matching, with an empty string when the name is
        // null.
        LogUtils.logWarning("SwitchSkinLayoutInflater", name ?: "")
        return when (name) {
            "com.almefen.sound.show.ui.audiolist.view.AudioListTab" -> AudioListTab(context, attrs)
            else -> null
        }
    }
}
