package com.twitter.sdk.android.core;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Stand-in for Twitter Kit's callback (not served by any registry). It is also a retrofit
 * Callback: retrofit's success/failure are passed on as a Result or a TwitterApiException.
 */
public abstract class Callback<T> implements retrofit.Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException e);

    @Override
    public final void success(T t, Response response) {
        success(new Result<T>(t, response));
    }

    @Override
    public final void failure(RetrofitError error) {
        failure(new TwitterApiException(error.getMessage(), error));
    }
}
