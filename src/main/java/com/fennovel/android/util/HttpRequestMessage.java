package com.fennovel.android.util;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

import java.net.URI;

/**
 * An Apache request that carries a body whatever its method; HttpDelete cannot, so a DELETE with
 * a JSON body is sent with this (the method defaults to DELETE).
 */
public class HttpRequestMessage extends HttpEntityEnclosingRequestBase {
    private final String method;

    public HttpRequestMessage(String url) {
        this("DELETE", url);
    }

    public HttpRequestMessage(String method, String url) {
        this.method = method;
        setURI(URI.create(url));
    }

    @Override
    public String getMethod() {
        return method;
    }
}
