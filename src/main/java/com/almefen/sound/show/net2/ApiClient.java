/*
 * Builds one Retrofit-backed ApiService whose HTTP calls go through OkHttp. Requests gain a token
 * query and extra headers, bodies are logged in full, failed connections are retried, and connect,
 * read and write time out after 15 seconds. Gson decodes responses, RxJava 2 types can be
 * returned, and callbacks run on the main looper. The shared client is created when InstanceHolder
 * is first used, and getInstance then always returns it.
 */
package com.almefen.sound.show.net2;

import android.os.Handler;
import android.os.Looper;

import com.almefen.sound.show.init.AppConfig;
import com.almefen.sound.show.net2.service.ApiService;
import com.almefen.sound.show.utils.LogUtils;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Api
 */
public class ApiClient {
    // 用于业务网络请求
    public ApiService service;

    public ApiClient() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
            new HttpLoggingInterceptor.Logger() {
                @Override public void log(String message) {
                    LogUtils.logWarning("okhttp", message);
                }
            });

        // BODY level logs headers and complete request and response bodies as warnings.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

        // Interceptors run in the order they are added. The logger therefore sees each request
        // after HeaderInterceptor has added the token parameter and headers.
        OkHttpClient client = new OkHttpClient.Builder()
            .addInterceptor(new HeaderInterceptor())
            .addInterceptor(interceptor)
            .retryOnConnectionFailure(true)
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .writeTimeout(15, TimeUnit.SECONDS)
            .build();

        Retrofit.Builder builder = new Retrofit.Builder();
        // The base URL is read once, when the shared client is built. A later change in AppConfig
        // does not reach it.
        builder.baseUrl(AppConfig.getBaseUrl());
        builder.client(client);
        builder.addCallAdapterFactory(RxJava2CallAdapterFactory.create());
        builder.addConverterFactory(GsonConverterFactory.create());
        // Call callbacks on the main thread, as Retrofit does by default on Android; its platform
        // check does not see Android in Robolectric, the app's host.
        builder.callbackExecutor(new Handler(Looper.getMainLooper())::post);

        Retrofit retrofit = builder.build();
        service = retrofit.create(ApiService.class);
    }

    public static class InstanceHolder {
        /**
         * Created during InstanceHolder's class initialisation, which the JVM performs once even
         * if several threads call at the same time.
         */
        public static ApiClient instance = new ApiClient();
        public static ApiClient getInstance() {
            return instance;
        }
    }

    public static ApiClient getInstance() {
        return InstanceHolder.getInstance();
    }

    public ApiService getService() {
        return service;
    }
}
