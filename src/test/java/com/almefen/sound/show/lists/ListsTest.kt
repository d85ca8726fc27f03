/*
 * Exercises the audio list screen and the screens it leads to under Robolectric. AudioListActivity
 * opens on the tab named in its intent; each tab is a fragment fed from the record folder, the
 * local folder or collected packets in Room. Tests find rows by their visible text. Files are
 * written into AppPaths folders, which setup places inside this app's storage. The shadow player
 * and extractor are given durations per source, and the player's provider records each source
 * played. Flows that leave the screen (picking, scanning, sharing, opening the changer) are
 * followed through Robolectric's recorded activity starts and results.
 */
package com.almefen.sound.show.lists

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.media.AudioManager
import android.media.MediaFormat
import android.media.MediaRecorder
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.View.MeasureSpec
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.TestServer
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.ui.audiolist.AudioListActivity
import com.almefen.sound.show.ui.audiolist.adapter.LocalListAdapter
import com.almefen.sound.show.ui.audiolist.fragment.ChangeListFragment
import com.almefen.sound.show.ui.audiolist.fragment.FavoriteListFragment
import com.almefen.sound.show.ui.audiolist.fragment.LocalListFragment
import com.almefen.sound.show.ui.audiolist.view.VoiceSaveErrorDialog
import com.almefen.sound.show.ui.scanaudio.ScanLocalAudioActivity
import com.almefen.sound.show.ui.voicechange.VoiceChangeActivity
import com.almefen.sound.show.ui.voicepacketlist.view.ShareTipsDialog
import com.almefen.sound.show.ui.voicepacketlist.voiceshare.AudioFocusManager
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.MediaUtils
import com.old.voice.show.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaExtractor
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import org.robolectric.util.ReflectionHelpers
import java.io.File
import java.time.Duration

