/*
 * Wraps the Tencent QQ SDK in a process-wide singleton for QQ login and for fetching the user's
 * profile. init builds the single instance, which creates the Tencent client and one login
 * listener. login starts the SDK flow, and onActivityResult passes the SDK's result to that
 * listener. On success the listener copies openid, access token and expiry into the client, then
 * requests user info and reports to the LoginListener set through setListener. getInstance returns
 * null until init has run, and startLogin, setListener and onActivityResult all call methods on
 * that instance.
 */
package com.almefen.sound.show.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;

import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

public class QqLogin {
    public Context appContext;
    public String appId = "";
    public Tencent tencent;
    public IUiListener loginListener;

    public LoginListener listener;

    public static QqLogin instance;

    public static QqLogin getInstance() {
        return instance;
    }

    /**
     * Only the first call creates the instance; later calls with another context or appId are
     * ignored.
     */
    public static void init(Context context, String appId) {
        if (instance == null) {
            instance = new QqLogin(context, appId);
        }
    }

    public QqLogin(Context context, String appId) {
        // Only the application context is stored, so the singleton holds no reference to the
        // Activity or other Context that was passed in.
        this.appContext = context.getApplicationContext();
        this.appId = appId;

        initTencent();
    }

    public final void initTencent() {
        tencent = Tencent.createInstance(this.appId, appContext);

        // One listener serves both login() and onActivityResult. It reads the listener field when
        // a callback fires, so setListener may be called after login has started.
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The session must be saved before user info is requested, because
                // requestUserInfoWithCallback builds UserInfo from the client's current QQToken.
                saveUserInfo((JSONObject) o);
                bindListener(listener);
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onError(uiError);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
            }

            @Override
            public void onWarning(int i) {

            }
        };
    }

    private void saveUserInfo(JSONObject object) {
        saveSession(object);
    }

    private void bindListener(LoginListener listener) {
        requestUserInfo(listener);
    }

    public QQToken getQqToken() {
        return tencent.getQQToken();
    }

    public final void requestUserInfo(LoginListener listener) {
        requestUserInfoWithCallback(listener, null);
    }

    /**
     * Either receiver may be null. Each outcome goes to every non-null receiver, listener first.
     * onComplete is always passed true for isOwner.
     */
    public final void requestUserInfoWithCallback(final LoginListener listener, final UserInfoCallback callback) {
        // A new UserInfo is built on each call from whatever token the Tencent client holds at
        // that moment.
        UserInfo userInfo = new UserInfo(appContext, getQqToken());
        userInfo.getUserInfo(new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (listener != null) {
                    listener.onComplete(((JSONObject) o));
                }
                if (callback != null) {
                    callback.onComplete(true,((JSONObject) o));
                }
            }

            @Override
            public void onError(UiError uiError) {
                if (listener != null) {
                    listener.onError(uiError);
                }
                if (callback != null) {
                    callback.onFail(uiError.toString());
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onCancel();
                }
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onWarning(int i) {

            }
        });
    }

    public final String optString(String key, JSONObject jsonObject, String def) {
        try {
            // getString throws JSONException when the key is absent, and def is returned instead;
            // for example, a missing "openid" gives "" in saveSession.
            return jsonObject.getString(key);
        } catch (JSONException e) {
            return def;
        }
    }

    public final Long optLong(String key, JSONObject jsonObject, Long def) {
        try {
            // A missing or non-numeric value returns def; saveSession passes -1L, which reaches
            // setAccessToken as the string "-1".
            return jsonObject.getLong(key);
        } catch (JSONException e) {
            return def;
        }
    }

    public static void startLogin(Activity activity, boolean force){
        getInstance().login(activity, force);
    }

    /**
     * 登录
     *
     * @param activity activity>
     * @param forceLogin 当本地有未过期的 token 时，是否忽略本地 token 强制登录
     */
    public final void login(Activity activity, boolean forceLogin) {
        // Forcing logs out a valid session first, so the check below fails and the login UI opens.
        // Without force, a valid session means no SDK call, and loginListener is not invoked.
        if (forceLogin) {//退出登陆
            logout(activity);
        }
        if (!tencent.isSessionValid()) {
            tencent.login(activity, "all", loginListener);
        }
    }

    public static void setListener(LoginListener loginListener) {
        getInstance().listener = loginListener;
    }

    public final void logout(Activity activity) {
        if (tencent.isSessionValid()) {
            tencent.logout(activity.getApplicationContext());
        }
    }

    public final void saveSession(JSONObject object) {
        String openId = optString("openid", object, "");
        String accessToken = optString("access_token", object, "");
        // The expiry is a long here but is passed to setAccessToken as its decimal string.
        long expiresTime = optLong("expires_time", object, -1L);

        tencent.setOpenId(openId);
        tencent.setAccessToken(accessToken, String.valueOf(expiresTime));

    }

    public String getAccessToken(){
        return tencent.getAccessToken();
    }

    public interface LoginListener {
        void onError(UiError uiError);
        void onCancel();
        void onComplete(JSONObject object);
    }
    public abstract static class UserInfoCallback {
        public abstract void onCancel();
        public abstract void onComplete(boolean isOwner, JSONObject json);
        public abstract void onFail(String error);
    }

    public static void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // The hosting Activity has to forward its onActivityResult here; otherwise the SDK result
        // never reaches loginListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, instance.loginListener);
    }
}
