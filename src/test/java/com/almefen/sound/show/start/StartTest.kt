package com.almefen.sound.show.start

import android.app.Activity
import android.app.WallpaperManager
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.almefen.sound.show.App
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.ui.AdActivity
import com.almefen.sound.show.ui.SplashActivity
import com.almefen.sound.show.ui.main.HomeActivity
import com.almefen.sound.show.ui.main.view.MainBottomNav
import com.old.voice.show.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.time.Duration

/** The start: consent, remote config, splash to home, hot start, home pages, wallpaper prompt. */
class StartTest : AppTest() {
    private val prefs get() = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)

    @Test
    fun firstLaunchShowsConsentAndAgreeingOpensHome() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(View.VISIBLE, splash.findViewById<View>(R.id.rel_go_first).visibility)
        splash.findViewById<View>(R.id.bt_go_app).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertTrue(prefs.isSeePrivacy)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun consentGivenSkipsTheLayer() {
        prefs.isSeePrivacy = true
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(View.GONE, splash.findViewById<View>(R.id.rel_go_first).visibility)
        assertEquals(HomeActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }

    @Test
    fun remoteConfigTurnsTheAdSwitchAsStored() {
        assertEquals(1L, prefs.adConfigOpen)
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        // The stand-in lists this build's channel with ads kept (0).
        waitFor { prefs.adConfigOpen == 0L }
        assertTrue(AdConfigManager.instance.getAdConfig().mOpenAd())
    }

    @Test
    fun hotStartOpensTheAdPageOnlyAfterTheInterval() {
        // The hot start config sets the interval in seconds; a short one keeps the test short.
        prefs.hotStartTime = 1
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup()
        val app = shadowOf(App.getInstance())
        while (app.nextStartedActivity != null) Unit
        home.pause().stop()
        Thread.sleep(300)
        home.start().resume()
        assertNull(app.nextStartedActivity)
        home.pause().stop()
        Thread.sleep(1100)
        home.start().resume()
        assertEquals(AdActivity::class.java.name, app.nextStartedActivity.component!!.className)
    }

    @Test
    fun homeOpensThePageItIsLaunchedWith() {
        val intent = Intent(App.getInstance(), HomeActivity::class.java).putExtra("page_index_key", 3)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(2, home.findViewById<ViewPager2>(R.id.pager_main).currentItem)
        assertEquals(2, HomeActivity.getPagePosition())
    }

    @Test
    fun theMinePageIsReportedAsMineAndKeptOnANewIntent() {
        val intent = Intent(App.getInstance(), HomeActivity::class.java).putExtra("page_index_key", 3)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        val events = { name: String -> ShadowLog.getLogsForTag("AppLog").count { it.msg.startsWith("event $name ") } }
        assertEquals(listOf(1, 1, 0, 0), listOf("mine_click", "mine_page_show", "community_click", "community_page_show").map(events))
        home.newIntent(Intent(App.getInstance(), HomeActivity::class.java))
        assertEquals(2, home.get().findViewById<ViewPager2>(R.id.pager_main).currentItem)
        home.get().onBackPressed()
        assertTrue(ShadowLog.getLogsForTag("AnalyticsSdk").any { it.msg == "event extra_dropout_pv extra=mine_tab_pv" })

        var calls = 0
        val nav = home.get().findViewById<MainBottomNav>(R.id.nav_bottom_main)
        nav.setOnNavigationItemSelectedListener { calls++ }
        nav.setSelectedItemId(R.id.main_bottom_tab_change)
        assertEquals(1, calls)
    }

    @Test
    fun wallpaperPromptShowsOnceAndKeepsItsResult() {
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        assertTrue(home.startWallpaperRequest())
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, shadowOf(home).nextStartedActivityForResult.intent.action)
        assertFalse(home.startWallpaperRequest())
        shadowOf(home).receiveResult(Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER), Activity.RESULT_OK, null)
        assertTrue(App.getInstance().getSharedPreferences("pref_utils", 0).all.containsValue(true))
    }
}
