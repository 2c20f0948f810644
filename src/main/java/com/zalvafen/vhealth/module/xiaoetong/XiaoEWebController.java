/*
 * Thin wrapper over a XiaoEWeb instance and the Activity it runs in. Every instance method checks
 * that the web is non-null before forwarding, so calls without a web do nothing. The static
 * createWebView builds the web, attaches it to a parent and starts loading a URL;
 * BaseXiaoEActivity calls it and then wraps the result in a controller.
 */
package com.zalvafen.vhealth.module.xiaoetong;

import android.app.Activity;
import android.view.ViewGroup;

import com.xiaoe.shop.webcore.core.XEToken;
import com.xiaoe.shop.webcore.core.XiaoEWeb;
import com.xiaoe.shop.webcore.core.bridge.JsBridgeListener;

public class XiaoEWebController {

    private XiaoEWeb web;
    private Activity activity;

    public XiaoEWebController(XiaoEWeb web, Activity activity){
        this.web = web;
        this.activity = activity;
    }

    /**
     * 创建XiaoEWeb
     * @param activity 上下文Activity
     * @param parent 父布局
     * @param url url
     * @param statusbariColor 顶部指示器的颜色
     */
    public static XiaoEWeb createWebView(Activity activity, ViewGroup parent, String url, int statusbariColor) {
        // The builder attaches the web to the parent at full size, applies the default UI and a
        // top indicator in the given colour, builds the web and starts loading the URL at once.
        XiaoEWeb xiaoEWeb = XiaoEWeb.with(activity)
                //设置XiaoEWeb的父布局，以及属性
                .setWebParent(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                //使用默认UI
                .useDefaultUI()
                //使用默认顶部指示器
                .useDefaultTopIndicator(statusbariColor)
                //创建并加载url
                .buildWeb().loadUrl(url);
        return xiaoEWeb;
    }

    public void onResume() {
        if (web != null) {
            web.onResume();
        }
    }

    public void onPause() {
        if (web != null) {
            web.onPause();
        }
    }

    public void onDestroy() {
        if (web != null) {
            web.onDestroy();
        }
    }

    /**
     * 登出
     */
    public void logout(){
        if(web != null){
            // Clears the web session with syncNot, then calls the static userLogout with the
            // activity; nothing happens without a web.
            web.syncNot();
            XiaoEWeb.userLogout(activity);
        }
    }

    /**
     * 重新加载
     */
    public void reload2() {
        if (web != null) {
            // Reloads the current page through the web's URL loader.
            web.getUrlLoader().reload();
        }
    }

    /**
     * 同步token
     * @param token XEToken
     */
    public void syncToken(XEToken token){
        // A null token is ignored, so callers can pass XiaoeAuthHelper.getToken() without checking
        // it.
        if(web!= null && token!=null){
            web.sync(token);
        }
    }

    /**
     * 清除session
     */
    public void clearSession(){
        if(web  !=null){
            // Unlike logout, this only calls syncNot and does not call userLogout.
            web.syncNot();
        }
    }

    /**
     * 设置JS交互监听
     * @param jsBridgeListener jsBridgeListener
     */
    public void setBridgeListener(JsBridgeListener jsBridgeListener){
        // A null listener is ignored, leaving any earlier listener in place.
        if(web != null && jsBridgeListener != null){
            web.setJsBridgeListener(jsBridgeListener);
        }
    }
}
