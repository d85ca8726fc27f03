/*
 * Lists local audio files, plays one at a time, and lets each be deleted, shared or sent to the
 * voice editor. Clicks are handled by two nested listener classes and by lambdas, all built at
 * bind time with the row's item and position. They start and stop playback through
 * SoundPlayerUtils and keep mCurrentListPosition, the playing row, in step with the player
 * callbacks. A full bind draws the stop icon only for the row at mCurrentListPosition, so a row's
 * icon is switched by changing that field and then rebinding.
 */
package com.almefen.sound.show.ui.audiolist.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.ui.audiolist.view.VoiceSaveErrorDialog
import com.almefen.sound.show.ui.voicechange.VoiceChangeActivity
import com.almefen.sound.show.utils.FileUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import com.almefen.sound.show.utils.PlaybackListener
import com.almefen.sound.show.utils.SoundPlayerUtils

/**
 * shareCallback receives the tapped item and is called only by the share button.
 */
class LocalListAdapter(private val shareCallback: (AudioAttribute) -> Unit)
    : BaseListAdapter<AudioAttribute, LocalViewHolder>() {

    private val logTag = "LocalListAdapter"
    /**
     * Row currently playing, or -1. It is set only once playback reports progress, and every full
     * bind reads it to choose the play icon.
     */
    private var mCurrentListPosition = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalViewHolder {
        return LocalViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.layout_local_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: LocalViewHolder, position: Int) {
        val attribute = getItems()[position]
        holder.itemView.apply {
            findViewById<TextView>(R.id.text_name_local_item).text = attribute.mName
            findViewById<TextView>(R.id.text_time_local_item).text = MediaUtils.formatTime(attribute.time)
            if (mCurrentListPosition == position) {
                findViewById<ImageView>(R.id.bt_play_local_item).setImageResource(R.drawable.ic_play_stop)
            } else {
                findViewById<ImageView>(R.id.bt_play_local_item).setImageResource(R.drawable.ic_play_audio_list)
            }
            findViewById<ImageView>(R.id.bt_change_local_item).setOnClickListener(ChangeClickListener(this, this@LocalListAdapter, attribute, position))
            // A playing row is stopped before its file and list entry are removed. The whole list
            // is refreshed because every later position, the playing one too, shifts down by one.
            findViewById<ImageView>(R.id.bt_delete_local_item).setOnClickListener {
                if (mCurrentListPosition == position) {
                    SoundPlayerUtils.stop()
                    mCurrentListPosition = -1
                } else if (mCurrentListPosition > position) {
                    // Example: row 5 is playing and row 2 is deleted, so the playing row is now at
                    // 4.
                    mCurrentListPosition--
                }
                FileUtils.deleteFile(attribute.path)
                getItems().removeAt(position)
                notifyDataSetChanged()
            }
            findViewById<ImageView>(R.id.bt_share_local_item).setOnClickListener {
                shareCallback.invoke(attribute)
            }
            findViewById<LinearLayout>(R.id.ll_container_local_list).setOnClickListener(PlayClickListener(this, this@LocalListAdapter, attribute, position))
        }
    }

    /**
     * The rebind runs at the next layout, after the field is cleared here, so the old playing row
     * is drawn idle.
     */
    fun stopPlayback() {
        SoundPlayerUtils.stop()
        notifyItemChanged(mCurrentListPosition)
        mCurrentListPosition = -1
    }

    /**
     * Duration is in milliseconds as compared here. A value of 0 or less, or above 30000, shows an
     * error dialog and opens nothing; exactly 30000 is accepted.
     */
    private fun openVoiceEditor(context: Context, filePath: String, duration: Long) {
        if (duration <= 0L) {
            LogUtils.logInfo(logTag, "edit audio time error:$duration")
            VoiceSaveErrorDialog.show(context, "音频导入编辑错误")
            return
        }
        if (duration > 30 * 1000) {
            LogUtils.logInfo(logTag, "edit audio time max:$duration")
            VoiceSaveErrorDialog.show(context, "音频时长超过最大30秒显示")
            return
        }
        VoiceChangeActivity.start(context, filePath, duration)
    }

    /**
     * Listener for change button click
     */
    class ChangeClickListener(private val mParentView: View, private val mAdapter: LocalListAdapter,
                              private val mAttribute: AudioAttribute, position: Int) : View.OnClickListener {
        /**
         * Uses the path and duration captured at bind time and the row view's context.
         */
        override fun onClick(v: View?) {
            mAdapter.openVoiceEditor(mParentView.context, mAttribute.path, mAttribute.time)
        }
    }

    /**
     * Listener for play list item
     */
    class PlayClickListener(private val mParentView: View, private val mAdapter: LocalListAdapter,
                            private val mAttribute: AudioAttribute, private val mPosition: Int) : View.OnClickListener {
        override fun onClick(v: View?) {
            // Tapping the playing row only stops it. Tapping another row first stops and redraws
            // the old one, then starts this one. pos keeps the old index because the field is
            // cleared before the redraw.
            if (mAdapter.mCurrentListPosition == mPosition) {
                SoundPlayerUtils.stop()
                val pos = mAdapter.mCurrentListPosition
                mAdapter.mCurrentListPosition = -1
                mAdapter.notifyItemChanged(pos)
                return
            } else if (mAdapter.mCurrentListPosition >= 0) {
                SoundPlayerUtils.stop()
                val pos = mAdapter.mCurrentListPosition
                mAdapter.mCurrentListPosition = -1
                mAdapter.notifyItemChanged(pos)
            }
            // The callbacks write to the row view captured at bind time, only while it still shows
            // this item: scrolling may have recycled it for another. The row becomes current only
            // once onProgress fires.
            SoundPlayerUtils.play(mAttribute.path, object : PlaybackListener {
                override fun onDurationChanged(time: Long) {
                    if (shown()) mParentView.findViewById<TextView>(R.id.text_time_local_item).text = MediaUtils.formatTime(time)
                }
                // onStart and onComplete both leave the row idle with its full time and clear the
                // current position; only onProgress marks this row as current and shows the stop
                // icon.
                override fun onStart() {
                    if (shown()) mParentView.findViewById<ImageView>(R.id.bt_play_local_item).setImageResource(R.drawable.ic_play_audio_list)
                    mAdapter.mCurrentListPosition = -1
                    if (shown()) mParentView.findViewById<TextView>(R.id.text_time_local_item).text = MediaUtils.formatTime(mAttribute.time)
                }
                override fun onComplete() {
                    if (shown()) mParentView.findViewById<ImageView>(R.id.bt_play_local_item).setImageResource(R.drawable.ic_play_audio_list)
                    mAdapter.mCurrentListPosition = -1
                    if (shown()) mParentView.findViewById<TextView>(R.id.text_time_local_item).text = MediaUtils.formatTime(mAttribute.time)
                }
                override fun onProgress(time: Long) {
                    if (shown()) mParentView.findViewById<ImageView>(R.id.bt_play_local_item).setImageResource(R.drawable.ic_play_stop)
                    mAdapter.mCurrentListPosition = mPosition
                }
            })
        }

        /**
         * Compares, by identity, the item now at the view's adapter position with this listener's
         * item. A position of -1, or one past the list end, gives null from getOrNull and so
         * false.
         */
        private fun shown() =
            mAdapter.getItems().getOrNull((mParentView.layoutParams as RecyclerView.LayoutParams).absoluteAdapterPosition) === mAttribute
    }
}
