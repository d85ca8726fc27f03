/*
 * Shows one help page chosen by an integer from the launching intent. onCreate turns the
 * "item_type" extra into a layout through getLayoutRes, sets it, puts the "item_title" extra into
 * the title view, styles the system bars and makes the toolbar's back button finish the activity.
 * Only when the chosen layout is layout_help_question_3 does it find the ShareHelpVideoView and
 * start playback, which onDestroy then stops.
 */
package com.almefen.sound.show.ui.main.activity

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity

class HelpDetailActivity : BaseCompatActivity() {

    /**
     * Stays null unless the video layout was shown, so the safe call in onDestroy does nothing on
     * every other help page.
     */
    var helpVideoView:ShareHelpVideoView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra reads as 0, which selects layout_help_question_0.
        val type:Int = intent.getIntExtra("item_type",0)
        val title = intent.getStringExtra("item_title")
        val layout = getLayoutRes(type)
        setContentView(layout)
        val helpTitle:TextView = findViewById(R.id.help_title)
        helpTitle.text = title
        ImmersionBar.with(this).statusBarView(findViewById<View>(R.id.view_status_main))
            .statusBarDarkFont(true)
            .navigationBarDarkIcon(true)
            .navigationBarColor(R.color.mainTabBgColor)
            .init()

        val toolBar = findViewById<Toolbar>(R.id.help_toolbar)
        toolBar.setNavigationOnClickListener { finish() }

        // The check is on the layout id, and getLayoutRes returns this layout only for type 3.
        if(layout == R.layout.layout_help_question_3) {
            helpVideoView = findViewById<ShareHelpVideoView>(R.id.video_share_help)
            helpVideoView?.playShareVideo()
        }


    }

    override fun onDestroy() {
        super.onDestroy()
        helpVideoView?.stopVideo()
    }

    /**
     * Types 0 to 6 each get their own layout, and any other value falls through to layout 7; for
     * example, -1 and 9 both give layout_help_question_7.
     */
    fun getLayoutRes(type:Int):Int{
        return when(type){
            0-> R.layout.layout_help_question_0
            1-> R.layout.layout_help_question_1
            2-> R.layout.layout_help_question_2
            3-> R.layout.layout_help_question_3
            4-> R.layout.layout_help_question_4
            5-> R.layout.layout_help_question_5
            6-> R.layout.layout_help_question_6
            else -> R.layout.layout_help_question_7
        }
    }
}
