/*
 * Extension properties expose the voice change screen's views by id: the toolbar, the vip images
 * and frame, the play image and label, the time text, the mode tab, the ViewPager2 of pages and
 * three bottom actions. Each read searches the content again.
 */
package kotlinx.android.synthetic.main.activity_voice_change

import android.app.Activity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.viewpager2.widget.ViewPager2
import com.almefen.sound.show.ui.voicechange.view.VoiceChangeModeTab
import com.old.voice.show.R

/**
 * View accessors for layout activity_voice_change, in the form the Android Extensions plugin gave:
 * each one looks the view up in the activity's content.
 */
val Activity.view_status_change: View
    get() = findViewById(R.id.view_status_change)

val Activity.toolbar_voice: Toolbar
    get() = findViewById(R.id.toolbar_voice)

val Activity.iv_vip: ImageView
    get() = findViewById(R.id.iv_vip)

val Activity.cv_open_vip: FrameLayout
    get() = findViewById(R.id.cv_open_vip)

val Activity.iv_open_vip: ImageView
    get() = findViewById(R.id.iv_open_vip)

val Activity.iv_voice_play: ImageView
    get() = findViewById(R.id.iv_voice_play)

val Activity.tv_voice_play: TextView
    get() = findViewById(R.id.tv_voice_play)

val Activity.text_time_voice_change: TextView
    get() = findViewById(R.id.text_time_voice_change)

/**
 * Typed as the app's own VoiceChangeModeTab, so the layout must declare that class at this id.
 */
val Activity.tab_voice_change_mode: VoiceChangeModeTab
    get() = findViewById(R.id.tab_voice_change_mode)

val Activity.pager_change: ViewPager2
    get() = findViewById(R.id.pager_change)

/**
 * Despite the image_ prefix, these three are TextViews, and the casts follow the declared types.
 */
val Activity.image_change_cancel: TextView
    get() = findViewById(R.id.image_change_cancel)

val Activity.image_change_save: TextView
    get() = findViewById(R.id.image_change_save)

val Activity.image_audio_list: TextView
    get() = findViewById(R.id.image_audio_list)
