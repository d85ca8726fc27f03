/*
 * Wraps four login calls of the shared service: QQ and WeChat, each either with an existing user
 * token or with the advertising id. Every call subscribes on the RxJava io scheduler and delivers
 * to the given ApiObserver on the Android main thread. The callers shown add the observer to the
 * repository's disposables before calling, so it can be disposed when the view model is cleared.
 */
package com.almefen.sound.show.ui.login.repository

import com.almefen.sound.show.base.ApiObserver
import com.almefen.sound.show.bean.UserInfoBean
import com.almefen.sound.show.repo.ServiceRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class LoginRepository : ServiceRepository() {
    fun loginQqWithToken(accessToken: String, token: String, observer: ApiObserver<UserInfoBean>) {
        service.qqLoginWithToken(accessToken, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    /**
     * gaid is passed through as is and is null while loadGaid has not finished.
     */
    fun bindQqAccount(accessToken: String, gaid: String?, observer: ApiObserver<UserInfoBean>) {
        service.qqLoginWithGaid(accessToken, gaid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun loginWechatWithToken(wxCode: String, token: String, observer: ApiObserver<UserInfoBean>) {
        service.wechatLoginWithToken(wxCode, token)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }

    fun bindWechatAccount(wxCode: String, gaid: String?, observer: ApiObserver<UserInfoBean>) {
        service.wechatLoginWithGaid(wxCode, gaid)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(observer)
    }
}
