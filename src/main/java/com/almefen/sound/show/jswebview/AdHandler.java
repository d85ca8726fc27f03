package com.almefen.sound.show.jswebview;

/**
 * 广告处理者接口
 */
public interface AdHandler {
    /**
     * 加载广告
     *
     * @param adType       广告类型
     * @param jsRespondCbk 处理完成后回调js端相应方法
     */
    void loadAd(String adType, Callback jsRespondCbk);
}
