/*
 * Holds the details of the newest release as parsed by Gson from the JSON keys named in each
 * @SerializedName, and can be passed between Android components as a Parcelable that @Parcelize
 * generates. Every field except isForceUpdate is nullable, so a key missing from the response
 * arrives as null rather than failing.
 */
package com.almefen.sound.show.repo.net

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class NewestVersionInfo(
    // 最新版本号
    @SerializedName("versionCode") val versionCode: Int?,
    // 最新版本名称
    @SerializedName("versionName") val versionName: String?,
    // 发布日期
    @SerializedName("updateTime") val updateTime: String?,
    // 最新版本APK
    @SerializedName("apkUrl") val apkUrl: String?,
    // APK效验
    @SerializedName("apkMD5") val apkMD5: String?,
    // APK大小
    @SerializedName("apkSize") val apkSize: String?,
    // 更新日志
    @SerializedName("updateContent") val updateContent: String?,
    // True 表示强制更新
    @SerializedName("isForceUpdate") val isForceUpdate: Boolean,

    ) : Parcelable {

    /**
     * Lists every field in declaration order, so a logged instance shows the whole update record.
     */
    override fun toString(): String {
        return "TheNewestVersionInfo(versionCode=$versionCode, versionName=$versionName, updateTime=$updateTime, " +
            "apkUrl=$apkUrl, apkMD5=$apkMD5, apkSize=$apkSize, updateContent=$updateContent, " +
            "isForceUpdate=$isForceUpdate)"
    }
}
