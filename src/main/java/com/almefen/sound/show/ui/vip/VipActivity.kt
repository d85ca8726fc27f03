/*
 * Hosts the VIP web page in an ActivityWebView and turns the page's "wx_pay" and "closeWebView"
 * bridge calls into native WeChat payment and activity results. A "wx_pay" call either goes
 * straight to startRecharge or, when the user is not WeChat-logged-in, is parked in
 * pendingRechargeJson until LoginActivity returns result 1000. startRecharge shows a loading
 * dialog and asks WxPayViewModel for an order; the payReq observer then hands the request to the
 * WeChat SDK. Completion is signalled through the companion's static paymentPending flag, which
 * onResume checks to report device ids and answer the stored JS callback.
 */
package com.almefen.sound.show.ui.vip

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Pair
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.bean.RechargeBean
import com.almefen.sound.show.init.AppConfig
import com.almefen.sound.show.jswebview.ActivityWebView
import com.almefen.sound.show.jswebview.BridgeHandler
import com.almefen.sound.show.jswebview.Callback
import com.almefen.sound.show.jswebview.WebLoadingLayout
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.dialog.animdialog.LoadingDialog
import com.almefen.sound.show.ui.login.LoginActivity
import com.almefen.sound.show.ui.vip.viewmodel.WxPayViewModel
import com.almefen.sound.show.utils.AppInfoUtils
import com.almefen.sound.show.utils.UserInfoUtils
import org.json.JSONException
import org.json.JSONObject

