/*
 * A process-wide store, reached through the holder's single INSTANCE, that maps slot ids to loaded
 * native ad responses and to bridge callbacks. Responses are only added, removed and checked for
 * presence; callbacks are read only by invokeLifeCallback. Both maps are plain HashMaps, so use
 * from more than one thread needs outside locking.
 */
package com.almefen.sound.show.jswebview;

import android.annotation.SuppressLint;

import com.zyt.mediation.NativerAdResponse;

import java.util.HashMap;
import java.util.Map;

public class AdCache {

    public static AdCache getInstance() {
        return InstanceHolder.getInstance();
    }

    public static class InstanceHolder{
        @SuppressLint("StaticFieldLeak")
        public static final AdCache INSTANCE = new AdCache();
        public static AdCache getInstance() {
            return INSTANCE;
        }
    }
    /**
     * A second put for the same slot id replaces the earlier entry, in this map and in callbacks
     * alike.
     */
    public Map<String, NativerAdResponse> responses = new HashMap<>();

    public Map<String, Callback> callbacks = new HashMap<>();

    public void removeResponse(String slotId) {
        responses.remove(slotId);
    }

    public void putResponse(String slotId, NativerAdResponse response) {
        responses.put(slotId, response);
    }

    /**
     * Only life code 4 reaches a callback; any other code returns after building the info. For
     * code 4 with a stored callback the slot gets {"lifeCode":4}, and any exception the callback
     * throws is caught and sent to the log. The callback stays in the map afterwards.
     */
    public void invokeLifeCallback(int lifeCode, String slotId) {
        AdLifeInfo info = new AdLifeInfo();
        info.setLifeCode(lifeCode);
        if (lifeCode == 4) {
            Callback callback = callbacks.get(slotId);
            if (callback != null) {
                ActivityWebView.log("onAdLifeInvokeFromCache lifeCode = " + lifeCode + ",slotId = " + slotId);
                try {
                    callback.onCallBack(info.toJson());
                } catch (Exception e) {
                    ActivityWebView.log("onAdLifeInvokeFromCache lifeCode = " + lifeCode + ",slotId = " + slotId + ",error : " + e.getMessage());
                }
            }
        }
    }

    public void putCallback(String slotId, Callback callback) {
        callbacks.put(slotId, callback);

    }

    public boolean hasResponse(String slotId) {
        return responses.containsKey(slotId);
    }
}
