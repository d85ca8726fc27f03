/*
 * Extensions that parse JSON from strings or readers, and serialize any object, all through
 * CipherJson's shared Gson.
 */
package com.almefen.sound.show.repo.net

import java.io.Reader

fun <T> String.fromJson(tClass: Class<T>): T {
    return CipherJson.gson.fromJson(this, tClass)
}

fun <T> Reader.fromJson(tClass: Class<T>): T {
    return CipherJson.gson.fromJson(this, tClass)
}

fun Any.toJson(): String {
    return CipherJson.gson.toJson(this)
}
