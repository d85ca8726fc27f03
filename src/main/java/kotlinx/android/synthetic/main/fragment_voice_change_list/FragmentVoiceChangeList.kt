package kotlinx.android.synthetic.main.fragment_voice_change_list

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.old.voice.show.R

/**
 * View accessors for layout fragment_voice_change_list, in the form the Android Extensions plugin
 * gave: each one looks the view up in the fragment's view.
 */
val Fragment.recycler_voice_change: RecyclerView
    get() = requireView().findViewById(R.id.recycler_voice_change)
