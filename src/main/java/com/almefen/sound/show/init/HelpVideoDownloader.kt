/*
 * Downloads a help video once into the app's sub-directory and skips the work when the file
 * already exists. Otherwise it hands the job to the NetRepository with a listener that keeps the
 * base listener's behaviour.
 */
package com.almefen.sound.show.init

import com.liulishuo.okdownload.OkDownload
import com.almefen.sound.show.App
import com.almefen.sound.show.repo.net.BaseDownloadListener
import com.almefen.sound.show.repo.net.DownloadItem
import com.almefen.sound.show.repo.net.NetRepository
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.LogUtils.logInfo
import java.io.File

/**
 * @Description: 分享帮助视频下载
 */
class HelpVideoDownloader(private val repo: NetRepository) {

    fun download() {
        val video = File(AppPaths.getSubDir(null), "share_help_video.mp4")
        // This file name must match the one given to DownloadItem, or an existing file is never
        // found and the video is fetched again.
        if (video.exists()) return
        OkDownload.setSingletonInstance(OkDownload.Builder(App.INSTANCE).build())
        val downloadItem = DownloadItem(
                AppConfig.hostUrl("http://appstatic.voicepack.example/app43/video/use.mp4"),
                File(AppPaths.getSubDir(null)), "share_help_video.mp4")
        logInfo("downloadShareHelpVideo", "start")
        repo.download(downloadItem, ShareVideoCallback())
    }

    private class ShareVideoCallback : BaseDownloadListener()
}
