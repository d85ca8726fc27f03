/*
 * Shows a list of voice packets, marks one row as playing, and turns clicks into partial redraws
 * plus callbacks to the caller. A full bind sets every view from the bean and from the shared
 * playingPosition and loading fields. A payload bind changes only the part named by its payload.
 * Click handlers first change the bean or the shared state, then call notifyItemChanged with a
 * String tag, then call the matching callback set through configureListeners. Playback progress
 * comes in through updateProgress as an Int payload, and the first one also hides the loading
 * spinner.
 */
package com.almefen.sound.show.ui.voicepacketlist.vm

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.old.voice.show.R
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.utils.LogUtils

import kotlinx.android.synthetic.main.layout_voice_packer_item.view.*

class VoicePacketAdapter : RecyclerView.Adapter<VoicePacketViewHolder>() {
    // Stays null until configureListeners runs, and every handler checks it first, so clicks
    // before that only redraw the row.
    private var listener: ClickListeners? = null
    // Rows are read from this list by position. Code that changes the list must notify the adapter
    // itself.
    val voicePackets : MutableList<VoicePacketBean> = mutableListOf()
    // Index of the row drawn as playing. The value -1 matches no row.
    var playingPosition = -1
    // Set to true by a row tap and back to false by the first progress payload, so the spinner
    // shows only in that gap.
    var loading = false
    override fun getItemCount(): Int {
        return voicePackets.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VoicePacketViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.layout_voice_packer_item,parent,false)
        return VoicePacketViewHolder(view)
    }

    // Redraws only the playing row, passing the progress Int as the payload.
    fun updateProgress(progress :Int){
        notifyItemChanged(playingPosition,progress)
    }


    override fun onBindViewHolder(
        holder: VoicePacketViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // Calling super with no payloads falls through to the two-argument bind, which redraws the
        // whole row.
        if(payloads.isEmpty()){
            super.onBindViewHolder(holder, position, payloads)
        }else{
            // Payloads merged into one bind are read in order: an Int is playback progress, a
            // String is one of the tags sent by the click handlers below.
            for(payload in payloads){
                if(payload is Int){
                    // A progress of 40, for example, sets the bar to 40. Clearing loading here
                    // also keeps later full binds from showing the spinner again.
                    holder.itemView.progress_voice_packet_play.progress = payload
                    if(loading){
                        loading = false
                        holder.itemView.voice_play_loading.visibility = View.GONE
                    }

                }else if(payload is String){
                    val bean = voicePackets[position]
                    val voiceTag = payload
                    LogUtils.logWarning("####11####","tag= $voiceTag")
                    // For a collect click, the handler has already flipped isCollect, so the icon
                    // shows the new state. The count is whatever value the bean holds.
                    if(voiceTag == "collect"){
                        if(bean.isCollect){
                            holder.itemView.iv_voice_collect.setImageResource(R.drawable.ic_voice_collect)
                        } else{
                            holder.itemView.iv_voice_collect.setImageResource(R.drawable.ic_voice_discollect)
                        }
                        holder.itemView.tv_voice_collect_people_number.text = bean.collectPeople.toString()
                    }else if(voiceTag == "share"){
                        holder.itemView.tv_voice_share_people_number.text = bean.sharePeople.toString()
                    }else if(voiceTag =="switch"){
                        // The toggle reads the current view state. A hidden action row opens and
                        // gets the off icon, and an open one closes and gets the on icon.
                        if(holder.itemView.ll_list_item_action.visibility != View.VISIBLE){
                            holder.itemView.ll_list_item_action.visibility = View.VISIBLE
                            holder.itemView.iv_list_item_switch.setImageResource(R.drawable.ic_list_item_off)
                        }else{
                            holder.itemView.ll_list_item_action.visibility = View.GONE
                            holder.itemView.iv_list_item_switch.setImageResource(R.drawable.ic_list_item_on)
                        }
                    }
                }
            }
        }

    }
    override fun onBindViewHolder(holder: VoicePacketViewHolder, position: Int) {

        val bean = voicePackets[position]
        // Only the row at playingPosition shows the progress bar and the selected name, plus the
        // spinner while loading.
        if(playingPosition != position ){
            holder.itemView.progress_voice_packet_play.visibility = View.GONE
            holder.itemView.tv_voice_name.isSelected = false
            holder.itemView.voice_play_loading.visibility = View.GONE
        }else{
            holder.itemView.progress_voice_packet_play.visibility = View.VISIBLE
            holder.itemView.tv_voice_name.isSelected = true
            if(loading){
                holder.itemView.voice_play_loading.visibility = View.VISIBLE
            }else{
                holder.itemView.voice_play_loading.visibility = View.GONE
            }
        }
        holder.itemView.tv_voice_name.text = bean.name
        holder.itemView.tv_voice_collect_people_number.text = bean.collectPeople.toString()
        holder.itemView.tv_voice_share_people_number.text = bean.sharePeople.toString()
        if(bean.isCollect){
            holder.itemView.iv_voice_collect.setImageResource(R.drawable.ic_voice_collect)
        } else{
            holder.itemView.iv_voice_collect.setImageResource(R.drawable.ic_voice_discollect)
        }
        // A recycled view may keep another row's open action row, so a full bind starts it closed.
        holder.itemView.ll_list_item_action.visibility = View.GONE
        holder.itemView.iv_list_item_switch.setImageResource(R.drawable.ic_list_item_on)


        // Each full bind replaces these listeners, and they capture this bind's position and bean.
        holder.itemView.iv_list_item_switch.setOnClickListener {
            notifyItemChanged(position, "switch")
        }
        holder.itemView.iv_voice_share_qq.setOnClickListener {
            notifyItemChanged(position, "share")
            if(listener != null){
                listener?.onShareQq?.invoke(bean)
            }
        }

        holder.itemView.iv_voice_share_wx.setOnClickListener {
            notifyItemChanged(position, "share")
            if(listener != null){
                listener?.onShareWx?.invoke(bean)
            }
        }

        holder.itemView.iv_voice_collect.setOnClickListener {
            // The flip comes before the notify so the payload bind reads the new value, and the
            // callback receives the bean already flipped.
            bean.isCollect = !bean.isCollect
            notifyItemChanged(position, "collect")
            if(listener != null){
                listener?.onCollect?.invoke(bean)
            }
        }

        holder.itemView.setOnClickListener {
            playingPosition = position
            loading = true
            // A full redraw is needed so the row that was playing before also hides its bar and
            // spinner.
            notifyDataSetChanged()
            if(listener != null){
                listener?.onItemClick?.invoke(bean)
            }
        }

    }

    // Builds the click callbacks through a receiver lambda.
    fun configureListeners(listenerBuilder: ClickListeners.() -> Unit){
        // Each call replaces the whole set, so any action not set in the latest builder becomes
        // null.
        listener = ClickListeners().apply { listenerBuilder() }
    }

    // Holds the four optional callbacks. Each setter does the same as assigning its field.
    inner class ClickListeners{

        var onShareQq:((VoicePacketBean) -> Unit)? = null
        var onShareWx:((VoicePacketBean) -> Unit)? = null
        var onCollect:((VoicePacketBean) -> Unit)? = null
        var onItemClick:((VoicePacketBean) -> Unit)? = null

        fun setShareWxAction(action: (VoicePacketBean) -> Unit) {
            onShareWx = action
        }

        fun setCollectAction(action: (VoicePacketBean) -> Unit) {
            onCollect = action
        }

        fun setItemClickAction(action: (VoicePacketBean) -> Unit) {
            onItemClick = action
        }

        fun setShareQqAction(action: (VoicePacketBean) -> Unit) {
            onShareQq = action
        }

        // Accepts an action but does not store it.
        fun setOnPlaceholder(action: (VoicePacketBean) -> Unit) {

        }

    }
}
