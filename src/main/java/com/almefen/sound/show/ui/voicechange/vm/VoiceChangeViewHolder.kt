/*
 * Holds only the row view; the adapter finds its child views at bind time.
 */
package com.almefen.sound.show.ui.voicechange.vm

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class VoiceChangeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
}
