package com.fennovel.android.fragments;

import com.fennovel.android.util.IntentUtils;
import com.fennovel.android.util.Utils;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterApiException;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

/**
 * Result of the favorite toggled by FavoriteRunnable, built like RetweetCallback.
 */
final class TweetFavoriteCallback extends Callback<Tweet> {
    final FavoriteRunnable favoriteRunnable;

    TweetFavoriteCallback(FavoriteRunnable favoriteRunnable) {
        this.favoriteRunnable = favoriteRunnable;
    }

    /**
     * Auth and API errors fall back to the web favorite intent for the same tweet id; all other
     * errors are only logged and reported.
     */
    @Override
    public final void failure(TwitterException e) {
        Utils.Log("error en permalink:" + e.getMessage());
        if (e instanceof TwitterAuthException || e instanceof TwitterApiException) {
            String url = String.format("https://twitter.com/intent/favorite?tweet_id=%s", favoriteRunnable.tweetId);
            favoriteRunnable.fragment.startActivity(IntentUtils.getIntentLinkOpener(favoriteRunnable.fragment.getActivity(), url));
        } else {
            Utils.printOrSendException(e);
        }
    }

    /**
     * The message follows the returned tweet's favorited flag.
     */
    @Override
    public final void success(Result<Tweet> result) {
        if (favoriteRunnable.fragment.getActivity() == null) {
            return;
        }
        if (result.data.favorited) {
            Crouton.makeText(favoriteRunnable.fragment.getActivity(), "Favorited", Style.CONFIRM).show();
        } else {
            Crouton.makeText(favoriteRunnable.fragment.getActivity(), "Unfavorited", Style.CONFIRM).show();
        }
    }
}
