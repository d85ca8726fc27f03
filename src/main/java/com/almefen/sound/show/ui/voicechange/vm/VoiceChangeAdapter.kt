/*
 * Lists voice-change items in a RecyclerView, marks at most one of them as selected and reports
 * every tap to the caller. Callers fill the public items list and refresh the adapter themselves.
 * A tap stores the item's id in selectedId and rebinds all rows, which moves the check mark. One
 * rule both shows the lock icon and blocks selection: a row is locked only when
 * UserInfoUtils.isAvailable() is false, soundEffectsIsVip is non-zero and mOpenAd() is true.
 */
package com.almefen.sound.show.ui.voicechange.vm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.ui.voicechange.model.VoiceChangeItem
import com.almefen.sound.show.utils.UserInfoUtils

class VoiceChangeAdapter(private val selectCallback: (VoiceChangeItem) -> Unit) :
    RecyclerView.Adapter<VoiceChangeViewHolder>() {
    val items = mutableListOf<VoiceChangeItem>()
    /**
     * Id of the checked item; -1 leaves no row checked until the first allowed tap.
     */
    private var selectedId = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoiceChangeViewHolder {
        return VoiceChangeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.layout_voice_change_item, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: VoiceChangeViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.run {
            findViewById<TextView>(R.id.text_voice_change_name).setText(item.nameRes)
            findViewById<ImageView>(R.id.image_voice_change_icon).setImageResource(item.iconRes)
            if(UserInfoUtils.isAvailable()){
                findViewById<ImageView>(R.id.iv_sound_effect_lock).setVisibility(View.GONE)
            }else{
                if (item.soundEffectsIsVip == 0) {
                    findViewById<ImageView>(R.id.iv_sound_effect_lock).setVisibility(View.GONE)
                } else {
                    findViewById<ImageView>(R.id.iv_sound_effect_lock).setVisibility(View.VISIBLE)
                    if(!AdConfigManager.instance.getAdConfig().mOpenAd()){
                        findViewById<ImageView>(R.id.iv_sound_effect_lock).setVisibility(View.GONE)
                    }
                }

            }



            // A locked row keeps the old selection but still reaches selectCallback, so the caller
            // must handle the locked case.
            setOnClickListener { view ->

                if(UserInfoUtils.isAvailable()){
                    selectedId = item.id
                    // Rebinding every row is what clears the check on the row that was selected
                    // before.
                    notifyDataSetChanged()
                }else{
                    if(!AdConfigManager.instance.getAdConfig().mOpenAd()){
                        selectedId = item.id
                        notifyDataSetChanged()
                    }else{
                        if (item.soundEffectsIsVip == 0) {
                            selectedId = item.id
                            notifyDataSetChanged()
                        }
                    }
                }

                selectCallback(item)
            }
            findViewById<ImageView>(R.id.image_select_voice_change).setVisibility(if(item.id == selectedId) View.VISIBLE else View.GONE)
        }
    }
}
