/*
 * Builds a home page with a banner strip, a horizontal list of voice categories tied to a paged
 * view, and a floating membership button, and decides when to load a full-screen ad.
 * onActivityCreated picks banner items from login and version-control state, wires the banner,
 * then calls setupVoiceLists, which observes the activity-scoped view model and fills both the
 * pager and the category list. The list and the pager follow each other: a tap in the list moves
 * the pager, and pageChangeCallback scrolls and highlights the list. Default EventBus events
 * trigger showSkinPopup or refreshSkinFloat, which show or hide the floating button from the ad
 * config and the user's paid state.
 */
package com.almefen.sound.show.ui.main.fragment.packet

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.almefen.sound.show.App
import com.old.voice.show.R
import com.almefen.sound.show.base.CacheFragment
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.customview.BannerView
import com.almefen.sound.show.ui.audiolist.AudioListActivity
import com.almefen.sound.show.ui.main.HomeActivity
import com.almefen.sound.show.ui.main.fragment.help.HelpActivity
import com.almefen.sound.show.ui.main.fragment.packet.vm.PacketPagerAdapter
import com.almefen.sound.show.ui.main.fragment.packet.vm.PhoneticOneAdapter
import com.almefen.sound.show.ui.main.fragment.packet.vm.VoicePacketViewModel
import com.almefen.sound.show.ui.vip.VipActivity
import com.almefen.sound.show.utils.AppInfoUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.MediaUtils
import com.almefen.sound.show.utils.UserInfoUtils
import com.almefen.sound.show.utils.upgrade.UpgradeChecker
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.zyt.mediation.AdParam
import com.zyt.mediation.InterstitialAdListener
import com.zyt.mediation.InterstitialAdResponse
import mobi.android.InterstitialAd
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pl.droidsonroids.gif.GifImageView

/**
 * Expects a HomeActivity host, because onActivityCreated casts requireActivity() to it.
 */
class VoicePacketFragment : CacheFragment() {

    /**
     * Starts at 0, so the first non-empty voice list always prompts; afterwards it limits prompts
     * to one per ten seconds.
     */
    private var lastPromptTime: Long = 0 //时间戳用于保存上次弹窗时间
    /**
     * Set after the popup analytics event is sent, so repeat calls to showSkinPopup send it once
     * per fragment instance; onDestroy clears it.
     */
    private var skinPopShown = false
    /**
     * False from the moment an ad is shown until the ad closes or an error arrives, so
     * showInterstitial loads no second ad meanwhile.
     */
    private var interstitialEnabled = true
    /**
     * Scoped to the activity, so other fragments of the same activity share it; built lazily on
     * first use, which must come after attach since requireActivity throws before that.
     */
    private val packetViewModel by lazy {
        ViewModelProvider(requireActivity()).get(VoicePacketViewModel::class.java)
    }
    /**
     * Null until setupVoiceLists runs; every use goes through ?., so earlier calls do nothing.
     */
    private var voiceOneAdapter: PhoneticOneAdapter? = null

    /**
     * Kept across view recreations, which is why onActivityCreated clears it before refilling.
     */
    private val bannerItems = arrayListOf<BannerView.BannerItem>()

    /**
     * Needs the view to exist and should run once per view, as it sets adapters and adds an
     * observer each time.
     */
    private fun setupVoiceLists() {
        // A tap on list item i shows pager page i, then scrolls the list to i + 1 so the following
        // item comes into view as well.
        voiceOneAdapter = PhoneticOneAdapter { position ->
            requireView().findViewById<ViewPager2>(R.id.pager_voice_change)
                .setCurrentItem(position)
            requireView().findViewById<RecyclerView>(R.id.recycle_voice_one)
                .scrollToPosition(position + 1)
        }

        requireView().findViewById<RecyclerView>(R.id.recycle_voice_one).layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.recycle_voice_one).adapter = voiceOneAdapter

        // Swiping is off, so pages change only through list taps; saving is off, so after
        // recreation the page set comes only from the adapter built in the observer.
        requireView().findViewById<ViewPager2>(R.id.pager_voice_change).apply {
            isSaveEnabled = false
            isUserInputEnabled = false
        }

