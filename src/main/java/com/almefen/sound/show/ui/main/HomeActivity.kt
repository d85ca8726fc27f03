/*
 * Hosts the main screen: a ViewPager2 whose pages change only through the bottom navigation, plus
 * analytics events for page shows, clicks and back-press exits. Intents, handled in setupPager and
 * onNewIntent, select a nav item from the page_index_key extra. The nav listener then moves the
 * pager, reports click and show events, and stores the pager position in the companion object.
 * Back press, the 80020 event and intents without an extra read that stored position later. The
 * activity also stays registered with EventBus for its lifetime, passes calendar permission
 * results to the web bridge, and relays live wallpaper requests and results.
 */
package com.almefen.sound.show.ui.main

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Pair
import androidx.viewpager2.widget.ViewPager2
import com.gyf.immersionbar.ImmersionBar
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.bean.VersionControlBean
import com.almefen.sound.show.jswebview.JsBridge
import com.almefen.sound.show.sdk.ad.AdManager
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.service.SystemWallpaperService
import com.almefen.sound.show.ui.main.view.MainBottomNav
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.UserInfoUtils
import com.almefen.sound.show.utils.VersionControlUtils
import com.almefen.sound.show.utils.upgrade.UpgradeChecker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONException
import org.json.JSONObject
import permissions.dispatcher.NeedsPermission
import permissions.dispatcher.RuntimePermissions

@RuntimePermissions
class HomeActivity : BaseCompatActivity() {
    companion object Navigator {
        /**
         * Holds a pager position (0..2), not a tab index. It lives in the companion object, so it
         * is shared by all instances, outlives any one of them, and starts at 0.
         */
        private var currentPagePosition = 0

        /**
         * position is a tab index (0..3), which showPageFromIntent reads back through the
         * page_index_key extra.
         */
        fun launch(context: Context, position: Int) {
            val intent = Intent(context, HomeActivity::class.java)
            intent.putExtra("page_index_key", position)
            context.startActivity(intent)
        }

        fun getPagePosition(): Int {
            return currentPagePosition
        }

        fun setPagePosition(position: Int) {
            currentPagePosition = position
        }

        /**
         * The tab index (0..3) that launch() and the page events take for a pager position (0..2):
         * the mine page, pager position 2, is tab 3.
         */
        private fun tabIndex(pagerPosition: Int): Int {
            return if (pagerPosition == 2) 3 else pagerPosition
        }
    }

    //上次回调时间
    var lastCallTime: Long = 0

    //当前回调时间
    var currentCallTime: Long = 0

    //时间间隔
    var elapsedTime: Long = 0

    //当前页面指示
    var currentPage = -1

    /**
     * 页面显示、埋点相关
     * [position] 当前显示的页面标识 0==首页, 1==录音棚, 2==社区, 3==我的
     */
    private fun onPageShown(position: Int) {
        // Debounce: a call within 50 ms of the previous one is dropped, and every call, dropped or
        // not, restarts the window. Example: calls at 1000, 1030 and 1070 ms leave gaps of 30 and
        // 40 ms, so only the first is handled. lastCallTime starts at 0, so the first call passes.
        currentCallTime = System.currentTimeMillis()
        elapsedTime = currentCallTime - lastCallTime

        // 检查时间间隔是否低于阈值，例如 50ms
        if (elapsedTime < 50) {
            lastCallTime = System.currentTimeMillis()
            return
        }
        lastCallTime = System.currentTimeMillis()

        // currentPage starts at -1, so the first handled call always sends an event, while
        // selecting the same tab again sends none.
        if (position == currentPage) {
            // 页面没有变化，不做处理
            return
        }
        LogUtils.logWarning("pagePosition", "page: $position")

        // 更新当前页面，并根据新的页面状态做出响应
        currentPage = position
        // Values outside 0..3 still update currentPage but send no event.
        when (position) {
            0 -> {
                LogUtils.logWarning("####11####", "event: home_page_show")
                AnalyticsConfig.sendEventWithPairs("home_page_show")
            }

            1 -> {
                LogUtils.logWarning("####11####", "event: recording_studio_page_show")
                AnalyticsConfig.sendEventWithPairs("recording_studio_page_show")
            }

            2 -> {
                LogUtils.logWarning("####11####", "event: community_page_show")
                AnalyticsConfig.sendEventWithPairs("community_page_show")
            }

            3 -> {
                LogUtils.logWarning("####11####", "event: mine_page_show")
                AnalyticsConfig.sendEventWithPairs("mine_page_show")
            }
        }
    }

