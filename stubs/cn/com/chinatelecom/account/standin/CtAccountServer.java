// Stand-in for China Telecom's account and real-name certification servers (a sign-in service that
// cannot be had here). The library's requests come here instead of the carrier's addresses; every
// request is answered as unreachable, so no sign-in, certification or token is ever granted.
package cn.com.chinatelecom.account.standin;

import java.io.IOException;
import java.util.Map;

public final class CtAccountServer {
    /**
     * Base of the account API and sign-in pages: the local loopback discard port, where nothing
     * answers, so each request of the library fails at once without leaving this machine.
     */
    public static final String BASE_URL = "http://localhost:9/ct-account/";

    private CtAccountServer() {
    }

    /** Answers the API call; here always IOException (service not reachable). */
    public static String post(String api, Map<String, String> params) throws IOException {
        throw new IOException("China Telecom service not reachable: " + api);
    }
}
