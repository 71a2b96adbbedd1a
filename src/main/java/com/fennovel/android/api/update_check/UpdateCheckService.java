/*
 * Synchronous GET of the version JSON as a list of AppData; it blocks the calling thread.
 */
package com.fennovel.android.api.update_check;

import java.util.List;

import retrofit.http.GET;

public interface UpdateCheckService {

    @GET("/AppVersion/android_version.json")
    List<AppData> getAppData();

}
