/*
 * A live wallpaper that draws one still bitmap: the preview image, the system wallpaper captured
 * at creation, or a bundled default. The companion methods run a one-time prompt.
 * requestLiveWallpaper opens the system live wallpaper chooser pointed at this service and counts
 * the request, and reportWallpaperResult stores the outcome. The two methods share two preference
 * keys and both send analytics. Each engine draws once when its surface is created, on a pool
 * thread, and posts the unlock back to the main thread.
 */
package com.almefen.sound.show.service

import android.app.Activity
import android.app.WallpaperManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.os.Handler
import android.os.Looper
import android.service.wallpaper.WallpaperService
import android.util.Pair
import android.view.SurfaceHolder
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.old.voice.show.R
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.PrefUtils
import com.almefen.sound.show.utils.threadpool.ThreadPool
import java.util.Objects

class SystemWallpaperService : WallpaperService() {

    companion object {
        
        /**
         * 请求设置动态壁纸，仅在未请求过且未设置成功时弹出
         */
        fun requestLiveWallpaper(context: Context, reqCode: Int): Boolean {
            val reqCount = PrefUtils.getInt("s_p_s_s_w_p_s_r_c_r_q_t_c_o_n_t", 0)
            val result = PrefUtils.getBoolean("s_p_s_s_w_p_s_r_c_r_q_t_r_e_s_t", false)
            LogUtils.logDebug("####11####", "----> 动态壁纸请求 : requestCount = $reqCount" + ",createResult = $result")
            if (reqCount < 1 && !result) {
                AnalyticsConfig.sendEventWithPairs("external_show", Pair.create("wallpaper", "壁纸弹窗"))
                PrefUtils.putInt("s_p_s_s_w_p_s_r_c_r_q_t_c_o_n_t", reqCount + 1)
                try {
                    val intent = Intent()
                    intent.action = WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER
                    // The component pairs the app package with this class's fully qualified
                    // canonical name, so the chooser previews this service.
                    intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, ComponentName(context.applicationContext.packageName,
                        Objects.requireNonNull(SystemWallpaperService::class.java.canonicalName)))
                    (context as Activity).startActivityForResult(intent, reqCode)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return true
            }
            return false
        }

        /**
         * A stored true result blocks all later prompts. A false result leaves the decision to the
         * request count.
         */
        fun reportWallpaperResult(result: Boolean) {
            LogUtils.logDebug("####11####", "------>设置动态壁纸 : 结果 result = $result ")
            AnalyticsConfig.sendEventWithPairs("external_click", Pair.create("wallpaper", if (result) "壁纸应用" else "壁纸返回"))
            PrefUtils.putBoolean("s_p_s_s_w_p_s_r_c_r_q_t_r_e_s_t", result)
        }
    }

    /**
     * Captured once in onCreate. It stays null if the wallpaper is not a BitmapDrawable or reading
     * it fails, and loadBackground then falls back.
     */
    private var wallpaperBitmap : Bitmap? = null
    /**
     * Used to unlock and post the canvas on the main thread after a pool thread has drawn on it.
     */
    private var mainHandler = Handler(Looper.getMainLooper())

    override fun onCreate() {
        super.onCreate()
        LogUtils.logDebug("ResetWallpaperService", "------------------------> SystemWallpaperService create")
        try {
            val wallpaperManager = WallpaperManager.getInstance(applicationContext)
            wallpaperBitmap = (wallpaperManager.drawable as BitmapDrawable).bitmap
        } catch (e: Exception) {
        }
    }

    override fun onCreateEngine(): Engine {
        return WallpaperEngine()
    }

    inner class WallpaperEngine: Engine() {

        /**
         * width and height are taken from the first locked canvas and kept for the engine's
         * lifetime, and they size the Glide requests.
         */
        private var width: Int = 0
        private var height: Int = 0
        /**
         * True from the locking of the canvas until unlockAndPost runs. If the surface is created
         * again meanwhile, the newly locked canvas is posted unchanged.
         */
        private var drawing = false

        override fun onSurfaceCreated(holder: SurfaceHolder) {
            super.onSurfaceCreated(holder)
            initSurfaceDrawing()
        }

        private fun initSurfaceDrawing() {
            LogUtils.logDebug("ResetWallpaperService", "------------------------> Engine create")
            try {
                // lockCanvas can return null when the surface is not ready, and then nothing is
                // drawn.
                val canvas = surfaceHolder.lockCanvas()
                canvas?.let {
                    if (width == 0) {
                        width = canvas.width
                    }
                    if (height == 0) {
                        height = canvas.height
                    }
                    if (!drawing) {
                        drawing = true
                        ThreadPool.getInstance().execute {
                            drawBackground(it)
                        }
                    } else {
                        surfaceHolder.unlockCanvasAndPost(it)
                    }
                }
            } catch (e: Exception) {
            }
        }
        
        private fun unlockAndPost(canvas: Canvas) {
            try { 
                // Unlock errors are ignored so the flag below is always cleared.
                surfaceHolder.unlockCanvasAndPost(canvas)
            } catch (e:Exception) {}
            drawing = false
        }

        /**
         * Runs on a ThreadPool thread because Glide's future get() blocks. Bitmaps are drawn at
         * the origin without scaling, so a captured wallpaper larger than the canvas is clipped.
         */
        private fun drawBackground(canvas: Canvas) {
            val bitmap = loadBackground(width, height)
            LogUtils.logDebug("ResetWallpaperService", "exchangeBackground a2 = $bitmap")
            // A missing or recycled bitmap switches to the bundled default, which is
            // center-cropped to the canvas size.
            if (bitmap == null || bitmap.isRecycled) {
                LogUtils.logDebug("ResetWallpaperService", "---------------- drawColor ----------------")
                val requestOptions = RequestOptions().priority(Priority.IMMEDIATE).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA)
                val defaultBitmap = Glide.with(this@SystemWallpaperService.applicationContext).asBitmap()
                    .load(R.mipmap.system_wall_paper_x_default_bg).apply(requestOptions).submit(width, height).get()
                canvas.drawBitmap(defaultBitmap, 0f, 0f, Paint())
            } else {
                canvas.drawBitmap(bitmap, 0f, 0f, Paint())
            }
            mainHandler.post { unlockAndPost(canvas) }
        }

        /**
         * The order is the preview image (only in preview mode), then the bitmap captured in
         * onCreate, then the current system wallpaper read again.
         */
        private fun loadBackground(reqWidth: Int, reqHeight: Int): Bitmap? {
            val requestOptions = RequestOptions().priority(Priority.IMMEDIATE).centerCrop().diskCacheStrategy(DiskCacheStrategy.DATA)
            val previewBitmap: Bitmap? = if (isPreview) {
                val future = Glide.with(this@SystemWallpaperService.applicationContext).asBitmap()
                    .load(R.mipmap.system_wall_paper_x).apply(requestOptions).submit(reqWidth, reqHeight)
                try {
                    // If the load fails, the stack trace is printed and null falls through to the
                    // next source.
                    future.get()
                } catch (e : Exception) {
                    e.printStackTrace()
                    null
                }
            } else {
                null
            }
            if (previewBitmap != null) {
                return previewBitmap
            } else if (wallpaperBitmap != null) {
                return wallpaperBitmap
            } else {
                try {
                    val wallpaperManager = WallpaperManager.getInstance(this@SystemWallpaperService.applicationContext)
                    // A drawable that is not a BitmapDrawable makes the cast throw, and null is
                    // returned.
                    return (wallpaperManager.drawable as BitmapDrawable).bitmap
                } catch (e: Exception) {
                }
            }
            return null
        }
        
    }

}
