/*
 * Holds one OkHttp client from Utils.createOkHttpClient with a disk response cache of up to 10 MiB
 * in the given directory. The cache is attached after creation by mutating that client.
 */
package com.fennovel.android.util;

import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.File;

public class RequestWithCache {

    private final OkHttpClient client;

    public RequestWithCache(File cacheDirectory) {
        Cache cache     = new Cache(cacheDirectory, 10 * 1024 * 1024); // 10 MiB
        this.client     = Utils.createOkHttpClient();
        this.client.setCache(cache);
    }

    public Object GET(String urlString) {

        try {
            // The request is built but never executed
            new Request.Builder()
                    .url("http://sample.example/helloworld.txt")
                    .build();

            return null;
        }
        catch (Exception e){
            throw e;
        }
    }
}
