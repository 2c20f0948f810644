/*
 * Static wrapper around UEDAgent. init sets the pid, key, the channel read from assets and the
 * user id, then starts the agent with the application context. Every custom event ends in
 * trackEventWithParams, which adds a "label" entry and sends the map through trackCustomKVEvent.
 * Each level drops a null or empty event id. A shared Hashtable maps keys to event ids, so
 * trackTag can fire an id stored earlier with putTag.
 */
package com.zalvafen.vhealth.business.analytics;

import android.app.Activity;
import android.text.TextUtils;

import com.cn21.ued.apm.util.UEDAgent;
import com.zalvafen.vhealth.YjkApplication;
import com.zalvafen.vhealth.util.LogUtils;
import com.zalvafen.vhealth.util3.AppInfoUtils;
import com.zalvafen.vhealth.business.helper.LoginManager;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.regex.Pattern;

public class UedTracker {

    private static Hashtable<String, String> tagMap = new Hashtable<>();

    public static void init() {
        configure();
    }

    private static void configure() {
        UEDAgent.pidConfig("");
        UEDAgent.keyConfig("");
        UEDAgent.channelConfig(AppInfoUtils.getChannelFromAssets());
        // The user id is set before uxStartAgent, so the agent starts with it.
        updateUserId();
        UEDAgent.uxStartAgent(YjkApplication.getContext());
    }


    public static void updateUserId() {
        String userId = "";
        String mobile = LoginManager.getMobile();
        if (!TextUtils.isEmpty(mobile)) {
            if (Pattern.compile("").matcher(mobile).find()) {
                userId = mobile;
            } else {
                userId += mobile;
            }
        }
        // Logged just before being set, so the log shows exactly what the agent receives.
        LogUtils.info("UEDAgent userID:%s", userId);
        UEDAgent.setUserId(userId);
    }

    public static void trackEvent(String eventId) {
        if (!TextUtils.isEmpty(eventId)) {
            trackEventWithLabel(eventId, null);
        }
    }

    public static void trackEventWithLabel(String eventId, String label) {
        if (!TextUtils.isEmpty(eventId)) {
            trackEventWithParams(eventId, label, null);
        }

    }

    public static void trackEventWithParams(String eventId, String label, Map<String, String> params) {
        if (!TextUtils.isEmpty(eventId)) {
            if (params == null) {
                params = new HashMap<>();
            }
            // A caller-supplied map is changed in place, and a null label is stored as a null
            // value.
            params.put("label", label);
            UEDAgent.trackCustomKVEvent(null, eventId, params, null);
        }
    }

    public static void putTag(String key, String value) {
        // Hashtable throws NullPointerException on a null key or value.
        tagMap.put(key, value);
    }

    public static void removeTag(String key) {
        tagMap.remove(key);
    }

    public static void trackTag(String key) {
        // An unknown key gives null, which trackEvent drops.
        trackEvent(tagMap.get(key));
    }

    /**
     * Both page hooks are empty, so these calls have no effect.
     */
    public static void onPageStart(Activity activity) {
    }

    public static void onPageEnd(Activity activity) {
    }
}
