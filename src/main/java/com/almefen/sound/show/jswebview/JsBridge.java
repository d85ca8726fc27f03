/*
 * Static handlers that turn JSON strings from the web page into native actions: analytics events,
 * calendar entries, permission checks, login and showing or preloading ads. Each handler parses
 * its argument with org.json and reads fields with opt getters, so missing keys become 0 or empty
 * strings, and it replies through the given Callback when it replies at all. Ad requests go to
 * AdManager according to a numeric type. The native-ad path places a positioned container beside
 * the WebView for AdManager to fill. Calendar permission requests store their Callback in the
 * static field callback before asking HomeActivity.
 */
package com.almefen.sound.show.jswebview;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.almefen.sound.show.App;
import com.almefen.sound.show.repo.RepositoryManager;
import com.almefen.sound.show.repo.preference.PreferenceRepository;
import com.almefen.sound.show.sdk.analytics.AnalyticsConfig;
import com.almefen.sound.show.ui.login.LoginActivity;
import com.almefen.sound.show.ui.main.HomeActivity;

import org.json.JSONException;
import org.json.JSONObject;

import q.rorbin.badgeview.DisplayUtil;

public class JsBridge {

    public static void reportData(String result) {
        try {
            JSONObject data = new JSONObject(result);
            String action = data.optString("action");
            String label = data.optString("label");
            String value = data.optString("value");
            String extra = data.optString("extra");
        } catch (Exception e) {
            logDebug("DataReporter = " + e.getMessage());
        }

    }


