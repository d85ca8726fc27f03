package com.almefen.sound.show

import android.app.Application
import android.content.Context
import com.almefen.sound.show.init.AppInitializer

class App: Application() {

    companion object{

        private lateinit var app: App

        @JvmStatic
        fun getApp(): App {
            return app
        }
    }

    override fun onCreate() {
        super.onCreate()
        app = this
        AppInitializer.getInstance().init()
    }

    override fun attachBaseContext(base: Context) {
        AppInitializer.getInstance().attachBaseContext(base)
        super.attachBaseContext(base)
    }

}
