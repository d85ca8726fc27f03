/*
 * Adapter for a single-choice list with one radio row per string. bind stores each row's position
 * in its wrapper's tag. A click reads that tag and passes it to the adapter's callback. The
 * callback records selectedPosition, rebinds every row so only one radio is checked, and tells the
 * outer listener with a null dialog.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R

class SingleSelectAdapter(val listener: SingleSelectDialogFragment.OnItemSelectedListener) :
    RecyclerView.Adapter<SingleSelectAdapter.SingleSelectViewHolder>() {
    /**
     * Starts at 0, so the first row is checked until a click; it is not checked against the item
     * count.
     */
    var selectedPosition = 0
    private val items = mutableListOf<String>()

    override fun getItemCount(): Int {
        return items.size
    }

    fun setItems(data: List<String>) {
        items.clear()
        items.addAll(data)
        // A full refresh is done because the whole list is replaced.
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SingleSelectViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_single_select, parent, false)
        return SingleSelectViewHolder(view, object : OnItemSelectListener {
            override fun onItemSelected(position: Int) {
                selectedPosition = position
                // Rebinding every row clears the radio on the row that was checked before.
                notifyDataSetChanged()
                // The dialog argument is always null here, so listeners that call
                // dialog?.dismiss() do not close anything from this path.
                listener.onItemSelected(null, selectedPosition)
            }
        })
    }

    override fun onBindViewHolder(holder: SingleSelectViewHolder, position: Int) {
        val isSelected = selectedPosition == position
        val data = items[position]
        holder.bind(data, isSelected, position)
    }

    class SingleSelectViewHolder(
        private val rootView: View,
        val listener: OnItemSelectListener
    ) : RecyclerView.ViewHolder(rootView) {
        private val radioButton: RadioButton =
            rootView.findViewById(R.id.dialog_item_radio_button)

        private val wrapper: View =
            rootView.findViewById(R.id.wrapper_dialog_single)

        private val textView: TextView = rootView.findViewById(R.id.dialog_item_text_view)

        init {
            wrapper.setOnClickListener {
                // The cast needs bind to have set the tag; a null tag makes the cast throw.
                listener.onItemSelected(it.tag as Int)
            }
        }

        fun bind(content: String, checked: Boolean, position: Int) {
            textView.text = content
            radioButton.isChecked = checked
            // The tag is reset on each bind, so a recycled holder reports its current position,
            // not an old one.
            wrapper.tag = position
        }
    }

    interface OnItemSelectListener {
        fun onItemSelected(position: Int)
    }
}
