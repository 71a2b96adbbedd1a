/*
 * Declares the notification endpoints as an asynchronous Retrofit interface nested in a holder
 * class: update or remove this device's push token, fetch unread or paged notifications, and fetch
 * a count. Every method returns void and hands its result or error to the Callback.
 */
package com.fennovel.android.api.notifications;

import com.fennovel.android.api.DELETE_BODY_SUPPORTED;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.PUT;
import retrofit.http.Query;

public class NotificationServices {

    public interface NotificationService {

        /**
         * A custom DELETE annotation is used so the Device can travel as a request body, which
         * Retrofit's own DELETE does not accept.
         */
        @DELETE_BODY_SUPPORTED("/core/pushnotification/manage/device/")
        void removeDevice(@Body Device device, Callback<RemoveDeviceResponse> callback);

        /**
         * The PUT reply is read as GetNotificationsResponse rather than a device-specific type.
         */
        @PUT("/core/pushnotification/manage/device/")
        void updateDevice(@Body Device device, Callback<GetNotificationsResponse> callback);

        @GET("/core/notifications/get_unread/")
        void getUnread(Callback<GetNotificationsResponse> callback);

        @GET("/core/notifications/count/")
        void getCount(Callback<Count> callback);

        /**
         * Both values go in the query string, e.g. getAll(20, 10, cb) sends ?offset=20&limit=10.
         */
        @GET("/core/notifications/get_all/")
        void getAll(@Query("offset") int offset, @Query("limit") int limit, Callback<GetNotificationsResponse> callback);

    }

}
