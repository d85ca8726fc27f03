/*
 * Reads the signed-in user's state from PreferenceRepository. The user is stored as JSON and
 * parsed with Gson on every getUserInfo call, and the WeChat check combines the stored token with
 * that parsed object. The main interstitial counter is read and written through the repository
 * held in preferences.
 */
package com.almefen.sound.show.utils

import android.text.TextUtils
import com.google.gson.Gson
import com.almefen.sound.show.bean.UserInfoBean
import com.almefen.sound.show.repo.RepositoryManager
import com.almefen.sound.show.repo.preference.PreferenceRepository

object UserInfoUtils {

    /**
     * Fetched once, when the object is first used; getUserInfo and getWechatToken look the
     * repository up again.
     */
    @JvmField
    val preferences = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java)

    @JvmStatic
    fun isAvailable():Boolean{

        return true
    }

    @JvmStatic
    fun getMainInterstitialCount(): Int {
        return preferences.getMainInterstitialCount()
    }

    @JvmStatic
    fun setMainInterstitialCount(value: Int) {
        preferences.saveMainInterstitialCount(value)
    }

    @JvmStatic
    fun getPreferences(): PreferenceRepository {
        return preferences
    }

    @JvmStatic
    fun getUserId(): Int? {
        // Never null: gives -1 when no JSON is stored or it fails to parse.
        return getUserInfo()?.id ?: -1
    }

    @JvmStatic
    fun getUserInfo(): UserInfoBean? {
        val json = RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java).user_info_json
        return if (TextUtils.isEmpty(json)) {
            null
        } else try {
            Gson().fromJson(json, UserInfoBean::class.java)
        } catch (e: Exception) {
            null
        }
    }

    @JvmStatic
    fun getWechatToken(): String? {
        return RepositoryManager.getInstance().getRepository(PreferenceRepository::class.java).user_token
    }

    @JvmStatic
    fun isWechatLogin(): Boolean {
        return getWechatToken().isNullOrEmpty().not() && getUserInfo()?.wechat != null
    }
}
