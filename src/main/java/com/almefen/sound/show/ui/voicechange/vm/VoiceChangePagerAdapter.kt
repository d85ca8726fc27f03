package com.almefen.sound.show.ui.voicechange.vm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.almefen.sound.show.ui.voicechange.view.VoiceChangeListFragment

class VoiceChangePagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    /**
     * The list fragments' types, 1 and 2. createFragment builds a new fragment each time, as the
     * pager may ask again for a page whose fragment it removed.
     */
    private val listTypes = arrayOf(1, 2)

    override fun getItemCount(): Int {
        return listTypes.size
    }

    override fun createFragment(position: Int): Fragment {
        return VoiceChangeListFragment.newInstance(listTypes[position])
    }
}
