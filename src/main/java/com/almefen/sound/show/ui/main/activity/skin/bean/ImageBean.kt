/*
 * Holds one image URL; parcelable so SkinBean can carry it through an Intent.
 */
package com.almefen.sound.show.ui.main.activity.skin.bean

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.android.parcel.Parcelize

@Parcelize
@Keep
data class ImageBean(
    val url: String?
) : Parcelable
