/*
 * Shows paged scanned audio entries as rows with a file name and a selection icon, and keeps the
 * user's picks in a public list capped at five. A tap on a row adds or removes its audio and asks
 * the adapter to rebind that position, so the icon is redrawn from the list. The diff callback
 * matches rows by id and checks their contents with equals.
 */
package com.almefen.sound.show.ui.scanaudio.vm

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.paging.PagedListAdapter
import androidx.recyclerview.widget.DiffUtil
import com.old.voice.show.R
import com.almefen.sound.show.repo.db.table.audio.AudioTraversal
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.ToastUtils

class LocalAudioAdapter : PagedListAdapter<AudioTraversal, AudioViewHolder>(DIFF_CALLBACK) {

    /**
     * Membership is tested with equals on AudioTraversal, and callers read this list directly when
     * importing.
     */
    val selectedAudios = mutableListOf<AudioTraversal>()

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        getItem(position)?.let { audio ->
            holder.itemView.run {
                findViewById<TextView>(R.id.tv_local_voice_name).text = audio.fileName
                // Both branches set the icon because holders are reused, so a recycled row would
                // otherwise keep the previous row's state.
                if (selectedAudios.contains(audio)) {
                    findViewById<ImageView>(R.id.iv_local_voice_select_status).setImageResource(R.drawable.icon_active)
                } else {
                    findViewById<ImageView>(R.id.iv_local_voice_select_status).setImageResource(R.drawable.icon_no_active)
                }
                // Setting the listener replaces the one from an earlier bind, so a recycled row
                // toggles only the audio bound to it last.
                setOnClickListener {
                    if (selectedAudios.contains(audio)) {
                        selectedAudios.remove(audio)
                        notifyItemChanged(position)
                    } else {
                        // With five already selected, a sixth tap only shows a toast and leaves
                        // the list unchanged.
                        if (selectedAudios.size < 5) {
                            selectedAudios.add(audio)
                            notifyItemChanged(position)
                            LogUtils.logWarning("position","position=$position")
                        } else {
                            ToastUtils.showLongToast("同时导入音频不能大于5个")
                        }

                    }
                }
            }
        }
    }

    companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AudioTraversal>() {
            override fun areItemsTheSame(oldItem: AudioTraversal, newItem: AudioTraversal): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: AudioTraversal, newItem: AudioTraversal): Boolean {
                // An entry with the same id but changed fields is rebound in place rather than
                // treated as a new row.
                return oldItem == newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        // The layout is not attached to the parent here because RecyclerView attaches the row
        // itself.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_scan_local_audio_item, parent, false)
        return AudioViewHolder(view)
    }

}
