package kotlinx.android.synthetic.main.layout_main_bottom_nav.view

import android.view.View
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.old.voice.show.R

/** The views of layout_main_bottom_nav, looked up by id as the synthetic accessors did. */
val View.view_nav_bottom_main: BottomNavigationView get() = findViewById(R.id.view_nav_bottom_main)
