package com.almefen.sound.show.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.almefen.sound.show.bean.UserInfoBean
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository

@JvmField
val preferences = RepositoryManager.instance[PreferenceRepository::class.java]

fun isAvailable():Boolean{

    return true
}

fun getStoredInt(): Int {
    return preferences.mainInterstitialCount
}

fun setStoredInt(value: Int) {
    preferences.mainInterstitialCount = value
}

fun getPreferences(): PreferenceRepository {
    return preferences
}

fun getUserId(): Int? {
    // Never returns null: with no stored user, or unparsable data, the result is -1.
    return getUserInfo()?.id ?: -1
}

fun getUserInfo(): UserInfoBean? {
    val json = RepositoryManager.instance[PreferenceRepository::class.java].userInfoJson
    // Empty or null JSON gives null, and malformed JSON is also turned into null instead of
    // throwing.
    return if (TextUtils.isEmpty(json)) {
        null
    } else try {
        Gson().fromJson(json, UserInfoBean::class.java)
    } catch (e: Exception) {
        null
    }
}

fun getWechatToken(): String? {
    return RepositoryManager.instance[PreferenceRepository::class.java].userToken
}

fun isWechatLogin(): Boolean {
    // Counts as logged in only with both a non-empty token and a stored user whose wechat field is
    // set.
    return getWechatToken().isNullOrEmpty().not() && getUserInfo()?.wechat != null
}
