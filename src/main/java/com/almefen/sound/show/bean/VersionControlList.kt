/*
 * Wraps a nullable list of VersionControlBean entries.
 */
package com.almefen.sound.show.bean

class VersionControlList {
    var versionControl: List<VersionControlBean>? = null
}
