/*
 * Exercises the community feed: posting from EditDynamicAct with an album picture, the owner's
 * feed in MyDynamicAct's DynamicItemFragment, likes, deletion, refusal of empty text, the picker
 * limit and paging. login creates an account through the API and stores the user JSON and token in
 * preferences, which the screens read. publish posts straight through the API, so a test can start
 * with known server data. serverFeed asks the server directly to confirm that a UI action reached
 * it, and each feed() call builds a new MyDynamicAct, showing what a fresh view loads.
 */
package com.almefen.sound.show.skins

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.almefen.sound.show.AppTest
import com.almefen.sound.show.dialog.BackTipDialog
import com.almefen.sound.show.net2.ApiClient
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.ui.login.LoginActivity
import com.almefen.sound.show.ui.main.fragment.dynamic.DynamicItemFragment
import com.almefen.sound.show.ui.main.fragment.dynamic.EditDynamicAct
import com.almefen.sound.show.ui.main.fragment.dynamic.MyDynamicAct
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.google.gson.Gson
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.old.voice.show.R
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.ObjectOutputStream
import java.net.URL

/** Community feed (J28): posting with a picture, the owner's feed, like, delete, the empty-text refusal. */
class DynamicTest : AppTest() {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)
    private val api get() = ApiClient.getInstance().service

    private fun login() {
        // A code based on nanoTime gives each test a new account, so posts from earlier tests do
        // not appear in its feed.
        val user = api.wechatLoginWithGaid("code-" + System.nanoTime(), "imei-t11").blockingFirst().data!!
        prefs.user_info_json = Gson().toJson(user)
        prefs.user_token = user.token
    }

    /**
     * Sends text with no pictures as multipart form data and runs the call synchronously.
     */
    private fun publish(text: String) = api.publishDynamic(prefs.user_token.toRequestBody(),
        text.toRequestBody("multipart/form-data".toMediaType()), arrayOf()).execute()

    /**
     * Fetches page 1, ten items per page, for the current token.
     */
    private fun serverFeed() = api.getDynamicList(prefs.user_token, 1, 10).blockingGet().data!!

    private fun feed(): DynamicItemFragment = Robolectric.buildActivity(MyDynamicAct::class.java).setup().get()
        .supportFragmentManager.findFragmentById(R.id.ly_my_dynamic) as DynamicItemFragment

    private fun RecyclerView.row(pos: Int): View? = findViewHolderForAdapterPosition(pos)?.itemView
    private fun RecyclerView.text(pos: Int, id: Int) = row(pos)?.findViewById<TextView>(id)?.text?.toString()

    @Test
    fun aPostWithTextAndOnePictureAppearsInTheOwnersFeed() {
        login()
        val mine = Robolectric.buildActivity(MyDynamicAct::class.java).setup().get()
        // With a stored user, the edit button opens the editor and finishes the feed screen.
        mine.findViewById<View>(R.id.btn_edit_dynamic).performClick()
        assertTrue(mine.isFinishing)
        val edit = Robolectric.buildActivity(EditDynamicAct::class.java, shadowOf(mine).nextStartedActivity).setup().get()
        // Storage permission is granted before the add cell is tapped, so the album entry starts
        // the picker.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        edit.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        edit.popupWindow.contentView.findViewById<View>(R.id.tv_album).performClick()
        val picker = shadowOf(edit).nextStartedActivityForResult
        // A 64-byte file holding the values 0 to 63 is returned as the picked image through the
        // picker's result intent.
        val pic = File(app.cacheDir, "pic.png").apply { writeBytes(ByteArray(64) { it.toByte() }) }
        val media = LocalMedia.parseLocalMedia(7, "content://media/external/images/media/7", pic.absolutePath,
            pic.name, "cache", 0, 1, "image/png", 8, 8, 64, 1, 0)
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        edit.findViewById<EditText>(R.id.edt_dynamic).setText("Hello feed")
        edit.findViewById<View>(R.id.tv_public_dynamic).performClick()
        waitFor("published") { edit.isFinishing }
        // A successful post shows the success toast and finishes the editor.
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast())

        val rv = feed().recyclerView
        waitFor("own post") { rv.text(0, R.id.tv_dynamic_item_content) == "Hello feed" }
        assertEquals(1, rv.row(0)!!.findViewById<RecyclerView>(R.id.rv_dynamic_photos).adapter!!.itemCount)
        // The server's first picture URL must serve the same bytes that were picked.
        assertTrue(URL(serverFeed()[0].pics[0]).readBytes().contentEquals(pic.readBytes()))
    }

    @Test
    fun likeAndDeleteChangeWhatTheFeedLists() {
        login()
        val text = "Like me".toRequestBody("multipart/form-data".toMediaType())
        api.publishDynamic(prefs.user_token.toRequestBody(), text, arrayOf()).execute()
        val first = feed().recyclerView
        // A new post starts with zero likes. Tapping the like area shows 1 at once, before the
        // server has recorded it.
        waitFor("post") { first.text(0, R.id.tv_support) == "0" }
        first.row(0)!!.findViewById<View>(R.id.ll_support).performClick()
        assertEquals("1", first.text(0, R.id.tv_support))
        waitFor("like on the server") { serverFeed()[0].zan_num == 1 }
        // A new feed view must load the like from the server.
        val frag = feed()
        val rv = frag.recyclerView
        waitFor("liked post") { rv.text(0, R.id.tv_support) == "1" }

        rv.row(0)!!.findViewById<View>(R.id.tv_more).performClick()
        val menu = frag.popupWindow.contentView
        // The owner's menu hides the report item. Delete asks for confirmation in a dialog whose
        // finish button confirms it.
        assertEquals(View.GONE, menu.findViewById<View>(R.id.tv_report).visibility)
        menu.findViewById<View>(R.id.tv_del).performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_finish).performClick()
        // Deleting removes the row and shows the empty view. The server feed is then empty, and a
        // new feed view stays empty.
        waitFor("row removed") { rv.adapter!!.itemCount == 0 && frag.emptyView.visibility == View.VISIBLE }
        assertEquals(0, serverFeed().size)
        val again = feed()
        waitFor("empty feed") { again.emptyView.visibility == View.VISIBLE }
    }

    @Test
    fun emptyTextIsRefusedAndAFailedPostKeepsTheEditorOpen() {
        // Without a login, the edit button opens LoginActivity and leaves the feed screen open.
        val mine = Robolectric.buildActivity(MyDynamicAct::class.java).setup().get()
        mine.findViewById<View>(R.id.btn_edit_dynamic).performClick()
        assertEquals(LoginActivity::class.java.name, shadowOf(mine).nextStartedActivity.component!!.className)
        assertFalse(mine.isFinishing)

        val edit = Robolectric.buildActivity(EditDynamicAct::class.java).setup().get()
        val publish = { text: String ->
            edit.findViewById<EditText>(R.id.edt_dynamic).setText(text)
            edit.findViewById<View>(R.id.tv_public_dynamic).performClick()
        }
        // Text that is only spaces is refused with the empty-content toast before any loading
        // dialog appears.
        publish("   ")
        assertEquals("动态内容不能为空！", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing || edit.loadingDialog.dialog.isShowing)
        // Text with no token is sent and shows the loading dialog. The server then refuses it: the
        // dialog closes, the failure toast shows and the editor stays open.
        publish("No token")
        assertTrue(edit.loadingDialog.dialog.isShowing)
        waitFor("refused post") { !edit.loadingDialog.dialog.isShowing }
        assertEquals("发布失败", ShadowToast.getTextOfLatestToast())
        assertFalse(edit.isFinishing)
    }

    @Test
    fun theBackTipDialogsCancelButtonCancelsAndItsFinishButtonConfirms() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val calls = mutableListOf<String>()
        // Each call shows a new dialog. The cancel and finish buttons must call the cancel and
        // confirm callbacks, in that order.
        val show = {
            BackTipDialog.show(activity, "删除动态", "删除该动态？", "确定", "取消",
                { calls.add("cancel") }, { calls.add("confirm") }, null)
        }
        show().findViewById<View>(R.id.tv_cancel).performClick()
        show().findViewById<View>(R.id.tv_finish).performClick()
        assertEquals(listOf("cancel", "confirm"), calls)
    }

    @Test
    fun thePickerOffersOnlyWhatIsLeftOfTheTwoPictures() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val edit = Robolectric.buildActivity(EditDynamicAct::class.java).setup().get()
        val openAlbum = { cell: Int ->
            waitFor("add cell") { edit.recyclerView.findViewHolderForAdapterPosition(cell) != null }
            edit.recyclerView.findViewHolderForAdapterPosition(cell)!!.itemView.performClick()
            edit.popupWindow.contentView.findViewById<View>(R.id.tv_album).performClick()
            shadowOf(edit).nextStartedActivityForResult.intent
        }
        // With nothing picked, the picker allows two images. After one is picked, opening from
        // cell 1 allows one.
        val picker = openAlbum(0)
        assertEquals(2, PictureSelectionConfig.getInstance().maxSelectNum)
        val pic = File(app.cacheDir, "pic.png").apply { writeBytes(ByteArray(64)) }
        val media = LocalMedia.parseLocalMedia(7, "content://media/external/images/media/7", pic.absolutePath,
            pic.name, "cache", 0, 1, "image/png", 8, 8, 64, 1, 0)
        shadowOf(edit).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        Thread.sleep(800) // the picker takes no second open within 800 ms
        openAlbum(1)
        assertEquals(1, PictureSelectionConfig.getInstance().maxSelectNum)
    }

    @Test
    fun aRefreshAfterARefusedLoadShowsThePostWithoutTheEmptyHint() {
        val frag = feed() // no token yet: the owner's feed is refused
        val start = System.currentTimeMillis()
        // Waiting 300 ms lets the refused load finish and the empty view appear.
        waitFor("refused load") { System.currentTimeMillis() - start > 300 }
        assertEquals(View.VISIBLE, frag.emptyView.visibility)
        login()
        publish("刷新后可见")
        // After login and a post, a refresh must load the post and hide the empty view.
        frag.onRefresh()
        waitFor("post row") { frag.recyclerView.text(0, R.id.tv_dynamic_item_content) == "刷新后可见" }
        assertEquals(View.GONE, frag.emptyView.visibility)
        // A feed entry, its user included, can be kept as a serializable extra.
        ObjectOutputStream(ByteArrayOutputStream()).writeObject(frag.adapter.data[0].dataBean)
    }

    @Test
    fun loadMoreFailsOrEndsItsFooterAndANewViewStartsAgainFromPageOne() {
        login()
        val token = prefs.user_token
        // Ten posts are published, and the first page of the feed must hold all ten rows.
        for (n in 1..10) publish("第${n}条")
        val frag = feed()
        val more = frag.adapter.loadMoreModule
        waitFor("first page") { frag.adapter.dataCount() == 10 }
        // With an unknown token, loading the next page fails: the footer shows Fail and the page
        // stays 1.
        prefs.user_token = "unknown"
        more.loadMoreToLoading()
        waitFor("failed footer") { more.loadMoreStatus == LoadMoreStatus.Fail }
        assertEquals(1, frag.page)
        // With the token restored, the next page is empty, so the footer ends and the page and row
        // count stay the same.
        prefs.user_token = token
        more.loadMoreToLoading()
        waitFor("ended footer") { more.loadMoreStatus == LoadMoreStatus.End }
        assertEquals(listOf(1, 10), listOf(frag.page, frag.adapter.dataCount()))

        // An eleventh post and a refresh put it first, and loading more then brings the row count
        // to eleven.
        publish("第11条")
        frag.onRefresh()
        waitFor("refreshed") { frag.recyclerView.text(0, R.id.tv_dynamic_item_content) == "第11条" }
        more.loadMoreToLoading()
        waitFor("second page") { frag.adapter.dataCount() == 11 }
        val fm = frag.parentFragmentManager
        // Detaching and reattaching rebuilds the view, which must start again from page one: ten
        // rows with the newest first.
        fm.beginTransaction().detach(frag).commitNow()
        fm.beginTransaction().attach(frag).commitNow()
        waitFor("first page again") { frag.recyclerView.text(0, R.id.tv_dynamic_item_content) == "第11条" }
        assertEquals(10, frag.adapter.dataCount())
    }
}
