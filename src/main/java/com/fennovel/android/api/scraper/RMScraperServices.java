/*
 * Retrofit GET endpoint that asks the server to scrape the given URL and delivers a ScraperResult
 * through an asynchronous callback.
 */
package com.fennovel.android.api.scraper;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

public class RMScraperServices {
    public interface RMScraperService {
        @GET("/core/scraper/scrap/")
        void scrap(@Query("url") String url, Callback<ScraperResult> callback);
    }
}
