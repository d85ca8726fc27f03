package com.almefen.sound.show.ui.voicechange.vm

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.almefen.sound.show.ui.voicechange.view.VoiceChangeListFragment

class VoiceChangePagerAdapter(fragmentActivity: FragmentActivity) : FragmentStateAdapter(fragmentActivity) {
    /**
     * Two list fragments are created once with arguments 1 and 2. Each position always returns
     * that same instance.
     */
    private val fragments = arrayOf(VoiceChangeListFragment.newInstance(1), VoiceChangeListFragment.newInstance(2))

    override fun getItemCount(): Int {
        return fragments.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
