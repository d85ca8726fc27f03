/*
 * Base RxJava observer for API calls that turns each response or failure into a call to onSuccess
 * or onApiError on the subclass. onNext checks the envelope's error_code. onError classifies the
 * throwable: network, interruption, parsing and timeout failures get a fixed local code through
 * showErrorToast, and HTTP errors are read from the error body. A parsed code of 40100 also clears
 * the stored user info and token.
 */
package com.almefen.sound.show.base

import android.text.TextUtils
import com.google.gson.JsonParseException
import com.almefen.sound.show.App
import com.almefen.sound.show.net2.jsonbean.ApiResult
import com.almefen.sound.show.repo.preference.PreferenceRepository
import com.almefen.sound.show.utils.ToastUtils
import io.reactivex.observers.DisposableObserver
import org.json.JSONException
import org.json.JSONObject
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.text.ParseException

abstract class ApiObserver<T> : DisposableObserver<ApiResult<T>>() {

    override fun onStart() {
        super.onStart()
    }

    override fun onError(e: Throwable) {
        handleError(e)
    }

    override fun onComplete() {

    }

    override fun onNext(baseData: ApiResult<T>) {
        // Zero is the only success value; data can still be null, which is why onSuccess takes T?.
        if (baseData.error_code == 0) {
            onSuccess(baseData.data)
        } else {
            onApiError(baseData.error_code, baseData.msg)
        }
    }

    protected abstract fun onSuccess(data: T?)

    private fun handleError(e: Throwable?) {
        // ConnectException and UnknownHostException both map to 1001, so a subclass cannot tell a
        // refused connection from a failed host lookup.
        if (e is ConnectException || e is UnknownHostException) {
            // 网络连接异常
            showErrorToast(1001)
        } else if (e is InterruptedException) {
            // 请求异常
            showErrorToast(1002)
        } else if (e is JsonParseException
            || e is JSONException
            || e is ParseException
        ) {
            // json解析异常
            showErrorToast(1003)
        } else if (e is SocketTimeoutException) {
            // 超时异常
            showErrorToast(1005)
        } else if (e is UnknownError) {
            showErrorToast(1004)
        } else if(e is HttpException){
            e.run {
                try {

                    // Either !! throws when there is no response or error body, and so does
                    // JSONObject on a body that is not JSON; the catch below then reports the HTTP
                    // status instead.
                    val errBody = response()!!.errorBody()!!.string()
                    val json = JSONObject(errBody)
                    val errMsg = json.optString("msg")
                    val errCode: Int = json.optInt("")
                    // onApiError fires before the code-specific handling, so the subclass is told
                    // even in the 40100 branch, which shows no toast.
                    onApiError(errCode, errMsg)
                    when(errCode){
                        40100 ->{
                            // 清除本地保存的用户信息和 token
                            val prefRepo = PreferenceRepository(App.app)
                            prefRepo.user_info_json = ""
                            prefRepo.user_token = ""
                        }
                        else ->{
                            // A blank message shows no toast.
                            if(!TextUtils.isEmpty(errMsg)){
                                onRequestFinished()
                                ToastUtils.showLongToast(errMsg)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Falls back to the HTTP status code and reason phrase from Retrofit's
                    // HttpException.
                    onApiError(code(), message())
                }
            }
        } else {
            // Any throwable not matched above, for example a plain RuntimeException, is reported
            // as 1004, the same as UnknownError.
            showErrorToast(1004)
        }
    }

    abstract fun onApiError(code:Int, msg: String?)

    fun onRequestFinished(){

    }

    /**
     * Each of the codes 1001 to 1005 shows a toast and forwards the same code to onApiError; any
     * other code does nothing.
     */
    fun showErrorToast(code: Int) {
        when(code) {
            1004 -> {
                ToastUtils.showLongToast("")
                onApiError(1004, "")
            }
            1003 -> {
                ToastUtils.showLongToast("")
                onApiError(1003, "")
            }
            1001 -> {
                ToastUtils.showLongToast("")
                onApiError(1001, "")
            }
            1002 -> {
                ToastUtils.showLongToast("")
                onApiError(1002, "")
            }
            1005 -> {
                ToastUtils.showLongToast("")
                onApiError(1005, "")
            }
            else -> {

            }
        }
    }

}
