/*
 * Drives the overlay float window under Robolectric. Activities and helpers start
 * FloatWindowService by intent, the test routes those intents into one ServiceController, and the
 * service builds the window held by the FloatWindowManager singleton. Tests read that window back
 * through getInstance() and tap its minimized button to open the full panel. The panel's
 * RecyclerView lists record-folder files, local-folder files or collected packets from the
 * database. The singleton and the record folder outlive a test, so setup resets both, and each
 * click is followed by idling the main looper so posted work runs before any assertion.
 */
package com.almefen.sound.show.floatwindow

import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.RecyclerView
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.service.FloatWindowService
import com.almefen.sound.show.ui.floatwindow.FloatWindowManager
import com.almefen.sound.show.ui.floatwindow.VoiceChangeFloatWindow
import com.almefen.sound.show.ui.main.HomeActivity
import com.almefen.sound.show.ui.main.fragment.mine.FloatSettingAct
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.HomeReceiverUtil
import com.almefen.sound.show.utils.SoundPlayerUtils
import com.old.voice.show.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.util.DataSource
import java.io.File

/** The float window over other apps (J17): shown in the background, its lists, delayed play, enter app. */
class FloatWindowTest : AppTest() {
    /**
     * A getter rather than a stored value, so each access returns the application of the test that
     * is running.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Resolved through RepositoryManager, the same repository the window and activities read, so
     * values set here are the ones the app code sees.
     */
    private val prefs get() = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)
    /**
     * Null until the first intent is delivered; after that the same controller is reused, so later
     * start commands reach one service instance instead of creating another.
     */
    private var service: ServiceController<FloatWindowService>? = null

    @Before
    fun freshManagerAndFolder() {
        // Clearing the static instance makes getInstance build a new manager, so a window left by
        // an earlier test cannot pass the attach checks.
        FloatWindowManager.instance = null
        // Deleting and recreating the record folder gives each test an empty first tab; tests that
        // compare exact name sets depend on it.
        File(AppPaths.getRecordChangeDir()).apply { deleteRecursively(); mkdirs() }
    }

    /**
     * Runs every task already queued on the main looper, without moving the clock forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Robolectric records startService calls without running them; this drains the recorded
     * intents and feeds each to onStartCommand. The first intent also creates the service, so
     * create runs once per test; the loop stops when nextStartedService returns null.
     */
    private fun deliverServiceIntents() {
        while (true) {
            val intent = shadowOf(app).nextStartedService ?: break
            val s = service ?: Robolectric.buildService(FloatWindowService::class.java, intent).create()
            service = s
            s.withIntent(intent).startCommand(0, 1)
        }
        // The final idle lets window work posted by the service finish before callers assert.
        idle()
    }

    /**
     * Null until the service has asked the manager for a window.
     */
    private val window: VoiceChangeFloatWindow? get() = FloatWindowManager.getInstance().floatWindow

    @Test
    fun showsInBackgroundAndHidesOnReturn() {
        // With overlay permission granted and the preference on, the window should appear only
        // while the app is in the background.
        ShadowSettings.setCanDrawOverlays(true)
        prefs.isShowFloatWindow = true
        val activity = Robolectric.buildActivity(FloatSettingAct::class.java).setup()
        deliverServiceIntents()
        // While the activity is in front, the window may not exist yet or may exist detached; both
        // count as hidden.
        assertTrue(window == null || !window!!.isAttachedToWindow)

        // Pausing and stopping the only activity sends the app to the background, so the window
        // attaches in its minimized form.
        activity.pause().stop()
        deliverServiceIntents()
        assertTrue(window!!.isAttachedToWindow)
        assertEquals(View.VISIBLE, window!!.findViewById<View>(R.id.float_window_min).visibility)

        // Restarting brings the activity back to the front, and the resulting service intent
        // detaches the window.
        activity.restart()
        deliverServiceIntents()
        assertFalse(window!!.isAttachedToWindow)
    }

    @Test
    fun mineSwitchWithoutPermissionLeadsToTheOverlaySettings() {
        ShadowSettings.setCanDrawOverlays(false)
        // Page index 3 opens HomeActivity on the page that holds the float-window switch item.
        val intent = Intent(app, HomeActivity::class.java).putExtra("page_index_key", 3)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup()
        idle()
        val switch = home.get().findViewById<View>(R.id.item_float_window_change_voice)
            .findViewById<SwitchCompat>(R.id.switch_switch)
        switch.performClick()
        idle()
        var dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals("您的手机没有授予悬浮窗权限，请开启后再试", shadowOf(dialog).message.toString())
        // Without permission the tap shows the message dialog and leaves the switch off.
        assertFalse(switch.isChecked)
        // The negative button only dismisses; no activity is started.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        idle()
        assertNull(shadowOf(app).nextStartedActivity)

        switch.performClick()
        idle()
        // The positive button opens the system overlay-permission screen for this package, and the
        // preference stays false until permission exists.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        val settings = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.action)
        assertEquals("package:com.old.voice.show", settings.dataString)
        assertFalse(prefs.isShowFloatWindow)

        // Once permission is granted, the page re-checks it on resume and turns both the switch
        // and the preference on.
        ShadowSettings.setCanDrawOverlays(true)
        home.pause().resume()
        idle()
        assertTrue(switch.isChecked)
        assertTrue(prefs.isShowFloatWindow)
    }

    /**
     * Starts the service directly through control(app, true), then taps the minimized button so
     * the full panel with its lists is showing.
     */
    private fun openFullWindow(): VoiceChangeFloatWindow {
        ShadowSettings.setCanDrawOverlays(true)
        FloatWindowService.control(app, true)
        deliverServiceIntents()
        val w = window!!
        w.findViewById<View>(R.id.float_window_min).performClick()
        idle()
        return w
    }

    /**
     * The list is looked up under delegate.childView, the panel opened by the minimized-button
     * tap.
     */
    private fun rows(w: VoiceChangeFloatWindow): RecyclerView = w.delegate.childView.findViewById(R.id.float_window_rcv)

    /**
     * Reads only rows currently laid out as children and returns a set, so order and duplicates
     * are ignored; the tests keep their lists short enough to fit.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tv_voice).text.toString() }.toSet()

    @Test
    fun tabsListRecentFavouritesAndAllAudio() {
        // Two recorded files, one cached local file, one collected packet and one uncollected
        // packet; each tab must show only its own source.
        File(AppPaths.getRecordChangeDir(), "mine1.wav").writeText("x")
        File(AppPaths.getRecordChangeDir(), "mine2.wav").writeText("x")
        File(AppPaths.getLocalChangeDir()).mkdirs()
        File(AppPaths.getLocalChangeDir(), "cached1.mp3").writeText("x")
        runBlocking {
            val dao = RepositoryManager.getInstance().getRepository(AppDatabaseRepo::class.java).voicePacketDao
            dao.insert(VoicePacketBean(0, name = "fav1", url = "http://127.0.0.1/fav1.mp3", isCollect = true))
            dao.insert(VoicePacketBean(0, name = "notfav", url = "http://127.0.0.1/n.mp3"))
        }
        val w = openFullWindow()
        assertEquals(View.VISIBLE, w.delegate.childView.visibility)
        val list = rows(w)
        waitFor { names(list) == setOf("mine1.wav", "mine2.wav") }

        w.findViewById<View>(R.id.text_favorite_voice_item).performClick()
        // Favourites lists only the packet whose isCollect is true.
        waitFor { names(list) == setOf("fav1") }

        w.findViewById<View>(R.id.text_local_voice_item).performClick()
        // The local tab is compared with whatever the local folder holds right now, because setup
        // does not clear that folder; the test only requires cached1.mp3 to be among them.
        val all = File(AppPaths.getLocalChangeDir()).list()!!.toSet()
        waitFor { names(list) == all }
        assertTrue("cached1.mp3" in all)
    }

    @Test
    fun tappedItemPlaysAfterTheStoredDelay() {
        prefs.delayTimeInSecond = 1
        val file = File(AppPaths.getRecordChangeDir(), "delayed.wav").apply { writeText("x") }
        // ShadowMediaPlayer needs media info registered for this exact path (5000 ms) to prepare
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.absolutePath), ShadowMediaPlayer.MediaInfo(5000, 0))
        val list = rows(openFullWindow())
        waitFor { list.childCount == 1 }
        // mediaPlayer is a static field on SoundPlayerUtils, hence reflection and get(null).
        val player = SoundPlayerUtils::class.java.getDeclaredField("mediaPlayer")
            .apply { isAccessible = true }.get(null) as MediaPlayer
        val tapped = System.currentTimeMillis()
        list.getChildAt(0).performClick()
        idle()
        // Right after the tap and an idle, playback must not have started yet.
        assertNotEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).state)
        waitFor { shadowOf(player).state == ShadowMediaPlayer.State.STARTED }
        // Measured in wall-clock time: with a 1 s stored delay, start must come at least 1000 ms
        // after the tap and under 3000 ms.
        assertTrue(System.currentTimeMillis() - tapped in 1000 until 3000)
        assertEquals(DataSource.toDataSource(file.absolutePath), shadowOf(player).dataSource)
    }

    @Test
    fun transparencyAndIconSizeFollowTheSettings() {
        prefs.floatWindowTransparent = 0.5f
        prefs.floatWindowIconSize = 2
        val w = openFullWindow()
        val tint = w.delegate.childView.findViewById<View>(R.id.outer).backgroundTintList!!.defaultColor
        // 0.5 transparency becomes the tint's alpha: 0.5 × 255 = 127.5, which lands as 127.
        assertEquals(127, Color.alpha(tint))
        // Icon size setting 2 is expected to give the minimized button a layout width of 120.
        assertEquals(120, w.findViewById<View>(R.id.float_window_min).layoutParams.width)
    }

    @Test
    fun enterAppReopensTheLastActivity() {
        HomeReceiverUtil.registerHomeKeyReceiver()
        ShadowSettings.setCanDrawOverlays(true)
        prefs.isShowFloatWindow = true
        val activity = Robolectric.buildActivity(FloatSettingAct::class.java).setup()
        // A close-system-dialogs broadcast with reason homekey reaches the registered receiver
        // before the activity stops, as a Home press would.
        app.sendBroadcast(Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"))
        activity.pause().stop()
        deliverServiceIntents()
        // Each nextStartedActivity call removes one recorded start, so this empties the queue; the
        // next one read is the start caused by the enter-app tap.
        while (shadowOf(app).nextStartedActivity != null) Unit
        window!!.findViewById<View>(R.id.float_window_min).performClick()
        // The enter-app button exists only in the full panel, which the tap on the previous line
        // opens.
        window!!.delegate.childView.findViewById<View>(R.id.float_window_enter_app).performClick()
        idle()
        val reopened = shadowOf(app).nextStartedActivity
        // The reopened activity is the one that was in front before leaving.
        assertEquals(FloatSettingAct::class.java.name, reopened.component!!.className)
    }
}
