/*
 * Shows recorded audio items as rows with play/stop, rename, delete and share actions.
 * playingPosition marks the row whose icon shows stop, and every path that starts or stops
 * playback updates it. Share taps are handed to lambdas registered through configureListeners. A
 * "switch" payload opens or closes a row's action bar without a full rebind.
 */
package com.almefen.sound.show.ui.audiolist.adapter

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.old.voice.show.R
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.utils.MediaUtils
import com.almefen.sound.show.utils.PlaybackListener
import com.almefen.sound.show.utils.SoundPlayerUtils

class AudioListAdapter : BaseListAdapter<AudioAttribute, AudioViewHolder>() {
    /**
     * -1 means no row is playing; any other value is the index of the row that shows the stop
     * icon.
     */
    var playingPosition: Int = -1

    /**
     * Share clicks check isInitialized first, so taps before configureListeners has run do
     * nothing.
     */
    private lateinit var mListener: ItemActionListeners

    fun stopPlaying() {
        SoundPlayerUtils.stop()
        // Notifies before clearing, because notifyItemChanged needs the old index to redraw that
        // row's play icon.
        notifyItemChanged(playingPosition)
        playingPosition = -1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.layout_change_list_item, parent, false)
        return AudioViewHolder(itemView)
    }

    /**
     * An empty payload list falls back to a full bind; a "switch" String flips the action bar's
     * visibility and the switch icon, and any other payload changes nothing.
     */
    override fun onBindViewHolder(holder: AudioViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            if (payloads[0] is String) {
                if (payloads[0] == "switch") {
                    if (holder.itemView.findViewById<LinearLayout>(R.id.ll_list_item_action).visibility != View.VISIBLE) {
                        holder.itemView.findViewById<LinearLayout>(R.id.ll_list_item_action).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.iv_list_item_switch).setImageResource(R.drawable.ic_list_item_off)
                    } else {
                        holder.itemView.findViewById<LinearLayout>(R.id.ll_list_item_action).visibility = View.GONE
                        holder.itemView.findViewById<ImageView>(R.id.iv_list_item_switch).setImageResource(R.drawable.ic_list_item_on)
                    }
                }
            }
        }
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        // Full bind: sets the name, the stored duration and a play or stop icon that depends on
        // playingPosition.
        val audio = getItems()[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.text_name_voice).text = audio.mName
            findViewById<TextView>(R.id.text_time_voice).text =
                MediaUtils.formatTime(audio.time)

            if (playingPosition == position) {
                findViewById<ImageView>(R.id.image_play_voice)
                    .setImageResource(R.drawable.ic_play_stop)
            } else {
                findViewById<ImageView>(R.id.image_play_voice)
                    .setImageResource(R.drawable.ic_play_audio_list)
            }
            // A recycled view may keep another row's open action row, so a full bind starts it closed.
            findViewById<LinearLayout>(R.id.ll_list_item_action).visibility = View.GONE
            findViewById<ImageView>(R.id.iv_list_item_switch).setImageResource(R.drawable.ic_list_item_on)
            findViewById<ImageView>(R.id.bt_edit_voice_name).setOnClickListener {
                showRenameDialog(it.context, audio)
            }
            findViewById<ImageView>(R.id.bt_delete_voice).setOnClickListener {
                // Stop playback before deleting the file that is being played; a row playing below
                // moves up by one.
                if (playingPosition == position) {
                    SoundPlayerUtils.stop()
                    playingPosition = -1
                } else if (playingPosition > position) {
                    playingPosition--
                }
                FileUtils.deleteFile(audio.path)
                // Every row's listeners hold the position they were bound with, so
                // notifyDataSetChanged rebinds all rows to refresh those positions after the
                // removal.
                getItems().removeAt(position)
                notifyDataSetChanged()
            }
            findViewById<ImageView>(R.id.bt_share_voice_name).setOnClickListener {
                if (this@AudioListAdapter::mListener.isInitialized) {
                    mListener.onShare?.invoke(audio, position)
                }
            }
            findViewById<ImageView>(R.id.iv_list_item_switch).setOnClickListener {
                // Sends the "switch" payload, so the payload overload above toggles only the
                // action bar.
                notifyItemChanged(position, "switch")
            }

            findViewById<ImageView>(R.id.iv_voice_share_qq).setOnClickListener {
                if (this@AudioListAdapter::mListener.isInitialized) {
                    mListener.onShareQq?.invoke(audio, position)
                }
            }

            findViewById<ImageView>(R.id.iv_voice_share_wx).setOnClickListener {
                if (this@AudioListAdapter::mListener.isInitialized) {
                    mListener.onShareWx?.invoke(audio, position)
                }
            }

            // Tapping the playing row stops it. Tapping any other row first stops the current one,
            // then plays this one. For example, with row 2 playing, a tap on row 5 stops it,
            // redraws row 2, and plays row 5, which becomes playingPosition at its first progress
            // callback.
            findViewById<LinearLayout>(R.id.ll_container_change_list).setOnClickListener {
                if (playingPosition == position) {
                    SoundPlayerUtils.stop()
                    notifyItemChanged(playingPosition)
                    playingPosition = -1
                    return@setOnClickListener
                }

                if (playingPosition >= 0) {
                    SoundPlayerUtils.stop()
                    notifyItemChanged(playingPosition)
                    playingPosition = -1
                }

                // playingPosition is set only once progress arrives; onStart and onComplete reset
                // it to -1. While playing, the time text shows the reported duration and returns
                // to the stored time on completion. The row view is changed only while it still
                // shows this item: scrolling may have recycled it for another.
                fun shown() = getItems().getOrNull(holder.absoluteAdapterPosition) === audio
                SoundPlayerUtils.play(audio.path, object : PlaybackListener {
                    override fun onStart() {
                        if (shown()) findViewById<ImageView>(R.id.image_play_voice)
                            .setImageResource(R.drawable.ic_play_audio_list)
                        playingPosition = -1
                        if (shown()) findViewById<TextView>(R.id.text_time_voice).text =
                            MediaUtils.formatTime(audio.time)
                    }

                    override fun onProgress(elapsedTime: Long) {
                        if (shown()) findViewById<ImageView>(R.id.image_play_voice)
                            .setImageResource(R.drawable.ic_play_stop)
                        // Set again on every progress tick, so the index is back in place after
                        // onStart has cleared it.
                        playingPosition = position

                    }

                    // Shows the duration that playback reports in place of the stored one, until
                    // onComplete restores audio.time.
                    override fun onDurationChanged(duration: Long) {
                        if (shown()) findViewById<TextView>(R.id.text_time_voice).text =
                            MediaUtils.formatTime(duration)
                    }

                    override fun onComplete() {
                        if (shown()) findViewById<ImageView>(R.id.image_play_voice)
                            .setImageResource(R.drawable.ic_play_audio_list)
                        playingPosition = -1
                        if (shown()) findViewById<TextView>(R.id.text_time_voice).text =
                            MediaUtils.formatTime(audio.time)
                    }
                })
            }
        }
    }

    /**
     * Holds optional share callbacks; the setters are private, so only the onXClick functions
     * assign them.
     */
    inner class ItemActionListeners {
        var onShare: ((AudioAttribute, Int) -> Unit)? = null
            private set
        var onShareQq: ((AudioAttribute, Int) -> Unit)? = null
            private set
        var onShareWx: ((AudioAttribute, Int) -> Unit)? = null
            private set

        fun onShareClick(action: (AudioAttribute, Int) -> Unit) {
            onShare = action
        }

        fun onShareQqClick(action: (AudioAttribute, Int) -> Unit) {
            onShareQq = action
        }

        fun onShareWxClick(action: (AudioAttribute, Int) -> Unit) {
            onShareWx = action
        }
    }

    /**
     * Replaces any earlier listeners. The builder runs with ItemActionListeners as receiver, e.g.
     * configureListeners { onShareClick { item, pos -> } }.
     */
    fun configureListeners(listenerBuilder: ItemActionListeners.() -> Unit) {
        mListener = ItemActionListeners().apply(listenerBuilder)
    }

    /**
     * Points the row at the renamed file and refreshes the list only when FileUtils.renameFile
     * succeeds.
     */
    fun showRenameDialog(context: Context, file: AudioAttribute) {
        val editText = EditText(context)
        editText.setText(file.mName)
        AlertDialog.Builder(context)
            .setTitle("编辑名称")
            .setView(editText)
            .setNegativeButton(android.R.string.cancel, NoOpDialogClickListener)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                val newName = editText.text.trim().toString()
                // A name that is blank after trimming is ignored, and the dialog simply closes.
                if (!TextUtils.isEmpty(newName)) {
                    val renamed = FileUtils.renameFile(file.path, newName)
                    if (renamed != null) {
                        // The item is updated in place, so later plays, deletes and shares use the
                        // new path.
                        file.path = renamed.absolutePath
                        file.mName = renamed.name
                        notifyDataSetChanged()
                    }
                }
            }
            .create().show()
    }

}
