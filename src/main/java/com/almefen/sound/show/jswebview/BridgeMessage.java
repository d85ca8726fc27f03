/*
 * Carries one message between a web page and the Android side as five string fields, and converts
 * it to and from JSON. toJson writes a single object with the five keys, and parseList reads a
 * JSON array of such objects into a list. Both catch JSON errors and print them. After an error,
 * toJson returns null. parseList returns the messages it had built before the failure.
 */
package com.almefen.sound.show.jswebview;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义交互时使用的json数据格式
 */
public class BridgeMessage {

    public String callbackId; // 回调 id
    public String data; // 传递的数据
    public String handlerName; // 调用的方法名称
    public String responseData; // 回调时返回的数据
    public String responseId; // 回调对应的 id

    public String getCallbackId() {
        return callbackId;
    }

    public String getData() {
        return data;
    }

    public String getHandlerName() {
        return handlerName;
    }

    public String getResponseData() {
        return responseData;
    }

    public String getResponseId() {
        return responseId;
    }

    /**
     * On org.json, put with a null value removes the key instead of storing null. So a field that
     * is null does not appear in the output at all.
     */
    public String toJson() {
        JSONObject jo = new JSONObject();
        try {
            jo.put("callbackId", getCallbackId());
            jo.put("data", getData());
            jo.put("handlerName", getHandlerName());
            jo.put("responseData", getResponseData());
            jo.put("responseId", getResponseId());

            return jo.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when a put throws a JSONException.
        return null;
    }

    public void setCallbackId(String callbackId) {
        this.callbackId = callbackId;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setHandlerName(String handlerName) {
        this.handlerName = handlerName;
    }

    public void setResponseData(String responseData) {
        this.responseData = responseData;
    }

    public void setResponseId(String responseId) {
        this.responseId = responseId;
    }

    /**
     * Never returns null. An unparsable string gives an empty list, and a non-object element stops
     * the loop, leaving only the elements read before it.
     */
    public static List<BridgeMessage> parseList(String json) {
        List<BridgeMessage> list = new ArrayList<BridgeMessage>();
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                BridgeMessage message = new BridgeMessage();
                JSONObject jo = array.getJSONObject(i);

                // Each has() check turns a missing key into a null field instead of an exception.
                // For example, [{"handlerName":"showAd","data":"x"}] gives one message whose
                // callbackId, responseData and responseId are null.
                message.setHandlerName(jo.has("handlerName") ? jo.getString("handlerName") : null);
                message.setCallbackId(jo.has("callbackId") ? jo.getString("callbackId") : null);
                message.setResponseData(jo.has("responseData") ? jo.getString("responseData") : null);
                message.setResponseId(jo.has("responseId") ? jo.getString("responseId") : null);
                message.setData(jo.has("data") ? jo.getString("data") : null);

                list.add(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
