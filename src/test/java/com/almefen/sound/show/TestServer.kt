/*
 * The lazy property starts the server on first use and only then sets app.server.url, so the first
 * url() call starts it.
 */
package com.almefen.sound.show

import stubserver.StubServer
import java.nio.file.Paths

/**
 * One server stand-in per test sandbox, started before the app reads app.server.url (AppConfig
 * reads it once, when the app first uses it).
 */
object TestServer {
    val server: StubServer by lazy {
        StubServer.start(0, Paths.get("stubs/server/data")).also {
            System.setProperty("app.server.url", it.url())
        }
    }

    fun url(): String = server.url()
}
