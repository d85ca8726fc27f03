/*
 * Single-method interface for handing a string result, JSON or "finish", back.
 */
package com.almefen.sound.show.jswebview;

/**
 * 回调
 */
public interface Callback {
    void onCallBack(String data);
}
