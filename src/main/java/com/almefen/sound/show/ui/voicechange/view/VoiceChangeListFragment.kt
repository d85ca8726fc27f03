/*
 * Shows one list of voice effects as a four-column grid and turns taps into selections on a
 * ViewModel scoped to the host activity, so every instance of this fragment in that activity
 * shares it. The list type comes from the arguments set by newInstance: 1 loads and observes
 * people effects, any other value background effects. A tap on a VIP item, when
 * UserInfoUtils.isAvailable() is false, goes through a reward video if ads are open and otherwise
 * straight to selectOption. Results posted to mode carry a list type, and each fragment reacts
 * only to its own.
 */
package com.almefen.sound.show.ui.voicechange.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.old.voice.show.R
import com.almefen.sound.show.sdk.ad.AbstractRewardAdListener
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.ad.AdManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.voicechange.model.VoiceChangeItem
import com.almefen.sound.show.ui.voicechange.vm.VoiceChangeAdapter
import com.almefen.sound.show.ui.voicechange.vm.VoiceChangeViewModel
import com.almefen.sound.show.utils.ToastUtils
import com.almefen.sound.show.utils.UserInfoUtils
import kotlinx.android.synthetic.main.fragment_voice_change_list.*

class VoiceChangeListFragment : Fragment() {

    private lateinit var viewModel: VoiceChangeViewModel
    private var adapter: VoiceChangeAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Uses the activity as the ViewModelStoreOwner, so sibling fragments get the same
        // VoiceChangeViewModel; with no attached activity this throws.
        viewModel = activity?.let { ViewModelProvider(it).get(VoiceChangeViewModel::class.java) }
            ?: throw Exception("Invalid Activity")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_voice_change_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recycler_voice_change.layoutManager = GridLayoutManager(requireContext(), 4)
        adapter = VoiceChangeAdapter {
            // Logs every tap with the effect's display name resolved from its string resource,
            // before any VIP check.
            AnalyticsConfig.sendEventWithPairs(
                "sound_effects_click",
                android.util.Pair.create("sound_effects_name", getString(it.nameRes))
            )
            // A value of 0 means free; any other value is treated as VIP.
            if (it.soundEffectsIsVip == 0) {
                //不需要会员
                viewModel.selectOption(listType, it.id)
            } else {
                //需要会员
                if (UserInfoUtils.isAvailable()) {
                    viewModel.selectOption(listType, it.id)
                } else {
                    // With ads switched off in the config, a VIP item is selected without any ad.
                    if (AdConfigManager.instance.getAdConfig().mOpenAd())
                        // The ad path ends in onVoiceChangeItemClick, not selectOption.
                        showRewardAdAndApply(it)
                    else viewModel.selectOption(listType, it.id)
                }
            }
        }
        recycler_voice_change.adapter = adapter
        if (listType == 1) {
            viewModel.loadPeopleEffects()
            // Each emission replaces the whole adapter list and redraws every cell, so an empty
            // list clears the grid.
            viewModel.voiceItems.observe(viewLifecycleOwner) {
                adapter?.apply {
                    this.items.clear()
                    this.items.addAll(it)
                    this.notifyDataSetChanged()
                }
            }
        } else {
            viewModel.loadBackgroundEffects()
            viewModel.backgroundItems.observe(viewLifecycleOwner) {
                adapter?.apply {
                    this.items.clear()
                    this.items.addAll(it)
                    this.notifyDataSetChanged()
                }
            }
        }

        // mode carries (listType, code); both lists observe the same ViewModel, so results for the
        // other list are dropped here. Codes 1, 2, 3 and unknown values only show a toast, while 4
        // also redraws the grid.
        viewModel.mode.observe(viewLifecycleOwner) {
            if (it.first != listType) return@observe
            when (it.second) {
                1 -> ToastUtils.showLongToast("未登录")
                2 -> ToastUtils.showLongToast("金币不足，请完成更多任务去赚取金币")
                3 -> ToastUtils.showLongToast("解锁失败，请检查网络或重试")
                4 -> {
                    ToastUtils.showLongToast("解锁成功")
                    adapter?.notifyDataSetChanged()
                }
                else -> ToastUtils.showLongToast("解锁失败，请检查网络或重试")
            }
        }
    }

    private fun showRewardAdAndApply(item: VoiceChangeItem) {
        activity?.let {
            AdManager.showVideoAd("140002",
                it,object : AbstractRewardAdListener() {
                    override fun onADFinish(adId: String?, isSend: Boolean) {
                        super.onADFinish(adId, isSend)
                            // Runs only when the ad reports that it has finished, and applies the
                            // item with this fragment's list type.
                            viewModel.onVoiceChangeItemClick(item, listType)
                    }
                })
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        @JvmStatic
        fun newInstance(type: Int) =
            VoiceChangeListFragment().apply {
                arguments = Bundle().apply {
                    putInt("change_list_type", type)
                }
            }
    }

    // Read lazily from the arguments on first use; a missing bundle or key yields 1, the
    // people-effects list.
    private val listType: Int by lazy {
        arguments?.getInt("change_list_type", 1)
            ?: 1
    }
}
