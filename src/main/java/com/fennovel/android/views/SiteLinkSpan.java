/*
 * Clickable text span that links to a site listed in InlineLikesView. A click looks up the site id
 * in the view's siteInfoMap by the key given at construction. It then switches the host activity's
 * action bar to standard navigation and starts RebelSite with that id. The span draws bold, in the
 * inline comment color and without underline.
 */
package com.fennovel.android.views;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;

final class SiteLinkSpan extends ClickableSpan
{
    final String siteKey;
    final String lookupKey;
    final InlineLikesView inlineLikesView;

    public final void onClick(View view)
    {
        // The key must be present in siteInfoMap; otherwise get returns null and reading site_id
        // throws.
        int siteId = inlineLikesView.siteInfoMap.get(lookupKey).site_id;
        ((ActionBarActivity)inlineLikesView.context).getSupportActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        Intent intent = new Intent(inlineLikesView.context, RebelSite.class);
        intent.setAction("com.fennovel.android.action.VIEW_USER_SITE_BACKSTACK");
        intent.putExtra("site_id", siteId);
        inlineLikesView.context.startActivity(intent);
    }

    public final void updateDrawState(TextPaint textpaint)
    {
        // Super is not called, so ClickableSpan's default underline and link color are replaced by
        // the settings here.
        textpaint.setUnderlineText(false);
        textpaint.setColor(inlineLikesView.getResources().getColor(R.color.inline_comment_text));
        // Bold is applied on top of the current typeface.
        textpaint.setTypeface(Typeface.create(textpaint.getTypeface(), Typeface.BOLD));
    }

    SiteLinkSpan(InlineLikesView inlinelikesview, String siteKey)
    {
        super();
        inlineLikesView = inlinelikesview;
        this.siteKey = siteKey;
        lookupKey = siteKey;
    }
}
