/*
 * Shows the help screen by putting a HelpFragment into this activity's content area, and does so
 * only on a fresh start.
 */
package com.almefen.sound.show.ui.main.fragment.help

import android.os.Bundle
import com.almefen.sound.show.base.BaseCompatActivity

/**
 * Plain host for HelpFragment. The fragment brings its own toolbar, whose back arrow finishes
 * this activity.
 */
class HelpActivity : BaseCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On re-creation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // replace, not add, leaves exactly one fragment in android.R.id.content.
            supportFragmentManager.beginTransaction()
                .replace(android.R.id.content, HelpFragment())
                .commit()
        }
    }
}
