/*
 * Synchronous Retrofit calls on one send_alert path per site: PUT sends a blast with an
 * EmailBlastRequest body and returns the raw Response, GET reads the blast options. They block the
 * calling thread until the server answers.
 */
package com.fennovel.android.api.send_alert;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Path;

public class EmailBlastServices {
    public interface EmailBlastService {
        @PUT("/core/feeds/post/send_alert/{site_id}")
        Response sendEmailBlast(@Path("site_id") int siteId, @Body EmailBlastRequest body);

        @GET("/core/feeds/post/send_alert/{site_id}")
        EmailBlastOptionsResponse getEmailBlastOptions(@Path("site_id") int siteId);
    }
}
