/*
 * Builds a settings screen for the floating window and recording options, where each MineItem row
 * shows its current value as a subtitle and opens a DialogHelper picker on click. Values are read
 * from and written to SoundSettingsViewModel, and after each pick the row re-reads the stored
 * value through the getter instead of using the dialog's result. Most rows also send
 * AnalyticsConfig events. The noise-reduction row goes through showVideoAdDialog, which either
 * calls straight through or first asks the user to watch a reward video ad.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import android.app.Dialog
import android.os.Bundle
import android.util.Pair
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.old.voice.show.R.id.item_advance_setting
import com.old.voice.show.R.id.item_delay_time
import com.old.voice.show.R.id.item_max_float_window_transparent
import com.old.voice.show.R.id.item_min_float_window_size
import com.old.voice.show.R.id.item_noise_reduction
import com.old.voice.show.R.id.item_volume
import com.old.voice.show.R.id.toolbar
import com.old.voice.show.R.id.view_status_change
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.sdk.ad.AbstractRewardAdListener
import com.almefen.sound.show.sdk.ad.AdConfigManager
import com.almefen.sound.show.sdk.ad.AdManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.main.view.MineItem
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.UserInfoUtils

/**
 * The activity's own state is the view model and the one ad prompt dialog it may be showing.
 */
