/*
 * Shows the collected voice packets in a pull-to-refresh list where each can be played, collected
 * or uncollected, and shared. Adapter callbacks pass the bean and its row position into
 * FavoriteListViewModel. The view model's LiveData streams (list, play state, progress, finished
 * row and share path) flow back into the adapter or AudioFocusManager. A share records the share,
 * sets a path and opens ShareLauncher. A later sharePath emission can then swap that path for the
 * downloaded file.
 */
package com.almefen.sound.show.ui.audiolist.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.old.voice.show.R
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.ui.audiolist.adapter.FavoriteListAdapter
import com.almefen.sound.show.ui.audiolist.vm.FavoriteListViewModel
import com.almefen.sound.show.ui.voicepacketlist.view.ShareLauncher
import com.almefen.sound.show.ui.voicepacketlist.voiceshare.AudioFocusManager

// 收藏列表: the collected voice packets
class FavoriteListFragment : Fragment() {
    /**
     * Fragment-scoped through viewModels(), so playback and download state survive configuration
     * changes.
     */
    private val viewModel: FavoriteListViewModel by viewModels()
    /**
     * Kept across view recreation and reattached in onViewCreated.
     */
    private val adapter = FavoriteListAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_favorite_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler_favorite)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.refresh_favorite_list)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        // Each callback gets the row position so the view model can report changes back for that
        // exact row.
        adapter.configureListeners {
            onPlay { bean, position -> viewModel.playVoice(bean, position) }
            // The adapter has already flipped isCollect; the view model stores the new state.
            onCollect { bean, position -> viewModel.collectVoice(bean, position) }
            onShare { bean, position -> share(bean, position, recycler, "") }
            onShareQq { bean, position -> share(bean, position, recycler, "to_qq") }
            onShareWx { bean, position -> share(bean, position, recycler, "to_wechat") }
        }
        // A null list is shown as empty, clearing every row; the spinner is cleared only when a
        // pull started it.
        viewModel.audioList.observe(viewLifecycleOwner, Observer { list ->
            adapter.setItems(list ?: emptyList())
            if (refresh.isRefreshing) {
                refresh.isRefreshing = false
            }
        })
        // Play state and progress are pushed into the adapter, which redraws the playing row.
        viewModel.state.observe(viewLifecycleOwner, Observer { adapter.updatePlayState(it) })
        viewModel.progress.observe(viewLifecycleOwner, Observer { adapter.refreshProgress(it) })
        // A finished download reports the row, whose saved duration is shown again.
        viewModel.position.observe(viewLifecycleOwner, Observer { adapter.notifyItemChanged(it, "save") })
        // The downloaded file replaces the remote url as the path played into the other app.
        viewModel.sharePath.observe(viewLifecycleOwner, Observer { path ->
            if (!path.isNullOrEmpty()) {
                // Null or empty emissions are skipped, so the path set in share() stays in place.
                AudioFocusManager.getInstance().updatePath(path)
            }
        })
        refresh.setOnRefreshListener {
            viewModel.loadAudioList()
        }
        // The list is reloaded on every view creation, including a return from the back stack.
        viewModel.loadAudioList()
    }

    /**
     * Counts the share and fetches the file when it is not downloaded yet; until then the packet
     * plays from its url.
     */
    private fun share(bean: VoicePacketBean, position: Int, anchor: View, to: String) {
        // Called before the path is set, so a download the view model starts here can later
        // override the path through sharePath.
        viewModel.shareVoice(bean, position)
        // fileUrl wins when non-empty. For example, with fileUrl "" the packet's url is used, and
        // after a download fills fileUrl that value is used instead.
        AudioFocusManager.getInstance().updatePath(if (bean.fileUrl.isNotEmpty()) bean.fileUrl else bean.url)
        // With no attached activity, the share is still counted and the path still set, but
        // nothing opens.
        activity?.let {
            ShareLauncher().share(it, anchor, to = to)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the fragment is paused, so audio does not continue off-screen.
        adapter.stopPlayback()
    }
}
