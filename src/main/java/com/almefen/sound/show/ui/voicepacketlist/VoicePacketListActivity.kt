/*
 * Reads the packet's url, names, id, cover image and play count from the launch intent, fills the
 * header with them and asks VoicePacketListViewModel to load the list. Every result comes back
 * through LiveData observed in onCreate. packets refills the adapter, and loading swaps the
 * spinner for the list or the empty text. playPath and progress drive the row being played, and
 * sharePath finishes a share. The row buttons only call into the view model, and the chosen share
 * target waits in shareTarget until the shared file is ready. AudioFocusManager's singleton stays
 * attached for the activity's whole lifetime.
 */
package com.almefen.sound.show.ui.voicepacketlist

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.ui.voicepacketlist.view.ShareLauncher
import com.almefen.sound.show.ui.voicepacketlist.vm.VoicePacketAdapter
import com.almefen.sound.show.ui.voicepacketlist.vm.VoicePacketListViewModel
import com.almefen.sound.show.ui.voicepacketlist.voiceshare.AudioFocusManager
import com.almefen.sound.show.utils.LogUtils

/**
 * The voices of one packet (second-level item of the voice packet page). The list comes from the
 * packet's url through VoicePacketListViewModel; tapping a row downloads (once) and plays it, the
 * collect button stores it in the favourites, the QQ / WeChat buttons download it, hand its path to
 * AudioFocusManager and open the share flow.
 */
class VoicePacketListActivity : BaseCompatActivity() {

    /**
     * The keys are private, so code outside this class can only fill them through start().
     */
    companion object {
        private const val EXTRA_URL = "voice_packet_url"
        private const val EXTRA_VOICE_ONE_NAME = "voice_one_name"
        private const val EXTRA_VOICE_TWO_NAME = "voice_two_name"
        private const val EXTRA_VOICE_TWO_ID = "voice_two_id"
        private const val EXTRA_IMAGE = "voice_two_image"
        private const val EXTRA_PLAY_NUMBER = "voice_play_number"

        /**
         * JvmStatic lets Java callers write VoicePacketListActivity.start(...) without going
         * through Companion.
         */
        @JvmStatic
        fun start(
            context: Context,
            url: String,
            voiceOneName: String,
            voiceTwoName: String,
            voiceTwoId: Long,
            image: String,
            playNumber: Int
        ) {
            val intent = Intent(context, VoicePacketListActivity::class.java)
            intent.putExtra(EXTRA_URL, url)
            intent.putExtra(EXTRA_VOICE_ONE_NAME, voiceOneName)
            intent.putExtra(EXTRA_VOICE_TWO_NAME, voiceTwoName)
            intent.putExtra(EXTRA_VOICE_TWO_ID, voiceTwoId)
            intent.putExtra(EXTRA_IMAGE, image)
            intent.putExtra(EXTRA_PLAY_NUMBER, playNumber)
            context.startActivity(intent)
        }
    }

    private val logTag = "VoicePacketListActivity"

    /**
     * The view model is scoped to this activity, so it survives re-creation. lazy defers the
     * lookup to its first use inside onCreate.
     */
    private val viewModel: VoicePacketListViewModel by lazy {
        ViewModelProvider(this).get(VoicePacketListViewModel::class.java)
    }

    private val adapter = VoicePacketAdapter()

    /**
     * Kept as a field because the sharePath observer passes it to ShareLauncher long after
     * onCreate has read the intent.
     */
    private var voiceTwoName: String = ""

