// Stand-in for com.cn21.okjsbridge (the maker's DSBridge-like JS bridge, not served): a working bridge.
// Java objects are registered under a namespace; the page calls window._dsbridge.call("ns.method",
// "{\"data\":...,\"_dscbstub\":\"cbName\"}"); the method (Object data, CompletionHandler handler) runs on the main
// thread and answers through the handler, which calls the page's callback function. Named objects are
// also the page's plain JS interfaces.
package com.cn21.okjsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;
import org.json.JSONTokener;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class DWebView extends WebView {
    private static final String TAG = "DWebView";
    private static final String BRIDGE_NAME = "_dsbridge";
    private final Map<String, Object> namespaces = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface", "JavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return dispatch(methodName, argStr);
            }
        }, BRIDGE_NAME);
    }

    /**
     * Registers the object's @JavascriptInterface methods under the namespace ("" = root) for
     * _dsbridge calls, and as the page's plain interface of that name (window.name.method(...)),
     * which is how the app's own interfaces (e.g. "android") are called.
     */
    @Override
    public void addJavascriptInterface(Object object, String namespace) {
        namespaces.put(namespace == null ? "" : namespace, object);
        if (namespace != null && !namespace.isEmpty()) {
            super.addJavascriptInterface(object, namespace);
        }
    }

    @Override
    public void removeJavascriptInterface(String namespace) {
        namespaces.remove(namespace == null ? "" : namespace);
        if (namespace != null && !namespace.isEmpty()) {
            super.removeJavascriptInterface(namespace);
        }
    }

    /** Finds "namespace.method" and runs it; returns the call's immediate JSON answer. */
    String dispatch(String methodName, String argStr) {
        String ns = "";
        String name = methodName;
        int dot = methodName == null ? -1 : methodName.lastIndexOf('.');
        if (dot >= 0) {
            ns = methodName.substring(0, dot);
            name = methodName.substring(dot + 1);
        }
        final Object target = namespaces.get(ns);
        if (target == null || name == null) {
            return error("namespace not found: " + methodName);
        }
        Object data = null;
        String cb = null;
        try {
            JSONObject arg = new JSONObject(argStr == null || argStr.isEmpty() ? "{}" : argStr);
            if (arg.has("data")) {
                data = arg.get("data");
                if (data instanceof String) {
                    Object parsed = new JSONTokener((String) data).nextValue();
                    if (parsed instanceof JSONObject) {
                        data = parsed;
                    }
                }
            }
            cb = arg.optString("_dscbstub", null);
        } catch (Exception e) {
            return error("bad arguments: " + e.getMessage());
        }
        final Method method;
        try {
            method = target.getClass().getMethod(name, Object.class, CompletionHandler.class);
        } catch (NoSuchMethodException e) {
            return error("method not found: " + methodName);
        }
        if (!method.isAnnotationPresent(JavascriptInterface.class)) {
            return error("method not exposed: " + methodName);
        }
        final Object callData = data;
        final CompletionHandler<Object> handler = new Completion(cb);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    method.invoke(target, callData, handler);
                } catch (Exception e) {
                    Log.w(TAG, "call failed", e);
                }
            }
        });
        return "{\"code\":0}";
    }

    private static String error(String message) {
        Log.w(TAG, message);
        return "{\"code\":-1,\"data\":" + JSONObject.quote(message) + "}";
    }

    /** Calls the page's callback function with the value; complete() also deletes it. */
    private class Completion implements CompletionHandler<Object> {
        private final String callbackName;

        Completion(String callbackName) {
            this.callbackName = callbackName;
        }

        @Override
        public void complete(Object retValue) {
            send(retValue, true);
        }

        @Override
        public void complete() {
            send(null, true);
        }

        @Override
        public void setProgressData(Object value) {
            send(value, false);
        }

        private void send(Object value, boolean last) {
            if (callbackName == null || !callbackName.matches("[A-Za-z_$][A-Za-z0-9_$]*")) {
                return;
            }
            String arg = value == null ? "undefined" : JSONObject.quote(String.valueOf(value));
            final String script = "try{" + callbackName + "(" + arg + ");"
                    + (last ? "delete window." + callbackName + ";" : "") + "}catch(e){}";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
