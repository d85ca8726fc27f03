/*
 * Answers every page call that names no handler with a fixed text, when a callback is given.
 */
package com.almefen.sound.show.jswebview;

public class DefaultBridgeHandler implements BridgeHandler {

    @Override
    public void handle(String data, Callback jsRespondCbk) {
        if (jsRespondCbk != null) {
            jsRespondCbk.onCallBack("DefaultHandler response data");
        }
    }
}
