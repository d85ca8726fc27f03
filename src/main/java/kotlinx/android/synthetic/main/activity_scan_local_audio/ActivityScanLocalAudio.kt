/*
 * Five extension properties expose the scan screen's status view, toolbar, result list, input text
 * and loading bar. Nothing is cached, so code that reads one repeatedly should keep it in a local.
 */
package kotlinx.android.synthetic.main.activity_scan_local_audio

import android.app.Activity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R

/**
 * View accessors for layout activity_scan_local_audio, in the form the Android Extensions plugin
 * gave: each one looks the view up in the activity's content.
 */
val Activity.view_status_scan_list: View
    get() = findViewById(R.id.view_status_scan_list)

val Activity.toolbar_local_voice: Toolbar
    get() = findViewById(R.id.toolbar_local_voice)

/**
 * The layout must hold a RecyclerView at this id, since the result is cast to it.
 */
val Activity.recycler_local_voice: RecyclerView
    get() = findViewById(R.id.recycler_local_voice)

val Activity.tv_local_voice_input: TextView
    get() = findViewById(R.id.tv_local_voice_input)

val Activity.scan_loading: ProgressBar
    get() = findViewById(R.id.scan_loading)
