/*
 * Shows a document page in a web view under a toolbar, choosing the page from an integer "type"
 * extra that launch puts into the intent. After the layout is set, loadPrivacyPage resolves the
 * URL through AppConfig.hostUrl, passes it to both the web view and the loading view, and then
 * binds the two together.
 */
package com.almefen.sound.show.ui.privacy

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.gyf.immersionbar.ImmersionBar
import com.old.voice.show.R
import com.almefen.sound.show.base.BaseCompatActivity
import com.almefen.sound.show.init.AppConfig
import kotlinx.android.synthetic.main.activity_privacy.*

class PrivacyActivity : BaseCompatActivity() {

    // Defaults to 2 when the extra is missing, and any value other than 1 gets the default page.
    private val type by lazy { intent.getIntExtra("type", 2) }

    companion object {
        fun launch(context: Context, type: Int) {
            val intent = Intent(context, PrivacyActivity::class.java)
            intent.putExtra("type", type)
            context.startActivity(intent)
        }
    }

    private fun setupToolbar() {
        ImmersionBar.with(this).titleBar(toolbar).statusBarDarkFont(true).navigationBarColor(R.color.white).init()
        toolbar.setNavigationOnClickListener { finish() }
    }

    private fun loadPrivacyPage() {
        // For example, type 1 loads the type1 page, while type 2 or no extra loads the default.
        var url = AppConfig.hostUrl("https://docs.example/doc/default")
        if (type == 1) {
            url = AppConfig.hostUrl("https://docs.example/doc/type1")
        }
        webView.setLoadUrl(url)
        webview_loading_view.loadPage(url)
        webView.bindViews(null, webview_loading_view)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)

        // Must follow setContentView, because the toolbar and web views are looked up from the
        // inflated layout.
        setupToolbar()
        loadPrivacyPage()

    }
}
