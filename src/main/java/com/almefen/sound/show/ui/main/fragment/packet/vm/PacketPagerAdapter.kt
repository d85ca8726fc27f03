/*
 * Hands ViewPager2 a fixed, caller-supplied list of fragments, one page per entry, returning the
 * same instance for each position.
 */
package com.almefen.sound.show.ui.main.fragment.packet.vm

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

internal class PacketPagerAdapter(
    fragment: Fragment,
    private val fragments: List<Fragment>
) : FragmentStateAdapter(fragment) {
    override fun getItemCount(): Int {
        return fragments.size
    }


    override fun createFragment(position: Int): Fragment {
        return fragments[position]
    }
}
