package com.almefen.sound.show.repo.net

import java.io.Reader

fun <T> String.fromJson2(tClass: Class<T>): T {
    return CipherJson.gson.fromJson(this, tClass)
}

fun <T> Reader.fromJson3(tClass: Class<T>): T {
    return CipherJson.gson.fromJson(this, tClass)
}

fun Any.toJson3(): String {
    return CipherJson.gson.toJson(this)
}
