/*
 * Builds a Retrofit RestAdapter for the update-check host. It takes an OkHttp client from Utils,
 * restricts it to HTTP/1.1, applies FennoVelRequestUtils configuration to that same client, and
 * wraps it in an OkClient. Each call creates a new client and adapter. UpdateCheckService is meant
 * to be created from the result.
 */
package com.fennovel.android.api.update_check;

import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.ArrayList;
import java.util.List;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class UpdateCheckAdapter  {

    public static RestAdapter getRestAdapter() {

        OkHttpClient okHttpClient = Utils.createOkHttpClient();

        //Set protocol to http1.1.
        List<Protocol> listProtocol = new ArrayList<Protocol>();
        listProtocol.add(Protocol.HTTP_1_1);
        // Listing only HTTP/1.1 keeps OkHttp from negotiating HTTP/2 or SPDY with this host.
        okHttpClient.setProtocols(listProtocol);
        
        // Runs after the protocol list is set, on the same client object, so both settings reach
        // the OkClient.
        FennoVelRequestUtils.configureClient(okHttpClient);

        RestAdapter.Builder builder = new RestAdapter.Builder();

        // The endpoint is fixed in code; UpdateCheckService paths resolve against it.
        RestAdapter adapter =
                builder
                        .setClient(new OkClient(okHttpClient))
                        .setEndpoint("http://apps.publisher.example")
                        .build();

        return adapter;
    }
}
