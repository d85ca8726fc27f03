/*
 * Drives the mine page, the float-window settings screen, the more-settings screen and the help
 * screens under Robolectric, and checks what they store in PreferenceRepository, system services
 * and files from the test server. Each test builds an activity with
 * Robolectric.buildActivity(...).setup(), acts through click or choose, and lets the main looper
 * drain so posted work has run before it asserts. Results that depend on the network are awaited
 * with waitFor, because API calls finish off the main thread. Preferences are read through a new
 * PreferenceRepository on each access, so assertions see what the app has just written.
 */
package com.almefen.sound.show.mine

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.media.AudioManager
import android.os.Looper
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import com.almefen.sound.show.App
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.net2.ApiClient
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.ui.main.HomeActivity
import com.almefen.sound.show.ui.main.activity.HelpDetailActivity
import com.almefen.sound.show.ui.main.activity.ShareHelpVideoView
import com.almefen.sound.show.ui.main.fragment.help.HelpActivity
import com.almefen.sound.show.ui.main.fragment.mine.FloatSettingAct
import com.almefen.sound.show.ui.main.fragment.mine.SettingMoreAct
import com.almefen.sound.show.ui.main.fragment.mine.SingleSelectDialogFragment
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.upgrade.UpgradeChecker
import com.old.voice.show.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSettings
import java.io.File

/** The mine page, its settings, the update check, feedback and help (J18-J22). */
class MineTest : AppTest() {
    /**
     * Getters rather than stored values, so every use reads the current App instance and builds a
     * new repository over it.
     */
    private val app get() = App.getInstance()
    private val prefs get() = PreferenceRepository(app)