    /**
     * 页面点击埋点
     * [position] 当前点击的页面标识 0==首页, 1==录音棚, 2==社区, 3==我的
     */
    private fun trackPageClick(position: Int) {
        // Each click event carries one pair of empty strings, and positions outside 0..3 send
        // nothing.
        when (position) {
            0 -> {
                AnalyticsConfig.sendEventWithPairs("home_click", Pair.create("", ""))
            }

            1 -> {
                AnalyticsConfig.sendEventWithPairs(
                    "recording_studio_click", Pair.create("", "")
                )
            }

            2 -> {
                AnalyticsConfig.sendEventWithPairs("community_click", Pair.create("", ""))
            }

            3 -> {
                AnalyticsConfig.sendEventWithPairs("mine_click", Pair.create("", ""))
            }
        }
    }

    /**
     * 页面流失埋点 上报最后停留的pv
     * [position] 当前页面标识 0==语音包, 1==变声, 2==帮助, 3==我的
     */
    private fun trackDropoutPv(position: Int) {
        // These labels call the tabs voice packet, change, help and mine, while the show and click
        // events name the same indices home, recording studio, community and mine.
        when (position) {
            0 -> {
                AnalyticsConfig.sendEvent("extra_dropout_pv", "voicepacket_tab_pv")
            }

            1 -> {
                AnalyticsConfig.sendEvent("extra_dropout_pv", "change_tab_pv")
            }

            2 -> {
                AnalyticsConfig.sendEvent("extra_dropout_pv", "help_tab_pv")
            }

            3 -> {
                AnalyticsConfig.sendEvent("extra_dropout_pv", "mine_tab_pv")
            }
        }
    }

    /**
     * 获取版本控制内容, 控制对应的内容/逻辑是否显示/展示
     */
    fun getVersionControl(): VersionControlBean? {
        return VersionControlUtils.findMatchingVersion(this)
    }

