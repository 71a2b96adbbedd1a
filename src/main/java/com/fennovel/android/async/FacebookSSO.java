/*
 * Exchanges an access token for a session. onPreExecute notifies the listener first.
 * doInBackground posts the token as JSON and reads the reply's code, storing the token, main site
 * id and user id in RebelUserInfo when the code is 0. onPostExecute then hands the listener the
 * outcome, the registration flag and the parsed reply. The flag and the reply are fields because
 * the background step writes them and onPostExecute reads them afterwards.
 */
package com.fennovel.android.async;

import android.content.Context;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.Utils;

import hugo.weaving.DebugLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class FacebookSSO extends AsyncTask<String, Void, Boolean> {
	public interface OnFacebookConnectListener {
		void onPostExecuteFacebookSSO(Boolean successfull, Boolean register, JSONObject result);

		void onPreExecuteFacebookSSO();
	}
	private Context context;
	private OnFacebookConnectListener listener;
	/**
	 * Set only when the server answers with code 1, and passed to the listener as the register
	 * argument.
	 */
	private boolean needsRegistration=false;
	/**
	 * Parsed server reply; it stays null if the request or the parsing fails before it is
	 * assigned.
	 */
	private JSONObject result;
	public FacebookSSO(Context context, OnFacebookConnectListener listener) {
		this.context = context;
		this.listener = listener;
	}
	@Override
	@DebugLog
	protected void onPreExecute() {
		listener.onPreExecuteFacebookSSO();
		super.onPreExecute();
	}
	@Override
	protected Boolean doInBackground(String... params) {
		HttpClient httpClient = FennoVelRequestUtils.getRMHttpClient();
		String restUrl 	= "https://www.fennovel.com/core/users/mobile_login/facebook_native/";
		HttpPost httpPost = FennoVelRequestUtils.configureApache(new HttpPost(restUrl));
		httpPost.setHeader("X-RMApp", "Android/1.6.0");
		try {
			JSONObject json= new JSONObject();
			// The caller must pass the access token as the first execute argument.
			json.put("access_token", params[0]);
			StringEntity entity= new StringEntity(json.toString(),"UTF-8");
			httpPost.setEntity(entity);
			HttpResponse response 	= httpClient.execute(httpPost);
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent(),"UTF-8"));
			StringBuilder builder = new StringBuilder();
			String line;

			// Reads the whole body line by line and keeps newlines between lines so the JSON
			// tokenizer sees the full text.
			while (( line = in.readLine()) != null) {
				builder.append(line).append("\n");
			}
			JSONTokener tokener = new JSONTokener(builder.toString());
			result = new JSONObject(tokener);
			// Code 0 stores the session, with site id and user id sent as strings and parsed to
			// int, code 1 flags registration, and any other code is an error; all three return
			// here without reaching the catch blocks.
			if(result.getInt("code")== 0){
				Utils.Log("CODE == 0");
				RebelUserInfo.setSessionId(result.getString("token"));
				RebelUserInfo.setMainSiteId(Integer.parseInt(result.getString("siteid")));
				RebelUserInfo.setUserId(Integer.parseInt(result.getString("userid")));
				return true;
			}else if(result.getInt("code")== 1){
				Utils.Log("CODE == 1");
				needsRegistration = true;
				return false;
			}else{
				Utils.Log("ERROR");
				return false;
			}
		}catch (ClientProtocolException e) {
			Crashlytics.log(e.getMessage());
		}catch (IOException e) {
			Crashlytics.log(e.getMessage());
		}catch (JSONException e) {
			Crashlytics.log(e.getMessage());
		}
		// Reached only after a logged exception, so the listener gets false with needsRegistration
		// still false.
		return false;
	}
	@Override
	@DebugLog
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		listener.onPostExecuteFacebookSSO(result,needsRegistration,this.result);

	}
}
