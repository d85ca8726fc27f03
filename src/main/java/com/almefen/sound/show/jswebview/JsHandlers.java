/*
 * Registers the named handlers a web page can call through an ActivityWebView's bridge. Most
 * handlers pass the page's data, and often its callback, to a static JsBridge routine. One shared
 * instance, reached through getInstance, also holds a container view. setContainer stores it, and
 * the closeDialog handler removes it from the web view's parent, clears it and answers the page.
 * The instance is shared, so closeDialog on any registered web view acts on the last container
 * set.
 */
package com.almefen.sound.show.jswebview;

import android.view.ViewGroup;

/**
 * js 调用 Android时， 已经定义好的回调方法
 */

public class JsHandlers {
    /**
     * Cleared by closeDialog after removal. A second closeDialog therefore does nothing and never
     * calls back.
     */
    public ViewGroup container;

    public JsHandlers() {
    }

    /**
     * The enum holder makes one shared instance when the enum is first used. Every web view that
     * registers through getInstance shares this container.
     */
    public enum JsHandlersHolder {
        INSTANCE;
        public JsHandlers instance;

        /**
         * The JVM initialises enum constants under class-initialisation locking, so concurrent
         * first calls still produce one JsHandlers.
         */
        JsHandlersHolder() {
            instance = new JsHandlers();
        }

        public JsHandlers getInstance() {
            return instance;
        }
    }

    public static JsHandlers getInstance() {
        return JsHandlersHolder.INSTANCE.getInstance();
    }

    /**
     * 注册回调
     */
    public void registerHandlers(final ActivityWebView webView) {
        // 关闭弹窗
        webView.registerHandler("closeDialog", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                ActivityWebView.log("REQUEST_CLOSE_DIALOG data = " + data + ",layout = " + container);
                // Both conditions must hold. With no container, or with a web view that has no
                // parent, the call is ignored and the page's callback is never invoked. The
                // container is removed from the web view's own parent, so it disappears only if it
                // was added there.
                if (container != null && webView.getParent() != null) {
                    ViewGroup parent = (ViewGroup) webView.getParent();
                    parent.removeView(container);
                    container = null;
                    AdLifeInfo adLifeInfo = new AdLifeInfo();
                    // The reply is sent only after removal, as AdLifeInfo JSON with life code 5.
                    adLifeInfo.setLifeCode(5);
                    callback.onCallBack(adLifeInfo.toJson());
                }
            }
        });

        // 统计
        webView.registerHandler("dataReporter", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                // The callback is not used here, so the page gets no reply from dataReporter.
                JsBridge.reportData(data);
            }
        });

        // 预加载
        webView.registerHandler("preloadHandler", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                // The web view and callback are passed along so that JsBridge can act on the view
                // and answer the page.
                JsBridge.preloadAd(data, webView, callback);
            }
        });

        // 加载广告
        webView.registerHandler("showAd", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                JsBridge.showAdView(webView.getContext(), data, webView, callback);
            }
        });

        // 埋点
        webView.registerHandler("AnalyticsEvents", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                JsBridge.trackEvent(data, callback);
            }
        });

        // 请求登录
        webView.registerHandler("requestLogin", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                // Only the context is passed on. The callback is dropped, so requestLogin sends no
                // reply.
                JsBridge.openLoginScreen(webView.getContext());
            }
        });

        // 网页 token
        webView.registerHandler("webToken", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                JsBridge.getToken(data, callback);
            }
        });
//        检查日历权限
        webView.registerHandler("checkPerssion", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                // The registered name is the exact string the page must call, spelling included.
                JsBridge.checkCalendarPermission(webView.getContext(), callback);
            }
        });
//        申请日历权限
        webView.registerHandler("requestPerssion", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                JsBridge.requestCalendarPermission(webView.getContext(), callback);
            }
        });
//        写日历
        webView.registerHandler("writerCalendar", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                JsBridge.insertCalendarEvent(data, callback);
            }
        });
//        获取用户信息
        webView.registerHandler("userInfo", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
            }
        });
//        日志
        webView.registerHandler("webLog", new BridgeHandler() {
            @Override
            public void handle(String data, Callback callback) {
                // The page's data goes to JsBridge.logWarn, and no callback is sent.
                JsBridge.logWarn(data);
            }
        });
    }

    /**
     * Replaces any earlier container without removing it from the view hierarchy.
     */
    public void setContainer(ViewGroup container) {
        this.container = container;
    }

    public ViewGroup getContainer() {
        return container;
    }
}