    /**
     * Idling the main looper after the click runs any posted work, so dialogs and preference
     * writes exist before the caller looks for them.
     */
    private fun click(act: Activity, id: Int) {
        act.findViewById<View>(id).performClick(); shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Finds the open SingleSelectDialogFragment by tag and records which row was checked when it
     * opened. It then taps the given row and the confirm button, or dismisses the dialog when row
     * is null. Reopening the dialog with null therefore reads back the stored choice without
     * changing it.
     */
    private fun choose(act: FragmentActivity, tag: String, row: Int?): Int {
        val dialog = act.supportFragmentManager.findFragmentByTag(tag) as SingleSelectDialogFragment
        val checkedOnOpen = dialog.adapter.selectedPosition
        if (row != null) {
            // Measuring and laying out at a fixed 720x1280 creates the list's view holders;
            // without this, findViewHolderForAdapterPosition returns null and the !! throws.
            dialog.binding.dialogRcv.apply { measure(0, 0); layout(0, 0, 720, 1280) }
            dialog.binding.dialogRcv.findViewHolderForAdapterPosition(row)!!.itemView.performClick()
            dialog.binding.dialogRightTv.performClick()
        } else dialog.dismiss()
        shadowOf(Looper.getMainLooper()).idle()
        return checkedOnOpen
    }

    @Test
    fun mineHeaderShowsTheServersGuestAndTheSwitchTogglesTheFloatWindow() {
        // Page index 3 opens the tab that holds the mine header and the float switch used below.
        val intent = Intent(app, HomeActivity::class.java).putExtra("page_index_key", 3)
        val home = Robolectric.buildActivity(HomeActivity::class.java, intent).setup().get()
        // The guest token comes from a login that runs in the background at startup, so the test
        // waits for it before asking the server for user info with it.
        waitFor { prefs.user_token.isNotEmpty() }
        assertEquals(prefs.user_token, ApiClient.getInstance().service.getUserInfo(prefs.user_token).blockingFirst().data.token)
        // A guest still sees the login prompt in the header.
        assertEquals("点此登录", home.findViewById<TextView>(R.id.text_login).text.toString())

        // With overlay permission granted, each click flips isShowFloatWindow: the first turns it
        // on and the second turns it off.
        ShadowSettings.setCanDrawOverlays(true)
        val switch = home.findViewById<View>(R.id.item_float_window_change_voice).findViewById<SwitchCompat>(R.id.switch_switch)
        switch.performClick()
        assertTrue(prefs.isShowFloatWindow)
        switch.performClick()
        assertFalse(prefs.isShowFloatWindow)
    }

    @Test
    fun settingsDialogsStoreWhatTheirReadersReadAndShowItOnTheNextOpen() {
        val act = Robolectric.buildActivity(FloatSettingAct::class.java).setup().get()
        // Each triple holds the settings row to click, the dialog's fragment tag and the row to
        // pick in that dialog.
        val rows = listOf(
            Triple(R.id.item_delay_time, "delay_time", 2), Triple(R.id.item_noise_reduction, "noise_reduction", 1),
            Triple(R.id.item_min_float_window_size, "float_window_icon_siz", 2), Triple(R.id.item_volume, "volume", 2))
        for ((item, tag, row) in rows) {
            click(act, item); choose(act, tag, row)
            // Reopening and dismissing returns the position the dialog starts on, which must equal
            // the row just chosen; the tag serves as the assertion message.
            click(act, item); assertEquals(tag, row, choose(act, tag, null))
        }
        // Rows map to stored values through each dialog's own table: row 2 of the delay dialog
        // stores 5 seconds, while the other three dialogs store the row index itself.
        assertEquals(5, prefs.delayTimeInSecond)
        assertEquals(1, prefs.noiseReduction)
        assertEquals(2, prefs.floatWindowIconSize)
        assertEquals(2, prefs.volume)
        // Choosing the volume row also raises the music stream to its maximum, which is checked
        // against AudioManager.
        val audio = app.getSystemService(AudioManager::class.java)
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        click(act, R.id.item_max_float_window_transparent)
        // The transparency dialog uses a seek bar rather than a row list, so the test drives its
        // views directly.
        val transparency = act.supportFragmentManager.findFragmentByTag("float_window_transparent")!!.requireView()
        transparency.findViewById<SeekBar>(R.id.float_window_transparent_seek_bar).progress = 40
        transparency.findViewById<View>(R.id.dialog_right_tv).performClick()
        // A progress of 40 is stored as 0.4f, one hundredth of the seek bar value.
        assertEquals(0.4f, prefs.floatWindowTransparent)
    }

    @Test
    fun feedbackOpensAndLogOutClearsTheUser() {
        // A logged-in user is seeded before the activity starts so that the logout button is
        // shown.
        prefs.user_info_json = "{\"token\":\"t1\"}"
        prefs.user_token = "t1"
        val act = Robolectric.buildActivity(SettingMoreAct::class.java).setup().get()
        click(act, R.id.item_feedback)
        // The only sign that feedback opened is log lines under the FeedbackAPI tag.
        assertTrue(ShadowLog.getLogsForTag("FeedbackAPI").isNotEmpty())
        assertEquals(View.VISIBLE, act.findViewById<View>(R.id.tv_logout).visibility)
        click(act, R.id.tv_logout)
        // Logout empties both stored user fields and makes the button INVISIBLE rather than GONE.
        assertEquals("", prefs.user_info_json)
        assertEquals("", prefs.user_token)
        assertEquals(View.INVISIBLE, act.findViewById<View>(R.id.tv_logout).visibility)
    }

    @Test
    fun updateCheckShowsItsDialogOnlyForANewerVersion() {
        // Clearing the cached release info makes the check ask the server again.
        UpgradeChecker.latestInfo = null
        val act = Robolectric.buildActivity(SettingMoreAct::class.java).setup().get()
        click(act, R.id.item_check_new_version)
        waitFor { ShadowAlertDialog.getLatestAlertDialog() != null }
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        // The server's latest version name becomes the dialog title. Confirming downloads
        // upgrade.apk into the external cache, or into the internal cache when there is no
        // external one.
        assertEquals("2.0.6", shadowOf(dialog).title)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        val apk = File(app.externalCacheDir ?: app.cacheDir, "upgrade.apk")
        waitFor { apk.length() > 0 }
        assertTrue(apk.length() > 0)

        // Resetting clears the first check's dialog, so a null result later means no new dialog
        // was shown.
        ShadowAlertDialog.reset()
        // With the installed version code set to 44, the same server answer is no longer newer.
        // The second check then stores its info and shows no dialog.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).apply {
            @Suppress("DEPRECATION") versionCode = 44
            longVersionCode = 44
        }
        UpgradeChecker.latestInfo = null
        click(act, R.id.item_check_new_version)
        waitFor { UpgradeChecker.latestInfo != null }
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
    }

    @Test
    fun helpTopicThreePlaysTheVideoDownloadedAtStart() {
        // The help video is downloaded at app start; the test waits until its size matches the
        // served file before opening help.
        val video = File(AppPaths.getSubDir(null), "share_help_video.mp4")
        val size = File("stubs/server/data/static/app43/video/use.mp4").length()
        waitFor { video.length() == size }
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        click(help, R.id.help_item_sound_qq)
        val topic = shadowOf(help).nextStartedActivity
        // The tapped item opens the detail screen with item_type 3, and that same intent builds
        // the detail activity.
        assertEquals(3, topic.getIntExtra("item_type", -1))
        val detail = Robolectric.buildActivity(HelpDetailActivity::class.java, topic).setup().get()
        val player = detail.findViewById<ShareHelpVideoView>(R.id.video_share_help).videoView
        // The player must point at the local downloaded file and be visible.
        assertEquals(video.absolutePath, shadowOf(player).videoPath)
        assertEquals(View.VISIBLE, player.visibility)
    }
}
