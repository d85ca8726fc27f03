/*
 * Provides the app's network access through one OkHttp client per instance, with 15-second
 * timeouts and body-level logging routed to LogUtils. File downloads go through OkDownload tasks
 * that report to a caller's listener. fetchObservable makes a blocking request inside an
 * Observable, optionally decrypts the body with CipherJson, takes the "data" field and converts it
 * to the requested class. fetchWithCallback runs that on the IO scheduler and hands results to a
 * ResultCallback through CallbackObserver. fetchVoicePackets is a coroutine path that parses a
 * whole response as VoicePacketBean items and returns an empty list on failure.
 */
package com.almefen.sound.show.repo.net

import android.text.TextUtils
import com.google.gson.reflect.TypeToken
import com.liulishuo.okdownload.DownloadTask
import com.almefen.sound.show.init.AppConfig
import com.almefen.sound.show.init.HelpVideoDownloader
import com.almefen.sound.show.repo.base.BaseRepo
import com.almefen.sound.show.repo.db.table.voicepacket.VoicePacketBean
import com.almefen.sound.show.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.json.JSONObject
import java.util.concurrent.TimeUnit

/**
 * @description 网络仓库
 */
class NetRepository : BaseRepo {

    /**
     * Passes this repository to HelpVideoDownloader and starts its download.
     */
    override fun init() {
        HelpVideoDownloader(this)
            .download()
    }

    private var logInterceptor: HttpLoggingInterceptor =
        HttpLoggingInterceptor(NetLogger())
    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(15, TimeUnit.SECONDS)
        .addInterceptor(logInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY))
        .build()

    companion object

    /**
     * Writes each OkHttp log line to LogUtils as a warning tagged "okhttp"; at Level.BODY this
     * includes full headers and bodies.
     */
    private class NetLogger : HttpLoggingInterceptor.Logger {
        override fun log(message: String) {
            LogUtils.logWarning("okhttp", message)
        }
    }

    fun download(
        downloadItem: DownloadItem,
        listener: BaseDownloadListener
    ) {
        // Builds and enqueues a new task on each call, so the method returns at once and progress
        // and completion arrive only through listener.
        DownloadTask.Builder(
            downloadItem.url, downloadItem.parentFile
        )
            .setFilename(downloadItem.fileName)
            // the minimum interval millisecond for callback progress
            .setMinIntervalMillisCallbackProcess(30)
            //只要文件存在就重新下载
            .setPassIfAlreadyCompleted(false)
            .build()
            .enqueue(listener)
    }

    fun <T> fetchWithCallback(url: String, decode: Boolean, cls: Class<T>, apiCallback: ResultCallback<T>) {
        // subscribeOn moves the blocking execute() onto the IO scheduler; with no observeOn, the
        // callback methods also run on that IO thread.
        fetchObservable(url, decode, cls)
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(CallbackObserver(apiCallback))
    }

    fun <T> fetchObservable(url: String, decode: Boolean, cls: Class<T>): Observable<T> {
        return Observable.create(ObservableOnSubscribe<T> { emitter ->
            try {
                LogUtils.logDebug("NetRepository", url)
                val request = Request.Builder().url(url).build()
                // execute() blocks until a response arrives or a 15-second timeout fails it, so
                // this must not run on the main thread.
                val response = client.newCall(request).execute()
                if (response.body == null) throw RuntimeException("数据请求失败")
                // decode chooses between decrypting the raw bytes with CipherJson and the fixed
                // key, or reading the body as plain text.
                val json = if (decode) CipherJson.decrypt(response.body!!.bytes(), "hwibHQoiwggVwx2I")
                else response.body!!.string()
                LogUtils.logDebug("NetRepository", json)
                if (!emitter.isDisposed) {
                    if (TextUtils.isEmpty(json)) {
                        throw RuntimeException("请求数据为空")
                    } else {
                        val jsonObject = JSONObject(json)
                        // getString throws JSONException when "data" is absent, which reaches the
                        // catch and becomes onError.
                        val data = jsonObject.getString("data")
                        if (TextUtils.isEmpty(json) || data == "{}") {
                            // A "data" value of exactly "{}" is reported as an error that
                            // CallbackObserver turns into onFinish, not as a decoded object.
                            throw RuntimeException("数据为最新")
                        } else {
                            // Converts the "data" string into an instance of cls with the fromJson
                            // extension.
                            emitter.onNext(data.fromJson(cls))
                        }
                    }
                } else {
                    throw RuntimeException("中断")
                }
            } catch (e: Exception) {
                // Every exception, including the marker exceptions thrown above, is delivered to
                // the observer as onError.
                emitter.onError(e)
            } finally {
                emitter.onComplete()
            }

        })
    }

    suspend fun fetchVoicePackets(
        url: String
    ): Collection<VoicePacketBean>? {
        // An empty url returns an empty list without making a request.
        if (TextUtils.isEmpty(url)) return kotlin.collections.emptyList()
        LogUtils.logWarning("NetRepository", url)
        return withContext(Dispatchers.IO) {
            try {
                // Unlike fetchObservable, the url is passed through AppConfig.hostUrl before the
                // request is built.
                val request = Request.Builder().url(AppConfig.hostUrl(url)).build()
                val response = client.newCall(request).execute()
                val packet = response.body?.string() ?: return@withContext emptyList<VoicePacketBean>()
                LogUtils.logDebug("NetRepository", packet)
                var result = emptyList<VoicePacketBean>()
                if (!TextUtils.isEmpty(packet)) {
                    // Gson parses the whole body, with no decryption and no "data" field, as a
                    // collection of VoicePacketBean.
                    result = CipherJson.gson
                        .fromJson(packet, object : TypeToken<Collection<VoicePacketBean?>?>() {}.type)
                }
                result
            } catch (e: Exception) {
                e.printStackTrace()
                emptyList<VoicePacketBean>()
            }
        }
    }

    /**
     * Adapts Observer events to ResultCallback; subscription and completion events are ignored.
     */
    private class CallbackObserver<T>(private val callback: ResultCallback<T>) : Observer<T> {
        override fun onSubscribe(d: Disposable) {
        }

        override fun onNext(value: T) {
            callback.onSuccess(value)
        }

        override fun onError(e: Throwable) {
            // An error whose message contains "数据为最新", thrown by fetchObservable when "data" is
            // "{}", becomes onFinish; every other error goes to onError.
            if (!TextUtils.isEmpty(e.message) && e.message!!.contains("数据为最新")) {
                callback.onFinish()
            } else {
                callback.onError(e)
            }
        }

        override fun onComplete() {
        }
    }
}