        // Tied to viewLifecycleOwner so the observer goes away with the view; a null or empty
        // list, or a detached fragment, is ignored. Each emission builds a new pager adapter with
        // one VoicePacketTwoFragment per voice in list order, so page i matches list item i.
        packetViewModel.voiceList.observe(viewLifecycleOwner) { voiceList ->
            voiceList?.takeIf { isAdded && it.isNotEmpty() }?.let { list ->
                requireView().findViewById<ViewPager2>(R.id.pager_voice_change).adapter =
                    PacketPagerAdapter(this, list.mapTo(ArrayList(list.size)) { voice ->
                        VoicePacketTwoFragment.newInstance(voice.voiceOneId, voice.voiceOneName)
                    })
                // Replaces the items in place and redraws the whole list, since any item may have
                // changed.
                voiceOneAdapter?.apply {
                    items?.clear()
                    items?.addAll(list)
                    notifyDataSetChanged()
                }
                // Example: with the last prompt at 0 ms, a list arriving at 8000 ms gives 8000 >
                // 10000, false, so no prompt; one arriving at 12000 ms prompts.
                val needPrompt = System.currentTimeMillis() - lastPromptTime > (10 * 1000)
                if(needPrompt) {
                    // The observer runs on the main thread, so this no-argument Handler posts the
                    // popup to the main looper 100 ms later.
                    Handler().postDelayed({
                        showSkinPopup()
                    }, 100)

                    // 检查版本更新
                    UpgradeChecker.checkUpgrade()
                    // 更新时间戳
                    lastPromptTime = System.currentTimeMillis()
                }
            }
        }
    }

    /**
     * Also fires for page changes made by the list tap callback, keeping scroll and highlight in
     * step either way. Registered in onActivityCreated, removed in onDestroyView.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            requireView().findViewById<RecyclerView>(R.id.recycle_voice_one).scrollToPosition(position)
            voiceOneAdapter?.selectItem(position)
        }
    }

    /**
     * bannerItems must be filled before this runs, as setData receives that list.
     */
    private fun setupBanner(){
        // 设置数据
        requireView().findViewById<BannerView>(R.id.view_banner)?.setData(bannerItems)

        //  设置banner 监听器
        requireView().findViewById<BannerView>(R.id.view_banner)?.setOnClickBannerListener(object :
            BannerView.OnResourceItemClickListener {
            override fun onPageChanged(position: Int) {}

            // Only image items count: the click is logged, then item.position 1 opens HomeActivity
            // at page 4, 2 opens the help page, 3 opens the VIP page with 3; any other value is
            // only logged.
            override fun onItemClick(position: Int, item: BannerView.BannerItem?) {
                when (item?.type) {
                    BannerView.BannerItem.TYPE_RESOURCE_IMAGE -> {
                        val args = arrayOf<Pair<String, Any>>(Pair.create("position_id", position), Pair.create("content_title", item?.title))
                        AnalyticsConfig.sendEventWithPairs("banner_click", *args)
                        when (item?.position) {
                            1 -> {
                                // requireContext throws once the fragment is detached, so the
                                // click is dropped then.
                                if (!isAdded) {
                                    return
                                }
                                HomeActivity.Navigator.launch(requireContext(), 4)
                            }
                            2 -> {
                                if (!isAdded) {
                                    return
                                }
                                startActivity(Intent(requireContext(), HelpActivity::class.java))
                            }
                            3 -> {
                                openVipPage(3)
                            }
                        }
                    }

                }
            }
        })
    }
     /**
      * The guard keeps a second view creation from registering the same subscriber twice with
      * EventBus.
      */
     override fun onActivityCreated(savedInstanceState: Bundle?) {
         super.onActivityCreated(savedInstanceState)
         if (!EventBus.getDefault().isRegistered(this)) {
             // 注册订阅者
             EventBus.getDefault().register(this)
         }
         LogUtils.logInfo("pair", "VoicePacketFragment onActivityCreated")
         // The fragment can outlive its view, so a new view starts from no banners.
         bannerItems.clear()
         // Empty token gives only the tutorial banner. Otherwise a missing version control, or
         // no_send_skin_tab_no_ad equal to 0, gives the two membership banners; any other value
         // gives the tutorial banner.
         if(UserInfoUtils.getPreferences().user_token.isEmpty()){
             // 只展示教程横幅
             bannerItems.add(BannerView.BannerItem(R.drawable.ic_bg_user_guid,2,"暖心教程，秒懂"))
             setupBanner()
         }else{
             // 获取版本控制信息 展示内容不同
             val versionControl =   (requireActivity() as HomeActivity).getVersionControl()
             if(versionControl == null){
                 bannerItems.add(BannerView.BannerItem(R.drawable.ic_bg_banner_vip1,3,"年末福利，开通会员送皮肤"))
                 bannerItems.add(BannerView.BannerItem(R.drawable.banner_vip,3,"去除广告，解锁全部语音包，畅享海量变声特效"))

            }else{
                 if(versionControl.no_send_skin_tab_no_ad == 0L){
                     bannerItems.add(BannerView.BannerItem(R.drawable.ic_bg_banner_vip1,3,"年末福利，开通会员送皮肤"))
                     bannerItems.add(BannerView.BannerItem(R.drawable.banner_vip,3,"去除广告，解锁全部语音包，畅享海量变声特效"))
                 }else{
                     bannerItems.add(BannerView.BannerItem(R.drawable.ic_bg_user_guid,2,"暖心教程，秒懂"))
                 }
             }

             setupBanner()
         }
         // Runs after the banner setup; the pager callback below is registered after the pager is
         // configured here.
         setupVoiceLists()

        requireView().findViewById<ViewPager2>(R.id.pager_voice_change).registerOnPageChangeCallback(pageChangeCallback)
        requireView().findViewById<ImageView>(R.id.image_audio_list).setOnClickListener {
            AnalyticsConfig.sendEvent("voicepacket_myvoice_click")
            // Same detach guard as the banner clicks, since starting the activity needs a context.
            if (!isAdded) {
                return@setOnClickListener
            }
            startActivity(Intent(requireContext(), AudioListActivity::class.java))
        }
         // The floating button opens the VIP page with 2, through openVipPage's detach check.
         requireView().findViewById<GifImageView>(R.id.lav_open_vip_send_skin).setOnClickListener {
             AnalyticsConfig.sendEventWithPairs("buy_vip_send_skin_float_window_click")
             openVipPage(2)
         }

    }

    /**
     * Inflates without attaching to the container, so the view exists by the time
     * onActivityCreated calls requireView.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        LogUtils.logInfo("pair", "VoicePacketFragment onCreateView")
        return inflater.inflate(R.layout.fragment_voice_packet, container, false)
    }

    /**
     * Unregisters only if registered, pairing with the guarded register in onActivityCreated;
     * skinPopShown resets so a new instance lifetime can send the popup event again.
     */
    override fun onDestroy() {
        skinPopShown = false
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removes the callback added in onActivityCreated, so the next view's registration does
        // not stack on this one.
        requireView().findViewById<ViewPager2>(R.id.pager_voice_change).unregisterOnPageChangeCallback(pageChangeCallback)
    }
    /**
     * ThreadMode.MAIN delivers on the main thread, so the view work below is allowed; types other
     * than the two checked are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent<String>) {
        if (messageEvent.type == 80020) {
            LogUtils.logWarning("####11####", "showInters load: " + messageEvent.type)
            showSkinPopup()
        }
        if (messageEvent.type == 80024) {
            LogUtils.logWarning("####11####", "update load: " + messageEvent.type)
            refreshSkinFloat()
        }
    }
    /**
     * 显示赠送皮肤弹窗
     */
    private fun showSkinPopup() {
        // Ad config off always hides the floating button and stops; so does a paid user below.
        // Uses view?. because the event may arrive with no view.
        if(!AdConfigManager.instance.getAdConfig().mOpenAd()){
            view?.findViewById<GifImageView>(R.id.lav_open_vip_send_skin)?.visibility =View.GONE
            return;
        }
        if(UserInfoUtils.isAvailable()){
            // 已经支付过
            view?.findViewById<GifImageView>(R.id.lav_open_vip_send_skin)?.visibility =View.GONE
            return;
        }
        if (!UserInfoUtils.isAvailable()) {
            // 未支付
            view?.findViewById<GifImageView>(R.id.lav_open_vip_send_skin)?.visibility =View.VISIBLE
            // The button is shown before this check, so a detached or already-prompted fragment
            // still updates visibility but sends no second event.
            if (!isAdded || skinPopShown) return

            AnalyticsConfig.sendEventWithPairs("buy_vip_send_skin_pop_show")
            skinPopShown = true

        } else {
            view?.findViewById<GifImageView>(R.id.lav_open_vip_send_skin)?.visibility =View.GONE
            showInterstitial(1)
        }
    }
    /**
     * 刷新赠送皮肤浮窗
     */
    private fun refreshSkinFloat() {
        // Same visibility rules as showSkinPopup, without the analytics event or the once-only
        // flag.
        if(!AdConfigManager.instance.getAdConfig().mOpenAd()){
            view?.findViewById<GifImageView>(R.id.lav_open_vip_send_skin)?.visibility =View.GONE
            return;
        }
        if(UserInfoUtils.isAvailable()){
            // 已经支付过
            view?.findViewById<GifImageView>(R.id.lav_open_vip_send_skin)?.visibility =View.GONE
        }else{
            view?.findViewById<GifImageView>(R.id.lav_open_vip_send_skin)?.visibility =View.VISIBLE
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logWarning("####11####", "VoicePacketFragment onResume:")
    }
    /**
     * Sends the page-show event each time the fragment becomes visible, including repeat visits.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.logWarning("####11####", "VoicePacketFragment isVisibleToUser: " + isVisibleToUser)
        if (isVisibleToUser) {
            AnalyticsConfig.sendEventWithPairs("home_page_show")
        }
    }
    /**
     * Returns for paid users or with ads off; otherwise shows the floating button, then loads an
     * ad only when the top task's activity is HomeActivity and its page position is 0.
     */
    private fun showInterstitial(from: Int) {
        if (UserInfoUtils.isAvailable()) {// 判断VIP
            return;
        }
        if(!AdConfigManager.instance.getAdConfig().mOpenAd()){
            return;
        }
        // 展示浮动icon
        view?.findViewById<GifImageView>(R.id.lav_open_vip_send_skin)?.visibility =View.VISIBLE
        LogUtils.logWarning("####11####", "showInters from: $from")
        // 只在首页第一页弹出
        val app: Application = App.requireInstance()
        val manager = app.getSystemService(Activity.ACTIVITY_SERVICE) as ActivityManager
        val currentActivity = manager.getRunningTasks(1)[0].topActivity
        if (TextUtils.equals(
                currentActivity!!.className,
                "com.almefen.sound.show.ui.main.HomeActivity"
            ) && HomeActivity.Navigator.getPagePosition() == 0
        ) {
            LogUtils.logWarning("####11####", "showInters index: " + UserInfoUtils.getMainInterstitialCount())
            // The stored count goes 0 to 1 to 2 with each shown ad; at the third it reaches 3 and
            // is set to -1, and while it stays -1 this check blocks further loads.
            if (UserInfoUtils.getMainInterstitialCount() >= 0 && interstitialEnabled) {
                loadInterstitial("111001")
            }
        }
    }

    /**
     * Returns when detached, as requireContext would throw; position is passed straight to
     * VipActivity.start.
     */
    private fun openVipPage(position: Int) {
        if (!isAdded) {
            return
        }
        VipActivity.start(requireContext(),position)
    }
    private fun loadInterstitial(posId: String) {
        LogUtils.logWarning("####11####", "showInters load: $posId")
        // Width is the screen width in dp minus 100: if pxToDp gives 360, the ad width is 260.
        val width = MediaUtils.pxToDp(MediaUtils.getScreenWidth()) - 100
        val param = AdParam.create().setSize(width, -2)
            .build()
        InterstitialAd.loadAd(posId, param, object : InterstitialAdListener {
            override fun onAdLoaded(
                adUnitId: String,
                interstitialAdResponse: InterstitialAdResponse
            ) {
                // Skips showing when AppInfoUtils reports the host activity dead, so nothing is
                // shown over a finished screen.
                if (AppInfoUtils.isActivityDead(requireActivity())) {
                    return
                }
                interstitialAdResponse.show()
                // Blocks new loads until onAdClosed or onError sets the flag back.
                interstitialEnabled = false
                UserInfoUtils.setMainInterstitialCount(UserInfoUtils.getMainInterstitialCount() +1)
                if (UserInfoUtils.getMainInterstitialCount() >= 3) {
                    UserInfoUtils.setMainInterstitialCount(-1)
                }
            }

            override fun onAdClicked(adUnitId: String) {}
            // A failed load re-enables loading so a later trigger can try again.
            override fun onError(adUnitId: String, error: String) {
                interstitialEnabled = true
            }

            override fun onAdClosed(adUnitId: String) {
                //广告被关闭
                interstitialEnabled = true
            }
        })
    }

}
