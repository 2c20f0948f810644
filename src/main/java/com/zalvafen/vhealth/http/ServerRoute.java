package com.zalvafen.vhealth.http;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The one setting that points every address the app names at one server, e.g.
 * -Dvhealth.server=http://127.0.0.1:8080. Kept free of other app classes, so that the HTTP library
 * stand-ins can call it too. Unset, URLs stay as written.
 */
public final class ServerRoute {

    public static final String PROPERTY = "vhealth.server";

    private static final Pattern ORIGIN = Pattern.compile("^(?i)(https?|wss?)://[^/?#]*");

    private ServerRoute() {
    }

    /** Replaces scheme, host and port of an absolute http(s)/ws(s) URL; path and query stay. */
    public static String route(String url) {
        String server = System.getProperty(PROPERTY);
        if (server == null || server.length() == 0 || url == null) {
            return url;
        }
        Matcher m = ORIGIN.matcher(url);
        return m.find() ? server.replaceAll("/+$", "") + url.substring(m.end()) : url;
    }
}
