/*
 * Picks the version-control entry with code "10" out of the JSON config stored in
 * PreferenceRepository. findMatchingVersion returns that entry only if it is open and the app's
 * channel is one of its comma-separated channels.
 */
package com.almefen.sound.show.utils

import android.content.Context
import com.google.gson.Gson
import com.almefen.sound.show.bean.VersionControlBean
import com.almefen.sound.show.bean.VersionControlList
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository

object VersionControlUtils {

    /**
     * 查找与当前渠道匹配的版本
     */
    fun findMatchingVersion(context: Context?): VersionControlBean? {
        val versionControlBean = findVersionByCode()
        if (versionControlBean != null && versionControlBean.isOpen) {
            // The split does not trim, so "a,b" contains "b" but "a, b" yields " b". Once an open
            // entry is found, channel and context must be non-null.
            val list = versionControlBean.channel!!.split(",")
            if (versionControlBean.code == "10") {
                if (list.contains(AppInfoUtils.getChannel(context!!))) {
                    return versionControlBean
                }
            }
        }
        return null
    }

    /**
     * 查找当前版本号存在的版本控制条目
     */
    fun findVersionByCode(): VersionControlBean? {
        var versionControlBean: VersionControlBean? = null
        val json = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java).yunKongConfig
        if (json.isNotEmpty()) {
            val versionControlList = Gson().fromJson(json, VersionControlList::class.java)
            val list = versionControlList.versionControl
            if (list != null) {
                // The first entry with code "10" wins; empty JSON or a null list gives null.
                for (item in list) {
                    if (item.code == "10") {
                        versionControlBean = item
                        break
                    }
                }
            }
        }

        return versionControlBean
    }


}
