package com.zalvafen.vhealth.business.startup;

import com.zalvafen.vhealth.business.network.NetworkUtils;

/**
 * Last step of AppInitializer's background thread: detects the network type once, so the first
 * requests read it from NetworkUtils' cache (HttpUtils puts it into every request's common
 * parameters) instead of detecting it on the calling thread.
 */
public class BackgroundInitTask {

    public static void execute() {
        NetworkUtils.getCachedNetworkType();
    }
}
