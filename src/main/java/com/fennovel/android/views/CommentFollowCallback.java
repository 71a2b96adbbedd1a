/*
 * Retrofit callback tied to one inline comment item. Success does nothing. On failure it shows an
 * alert Crouton with the follow-site error text. It uses the context of the item's outer view,
 * which must be an Activity for the cast to hold.
 */
package com.fennovel.android.views;

import android.app.Activity;

import com.fennovel.android.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class CommentFollowCallback implements Callback
    {
        final InlineCommentsView.CommentItem commentItem;

        CommentFollowCallback(InlineCommentsView.CommentItem commentitem)
        {
            commentItem = commentitem;
        }

        public final void success(Object obj, Response response)
        {
        }

        public final void failure(RetrofitError error)
        {
            Crouton.makeText((Activity)commentItem.outer.context, R.string.error_following_site, Style.ALERT).show();
        }
    }
