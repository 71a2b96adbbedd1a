/*
 * Provides one lazily created Retrofit adapter for the bootstrap whitelabel services. Unlike
 * RebelfitAdapter, it always sends the app header and leaves the OkHttp protocol list as created.
 * It also parses bodies with the Gson instance from Utils, so that instance's settings decide how
 * @Expose and @SerializedName fields map.
 */
package com.fennovel.android.api.bootstrap_whitelabel;

import com.fennovel.android.api.RetrofitRblsInterceptor;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.Utils;
import com.squareup.okhttp.OkHttpClient;

import retrofit.RestAdapter;
import retrofit.client.OkClient;
import retrofit.converter.GsonConverter;

public class BootstrapWhitelabelAdapter
{
  private static RestAdapter restAdapter;
  
  public static RestAdapter getRestAdapter()
  {
    if (restAdapter == null) {
      initRestAdapter();
    }
    return restAdapter;
  }
  
  private static void initRestAdapter()
  {
    OkHttpClient client = Utils.createOkHttpClient();
    FennoVelRequestUtils.configureClient(client);
    restAdapter = new RestAdapter.Builder().setRequestInterceptor(new RetrofitRblsInterceptor(true)).setClient(new OkClient(client)).setConverter(new GsonConverter(Utils.getGson())).setEndpoint("https://www.publisher.example").build();
  }
}
