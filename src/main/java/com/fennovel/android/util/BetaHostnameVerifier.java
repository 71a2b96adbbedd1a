package com.fennovel.android.util;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Accepts the beta hosts (the same "beta" / "newsplatformlabs" names FennoVelRequestUtils.isBeta
 * checks), whose certificates need not match; every other host goes through the default check.
 */
public class BetaHostnameVerifier implements HostnameVerifier {
    @Override
    public boolean verify(String hostname, SSLSession session) {
        if (hostname.contains("beta") || hostname.contains("newsplatformlabs")) {
            return true;
        }
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
    }
}
