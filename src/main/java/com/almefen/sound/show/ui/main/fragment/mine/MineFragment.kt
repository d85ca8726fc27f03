/*
 * Shows the user's account state and a list of settings rows, each of which opens an activity, a
 * choice dialog or an ad prompt. A fragment-scoped SoundSettingsViewModel supplies the user info,
 * the overlay permission state and the stored settings. Its LiveData and the cached JSON read in
 * onResume both feed bindUserInfo, which fills the header and sets the isGuest flag used by the
 * profile click. The floating-window switch coordinates floatState, pendingFloatSwitch and its own
 * checked value, which onResume resyncs after the overlay permission screen. Two rows are routed
 * through showVideoAdDialog, which runs their action directly or after a rewarded video.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.google.gson.Gson
import com.old.voice.show.R
import com.almefen.sound.show.base.CacheFragment
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.bean.UserInfoBean
import com.almefen.sound.show.databinding.FragmentMineBinding
import com.almefen.sound.show.sdk.ad.AbstractRewardAdListener
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.ad.AdManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.service.FloatWindowService
import com.almefen.sound.show.ui.audiolist.AudioListActivity
import com.almefen.sound.show.ui.floatwindow.FloatWindowManager
import com.almefen.sound.show.ui.login.LoginActivity
import com.almefen.sound.show.ui.main.HomeActivity
import com.almefen.sound.show.ui.main.fragment.help.HelpActivity
import com.almefen.sound.show.ui.privacy.PrivacyActivity
import com.almefen.sound.show.ui.vip.VipActivity
import com.almefen.sound.show.utils.DateUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.UserInfoUtils
import com.almefen.sound.show.utils.upgrade.UpgradeChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Views are reached through the binding or requireView(), so every view access here is valid only
 * between onViewCreated and onDestroyView.
 */
class MineFragment : CacheFragment() {

    private lateinit var binding: FragmentMineBinding
    private lateinit var viewModel: SoundSettingsViewModel
    /**
     * Set by bindUserInfo: true when the user info has no wechat object. The profile row click
     * reads it to send the user to login.
     */
    private var isGuest: Boolean = false

    //判断是否开启悬浮窗权限
    private var floatState: Int = -1 //0打开  1状态关闭

