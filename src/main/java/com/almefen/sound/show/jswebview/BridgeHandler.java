package com.almefen.sound.show.jswebview;

/**
 * js 调用 Android 时的处理者接口
 */
public interface BridgeHandler {
    /**
     * 处理 js 的调用
     *
     * @param data         js 传来的数据
     * @param jsRespondCbk 处理完成后回调js端相应方法
     */
    void handle(String data, Callback jsRespondCbk);
}
