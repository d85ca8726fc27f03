package com.almefen.sound.show.repo.base;

/**
 * Repo 基础接口
 */
public interface BaseRepo {
    /**
     * Repo的初始化接口
     */
    void init();
}
