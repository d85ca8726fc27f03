/*
 * Checks the voice-packet tab of the home screen, the packet list screen, the banner view and
 * unlock expiry against the test server, the bundled asset config and the Room database. @Before
 * deletes config and packet files left by earlier tests, so each test starts from the asset and
 * the server. Row helpers read text by adapter position and return null until a row is laid out,
 * which is why most checks run inside waitFor. openList builds the list activity from the intent
 * that VoicePacketListActivity.start fires, so the screen gets the same extras a real tap would
 * send.
 */
package com.almefen.sound.show.packets

import android.app.Activity
import android.content.Intent
import android.view.MotionEvent
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.TestServer
import com.almefen.sound.show.customview.BannerView
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.repo.db.table.unlock.UnlockBean
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.ui.audiolist.AudioListActivity
import com.almefen.sound.show.ui.main.HomeActivity
import com.almefen.sound.show.ui.main.fragment.packet.VoicePacketFragment
import com.almefen.sound.show.ui.main.fragment.packet.vm.VoicePacketViewModel
import com.almefen.sound.show.ui.voicepacketlist.VoicePacketListActivity
import com.almefen.sound.show.utils.AppPaths
import com.almefen.sound.show.utils.DateUtils
import com.old.voice.show.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import java.io.File

/** Voice packets: browse the config (J7), the packet list with play and collect (J8), unlock expiry (J9). */
class VoicePacketTest : AppTest() {
    /**
     * These are looked up on each access, so they follow whatever the app set up for the current
     * test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val db get() = RepositoryManager.getInstance().getRepository(AppDatabaseRepo::class.java)
    private val prefs get() = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)
    /**
     * The app writes this file after taking a newer config from the server; while it is absent,
     * the asset is in use.
     */
    private val savedConfig get() = File(AppPaths.getAppConfigDir(), "voicePacket.json")
    private val packetDir get() = File(AppPaths.getVoicePacketDir())

    /**
     * Without this cleanup, a saved config or downloaded packet from an earlier test would decide
     * what this test sees.
     */
    @Before
    fun dropFilesOfEarlierTests() {
        savedConfig.delete()
        packetDir.deleteRecursively()
    }

    /**
     * Returns null while the position has no view holder, for example before layout or after the
     * row scrolls off.
     */
    private fun RecyclerView.row(pos: Int): View? = findViewHolderForAdapterPosition(pos)?.itemView
    private fun RecyclerView.text(pos: Int, id: Int) = row(pos)?.findViewById<TextView>(id)?.text?.toString()

    private fun home(): HomeActivity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()

    /**
     * Returns the first two tab titles and the first grid name, and the grid entry is null when
     * the grid is absent. Comparing the whole list to three titles waits for all three at once.
     */
    private fun tabsAndGrid(a: Activity): List<String?> {
        val tabs = a.findViewById<RecyclerView>(R.id.recycle_voice_one)
        val grid = a.findViewById<RecyclerView>(R.id.recycle_voice_two)
        return listOf(tabs.text(0, R.id.tv_voice_one_title), tabs.text(1, R.id.tv_voice_one_title),
            grid?.text(0, R.id.text_voice_change_name))
    }

    /**
     * The default URL is packet list 101 on the test server. Passing a bare path gives a URL with
     * no host, which cannot be fetched.
     */
    private fun openList(url: String = TestServer.url() + "/app43/packets/101.json"): ActivityController<VoicePacketListActivity> {
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Starting from a plain activity and replaying its next started intent builds the list
        // exactly as start() packs it.
        VoicePacketListActivity.start(caller, url, "手游", "战斗口号", 101, "", 12345)
        return Robolectric.buildActivity(VoicePacketListActivity::class.java, shadowOf(caller).nextStartedActivity).setup()
    }

