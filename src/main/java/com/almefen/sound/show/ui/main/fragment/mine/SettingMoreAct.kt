/*
 * A "more settings" screen: about, update check, feedback, agreements and logout. onCreate sets
 * the layout and gets SoundSettingsViewModel. It then styles the status and navigation bars and
 * calls setupViews, which reads the view model, so that order must be kept. onResume refreshes the
 * update red dot each time the screen returns. Logout clears the stored user info and token, hides
 * its button and posts an event.
 */
package com.almefen.sound.show.ui.main.fragment.mine

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.alibaba.sdk.android.feedback.impl.FeedbackAPI
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.main.view.MineItem
import com.almefen.sound.show.ui.privacy.PrivacyActivity
import com.almefen.sound.show.utils.upgrade.UpgradeChecker
import org.greenrobot.eventbus.EventBus

//设置-更多
class SettingMoreAct : BaseCompatActivity() {

    /**
     * Set in onCreate before setupViews reads it.
     */
    private lateinit var viewModel: SoundSettingsViewModel

    /**
     * A stateless singleton, so one instance serves every click.
     */
    object FeedbackClickListener : View.OnClickListener {
        override fun onClick(view: View) {
            AnalyticsConfig.sendEventWithPairs("feedback_click")
            FeedbackAPI.openFeedbackActivity()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting_more)
        viewModel = ViewModelProvider(this).get(SoundSettingsViewModel::class.java)
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.view_status_change))
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.mainTabBgColor).init()
        setupViews()
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the red dot follows the upgrade state after returning from
        // another screen.
        findViewById<MineItem>(R.id.item_check_new_version)
            .setRedDotVisible(UpgradeChecker.isUpgradeAvailable())
    }

    private fun setupViews() {
        val logOutBtn = findViewById<TextView>(R.id.tv_logout)
        // The button hides if either the user info JSON or the token is empty; nothing here shows
        // it again.
        if (viewModel.getUserInfoJson().isEmpty() || viewModel.getToken().isEmpty()) {
            logOutBtn.visibility = View.INVISIBLE
        }
        findViewById<MineItem>(R.id.item_check_new_version).apply {
            // The subtitle is a fixed string, not read from the package.
            setSubTitle("2.0.5")
        }
        findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener { view: View? -> finish() }
        val feedback = findViewById<MineItem>(R.id.item_feedback)
        feedback.setOnClickListener(FeedbackClickListener)
        findViewById<MineItem>(R.id.item_check_new_version).setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("check_for_updates_click")
            // With no cached latestInfo, a click only starts a check; a dialog is shown only when
            // latestInfo is already set.
            if (UpgradeChecker.latestInfo == null) {
                UpgradeChecker.checkUpgrade()
            } else {
                UpgradeChecker.showUpgradeDialog(this)
            }
        }

        findViewById<MineItem>(R.id.item_user_protocol).setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("user_agreement_click")
            // 1 is passed for the user agreement and 2 for privacy.
            PrivacyActivity.launch(this, 1)
        }
        findViewById<MineItem>(R.id.item_privacy).setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("privacy_agreement_click")
            PrivacyActivity.launch(this, 2)
        }

        logOutBtn.setOnClickListener {
            AnalyticsConfig.sendEventWithPairs("log_out_click")
            logOutBtn.visibility = View.INVISIBLE
            // Writing empty strings makes the emptiness test in setupViews hide the button on the
            // next visit too.
            viewModel.setUserInfoJson("")
            viewModel.saveToken("")
            // Posted to the default EventBus only after both values are cleared.
            EventBus.getDefault().post(MessageEvent<String>(80024))
        }

    }

}
