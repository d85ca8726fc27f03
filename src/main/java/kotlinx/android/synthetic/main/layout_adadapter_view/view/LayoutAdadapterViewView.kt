package kotlinx.android.synthetic.main.layout_adadapter_view.view

import android.view.View
import android.widget.RelativeLayout
import com.old.voice.show.R

// View accessors of layout_adadapter_view, in the form the Android Extensions plugin generated.
val View.adView: RelativeLayout get() = findViewById(R.id.adView)
