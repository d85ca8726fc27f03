package com.almefen.sound.show.ui.vip.repository

import com.almefen.sound.show.base.ApiObserver
import com.almefen.sound.show.bean.WxPayBean
import com.almefen.sound.show.repo.ServiceRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * The request and device-report calls hand their observer straight to subscribe; neither registers
 * it with addDisposable, so any later disposal is up to the caller.
 */
class WxPayRepository : ServiceRepository() {
    /**
     * 请求服务器订单信息
     */
    fun requestWxPay(token: String, channelId: Int, productId: Int, observer: ApiObserver<WxPayBean>) {
        service.createWxPayOrder(token, channelId, productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }

    /**
     * 回传设备信息
     */
    fun reportDeviceIds(tdId: String, androidId: String, observer: ApiObserver<Any>) {
        service.uploadDeviceIds(tdId, androidId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer)
    }
}
