/*
 * Shows the second-level voice packets of one first-level category in a two-column grid and
 * decides how a tap on each packet is handled. The lazy arguments pick which entry of the
 * activity-scoped VoicePacketViewModel list to show. The phoneticList observer fills the adapter,
 * and for users failing UserInfoUtils.isAvailable() it inserts ad slots. The adapter click either
 * opens VoicePacketListActivity, sends the user to VipActivity, or starts a rewarded video. Unlock
 * results come back through unlockLiveData to handleUnlockResult. EventBus is registered in
 * onViewCreated and released in onDestroy, and a native ad in R.id.adView is loaded on view
 * creation and reloaded by event 80024.
 */
package com.almefen.sound.show.ui.main.fragment.packet

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R
import com.almefen.sound.show.base.CacheFragment
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.sdk.ad.AbstractRewardAdListener
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.ad.AdManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.main.fragment.packet.bean.PhoneticTwoBean
import com.almefen.sound.show.ui.main.fragment.packet.vm.PacketAdapter
import com.almefen.sound.show.ui.main.fragment.packet.vm.VoicePacketViewModel
import com.almefen.sound.show.ui.vip.VipActivity
import com.almefen.sound.show.ui.voicepacketlist.VoicePacketListActivity
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.PrefUtils
import com.almefen.sound.show.utils.ScreenUtils
import com.almefen.sound.show.utils.UserInfoUtils
import com.zyt.mediation.AdParam
import com.zyt.mediation.NativerAdListener
import com.zyt.mediation.NativerAdResponse
import mobi.android.NativeAd
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.Random

class VoicePacketTwoFragment : CacheFragment() {

    /**
     * Inflated view kept across onCreateView calls so the layout is inflated only once per
     * fragment instance.
     */
    private var rootView: View? = null

