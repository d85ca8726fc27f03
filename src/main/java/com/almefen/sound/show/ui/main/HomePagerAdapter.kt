/*
 * Supplies the home pager's fragments by position and caches each one in a fixed array, so a later
 * request for the same position returns the same instance.
 */
package com.almefen.sound.show.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.almefen.sound.show.ui.main.fragment.mine.MineFragment
import com.almefen.sound.show.ui.main.fragment.packet.VoicePacketFragment
import com.almefen.sound.show.ui.voicerecord.VoiceRecordFragment

class HomePagerAdapter(
    activity: FragmentActivity
) : FragmentStateAdapter(activity) {

    /**
     * The five slots also set the item count, although the nav listener only selects positions
     * 0..2.
     */
    private val fragmentCache = Array<Fragment?>(5) { null }

    override fun getItemCount(): Int {
        return fragmentCache.size
    }

    override fun createFragment(position: Int): Fragment {
        fragmentCache[position] ?: kotlin.run {
            fragmentCache[position] = when (position) {
                0 -> VoicePacketFragment()
                1 -> VoiceRecordFragment()
                2 -> MineFragment()
                else -> {
                    VoicePacketFragment()
                }
            }
        }
        return fragmentCache[position]!!
    }
}
