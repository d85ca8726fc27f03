/*
 * Gives subclasses one CompositeDisposable, created on first use, that collects RxJava
 * subscriptions and disposes them all together.
 */
package com.almefen.sound.show.repo

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class DisposableRepository {
    val disposables by lazy { CompositeDisposable() }

    fun addDisposable(disposable: Disposable): Boolean {
        return disposables.add(disposable)
    }

    fun disposeAll() {
        disposables.dispose()
    }
}
