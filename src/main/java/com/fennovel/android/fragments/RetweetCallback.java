/*
 * Receives the Twitter SDK result of a native retweet started by RetweetRunnable. On success it
 * shows a Retweeted or Unretweeted confirmation, chosen by the returned tweet's retweeted flag, if
 * the fragment still has an activity. On failure it logs the message. Auth and API errors then
 * open the web retweet intent for the same tweet id, and other errors go to printOrSendException.
 */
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

final class RetweetCallback extends Callback<Tweet>
{

    final RetweetRunnable retweetRunnable;

    RetweetCallback(RetweetRunnable retweetrunnable)
    {
        retweetRunnable = retweetrunnable;
    }

    public final void failure(TwitterException twitterexception)
    {
        Utils.Log((new StringBuilder("error en permalink:")).append(twitterexception.getMessage()).toString());
        // The format fills the tweet id string into the intent URL; for example, id 42 ends it
        // with tweet_id=42.
        if ((twitterexception instanceof TwitterAuthException) || (twitterexception instanceof TwitterApiException))
        {
            // fall back to the web retweet intent
            String retweetUrl = String.format("https://twitter.com/intent/retweet?tweet_id=%s", new Object[] {
                retweetRunnable.tweetId
            });
            retweetRunnable.fragment.startActivity(IntentUtils.getIntentLinkOpener(retweetRunnable.fragment.getActivity(), retweetUrl));
            return;
        } else
        {
            Utils.printOrSendException(twitterexception);
            return;
        }
    }

    public final void success(Result<Tweet> result)
    {
        // Without an activity there is nowhere to show the confirmation, so nothing happens.
        if (retweetRunnable.fragment.getActivity() == null)
            return;
        if (result.data.retweeted)
        {
            Crouton.makeText(retweetRunnable.fragment.getActivity(), "Retweeted", Style.CONFIRM).show();
            return;
        } else
        {
            Crouton.makeText(retweetRunnable.fragment.getActivity(), "Unretweeted", Style.CONFIRM).show();
            return;
        }
    }
}
