package com.almefen.sound.show.repo.net;

import org.jetbrains.annotations.Nullable;

/**
 * 网络请求结果回调
 */
public interface ResultCallback<T> {

    /**
     * 请求成功
     */
    void onSuccess(T t);

    /**
     * 请求失败或者异常
     */
    void onError(@Nullable Throwable e);

    /**
     * 请求结束
     */
    void onFinish();
}
