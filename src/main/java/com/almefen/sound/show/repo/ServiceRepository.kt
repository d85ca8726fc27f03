/*
 * Adds to DisposableRepository an ApiService that is taken from the ApiClient singleton on first
 * access and reused afterwards.
 */
package com.almefen.sound.show.repo

import com.almefen.sound.show.net2.ApiClient
import com.almefen.sound.show.net2.service.ApiService

abstract class ServiceRepository(): DisposableRepository() {
    private val serviceLazy by lazy { ApiClient.getInstance().service }

    val service: ApiService
        get() = serviceLazy
}
