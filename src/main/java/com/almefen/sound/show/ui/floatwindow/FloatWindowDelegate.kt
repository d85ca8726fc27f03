/*
 * Runs the content of a floating window: it shows audio items in a tabbed list and a countdown.
 * The init block wires the minimise and open-app buttons, reads the countdown length and tint from
 * preferences, then builds the adapter and tabs. Each tab's list is loaded once on an IO
 * coroutine, filled on the main thread and cached in its field for later selections. Playback
 * callbacks from the adapter start the countdown or reset its text, and only one countdown job is
 * kept.
 */
package com.almefen.sound.show.ui.floatwindow

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.ui.audiolist.view.AudioListTab
import com.almefen.sound.show.utils.LogUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class FloatWindowDelegate(
    val context: Context,
    val hostView: VoiceChangeFloatWindow,
    val childView: ViewGroup
) {
    /**
     * Null means the tab was never selected, and once set the list is reused. It is the same
     * instance that the async load fills, so a re-selection before the load ends shows it empty
     * until the load adds the items.
     */
    var recentList: ArrayList<AudioAttribute>? = null
    var favoriteList: ArrayList<AudioAttribute>? = null
    var allList: ArrayList<AudioAttribute>? = null
    lateinit var adapter: AudioAttributeAdapter
    var countdownView: TextView? = null
    /**
     * Holds the latest countdown so that the next start can cancel it. Only the most recent job is
     * kept.
     */
    var countdownJob: Job? = null
    var countdownSeconds = 0

    init {
        childView.findViewById<View>(R.id.float_window_min).setOnClickListener {
            hostView.isMinimized = true
        }
        childView.findViewById<View>(R.id.float_window_enter_app).setOnClickListener {
            context.sendBroadcast(Intent("com.almefen.change.open.activity"))
        }
        countdownView = childView.findViewById(R.id.float_window_countdown)
        // Read once here, so a preference change is only seen by a new delegate.
        countdownSeconds = PreferenceRepository(context).delayTimeInSecond
        countdownView!!.text = countdownSeconds.toString()

        // Runs after countdownView is assigned, because the adapter callbacks use countdownView
        // with !!.
        setupAdapter()
        setupTabs()
        applyBackgroundTint()
    }


    /**
     * Appends to the given list rather than replacing it, so the caller must pass the same
     * instance it stores in its field.
     */
    private fun loadListFrom(
        list: ArrayList<AudioAttribute>,
        action: () -> List<AudioAttribute>
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            val data = action()
            // Added on the main thread, where a repeated tab selection hands the same list to the
            // adapter.
            withContext(Dispatchers.Main) {
                list.addAll(data)
                updateAdapter(list)
            }
        }
    }

    private fun applyBackgroundTint() {
        val floatWindowTransparent = RepositoryManager.getInstance()
            .getRepository(PreferenceRepository::class.java)
            .floatWindowTransparent
        val color = Color.parseColor("#42313B")
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        // The preference acts as an opacity fraction, so 0.5 gives (255 * 0.5).toInt() = 127,
        // since the conversion truncates 127.5. Only the alpha changes, and the RGB channels of
        // the fixed colour stay.
        val alpha = (255 * floatWindowTransparent).toInt()
        childView.findViewById<View>(R.id.outer).backgroundTintList =
            ColorStateList.valueOf(Color.argb(alpha, red, green, blue))
    }

    private fun setupAdapter() {
        // The adapter drives the countdown. A tap (play pending) restarts the countdown, and when
        // playback starts or ends the view shows countdownSeconds again.
        adapter = AudioAttributeAdapter(object : AudioItemListener {
            override fun onPlayStopped() {
                // Shows the full configured length without stopping a running job, so that job's
                // next tick overwrites this text.
                countdownView!!.text = countdownSeconds.toString()
            }

            override fun onPlayStarted() {
                startCountdown()
            }
        })
        childView.findViewById<RecyclerView>(R.id.float_window_rcv).apply {
            adapter = this@FloatWindowDelegate.adapter
            layoutManager = LinearLayoutManager(this@FloatWindowDelegate.context, RecyclerView.VERTICAL, false)
        }
    }

    private fun setupTabs() {
        childView.findViewById<AudioListTab>(R.id.tab_voice_category).apply {
            selectTab(0)
            setOnTabSelectedListener {
                this@FloatWindowDelegate.selectTab(it)
            }
        }
        // The listener is attached after the tab view's own selectTab(0), so this call loads the
        // first tab's list.
        selectTab(0)
    }

    private fun selectTab(index: Int) {
        // Any index other than 0, 1 or 2 does nothing and leaves the adapter's current data.
        when (index) {
            0 -> loadRecentList()
            1 -> loadFavorites()
            2 -> loadAllList()
        }
    }

    private fun loadAllList() {
        allList?.also {
            updateAdapter(it)
        } ?: let {
            allList = ArrayList()
            loadListFrom(allList!!) {
                RepositoryManager.getInstance().listCachedAudios()
            }
        }
    }

    private fun loadRecentList() {
        recentList?.also {
            updateAdapter(it)
        } ?: let {
            recentList = ArrayList()
            loadListFrom(recentList!!) {
                RepositoryManager.getInstance().listCustomAudios()
            }
        }

    }

    private fun loadFavorites() {
        favoriteList?.also {
            updateAdapter(it)
        } ?: let {
            favoriteList = ArrayList()
            // As in loadListFrom, the items are added on the main thread, together with the
            // adapter update.
            GlobalScope.launch(Dispatchers.IO) {
                val data = RepositoryManager.getInstance().listCollectedPackets()
                withContext(Dispatchers.Main) {
                    favoriteList!!.addAll(data)
                    LogUtils.logWarning("loadFavoriteData", data.toString())
                    updateAdapter(favoriteList!!)
                }
            }
        }

    }

    private fun updateAdapter(list: List<AudioAttribute>) {
        adapter.replaceData(list)
    }

    private fun startCountdown() {
        // A length of zero hides the view with GONE, which frees its layout space. No job is
        // started.
        if (countdownSeconds == 0) {
            countdownView!!.visibility = View.GONE
            return
        }
        countdownView!!.visibility = View.VISIBLE

        // Only negative lengths reach this return. They leave the view visible and start no job.
        if (countdownSeconds <= 0) return
        // A countdown that is still running is cancelled before a new one starts
        if (countdownJob?.isCancelled == false) {
            try {
                countdownJob!!.cancel()
                LogUtils.logDebug("countdownView", "job!!.cancel()")
                countdownView!!.text = countdownSeconds.toString()
            } catch (e: Exception) {
                LogUtils.logWarning(
                    "MaxFloatWindowDelegate",
                    Log.getStackTraceString(e)
                )
            }
        }

        countdownJob = GlobalScope.launch(Dispatchers.IO) {
            var current = countdownSeconds
            // Runs countdownSeconds + 1 ticks. Each tick decrements current, waits one second,
            // then writes current on the main thread.
            repeat(current + 1) {
                current--
                delay(1000)
                withContext(Dispatchers.Main) {
                    try {
                        countdownView?.let {
                            LogUtils.logDebug(
                                "countdownView",
                                current.toString()
                            )
                            countdownView!!.text = current.toString()
                        }
                    } catch (e: Exception) {
                        LogUtils.logWarning(
                            "MaxFloatWindowDelegate",
                            Log.getStackTraceString(e)
                        )
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // INVISIBLE keeps the view's space, unlike the GONE used for a zero length.
                countdownView!!.visibility = View.INVISIBLE
            }
        }
    }

}