class VipActivity : BaseCompatActivity() {
    /**
     * Callback from the most recent "wx_pay" call; onResume answers it once with paySuccess and
     * then sets it back to null.
     */
    var jsCallback: Callback? = null
    /**
     * Raw "wx_pay" payload kept while the login screen is open, so onActivityResult can resume the
     * same recharge.
     */
    private var pendingRechargeJson: String? = null
    /**
     * Lazy, so the API object is first built by the registerApp call at the end of onCreate.
     */
    private val wxApi: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID")
    }
    private val loadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }
    private lateinit var viewModel: WxPayViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.old.voice.show.R.layout.activity_vip)
        viewModel = ViewModelProvider(this).get(WxPayViewModel::class.java)
        loadWebPage()
        // 初始化微信支付请求监听
        viewModel.payReq.observe(this, Observer {
            loadingDialog.dismiss()
            wxApi.sendReq(it)
        })
        // On failure only the dialog is closed; the page's callback gets no reply and stays
        // stored.
        viewModel.errorMessage.observe(this, Observer {
            loadingDialog.dismiss()
        })
        wxApi.registerApp("YOUR_WX_APP_ID")
        trackPageSource()
    }

    fun trackPageSource() {
        // Null when the intent has no extras; getInt gives 0 when the key is missing. In both
        // cases, and for any value outside 1..7, no event is sent, as with startFromFragment and
        // startFromActivity, which never put this extra.
        val sourceType = intent?.extras?.getInt(KEY_FROM_TYPE)
        when (sourceType) {
            1 -> AnalyticsConfig.sendEventWithPairs("vip_page_show", Pair.create("source", "头像"))
            2 -> AnalyticsConfig.sendEventWithPairs("vip_page_show", Pair.create("source", "首页悬浮框"))
            3 -> AnalyticsConfig.sendEventWithPairs("vip_page_show", Pair.create("source", "banner"))
            4 -> AnalyticsConfig.sendEventWithPairs("vip_page_show", Pair.create("source", "首页弹窗"))
            5 -> AnalyticsConfig.sendEventWithPairs("vip_page_show", Pair.create("source", "语音详情页顶部"))
            6 -> AnalyticsConfig.sendEventWithPairs("vip_page_show", Pair.create("source", "编辑语音页面"))
            7 -> AnalyticsConfig.sendEventWithPairs("vip_page_show", Pair.create("source", "标题栏vip图标"))
        }
    }

    fun loadWebPage() {
        val url = AppConfig.baseUrl + "/h5/app43/user_vip.html"
        findViewById<ActivityWebView>(R.id.webView).apply {
            setLoadUrl(url)
        }
        // The !! throws if the layout has no view with this id.
        findViewById<WebLoadingLayout>(R.id.webview_loading_view)!!.loadPage(url)
        findViewById<ActivityWebView>(R.id.webView)!!.bindViews(null,
                findViewById<WebLoadingLayout>(R.id.webview_loading_view))
        // The callback is stored before the login check, so it is still kept when payment is
        // postponed for login.
        findViewById<ActivityWebView>(R.id.webView).registerHandler("wx_pay", object : BridgeHandler {
            override fun handle(data: String?, callback: Callback?) {
                jsCallback = callback
                if (UserInfoUtils.isWechatLogin()) {
                    startRecharge(data)
                } else {
                    pendingRechargeJson = data
                    startActivityForResult(Intent(this@VipActivity, LoginActivity::class.java), LoginActivity.getFirstRequestCode())
                }
            }
        })
        findViewById<ActivityWebView>(R.id.webView).registerHandler("closeWebView", object : BridgeHandler {
            override fun handle(data: String?, callback: Callback?) {
                // Result 1000 is the same code this activity treats as success from LoginActivity.
                this@VipActivity.setResult(1000)
                finish()
            }
        })
    }

    private fun startRecharge(data: String?) {
        // The page must send JSON whose fields map onto RechargeBean's task_key and discount.
        val bean = Gson().fromJson(data, RechargeBean::class.java)
        // Not cancelable, so the dialog stays until one of the onCreate observers dismisses it.
        loadingDialog.setCancelable(false)
        loadingDialog.show()
        viewModel.requestWxPay(
                UserInfoUtils.getPreferences().user_token,
                bean.task_key,
                bean.discount)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only result code 1000 counts; any other result leaves the pending payload unused.
        if (resultCode == 1000) {
            when (requestCode) {
                LoginActivity.getFirstRequestCode() -> {
                    // Runs only if a payload was parked by the "wx_pay" handler.
                    pendingRechargeJson?.run { startRecharge(this) }
                }
                LoginActivity.getSecondRequestCode() -> {
                    val callJson = JSONObject()
                    try {
                        // Passes the current user token to the page through its "requestH5Api"
                        // handler after a login from the second request code.
                        callJson.put("token", RepositoryManager.getInstance()
                                .getRepository(PreferenceRepository::class.java).user_token)
                        findViewById<ActivityWebView>(R.id.webView).callHandler("requestH5Api", callJson.toString(), null)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    /**
     * super is not called, so the page decides whether to leave, normally by calling
     * "closeWebView".
     */
    override fun onBackPressed() {
        findViewById<ActivityWebView>(R.id.webView).callHandler("exitPage", null, null)
    }

    override fun onResume() {
        // The static flag is read before super.onResume; setPaymentPending must have been called
        // while this screen was in the background.
        if (paymentPending) {
            // 订单完成后上传deviceId,androidId
            val androidId = AppInfoUtils.getAndroidId(this)
            if (null != androidId) {
                viewModel.reportDeviceIds(TalkingDataAppCpa.getDeviceId(this), androidId)
            }
            val jsObject = JSONObject()
            jsObject.put("paySuccess", true)
            jsCallback?.onCallBack(jsObject.toString())
            // Reset here so later resumes do not report or answer the callback again.
            paymentPending = false
            jsCallback = null
        }
        super.onResume()
    }

    companion object {
        private const val KEY_FROM_TYPE = "from_type"
        private const val vipRequestCode = 666
        /**
         * Kept in the companion, so other code can set it without a reference to this activity.
         */
        private var paymentPending = false
        fun setPaymentPending(paymentPending: Boolean) {
            Companion.paymentPending = paymentPending
        }

        fun getVipRequestCode(): Int {
            return vipRequestCode
        }

        /**
         * Only this launcher supplies the source type read by trackPageSource.
         */
        fun start(context: Context, sourceType: Int) {
            val intent = Intent(context, VipActivity::class.java)
            intent.putExtra(KEY_FROM_TYPE, sourceType)
            context.startActivity(intent)
        }

        fun startFromFragment(fragment: Fragment) {
            fragment.startActivityForResult(Intent(fragment.requireActivity(), VipActivity::class.java),
                    vipRequestCode)
        }

        fun startFromActivity(activity: Activity) {
            activity.startActivityForResult(Intent(activity, VipActivity::class.java), vipRequestCode)
        }
    }
}
