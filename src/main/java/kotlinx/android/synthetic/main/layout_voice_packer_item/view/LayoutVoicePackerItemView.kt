/*
 * Accessors on one voice packet row's root View: name, play progress and loading, collect icon and
 * counts, a switch icon, the action row and two share texts. Searching from the row's root finds
 * only that row's views.
 */
package kotlinx.android.synthetic.main.layout_voice_packer_item.view

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.old.voice.show.R

// View accessors of layout_voice_packer_item, in the form the Android Extensions plugin generated.
val View.tv_voice_name: TextView get() = findViewById(R.id.tv_voice_name)
val View.progress_voice_packet_play: ProgressBar get() = findViewById(R.id.progress_voice_packet_play)
val View.voice_play_loading: ProgressBar get() = findViewById(R.id.voice_play_loading)
val View.iv_voice_collect: ImageView get() = findViewById(R.id.iv_voice_collect)
val View.tv_voice_collect_people_number: TextView get() = findViewById(R.id.tv_voice_collect_people_number)
val View.tv_voice_share_people_number: TextView get() = findViewById(R.id.tv_voice_share_people_number)
val View.iv_list_item_switch: ImageView get() = findViewById(R.id.iv_list_item_switch)
val View.ll_list_item_action: LinearLayout get() = findViewById(R.id.ll_list_item_action)
/**
 * iv_voice_share_qq and iv_voice_share_wx are TextViews despite the prefix.
 */
val View.iv_voice_share_qq: TextView get() = findViewById(R.id.iv_voice_share_qq)
val View.iv_voice_share_wx: TextView get() = findViewById(R.id.iv_voice_share_wx)
