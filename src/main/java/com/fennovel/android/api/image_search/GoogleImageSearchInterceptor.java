/*
 * Adds a Referer header to each request that goes through the Google search adapter. The header
 * value comes from the app's white-label API host.
 */
package com.fennovel.android.api.image_search;

import com.fennovel.android.MyApp;
import com.fennovel.android.data.WhiteLabelHelper;

import retrofit.RequestInterceptor;

public class GoogleImageSearchInterceptor implements RequestInterceptor {

	@Override
	public void intercept(RequestFacade request) {
		request.addHeader("Referer", WhiteLabelHelper.getWhiteLabelApiBasehost(MyApp.getApp()));
	}
}
