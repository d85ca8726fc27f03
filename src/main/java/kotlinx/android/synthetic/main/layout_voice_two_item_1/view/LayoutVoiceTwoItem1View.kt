/*
 * Accessors on a row's root View for this layout: top image, picture, lock, name and three count
 * texts, each found within that row only.
 */
package kotlinx.android.synthetic.main.layout_voice_two_item_1.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.old.voice.show.R

// View accessors of layout_voice_two_item_1, in the form the Android Extensions plugin generated.
val View.image_top: ImageView get() = findViewById(R.id.image_top)
val View.iv_voice_two: ImageView get() = findViewById(R.id.iv_voice_two)
/**
 * Every read searches the row again, so bind code that reads a view several times can keep it in a
 * local.
 */
val View.iv_voice_two_lock: ImageView get() = findViewById(R.id.iv_voice_two_lock)
val View.text_voice_change_name: TextView get() = findViewById(R.id.text_voice_change_name)
val View.tv_packet_support_num: TextView get() = findViewById(R.id.tv_packet_support_num)
val View.tv_packet_share_num: TextView get() = findViewById(R.id.tv_packet_share_num)
val View.tv_packet_voice_num: TextView get() = findViewById(R.id.tv_packet_voice_num)
