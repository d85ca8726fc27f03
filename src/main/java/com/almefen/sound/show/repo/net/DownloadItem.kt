/*
 * Describes one download as a source URL plus a target directory and file name.
 */
package com.almefen.sound.show.repo.net

import androidx.annotation.Keep
import java.io.File

@Keep
data class DownloadItem(val url: String, val parentFile: File, val fileName: String)
