/*
 * Fetches a site's provider info as JSON through the cached downloader, using the current session
 * id, and converts it with SiteUtils.parseSite. The optional listener receives the result, which
 * is null when no site id is given or on auth or connection failure.
 */
package com.fennovel.android.async;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.site;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.SiteUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RebelSiteInfoAsync extends AsyncTask<Integer, Void, site>{

	public interface OnRebelSiteInfoResult {
		public void onRebelSiteInfoResult(site result);
	}

	private OnRebelSiteInfoResult resultListener;
	/**
	 * Without a listener, the result is available only through the task itself.
	 */
	public RebelSiteInfoAsync(){
	}
	public RebelSiteInfoAsync(OnRebelSiteInfoResult resultListener){
		this.resultListener = resultListener;
	}
	@Override
	protected site doInBackground(Integer... siteUrl) {
		// Requires the site id as the first argument; with none, the task yields null.
		if(siteUrl.length<=0){
			return null;
		}
		String url = "https://www.fennovel.com/res/feeds/user/provider_info/"+siteUrl[0];
		String response=null;
		// Counts download tries: the loop repeats while the reply is null or empty and stops after
		// the fifth call, when attempts reaches 5.
		int attempts = 0;
		try {
			// cache lifetime of one hour
			while (response==null||response.equals("")){
				response = CachedStringDownload.getStringFromUrl(url,"jsoncaches",3600000L,false, RebelUserInfo.getSessionId());
				attempts++;
				if(attempts>4)break;
			}
			try{
				new JSONObject(response);
			}catch(JSONException e){
				// cached content is not valid JSON, force a fresh download
				response = CachedStringDownload.getStringFromUrl(url,"jsoncaches",3600000L,true, RebelUserInfo.getSessionId());
				Crashlytics.log(e.getMessage());
			}
			// If even the refreshed reply fails to parse, json stays null and is still passed to
			// parseSite.
			JSONObject json = null;
			try{
				json = new JSONObject(response);
			}catch(JSONException e){
				Crashlytics.log(e.getMessage());
			}
			return SiteUtils.parseSite(json);
		} catch (CachedStringDownload.AuthException e) {
			Crashlytics.logException(e);
		} catch (CachedStringDownload.ConnectionException e) {
			Crashlytics.logException(e);
		}catch(NullPointerException e){
			Crashlytics.log(e.getMessage());
		}
		return null;
	}
	@Override
	protected void onPostExecute(site result) {
		super.onPostExecute(result);
		if(resultListener!=null)resultListener.onRebelSiteInfoResult(result);
	}
}
