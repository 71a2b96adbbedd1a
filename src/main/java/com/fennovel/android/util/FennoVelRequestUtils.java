/*
 * Collects the request setup shared by the app's Apache HttpClient, HttpURLConnection, Retrofit
 * and OkHttp code, and gates each extra step on isBeta. In beta the helpers add Basic
 * authorization, install a process-wide Authenticator, swap hostname verification and build a
 * pooled HTTPS client. Otherwise they return their input unchanged or a plain client. Each helper
 * returns the object passed in, so calls can be chained.
 */
package com.fennovel.android.util;

import android.content.Context;
import android.util.Base64;

import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.data.WhiteLabelHelper;
import com.squareup.okhttp.OkHttpClient;

import java.net.Authenticator;
import java.net.HttpURLConnection;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.HttpVersion;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;

public class FennoVelRequestUtils {
	/**
	 * Created once when the class loads and shared by every client passed to configureClient.
	 */
	private static HostnameVerifier hostnameVerifier = new BetaHostnameVerifier();

	/**
	 * True only when the fixed base URL literal contains "beta" or "newsplatformlabs"; every beta
	 * branch below hinges on this test.
	 */
	public static boolean isBeta() {
		return "https://www.newsplatform.example".contains("beta") || "https://www.newsplatform.example".contains("newsplatformlabs");
	}

	public static HttpClient getRMHttpClient() {
        BasicHttpParams params = new BasicHttpParams();

        // Both limits are in milliseconds, so 10000 gives 10 seconds to connect and 10 seconds of
        // socket silence before a read fails.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);

		DefaultHttpClient client;
		
		if (!isBeta())
			client = new DefaultHttpClient(params);
		else {
			// If any step throws, the catch falls back to a default client with the same params,
			// which may already carry the HTTP/1.1 and UTF-8 settings.
			try {
				
				SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
				sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");

				SchemeRegistry registry = new SchemeRegistry();
				// Plain http is routed to port 80 and https to port 443 through the factory
				// configured above.
				registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				registry.register(new Scheme("https", sf, 443));

				// A thread-safe manager lets one client serve requests from several threads
				// through pooled connections.
				ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);

				client = new DefaultHttpClient(ccm, params);
			} catch (Exception e) {
		        client = new DefaultHttpClient(params);
			}
		}

		return client;
	}

	public static void configureHttpUrlConnection() {
		// setDefault is process-wide, so in beta it answers auth challenges for every
		// HttpURLConnection, not just one request.
		if (isBeta())
			Authenticator.setDefault(new BetaAuthenticator());
	}
	
	public static HttpGet configureApache(HttpGet request) {
		// The library builds a Basic Authorization header from the fixed beta credentials; the
		// overloads below do the same for other request types.
		if (isBeta())
			request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials("BETA_USER", "BETA_PASSWORD"), "UTF-8", false));
		return request;
	}
	
	public static HttpPost configureApache(HttpPost request) {
		if (isBeta())
			request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials("BETA_USER", "BETA_PASSWORD"), "UTF-8", false));
		return request;
	}

	public static HttpPut configureApache(HttpPut request) {
		if (isBeta())
			request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials("BETA_USER", "BETA_PASSWORD"), "UTF-8", false));
		return request;
	}

    public static HttpRequestMessage configureApache(HttpRequestMessage request) {
        if (isBeta())
            request.addHeader(BasicScheme.authenticate(new UsernamePasswordCredentials("BETA_USER", "BETA_PASSWORD"), "UTF-8", false));
        return request;
    }

	public static RequestInterceptor.RequestFacade configureApache(RequestInterceptor.RequestFacade request) {
		if (isBeta())
			request.addHeader("Authorization", "Basic " + Base64.encodeToString("BETA_USER:BETA_PASSWORD".getBytes(), Base64.NO_WRAP));
		return request;
	}

	public static HttpURLConnection configureApache(HttpURLConnection request) {
		if (isBeta())
			request.addRequestProperty("Authorization", "Basic " + Base64.encodeToString("BETA_USER:BETA_PASSWORD".getBytes(), Base64.NO_WRAP));
		return request;
	}
	
	public static OkHttpClient configureClient(OkHttpClient client) {
		if (isBeta())
			client.setHostnameVerifier(hostnameVerifier);
		return client;
	}

    public static RestAdapter getRestAdapter(Context activity) {
        return WhiteLabelHelper.isWhiteLabel(activity) ? BootstrapWhitelabelAdapter.getRestAdapter() : RebelfitAdapter.getRestAdapter();
    }
}
