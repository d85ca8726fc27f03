// Local stand-in for the QQ open SDK (com.tencent.tauth.Tencent): there is no QQ sign-in here.
// login() reports onError to the listener (on the main thread); the session is never valid.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import com.tencent.connect.auth.QQToken;

public class Tencent {
    private final QQToken token;
    private String openId, accessToken, expiresIn;

    private Tencent(String appId) { token = new QQToken(appId); }

    public static Tencent createInstance(String appId, Context context) { return new Tencent(appId); }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) { return false; }

    public QQToken getQQToken() { return token; }

    public boolean isSessionValid() { return false; }

    public int login(Activity activity, String scope, IUiListener listener) {
        reportError(listener);
        return -1;
    }

    public void logout(Context context) { openId = null; accessToken = null; expiresIn = null; }

    public void setOpenId(String openId) { this.openId = openId; }

    public void setAccessToken(String accessToken, String expiresIn) { this.accessToken = accessToken; this.expiresIn = expiresIn; }

    public String getAccessToken() { return accessToken; }

    private static void reportError(IUiListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(() -> listener.onError(new UiError(-1, "QQ sign-in is not available in this build", null)));
    }
}
