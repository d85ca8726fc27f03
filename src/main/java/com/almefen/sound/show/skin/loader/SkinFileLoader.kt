/*
 * Skin loader for the skin-support library that finds a skin file by name on device storage.
 */
package com.almefen.sound.show.skin.loader

import android.content.Context
import skin.support.load.SkinSDCardLoader
import skin.support.utils.SkinFileUtils
import java.io.File

class SkinFileLoader : SkinSDCardLoader() {
    override fun getType(): Int {
        return Int.MAX_VALUE
    }

    public override fun getSkinPath(context: Context, skinName: String): String {
        // The path is the library's skin directory joined with skinName; this method does not
        // check that the file exists.
        return File(SkinFileUtils.getSkinDir(context), skinName).absolutePath
    }

    companion object
}
