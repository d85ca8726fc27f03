/*
 * Login screen that starts QQ or WeChat sign-in and stores the user returned by LoginViewModel.
 * onCreate registers with EventBus, sends a page-show analytics event, starts loading the
 * advertising id, installs the QQ listener through the view model and registers the WeChat API.
 * WeChat sign-in comes back as an EventBus message carrying the auth code. Activity results are
 * passed to QqLogin. When userInfo emits, the user JSON and token are saved to preferences, a
 * login-status event is posted, the VIP screen may be opened, and the activity finishes with
 * result 1000. Both login buttons are blocked while the policy checkbox is cleared.
 */
package com.almefen.sound.show.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.widget.CheckBox
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import com.google.gson.Gson
import com.gyf.immersionbar.ImmersionBar
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.bean.MessageEvent
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.login.viewmodel.LoginViewModel
import com.almefen.sound.show.ui.privacy.PrivacyActivity
import com.almefen.sound.show.ui.vip.VipActivity
import com.almefen.sound.show.utils.ToastUtils
import com.almefen.sound.show.utils.UserInfoUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class LoginActivity : BaseCompatActivity() {
    companion object {
        private var requestCodeFirst = 666
        private var requestCodeSecond = 888

        fun getFirstRequestCode(): Int {
            return requestCodeFirst
        }

        fun getSecondRequestCode(): Int {
            return requestCodeSecond
        }
    }

    /**
     * Lazy, so the API is built on first use, which is the registerApp call at the end of
     * onCreate, after the activity is attached.
     */
    private val wxApi: IWXAPI by lazy { WXAPIFactory.createWXAPI(this@LoginActivity, "YOUR_WECHAT_APP_ID", true) }
    /**
     * Starts true and then follows the policy checkbox; each login click reads it, and when it is
     * false a toast is shown instead of starting login.
     */
    private var policyAgreed = true
    /**
     * The stored user_token decides the server call: empty selects the bind calls that send the
     * advertising id, non-empty selects the token-based login calls.
     */
    private val preferences: PreferenceRepository =
        RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)

    private lateinit var viewModel: LoginViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        // The isRegistered check matters because EventBus throws when the same subscriber
        // registers twice; onDestroy unregisters with the same check.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        viewModel = ViewModelProvider(this).get(LoginViewModel::class.java)

        ImmersionBar.with(this).titleBar(findViewById<Toolbar>(R.id.login_toolbar)).init()

        if (TextUtils.isEmpty(preferences.user_token)) {
            AnalyticsConfig.sendEventWithPairs("sign_in_page_show", Pair("is_guest_login", "0"))
        } else {
            AnalyticsConfig.sendEventWithPairs("sign_in_page_show", Pair("is_guest_login", "1"))
        }

        // Runs in the background; a bind request made before it finishes sends a null advertising
        // id.
        viewModel.loadGaid()

        viewModel.userInfo.observe(this) { userInfo ->
            preferences.user_info_json = Gson().toJson(userInfo)
            preferences.user_token = userInfo.token
            EventBus.getDefault().post(MessageEvent<Any>(MessageEvent.EVENT_LOGIN_STATUS))
            if (intent != null) {
                // -1 is the default when the extra is missing, and any value of 0 or below also
                // skips the VIP screen; e.g. 3 opens it with 3, but only for a WeChat account
                // where isAvailable is false.
                val openAfterLogin = intent.getIntExtra("tag_open_vip_from", -1)
                if (openAfterLogin > 0 && UserInfoUtils.isWechatLogin() && !UserInfoUtils.isAvailable()) {
                    VipActivity.start(this, openAfterLogin)
                }
            }
            setResult(1000)
            finish()
        }

        // The token is read once here, so the QQ listener keeps this value even if the stored
        // token changes later.
        viewModel.startQqLogin(preferences.user_token)

        bindClickListeners()

        wxApi.registerApp("YOUR_WECHAT_APP_ID")
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every activity result is handed to QqLogin, whose sign-in the QQ button starts with this
        // activity.
        QqLogin.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventWxLogin(event: MessageEvent<String>) {
        when (event.type) {
            MessageEvent.EVENT_WX_LOGIN_CODE -> {
                val userToken = preferences.user_token
                // The string template turns a null payload into the text "null" instead of
                // throwing.
                val wxCode = "${event.getObj()}"
                // With no stored token the code is bound together with the advertising id;
                // otherwise it is sent along with the token.
                if (userToken.isEmpty()) {
                    viewModel.bindWechatAccount(wxCode)
                } else {
                    viewModel.loginWithWechat(wxCode, userToken)
                }
            }
        }
    }

    private fun bindClickListeners() {
        findViewById<Toolbar>(R.id.login_toolbar).setNavigationOnClickListener { finish() }

        findViewById<ConstraintLayout>(R.id.con_qq_login).setOnClickListener {
            if (!policyAgreed) {
                ToastUtils.showLongToast("请同意协议")
                return@setOnClickListener
            }
            QqLogin.startLogin(this, true)
        }

        findViewById<ConstraintLayout>(R.id.con_wx_login).setOnClickListener {
            if (!policyAgreed) {
                ToastUtils.showLongToast("请同意协议")
                return@setOnClickListener
            }
            startWechatLogin()
        }

        findViewById<CheckBox>(R.id.login_cb_select).setOnCheckedChangeListener { _, isChecked ->
            policyAgreed = isChecked
        }

        findViewById<TextView>(R.id.tv_privacy).setOnClickListener {
            PrivacyActivity.launch(this@LoginActivity, 1)
        }
    }

    /**
     * Asks for user-info scope only if WeChat is installed; the code that comes back is the one
     * the EVENT_WX_LOGIN_CODE handler above receives.
     */
    private fun startWechatLogin() {
        if (wxApi.isWXAppInstalled) {
            val req = SendAuth.Req()
            req.scope = "snsapi_userinfo"
            req.state = "wechat_sdk_demo_test"
            wxApi.sendReq(req)
        } else {
            ToastUtils.showShortToast("您未安装微信")
        }
    }
}