    @Test
    fun aNewViewOfThePacketPageShowsItsBannersOnce() {
        val a = home()
        waitFor("guest token") { prefs.user_token.isNotEmpty() }
        val page = a.supportFragmentManager.findFragmentByTag("f0") as VoicePacketFragment
        // Detaching and reattaching rebuilds the fragment's view. Titles after a second rebuild
        // must match the first, so a new view does not add banners again.
        val titles = {
            a.supportFragmentManager.beginTransaction().detach(page).commitNow()
            a.supportFragmentManager.beginTransaction().attach(page).commitNow()
            page.requireView().findViewById<BannerView>(R.id.view_banner).items.map { it.title }
        }
        val first = titles()
        assertEquals(first, titles())
    }

    @Test
    fun aBannerTapAfterShorterDataAndATapWithAPageListenerKeepTheAppRunning() {
        val banner = BannerView(Robolectric.buildActivity(Activity::class.java).setup().get())
        val item = { n: Int -> BannerView.BannerItem(R.drawable.banner_vip, n, "横幅$n") }
        val tap = {
            for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP))
                banner.viewPager.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10f, 10f, 0))
        }
        val tapped = mutableListOf<Int>()
        banner.setOnClickBannerListener(object : BannerView.OnResourceItemClickListener {
            override fun onPageChanged(index: Int) {}
            override fun onItemClick(index: Int, bannerItem: BannerView.BannerItem) { tapped.add(bannerItem.position) }
        })
        // The pager is moved to item 2 of three, and then the data shrinks to one item. A tap must
        // still reach the only remaining banner, position 4, and must not crash.
        banner.setData(listOf(item(1), item(2), item(3)))
        banner.viewPager.currentItem = 2
        banner.setData(listOf(item(4)))
        tap()
        assertEquals(listOf(4), tapped)
        // After the listener is replaced with an empty lambda, the second tap only has to run
        // without crashing; nothing is asserted.
        banner.setOnClickBannerListener { }
        tap()
    }

    @Test
    fun browseTakesTheNewerServerConfigAndKeepsIt() {
        // With no stored version, the server's config replaces the asset: the tabs show its
        // titles, version 3 is stored and the JSON is written to disk.
        val a = home()
        waitFor("server config") { tabsAndGrid(a) == listOf("手游", "趣味", "战斗口号") }
        waitFor("stored version") { prefs.voiceVersion == 3L }
        assertTrue(savedConfig.readText().contains("战斗口号"))
        // A second home screen must show the same titles, loaded from the saved file.
        val b = home()
        waitFor("saved config") { tabsAndGrid(b) == listOf("手游", "趣味", "战斗口号") }
    }

    @Test
    fun browseShowsTheAssetWhenTheServerHasNothingNewerAndItsPacketsList() {
        // Storing version 3 first means the server's config is not newer, so the asset titles
        // stay.
        prefs.voiceVersion = 3
        val a = home()
        waitFor("asset config") { tabsAndGrid(a) == listOf("游戏", "搞笑", "开黑语音") }
        // This condition becomes true only with time, so the test waits 1.5 s for the server's
        // answer. The following assertion then shows that the asset was kept, not merely not yet
        // replaced.
        val end = System.currentTimeMillis() + 1500
        waitFor("the server's answer") { System.currentTimeMillis() > end }
        assertEquals(listOf("游戏", "搞笑", "开黑语音"), tabsAndGrid(a))
        assertFalse(savedConfig.exists())
        // The asset's first grid item also opens a list, which loads the asset's packets.
        a.findViewById<RecyclerView>(R.id.recycle_voice_two).row(0)!!.performClick()
        val list = Robolectric.buildActivity(VoicePacketListActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recycler_voice_pack)
        waitFor("the asset's packet list") { rv.text(0, R.id.tv_voice_name) == "冲啊！" }
    }

    @Test
    fun tappingAPacketOpensItsListWithItsExtras() {
        val a = home()
        val grid = a.findViewById<RecyclerView>(R.id.recycle_voice_two)
        // Rows are clicked only once the server grid is shown, so the extras come from the server
        // config.
        waitFor("server grid") { tabsAndGrid(a)[2] == "战斗口号" }
        grid.row(0)!!.performClick()
        val intent = shadowOf(a).nextStartedActivity
        assertEquals(VoicePacketListActivity::class.java.name, intent.component!!.className)
        val e = intent.extras!!
        assertEquals(TestServer.url() + "/app43/packets/101.json", e.getString("voice_packet_url"))
        assertEquals(TestServer.url() + "/app43/img/packet.png", e.getString("voice_two_image"))
        assertEquals(listOf("手游", "战斗口号", 101L),
            listOf(e.getString("voice_one_name"), e.getString("voice_two_name"), e.getLong("voice_two_id")))
        // The config does not fix the play count, so only its range is checked; the same number
        // must then appear in the list header.
        val plays = e.getInt("voice_play_number")
        assertTrue(plays in 10000..999999)
        waitFor("laid out grid") { grid.row(1) != null }
        // A second row opens packet 102, which shows that the id comes from the tapped row.
        grid.row(1)!!.performClick()
        assertEquals(102L, shadowOf(a).nextStartedActivity.getLongExtra("voice_two_id", 0))

        val list = Robolectric.buildActivity(VoicePacketListActivity::class.java, intent).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.recycler_voice_pack)
        waitFor("packets") { rv.text(1, R.id.tv_voice_name) == "掩护我" }
        assertEquals("冲啊！", rv.text(0, R.id.tv_voice_name))
        assertEquals("手游", list.findViewById<TextView>(R.id.tv_voice_packet_list_title).text.toString())
        // The header shows the play count after four spaces.
        assertEquals("播放量    $plays", list.findViewById<TextView>(R.id.tv_voice_play_number).text.toString())
    }

    @Test
    fun aListThatCannotBeFetchedShowsEmpty() {
        // A path with no scheme or host cannot be fetched, so the list ends with the empty view
        // shown, the loader gone and no rows.
        val list = openList("/app43/packets/101.json").get()
        waitFor("empty view") { list.findViewById<View>(R.id.tv_empty).visibility == View.VISIBLE }
        assertEquals(View.GONE, list.findViewById<View>(R.id.loading).visibility)
        assertEquals(0, list.findViewById<RecyclerView>(R.id.recycler_voice_pack).adapter!!.itemCount)
    }

    @Test
    fun playingDownloadsTheFileOnceAndPlaysIt() {
        val played = mutableListOf<DataSource>()
        // Every data source given to the MediaPlayer shadow is recorded and reported as lasting 60
        // s, so plays can be counted and compared.
        ShadowMediaPlayer.setMediaInfoProvider { played.add(it); ShadowMediaPlayer.MediaInfo(60000, 0) }
        val list = openList()
        val rv = list.get().findViewById<RecyclerView>(R.id.recycler_voice_pack)
        waitFor("packets") { rv.text(0, R.id.tv_voice_name) == "冲啊！" }
        // Each play waits for row 0 to exist, taps it and then waits for the nth recorded data
        // source.
        fun play(n: Int) {
            waitFor("laid out row") { rv.row(0) != null }
            rv.row(0)!!.performClick()
            waitFor("play $n") { played.size == n }
        }
        play(1)
        // The first play downloads the audio, stores its local path in the database row for voice
        // 10101, and plays the file rather than a URL.
        waitFor("stored path") { runBlocking { db.voicePacketDao.getByVoiceId(10101) }!!.fileUrl.isNotEmpty() }
        val file = packetDir.listFiles()!!.single()
        // The downloaded bytes must equal the file the server serves.
        assertArrayEquals(File("stubs/server/data/static/app43/audio/tone_a.mp3").readBytes(), file.readBytes())
        assertEquals(DataSource.toDataSource(file.absolutePath), played[0])
        waitFor("progress") { rv.row(0)!!.findViewById<ProgressBar>(R.id.progress_voice_packet_play).progress > 0 }
        // A second play reuses the stored file: the data source is the same and the directory
        // still holds one file.
        play(2)
        assertEquals(played[0], played[1])
        assertEquals(listOf(file), packetDir.listFiles()!!.toList())
        // Once the file is deleted, the third play downloads it again and plays the new path.
        file.delete()
        play(3)
        val again = packetDir.listFiles()!!.single()
        assertEquals(DataSource.toDataSource(again.absolutePath), played[2])
        list.destroy()
    }

    @Test
    fun anOpenedShareRowStaysWithItsPacketWhenItsViewIsReused() {
        // Thirty cached packets under voiceTwoId 101 make the list long enough to scroll and reuse
        // row views.
        runBlocking { (1..30).forEach { db.voicePacketDao.insert(VoicePacketBean(0, voiceId = 900L + it, name = "包$it", voiceTwoId = 101)) } }
        val rv = openList().get().findViewById<RecyclerView>(R.id.recycler_voice_pack)
        waitFor("cached packets") { rv.row(0) != null }
        val first = rv.row(0)!!
        first.findViewById<View>(R.id.iv_list_item_switch).performClick()
        waitFor("opened share row") { first.findViewById<View>(R.id.ll_list_item_action).visibility == View.VISIBLE }
        // Scrolls in 20-pixel steps, up to 500 times, until the view that held row 0 is bound to a
        // later position.
        repeat(500) { if (rv.getChildAdapterPosition(first) <= 0) rv.scrollBy(0, 20) }
        assertTrue(rv.getChildAdapterPosition(first) > 0)
        // A reused view must come back with its share row closed, because the opened state belongs
        // to packet 0 only.
        assertEquals(View.GONE, first.findViewById<View>(R.id.ll_list_item_action).visibility)
    }

    @Test
    fun collectWritesTheFavouriteThatTheFavouritesTabLists() {
        val rv = openList().get().findViewById<RecyclerView>(R.id.recycler_voice_pack)
        waitFor("packets") { rv.text(1, R.id.tv_voice_name) == "掩护我" }
        // The collect icon on row 1 toggles: the first tap adds a favourite and the second removes
        // it.
        val collect = { rv.row(1)!!.findViewById<View>(R.id.iv_voice_collect).performClick() }
        val collected = { runBlocking { RepositoryManager.getInstance().listCollectedPackets() }.map { it.mName } }
        collect()
        waitFor("favourite row") { collected() == listOf("掩护我") }
        // Collecting also downloads the audio, so the database row for voice 10102 gets a file
        // path.
        waitFor("stored path") { runBlocking { db.voicePacketDao.getByVoiceId(10102) }!!.fileUrl.isNotEmpty() }
        // Tab 1 of AudioListActivity lists favourites and must show the collected packet.
        val fav = Robolectric.buildActivity(AudioListActivity::class.java,
            Intent(app, AudioListActivity::class.java).putExtra(AudioListActivity.getTabKey(), 1)).setup().get()
        waitFor("favourites tab") {
            fav.findViewById<RecyclerView>(R.id.recycler_favorite)?.text(0, R.id.text_name_favorite_item) == "掩护我"
        }
        collect()
        waitFor("favourite removed") { collected().isEmpty() }
    }

    @Test
    fun anUnlockRowPastItsExpiryNoLongerUnlocks() {
        val unlockDao = db.unlockDao
        // An unlock row that expired one millisecond ago must leave packet 102 marked VIP, shown
        // as 1.
        runBlocking { unlockDao.insert(UnlockBean(type = 1, typeId = 102, typeValidUntil = System.currentTimeMillis() - 1)) }
        // Reads voiceTwoIsVip for packet 102 from the view model's loaded list, which is null
        // until loading finishes.
        fun vip(a: HomeActivity): Int? = ViewModelProvider(a).get(VoicePacketViewModel::class.java).phoneticList.value
            ?.flatMap { it.voiceTwoList }?.firstOrNull { it.voiceTwoId == 102L }?.voiceTwoIsVip
        val a = home()
        waitFor("grid") { vip(a) != null }
        assertEquals(1, vip(a))
        // After an unlock valid for a week is inserted, a new home screen must show packet 102
        // unlocked, shown as 0.
        runBlocking { unlockDao.insert(UnlockBean(type = 1, typeId = 102, typeValidUntil = DateUtils.getWeekLaterTimestamp())) }
        val b = home()
        waitFor("grid") { vip(b) != null }
        assertEquals(0, vip(b))
    }
}
