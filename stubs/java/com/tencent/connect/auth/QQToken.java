// Local stand-in for the QQ open SDK (com.tencent.connect.auth.QQToken): the signed-in session's ids.
package com.tencent.connect.auth;

public class QQToken {
    private String openId, accessToken;

    public String getOpenId() { return openId; }

    public void setOpenId(String openId) { this.openId = openId; }

    public String getAccessToken() { return accessToken; }

    public void setAccessToken(String accessToken) { this.accessToken = accessToken; }
}
