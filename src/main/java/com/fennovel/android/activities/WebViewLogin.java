/*
 * Hosts a web sign-in flow. It clears cookies and loads the URL from the loginurl extra with an
 * extra app header, then inspects each navigation. The authorize callback either stores the
 * session and opens RebelSite, or returns to Login. Community pages supply a sessionid cookie that
 * is stored before settings are refreshed. A progress dialog covers loading, and the back key, the
 * home arrow and the dialog's back key all go through navigateBack.
 */
package com.fennovel.android.activities;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.HttpAuthHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.core.CoreServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.Utils;

import hugo.weaving.DebugLog;

import java.util.HashMap;
import java.util.Map;

import retrofit.RestAdapter;

public class WebViewLogin extends ActionBarActivity implements
		DialogInterface.OnKeyListener{

	private WebView webView;
	private ProgressDialog pd;
	private Map<String, String> headers;
	private CoreServices core;


	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.webview_login);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		
		CookieSyncManager.createInstance(this);

		CookieManager cookieManager = CookieManager.getInstance();
		// Cleared so the sign-in starts without cookies from an earlier session; cookies are then
		// accepted so the new session cookie can be stored and read back.
		cookieManager.removeAllCookie();
		cookieManager.setAcceptCookie(true);

		RestAdapter ra = WhiteLabelHelper.isWhiteLabel(WebViewLogin.this) ?
				BootstrapWhitelabelAdapter.getRestAdapter() :
				RebelfitAdapter.getRestAdapter();
		core = ra.create(CoreServices.class);

		Bundle extras = getIntent().getExtras();
		String urlLogin = extras.getString("loginurl");

		webView = (WebView) findViewById(R.id.webViewLogin);

		pd = ProgressDialog.show(this, getString(R.string.loading),
				getString(R.string.loading));
		
		// Routes key presses on the dialog through onKey, so back on the dialog navigates like
		// back on the screen.
		pd.setOnKeyListener(this);

		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.setWebViewClient(new WebViewLoginOwner());
		webView.setWebChromeClient(new ProgressChromeClient());
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		
		// Sent with the first load here, and with every later navigation, because
		// shouldOverrideUrlLoading reloads URLs itself.
		headers = new HashMap<String, String>();
		headers.put("X-RMApp", "Android/1.6.0");
		webView.loadUrl(urlLogin, headers);

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
	    switch (item.getItemId()) {
	        // The up arrow behaves like back; super is still called and its result returned.
	        case android.R.id.home: 
	        	navigateBack();
	    }
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		RMTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		RMTracker.getInstance().activityStop(this);
	}

	/**
	 * Cancels the dialog, then steps back in web history when the web view is focused and has
	 * history. Otherwise it runs the default back handling and opens Login. Calling
	 * super.onBackPressed rather than onBackPressed keeps this method from re-entering itself.
	 */
	private void navigateBack() {
		pd.cancel();
		if (webView.isFocused() && webView.canGoBack()) {
			webView.goBack();
		} else {
			super.onBackPressed();
			Intent loginIntent = new Intent(WebViewLogin.this, Login.class);
			startActivity(loginIntent);
		}
	}

	@Override
	public void onBackPressed() {
		navigateBack();
	}

	final class WebViewLoginOwner extends WebViewClient {

		// The enclosing login screen, for the split-out callbacks that hold this client.
		final WebViewLogin webViewLogin = WebViewLogin.this;

		public WebViewLoginOwner() {
			super();
		}

		@Override
		public void onReceivedHttpAuthRequest(WebView view,
				HttpAuthHandler handler, String host, String realm) {
			// Answers every HTTP authentication challenge, for any host or realm, with the same
			// fixed user name and password.
			handler.proceed("YOUR_HTTP_AUTH_USER", "YOUR_HTTP_AUTH_PASSWORD");

		}

		@Override
		@DebugLog
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			
			// Re-shows the dialog on every navigation; if the window can no longer show it, the
			// exception is logged and loading continues.
			try {
				if (pd != null) {
					pd.show();
				}
			} catch (IllegalArgumentException e) {
				Crashlytics.log(e.getMessage());
				// ignore
			} catch (WindowManager.BadTokenException e) {
				Crashlytics.log(e.getMessage());
				// ignore
			} catch (Exception e) {
				Crashlytics.log(e.getMessage());
			}

			String authorizePrefix = "fbYOUR_FACEBOOK_APP_ID://authorize";
			// The prefix is compared case-insensitively. Only a code parameter of exactly 0 counts
			// as success; anything else, including no code, returns to Login.
			if (url.regionMatches(true, 0, authorizePrefix, 0, authorizePrefix.length())) {

				Uri uri = Uri.parse(url);
				boolean success = "0".equals(uri.getQueryParameter("code"));
				view.stopLoading();
				if (!success) {
					pd.dismiss();
					startActivity(new Intent(WebViewLogin.this, Login.class));
					finish();
					return true;
				}
				String token = uri.getQueryParameter("token");
				// A missing or non-numeric siteid or userid makes parseInt throw
				// NumberFormatException, which is not caught here.
				int siteId = Integer.parseInt(uri.getQueryParameter("siteid"));
				int userId = Integer.parseInt(uri.getQueryParameter("userid"));

				RebelUserInfo.setSessionId(token);
				RebelUserInfo.setMainSiteId(siteId);
				RebelUserInfo.setUserId(userId);

				Intent siteIntent = new Intent(WebViewLogin.this, RebelSite.class);
				siteIntent.putExtra("justlogged", true);
				startActivity(siteIntent);
				pd.dismiss();
				finish();
				return true;
			} else if (url.startsWith("https://www.site.example/community/")){
				Utils.Log("getCookie url" + url);
				String session = null;
				String cookieHeader = CookieManager.getInstance().getCookie(url);
				String[] cookies = cookieHeader == null ? new String[0] : cookieHeader.split(";");
				for(String m : cookies){
					String[] cookie = m.split("=");
					// Names are trimmed because entries after the first start with a space. The
					// last match wins. With no match, session stays null and null is stored.
					if(cookie[0].trim().equals("sessionid") && cookie.length > 1){
						session = cookie[1];
					}
				}
				final String sessionid = session;
				RebelUserInfo.setSessionId(session);
				RebelUserInfo.refreshSettings(WebViewLogin.this, new WebViewLoginCallback(this, view, sessionid));
			}
			// Every URL except the handled authorize callback is reloaded here with the headers;
			// returning true stops the web view from loading it a second time.
			view.loadUrl(url, headers);
			return true;
		}
	}

	private final class ProgressChromeClient extends WebChromeClient {

		@Override
		final public void onProgressChanged(WebView view, int value) {
			// Dismisses the dialog at full progress; an IllegalArgumentException from dismiss is
			// logged and ignored.
			if (value == 100) {
				try {
					pd.dismiss();
				} catch (IllegalArgumentException e) {
					Crashlytics.log(e.getMessage());
					// ignore
				}
			}
		}
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		// Only back is handled. Key-down is consumed with no action and key-up runs navigateBack,
		// so one press navigates once and the dialog never cancels itself.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		if (event.getAction() == KeyEvent.ACTION_UP) {
			navigateBack();
		}
		return true;
	}

}
