/*
 * Supplies the three list fragments to the audio list screen's ViewPager2 through constructor
 * references, so each request gets a new instance; the page count follows the array size.
 */
package com.almefen.sound.show.ui.audiolist.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.almefen.sound.show.ui.audiolist.fragment.ChangeListFragment
import com.almefen.sound.show.ui.audiolist.fragment.FavoriteListFragment
import com.almefen.sound.show.ui.audiolist.fragment.LocalListFragment

class ListPagerAdapter(
    fragmentActivity: FragmentActivity
) : FragmentStateAdapter(fragmentActivity) {
    /**
     * Array order sets the page index: 0 is ChangeListFragment, 1 FavoriteListFragment and 2
     * LocalListFragment, matching the tab positions that the activity maps to analytics events.
     */
    private val fragments = arrayOf(
        ::ChangeListFragment,
        ::FavoriteListFragment,
        ::LocalListFragment
    )

    override fun createFragment(position: Int): Fragment {
        // Each call builds a new fragment, as FragmentStateAdapter requires. A position outside
        // 0..2 throws ArrayIndexOutOfBoundsException.
        return fragments[position]()
    }

    override fun getItemCount(): Int {
        return fragments.size
    }

}
