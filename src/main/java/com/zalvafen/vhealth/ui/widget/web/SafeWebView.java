/*
 * Wraps a web view so that each JavaScript interface added through it is recorded by name, which
 * lets removeInterfaces and release detach them again before the view is destroyed. registerBridge
 * adds a handler under the name the handler reports. It also records in jsMethodNames the names of
 * the handler's methods annotated with @JavascriptInterface. setupSettings turns on JavaScript and
 * picks a cache mode from the network state when it runs. Two nested WebViewClient subclasses
 * decide which URLs the view loads itself.
 */
package com.zalvafen.vhealth.ui.widget.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.cn21.okjsbridge.DWebView;
import com.zalvafen.vhealth.business.jsbridge.BaseJsHandler;
import com.zalvafen.vhealth.business.network.NetworkUtils;
import com.zalvafen.vhealth.ui.helper.UriLinkHelper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SafeWebView extends DWebView {
    /**
     * Names passed to addInterface, in call order, with duplicates kept; the list is created on
     * the first add, so null means nothing has been added yet.
     */
    private List<String> jsInterfaceNames;
    /**
     * Filled only by registerBridge and never cleared, so names from several handlers build up,
     * duplicates included.
     */
    public final List<String> jsMethodNames = new ArrayList<>();

    public SafeWebView(Context context) {
        super(context);
    }

    public SafeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    /**
     * Every add path ends here: the object is handed to the superclass first, and then its name is
     * recorded so that removeInterfaces can undo it later.
     */
    @SuppressLint({"JavascriptInterface", "AddJavascriptInterface"})
    public void addInterface(Object object, String interfaceName) {
        super.addJavascriptInterface(object, interfaceName);

        if (jsInterfaceNames == null) {
            jsInterfaceNames = new ArrayList<>();
        }

        jsInterfaceNames.add(interfaceName);

    }

    /**
     * This and addSafeJavascriptInterface only delegate to addInterface, so names added through
     * either are recorded as well.
     */
    public void addJsInterface(Object object, String interfaceName) {
        addInterface(object, interfaceName);
    }

    public void addSafeJavascriptInterface(Object object, String interfaceName) {
        addInterface(object, interfaceName);
    }

    /**
     * Removes each recorded name from the view but leaves the list as it is, so a second call
     * repeats the same removals.
     */
    public void removeInterfaces() {
        if(jsInterfaceNames!=null){
            for (String name : jsInterfaceNames) {
                super.removeJavascriptInterface(name);
            }
        }
    }

    /**
     * A null handler is ignored. Any failure while collecting method names is printed and
     * swallowed, so the interface stays registered even if jsMethodNames is left partly filled.
     */
    public void registerBridge(BaseJsHandler jsHandler){
        if(jsHandler!=null){
            addInterface(jsHandler,jsHandler.getInterfaceName());
            try {
                collectJsMethods(jsHandler);
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    @SuppressLint("NewApi")
    private void collectJsMethods(BaseJsHandler jsHandler) throws Throwable{
        // getDeclaredMethods returns only the methods declared on the handler's own class, so
        // annotated methods inherited from a superclass are not collected.
        Method[] methods = jsHandler.getClass().getDeclaredMethods();
        if (methods != null && methods.length > 0)
        for (Method method : methods) {
            if (method.isAnnotationPresent(JavascriptInterface.class)) {
                jsMethodNames.add(method.getName());
            }
        }
    }

    /**
     * Takes the view out of its parent, if it has one. Interfaces are removed before destroy.
     */
    public void release(){
        setVisibility(GONE);
        if (getParent() != null) {
            ((ViewGroup)getParent()).removeView(this);
        }
        // Child views and interfaces are cleared before super.destroy(); after that call the
        // WebView must not be used again.
        removeAllViews();
        removeInterfaces();
        super.destroy();
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void enableJavaScript() {
        getSettings().setJavaScriptEnabled(true);

    }

    /** JavaScript on and the cache mode for the network state, as the module web screens set up. */
    public void setupSettings() {
        enableJavaScript();
        applyCacheMode();
    }

    public void initSettings() {
        setupSettings();
    }

    /** Shows an html fragment (an article body) as UTF-8 text. */
    public void loadContent(String html) {
        // Both the base URL and the history URL are null, and null html becomes an empty page.
        loadDataWithBaseURL(null, html == null ? "" : html, "text/html", "utf-8", null);
    }

    //有网络时使用默认缓存策略，没网络时优先使用本地缓存
    public void applyCacheMode() {
        // Connectivity is read only when this runs, so the mode does not follow later network
        // changes until it is called again.
        getSettings().setCacheMode(NetworkUtils.isNetworkAvailable() ? WebSettings.LOAD_DEFAULT : WebSettings.LOAD_CACHE_ELSE_NETWORK);
    }



    /**
     * Routes a page's links through the app: native:// links open their screen, other schemes go
     * to the app that handles them, web links load in this view.
     */
    public static class SafeWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return UriLinkHelper.shouldOverrideUrl(view.getContext(), url, null);
        }
    }

    public static class ExternalUrlClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return !url.startsWith("file://") || super.shouldOverrideUrlLoading(view, url);
        }
    }


}
