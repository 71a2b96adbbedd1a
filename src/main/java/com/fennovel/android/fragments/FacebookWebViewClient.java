/*
 * Watches page loads in the Facebook comments WebView. A finished load whose URL contains
 * plugins/login_success reloads the stored comments HTML, clears back history, syncs cookies,
 * keeps the loading state on and shows the logout button. Any other finished load ends the loading
 * state if the progress bar still shows. A load error hides the WebView and the logout button and
 * shows the error view. The fields hold the base URL and HTML used for the reload.
 */
package com.fennovel.android.fragments;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class FacebookWebViewClient extends WebViewClient
{

    final PermalinkFragment fragment;
    final String baseURL;
    final String html;

    FacebookWebViewClient(PermalinkFragment fragment, String baseUrl, String html)
    {
        this.fragment = fragment;
        baseURL = baseUrl;
        this.html = html;
    }

    public final void onPageFinished(WebView webview, String url)
    {
        super.onPageFinished(webview, url);
        if (webview.getUrl() != null && webview.getUrl().contains("plugins/login_success"))
        {
            // after the login popup succeeds, reload the comments plugin
            webview.loadDataWithBaseURL(baseURL, html, "text/html", "UTF-8", null);
            // Clearing history leaves no back entry to the login-success page.
            webview.clearHistory();
            CookieSyncManager.getInstance().sync();
            fragment.setFacebookLoading(true);
            fragment.view.facebookLogoutButton.setVisibility(View.VISIBLE);
            return;
        }
        // Only a visible progress bar is turned off; when it is already gone, nothing changes.
        if (fragment.view.facebookProgressBar.getVisibility() != View.GONE)
        {
            fragment.setFacebookLoading(false);
            return;
        } else
        {
            return;
        }
    }

    public final void onPageStarted(WebView webview, String url, Bitmap bitmap)
    {
        super.onPageStarted(webview, url, bitmap);
        if (webview.getUrl() != null && webview.getUrl().contains("plugins/login_success"))
        {
            fragment.setFacebookLoading(true);
        }
    }

    public final void onReceivedError(WebView webview, int errorCode, String description, String failingUrl)
    {
        super.onReceivedError(webview, errorCode, description, failingUrl);
        if (fragment.view.facebookProgressBar.getVisibility() != View.GONE)
        {
            fragment.setFacebookLoading(false);
        }
        fragment.view.facebookCommentsWebView.setVisibility(View.GONE);
        fragment.view.facebookLogoutButton.setVisibility(View.GONE);
        fragment.view.facebookErrorView.setVisibility(View.VISIBLE);
    }
}
