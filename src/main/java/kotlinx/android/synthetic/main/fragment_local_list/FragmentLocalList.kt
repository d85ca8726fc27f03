/*
 * Three accessors read the local list fragment's recycler, refresh layout and import button.
 */
package kotlinx.android.synthetic.main.fragment_local_list

import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.old.voice.show.R

/**
 * View accessors for layout fragment_local_list, in the form the Android Extensions plugin gave:
 * each one looks the view up in the fragment's view.
 */
val Fragment.recycler_local: RecyclerView
    get() = requireView().findViewById(R.id.recycler_local)

/**
 * requireView() throws while the fragment has no view, that is before onCreateView returns or
 * after the view is destroyed.
 */
val Fragment.refresh_local_list: SwipeRefreshLayout
    get() = requireView().findViewById(R.id.refresh_local_list)

val Fragment.bt_import_audio: Button
    get() = requireView().findViewById(R.id.bt_import_audio)
