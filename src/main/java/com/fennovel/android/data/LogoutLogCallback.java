/*
 * Retrofit callback that only reports a logout request's outcome through Utils.printOrSendLog and
 * passes nothing back to a caller.
 */
package com.fennovel.android.data;

import com.fennovel.android.util.Utils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class LogoutLogCallback implements Callback {

    @Override
    public final void success(final Object notificationSettings, final Response response) {
        Utils.printOrSendLog("Logout successful");
    }

    @Override
    public final void failure(final RetrofitError retrofitError) {
        // The error's message may be null, which string concatenation renders as the text null.
        Utils.printOrSendLog("Logout error: " + retrofitError.getMessage());
    }
}