    //跳转悬浮窗授权
    private var pendingFloatSwitch = false

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentMineBinding.inflate(inflater)
        return binding.root
    }

    /**
     * Unregisters in onDestroy rather than onDestroyView, which matches the guarded register in
     * onViewCreated, so a fragment whose view is recreated keeps exactly one subscription.
     */
    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        super.onDestroy()

    }

    // 在主线程响应
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventUserInfo(event: MessageEvent<String>) {
        // Only event type 80023 triggers a refetch. The result comes back through
        // userInfoLiveData, so it reaches bindUserInfo like any other update.
        if (event.type == 80023) {
            viewModel.fetchUserInfo()
        }
    }

    /**
     * Holds the prompt built by showVideoAdDialog, so a later call or either button can dismiss
     * the previous one.
     */
    private var adDialog: Dialog? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment, not the view, so the same instance is kept across view
        // recreation.
        viewModel = ViewModelProvider(this)[SoundSettingsViewModel::class.java]
        binding.itemCheckNewVersion.setSubTitle("2.0.5")
        setClickListeners()
        setupExtras()
        //判断悬浮窗权限
        val hasFloatPermission = viewModel.hasFloatWindowPermission()
        // When permission is missing at creation, floatState stays -1 and the first switch change
        // is handled normally instead of being consumed.
        if (hasFloatPermission) floatState = 0
        viewModel.ensureLoggedIn()
        // LiveData delivers only once the view lifecycle is started, so the banner hiding below is
        // already done when bindUserInfo reads its visibility. Every delivery also posts event
        // type 80024.
        viewModel.userInfoLiveData.observe(viewLifecycleOwner) { userInfo ->
            bindUserInfo(userInfo)
            EventBus.getDefault().post(MessageEvent<String>(80024))
        }
        if(UserInfoUtils.getPreferences().actInterUrl.isEmpty())
        requireView().findViewById<ImageView>(R.id.iv_mine_act_inter).visibility= View.GONE
        // Requires HomeActivity as host; the cast throws otherwise. A null version control leaves
        // the banner as laid out, and no_send_skin_tab_no_ad equal to 1 hides it.
        val versionControl=(requireActivity() as HomeActivity).getVersionControl()
        if(versionControl != null && versionControl.no_send_skin_tab_no_ad==1L){
            requireView().findViewById<ImageView>(R.id.iv_mine_act_inter).visibility= View.GONE
        }
        // The guard avoids registering twice when the view is recreated on the same fragment
        // instance, since EventBus rejects a second register of one subscriber.
        if (EventBus.getDefault().isRegistered(this).not()) EventBus.getDefault()
            .register(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.logWarning("####11####", "MineFragment isVisibleToUser: " + isVisibleToUser)
    }

    /**
     * Logged-in state is decided only by a non-null wechat object, and the vip fields are read
     * only in that branch. Example: an expire of -1 shows 永久会员, while any other value is formatted
     * by DateUtils.formatDate after 到期时间.
     */
    fun bindUserInfo(userInfo: UserInfoBean) {
        if (userInfo.getWechat() != null) {
            isGuest = false
            val avatarRequest = Glide.with(requireActivity())
                .load(userInfo.getWechat().getAvatar())
                .apply(
                    RequestOptions.bitmapTransform(CircleCrop())
                        .placeholder(R.drawable.img_avatar_default)
                )
            avatarRequest.into(requireView().findViewById(R.id.image_avatar_mine))
            requireView().findViewById<TextView>(R.id.text_login).text =
                userInfo.getWechat().getNickname()
            if (userInfo.getVip() == null) {
                requireView().findViewById<ImageView>(R.id.img_vip)
                    .setImageResource(R.drawable.ic_un_vip)
                // The banner's visibility picks the tip for a non-VIP user: a hidden banner gives
                // a single space, and a visible one gives the membership offer.
                requireView().findViewById<TextView>(R.id.tv_login_tip).text =   if(requireView().findViewById<ImageView>(R.id.iv_mine_act_inter).visibility== View.GONE) " " else "开通会员免广告等特权，立即开通>"
            } else {
                requireView().findViewById<ImageView>(R.id.img_vip)
                    .setImageResource(R.drawable.ic_vip)
                if (userInfo.getVip().getExpire() == -1L) {
                    requireView().findViewById<TextView>(R.id.tv_login_tip).text = "永久会员"
                } else {
                    requireView().findViewById<TextView>(R.id.tv_login_tip).text =
                        "到期时间 " + DateUtils.formatDate(userInfo.getVip().getExpire())
                }
            }
        } else {

            // The guest branch leaves the avatar as it was and resets only the VIP icon and the
            // two texts.
            isGuest = true
            //游客
            requireView().findViewById<ImageView>(R.id.img_vip)
                .setImageResource(R.drawable.ic_un_vip)
            requireView().findViewById<TextView>(R.id.text_login).text = "点此登录"
            requireView().findViewById<TextView>(R.id.tv_login_tip).text = "登录享受更多功能"
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtils.logWarning("####11####", "MineFragment onResume:")
        // The red dot is recomputed on every resume, so it follows whatever UpgradeChecker reports
        // at that moment.
        binding.itemCheckNewVersion.setRedDotVisible(UpgradeChecker.isUpgradeAvailable())
        // Resyncs only while floatState is 0. The isChecked change re-enters the listener, which
        // consumes it and leaves the service alone. Example: switch off with permission on sets
        // checked to true, floatState becomes 1, and no service starts.
        if (binding.itemFloatWindowChangeVoice.findViewById<SwitchCompat>(R.id.switch_switch).isChecked != viewModel.hasFloatWindowPermission() && floatState == 0) {
            binding.itemFloatWindowChangeVoice.findViewById<SwitchCompat>(R.id.switch_switch)
                .apply {
                    isChecked = viewModel.hasFloatWindowPermission()
                }
        }
        // After the permission screen returns with access granted, setting isChecked from here
        // re-enters the listener. With floatState not 0, it takes the permission-granted path,
        // which saves the setting and starts FloatWindowService.
        if (pendingFloatSwitch && FloatWindowManager.getInstance()
                .checkOverlayPermission(context)
        ) {
            binding.itemFloatWindowChangeVoice.findViewById<SwitchCompat>(R.id.switch_switch)
                .apply {
                    isChecked = true
                }
            pendingFloatSwitch = false
        }
        // The cached JSON is parsed with Gson on every resume, so the header follows stored
        // changes without waiting for LiveData. An empty string resets the header to the
        // logged-out look, and isGuest is not changed here.
        val cachedUserInfoJson = viewModel.readUserInfoJson()
        if (!TextUtils.isEmpty(cachedUserInfoJson)) {
            val fromJson = Gson().fromJson(cachedUserInfoJson, UserInfoBean::class.java)
            bindUserInfo(fromJson)
        } else {
            requireView().findViewById<ImageView>(R.id.image_avatar_mine)
                .setImageResource(R.drawable.img_avatar_default)
            requireView().findViewById<ImageView>(R.id.img_vip)
                .setImageResource(R.drawable.ic_un_vip)
            requireView().findViewById<TextView>(R.id.text_login).text = "点此登录"
            requireView().findViewById<TextView>(R.id.tv_login_tip).text = "登录享受更多功能"
        }

    }

    /**
     * Must run after the view exists, since it uses requireView and the binding. The listeners
     * read viewModel only when clicked.
     */
    fun setClickListeners() {
        requireView().findViewById<ConstraintLayout>(R.id.rel_user_info).setOnClickListener {
            // Checked in order: with no stored user JSON, login opens and two analytics events are
            // sent. A guest gets login with one event. Otherwise VipActivity opens with 1 only
            // when mOpenAd() is true, and the click does nothing else.
            if (TextUtils.isEmpty(viewModel.getUserInfoJson())) {
                val intent = Intent(requireContext(), LoginActivity::class.java)
                //跳转登陆页面
                startActivity(intent)
                AnalyticsConfig.sendEventWithPairs("via_text_click")
                AnalyticsConfig.sendEventWithPairs(
                    "sign_in_page_show", Pair("page_source", "我的_我的头像")
                )
                return@setOnClickListener
            }
            if (isGuest) {
                //未登录跳转登录
                startActivity(Intent(requireContext(), LoginActivity::class.java))
                AnalyticsConfig.sendEventWithPairs(
                    "sign_in_page_show", Pair("page_source", "我的_我的头像")
                )
                return@setOnClickListener
            }
            if(AdConfigManager.instance.getAdConfig().mOpenAd()){
                VipActivity.start(requireContext(), 1)
            }
        }
        // 音频破解点击
        binding.itemMineVoice.setOnClickListener {
            // Both audio rows open AudioListActivity and differ only in the tab extra: 0 here and
            // 1 for favorites.
            startActivity(
                Intent(
                    requireContext(), AudioListActivity::class.java
                ).putExtra(AudioListActivity.getTabKey(), 0)
            )
            AnalyticsConfig.sendEventWithPairs("crack_voice_click")
        }
        // 音频收藏点击
        binding.itemMineVoiceCollect.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(), AudioListActivity::class.java
                ).putExtra(AudioListActivity.getTabKey(), 1)
            )
            AnalyticsConfig.sendEventWithPairs("voice_favorites_click")
        }
        // 更多设置点击
        binding.itemMineSettingMore.setOnClickListener {
            startActivity(
                Intent(
                    requireContext(), SettingMoreAct::class.java
                )
            )
            AnalyticsConfig.sendEventWithPairs("more_setting_up_click")
            AnalyticsConfig.sendEventWithPairs("more_setup_page_show")
        }
        // 变声通话开关
        val switch = binding.itemFloatWindowChangeVoice.findViewById<SwitchCompat>(R.id.switch_switch)
        // Programmatic changes to isChecked made outside this listener re-enter it; those made
        // inside it do not (CompoundButton skips nested callbacks). While floatState is 0, the
        // next change is only consumed: floatState becomes 1 and the service is neither started
        // nor stopped. This lets onResume move the switch without side effects.
        switch.setOnCheckedChangeListener { _, _ ->
            if (floatState == 0) {
                floatState = 1
                return@setOnCheckedChangeListener
            }
            if (switch.isChecked) {
                // Without overlay permission the switch is reset. pendingFloatSwitch lets onResume
                // turn it back on once the permission screen returns with access granted.
                if (!FloatWindowManager.getInstance().checkOverlayPermission(context)) {
                    FloatWindowManager.getInstance().requestPermission(context)
                    // This reset happens inside the listener, so it fires no callback and the
                    // service is not stopped.
                    switch.isChecked = false
                    pendingFloatSwitch = true
                } else {
                    //当开关按下后如果权限正常，则先关闭再打开
                    switch.isChecked = false
                    viewModel.setShowFloatWindow(true)
                    //标记浮窗开启 (1: the nested switch changes here reach no listener, see above)
                    floatState = 1
                    //开启后标记状态打开
                    switch.isChecked = true
                    FloatWindowService.start(requireContext())
                }
                LogUtils.logInfo("SWITCH_FLOAT", "open ")
            } else {
                LogUtils.logInfo("SWITCH_FLOAT", "close ")
                viewModel.setShowFloatWindow(false)
                FloatWindowService.stop(requireContext())
            }
        }

        // 延迟时间按钮点击
        binding.itemDelayTime1.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("set_delay_time_click ")
            // Maps the stored seconds to the preselected row: 1 to 0, 3 to 1, 5 to 2, and anything
            // else to 3. The dialog's selected index is then passed unchanged to
            // setDelayTimeInSecond.
            val currentMode = when (viewModel.getDelayTimeInSecond()) {
                1 -> 0
                3 -> 1
                5 -> 2
                else -> 3
            }
            DialogHelper.showDelayTimeDialog(childFragmentManager, currentMode) { selectedIndex ->
                viewModel.setDelayTimeInSecond(selectedIndex)
                AnalyticsConfig.sendEventWithPairs(
                    "set_delay_time_pop_click",
                    Pair.create("set_delay_time_mode", selectedIndex)
                )
            }
        }
        // 皮肤跳转
        binding.itemSkin.setOnClickListener {
            // The skin row and the more-float-settings row both open FloatSettingAct, and only the
            // latter sends an analytics event.
            val intent = Intent(context, FloatSettingAct::class.java)
            startActivity(intent)
        }

        // 录音时降噪点击
        binding.itemNoiseReduction1.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("record_denoise_click ")
            // The mode dialog opens whenever showVideoAdDialog calls back, from a finished ad or
            // from its early returns. The boolean is ignored here.
            showVideoAdDialog("录音时降噪") {

                val currentMode = viewModel.getNoiseReduction()
                DialogHelper.showNoiseReductionDialog(childFragmentManager, currentMode) { selectedIndex ->
                    viewModel.setNoiseReduction(selectedIndex)
                    AnalyticsConfig.sendEventWithPairs(
                        "record_denoise_pop_click",
                        Pair.create("record_denoise_mode", selectedIndex)
                    )
                }
            }
        }
        // 浮窗图标大小点击
        binding.itemMinFloatWindowSize.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("set_float_window_size_click")
            val currentMode = viewModel.getFloatWindowIconSize()
            DialogHelper.showIconSizeDialog(childFragmentManager, currentMode) { selectedIndex ->
                viewModel.setFloatWindowIconSize(selectedIndex)
                AnalyticsConfig.sendEventWithPairs(
                    "set_float_window_size_pop_click",
                    Pair.create("float_window_size_mode", selectedIndex)
                )
            }
        }
        // 更多悬浮窗设置点击
        binding.itemMinFloatWindowMore.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("more_floating_window_setting_page_show")
            startActivity(Intent(requireContext(), FloatSettingAct::class.java))
        }
        // 悬浮窗透明度点击
        binding.itemMaxFloatWindowTransparent.setOnClickListener {
            AnalyticsConfig.sendEvent("mine_transparency_click")
            // looked is true only when the callback comes from onADFinish, so the video event
            // counts finished ads and not the early returns.
            showVideoAdDialog("悬浮窗透明度") { looked ->
                if (looked) {
                    AnalyticsConfig.sendEvent("mine_transparency_click_video")
                }
                val currentMode = viewModel.getFloatWindowTransparent()
                DialogHelper.showTransparencyDialog(childFragmentManager, currentMode) { selectedIndex ->
                    viewModel.setFloatWindowTransparent(selectedIndex)
                }
            }
        }
        // 意见反馈点击
        binding.itemFeedback.setOnClickListener {
            FeedbackAPI.openFeedbackActivity()
        }
        // 检查新版本点击
        binding.itemCheckNewVersion.setOnClickListener {
            UpgradeChecker.showUpgradeDialog(requireActivity())
        }
        // 隐私协议
        binding.itemPrivacy.setOnClickListener {
            PrivacyActivity.launch(requireContext(), 2)
        }
        binding.itemUserGuid.setOnClickListener {
            startActivity(
               Intent(requireContext(), HelpActivity::class.java)
            )
            AnalyticsConfig.sendEventWithPairs("tutorial_click")
        }

        binding.ivMineActInter.setOnClickListener {
            // This banner may have been hidden in onViewCreated, in which case the listener cannot
            // be reached.
            HomeActivity.launch(requireContext(), 4)
        }
    }

    fun setupExtras() {
    }

    /**
     * Calls determine(false) at once when UserInfoUtils.isAvailable() is true or mOpenAd() is
     * false. Otherwise it asks first, and only the positive button leads to the rewarded video.
     * Cancel never calls determine, so the caller's action is dropped.
     */
    fun showVideoAdDialog(text: String, determine: (looked: Boolean) -> Unit) {
        if (UserInfoUtils.isAvailable()) {
            determine(false)
            return
        }
        if (!AdConfigManager.instance.getAdConfig().mOpenAd()) {
            determine(false)
            return
        }
        // Dismisses a prompt left from an earlier click, so only one is on screen and adDialog
        // tracks it.
        adDialog?.dismiss()
        val dialog = AlertDialog.Builder(requireContext()).setTitle("温馨提示")
            .setMessage("浏览视频后打开" + text).setPositiveButton(android.R.string.ok) { _, _ ->
                adDialog?.dismiss()
                adDialog = null

                val adManager = AdManager
                adManager.showVideoAd(
                    "140008", requireActivity(), object : AbstractRewardAdListener() {
                        // determine gets true on every finish, whatever looked value the listener
                        // receives.
                        override fun onADFinish(s: String?, looked: Boolean) {
                            super.onADFinish(s, looked)
                            LogUtils.logInfo("clickWithVideoAd", "video ad finish")
                            determine(true)
                        }
                    })
            }.setNegativeButton(android.R.string.cancel) { _, _ ->
                adDialog?.dismiss()
                adDialog = null
            }.create()
        dialog.show()
        AnalyticsConfig.sendEvent("mine_adpop_pv")
        // Stored after show, so both buttons and the next call can dismiss and clear it.
        adDialog = dialog
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
