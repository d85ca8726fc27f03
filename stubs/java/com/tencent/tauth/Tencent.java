// Local stand-in for the QQ open SDK (com.tencent.tauth.Tencent), a sign-in service: login() signs in at
// once and answers onComplete (on the main thread) with the login JSON, whose openid and access token are
// derived from the app id and the device's ANDROID_ID; the session stays valid until logout.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import com.tencent.connect.auth.QQToken;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    private static final long EXPIRES_IN = 7776000L; // seconds
    private final QQToken token = new QQToken();
    private final String appId, device;

    private Tencent(String appId, String device) {
        this.appId = appId;
        this.device = device == null ? "" : device;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }

    /**
     * Always false, and the listener is never called; in the QQ SDK this hands the login result
     * from QQ's activity to the listener.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) { return false; }

    public QQToken getQQToken() { return token; }

    public boolean isSessionValid() { return token.getAccessToken() != null; }

    public int login(Activity activity, String scope, IUiListener listener) {
        String openId = md5(appId + ":" + device);
        JSONObject json = new JSONObject();
        try {
            json.put("ret", 0).put("openid", openId).put("access_token", md5(openId + ":" + scope))
                    .put("expires_in", EXPIRES_IN).put("expires_time", System.currentTimeMillis() + EXPIRES_IN * 1000);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onComplete(json));
        return 0;
    }

    public void logout(Context context) { token.setOpenId(null); token.setAccessToken(null); }

    public void setOpenId(String openId) { token.setOpenId(openId); }

    /**
     * expiresIn is ignored, so the session lasts until logout, unlike the QQ SDK, where
     * isSessionValid also checks expiry.
     */
    public void setAccessToken(String accessToken, String expiresIn) { token.setAccessToken(accessToken); }

    public String getAccessToken() { return token.getAccessToken(); }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