    /**
     * 设置壁纸相关
     */
    fun startWallpaperRequest(): Boolean {
        // 0x1021 is the request code that onActivityResult matches to send the outcome back to
        // SystemWallpaperService.
        return SystemWallpaperService.requestLiveWallpaper(this@HomeActivity, 0x1021)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only the wallpaper request is handled here. RESULT_OK counts as success, and any other
        // result code, cancel included, counts as failure.
        if (requestCode == 0x1021) {
            // 通知壁纸设置结果
            SystemWallpaperService.reportWallpaperResult(resultCode == RESULT_OK)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Reports the tab of the position last stored by the nav listener.
        trackDropoutPv(tabIndex(getPagePosition()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // EventBus throws when the same subscriber is registered twice, so the check keeps a
        // repeated registration from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        setContentView(R.layout.activity_main)
        LogUtils.logInfo("HUYGGGG", "HOME onCreate time -- ${System.currentTimeMillis()}")

        // 未获取到配置或版本控制要求时，隐藏活动 tab
        if (UserInfoUtils.getPreferences().tabConfig.isEmpty()) {
            findViewById<MainBottomNav>(R.id.nav_bottom_main).removeActivityTab()
        } else {
            // A null version-control result leaves the activity tab in place. Only a flag value of
            // exactly 1 removes it.
            getVersionControl()?.apply {
                if (this.no_send_skin_tab_no_ad == 1L) {
                    //去掉活动tab
                    findViewById<MainBottomNav>(R.id.nav_bottom_main).removeActivityTab()
                }
            }
        }

        ImmersionBar.with(this)
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.mainBgEndColor)
            .init()
        // Must follow setContentView, because setupPager looks up the pager and the nav bar by id.
        setupPager()

        AdManager.preloadVideoAd()

        TalkingDataAppCpa.onCustEvent1()

        // 检查更新
        UpgradeChecker.showUpgradeDialog(this)
    }

    override fun onDestroy() {
        // Unregistering before super stops events from being delivered while the activity is being
        // torn down.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: MessageEvent<String>) {
        LogUtils.logWarning(
            "####11####",
            "showInters load: ${event.type}, pagePosition: ${getPagePosition()}"
        )
        // Type 80020 re-sends the current page event for the stored position's tab. It skips the
        // debounce and same-page check in onPageShown.
        if (event.type == 80020) {
            // 重新上报当前页面展示
            when (tabIndex(getPagePosition())) {
                0 -> {
                    LogUtils.logWarning("####11####", "event: home_page_show")
                    AnalyticsConfig.sendEventWithPairs("home_page_show")
                }

                1 -> {
                    LogUtils.logWarning("####11####", "event: recording_studio_page_show")
                    AnalyticsConfig.sendEventWithPairs("recording_studio_page_show")
                }

                2 -> {
                    LogUtils.logWarning("####11####", "event: community_page_show")
                    AnalyticsConfig.sendEventWithPairs("community_page_show")
                }

                3 -> {
                    LogUtils.logWarning("####11####", "event: mine_page_show")
                    AnalyticsConfig.sendEventWithPairs("mine_page_show")
                }
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // With no extra, the tab of the stored position is shown again.
        showPageFromIntent(intent)
        AdManager.preloadVideoAd()
        TalkingDataAppCpa.onCustEvent1()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // 处理日历权限的请求结果
        onCalendarPermissionResult(requestCode, grantResults)
        // Calendar results (code 0) were already handled above. For code 4128 with exactly two
        // permissions and two results, the wallpaper request is made whatever was granted. Any
        // other sizes are only logged.
        if (requestCode == 4128) {
            if (permissions.size == 2 && grantResults.size == 2) {
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    // 权限均获取成功 再请求动态壁纸权限
                    startWallpaperRequest()
                } else {
                    startWallpaperRequest()
                }
            }
            LogUtils.logWarning(
                "####11####",
                "permissions= ${permissions.contentToString()}, grantResults= ${grantResults.contentToString()}"
            )
        }
    }

    // 通知H5权限通过
    @NeedsPermission(
        Manifest.permission.WRITE_CALENDAR,
        Manifest.permission.READ_CALENDAR,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
    /**
     * Runs when the calendar and storage permissions are held, either directly from
     * checkAndRequestCalendar or after a granted result. It sends {"isPermit":true} to the
     * JsBridge callback, and sends nothing if no callback is set.
     */
    fun notifyPermitGranted() {
        try {
            JsBridge.callback?.let {
                val jsonObject = JSONObject()
                jsonObject.put("isPermit", true)
                it.onCallBack(jsonObject.toString())
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    // 请求权限
    fun requestCalendarPermission() {
        checkAndRequestCalendar()
    }

    /**
     * 根据 Intent 携带的页面 index 切换底部 tab，未携带时使用当前页面
     */
    private fun showPageFromIntent(intent: Intent) {
        // The default turns the stored pager position into a tab index, so an intent without the
        // extra reselects the current tab. Example: stored pager position 2 gives tab 3, the mine
        // item.
        val pageIndex = intent.getIntExtra("page_index_key", tabIndex(getPagePosition()))
        LogUtils.logWarning("HomeActivity", "show page index -- $pageIndex")

        // Tab 2 selects the help item, and any unknown index falls back to the voice packet item.
        val id = when (pageIndex) {
            1 -> R.id.main_bottom_tab_change
            2 -> R.id.main_bottom_tab_help
            3 -> R.id.main_bottom_tab_mine
            else -> R.id.main_bottom_tab_voice_packet
        }
        findViewById<MainBottomNav>(R.id.nav_bottom_main).setSelectedItemId(id)
    }

    private fun setupPager() {
        findViewById<ViewPager2>(R.id.pager_main).adapter = HomePagerAdapter(this)
        // Swiping is off, so the page changes only when the bottom nav listener calls
        // setCurrentItem.
        findViewById<ViewPager2>(R.id.pager_main).isUserInputEnabled = false
        // Retains up to 3 pages on each side of the current one, so every page the listener
        // selects (0..2) stays alive once built.
        findViewById<ViewPager2>(R.id.pager_main).offscreenPageLimit = 3
        findViewById<MainBottomNav>(R.id.nav_bottom_main).setOnNavigationItemSelectedListener {
            // Maps nav item ids to pager positions: change is 1, mine is 2, and every other id,
            // help included, is 0. Selecting help (tab 2) therefore shows pager 0 and reports tab
            // 0.
            val position = when (it) {
                R.id.main_bottom_tab_change -> 1
                R.id.main_bottom_tab_mine -> 2
                else -> 0
            }

            findViewById<ViewPager2>(R.id.pager_main).setCurrentItem(position, false)
            // Click and show events take the tab index, while setPagePosition stores the pager
            // position. Example: mine is pager 2, reported as tab 3 and stored as 2.
            trackPageClick(tabIndex(position))
            onPageShown(tabIndex(position))
            // Stored after onPageShown, which does not read it. Back press, event 80020 and
            // showPageFromIntent read it later.
            setPagePosition(position)
            LogUtils.logWarning("####11####", "pagePosition: ${getPagePosition()}")
        }

        // 根据 intent 参数选择页面
        // Runs after the adapter and listener are installed, so the initial tab selection has a
        // pager to move.
        showPageFromIntent(intent)
    }
}