/** My audio lists, scan for audio and share (J14, J15, J16), from AudioListActivity. */
class ListsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = RepositoryManager.getInstance().getRepository(AppDatabaseRepo::class.java)
    private val dao get() = db.voicePacketDao

    @Before
    fun pointAppPathsAtThisApp() {
        // External files are used only when storage is mounted; otherwise internal filesDir.
        // rootDir is static, so setting it before each test keeps every AppPaths folder inside
        // this app.
        val ext = if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) app.getExternalFilesDir(null) else null
        AppPaths.rootDir = (ext ?: app.filesDir).absolutePath
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Depth-first list of a view and all its descendants, each parent before its children.
     */
    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    private fun texts(v: View): List<String> {
        // A RecyclerView with pending layout and a real size is measured and laid out at its
        // current bounds first, so rows bound after a data change are children before texts are
        // read; zero-width lists are skipped.
        views(v).filter { it is RecyclerView && it.isLayoutRequested && it.width > 0 }.forEach {
            it.measure(MeasureSpec.makeMeasureSpec(it.width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(it.height, MeasureSpec.EXACTLY))
            it.layout(it.left, it.top, it.right, it.bottom)
        }
        return views(v).filterIsInstance<TextView>().map { it.text.toString() }
    }

    /**
     * The list's direct child whose texts include the given text; first throws when no row
     * matches.
     */
    private fun row(list: ViewGroup, text: String) = views(list).first { it.parent === list && text in texts(it) }

    /**
     * The file's content is its own name, so every file is non-empty.
     */
    private fun file(dir: String, name: String) = File(dir, name).apply { parentFile!!.mkdirs(); writeText(name) }

    /**
     * The tests use tab 0 for changed audio, 1 for favourites and 2 for local audio.
     */
    private fun open(tab: Int) = Robolectric.buildActivity(AudioListActivity::class.java,
        Intent(app, AudioListActivity::class.java).putExtra(AudioListActivity.getTabKey(), tab)).setup().get()

    private inline fun <reified F : Fragment> page(a: AudioListActivity): View {
        // Waits until a fragment of type F exists and has its view created.
        waitFor { a.supportFragmentManager.fragments.any { it is F && it.view != null } }
        return a.supportFragmentManager.fragments.first { it is F }.requireView()
    }

    /**
     * Clicks item choice in the latest dialog's list and returns the intent started for result;
     * the tests use 0 for scanning and 1 for the system picker.
     */
    private fun choose(a: AudioListActivity, choice: Int): Intent {
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.performItemClick(null, choice, 0); idle()
        return shadowOf(a).nextStartedActivityForResult.intent
    }

    @Test
    fun eachTabListsWhatItOwns() {
        file(AppPaths.getRecordChangeDir(), "changed1.wav")
        file(AppPaths.getLocalChangeDir(), "local1.mp3")
        runBlocking { dao.insert(VoicePacketBean(0, name = "fav1", isCollect = true)); dao.insert(VoicePacketBean(0, name = "nofav")) }
        val a = open(0)
        val change = page<ChangeListFragment>(a)
        waitFor { "changed1.wav" in texts(change) }
        assertFalse("local1.mp3" in texts(change))
        a.findViewById<View>(R.id.text_favorite_voice_item).performClick()
        val fav = page<FavoriteListFragment>(a)
        waitFor { "fav1" in texts(fav) }
        assertFalse("nofav" in texts(fav))
        a.findViewById<View>(R.id.text_local_voice_item).performClick()
        val local = page<LocalListFragment>(a)
        waitFor { "local1.mp3" in texts(local) }
        assertFalse("changed1.wav" in texts(local))
    }

    @Test
    fun favouritePlaysDownloadsSharesAndUncollects() {
        // The packet's URL points at TestServer, so tapping the row can play it and download the
        // file.
        val url = TestServer.url() + "/app43/audio/tone_a.mp3"
        runBlocking { dao.insert(VoicePacketBean(0, voiceId = 7, name = "fav", isCollect = true, url = url)) }
        val played = mutableListOf<DataSource>()
        // Every source gets 1000 ms of media info and is recorded, so the test can see what was
        // played.
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1000, 0) }
        val list = page<FavoriteListFragment>(open(1)).findViewById<ViewGroup>(R.id.recycler_favorite)
        waitFor { "fav" in texts(list) }
        row(list, "fav").performClick()
        // The download is complete once the stored fileUrl names an existing file.
        waitFor { File(runBlocking { dao.getByVoiceId(7)!!.fileUrl }).isFile }
        // Only the URL was played, not the downloaded copy.
        assertEquals(listOf(DataSource.toDataSource(url)), played)
        row(list, "fav").findViewById<View>(R.id.bt_share_favorite_item).performClick()
        // Sharing raises sharePeople from 0 to 1.
        waitFor { runBlocking { dao.getByVoiceId(7)!!.sharePeople } == 1 }
        ShadowDialog.getLatestDialog().dismiss()
        row(list, "fav").findViewById<View>(R.id.bt_favorite_item).performClick()
        // Tapping the favourite button uncollects the packet, leaving no collected packets.
        waitFor { runBlocking { dao.getCollectedPackets() }.isEmpty() }
    }

    @Test
    fun renameAndDeleteChangeTheFolder() {
        val dir = File(AppPaths.getRecordChangeDir())
        file(dir.path, "a.wav"); file(dir.path, "b.wav")
        val list = page<ChangeListFragment>(open(0)).findViewById<ViewGroup>(R.id.recycler_change)
        waitFor { "a.wav" in texts(list) }
        row(list, "a.wav").findViewById<View>(R.id.bt_edit_voice_name).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The rename dialog has exactly one EditText; the new name is entered without an extension
        // and .wav is kept.
        views(dialog.window!!.decorView).filterIsInstance<EditText>().single().setText("renamed")
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        waitFor { "renamed.wav" in texts(list) }
        assertEquals(setOf("renamed.wav", "b.wav"), dir.list()!!.toSet())
        val played = mutableListOf<DataSource>()
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1000, 0) }
        row(list, "renamed.wav").findViewById<View>(R.id.ll_container_change_list).performClick()
        // Checked without waiting, so playback must be requested during the click itself.
        assertEquals(listOf(DataSource.toDataSource(File(dir, "renamed.wav").path)), played)
        row(list, "renamed.wav").findViewById<View>(R.id.bt_delete_voice).performClick()
        waitFor { "renamed.wav" !in texts(list) }
        assertEquals(listOf("b.wav"), dir.list()!!.toList())
    }

    @Test
    fun pickedFileIsImportedIntoTheLocalFolder() {
        val a = open(2)
        val local = page<LocalListFragment>(a)
        local.findViewById<View>(R.id.bt_import_audio).performClick(); idle()
        // The import button asks for permission first; no dialog appears before the grant.
        val ask = shadowOf(a).lastRequestedPermission
        assertNull(ShadowDialog.getLatestDialog())
        shadowOf(app).grantPermissions(*ask.requestedPermissions)
        // The grant is fed back by calling onRequestPermissionsResult with every requested
        // permission granted.
        a.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions,
            IntArray(ask.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        idle()
        val pick = choose(a, 1)
        assertEquals(Intent.ACTION_GET_CONTENT, pick.action)
        val uri = Uri.parse("content://com.android.externalstorage.documents/document/primary%3Apicked.mp3")
        // The shadow content resolver serves "sound" for this URI, so the copy made after the
        // picker result has known content.
        shadowOf(app.contentResolver).registerInputStream(uri, "sound".byteInputStream())
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, Intent().setData(uri))
        waitFor { File(AppPaths.getLocalChangeDir()).listFiles()?.size == 1 }
        val f = File(AppPaths.getLocalChangeDir()).listFiles()!!.single()
        assertEquals("sound", f.readText())
        waitFor { f.name in texts(local) }
    }

    @Test
    fun changerRefusesFilesOver30s() {
        // zero.mp3 gets no registered track, so its duration cannot be read; long.mp3 is 30 001 ms
        // and ok.mp3 exactly 30 000 ms. MediaFormat takes microseconds, hence the × 1000.
        for ((name, ms) in listOf("zero.mp3" to 0L, "long.mp3" to 30_001L, "ok.mp3" to 30_000L)) {
            val path = file(AppPaths.getLocalChangeDir(), name).absolutePath
            if (ms > 0) ShadowMediaExtractor.addTrack(DataSource.toDataSource(path),
                MediaFormat().apply { setLong(MediaFormat.KEY_DURATION, ms * 1000) }, ByteArray(0))
        }
        val a = open(2)
        val list = page<LocalListFragment>(a).findViewById<ViewGroup>(R.id.recycler_local)
        waitFor { texts(list).containsAll(listOf("zero.mp3", "long.mp3", "ok.mp3")) }
        // The unreadable file and the over-long file each show VoiceSaveErrorDialog with their own
        // message and start nothing.
        for ((name, message) in listOf("zero.mp3" to "音频导入编辑错误", "long.mp3" to "音频时长超过最大30秒显示")) {
            row(list, name).findViewById<View>(R.id.bt_change_local_item).performClick(); idle()
            val d = ShadowDialog.getLatestDialog()
            assertTrue(d is VoiceSaveErrorDialog && d.isShowing && message in texts(d.window!!.decorView))
            d.dismiss()
            assertNull(shadowOf(a).nextStartedActivity)
        }
        // 30 000 ms is allowed, so the limit is inclusive; the duration reaches
        // VoiceChangeActivity as record_file_time.
        row(list, "ok.mp3").findViewById<View>(R.id.bt_change_local_item).performClick()
        val started = shadowOf(a).nextStartedActivity
        assertEquals(VoiceChangeActivity::class.java.name, started.component!!.className)
        assertEquals(30_000L, started.getLongExtra("record_file_time", 0))
    }

    @Test
    fun scanFillsTheTableAndImportsUpToFive() {
        // Six clips sit in a nested folder and a text file at the storage root; the scan must
        // record exactly the six.
        val names = (1..6).map { "clip$it." }
        names.forEach { file(Environment.getExternalStorageDirectory().path + "/Music/sub", it) }
        file(Environment.getExternalStorageDirectory().path, "readme.txt")
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE")
        val lists = open(2)
        val local = page<LocalListFragment>(lists)
        local.findViewById<View>(R.id.bt_import_audio).performClick(); idle()
        val request = choose(lists, 0)
        // The scan screen is built from the intent the list activity started for result, since
        // Robolectric does not launch it.
        val a = Robolectric.buildActivity(ScanLocalAudioActivity::class.java, request).setup().get()
        waitFor { a.findViewById<View>(R.id.scan_loading).visibility == View.GONE }
        // Reads the audio_traversal table directly through Room's database.
        val rows = db.database.query("SELECT file_name FROM audio_traversal", null)
            .use { c -> generateSequence { if (c.moveToNext()) c.getString(0) else null }.toSet() }
        assertEquals(names.toSet(), rows)
        val list = a.findViewById<ViewGroup>(R.id.recycler_local_voice)
        waitFor { list.childCount == 6 }
        a.findViewById<View>(R.id.tv_local_voice_input).performClick()
        // Importing with nothing selected only shows a toast.
        assertEquals("请先选择需要导入的音频", ShadowToast.getTextOfLatestToast())
        // Selecting all six triggers the limit toast on the sixth, so five stay selected.
        names.forEach { row(list, it).performClick(); idle() }
        assertEquals("同时导入音频不能大于5个", ShadowToast.getTextOfLatestToast())
        a.findViewById<View>(R.id.tv_local_voice_input).performClick()
        // Import copies the first five into the local folder and finishes with RESULT_OK.
        waitFor { a.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        assertEquals(names.take(5).toSet(), File(AppPaths.getLocalChangeDir()).list()!!.toSet())
        // Feeding the result back makes the local tab list the imported files.
        shadowOf(lists).receiveResult(request, Activity.RESULT_OK, null)
        waitFor { texts(local).containsAll(names.take(5)) }
    }

    @Test
    fun shareTipsShowUntilTickedThenThePopupOpensTheOtherApp() {
        // Two packages are registered as launchable apps so the share targets can be found and
        // started.
        for (pkg in listOf("com.tencent.mm", "com.tencent.mobileqq")) {
            val cn = ComponentName(pkg, "$pkg.Main")
            shadowOf(app.packageManager).addActivityIfNotPresent(cn)
            shadowOf(app.packageManager).addIntentFilterForActivity(cn,
                IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        val rec = file(AppPaths.getRecordChangeDir(), "mine.wav")
        val played = mutableListOf<DataSource>()
        ShadowMediaPlayer.setMediaInfoProvider { played += it; ShadowMediaPlayer.MediaInfo(1000, 0) }
        val list = page<ChangeListFragment>(open(0)).findViewById<ViewGroup>(R.id.recycler_change)
        waitFor { "mine.wav" in texts(list) }
        val share = { row(list, "mine.wav").findViewById<View>(R.id.bt_share_voice_name).performClick(); idle() }
        val popup = { shadowOf(app).latestPopupWindow }
        share()
        val first = ShadowDialog.getLatestDialog()
        assertTrue(first is ShareTipsDialog && first.isShowing)
        // On the first share, the tips dialog shows ll_tips_image; its action button opens the
        // share popup.
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.ll_tips_image).visibility)
        first.findViewById<View>(R.id.text_action).performClick(); idle()
        assertTrue(popup().isShowing)
        // After this help video file exists, the next tips dialog is a new one with ll_tips_image
        // hidden.
        file(AppPaths.getSubDir(null), "share_help_video.mp4")
        share()
        val second = ShadowDialog.getLatestDialog()
        assertTrue(second is ShareTipsDialog && second !== first)
        assertEquals(View.GONE, second.findViewById<View>(R.id.ll_tips_image).visibility)
        // Ticking the box sets voiceShareHelpFirst.
        second.findViewById<CheckBox>(R.id.check_not_show).isChecked = true
        assertTrue(RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java).voiceShareHelpFirst)
        second.dismiss(); idle()
        share()
        // Once ticked, sharing opens no new dialog; the latest is still the second one.
        assertSame(second, ShadowDialog.getLatestDialog())
        // The popup's button closes the popup and launches the first package.
        popup().contentView.findViewById<View>(R.id.tv_voice_share_weixin).performClick(); idle()
        assertFalse(popup().isShowing)
        assertEquals("com.tencent.mm", shadowOf(app).nextStartedActivity.component!!.packageName)
        row(list, "mine.wav").findViewById<View>(R.id.iv_voice_share_qq).performClick(); idle()
        assertEquals("com.tencent.mobileqq", shadowOf(app).nextStartedActivity.component!!.packageName)
        val am = shadowOf(app.getSystemService(AudioManager::class.java))
        // After an active microphone recording appears, the last source played must be the shared
        // recording.
        am.setActiveRecordingConfigurations(listOf(am.createActiveRecordingConfiguration(1, MediaRecorder.AudioSource.MIC, "qq")), true)
        idle()
        assertEquals(DataSource.toDataSource(rec.absolutePath), played.last())
    }

    @Test
    fun aPlayingRowScrolledAwayLeavesTheItemThatReusesItsViewAlone() {
        (1..30).forEach { file(AppPaths.getLocalChangeDir(), "r$it.mp3") }
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(5000, 0) }
        val list = page<LocalListFragment>(open(2)).findViewById<RecyclerView>(R.id.recycler_local)
        waitFor { texts(list).count { it.endsWith(".mp3") } > 5 }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        first.findViewById<View>(R.id.ll_container_local_list).performClick(); idle()
        // Scrolls 20 px at a time, at most 500 steps, until the playing row's view is bound to a
        // later position.
        repeat(500) { if (list.getChildAdapterPosition(first) <= 0) list.scrollBy(0, 20) }
        assertTrue(list.getChildAdapterPosition(first) > 0)
        // Advancing 1100 ms lets playback updates run; the reused view's time text must match its
        // own item, not the playing one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100))
        val shown = (list.adapter as LocalListAdapter).getItems()[list.getChildAdapterPosition(first)]
        assertEquals(MediaUtils.formatTime(shown.time), first.findViewById<TextView>(R.id.text_time_local_item).text.toString())
    }

    @Test
    fun belowAndroidNDetachGivesUpTheFocusThatAttachTook() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val sdk = Build.VERSION.SDK_INT
        // SDK_INT is forced to LOLLIPOP_MR1 so the pre-N focus path runs, and the finally block
        // restores it so later tests see the real value.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.LOLLIPOP_MR1)
        try {
            AudioFocusManager().apply { attach(activity); detach() }
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
        val am = shadowOf(app.getSystemService(AudioManager::class.java))
        // The listener whose focus was abandoned must be the same one that requested it.
        assertSame(am.lastAudioFocusRequest.listener, am.lastAbandonedAudioFocusListener)
    }
}
