/*
 * Collects the app's persisted settings as Kotlin properties. Each property is delegated to its
 * own PreferenceDelegate, which names a SharedPreferences file and a key. Reading a property
 * returns the stored value or its default, and assigning one writes it with apply(). Properties
 * that share a file name, such as the float_window or tiny_task_pre entries, live in the same
 * preferences file. The main interstitial count is the exception: it goes through PrefUtils under
 * a key that includes today's date.
 */
package com.almefen.sound.show.repo.preference

import android.content.Context
import com.almefen.sound.show.repo.base.BaseRepo
import com.almefen.sound.show.utils.DateUtils
import com.almefen.sound.show.utils.LogUtils
import com.almefen.sound.show.utils.PrefUtils

/****************************************
 * 功能说明:记录SP管理
 ***/
class PreferenceRepository(
    context: Context
) : BaseRepo {

    /**
     * Required by BaseRepo and does nothing here, because every delegate opens its file lazily on
     * first access.
     */
    override fun init() {

    }

    init {
        LogUtils.logDebug("####11####", "USER_INFO_JSON")
    }

    /**
     * 保存用户信息json
     */
    var user_info_json: String by PreferenceDelegate(
        context,
        "app_user_info", "user_info_json", ""
    )

    /**
     * 保存用户的token
     */
    var user_token: String by PreferenceDelegate(
        context,
        "app_user_info", "user_info_token", ""
    )


    /**
     * 设置云控config
     */
    var yunKongConfig: String by PreferenceDelegate(
        context, "app_model_version",
        "yun_kong_config", ""
    )

    /**
     * 设置热启动时间
     */
    var hotStartTime: Long by PreferenceDelegate(
        context, "app_model_version",
        "hot_start_time", 30L
    )

    /**
     * Kept in its own file, "unlocK_voice_packet", spelled exactly as written here. Changing the
     * case would point to a different, empty file and read back the default 0.
     */
    var unlock_current_day: Int by PreferenceDelegate(
        context, "unlocK_voice_packet",
        "tag_unlock_current_day", 0
    )

    /**
     * 主页插屏广告当天的展示次数
     */
    fun getMainInterstitialKey() = "tag_tag_main_interstitial_" + DateUtils.getToday()

    /**
     * Because the key changes with DateUtils.getToday(), the first read on a new day finds no
     * entry and returns 0. The count therefore restarts each day without anything being cleared,
     * and entries for earlier days are not removed here.
     */
    fun getMainInterstitialCount() :Int{
        return PrefUtils.getInt(getMainInterstitialKey(), 0)
    }

    /**
     * Writes under the current day's key, so a save made just after the day changes starts the new
     * day's entry instead of updating the previous one.
     */
    fun saveMainInterstitialCount(count:Int){
        PrefUtils.putInt(getMainInterstitialKey(), count)
    }



    //更新数据唯一标识
    var voiceVersion: Long by PreferenceDelegate(
        context, "app_model_version",
        "version_main_voice", 0
    )

    var adConfigVersion: Long by PreferenceDelegate(
        context, "app_model_version",
        "version_ad_config", 0L
    )

    var adConfigOpen: Long by PreferenceDelegate(
        context, "app_model_version",
        "ad_config_open", 1
    )

    /**
     * Visibility, position, transparency and icon size of the float window all share the
     * float_window file.
     */
    var isShowFloatWindow: Boolean by PreferenceDelegate(
        context, "float_window",
        "is_show_float_window", false
    )
    /**
     * Position is kept as one string rather than two numbers, so both parts change in a single
     * write. It reads "100_100" until first saved.
     */
    var floatWindowPosition: String by PreferenceDelegate(
        context, "float_window",
        "float_window_position", "100_100"
    )

    /**
     * Reads false until true has been written into the voice file.
     */
    var voiceShareHelpFirst: Boolean by PreferenceDelegate(
        context = context,
        prefName = "voice",
        name = "voice_share_help_first",
        defaultValue = false
    )


    /******************* ---- 音量调节提示 也就是麦克风音量 start---- *******************/
    /**
     * 麦克风音量
     */
    var volume: Int by PreferenceDelegate(
        context, "voice",
        "volume", 0
    )

    /**
     * 麦克风降噪
     */
    var noiseReduction: Int by PreferenceDelegate(
        context, "voice",
        "noise_reduction", 0
    )


    /**
     * Reads 3 until a value is saved. Since the default is an Int, reads use getInt.
     */
    var delayTimeInSecond: Int by PreferenceDelegate(
        context,
        "voice",
        "delay_time_in_second",
        3
    )


    /******************* ---- 音量调节提示 end ---- *******************/


    /**
     * 悬浮球透明度
     */
    var floatWindowTransparent: Float by PreferenceDelegate(
        context, "float_window",
        "float_window_transparent", 1f
    )


    /**
     * 悬浮球大小
     */
    var floatWindowIconSize: Int by PreferenceDelegate(
        context, "float_window",
        "float_window_icon_size", 1
    )

    /**
     * 小任务计数与每日记录
     */
    var openFloatWindowTag: Int by PreferenceDelegate(
        context, "tiny_task_pre",
        "open_float_window_count", 0
    )

    /**
     * Each assignment writes the whole new value, so an increment such as firstLoginTag++ is a
     * read followed by a separate apply(), not an atomic update.
     */
    var firstLoginTag: Int by PreferenceDelegate(
        context, "tiny_task_pre",
        "first_login_tag_count", 0
    )

    var browseHelpCount: Int by PreferenceDelegate(
        context, "tiny_task_pre",
        "browse_help_count", 0
    )

    var changeSkinCount: Int by PreferenceDelegate(
        context, "tiny_task_pre",
        "change_skin_count", 0
    )

    /**
     * These daily markers are Long values that read 0L until first written into tiny_task_pre.
     */
    var favoriteVoiceDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "favorite_voice_daily", 0L
    )

    var shareVoiceDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "share_voice_daily", 0L
    )

    var useVoiceChangeDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "use_voice_change_daily", 0L
    )

    var recordAudioTenDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "record_audio_ten_daily", 0L
    )

    var recordAudioTwentyDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "record_audio_twenty_daily", 0L
    )

    var useFloatWindowDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "use_float_window_daily", 0L
    )

    var unlockHumanDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "unlock_human_voice_daily", 0L
    )

    var unlockBackgroundVoiceDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "unlock_background_voice_daily", 0L
    )

    var unlockVoicePacketDaily: Long by PreferenceDelegate(
        context, "tiny_task_pre",
        "unlock_voice_packet_daily", 0L
    )

    /**
     * 小任务目标
     */
    var favoriteVoicePacketTarget: String by PreferenceDelegate(
        context, "tiny_task_pre",
        "favorite_voice_packet_target", "0_5~1"
    )

    /**
     * Target strings use the default "0_5~1", or "0_1~1" for the unlock tasks. They are stored and
     * returned verbatim, with no parsing in this class.
     */
    var saveChangeVoiceTarget: String by PreferenceDelegate(
        context, "tiny_task_pre",
        "save_change_voice_target", "0_5~1"
    )

    var shareChangeVoiceTarget: String by PreferenceDelegate(
        context, "tiny_task_pre",
        "share_change_voice_target", "0_5~1"
    )

    var useFloatWindowTarget: String by PreferenceDelegate(
        context, "tiny_task_pre",
        "use_float_window_target", "0_5~1"
    )

    var unlockHumanVoiceTarget: String by PreferenceDelegate(
        context, "tiny_task_pre",
        "unlock_human_voice_target", "0_1~1"
    )

    var unlockBackgroundVoiceTarget: String by PreferenceDelegate(
        context, "tiny_task_pre",
        "unlock_background_voice_target", "0_1~1"
    )

    var unlockVoicePacketTarget: String by PreferenceDelegate(
        context, "tiny_task_pre",
        "unlock_voice_packet_target", "0_1~1"
    )

    /**
     * 是否同意隐私政策
     */
    var isSeePrivacy: Boolean by PreferenceDelegate(
        context, "splash",
        "splash_see_privacy", false,
    )

    /**
     * Stored as a String despite the count in its name, and empty until first written.
     */
    var redDialogShowCount: String by PreferenceDelegate(
        context, "splash",
        "red_dialog_show_count", ""
    )

    /**
     * The activity tab's config and the mine page's activity link; empty until a config sets them,
     * which hides both.
     */
    var tabConfig: String by PreferenceDelegate(
        context, "splash",
        "tab_config", ""
    )

    /**
     * Shares the splash file with tabConfig and likewise reads empty until written.
     */
    var actInterUrl: String by PreferenceDelegate(
        context, "splash",
        "act_inter_url", ""
    )

    companion object


}
