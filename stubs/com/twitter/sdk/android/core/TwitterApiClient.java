package com.twitter.sdk.android.core;

import com.twitter.sdk.android.core.services.FavoriteService;
import com.twitter.sdk.android.core.services.StatusesService;

/**
 * Stand-in for Twitter Kit's REST client (not served by any registry): its services reach no
 * Twitter server and report every call as failed.
 */
public class TwitterApiClient {
    private final StatusesService statusesService = new StatusesService();
    private final FavoriteService favoriteService = new FavoriteService();

    TwitterApiClient() {
    }

    public StatusesService getStatusesService() {
        return statusesService;
    }

    public FavoriteService getFavoriteService() {
        return favoriteService;
    }
}
