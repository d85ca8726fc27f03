/*
 * Binds favorite voice packets into list rows and tracks which row is playing, while playback
 * itself is started by whoever registers the play action. A full bind draws the name, duration,
 * collect state and an idle play icon, and wires the row's buttons to the actions set through
 * configureListeners. Partial binds keyed by a payload redraw only one part of the row: the
 * collect icon, the duration, the play icon, the progress time or the action panel. The playing
 * row is held in mCurrentListPosition and the play state in mIsStop. The owner reports state
 * through updatePlayState and progress through refreshProgress, and both touch only the row at
 * mCurrentListPosition.
 */
package com.almefen.sound.show.ui.audiolist.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.old.voice.show.R
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.ui.audiolist.vm.FavoriteListViewModel
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import com.almefen.sound.show.utils.SoundPlayerUtils

/**
 * Both binds cast each item to VoicePacketBean. In the full bind a failed cast is caught and
 * logged, and the row keeps whatever the recycled view last showed.
 */
class FavoriteListAdapter : BaseListAdapter<AudioAttribute, FavoriteViewHolder>() {

    /**
     * Holds the callbacks built by configureListeners; it is null until then, and the button
     * clicks then do nothing.
     */
    private var listener: Listener? = null

    private val logTag = "FavoriteListAdapter"

    init {
        RepositoryManager.getInstance().getRepository(AppDatabaseRepo::class.java).voicePacketDao
    }

