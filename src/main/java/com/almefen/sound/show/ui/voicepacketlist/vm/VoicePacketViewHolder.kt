/*
 * Holds a row view for VoicePacketAdapter and has no state of its own.
 */
package com.almefen.sound.show.ui.voicepacketlist.vm

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class VoicePacketViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView){
}
