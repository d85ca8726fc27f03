/*
 * Runs the recording screen through VoiceRecordFragment in a bare FragmentActivity, and the change
 * screen through VoiceChangeActivity opened on a generated one-second WAV. Taps go through real
 * views, and effect lists are reached inside ViewPager2 pages. Results are read from view texts,
 * the drawable in use, started intents, shadow dialogs, audio handed to AudioTrack and files under
 * AppPaths.getRecordChangeDir().
 */
package com.almefen.sound.show.change

import android.Manifest
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.init.sound.BackgroundSoundManager
import com.almefen.sound.show.ui.voicechange.VoiceChangeActivity
import com.almefen.sound.show.ui.voicepacketlist.view.ShareTipsDialog
import com.almefen.sound.show.ui.voicerecord.VoiceRecordFragment
import com.almefen.sound.show.utils.AppPaths
import com.old.voice.show.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowAudioTrack
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.atomic.AtomicInteger

/** Record (J10), preview an effect (J12) and save the changed voice (J13). */
class VoiceChangeTest : AppTest() {

    private fun oneSecondWav(): String {
        val rate = 8000
        // One second of 16-bit mono at 8000 Hz is 8000 samples, so 16000 data bytes follow the
        // 44-byte header.
        val pcm = ByteBuffer.allocate(44 + rate * 2).order(ByteOrder.LITTLE_ENDIAN)
        // RIFF size 36 + 16000, then PCM format 1, one channel, rate, byte rate 16000, block align
        // 2 and 16 bits.
        pcm.put("RIFF".toByteArray()).putInt(36 + rate * 2).put("WAVEfmt ".toByteArray()).putInt(16)
            .putShort(1).putShort(1).putInt(rate).putInt(rate * 2).putShort(2).putShort(16)
            .put("data".toByteArray()).putInt(rate * 2)
        // A sine of amplitude 8000 advancing 0.3 radians per sample.
        for (i in 0 until rate) pcm.putShort((8000 * Math.sin(i * 0.3)).toInt().toShort())
        return File(RuntimeEnvironment.getApplication().filesDir, "rec.wav").apply { writeBytes(pcm.array()) }.path
    }

