/*
 * Shows first-level phonetic category titles and marks one position as selected. Each item is a
 * quarter of the screen wide. selectedIndex is shared by two paths. A click reports the new
 * position through selectCallback and redraws. selectItem sets the selection from code and sends
 * an analytics event, but does not call the callback. Callers fill items directly and must notify
 * the adapter themselves.
 */
package com.almefen.sound.show.ui.main.fragment.packet.vm

import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R
import com.almefen.sound.show.repo.db.table.phonetic.PhoneticOneBean
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.utils.MediaUtils
import kotlin.math.roundToInt

class PhoneticOneAdapter(private val selectCallback: (Int) -> Unit) :
    RecyclerView.Adapter<ItemViewHolder>() {
    /**
     * Starts at 0, so the first item shows as selected before any call. It is not checked against
     * the size of items.
     */
    private var selectedIndex = 0
    val items: MutableList<PhoneticOneBean> = ArrayList<PhoneticOneBean>()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val itemView = inflater.inflate(R.layout.layout_voice_one_item, parent, false)
        val layoutParams = itemView.layoutParams
        // For example, a screen width of 1080 gives 270 px, so four items span the screen.
        layoutParams.width = (1f * MediaUtils.getScreenWidth() / 4).roundToInt()
        return ItemViewHolder(itemView)
    }

    fun selectItem(position: Int) {
        selectedIndex = position
        notifyDataSetChanged()
        // An out-of-range position still changes the selection and triggers a redraw, but this
        // guard keeps the lookup from throwing and skips the event.
        if (items.size > position) {
            val oneBean = items[position]
            if (!oneBean.voiceOneName.isNullOrEmpty()) {
                AnalyticsConfig.sendEvent("voicepacket_tag1_click", oneBean.voiceOneName)
            }
        }
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder, position: Int) {
        val oneBean = items[position]
        val view = viewHolder.itemView
        view.findViewById<TextView>(R.id.tv_voice_one_title).text = oneBean.voiceOneName
        // Selected items are 20sp with the indicator below the text, and the others are 17sp with
        // no drawable. Bounds must be set because setCompoundDrawables uses the drawable's
        // existing bounds.
        if (selectedIndex == position) {
            view.findViewById<TextView>(R.id.tv_voice_one_title)
                .setTextColor(MediaUtils.getColor(android.R.color.white))
            view.findViewById<TextView>(R.id.tv_voice_one_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 20F)
            val drawable = view.resources.getDrawable(R.drawable.ic_main_tab_indicater, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view.findViewById<TextView>(R.id.tv_voice_one_title)
                .setCompoundDrawables(null, null, null, drawable)
        } else {
            view.findViewById<TextView>(R.id.tv_voice_one_title)
                .setTextColor(MediaUtils.getColor(android.R.color.white))
            view.findViewById<TextView>(R.id.tv_voice_one_title).setTextSize(TypedValue.COMPLEX_UNIT_SP, 17F)
            val drawable = view.resources.getDrawable(R.drawable.ic_main_tab_indicater, null)
            drawable.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)
            view.findViewById<TextView>(R.id.tv_voice_one_title).setCompoundDrawables(null, null, null, null)
        }
        view.setOnClickListener(View.OnClickListener {
            // Tapping the current item does nothing. Otherwise the callback runs before
            // selectedIndex changes, and no analytics event is sent on this path.
            if (selectedIndex != position) {
                selectCallback(position)
                selectedIndex = position
                notifyDataSetChanged()
            }
        })
    }
}
