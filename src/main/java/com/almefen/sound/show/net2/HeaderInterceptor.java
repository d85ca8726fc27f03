/*
 * Rewrites each outgoing request before it is sent. It appends the stored token as a "token" query
 * parameter and adds app-id, channel, package-version and platform headers. app-id carries
 * AppConfig's app version, and channel is sent empty.
 */
package com.almefen.sound.show.net2;

import com.almefen.sound.show.init.AppConfig;
import com.almefen.sound.show.utils.UserInfoUtils;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderInterceptor implements Interceptor {

    @Override public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // addQueryParameter appends rather than replaces. Endpoints that already pass a token
        // query, such as getUserInfo, therefore send two token parameters.
        HttpUrl url =  request.url().newBuilder()
            .addQueryParameter("token", UserInfoUtils.getWechatToken())
            .build();
        return chain.proceed(request.newBuilder()
            .addHeader("app-id", "" + AppConfig.getAppVersion())
            .addHeader("channel", "")
            .addHeader("package-version", "2.0.5")
            .addHeader("platform", "android")
            .url(url)
            .build());
    }
}
