package com.zalvafen.vhealth.business.user;

/**
 * Handed by a web page's login request to the hosting screen (JsBridge.JsBridgeCallback.login).
 * The screen starts the login; nothing is reported back through it.
 */
public interface LoginCallback {
}
