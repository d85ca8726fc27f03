/*
 * Shows a pull-to-refresh list of recorded audio items and lets each be shared. The view model
 * loads the list, LiveData delivers it to AudioListAdapter, and the same observer ends the refresh
 * spinner. Share taps go through share(), which sets the item's path on the AudioFocusManager
 * singleton before ShareLauncher opens. Playback in the adapter is stopped whenever the fragment
 * pauses.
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
import com.almefen.sound.show.repo.model.AudioAttribute
import com.almefen.sound.show.ui.audiolist.adapter.AudioListAdapter
import com.almefen.sound.show.ui.audiolist.vm.AudioListViewModel
import com.almefen.sound.show.ui.voicepacketlist.view.ShareLauncher
import com.almefen.sound.show.ui.voicepacketlist.voiceshare.AudioFocusManager

// 变声录音列表: the changed recordings (recordChange folder), newest first
class ChangeListFragment : Fragment() {
    /**
     * viewModels() scopes this view model to the fragment, so it survives configuration changes
     * and is not shared with other fragments.
     */
    private val viewModel: AudioListViewModel by viewModels()
    /**
     * Created once per fragment instance, so it outlives a destroyed view; onViewCreated
     * reattaches it to each new RecyclerView.
     */
    private val adapter = AudioListAdapter()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_change_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val recycler = view.findViewById<RecyclerView>(R.id.recycler_change)
        val refresh = view.findViewById<SwipeRefreshLayout>(R.id.refresh_change_list)
        recycler.layoutManager = LinearLayoutManager(requireContext())
        recycler.adapter = adapter
        // The tapped item's path is given to AudioFocusManager before sharing; with no attached
        // activity nothing is shared. QQ and WeChat open that app directly.
        adapter.configureListeners {
            // An empty target string is passed for the general share button.
            onShareClick { audio, _ -> share(audio, recycler, "") }
            onShareQqClick { audio, _ -> share(audio, recycler, "to_qq") }
            onShareWxClick { audio, _ -> share(audio, recycler, "to_wechat") }
        }
        // Tying the observer to viewLifecycleOwner drops it with the view, so recreated views do
        // not stack observers, and LiveData redelivers the latest list on resubscribe.
        viewModel.audioList.observe(viewLifecycleOwner, Observer { list ->
            adapter.setItems(list)
            // Loads that did not start from a pull also land here, so the spinner is only cleared
            // when it is showing.
            if (refresh.isRefreshing) {
                refresh.isRefreshing = false
            }
        })
        refresh.setOnRefreshListener {
            viewModel.loadAudioList()
        }
        // Runs on every view creation, including a return from the back stack, so the list is
        // always reloaded.
        viewModel.loadAudioList()
    }

    private fun share(audio: AudioAttribute, anchor: View, to: String) {
        AudioFocusManager.getInstance().updatePath(audio.path)
        activity?.let {
            // A new ShareLauncher is built per tap and anchored to the RecyclerView, not to the
            // tapped row.
            ShareLauncher().share(it, anchor, to = to)
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops audio when the fragment leaves the screen or the app goes to the background.
        adapter.stopPlaying()
    }
}
