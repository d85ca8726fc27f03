/*
 * Wraps a 200 by 320 dp VideoView in a FrameLayout and plays share_help_video.mp4 from the
 * directory given by AppPaths.getSubDir(null). The one- and two-argument constructors chain to the
 * three-argument one, which adds the VideoView and sets its listeners. On completion the clip
 * rewinds and restarts, so it loops. On error the video is hidden, and preparation is only logged.
 * Callers start playback with playShareVideo and release it with stopVideo, as HelpDetailActivity
 * does in onCreate and onDestroy.
 */
package com.almefen.sound.show.ui.main.activity

import android.content.Context
import android.media.MediaPlayer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.VideoView
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import java.io.File

class ShareHelpVideoView : FrameLayout {

    val videoView:VideoView

    constructor(context: Context) : this(context,null){}
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0){}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context,attrs,defStyleAttr){
        videoView = VideoView(context)
        addView(videoView,LayoutParams(MediaUtils.dpToPx(200f),MediaUtils.dpToPx(320f)))
        videoView.setOnCompletionListener {
            LogUtils.logInfo("videoView","onComplete listener")
            videoView.seekTo(0)
            videoView.start()
        }
        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener, which would otherwise try to restart.
        videoView.setOnErrorListener { mediaPlayer, what, extra ->
            LogUtils.logInfo("videoView","onError listener, what:${what}, extra:${extra}")
            videoView.visibility = View.GONE
            true
        }
        videoView.setOnPreparedListener(PreparedListener)
    }

    /**
     * A single object shared by every instance of this view, so it can hold no per-view state.
     */
    object PreparedListener :MediaPlayer.OnPreparedListener{
        override fun onPrepared(mediaPlayer: MediaPlayer?) {
            LogUtils.logInfo("videoView","onPrepared listener")
        }

    }

    /**
     * Builds the same path as playShareVideo and only tests for the file, without touching the
     * views.
     */
    fun hasShareVideo():Boolean{
        val fileName = "share_help_video.mp4"
        val shareFile = File(AppPaths.getSubDir(null), fileName)
        return shareFile.exists()
    }

    fun playShareVideo(){
        LogUtils.logInfo("videoView","setVideoUri")

        val fileName = "share_help_video.mp4"
        val shareFile = File(AppPaths.getSubDir(null), fileName)
        // When the file is missing, the video view is hidden and nothing plays.
        if(!shareFile.exists()){
            LogUtils.logInfo("videoView","file not exists, ${shareFile.absolutePath}")
            videoView.visibility = View.GONE
            return
        }
        // start can follow setVideoPath at once because VideoView holds the request and begins
        // playing once preparation ends.
        videoView.setVideoPath(shareFile.absolutePath)
        videoView.start()
    }

    fun stopVideo(){
        // stopPlayback releases the player, so playing again needs a new setVideoPath.
        videoView.stopPlayback()
    }
}
