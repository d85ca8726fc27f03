/*
 * Application subclass that exposes its instance through the companion accessors and hands startup
 * work to AppInitializer.
 */
package com.almefen.sound.show

import android.app.Application
import android.content.Context
import com.almefen.sound.show.init.AppInitializer

class App: Application() {

    companion object{

        @JvmStatic
        lateinit var app: App
            private set

        val INSTANCE: App get() = app

        @JvmStatic
        fun getInstance(): App = app

        @JvmStatic
        fun requireInstance(): App = app
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before init so initialization code can already read App.app; reading it before
        // onCreate throws, since it is lateinit.
        app = this
        AppInitializer.getInstance().init()
    }

    override fun attachBaseContext(base: Context) {
        // Runs before onCreate, so the initializer gets the base context before the app field is
        // set.
        AppInitializer.getInstance().attachBaseContext(base)
        super.attachBaseContext(base)
    }

}