class FloatSettingAct : BaseCompatActivity() {
    /**
     * Holds the ad prompt currently on screen so that a repeat call to showVideoAdDialog dismisses
     * the old one first; both buttons set it back to null.
     */
    private var adDialog: Dialog? = null
    private lateinit var viewModel: SoundSettingsViewModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_float_setting)
        // The view model is scoped to this activity through ViewModelProvider, and it must be
        // assigned before setupItems reads any setting.
        viewModel = ViewModelProvider(this)[SoundSettingsViewModel::class.java]
        // The status bar is padded by the view_status_change view, with dark status bar text and
        // dark navigation icons over mainTabBgColor.
        ImmersionBar.with(this)
            .statusBarView(findViewById<View>(view_status_change))
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.mainTabBgColor)
            .init()
        setupItems()
    }

    override fun onResume() {
        super.onResume()
    }

    private fun setupItems() {
        findViewById<Toolbar>(toolbar).setNavigationOnClickListener {
            finish()
        }
        findViewById<MineItem>(item_advance_setting).setOnClickListener {
            AnalyticsConfig.sendEventWithPairs(
                "advanced_setup_click"
            )
            DialogHelper.showAdvanceDialog(supportFragmentManager)
        }

        findViewById<MineItem>(item_delay_time).also {
            // The subtitle shows whole seconds, so a stored 3 gives "3s".
            it.setSubTitle("${viewModel.getDelayTimeInSecond()}s")
        }
        findViewById<MineItem>(item_delay_time).setOnClickListener {
            // Map the stored delay in seconds to the dialog's option index
            val currentItem = when (viewModel.getDelayTimeInSecond()) {
                // For example, a stored 5 gives index 2, and any value other than 1, 3 or 5
                // selects index 3.
                1 -> 0
                3 -> 1
                5 -> 2
                else -> 3
            }
            DialogHelper.showDelayTimeDialog(supportFragmentManager, currentItem) {
                // The dialog's result goes to setDelayTimeInSecond, and the subtitle is rebuilt
                // from the getter so it shows what was stored.
                viewModel.setDelayTimeInSecond(it)
                findViewById<MineItem>(item_delay_time).setSubTitle("${viewModel.getDelayTimeInSecond()}s")
            }
        }

        findViewById<MineItem>(item_noise_reduction)
            .also {
                // The stored noise-reduction value is used directly as an index into the
                // noise_reduction string array, so it must be within that array's bounds or the
                // lookup throws.
                val text = resources.getStringArray(R.array.noise_reduction)[viewModel.getNoiseReduction()]
                it.setSubTitle(text)
            }

        findViewById<MineItem>(item_noise_reduction)
            .setOnClickListener {
                AnalyticsConfig.sendEvent("mine_reducenoise_click")
                // The picker opens only through this callback, so if the user cancels the ad
                // prompt it never opens. The extra analytics event fires only when the callback
                // gets true after a video ad.
                showVideoAdDialog("录音时降噪") {
                    if (it) {
                        AnalyticsConfig.sendEvent("mine_reducenoise_click_video")
                    }
                    DialogHelper.showNoiseReductionDialog(
                        supportFragmentManager,
                        viewModel.getNoiseReduction()
                    ) {
                        viewModel.setNoiseReduction(it)
                        val text = resources.getStringArray(R.array.noise_reduction)[viewModel.getNoiseReduction()]
                        findViewById<MineItem>(item_noise_reduction).setSubTitle(text)
                    }
                }
            }

        findViewById<MineItem>(item_min_float_window_size)
            .also {
                val text = resources.getStringArray(R.array.float_window_icon_size)[viewModel.getFloatWindowIconSize()]
                it.setSubTitle(text)
            }

        findViewById<MineItem>(item_min_float_window_size)
            .setOnClickListener {
                DialogHelper.showIconSizeDialog(supportFragmentManager, viewModel.getFloatWindowIconSize()) {
                    // The subtitle is re-read through getFloatWindowIconSize after
                    // setFloatWindowIconSize stores the choice, and the same getter picks the
                    // dialog's initial selection.
                    viewModel.setFloatWindowIconSize(it)
                    val text =
                        resources.getStringArray(R.array.float_window_icon_size)[viewModel.getFloatWindowIconSize()]
                    findViewById<MineItem>(item_min_float_window_size).setSubTitle(text)
                }
            }

        // The transparency is stored as a fraction and shown as a truncated percentage, so 0.855
        // displays as "85%".
        findViewById<MineItem>(item_max_float_window_transparent)
            .setSubTitle("${(viewModel.getFloatWindowTransparent() * 100).toInt()}%")

        findViewById<MineItem>(item_max_float_window_transparent)
            .setOnClickListener {
                AnalyticsConfig.sendEventWithPairs(
                    "set_float_window_transparent_click"
                )
                DialogHelper.showTransparencyDialog(
                    supportFragmentManager,
                    viewModel.getFloatWindowTransparent()
                ) {
                    viewModel.setFloatWindowTransparent(it)
                    findViewById<MineItem>(item_max_float_window_transparent).setSubTitle(
                        "${(viewModel.getFloatWindowTransparent() * 100).toInt()}%"
                    )
                    // The picked transparency value itself is attached to the analytics event as
                    // an android.util.Pair.
                    val pairs = Pair.create<String, Any>(
                        "float_window_transparent_mode", it
                    )
                    AnalyticsConfig.sendEventWithPairs(
                        "set_float_window_transparent_pop_click", pairs
                    )
                }
            }

        findViewById<MineItem>(item_volume)
            .also {
                // The same indexing rule as noise reduction applies: getVolume must stay within
                // the volume array.
                val text = resources.getStringArray(R.array.volume)[viewModel.getVolume()]
                it.setSubTitle(text)
            }

        findViewById<MineItem>(item_volume)
            .setOnClickListener {
                AnalyticsConfig.sendEventWithPairs(
                    "set_change_voice_volume_click"
                )

                DialogHelper.showVolumeDialog(
                    supportFragmentManager,
                    viewModel.getVolume()
                ) {
                    viewModel.setVolume(it)
                    val text =
                        resources.getStringArray(R.array.volume)[viewModel.getVolume()]
                    findViewById<MineItem>(item_volume).setSubTitle(text)
                    val pairs =
                        Pair.create<String, Any>("change_voice_volume_mode", it)
                    AnalyticsConfig.sendEventWithPairs(
                        "set_change_voice_volume_pop_click",
                        pairs
                    )
                }
            }
    }

    /**
     * Calls callback(false) at once when UserInfoUtils.isAvailable is true or the ad config has
     * ads turned off. Otherwise it shows a confirm dialog naming featureName and, on OK, plays a
     * reward video whose finish calls callback(true).
     */
    private fun showVideoAdDialog(featureName: String, callback: (Boolean) -> Unit) {
        if (UserInfoUtils.isAvailable()) {
            callback(false)
            return
        }
        if (!AdConfigManager.instance.getAdConfig().mOpenAd()) {
            callback(false)
            return
        }
        // Any earlier prompt is closed before a new one replaces it in adDialog.
        adDialog?.dismiss()
        val dialog = AlertDialog.Builder(this)
            .setTitle("温馨提示")
            .setMessage("浏览视频后打开${featureName}")
            .setPositiveButton(android.R.string.ok) { _, _ ->
                adDialog?.dismiss()
                // The reference is cleared before the ad starts, so a later call has nothing stale
                // to dismiss.
                adDialog = null
                AdManager
                    .showVideoAd("140008", this, object : AbstractRewardAdListener() {

                        // The callback gets true when onADFinish fires; the success flag is only
                        // passed on to the superclass.
                        override fun onADFinish(adId: String?, success: Boolean) {
                            super.onADFinish(adId, success)
                            LogUtils.logInfo("clickWithVideoAd", "video ad finish")
                            callback(true)
                        }
                    })
            }
            .setNegativeButton(android.R.string.cancel) { _, _ ->
                adDialog?.dismiss()
                adDialog = null
            }.create()
        // The prompt is shown, its page view is logged, and then it is stored so the buttons and
        // the next call can dismiss it.
        dialog.show()
        AnalyticsConfig.sendEvent("mine_adpop_pv")
        adDialog = dialog
    }
}
