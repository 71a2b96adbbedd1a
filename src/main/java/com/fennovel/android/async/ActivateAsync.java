/*
 * Tells the server to activate a site by sending a GET with the site id substituted into the
 * activate path; the response is ignored and nothing happens afterwards.
 */
package com.fennovel.android.async;

import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.SimpleRequest;

public class ActivateAsync extends AsyncTask<Void, Void,Void> {
	private int siteId = -1;

	public ActivateAsync(int siteId) {
		this.siteId = siteId;
	}

	@Override
	protected Void doInBackground(Void... params) {
		String url = "https://www.fennovel.com/core/feeds/site/activate/<site_id>".replaceAll("<site_id>",String.valueOf(siteId));
		SimpleRequest.GET(url);
		return null;
	}
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);

	}
}
