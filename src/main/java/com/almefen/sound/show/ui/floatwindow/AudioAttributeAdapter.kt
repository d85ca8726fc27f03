/*
 * Shows audio items in a floating-window list, where each row has a name, a formatted duration and
 * a play or pause icon. Tapping a row stops current playback, cancels that row's pending play and
 * tells the listener. It then starts a coroutine that marks the row selected, waits the configured
 * delay and plays the row's path on the main thread. Selection lives in the adapter's
 * selectedPosition and is changed on the main thread through AdapterPositionListener, which
 * redraws every row. The playback callbacks set it back to -1. The delay is read from preferences
 * once, when the adapter is created.
 */
package com.almefen.sound.show.ui.floatwindow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R
import com.almefen.sound.show.App
import com.almefen.sound.show.databinding.ItemFloatWindowVoiceBinding
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import com.almefen.sound.show.utils.PlaybackListener
import com.almefen.sound.show.utils.SoundPlayerUtils
import java.util.LinkedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioAttributeAdapter(private val listener: AudioItemListener) : RecyclerView.Adapter<AudioAttributeAdapter.AudioViewHolder>() {
    /**
     * Rows in display order; replaceData swaps the whole content at once.
     */
    private val dataList = LinkedList<AudioAttribute>()

    /**
     * Index of the row that shows the pause icon, or -1 for none; onBindViewHolder compares it
     * with each position.
     */
    private var selectedPosition = -1

    /**
     * Copied into each holder at creation, so holders never see a later change to the preference.
     */
    private var delaySeconds = 0

    fun replaceData(list: List<AudioAttribute>) {
        dataList.clear()
        dataList.addAll(list)
        // A full refresh, because the new list may differ from the old one in size and order.
        notifyDataSetChanged()
    }

    init {
        delaySeconds = PreferenceRepository(App.getInstance()).delayTimeInSecond
    }

    override fun getItemCount() = dataList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioViewHolder {
        val binding = ItemFloatWindowVoiceBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        // Each holder gets its own AdapterPositionListener bound to this adapter, which is how a
        // tap reaches selectedPosition.
        return AudioViewHolder(binding, delaySeconds, listener, AdapterPositionListener())
    }

    override fun onBindViewHolder(holder: AudioViewHolder, position: Int) {
        holder.bind(dataList[position], selectedPosition == position)
    }

    class AudioViewHolder(
        private val binding: ItemFloatWindowVoiceBinding,
        private val delaySeconds: Int,
        private val listener: AudioItemListener,
        private val positionListener: PositionListener,
    ) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * This holder's delayed-play coroutine, kept so the next tap on this holder can cancel it.
         */
        private var job: Job? = null

        init {
            binding.root.setOnClickListener(PlayClickListener())
        }

        /**
         * Runs again after every selection change, because notifyDataSetChanged rebinds all rows;
         * selected chooses the pause icon.
         */
        fun bind(info: AudioAttribute, selected: Boolean) {
            binding.tvVoice.text = info.mName
            binding.tvDuration.text = MediaUtils.formatMinuteSecond(info.time).toString()
            // The path is read from this tag when the row is tapped.
            binding.tvVoice.tag = info.path
            if (selected) {
                binding.imgIc.setImageResource(R.drawable.ic_pause_20dp)
            } else {
                binding.imgIc.setImageResource(R.drawable.ic_play_arrow_20dp)
            }
        }

        private inner class PlayClickListener : View.OnClickListener {
            override fun onClick(v: View?) {
                //点击列表时，先暂停播放
                SoundPlayerUtils.instance.stop()
                // Cancelling drops a play that is still waiting out its delay, so rapid taps on
                // this row play only the last one.
                job?.cancel()
                listener.onPlayStarted()
                // The tapped item's path, kept in case the holder is bound to another item during
                // the delay.
                val path = binding.tvVoice.tag as String
                // mark the item as selected, wait the configured delay, then play on the main thread
                job = GlobalScope.launch(Dispatchers.IO) {
                    // adapterPosition is read once the coroutine runs; the selection update itself
                    // is posted to the main thread.
                    positionListener.onPositionSelected(adapterPosition)
                    // Waits delaySeconds before playing, e.g. 3 gives 3000 ms.
                    delay(delaySeconds * 1000L)
                    // The player and the listener callbacks are called on the main thread.
                    withContext(Dispatchers.Main) {
                        LogUtils.logWarning("loadFavoriteData", "click $path")
                        SoundPlayerUtils.instance.play(path, object : PlaybackListener {
                            override fun onProgress(progress: Long) {
                            }

                            override fun onDurationChanged(duration: Long) {

                            }

                            // Clears the selection as soon as playback begins, so every row shows
                            // the play icon again.
                            override fun onStart() {
                                listener.onPlayStopped()
                                positionListener.reset()
                            }

                            override fun onComplete() {
                                listener.onPlayStopped()
                                positionListener.reset()
                            }
                        })
                    }
                }

            }
        }
    }

    private inner class AdapterPositionListener : PositionListener {
        override fun onPositionSelected(position: Int) {
            // Switches to the main thread, because the caller runs on the IO dispatcher and
            // notifyDataSetChanged must run on the main thread.
            GlobalScope.launch(Dispatchers.Main) {
                selectedPosition = position
                notifyDataSetChanged()
            }
        }

        override fun reset() {
            GlobalScope.launch(Dispatchers.Main) {
                selectedPosition = -1
                notifyDataSetChanged()
            }
        }

    }

    /**
     * Lets the nested, non-inner holder class change the adapter's selection without a reference
     * to the adapter.
     */
    interface PositionListener {
        fun onPositionSelected(position: Int)
        fun reset()
    }
}
