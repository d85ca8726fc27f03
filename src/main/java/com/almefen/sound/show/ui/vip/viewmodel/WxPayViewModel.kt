/*
 * Runs the WeChat Pay order flow for the VIP screen and posts the outcome through two LiveData
 * fields. requestWxPay asks the repository for a server order. On success, startWxPay turns the
 * returned bean into a PayReq and posts it to payReq; on an API error, the message goes to
 * errorMessage. Both fields use postValue, so the callbacks may run on any thread. Order observers
 * are registered with the repository, so onCleared can dispose of them.
 */
package com.almefen.sound.show.ui.vip.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import com.tencent.mm.opensdk.modelpay.PayReq
import com.almefen.sound.show.base.ApiObserver
import com.almefen.sound.show.bean.WxPayBean
import com.almefen.sound.show.ui.vip.repository.WxPayRepository

/**
 * 微信支付
 */
class WxPayViewModel(app: Application) : AndroidViewModel(app) {

    private val application = app

    /**
     * 微信支付
     */
    val payReq = MutableLiveData<PayReq>()

    /**
     * 错误消息
     */
    val errorMessage = MutableLiveData<String>()

    /**
     * Built on first use, so a ViewModel that never makes a request creates no repository.
     */
    private val repository: WxPayRepository by lazy {
        WxPayRepository()
    }

    override fun onCleared() {
        super.onCleared()
        // Disposes only the observers handed to addDisposable, which here means the order requests
        // from requestWxPay.
        repository.disposeAll()
    }

    /**
     * 请求微信支付
     */
    fun requestWxPay(token: String, channelId: Int, productId: Int) {
        val observer = object : ApiObserver<WxPayBean>() {
            override fun onSuccess(data: WxPayBean?) {
                startWxPay(data!!)
            }

            override fun onApiError(code: Int, s: String?) {
                errorMessage.postValue(s)
            }
        }
        // Registered before subscribing, so clearing the ViewModel while the order request is
        // still running also disposes of this observer.
        repository.addDisposable(observer)
        repository.requestWxPay(token, channelId, productId, observer)
    }

    /**
     * 回传设备信息
     */
    fun reportDeviceIds(tdId: String, androidId: String) {
        // Results and errors are ignored, and this observer is never passed to addDisposable.
        repository.reportDeviceIds(tdId, androidId, object : ApiObserver<Any>() {
            override fun onSuccess(data: Any?) {
            }

            override fun onApiError(code: Int, s: String?) {
            }
        })
    }

    /**
     * 构造微信支付请求
     */
    fun startWxPay(bean: WxPayBean) {
        val req = PayReq()
        req.appId = "YOUR_WECHAT_APP_ID"
        req.partnerId = bean.partnerid
        req.prepayId = bean.prepayid
        // The package value is a fixed string; only the partner, prepay, nonce, timestamp and sign
        // fields come from the server response.
        req.packageValue = "Sign=WXPay"
        req.nonceStr = bean.noncestr
        req.timeStamp = bean.timestamp
        req.sign = bean.sign
        payReq.postValue(req)
    }
}
