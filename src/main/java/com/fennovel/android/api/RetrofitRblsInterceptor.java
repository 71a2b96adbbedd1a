/*
 * Adds headers to every outgoing Retrofit request. The session cookie is read from RebelUserInfo
 * on each call, the app identification header is added only when constructed with true, and
 * FennoVelRequestUtils.configureApache then adds its own.
 */
package com.fennovel.android.api;

import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.FennoVelRequestUtils;

import retrofit.RequestInterceptor;

public class RetrofitRblsInterceptor
  implements RequestInterceptor
{
  private final boolean sendAppHeader;
  
  public RetrofitRblsInterceptor(boolean sendAppHeader)
  {
    this.sendAppHeader = sendAppHeader;
  }
  
  public void intercept(RequestInterceptor.RequestFacade facade)
  {
    facade.addHeader("Cookie", "sessionid=" + RebelUserInfo.getSessionId());
    if (this.sendAppHeader) {
      facade.addHeader("X-RMApp", "Android/1.6.0");
    }
    FennoVelRequestUtils.configureApache(facade);
  }
}