    /**
     * Category id from newInstance; it is 0 when the key is absent and null only when the fragment
     * has no arguments at all.
     */
    private val voicePosition: Long? by lazy {
        arguments?.getLong("voice_one_position", 0L)
    }
    // 当前选中的 Bean（用于从会员页返回后继续判断会员/非会员）
    private var selectedBean: PhoneticTwoBean? = null
    /**
     * Scoped to the activity, so every fragment of that activity shares one instance and one
     * unlockLiveData.
     */
    private val viewModel: VoicePacketViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VoicePacketViewModel::class.java)
    }
    /**
     * Set from the matched category in the phoneticList observer and passed on to
     * VoicePacketListActivity; it stays empty until the first matching emission.
     */
    private var voiceOneName: String = ""
    // 解锁成功时上报的统计参数
    private var analyticsEvent: String = ""
    /**
     * Click routing: a packet with voiceTwoIsVip 0 opens directly, and so does one that passes
     * isAvailable(); the rest go to the ad-config branch.
     */
    private val adapter = PacketAdapter { bean ->
        if (bean.voiceTwoIsVip == 0) {
            // 非 VIP，直接进入列表
            activity?.let {
                VoicePacketListActivity.start(
                    it,
                    bean.voiceTwoUrl,
                    voiceOneName,
                    bean.voiceTwoName,
                    bean.voiceTwoId,
                    bean.voiceTwoImage,
                    bean.playNumber
                )
            }
        } else {
            // VIP，会员直接进入
            if (UserInfoUtils.isAvailable()) {
                activity?.let {
                    VoicePacketListActivity.start(
                        it,
                        bean.voiceTwoUrl,
                        voiceOneName,
                        bean.voiceTwoName,
                        bean.voiceTwoId,
                        bean.voiceTwoImage,
                        bean.playNumber
                    )
                }
            }else {
                // With ads switched on, the stored click counter picks the route: 0 sends the user
                // to the VIP page and stores 1, 1 does the same and stores 2, and from 2 on every
                // click goes to unlockWithAd without changing the counter.
                if (AdConfigManager.instance.getAdConfig().mOpenAd()){
                    //解锁逻辑
                    var voiceLimitCount = PrefUtils.getInt("voiceLimitCount",0)
                    if (voiceLimitCount==2){
                        //VIP 语音包点击次数限制
                        unlockWithAd(bean)
                    }else{
                        //非会员
                        selectedBean = bean
                        // Remembers the bean first so onActivityResult can finish the flow for the
                        // same packet after VipActivity returns.
                        VipActivity.startFromFragment(this)
                        voiceLimitCount++
                        PrefUtils.putInt("voiceLimitCount",voiceLimitCount)
                        //记录时间
                        PrefUtils.putLong("voiceLimitTime",System.currentTimeMillis())

                        return@PacketAdapter
                    }
                }else{
                    // With ads switched off in the config, VIP packets open without any gate.
                    activity?.let {
                        VoicePacketListActivity.start(
                            it,
                            bean.voiceTwoUrl,
                            voiceOneName,
                            bean.voiceTwoName,
                            bean.voiceTwoId,
                            bean.voiceTwoImage,
                            bean.playNumber
                        )
                    }
                }
            }

        }
    }

    /**
     * Resumes the tap that led to VipActivity. Only the VIP request code combined with result code
     * 1000 is handled, and nothing happens if no bean was stored.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 当从 VipActivity 返回且成功时，继续根据当前选中的 bean 判断会员/广告流程
        if (requestCode == VipActivity.getVipRequestCode() && resultCode == 1000) {
            val bean = selectedBean ?: return
            // 如果为会员，直接进入；否则走激励广告解锁流程
            if (UserInfoUtils.isAvailable()) {
                VoicePacketListActivity.start(
                    requireContext(),
                    bean.voiceTwoUrl,
                    voiceOneName,
                    bean.voiceTwoName,
                    bean.voiceTwoId,
                    bean.voiceTwoImage,
                    bean.playNumber
                )
            } else {
                unlockWithAd(bean)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtils.logWarning("pair", "pair --- onCreateView -- $voicePosition")
        // Reuses the cached view. It is first detached from any old parent, because Android throws
        // when a view that already has a parent is added to a new one.
        val rv = rootView ?: inflater.inflate(R.layout.voice_packet_two_fragment, container, false)
        val parent = rv.parent as? ViewGroup
        parent?.removeView(rv)
        rootView = rv
        return rootView
    }

    /**
     * Unregisters in onDestroy rather than onDestroyView, so events can reach the fragment while
     * its view is gone; onMessageEvent copes with a null view through loadNativeAd's null check.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

   //计算
    private fun randomCount(): Int {
        // nextInt(99000) yields 0 to 98999, so the result ranges from 1000 to 99999.
        val random = Random()
        return random.nextInt(99000) + 1000
    }
    /**
     * Delivered on the main thread, so the view lookup and adapter refresh below can run directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<String?>) {
        if (event.type == 80024) {
            //update ad
                LogUtils.logWarning("####11####","update load: ${event.type}")
                // Reloads the native ad in place; AdLoadListener removes the old ad views before
                // showing the new one.
                loadNativeAd("121002", context, view?.findViewById<RelativeLayout>(R.id.adView))
                adapter.notifyDataSetChanged()
        }

    }

    override fun onResume() {
        super.onResume()
        // Visibility is re-evaluated on every resume, so the banner hides after a return from the
        // VIP page if isAvailable() now passes or ads were turned off.
        val adView = view?.findViewById<RelativeLayout>(R.id.adView)
        adView?.let {
            when {
                UserInfoUtils.isAvailable() -> it.visibility = View.GONE
                !AdConfigManager.instance.getAdConfig().mOpenAd() -> it.visibility = View.GONE
                else -> it.visibility = View.VISIBLE
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws when a subscriber registers twice, and onViewCreated can run again on
        // the same instance, hence the check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        val voiceLimitTime = PrefUtils.getLong("voiceLimitTime")
        // 24*60*60*1000 is 86,400,000 ms. Once more than a day has passed since the last VIP-page
        // redirect, the click counter starts again from 0.
        if ((System.currentTimeMillis()-voiceLimitTime)>24*60*60*1000){
            PrefUtils.putInt("voiceLimitCount",0)
        }
        //load ad
        loadNativeAd("121002", context, view.findViewById<RelativeLayout>(R.id.adView))


        val voiceTwoContainer =
            view.findViewById<RecyclerView>(R.id.recycle_voice_two)
        voiceTwoContainer.adapter = adapter
        // Scrolling is disabled in both directions, so the grid moves only with its enclosing
        // scroll container.
        val gridLayoutManager: GridLayoutManager =
            object : GridLayoutManager(context, 2) {
                override fun canScrollVertically(): Boolean {
                    return false
                }

                override fun canScrollHorizontally(): Boolean {
                    return false
                }
            }

        // View types 0 and 1 take both spans of a row; every other type takes one of the two
        // columns.
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val itemViewType = adapter.getItemViewType(position)
                return if (itemViewType == 0 || itemViewType == 1) 2 else 1
            }
        }
        voiceTwoContainer.layoutManager = gridLayoutManager

        viewModel.phoneticList.observe(
            viewLifecycleOwner
        ) { voicePacketBean ->
            LogUtils.logWarning("pair", "pair --- onViewCreated -- $voicePosition")
            // Uses the first category whose voiceOneId matches; with no match or an empty
            // voiceTwoList, the adapter keeps its current items.
            voicePosition?.let { id ->
                    voicePacketBean?.firstOrNull { it.voiceOneId == id }?.let { one ->
                            one.voiceTwoList?.takeIf { it.isNotEmpty() }?.let { list ->
                                list.forEach {
                                    // Counts are re-randomised on every emission of phoneticList,
                                    // so the same packet can show different numbers after each
                                    // update.
                                    it.collectNum = randomCount()
                                    it.publishNum = randomCount()
                                }
                                if(adapter.items.size>0) {
                                    adapter.items.clear()
                                }
                                if (UserInfoUtils.isAvailable()){
                                    adapter.items.addAll(list)
                                }else {
                                    // 每 4 条插入一个广告位
                                    val newItems = ArrayList<PhoneticTwoBean>()
                                    // Puts an ad slot before every item whose index is a nonzero
                                    // multiple of 4. With 9 items the list becomes
                                    // 0,1,2,3,ad,4,5,6,7,ad,8, which is 11 entries; the list never
                                    // ends with an ad slot.
                                    val size = list.size
                                    for (i in 0 until size) {
                                        if (i != 0) {
                                            if (i % 4 == 0) {
                                                val item = PhoneticTwoBean(0L)
                                                item.isAd = true
                                                newItems.add(item)
                                            }
                                        }
                                        newItems.add(list[i])
                                    }
                                    adapter.items.addAll(newItems)
                                }
                                adapter.packetType = (arguments?.getString("voice_one_name").toString())
                                adapter.notifyDataSetChanged()
                                voiceOneName = one.voiceOneName
                            }
                    }
            }
        }

        viewModel.unlockLiveData.observe(viewLifecycleOwner) { result ->
            LogUtils.logWarning("pair","pair=${result.first}${result.second}")
            handleUnlockResult(result)
        }
    }

    /**
     * Holds only the target container, so the listener keeps no reference to the fragment itself.
     */
    private class AdLoadListener(private val view: RelativeLayout?) : NativerAdListener {
        override fun onAdLoaded(adSource: String?, nativerAdResponse: NativerAdResponse) {
            if (view==null){
                return
            }
            // Clears a previously shown ad so that reloads replace it instead of stacking a second
            // one.
            if (view.childCount>0){
                view.removeAllViews()
            }
            view.visibility=View.VISIBLE
            nativerAdResponse.show(view)
            // load success
        }

        override fun onAdClosed(adSource: String?) {
            // ad close
        }

        override fun onError(adSource: String?, error: String?) {
            // load failure
        }

        override fun onAdClicked(adSource: String?) {
            // ad click
        }
    }
    /**
     * Hides the container and loads nothing when isAvailable() passes or ads are off in the
     * config; a null container makes it a no-op.
     */
    private fun loadNativeAd(id: String?, context: Context?, adView: RelativeLayout?) {
        if (adView==null){return}
        if (UserInfoUtils.isAvailable()) {
            adView.visibility=View.GONE
            return
        } else if (!AdConfigManager.instance.getAdConfig().mOpenAd()){
            adView.visibility=View.GONE
            return
        }
        // 单位 dp
        val width = ScreenUtils.getScreenWidth(context)

        // The requested width is the screen width converted to dp, minus 12.
        NativeAd.loadAd(
            id,
            AdParam.create().setSize(ScreenUtils.toDp(context, width.toFloat())
                .toFloat() - 12, -2 /*内容自适应*/).build(),
            AdLoadListener(adView)
        )
    }

    /**
     * Plays the rewarded video. When it finishes, the unlock request goes to the view model with
     * this fragment's category id and type 4, and the outcome comes back through unlockLiveData.
     */
    private fun unlockWithAd(bean: PhoneticTwoBean) {
        activity?.let {
            AdManager.showVideoAd(
                "140001",
                it,
                object : AbstractRewardAdListener() {
                    override fun onADFinish(adSource: String?, isSkip: Boolean) {
                        super.onADFinish(adSource, isSkip)

                        // No unlock is requested when the fragment has no arguments, because
                        // voicePosition is then null.
                        voicePosition?.let { oneId ->
                            LogUtils.logInfo("pair", "video play end")
                            viewModel.unlockVoicePacket(
                                bean,
                                oneId,
                                4
                            )
                        }
                    }
                })
        }
    }

    /**
     * The result pair holds a category id and a status code. Results for another category id are
     * dropped, because the activity-scoped view model reports every fragment's unlocks to all
     * observers.
     */
    private fun handleUnlockResult(result: Pair<Long, Int>) {
        val unlockId = result.first
        val current = voicePosition ?: return
        if (unlockId != current) return
        when (result.second) {
            // Code 4 shows a success toast, refreshes the grid and sends the pending analytics
            // event once, then clears it.
            4 -> {
                // 观看广告成功
                Toast.makeText(requireContext(), "解锁成功", Toast.LENGTH_SHORT).show()
                adapter.notifyDataSetChanged()
                if (!TextUtils.isEmpty(this.analyticsEvent)) {
                    AnalyticsConfig.sendEvent("voicepacket_unlocksuccess_click", this.analyticsEvent)
                    analyticsEvent = ""
                }
            }

            // Code 5 does the same as 4 but without a toast.
            5 -> {
                adapter.notifyDataSetChanged()
                if (!TextUtils.isEmpty(this.analyticsEvent)) {
                    AnalyticsConfig.sendEvent("voicepacket_unlocksuccess_click", this.analyticsEvent)
                    analyticsEvent = ""
                }
            }
            // Code 1 reports not logged in, code 2 reports not enough coins, and any other code
            // reports a generic failure.
            1 -> Toast.makeText(requireContext(), "未登录", Toast.LENGTH_SHORT).show()

            2 -> Toast.makeText(
                requireContext(),
                "金币不足，请完成更多任务去赚取金币",
                Toast.LENGTH_SHORT
            ).show()

            else -> Toast.makeText(
                requireContext(),
                "解锁失败，请检查网络或重试",
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }


    companion object {
        @JvmStatic
        fun newInstance(position: Long, voiceOneName: String): VoicePacketTwoFragment {
            return VoicePacketTwoFragment().apply {
                arguments = Bundle().apply {
                    putLong("voice_one_position", position)
                    putString("voice_one_name", voiceOneName)
                }
            }
        }
    }
}
