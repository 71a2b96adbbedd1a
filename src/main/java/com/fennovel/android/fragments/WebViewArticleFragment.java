/*
 * Shows one article URL in a WebView inside the support action bar activity, with an Up button and
 * a share item. newInstance stores the URL in the arguments Bundle, and onCreateView reads it back
 * and loads it. onCreateView also caches the activity, which the menu and both inner clients use
 * later. Links clicked in the page open in the same WebView, and the bar title follows the page
 * title. The menu can toggle between the article and a viewtext.org reader version, or open the
 * article in another app.
 */
package com.fennovel.android.fragments;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.ShareActionProvider;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fennovel.android.R;

public class WebViewArticleFragment extends Fragment {
	
	private ActionBarActivity activity;
	private WebView webView;
	private String url;
	private ShareActionProvider shareProvider;
	private MenuItem shareItem;
	
	/**
	 * Use this factory: onCreateView reads the "url" argument, and getArguments() is null without
	 * it.
	 */
	public static WebViewArticleFragment newInstance(String url) {
		WebViewArticleFragment w = new WebViewArticleFragment();
		Bundle b = new Bundle();
		b.putString("url", url);
		w.setArguments(b);
		return w;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		setHasOptionsMenu(true);
	}
	
	@TargetApi(11)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.webview_article, container, false);
		url = getArguments().getString("url");
		activity = (ActionBarActivity)getActivity();
		activity.getSupportActionBar().setHomeButtonEnabled(true);
		activity.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		webView = (WebView)root.findViewById(R.id.webviewarticle);
		// LOAD_NO_CACHE makes every load come from the network rather than the WebView cache.
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new PageWebViewClient());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setBuiltInZoomControls(true);
		// setDisplayZoomControls exists only from API 11, hence this check and @TargetApi(11).
		// Pinch zoom stays on while the on-screen zoom buttons are hidden.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
		  webView.getSettings().setDisplayZoomControls(false);
		}
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		webView.loadUrl(this.url);
		return root;
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.webview_article, menu);
		shareItem = menu.findItem(R.id.menu_webshare);
		shareProvider = (ShareActionProvider) MenuItemCompat.getActionProvider(shareItem);
		shareItem.setVisible(true);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				activity.finish();
				break;
			case R.id.menu_toggle_readability:
				if (webView.getUrl().contains("http://viewtext.org/article?url="))
					webView.loadUrl(url);
				else
					webView.loadUrl("http://viewtext.org/article?url="+url);
				break;
			case R.id.menu_open_in_browser:
				// Always opens the plain url, not the reader version, in whatever app handles
				// ACTION_VIEW.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent); 
				break;
		}
		// Handled items still return the base Fragment's result.
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Keeps navigation inside this WebView: each requested link is loaded here, and returning true
	 * tells the WebView the app has handled it.
	 */
	private final class PageWebViewClient extends WebViewClient {
		@Override
		public final boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
		@Override
		public final void onPageFinished(WebView view, String url) {
			// Runs after each page load, so the bar title tracks the current page.
			activity.getSupportActionBar().setTitle(view.getTitle());
		}
	}
	
	private final class ProgressChromeClient extends WebChromeClient {
		@Override 
		public final void onProgressChanged(WebView view, int progress) {
			activity.setTitle(R.string.loading);
			// WebView progress runs 0-100 while Activity.setProgress takes 0-10000, so it is
			// scaled by 100: 45 becomes 4500. The title reads the loading text until progress
			// reaches 100, then the page title.
			activity.setProgress(progress * 100);
			if(progress == 100)
				activity.setTitle(view.getTitle());
		}
	}
}
