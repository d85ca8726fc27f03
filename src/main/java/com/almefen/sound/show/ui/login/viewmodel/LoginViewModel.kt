/*
 * Runs the QQ and WeChat login requests for the login screen and publishes each successful user
 * through userInfo. Both providers follow one rule: with no user token the credential is bound
 * together with the advertising id, otherwise it is sent with the token. Each request's observer
 * is registered with the repository before the request starts, and onCleared disposes them all and
 * detaches the QQ listener this model set. Successes and failures are also reported as analytics
 * events.
 */
package com.almefen.sound.show.ui.login.viewmodel

import android.app.Application
import android.text.TextUtils
import android.util.Pair
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tencent.tauth.UiError
import com.tendcloud.appcpa.TalkingDataAppCpa
import com.almefen.sound.show.App
import com.almefen.sound.show.base.ApiObserver
import com.almefen.sound.show.bean.UserInfoBean
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig
import com.almefen.sound.show.ui.login.QqLogin
import com.almefen.sound.show.ui.login.repository.LoginRepository
import com.almefen.sound.show.utils.AppInfoUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.ToastUtils
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import mobi.anasutil.anay.lite.BaseDataProvider
import org.json.JSONObject

class LoginViewModel(private val app: Application) : AndroidViewModel(app) {

    /**
     * Posted from the success callbacks; LoginActivity saves each value and finishes.
     */
    val userInfo = MutableLiveData<UserInfoBean>()

    private val repository by lazy { LoginRepository() }

    /**
     * Read at the moment a bind call is made, so it depends on loadGaid having finished first.
     */
    private var gaid: String? = null

    /** The listener startQqLogin gave QqLogin; released in onCleared. */
    private var qqListener: QqLogin.LoginListener? = null

    fun loadGaid() {
        // GlobalScope.launch uses the default dispatcher, so getGaid runs off the main thread.
        GlobalScope.launch {
            gaid = BaseDataProvider.getGaid(App.app)
        }
    }

    override fun onCleared() {
        super.onCleared()
        repository.disposeAll()
        // Clears the listener only if it is still the one this model set, so a listener installed
        // later by another model is left in place.
        QqLogin.getInstance()?.let { if (it.listener === qqListener) it.listener = null }
    }

    /**
     * Logs both the Android id and the TalkingDataAppCpa device id, then returns the latter; the
     * QQ success handlers call it and ignore the result.
     */
    fun fetchDeviceId(): String {
        val androidId = AppInfoUtils.getAndroidId(App.app)
        val tdDeviceTd = TalkingDataAppCpa.getDeviceId(App.app)
        LogUtils.logWarning("####11####", "androidId: $androidId")
        LogUtils.logWarning("####11####", "tdDeviceTd: $tdDeviceTd")

        return TalkingDataAppCpa.getDeviceId(App.app)
    }

    fun loginWithWechat(wxCode: String, token: String) {
        val observer = object : ApiObserver<UserInfoBean>() {
            override fun onSuccess(data: UserInfoBean?) {
                userInfo.postValue(data)
                AnalyticsConfig.sendEventWithPairs("wechat_sign_click", Pair("login_state", "success"))
            }

            override fun onApiError(code: Int, message: String?) {
                AnalyticsConfig.sendEventWithPairs("wechat_sign_click", Pair("login_state", "fail $message"))
            }
        }
        // Registered before the request subscribes, so onCleared can dispose it while the request
        // is still running.
        repository.addDisposable(observer)
        repository.loginWechatWithToken(wxCode, token, observer)
    }

    fun bindWechatAccount(wxCode: String) {
        val observer = object : ApiObserver<UserInfoBean>() {
            override fun onSuccess(data: UserInfoBean?) {
                userInfo.postValue(data)
                AnalyticsConfig.sendEventWithPairs("wechat_sign_click", Pair("login_state", "success"))
            }

            override fun onApiError(code: Int, message: String?) {
                AnalyticsConfig.sendEventWithPairs("wechat_sign_click", Pair("login_state", "fail $message"))
            }
        }
        repository.addDisposable(observer)
        repository.bindWechatAccount(wxCode, gaid, observer)
    }

    /**
     * Re-initialises QqLogin and replaces its listener each time it is called; userToken is fixed
     * at this call, so an empty one sends every later QQ completion to bindQqAccount and a
     * non-empty one sends it to loginWithQq.
     */
    fun startQqLogin(userToken: String) {
        QqLogin.init(app, "YOUR_QQ_APP_ID")
        QqLogin.setListener(object : QqLogin.LoginListener {
            override fun onComplete(jsonObject: JSONObject) {
                if (TextUtils.isEmpty(userToken)) {
                    // No request is sent if QqLogin has no instance or no access token.
                    QqLogin.getInstance()?.getAccessToken()?.let { accessToken ->
                        bindQqAccount(accessToken)
                    }
                } else {
                    QqLogin.getInstance()?.getAccessToken()?.let { accessToken ->
                        loginWithQq(accessToken, userToken)
                    }
                }
            }

            override fun onCancel() {
                ToastUtils.showLongToast("登录取消")
            }

            override fun onError(uiError: UiError) {
                ToastUtils.showLongToast("登录错误")
            }
        }.also { qqListener = it })
    }

    fun bindQqAccount(accessToken: String) {
        val observer = object : ApiObserver<UserInfoBean>() {
            override fun onSuccess(data: UserInfoBean?) {
                userInfo.postValue(data)
                fetchDeviceId()
                AnalyticsConfig.sendEventWithPairs("qq_sign_click", Pair("login_state", "success"))
            }

            override fun onApiError(code: Int, message: String?) {
                AnalyticsConfig.sendEventWithPairs("qq_sign_click", Pair("login_state", "fail $message"))
            }
        }
        repository.addDisposable(observer)
        repository.bindQqAccount(accessToken, gaid, observer)
    }

    fun loginWithQq(accessToken: String, token: String) {
        val observer = object : ApiObserver<UserInfoBean>() {
            override fun onSuccess(data: UserInfoBean?) {
                userInfo.postValue(data)
                fetchDeviceId()
                AnalyticsConfig.sendEventWithPairs("qq_sign_click", Pair("login_state", "success"))
            }

            override fun onApiError(code: Int, message: String?) {
                // on 40100 retry the QQ login without the user token
                when (code) {
                    // Example: the token call fails with 40100, so the same access token goes to
                    // bindQqAccount with the gaid, and only that second call reports success or
                    // failure to analytics.
                    40100 -> bindQqAccount(accessToken)
                    else -> AnalyticsConfig.sendEventWithPairs("qq_sign_click", Pair("login_state", "fail $message"))
                }
            }
        }
        repository.addDisposable(observer)
        repository.loginQqWithToken(accessToken, token, observer)
    }

}
