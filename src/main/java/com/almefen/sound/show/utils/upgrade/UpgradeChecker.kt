/*
 * Fetches upgrade information from a config URL and, when its version code is higher than the
 * installed one, configures the update library's DownloadManager and calls download. checkUpgrade
 * builds the URL and runs the request on the io scheduler, delivering the result on the main
 * thread. There it is stored in latestInfo, and the dialog is tried on the current top activity.
 * showUpgradeDialog reads latestInfo, so it does nothing until a checkUpgrade has succeeded;
 * isUpgradeAvailable rejects a missing or incomplete result.
 */
package com.almefen.sound.show.utils.upgrade

import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import com.azhon.appupdate.config.UpdateConfiguration
import com.azhon.appupdate.manager.DownloadManager
import com.old.voice.show.R
import com.almefen.sound.show.App
import com.almefen.sound.show.init.AppLifecycleCallback
import com.almefen.sound.show.init.InitConfig
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.net.NetRepository
import com.almefen.sound.show.utils.ConfigUrls
import com.almefen.sound.show.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

object UpgradeChecker {

    private val configUrl = InitConfig.info +
            "/m/config?pubid=PUB_ID&moduleid=MODULE_ID&pkg_ver=1"
    private val configApi = RepositoryManager.getInstance().getRepository(NetRepository::class.java)

    var latestInfo: UpgradeInfo? = null

    /**
     * Uses longVersionCode from Android P on and the int versionCode below it; if the package
     * lookup fails it returns 1.
     */
    fun getCurrentVersionCode(): Long {
        return try {
            val pInfo = App.app.packageManager
                .getPackageInfo(App.app.packageName, PackageManager.GET_ACTIVITIES)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) pInfo.longVersionCode
            else pInfo.versionCode.toLong()
        } catch (e: PackageManager.NameNotFoundException) {
            e.printStackTrace()
            1
        }
    }

    fun checkUpgrade() {
        // Because of subscribeOn(io), buildConfigUrl runs on an io thread inside create, not on
        // the caller's thread.
        Observable.create<String> {
            it.onNext(buildConfigUrl())
            it.onComplete()
        }.flatMap {
            LogUtils.logInfo("AppUpgrade", "check upgrade url:$it")
            // flatMap replaces the URL with the stream returned by the network request.
            configApi.fetchObservable(it, decode = true, UpgradeInfo::class.java)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<UpgradeInfo> {
                override fun onSubscribe(d: Disposable) {
                    // dont care
                }

                // Runs on the main thread because of observeOn, so a dialog may be shown here;
                // with no top activity the info is still kept for a later showUpgradeDialog call.
                override fun onNext(t: UpgradeInfo) {
                    LogUtils.logWarning("AppUpgrade", "upgrade info: $t")
                    latestInfo = t
                    LogUtils.logInfo("AppUpgrade", "force upgrade app")
                    AppLifecycleCallback.topActivity?.let {
                        showUpgradeDialog(it)
                    }
                }

                // Errors are only logged, and latestInfo keeps its previous value.
                override fun onError(e: Throwable) {
                    LogUtils.logError("AppUpgrade", "check new config error!!", e)
                }

                override fun onComplete() {
                }

            })
    }

    fun buildConfigUrl(): String {
        return ConfigUrls.buildConfigUrl(InitConfig.info, true, "", "")
    }

    /**
     * Example: a server versionCode of 12 against an installed 11 gives true; equal or lower gives
     * false, as does info that isEmpty reports incomplete.
     */
    fun isUpgradeAvailable(): Boolean {
        latestInfo?.let {
            if (it.isEmpty()) {
                return false
            }
            val svc = it.versionCode ?: 1
            return svc > getCurrentVersionCode()
        }
        return false
    }

    fun showUpgradeDialog(context: Context) {
        if (!isUpgradeAvailable()) {
            return
        }
        // The !! holds because isUpgradeAvailable returned true only with a non-null latestInfo.
        val info = latestInfo!!
        val svc = info.versionCode ?: 1
        val svn = info.versionName ?: ""
        val size = info.apkSize ?: ""
        val updateContent = info.updateContent ?: ""
        // NotificationChannel exists only from Android O; older versions pass null.
        val channel = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel("", "appUpgrade", NotificationManager.IMPORTANCE_LOW).apply {
                // Clearing the sound keeps this channel's notifications silent.
                setSound(null, null)
            }
        } else null
        val cfg = UpdateConfiguration().apply {
            setNotificationChannel(channel)
            a(true)
            c(true)
            // The colours are left as written; one that does not parse keeps the dialog's default.
            runCatching { a(Color.parseColor("")) }
            runCatching { c(Color.parseColor("")) }
            b(-0x1)
            e(true)
            d(false)
            // The force flag comes from the server and is false when the field is absent.
            setForcedUpgrade(info.isForceUpdate)
        }
        // download is called last so every setting above is in place when it runs.
        DownloadManager.getInstance(context).apply {
            setApkName("upgrade.apk")
            setApkUrl(info.apkUrl)
            setSmallIcon(R.mipmap.ic_launcher)
            setShowNewerToast(true)
            setConfiguration(cfg)
            setApkVersionCode(svc)
            setApkVersionName(svn)
            setApkSize(size)
            setApkDescription(updateContent)
            download()
        }
    }
}
