/*
 * Hosts a three-page ViewPager2 of audio lists and a custom AudioListTab strip, and keeps the two
 * in step in both directions. onCreate reads the starting tab index from the launch intent under
 * the key returned by getTabKey. It selects that tab and page, and attaches AudioFocusManager for
 * the life of the screen. onDestroy stops any playback, unregisters the page callback and detaches
 * the focus manager.
 */
package com.almefen.sound.show.ui.audiolist

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.audiolist.adapter.ListPagerAdapter
import com.almefen.sound.show.ui.audiolist.view.AudioListTab
import com.almefen.sound.show.ui.voicepacketlist.voiceshare.AudioFocusManager
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.SoundPlayerUtils

class AudioListActivity : BaseCompatActivity() {
    companion object {
        /**
         * Name of the intent extra that holds the starting tab index; callers get it through
         * getTabKey.
         */
        private var tabExtraKey: String? = "my_audio_tab"

        /**
         * Stored in the companion, so every instance shares it and it keeps the last launched
         * value until onCreate runs again.
         */
        private var selectedTab: Int? = 0

        fun getTabKey() = tabExtraKey
    }

    private val logTag = "AudioListActivity"

    /**
     * Pager swipes drive the tab strip through this callback; the tab listener set in onCreate
     * drives the pager the other way.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            LogUtils.logInfo(logTag, "pager change listener")
            val tabLayout = findViewById<AudioListTab>(R.id.tab_audio_list)
            tabLayout.selectTab(position)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (intent != null) {
            // getIntExtra returns 0 when the extra is absent, so a plain launch opens the first
            // tab.
            selectedTab = intent.getIntExtra(tabExtraKey, 0)
        }
        LogUtils.logWarning("####11####", "my_audio_tab: $selectedTab")
        setContentView(R.layout.activity_audio_list)
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.view_status_audio_list))
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.colorPrimary)
            .init()
        val toolbar = findViewById<Toolbar>(R.id.toolbar_audio_list_back)
        toolbar.setNavigationOnClickListener {
            finish()
        }

        val tabLayout = findViewById<AudioListTab>(R.id.tab_audio_list)
        // selectedTab is only ever assigned non-null Ints, so this !! does not throw here.
        tabLayout.selectTab(selectedTab!!)
        findViewById<AudioListTab>(R.id.tab_audio_list).setOnTabSelectedListener { position ->
            LogUtils.logInfo(logTag, "tab selected listener")
            // Positions 0, 1 and 2 each send their own analytics event; any other position sends
            // none but still moves the pager.
            when (position) {
                0 -> {
                    AnalyticsConfig.sendEventWithPairs("my_voice_changer_click")
                }
                1 -> {
                    AnalyticsConfig.sendEventWithPairs("my_collection_click")
                }
                2 -> {
                    AnalyticsConfig.sendEventWithPairs("local_audio_click")
                }
            }
            val pager = findViewById<ViewPager2>(R.id.pager_audio_list)
            pager.setCurrentItem(position)
        }

        val pager = findViewById<ViewPager2>(R.id.pager_audio_list)
        // The adapter is set before setCurrentItem, because ViewPager2 ignores setCurrentItem
        // while it has no adapter.
        pager.adapter = ListPagerAdapter(this)
        findViewById<ViewPager2>(R.id.pager_audio_list).registerOnPageChangeCallback(
            pageChangeCallback
        )
        // The callback is registered first, so this jump to the starting page also reaches the tab
        // strip through onPageSelected.
        pager.setCurrentItem(selectedTab!!)

        AudioFocusManager.getInstance().attach(this)

        findViewById<AudioListTab>(R.id.tab_audio_list).initTabs()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any audio that a list row started, so playback does not outlive the screen.
        SoundPlayerUtils.stop()
        findViewById<ViewPager2>(R.id.pager_audio_list).unregisterOnPageChangeCallback(
            pageChangeCallback
        )
        AudioFocusManager.getInstance().detach()
    }
}
