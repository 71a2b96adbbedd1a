/*
 * Lazily builds and caches two Retrofit adapters for the same endpoint; they differ only in
 * whether RetrofitRblsInterceptor adds the app header. Both use an OkHttp client limited to
 * HTTP/1.1 and then configured by FennoVelRequestUtils. getRestAdapter(true) and the no-argument
 * form share one instance, and getRestAdapter(false) returns the other.
 */
package com.fennovel.android.api;

import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Protocol;

import java.util.ArrayList;

import retrofit.RestAdapter;
import retrofit.client.OkClient;

public class RebelfitAdapter
{
  private static RestAdapter defaultRestAdapter;
  private static RestAdapter restAdapter;
  
  private static RestAdapter buildRestAdapter(boolean sendAppHeader)
  {
    OkHttpClient client = Utils.createOkHttpClient();
    ArrayList<Protocol> protocols = new ArrayList<Protocol>();
    // With HTTP/1.1 as the only listed protocol, the client never negotiates HTTP/2 or SPDY.
    protocols.add(Protocol.HTTP_1_1);
    client.setProtocols(protocols);
    FennoVelRequestUtils.configureClient(client);
    return new RestAdapter.Builder().setRequestInterceptor(new RetrofitRblsInterceptor(sendAppHeader)).setClient(new OkClient(client)).setEndpoint("https://www.publisher.example").build();
  }
  
  public static RestAdapter getRestAdapter()
  {
    if (defaultRestAdapter == null) {
      defaultRestAdapter = buildRestAdapter(true);
    }
    return defaultRestAdapter;
  }
  
  public static RestAdapter getRestAdapter(boolean sendAppHeader)
  {
    if (sendAppHeader) {
      return getRestAdapter();
    }
    if (restAdapter == null) {
      restAdapter = buildRestAdapter(false);
    }
    return restAdapter;
  }
}
