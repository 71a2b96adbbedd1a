/*
 * Click handler for follow controls in InlineLikesView. The clicked view's tag, as a string, is
 * the key into siteInfoMap, so the view must carry a tag. A logged-in user has that site's follow
 * state toggled; anyone else is sent to the Login activity.
 */
package com.fennovel.android.views;

import android.content.Intent;
import android.view.View;

import com.fennovel.android.activities.Login;
import com.fennovel.android.data.RebelUserInfo;

final class InlineLikesClickListener
        implements View.OnClickListener
{
    final InlineLikesView inlineLikesView;

    public final void onClick(View view)
    {
        String siteKey = view.getTag().toString();
        InlineLikesView.SiteInfo siteinfo = inlineLikesView.siteInfoMap.get(siteKey);
        if (RebelUserInfo.isUserLogged())
        {
            inlineLikesView.toggleFollow(siteinfo);
        } else
        {
            Intent intent = new Intent(inlineLikesView.context, Login.class);
            inlineLikesView.context.startActivity(intent);
        }
    }


    InlineLikesClickListener(InlineLikesView inlinelikesview)
    {
        this.inlineLikesView = inlinelikesview;
    }
}