    // Where the pending share goes ("to_qq" / "to_wechat"), read when the shared file is ready.
    private var shareTarget: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_voice_packet_list)
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(R.id.view_status_voice_list))
            .statusBarDarkFont(false)
            .init()

        // getStringExtra gives null for a missing extra. url and voiceOneName stay nullable and
        // are handed to loadPackets as they are, and a null title shows as empty text.
        val url = intent.getStringExtra(EXTRA_URL)
        val voiceOneName = intent.getStringExtra(EXTRA_VOICE_ONE_NAME)
        voiceTwoName = intent.getStringExtra(EXTRA_VOICE_TWO_NAME) ?: ""
        // A missing id is passed on as null, so the view model loads nothing.
        val voiceTwoId = if (intent.hasExtra(EXTRA_VOICE_TWO_ID)) intent.getLongExtra(EXTRA_VOICE_TWO_ID, 0L) else null
        val image = intent.getStringExtra(EXTRA_IMAGE)
        // A missing play count shows as 0.
        val playNumber = intent.getIntExtra(EXTRA_PLAY_NUMBER, 0)
        LogUtils.logInfo(logTag, "url -- $url, voiceTwoId -- $voiceTwoId")

        findViewById<Toolbar>(R.id.toolbar_voice_packet).setNavigationOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tv_voice_packet_list_title).text = voiceOneName
        findViewById<TextView>(R.id.tv_voice_two_text).text = voiceTwoName
        findViewById<TextView>(R.id.tv_voice_play_number).text = String.format("播放量    %d", playNumber)
        Glide.with(this)
            .load(image)
            .apply(RequestOptions.bitmapTransform(CenterCrop()).placeholder(R.drawable.bg_radius_10))
            .into(findViewById<ImageView>(R.id.iv_voice_two_image))

        val recycler = findViewById<RecyclerView>(R.id.recycler_voice_pack)
        recycler.layoutManager = LinearLayoutManager(this)
        recycler.adapter = adapter
        adapter.configureListeners {
            setItemClickAction { bean ->
                viewModel.playPacket(bean)
            }
            setCollectAction { bean ->
                viewModel.collectPacket(bean)
            }
            setShareQqAction { bean ->
                share(bean, "to_qq")
            }
            setShareWxAction { bean ->
                share(bean, "to_wechat")
            }
        }

        // The whole list is replaced on every post, and notifyDataSetChanged redraws all rows.
        viewModel.packets.observe(this) { packets ->
            adapter.voicePackets.clear()
            adapter.voicePackets.addAll(packets)
            adapter.notifyDataSetChanged()
        }
        viewModel.loading.observe(this) { hasPackets ->
            // loading carries whether any packets were posted: false means none came at all.
            findViewById<View>(R.id.loading).visibility = View.GONE
            findViewById<View>(R.id.tv_empty).visibility = if (hasPackets) View.GONE else View.VISIBLE
        }
        // A null or empty path means the download for playing failed. Clearing adapter.loading and
        // redrawing stops the row's spinner before the toast.
        viewModel.playPath.observe(this) { path ->
            if (path.isNullOrEmpty()) {
                adapter.loading = false
                adapter.notifyDataSetChanged()
                Toast.makeText(this, "语音下载失败，请检查网络", Toast.LENGTH_SHORT).show()
            } else {
                viewModel.playLocalFile(path)
            }
        }
        viewModel.progress.observe(this) { progress ->
            // The resets to 0 while a row is still loading are skipped: the adapter hides the
            // row's spinner on the first progress it gets, which should be the first real one.
            if (adapter.playingPosition >= 0 && (progress > 0 || !adapter.loading)) {
                adapter.updateProgress(progress)
            }
        }
        // A null or empty path means the file for sharing could not be downloaded, so no share
        // starts.
        viewModel.sharePath.observe(this) { path ->
            if (path.isNullOrEmpty()) {
                Toast.makeText(this, "语音下载失败，请检查网络", Toast.LENGTH_SHORT).show()
            } else {
                // The file plays into the other app's recording once it starts the microphone.
                AudioFocusManager.getInstance().updatePath(path)
                ShareLauncher().share(this, recycler, voiceTwoName, shareTarget)
            }
        }

        // Paired with detach() in onDestroy.
        AudioFocusManager.getInstance().attach(this)
        // Runs on every onCreate, including re-creation, because unlike a fragment transaction it
        // is not guarded by savedInstanceState.
        viewModel.loadPackets(url, voiceOneName, voiceTwoName, voiceTwoId)
    }

    private fun share(bean: VoicePacketBean, target: String) {
        // The target is stored before the download starts, so the sharePath observer reads it. A
        // second tap before the first file arrives replaces it.
        shareTarget = target
        viewModel.sharePacket(bean)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the pairing with attach() made in onCreate.
        AudioFocusManager.getInstance().detach()
    }
}
