// Local stand-in for the QQ open SDK (com.tencent.connect.UserInfo): getUserInfo answers (on the main
// thread) the signed-in account's profile, named after its openid, or an error when no one is signed in.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) { this.token = token; }

    public void getUserInfo(IUiListener listener) {
        String openId = token.getOpenId();
        Handler main = new Handler(Looper.getMainLooper());
        if (openId == null || openId.isEmpty() || token.getAccessToken() == null) {
            main.post(() -> listener.onError(new UiError(100030, "not signed in", null)));
            return;
        }
        // The QQ SDK fetches this profile from QQ's servers; here it is built locally, with only
        // ret and nickname.
        JSONObject profile = new JSONObject();
        try {
            profile.put("ret", 0).put("nickname", "QQ用户" + openId.substring(openId.length() - 4));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        main.post(() -> listener.onComplete(profile));
    }
}
