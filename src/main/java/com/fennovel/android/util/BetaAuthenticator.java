package com.fennovel.android.util;

import java.net.Authenticator;
import java.net.PasswordAuthentication;

/**
 * Answers HttpURLConnection's auth challenges from the beta server with the beta Basic
 * credentials (installed by FennoVelRequestUtils.configureHttpUrlConnection only for beta).
 */
public class BetaAuthenticator extends Authenticator {
    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication("BETA_USER", "BETA_PASSWORD".toCharArray());
    }
}
