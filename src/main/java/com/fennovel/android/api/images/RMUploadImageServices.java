/*
 * Retrofit declarations for the images endpoint. They cover a blocking multipart file upload, a
 * by-URL upload in blocking and callback forms, and an asynchronous update by id.
 */
package com.fennovel.android.api.images;

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.mime.TypedFile;

public interface RMUploadImageServices {

	@Multipart
	@POST("/core/feeds/images")
	UploadImageResponse upload(@Part("file") TypedFile file);

	/**
	 * The overloads differ only in their parameters. The form with a callback runs asynchronously,
	 * and the forms that return a response block the calling thread.
	 */
	@POST("/core/feeds/images")
	void upload(@Body UploadUrlMainImageRequest data, Callback<UploadImageResponse> cb);

	@PUT("/core/feeds/images/{id}")
	void update(@Path("id") long id, @Body UpdateImageRequest data, Callback<UploadImageResponse> cb);

	@POST("/core/feeds/images")
	UploadImageResponse upload(@Body UploadUrlMainImageRequest data);
}
