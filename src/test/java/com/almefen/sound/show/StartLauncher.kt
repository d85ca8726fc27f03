/*
 * The run goes through the splash, one tap on its go button, then whatever activity the splash
 * started. If it started none, the run ends after the splash capture without failing. Looper time
 * is advanced by fixed amounts instead of waiting on conditions, so a slow step shows up as a
 * missing screen.
 */
package com.almefen.sound.show

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.almefen.sound.show.ui.SplashActivity
import com.old.voice.show.R
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Not a test: the README's start command. It starts the app from its launcher (App, then
 * SplashActivity) against the server stand-in, lets it run to HomeActivity, and prints each screen
 * it reaches with its visible texts, writing a PNG of each under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartLauncher : AppTest() {

    @Test
    fun launch() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // Two seconds of looper time let the splash's posted work run before it is captured.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        show("splash", splash)
        splash.findViewById<View>(R.id.bt_go_app).performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        val next = shadowOf(splash).nextStartedActivity ?: return
        // Built from the started intent's class name and with that intent, so the next screen sees
        // the extras the splash sent.
        val home = Robolectric.buildActivity(Class.forName(next.component!!.className).asSubclass(Activity::class.java), next).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        show("home", home)
    }

    private fun show(name: String, activity: Activity) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        collect(root, texts)
        println("screen $name (${activity.javaClass.simpleName}): ${texts.joinToString(" | ")}")
        // Native graphics mode makes the draw give real pixels, and the bitmap takes the decor
        // view's laid-out size.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // mkdirs creates target/screens on first use, and each run overwrites the PNG of the same
        // name.
        val out = File("target/screens/$name.png").apply { parentFile.mkdirs() }
        out.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  -> ${out.path}")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // An invisible view is skipped with all its children, so hidden parts leave no text.
        if (view.visibility != View.VISIBLE) return
        // Buttons and other TextView subclasses count; blank texts are dropped.
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
