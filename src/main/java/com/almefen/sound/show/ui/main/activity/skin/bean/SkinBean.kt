/*
 * Describes one skin; Parcelable through @Parcelize, so SkinViewHolder can pass it to
 * DetailActivity as an Intent extra.
 */
package com.almefen.sound.show.ui.main.activity.skin.bean

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class SkinBean(
    val skinID: Int,
    val skinName: String?,
    val skinVersion: Int,
    val skinImageUrls: List<ImageBean?>?,
    val skinPackageUri: String?,
    val skinDescription: String?,
    val extra: String?
): Parcelable