    /**
     * Sends one analytics event with a single attribute and value pair; JSON errors are printed.
     */
    public static void trackEvent(String result,Callback callback) {
        try {
            JSONObject data = new JSONObject(result);
            String event = data.optString("event");
            String key = data.optString("attribute");
            String value = data.optString("value");
            AnalyticsConfig.sendEventWithPairs(event, Pair.create(key, value));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void insertCalendarEvent(String result , Callback callback) {
        try {
            JSONObject data = new JSONObject(result);
            // Missing times default to 0, which CalendarHelper turns into 20:00 today and a
            // zero-length event. The remark becomes the event description.
            long startTime = data.optLong("start_time", 0);
            long endTime = data.optLong("end_time", 0);
            String title = data.optString("title");
            String remark = data.optString("remark");
            CalendarHelper.addCalendarEvent(App.requireInstance(), title, remark, startTime, endTime, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * The context must be an Activity or the cast throws ClassCastException; the result returns
     * with the login screen's second request code.
     */
    public static void openLoginScreen(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        Activity activity = (Activity) context;
        activity.startActivityForResult(intent, LoginActivity.Companion.getSecondRequestCode());
    }

    /**
     * Holds the Callback from the most recent requestCalendarPermission call; each new call
     * overwrites it.
     */
    public static Callback callback;

    public static void requestCalendarPermission(Context context , Callback callback) {
        // The context must be a HomeActivity, since the cast throws otherwise.
        HomeActivity homeActivity = (HomeActivity) context;
        JsBridge.callback = callback;
        homeActivity.requestCalendarPermission();
    }

    public static void getToken(String result , Callback callback) {
        JSONObject object = new JSONObject();
        try {
            // Replies with {"token": ...} taken from the preference repository.
            object.put("token", RepositoryManager.getInstance().getRepository(PreferenceRepository.class).getUser_token());
            callback.onCallBack(object.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void checkCalendarPermission(Context context , Callback callback){
        JSONObject object = new JSONObject();
        // hasPermission is true only when both write and read calendar permissions are granted.
        if (hasPermissions(context, Manifest.permission.WRITE_CALENDAR, Manifest.permission.READ_CALENDAR)) {
            try {
                object.put("hasPermission",true);
                callback.onCallBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }else {
            try {
                object.put("hasPermission",false);
                callback.onCallBack(object.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns false at the first permission that is not granted, and true for an empty list.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * type 1 shows a cached native ad at page coordinates, 2 shows a reward ad with version as its
     * reply format, and 3 shows an interstitial. Other types do nothing and send no reply. For
     * example, {"type":2,"slotId":"s","version":1} answers code 7 when the ad finishes.
     */
    public static void showAdView(final Context context, String result, ActivityWebView currentWebView,Callback callback) {
        logDebug("showAdView result : " + result);
        try {
            JSONObject jObject = new JSONObject(result);
            int type = jObject.optInt("type");
            int version = jObject.optInt("version",0);
            int needCache = jObject.optInt("needCache",0);
            if (type == 1) {
                showDotAd(jObject, currentWebView,callback);
            } else if (type == 2) {
                AdManager.getInstance().showRewardAd(jObject.optString("slotId"),null,callback,version);
            } else if (type == 3) {
                // needCache is passed in the type position of showInterstitialAd.
                AdManager.getInstance().showInterstitialAd(context,callback, jObject.optString("slotId") ,needCache);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理原生广告弹窗
     */
    public static void showDotAd(JSONObject jObject, ActivityWebView currentWebView,Callback callback) {

        final String adId = jObject.optString("slotId");

        // A native ad is shown only after preloadAd with type 1 has cached a response for this
        // slot; otherwise code 5 is returned at once.
        if (!AdCache.getInstance().hasResponse(adId)) {
            AdLifeInfo info = new AdLifeInfo();
            info.setLifeCode(5);
            if (callback != null) callback.onCallBack(info.toJson());
            return;
        }

        //获取定位点坐标
        int dot_x = jObject.optInt("dot_x");
        int dot_y = jObject.optInt("dot_y");
        int width = jObject.optInt("width");
        int height = jObject.optInt("height");

        String slotId = jObject.optString("slotId");

        // The layout uses the raw width and height, with dot_x and dot_y as left and top margins
        // within the WebView's parent. The ad request gets the same sizes converted to dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        int[] location = new int[2];
        // 获取当前html容器的 x y坐标
        currentWebView.getLocationInWindow(location);
        int adW = DisplayUtil.px2dp(currentWebView.getContext(), width);
        int adH = DisplayUtil.px2dp(currentWebView.getContext(), height);
        RelativeLayout relativeLayout = new RelativeLayout(currentWebView.getContext());
        //设置定位
        layoutParams.setMargins(dot_x, dot_y, 0, 0);
        relativeLayout.setLayoutParams(layoutParams);
        //设置 背景
        relativeLayout.setBackgroundColor(Color.parseColor(""));
        // The container starts invisible and is registered with JsHandlers before the load, so
        // AdManager's load callback can find it and show it.
        relativeLayout.setVisibility(View.INVISIBLE);
        JsHandlers.getInstance().setContainer(relativeLayout);

        // Without a parent, nothing is loaded or added and no reply is sent.
        if (currentWebView.getParent() != null) {
            AdManager.getInstance().showNativeAd(slotId, currentWebView.getContext(), adW, adH,callback);
            ViewGroup parent = (ViewGroup) (currentWebView.getParent());
            parent.addView(relativeLayout, layoutParams);
        }
    }

    /**
     * Uses the same type numbers as showAdView: 1 caches a native ad sized in dp, 2 loads a reward
     * ad, and 3 loads an interstitial. Any exception, including bad JSON, is caught and sends no
     * reply.
     */
    public static void preloadAd(String result , ActivityWebView currentWebView,Callback callback) {
        try {
            logDebug("preloadAd data = " + result);
            JSONObject jObject = new JSONObject(result);
            int width = jObject.optInt("width");
            int height = jObject.optInt("height");
            // 广告类型 1 原生，2 激励广告，3 插屏广告
            int type = jObject.optInt("type");
            String slotId = jObject.optString("slotId");

            //获取广告 宽高
            int adW = DisplayUtil.px2dp(currentWebView.getContext(), width);
            int adH = DisplayUtil.px2dp(currentWebView.getContext(), height);

            if (type == 1) {
                AdManager.getInstance().cacheNativeAd(slotId, currentWebView.getContext(), adW, adH,callback);
            } else if (type == 2) {
                AdManager.getInstance().loadRewardAd(slotId,callback);
            } else if (type == 3) {
                AdManager.getInstance().loadInterstitialAd(slotId,currentWebView.getContext() ,callback);
            }
        } catch (Exception e) {
        }
    }

    public static void logDebug(String msg) {

    }

    public static void logWarn(String msg) {

    }
}
