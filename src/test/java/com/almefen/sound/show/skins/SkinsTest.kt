package com.almefen.sound.show.skins

import android.content.Intent
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.TestServer
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.db.AppDatabaseRepo
import com.almefen.sound.show.repo.db.table.skin.SkinDao
import com.almefen.sound.show.repo.db.table.skin.SkinLocalInfoBean
import com.almefen.sound.show.skin.loader.SkinFileLoader
import com.almefen.sound.show.ui.main.activity.skin.DetailActivity
import com.almefen.sound.show.ui.main.activity.skin.SkinActivity
import com.old.voice.show.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.net.URL

/** Skins (J27): the list from the config host, likes kept in Room, "use" through SkinFileLoader. */
class SkinsTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private fun <T> db(f: (SkinDao) -> T) = runBlocking(Dispatchers.IO) {
        f(RepositoryManager.getInstance().getRepository(AppDatabaseRepo::class.java).skinLocalInfoDao)
    }
    private val skinPrefs get() = app.getSharedPreferences("skin_support_standin", 0)

    private fun pickSkin(pos: Int): Intent {
        val list = Robolectric.buildActivity(SkinActivity::class.java).setup().get()
        val rv = list.findViewById<RecyclerView>(R.id.skin_rcv_items)
        waitFor("skin rows") { rv.findViewHolderForAdapterPosition(1) != null && db { it.getAll() }.size == 2 }
        assertEquals("夜间", rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.skin_item_tv).text)
        assertEquals("粉色", rv.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(R.id.skin_item_tv).text)
        rv.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<ImageView>(R.id.skin_item_img).performClick()
        return shadowOf(list).nextStartedActivity
    }

    private fun detail(intent: Intent) = Robolectric.buildActivity(DetailActivity::class.java, intent).setup().get()
    private fun DetailActivity.count() = findViewById<TextView>(R.id.skin_detail_like_count).text.toString()

    @Test
    fun theListComesFromTheConfigAndALikeSurvivesReopening() {
        val intent = pickSkin(1)
        val before = db { it.getById(2) }.likeCount
        assertTrue(before in 500..9999)
        val d = detail(intent)
        assertEquals("粉色占位皮肤", d.findViewById<TextView>(R.id.skin_item_detail_name).text)
        waitFor("like count") { d.count() == "$before" }
        d.findViewById<ImageView>(R.id.skin_detail_ic_like).performClick()
        waitFor("liked") { d.count() == "${before + 1}" }
        assertTrue(db { it.getById(2) }.isLike)
        val again = detail(intent)
        waitFor("like count after reopening") { again.count() == "${before + 1}" }
        assertEquals(R.drawable.ic_voice_collect_success,
            shadowOf(again.findViewById<ImageView>(R.id.skin_detail_ic_like).drawable).createdFromResId)
        again.findViewById<ImageView>(R.id.skin_detail_ic_like).performClick()
        waitFor("unliked") { again.count() == "$before" }
        assertEquals(false, db { it.getById(2) }.isLike)
    }

    @Test
    fun aSkinAddedAfterTheTableWasFilledGetsItsOwnRow() {
        // The table as filled while the list held only the first skin, with a like kept.
        db { it.insert(SkinLocalInfoBean(1, true, 600)) }
        val d = detail(pickSkin(1))
        assertEquals(SkinLocalInfoBean(1, true, 600), db { it.getById(1) })
        waitFor("like count") { d.count() == "${db { it.getById(2) }.likeCount}" }
    }

    @Test
    fun useDownloadsTheSkinFileAndHandsItToTheLoader() {
        val d = detail(pickSkin(0))
        val file = File(SkinFileLoader().getSkinPath(app, "夜间"))
        val use = { d.findViewById<TextView>(R.id.skin_item_change).performClick() }
        val loaded = { listOf(skinPrefs.getString("name", ""), skinPrefs.getString("path", ""), skinPrefs.getInt("strategy", -1)) }
        use()
        val progress = ShadowDialog.getLatestDialog()
        waitFor("skin file") { loaded() == listOf("夜间", file.absolutePath, Int.MAX_VALUE) && !progress.isShowing }
        assertTrue(file.readBytes().contentEquals(URL(TestServer.url() + "/app43/skin/night.skin").readBytes()))
        d.findViewById<ImageView>(R.id.skin_detail_ic_like).performClick()
        waitFor("default skin") { skinPrefs.getString("name", "") == "" }
        use()
        assertEquals(listOf("夜间", file.absolutePath, Int.MAX_VALUE), loaded())
        assertSame(progress, ShadowDialog.getLatestDialog())
    }
}
