/*
 * Hosts web pages and carries JSON messages both ways between them and Java handlers. Each
 * constructor enables JavaScript, exposes a postMessage object and installs a client whose
 * onPageFinished injects the page script and flushes any messages queued before that. Page calls
 * arrive on postMessage, move to the main thread and pass through handleMessages, which picks a
 * named or default handler and gives it a callback that queues the answer. Java calls go through
 * callHandler, which keeps the callback in responseCallbacks under a new id until the page answers
 * with that id.
 */
package com.almefen.sound.show.jswebview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * WebView with a JS bridge. The page sends a JSON array of {@link BridgeMessage} to
 * {@link #handleMessages(String)} through the "{@value #JS_INTERFACE}" interface; the app answers
 * and calls the page with one message at a time through
 * {@code WebViewJavascriptBridge._handleMessageFromNative(json)}.
 * A message with handlerName/data/callbackId is a call; one with responseId/responseData is the
 * answer to the call whose callbackId it names.
 */
public class BridgeWebView extends WebView {
    public static final String JS_INTERFACE = "AndroidBridge";

    /** The page half of the bridge, injected when a page finishes loading. */
    public static final String BRIDGE_JS = "(function(){"
            + "if(window.WebViewJavascriptBridge){return;}"
            + "var handlers={},callbacks={},uid=1;"
            + "function doSend(m,cb){if(cb){var id='cb_'+(uid++)+'_'+new Date().getTime();callbacks[id]=cb;m.callbackId=id;}"
            + "window." + JS_INTERFACE + ".postMessage(JSON.stringify([m]));}"
            + "var bridge={"
            + "registerHandler:function(n,h){handlers[n]=h;},"
            + "callHandler:function(n,d,cb){doSend({handlerName:n,data:d},cb);},"
            + "send:function(d,cb){doSend({data:d},cb);},"
            + "init:function(h){bridge._messageHandler=h;},"
            + "_handleMessageFromNative:function(json){var m=JSON.parse(json);"
            + "if(m.responseId){var c=callbacks[m.responseId];if(c){delete callbacks[m.responseId];c(m.responseData);}return;}"
            + "var respond=function(r){if(m.callbackId){doSend({responseId:m.callbackId,responseData:r});}};"
            + "var h=m.handlerName?handlers[m.handlerName]:bridge._messageHandler;"
            + "if(h){h(m.data,respond);}}"
            + "};"
            + "window.WebViewJavascriptBridge=bridge;"
            + "var e=document.createEvent('Events');e.initEvent('WebViewJavascriptBridgeReady');document.dispatchEvent(e);"
            + "})();";

    /**
     * Keyed by handler name; registering a name again replaces the earlier handler.
     */
    public final Map<String, BridgeHandler> handlers = new HashMap<>();
    /**
     * An entry is removed when its answer arrives, so each callback runs at most once. A callback
     * whose answer never comes stays here.
     */
    public final Map<String, Callback> responseCallbacks = new HashMap<>();
    /**
     * Takes page messages that name no handler.
     */
    public BridgeHandler defaultHandler = new DefaultBridgeHandler();
    /** Messages to the page kept until the bridge script is in the page; null afterwards. */
    public List<BridgeMessage> startupMessages = new ArrayList<>();
    /**
     * Only ever incremented, so each callback id made by this view carries a count no earlier id
     * had.
     */
    public long uniqueId = 0;

    public BridgeWebView(Context context) {
        super(context);
        initBridge();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBridge();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initBridge();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void initBridge() {
        // The bridge script cannot run, and so cannot call postMessage, unless JavaScript is
        // enabled.
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void postMessage(final String json) {
                // JavaScript interface methods are called on a WebView background thread. Posting
                // moves handleMessages, the handlers and both maps onto the main thread, so they
                // are touched from one thread only.
                post(new Runnable() {
                    @Override
                    public void run() {
                        handleMessages(json);
                    }
                });
            }
        }, JS_INTERFACE);
        // Setting another client later replaces this one, and onPageFinished then no longer
        // injects the bridge.
        setWebViewClient(new BridgeWebViewClient());
    }

    /** The layout that holds the web view and its error views; none here. */
    public RelativeLayout getRootLayout() {
        return null;
    }

    /** The first URL the page was opened with; none here. */
    public String getTinyStartUrl() {
        return null;
    }

    /** Called when the main page fails to load. */
    public void setErrorPage(String url) {
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        // A null handler is ignored, which leaves any earlier handler for the name in place.
        if (handler != null) {
            handlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler handlerName with data; its answer goes to callback. */
    public void callHandler(String handlerName, String data, Callback callback) {
        BridgeMessage message = new BridgeMessage();
        message.setHandlerName(handlerName);
        message.setData(data);
        if (callback != null) {
            // With uniqueId at 2, this makes 3 and a key of JAVA_CB_3_ followed by the current
            // milliseconds. The JAVA_CB_ prefix keeps these keys apart from the page's own cb_
            // ids.
            String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
            responseCallbacks.put(callbackId, callback);
            message.setCallbackId(callbackId);
        }
        queueMessage(message);
    }

    /** Sends data to the page's default handler. */
    public void send(String data, Callback callback) {
        // When the message carries no handler name, the page script hands it to the handler given
        // to its init.
        callHandler(null, data, callback);
    }

    /**
     * Handles a JSON array of messages from the page: answers to earlier calls go to their
     * callback, calls go to the registered handler (the default handler when no name is given),
     * with a callback that sends the handler's answer back to the page.
     */
    public void handleMessages(String json) {
        List<BridgeMessage> list = BridgeMessage.parseList(json);
        for (BridgeMessage message : list) {
            String responseId = message.getResponseId();
            // A non-empty responseId marks an answer. An id with no stored callback, such as one
            // already answered, is dropped.
            if (!TextUtils.isEmpty(responseId)) {
                Callback function = responseCallbacks.remove(responseId);
                if (function != null) {
                    function.onCallBack(message.getResponseData());
                }
                continue;
            }
            Callback responseFunction;
            final String callbackId = message.getCallbackId();
            // Only a call that carries a callbackId gets a callback that answers the page. Other
            // calls still get a callback that does nothing, so handlers never need a null check.
            if (!TextUtils.isEmpty(callbackId)) {
                responseFunction = new Callback() {
                    @Override
                    public void onCallBack(String data) {
                        BridgeMessage response = new BridgeMessage();
                        response.setResponseId(callbackId);
                        response.setResponseData(data);
                        queueMessage(response);
                    }
                };
            } else {
                responseFunction = new Callback() {
                    @Override
                    public void onCallBack(String data) {
                    }
                };
            }
            BridgeHandler handler;
            if (!TextUtils.isEmpty(message.getHandlerName())) {
                handler = handlers.get(message.getHandlerName());
            } else {
                handler = defaultHandler;
            }
            // A name with no registered handler drops the call without an answer, so the page's
            // callback for it never runs.
            if (handler != null) {
                handler.handle(message.getData(), responseFunction);
            }
        }
    }

    public void queueMessage(BridgeMessage message) {
        // Before the first page finishes, messages wait here; afterwards they are dispatched at
        // once.
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    /** Hands one message to the page, on the main thread. */
    public void dispatchMessage(BridgeMessage message) {
        final String script = "WebViewJavascriptBridge._handleMessageFromNative("
                + JSONObject.quote(message.toJson()) + ");";
        // evaluateJavascript must be called on the main thread, so calls from other threads are
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }

    /** Puts the bridge script in the page and sends the messages kept until then. */
    public void onBridgeReady() {
        // Runs on every page finish. The script returns at once when the page already has the
        // bridge object. It is evaluated before the pending messages so that
        // _handleMessageFromNative exists when they arrive.
        evaluateJavascript(BRIDGE_JS, null);
        List<BridgeMessage> pending = startupMessages;
        // Clearing the list before the loop makes queueMessage dispatch directly after this.
        startupMessages = null;
        if (pending != null) {
            for (BridgeMessage message : pending) {
                dispatchMessage(message);
            }
        }
    }

    public class BridgeWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            onBridgeReady();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // From M on, the request-based overload below reports the failure, so this older
            // overload acts only on earlier versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                setErrorPage(failingUrl);
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // Failures of images, scripts and other subresources leave the page as it is; only a
            // failed main document shows the error page.
            if (request.isForMainFrame()) {
                setErrorPage(request.getUrl().toString());
            }
        }
    }
}
