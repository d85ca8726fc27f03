package com.almefen.sound.show.jswebview;

public class DefaultAdHandler implements AdHandler {

    @Override
    public void loadAd(String adType, Callback jsRespondCbk) {
        if (jsRespondCbk != null) {
            String jsonStr = "DefaultHandler response data";
            jsRespondCbk.onCallBack( jsonStr);
        }
    }
}
