/*
 * Restarts the embedded Facebook comments page on a tap: it clears all WebView cookies, reloads
 * the stored HTML against the base URL, hides the tapped view and shows the loading state.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.webkit.CookieManager;

final class FacebookLoginClickListener implements android.view.View.OnClickListener {
    final PermalinkFragment fragment;
    final CookieManager cm;
    final String baseURL;
    final String html;

    FacebookLoginClickListener(PermalinkFragment fragment, CookieManager cookieManager, String baseUrl, String html)
    {
        this.fragment = fragment;
        cm = cookieManager;
        baseURL = baseUrl;
        this.html = html;
    }

    public final void onClick(View view)
    {
        // Clearing before loading means the reload sees no stored cookies.
        cm.removeAllCookie();
        fragment.view.facebookCommentsWebView.loadDataWithBaseURL(baseURL, html, "text/html", "UTF-8", null);
        view.setVisibility(View.GONE);
        fragment.setFacebookLoading(true);
    }
}
