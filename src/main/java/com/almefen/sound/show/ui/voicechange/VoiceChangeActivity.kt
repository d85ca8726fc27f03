/*
 * Plays and saves a recorded clip with voice-change effects, and decides whether saving needs VIP,
 * an ad or neither. start passes the file path and duration as extras, and onCreate hands them to
 * VoiceChangeViewModel.startVoiceChange. The ViewModel's playState, timerText and saveState drive
 * the play button, the timer label and the save dialogs. The mode pager and the tab bar are kept
 * in step in both directions. The screen registers with EventBus so that an outside event can
 * refresh the VIP banner.
 */
package com.almefen.sound.show.ui.voicechange

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.sdk.ad.AbstractRewardAdListener
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.ad.AdManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.audiolist.AudioListActivity
import com.almefen.sound.show.ui.vip.VipActivity
import com.almefen.sound.show.ui.voicechange.view.VoiceSaveDialog
import com.almefen.sound.show.ui.voicechange.vm.VoiceChangePagerAdapter
import com.almefen.sound.show.ui.voicechange.vm.VoiceChangeViewModel
import com.almefen.sound.show.ui.voicepacketlist.view.ShareLauncher
import com.almefen.sound.show.ui.voicepacketlist.voiceshare.AudioFocusManager
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.PrefUtils
import com.almefen.sound.show.utils.UserInfoUtils
import kotlinx.android.synthetic.main.activity_voice_change.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VoiceChangeActivity : BaseCompatActivity() {

    companion object {
        /**
         * 开始变声
         */
        fun start(context: Context, path: String, time: Long) {
            // The extra keys must match the ones read by recordFilePath and recordFileTime below.
            val intent = Intent(context, VoiceChangeActivity::class.java)
            intent.putExtra("record_file_path", path)
            intent.putExtra("record_file_time", time)
            context.startActivity(intent)
        }
    }

    private var progressDialog: Dialog? = null

    private val recordFilePath: String by lazy {
        // If the extra is missing, an empty path is passed on to startVoiceChange unchanged.
        intent.getStringExtra("record_file_path") ?: ""
    }

    private val recordFileTime: Long by lazy {
        intent.getLongExtra("record_file_time", 0)
    }

    private val viewModel: VoiceChangeViewModel by lazy {
        ViewModelProvider(this).get(VoiceChangeViewModel::class.java)
    }

    /**
     * 页面切换监听
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            // Keeps the tab bar in step with swipes; the listener set at 309 handles the other
            // direction.
            tab_voice_change_mode.setSelectTab(position)
        }
    }

    private fun observeViewModel() {
        viewModel.playState.observe(this, Observer {
            // A first value of 0 shows the pause icon and label; 1 and any other value show the
            // play icon and label.
            when (it.first) {
                0 -> {
                    iv_voice_play.setImageResource(R.drawable.icon_change_pause)
                    tv_voice_play.text = "暂停播放"
                }
                1 -> {
                    iv_voice_play.setImageResource(R.drawable.icon_change_play)
                    tv_voice_play.text = "开始播放"
                }
                else -> {
                    iv_voice_play.setImageResource(R.drawable.icon_change_play)
                    tv_voice_play.text = "开始播放"
                }
            }
        })
        viewModel.timerText.observe(this, Observer {
            text_time_voice_change.text = it
        })
        viewModel.saveState.observe(this, Observer {
            // Any previous dialog is dismissed first, so at most one save dialog shows at a time.
            progressDialog?.dismiss()
            progressDialog = null
            //保存
            progressDialog = if (it.first != 1) {
                VoiceSaveDialog.showDialog(this, it.first) {
                    AnalyticsConfig.sendEventWithPairs("save_successfully_pop_share_button_click")
                    AudioFocusManager.getInstance().updatePath(it.second)
                    ShareLauncher().share(this, toolbar_voice)
                }
            } else {
                //显示保存进度
                ProgressDialog.show(this, "保存变声录音", "保存中。。。")
            }

        })

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on a return from VipActivity with result code 1000. A user who is now VIP
        // saves directly; anyone else gets the rewarded ad first.
        if (requestCode == VipActivity.getVipRequestCode() && resultCode == 1000) {
            if (UserInfoUtils.isAvailable()) {
                //用户购买了vip
                viewModel.saveChangedVoice()
            } else {
                //激励广告
                AdManager.showVideoAd("140002", this, object : AbstractRewardAdListener() {
                    override fun onADFinish(code: String?, isLoad: Boolean) {
                        // onADFinish saves whatever code or isLoad it receives.
                        super.onADFinish(code, isLoad)
                        viewModel.saveChangedVoice()
                    }
                })
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        // 24*60*60*1000 = 86,400,000 ms. If more than a day has passed since the last stored VIP
        // redirect, the daily save counter is reset. This check runs only when the screen is
        // created.
        if (System.currentTimeMillis() - PrefUtils.getLong("voiceSaveTime") > 24 * 60 * 60 * 1000) {
            //一天时间已至
            PrefUtils.putInt("voiceSaveCount", 0)
        }
        // The layout must be set before any synthetic view reference such as view_status_change is
        // used.
        setContentView(R.layout.activity_voice_change)

        ImmersionBar.with(this).statusBarView(view_status_change).statusBarDarkFont(true).navigationBarDarkIcon(true).navigationBarColor(R.color.mainTabBgColor).init()
        pager_change.adapter = VoiceChangePagerAdapter(this)
        pager_change.registerOnPageChangeCallback(pageChangeCallback)
        observeViewModel()

        LogUtils.logInfo("VoiceChangeActivity", "path:${recordFilePath}, time:${recordFileTime}")
        // Starts processing with the extras; the observers are already attached at 259.
        viewModel.startVoiceChange(recordFilePath, recordFileTime)

        //关闭页面
        toolbar_voice.setNavigationOnClickListener {
            finish()
        }
        //播放
        iv_voice_play.setOnClickListener {
            viewModel.playVoice(true)
        }
        //保存
        image_change_save.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("save_button_click")
            if (UserInfoUtils.isAvailable()) {
                //已经是vip
                viewModel.saveChangedVoice()
                return@setOnClickListener
            }

            if (!AdConfigManager.instance.getAdConfig().mOpenAd()) {
                //未开启广告
                viewModel.saveChangedVoice()
                return@setOnClickListener
            }

            // Worked trace within one day: a count of 0 opens VipActivity and stores 1; a count of
            // 1 opens it again and stores 2; a count of 2 shows the ad and is not incremented, so
            // every later tap shows the ad until the reset in onCreate.
            val count = PrefUtils.getInt("voiceSaveCount", 0)
            if (count != 2) {
                //跳转到会员
                VipActivity.startFromActivity(this)
                //计数一次
                PrefUtils.putInt("voiceSaveCount", count + 1)
                // Refreshed on every VIP redirect, so the one-day window counts from the latest
                // redirect, not from the first one.
                PrefUtils.putLong("voiceSaveTime", System.currentTimeMillis())
            } else {
                //激励广告
                AdManager.showVideoAd("140002", this, object : AbstractRewardAdListener() {
                    override fun onADFinish(code: String?, isLoad: Boolean) {
                        super.onADFinish(code, isLoad)
                        viewModel.saveChangedVoice()
                    }
                })
            }

        }
        //查看列表
        image_audio_list.setOnClickListener {
            startActivity(Intent(this, AudioListActivity::class.java))
        }
        tab_voice_change_mode.setSelectTabListener {
            pager_change.currentItem = it
        }
        //取消
        image_change_cancel.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("cancel_button_click")
            finish()
        }

        //添加外部播放控制
        AudioFocusManager.getInstance().attach(this)

        iv_open_vip.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("edit_my_recording_page_buy_vip_send_skin_pop_click")
            // The type passed here is 6, while the iv_vip button passes 7.
            openVip(6)
        }
        iv_vip.setOnClickListener {
            VipActivity.start(this@VoiceChangeActivity, 7)
        }
        updateVipBanner()
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        progressDialog?.dismiss()
        progressDialog = null
        super.onDestroy()
        // Runs after super.onDestroy; the callback was registered at 258.
        pager_change.unregisterOnPageChangeCallback(pageChangeCallback)
        //移除外部播放控制
        AudioFocusManager.getInstance().detach()
    }

    /**
     * Delivered on the main thread because updateVipBanner changes view visibility.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(messageEvent: MessageEvent<String>) {
        // Only type 80024 is handled; all other event types are ignored.
        when (messageEvent.type) {
            80024 -> {
                LogUtils.logWarning("####11####", "update load: ${messageEvent.type}")
                updateVipBanner()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        AnalyticsConfig.sendEventWithPairs("edit_my_recording_page_show")
        // Checked again on every resume, so the VIP entry hides when the user returns after buying
        // VIP.
        if (UserInfoUtils.isAvailable()) {
            iv_vip.visibility = View.GONE
        } else {
            iv_vip.visibility = View.VISIBLE
        }
    }

    private fun openVip(type: Int) {
        VipActivity.start(this, type)
    }

    private fun updateVipBanner() {
        // Returns early if either banner view is not found.
        if (cv_open_vip == null || iv_open_vip == null) return
        // The banner shows only to users who are not VIP and only when ads are enabled; in every
        // other case it is hidden.
        if (!UserInfoUtils.isAvailable()) {
            if (AdConfigManager.instance.getAdConfig().mOpenAd()) {
                AnalyticsConfig.sendEventWithPairs("edit_my_recording_page_buy_vip_send_skin_pop_show")
                cv_open_vip.visibility = View.VISIBLE
                iv_open_vip.setImageResource(R.drawable.ic_bg_banner_vip2)
            } else {
                cv_open_vip.visibility = View.GONE
            }
        } else {
            cv_open_vip.visibility = View.GONE
        }
    }
}