    /**
     * Adapter position of the row that is playing, or -1 when none; the play-state and progress
     * refreshes go to this row only.
     */
    private var mCurrentListPosition = -1
    /**
     * Starts true and only updatePlayState sets it false; while it is true, progress payloads are
     * ignored and the play payload draws the idle icon.
     */
    private var mIsStop = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FavoriteViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_favorite_list_item, parent, false)
        return FavoriteViewHolder(view)
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int) {
        try {
            val attribute = getItems()[position] as VoicePacketBean
            holder.itemView.apply {
                findViewById<TextView>(R.id.text_name_favorite_item).text = attribute.name
                findViewById<TextView>(R.id.text_time_favorite_item).text = MediaUtils.formatTime(attribute.fileTime)
                if (attribute.isCollect) {
                    findViewById<ImageView>(R.id.bt_favorite_item).setImageResource(R.drawable.ic_voice_collect_success)
                } else {
                    findViewById<ImageView>(R.id.bt_favorite_item).setImageResource(R.drawable.ic_voice_collect_failed)
                }
                // The play icon is always reset to idle here. The stop icon appears only through
                // the play or progress payloads, so a full rebind of the playing row shows it idle
                // until the next of those arrives.
                findViewById<ImageView>(R.id.bt_play_favorite_item).setImageResource(R.drawable.ic_play_audio_list)
                setOnClickListener {
                    LogUtils.logInfo(logTag, "url -- ${attribute.url}, file -- ${attribute.fileUrl}")
                    // Tapping the playing row stops the player here and rebinds the row in full,
                    // which resets its icon. Tapping another row only marks it as current, rebinds
                    // the whole list and leaves starting playback to playAction. Example: row 2 is
                    // playing and row 5 is tapped, so the position becomes 5, every row redraws
                    // idle and playAction(bean, 5) runs.
                    if (mCurrentListPosition == position) {
                        SoundPlayerUtils.stop()
                        notifyItemChanged(mCurrentListPosition)
                        mCurrentListPosition = -1
                        return@setOnClickListener
                    } else mCurrentListPosition = position
                    notifyDataSetChanged()
                    listener?.playAction?.invoke(attribute, position)
                }
                // The action panel's visibility lives only in the view. A recycled view may keep
                // another row's open panel, so the full bind starts it closed.
                findViewById<LinearLayout>(R.id.ll_list_item_action).visibility = View.GONE
                findViewById<ImageView>(R.id.iv_list_item_switch).setImageResource(R.drawable.ic_list_item_on)
                // The toggle itself happens in the payload bind, which reads the panel's current
                // visibility.
                findViewById<ImageView>(R.id.iv_list_item_switch).setOnClickListener {
                    notifyItemChanged(position, "switch")
                }
                findViewById<ImageView>(R.id.bt_favorite_item).setOnClickListener {
                    // The bean is flipped before the notify so that the collect payload, which
                    // reads isCollect, draws the new state; the listener receives the bean already
                    // changed.
                    attribute.isCollect = !attribute.isCollect
                    notifyItemChanged(position, "collect")
                    listener?.collectAction?.invoke(attribute, position)
                }
                findViewById<ImageView>(R.id.bt_share_favorite_item).setOnClickListener {
                    listener?.shareAction?.invoke(attribute, position)
                }
                findViewById<ImageView>(R.id.iv_voice_share_qq).setOnClickListener {
                    listener?.shareQqAction?.invoke(attribute, position)
                }
                findViewById<ImageView>(R.id.iv_voice_share_wx).setOnClickListener {
                    listener?.shareWxAction?.invoke(attribute, position)
                }
            }
        } catch (e: Exception) {
            LogUtils.logError(logTag, "bind favorite list adapter view error", e)
        }
    }

    override fun onBindViewHolder(holder: FavoriteViewHolder, position: Int, payloads: MutableList<Any>) {
        // An empty payload list means a full rebind, so it is handed to the superclass.
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            val attribute = getItems()[position] as VoicePacketBean
            // Only the first payload is read; any others merged into the same rebind are not acted
            // on.
            val payload = payloads[0]
            // An Int payload is the progress time from refreshProgress. Negative values are
            // skipped, and nothing is drawn once stopped. Example: refreshProgress(1500) while
            // playing writes formatTime(1500) and the stop icon.
            if (payload is Int) {
                if (payload >= 0) {
                    if (!mIsStop) {
                        holder.itemView.findViewById<TextView>(R.id.text_time_favorite_item).text = MediaUtils.formatTime(payload.toLong())
                        holder.itemView.findViewById<ImageView>(R.id.bt_play_favorite_item).setImageResource(R.drawable.ic_play_stop)
                    }
                }
            } else if (payload is String) {
                when (payload) {
                    "collect" -> {
                        if (attribute.isCollect) {
                            holder.itemView.findViewById<ImageView>(R.id.bt_favorite_item).setImageResource(R.drawable.ic_voice_collect_success)
                        } else {
                            holder.itemView.findViewById<ImageView>(R.id.bt_favorite_item).setImageResource(R.drawable.ic_voice_collect_failed)
                        }
                    }
                    "save" -> {
                        holder.itemView.findViewById<TextView>(R.id.text_time_favorite_item).text = MediaUtils.formatTime(attribute.fileTime)
                    }
                    "play" -> {
                        // 回复播放列表的状态，更新列表项目的播放状态
                        if (!mIsStop) {
                            holder.itemView.findViewById<ImageView>(R.id.bt_play_favorite_item).setImageResource(R.drawable.ic_play_stop)
                        } else {
                            // When stopped, the idle icon comes back and the time returns to the
                            // full file length instead of the last progress value.
                            holder.itemView.findViewById<ImageView>(R.id.bt_play_favorite_item).setImageResource(R.drawable.ic_play_audio_list)
                            holder.itemView.findViewById<TextView>(R.id.text_time_favorite_item).text = MediaUtils.formatTime(attribute.fileTime)
                        }
                    }
                    "switch" -> {
                        // The panel state is read from the view itself, so each switch payload
                        // flips it.
                        if (holder.itemView.findViewById<LinearLayout>(R.id.ll_list_item_action).visibility == View.VISIBLE) {
                            holder.itemView.findViewById<LinearLayout>(R.id.ll_list_item_action).visibility = View.GONE
                            holder.itemView.findViewById<ImageView>(R.id.iv_list_item_switch).setImageResource(R.drawable.ic_list_item_on)
                        } else {
                            holder.itemView.findViewById<LinearLayout>(R.id.ll_list_item_action).visibility = View.VISIBLE
                            holder.itemView.findViewById<ImageView>(R.id.iv_list_item_switch).setImageResource(R.drawable.ic_list_item_off)
                        }
                    }
                }
            }
        }
    }

    /**
     * Example: a playing state with row 3 current keeps 3 and draws the stop icon. Any other state
     * draws row 3 idle with its full time and then clears the position.
     */
    fun updatePlayState(state: Int) {
        // every state other than 1 counts as stopped
        mIsStop = state != FavoriteListViewModel.STATE_PLAYING
        // This must run before the position is cleared, or the row that was playing would not be
        // redrawn.
        notifyItemChanged(mCurrentListPosition, "play")
        if (mIsStop) {
            // 停止播放，修改列表播放position
            mCurrentListPosition = -1
        }
    }

    /**
     * Unlike updatePlayState, this stops the player itself and rebinds the old row in full rather
     * than by payload.
     */
    fun stopPlayback() {
        SoundPlayerUtils.stop()
        mIsStop = true
        // update before stop position
        notifyItemChanged(mCurrentListPosition)
        // update current stop position
        mCurrentListPosition = -1
    }

    fun refreshProgress(progress: Int) {
        // The progress travels as an Int payload to the current row; the payload bind decides
        // whether it is drawn.
        notifyItemChanged(mCurrentListPosition, progress)
    }

    /**
     * Each call builds a new Listener, so actions set in an earlier call are dropped.
     */
    fun configureListeners(listenerBuilder: Listener.() -> Unit) {
        listener = Listener().apply(listenerBuilder)
    }

    /**
     * The setters are private, so actions can only be set through the on* functions inside the
     * configureListeners block; any left unset stay null.
     */
    inner class Listener {
        var collectAction: ((VoicePacketBean, Int) -> Unit)? = null
            private set
        var shareAction: ((VoicePacketBean, Int) -> Unit)? = null
            private set
        var shareWxAction: ((VoicePacketBean, Int) -> Unit)? = null
            private set
        var shareQqAction: ((VoicePacketBean, Int) -> Unit)? = null
            private set
        var playAction: ((VoicePacketBean, Int) -> Unit)? = null
            private set

        fun onCollect(action: (VoicePacketBean, Int) -> Unit) {
            collectAction = action
        }

        fun onPlay(action: (VoicePacketBean, Int) -> Unit) {
            playAction = action
        }

        fun onShare(action: (VoicePacketBean, Int) -> Unit) {
            shareAction = action
        }

        fun onShareQq(action: (VoicePacketBean, Int) -> Unit) {
            shareQqAction = action
        }

        fun onShareWx(action: (VoicePacketBean, Int) -> Unit) {
            shareWxAction = action
        }
    }
}