    /**
     * record_file_time is 1000 ms, the same one second the generated file holds.
     */
    private fun changer(path: String?) = Robolectric.buildActivity(VoiceChangeActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), VoiceChangeActivity::class.java)
            .putExtra("record_file_path", path).putExtra("record_file_time", 1000L)).setup().get()

    private fun tapItem(activity: VoiceChangeActivity, index: Int) {
        // Pages and their lists are laid out asynchronously, so the tap is retried until the
        // holder at index exists and was clicked.
        waitFor {
            val pager = activity.findViewById<ViewPager2>(R.id.pager_change)
            // ViewPager2's first child is its inner RecyclerView, where the current item's holder
            // is the visible page.
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(pager.currentItem)
            val list = page?.itemView?.findViewById<RecyclerView>(R.id.recycler_voice_change)
            list?.findViewHolderForAdapterPosition(index)?.itemView?.performClick() != null
        }
    }

    private val mic = arrayOf(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /**
     * commitNow adds the fragment at once, so its views exist when this returns.
     */
    private fun recorder() = Robolectric.buildActivity(FragmentActivity::class.java).setup().apply {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(data: ByteArray, offset: Int, size: Int, blocking: Boolean): Int {
                Thread.sleep(size * 1000L / 88200)
                // Bytes follow their index within the buffer, and reads are paced at 88200 bytes
                // per second.
                for (i in offset until offset + size) data[i] = (i * 7).toByte()
                return size
            }
        })
        get().supportFragmentManager.beginTransaction().add(android.R.id.content, VoiceRecordFragment()).commitNow()
    }

    /**
     * The drawable resource on the record button tells whether recording runs.
     */
    private fun icon(activity: FragmentActivity) =
        shadowOf(activity.findViewById<ImageView>(R.id.image_record_action).drawable).createdFromResId

    @Test
    fun recordAsksForTheMicAndStartsOnlyWhenAllIsGranted() {
        // First one permission is denied, then both are granted, each round with a fresh host.
        for (grants in listOf(intArrayOf(PERMISSION_GRANTED, PERMISSION_DENIED), intArrayOf(PERMISSION_GRANTED, PERMISSION_GRANTED))) {
            val controller = recorder()
            val host = controller.get()
            host.findViewById<View>(R.id.image_record_action).performClick()
            val asked = shadowOf(host).lastRequestedPermission
            assertEquals(mic.toList(), asked.requestedPermissions.toList())
            // The results are delivered by hand, since no permission dialog answers in the test.
            host.onRequestPermissionsResult(asked.requestCode, mic, grants)
            val started = grants.all { it == PERMISSION_GRANTED }
            // Recording starts, with the pause icon showing, only when every permission is
            // granted.
            assertEquals(if (started) R.drawable.icon_change_pause else R.drawable.ic_record_start_1, icon(host))
            // Pausing the host activity puts the button back to its start icon.
            controller.pause()
            assertEquals(R.drawable.ic_record_start_1, icon(host))
        }
    }

    @Test
    fun recordPauseReRecordAndSaveOpensChanger() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*mic)
        val host = recorder().get()
        val time = host.findViewById<TextView>(R.id.text_record_time)
        val action = host.findViewById<View>(R.id.image_record_action)

        action.performClick()
        // The first click starts recording and the second pauses it.
        waitFor { time.text == "00:00:01" }
        action.performClick()
        // More than a second passes while paused, yet the time must still read 00:00:01, so the
        // timer stops on pause.
        Thread.sleep(1300)
        waitFor { time.text == "00:00:01" }
        assertEquals(View.VISIBLE, host.findViewById<View>(R.id.bt_record_save).visibility)
        // Re-recording resets the time and opens nothing, and the wait after shows recording runs
        // again without another tap.
        host.findViewById<View>(R.id.bt_record_re).performClick()
        assertEquals("00:00:00", time.text)
        assertNull(shadowOf(host).nextStartedActivity)
        waitFor { time.text == "00:00:01" }
        // Pause first, then save.
        action.performClick()
        host.findViewById<View>(R.id.bt_record_save).performClick()

        val started = shadowOf(host).nextStartedActivity
        assertEquals(VoiceChangeActivity::class.java.name, started.component!!.className)
        // The changer gets the record file's path and 1000 ms, and the file holds more than a
        // header.
        assertEquals(AppPaths.getRecordFile(), started.getStringExtra("record_file_path"))
        assertEquals(1000L, started.getLongExtra("record_file_time", 0))
        assertTrue(File(AppPaths.getRecordFile()).length() > 44)
    }

    @Test
    fun selectingAnEffectPreviewsItThroughTheEngine() {
        val activity = changer(oneSecondWav())
        val timer = activity.findViewById<TextView>(R.id.text_time_voice_change)
        assertEquals("00:00:01", timer.text)
        val play = activity.findViewById<TextView>(R.id.tv_voice_play)
        val heard = AtomicInteger()
        // Only audio at 8000 Hz is counted, so the preview must play at the recording's rate.
        ShadowAudioTrack.addAudioDataListener { _, data, format -> if (format.sampleRate == 8000) heard.addAndGet(data.size) }
        tapItem(activity, 2)
        // During preview the timer runs to 00:00:02 with the play label in its playing state. When
        // playback ends, the label goes back and the timer returns to 00:00:00.
        waitFor { timer.text == "00:00:02" }
        assertEquals("暂停播放", play.text)
        waitFor("the previewed sound at the recording's rate") { heard.get() > 0 }
        assertEquals("暂停播放", play.text)
        waitFor { play.text == "开始播放" }
        assertEquals("00:00:00", timer.text)
    }

    @Test
    fun savingWritesTheMixedFileUnderRecordChange() {
        // Background sound 0 must exist before its mix is chosen.
        waitFor { BackgroundSoundManager.soundFiles[0]?.let { File(it).exists() } == true }
        val activity = changer(oneSecondWav())
        // Effect 3 on the first tab, then background 0 after switching tabs.
        tapItem(activity, 3)
        activity.findViewById<View>(R.id.text_background_sound_tab).performClick()
        tapItem(activity, 0)
        activity.findViewById<View>(R.id.image_change_save).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.text_title_voice_save) != null }

        assertEquals("保存成功", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_title_voice_save).text)
        // The saved name joins the strings of the two choices, and the file matches the mix at
        // AppPaths.getBackgroundChangeFile() in length.
        val saved = saved(activity.getString(R.string.voice_monster) + "_" + activity.getString(R.string.rain))
        assertEquals(File(AppPaths.getBackgroundChangeFile()).length(), saved.length())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.text_share_voice_save).performClick()
        // Sharing from the save dialog shows ShareTipsDialog once posted work has run.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(ShadowDialog.getLatestDialog() is ShareTipsDialog)
    }

    @Test
    fun savingWithNoChoiceKeepsTheRecordingAsItIs() {
        val recording = oneSecondWav()
        val activity = changer(recording)
        activity.findViewById<View>(R.id.image_change_save).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.text_title_voice_save) != null }
        // With nothing chosen, the file saved under the voice_normal name is byte for byte the
        // recording.
        assertEquals(File(recording).readBytes().toList(), saved(activity.getString(R.string.voice_normal)).readBytes().toList())
    }

    /**
     * single() fails on no match or several, so exactly one file must be the prefix, an
     * underscore, 14 digits and .wav.
     */
    private fun saved(prefix: String) = File(AppPaths.getRecordChangeDir()).listFiles()!!
        .single { it.name.matches(Regex(Regex.escape(prefix) + "_\\d{14}\\.wav")) }

    @Test
    fun savingWithNoRecordingShowsTheFailure() {
        // A null record path makes saving end with the failure title.
        val activity = changer(null)
        activity.findViewById<View>(R.id.image_change_save).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.text_title_voice_save) != null }
        assertEquals("保存失败", ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.text_title_voice_save).text)
    }
}
