/*
 * Shortens a URL through the bitly shorten API and hands the result to an optional listener.
 * doInBackground takes the long URL as its first argument and delegates to shortenUrl. That method
 * makes up to four HTTP/1.1 GET attempts and parses data.url from the JSON reply. After a caught
 * error, or a status other than 200 or 201, it returns the long URL instead, so the listener still
 * receives a usable link.
 */
package com.fennovel.android.async;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.Utils;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;
import com.squareup.okhttp.Protocol;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShortLinkAsync extends AsyncTask<String, Void, String> {
	public interface OnUrlShortenedListener {
		void onUrlShortened(String url);
	}
	Context context;
	OnUrlShortenedListener listener;
	public ShortLinkAsync(Context context,OnUrlShortenedListener listener){
		this.context = context;
		this.listener = listener;

	}
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(String... urls) {
		String longUrl = urls[0];
		return shortenUrl(longUrl);
	}
	@Override
	protected void onPostExecute(String url) {
		super.onPostExecute(url);
		if(listener!=null)listener.onUrlShortened(url);
	}

	private String shortenUrl(String longUrl) {
		try {
			// The API key and login come from WhiteLabelHelper; only the long URL is encoded, as
			// UTF-8.
			String url = "https://api-ssl.bitly.com/v3/shorten?apiKey="+ WhiteLabelHelper.getBitLyApiKey(context)+"&login="+ WhiteLabelHelper.getBitLyLogin(context)+"&longUrl="+URLEncoder.encode(longUrl, "UTF-8");
			URL urlObj = new URL(url);
			FennoVelRequestUtils.configureHttpUrlConnection();
			HttpURLConnection connection = null;
			// Starts at HTTP_FORBIDDEN so that, if every attempt throws, the switch returns the long
			// URL.
			int code = HttpURLConnection.HTTP_FORBIDDEN;
			final int tries = 4;
			// Each attempt builds a new client and disconnects the previous connection. Exceptions
			// are swallowed, so a timeout just moves on to the next try, and a 200 or 201 ends the
			// loop early.
			for(int i =0;i<tries;i++){
				try {
					OkHttpClient client = Utils.createOkHttpClient();
					ArrayList<Protocol> protocols = new ArrayList<Protocol>();
					protocols.add(Protocol.HTTP_1_1);
					client.setProtocols(protocols);
					if(connection!=null)connection.disconnect();
					connection = new OkUrlFactory(client).open(urlObj);
					connection.setRequestMethod("GET");
					connection.setRequestProperty("Content-length", "0");
					connection.setUseCaches(false);
					connection.setAllowUserInteraction(false);
					connection.setConnectTimeout(2000);
					connection.setReadTimeout(3000);
					connection.connect();
					code = connection.getResponseCode();
					if(code==HttpURLConnection.HTTP_OK||code==HttpURLConnection.HTTP_CREATED){
						break;
					}
				}catch(SocketTimeoutException e){
				}catch(Exception e){
				}
			}
			String response="";
			// A status other than 200, 201 or 403 leaves response empty, so the JSON parse below
			// throws and the catch returns the long URL.
			switch (code) {
			case HttpURLConnection.HTTP_OK:
			case HttpURLConnection.HTTP_CREATED:
				BufferedReader rd = new BufferedReader(new InputStreamReader( connection.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = rd.readLine()) != null)
					sb.append(line + "\n");
				rd.close();
				response = sb.toString();
				break;
			case HttpURLConnection.HTTP_FORBIDDEN:
				return longUrl;
			}

			JSONObject jObj = new JSONObject(response);
			return jObj.getJSONObject("data").getString("url");
		} catch (JSONException e) {
			Crashlytics.log(e.getMessage());
		} catch (MalformedURLException e) {
			Crashlytics.log(e.getMessage());
		} catch (IOException e) {
			Crashlytics.log(e.getMessage());
		}
		return longUrl;
	}
}
