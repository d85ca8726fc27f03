/*
 * Holds the upgrade description that UpgradeChecker fetches, with each field mapped by its
 * SerializedName. Parcelize lets it travel in Android bundles, and Keep stops shrinking from
 * renaming it so reflection still finds the fields.
 */
package com.almefen.sound.show.utils.upgrade

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
data class UpgradeInfo(
    @SerializedName("versionCode") val versionCode: Int? = null,
    @SerializedName("versionName") val versionName: String? = null,
    @SerializedName("updateTime") val updateTime: String? = null,
    @SerializedName("apkUrl") val apkUrl: String? = null,
    @SerializedName("apkMD5") val apkMD5: String? = null,
    @SerializedName("apkSize") val apkSize: String? = null,
    @SerializedName("updateContent") val updateContent: String? = null,
    @SerializedName("isForceUpdate") val isForceUpdate: Boolean = false,
) : Parcelable {
    /**
     * Counts as incomplete when any of these four fields is null, while size, time, content and
     * the force flag may be missing; UpgradeChecker then offers no upgrade.
     */
    fun isEmpty(): Boolean {
        return versionCode == null ||
                versionName == null ||
                apkUrl == null ||
                apkMD5 == null
    }
}
