/*
 * Shows a titled list of strings from an array resource in a dialog and lets the user pick one
 * row. Row taps inside the adapter only update selectedIndex. The confirm view then hands that
 * index and this fragment to the caller's listener, and the cancel view dismisses the dialog. The
 * title, array and listener arrive through the four-argument constructor and are read in
 * onViewCreated.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.ArrayRes
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.almefen.sound.show.databinding.LayoutSingleSelectDialogBinding

class SingleSelectDialogFragment : DialogFragment {
    lateinit var binding: LayoutSingleSelectDialogBinding
    lateinit var adapter: SingleSelectAdapter
    @ArrayRes
    var itemsResId: Int = 0
    var title: String = ""
    var listener: OnItemSelectedListener? = null
    /**
     * Starts at the value passed in and follows row taps, so confirm reports whichever index was
     * last tapped, or the initial one if nothing was tapped.
     */
    var selectedIndex: Int = -1

    constructor()

    interface OnItemSelectedListener {
        fun onItemSelected(fragment: DialogFragment?, position: Int)
    }
    @SuppressLint("ValidFragment")
    constructor(title:String, @ArrayRes arrayItemsId:Int, selectedIndex:Int, listener: OnItemSelectedListener){
        this.title=title
        this.itemsResId=arrayItemsId
        this.listener=listener
        this.selectedIndex=selectedIndex
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding=LayoutSingleSelectDialogBinding.inflate(inflater)
            return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This inner listener is separate from the caller's listener and only records the tapped
        // row.
        adapter= SingleSelectAdapter(object :OnItemSelectedListener{
            override fun onItemSelected(fragment: DialogFragment?, position: Int) {
                selectedIndex=position
            }

        })

        binding.dialogTitle.text=title
        binding.dialogRcv.layoutManager= LinearLayoutManager(context,LinearLayoutManager.VERTICAL,false)
        binding.dialogRcv.adapter=adapter

        adapter.selectedPosition=selectedIndex
        val resources=view.context.resources
        adapter.setItems(resources.getStringArray(itemsResId).asList())
        binding.dialogRightTv.setOnClickListener {
            // Confirm reports the index but does not dismiss the dialog here.
            listener?.onItemSelected(this,selectedIndex)
        }
        binding.dialogLeftTv.setOnClickListener {
            dismiss()
        }


    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            // Removes this instance from the manager before adding it again through show. An
            // exception from either step is printed and swallowed, and the dialog is then not
            // shown.
            manager.beginTransaction().remove(this).commit()
            super.show(manager, tag)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
