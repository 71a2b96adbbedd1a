/*
 * Sends a post reordering to the server and rolls the local list back if the server rejects it.
 * The caller passes the list already in its new order. doInBackground turns it into frozen entries
 * with absolute positions and free entries placed after the preceding free post. onPostExecute
 * shows a confirmation or an alert, undoes the move by index on failure, then refreshes the
 * adapter.
 */
package com.fennovel.android.async;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.exceptions.ReorderPostsException;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReorderPostAsync extends AsyncTask<Void, Void,Boolean> {
	private int siteId = -1;
	/**
	 * originalIndex is where the moved post was before the drag and postIndex is where it sits now
	 * in posts; onPostExecute uses both to undo the move.
	 */
	private final int originalIndex;
	private final int postIndex;
	private final ArrayList<RebelBlocObject> posts;
	private final Activity activity;
	private final BaseAdapter adapter;
	/**
	 * A value of -1 leaves subpage_id out of the request.
	 */
	private int subpageId = 0;

	public ReorderPostAsync(int originalIndex,int newIndex, ArrayList<RebelBlocObject> reorderedPosts, int siteId,int subpageId, Activity activity, BaseAdapter adapter) {
		this.postIndex = newIndex;
		this.originalIndex = originalIndex;
		this.posts = reorderedPosts;
		this.siteId = siteId;
		this.activity = activity;
		this.adapter = adapter;
		this.subpageId = subpageId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try{
			JSONArray freeze_posts = new JSONArray();
			JSONArray free_posts = new JSONArray();
			for (int i=0;i<posts.size();i++) {
				if (posts.get(i).isFrozen()) {
					JSONObject json = new JSONObject();
					json.put("post_id", posts.get(i).getId());
					json.put("position", i);
					freeze_posts.put(json);
				}else{
					JSONObject json = new JSONObject();
					json.put("post_id", posts.get(i).getId());
					// find the nearest preceding post that is not frozen
					int f = 0;
					while(i-1-f>=0){
						if(posts.get(i-1-f).isFrozen()){
							f++;
						}else{
							break;
						}
					}
					if(i-1-f>=0){
						json.put("put_after", posts.get(i-1-f).getId());
					}else{
						json.put("put_after", 0);
					}
					free_posts.put(json);

				}
			}
			String url = "https://www.fennovel.com/core/mobile/1.0/core/feeds/site/reorder/";
			JSONObject params2 =  new JSONObject();
			params2.put("reorder_norm_posts", free_posts);
			params2.put("reorder_freeze_posts", freeze_posts);
			// The moved post's id, read at its new index.
			params2.put("old_splash", posts.get(postIndex).getId());
			if(subpageId!=-1){
				params2.put("subpage_id", subpageId);
			}
			params2.put("site_id", siteId);
			HttpResponse response = SimpleRequest.POST(url,params2);
			String result = EntityUtils.toString(response.getEntity());
			JSONObject json = new JSONObject(result);
			// A reply containing an error key counts as failure, the same as a caught exception.
			if(json.has("error")) {
				return false;
			}else {
				return true;
			}
		}catch (ClientProtocolException e) {
			Crashlytics.logException(new ReorderPostsException("Error reordering: ClientProtocolException: " + e.getMessage()));
		} catch (IOException e) {
			Crashlytics.log("Error reordering: IOException: " + e.getMessage());
		} catch (JSONException e) {
			Crashlytics.logException(new ReorderPostsException("Error reordering: JSONException: " + e.getMessage()));
		}
		return false;
	}
	@Override
	protected void onPostExecute(Boolean result) {
		super.onPostExecute(result);
		if (result) {
			Crouton.makeText(activity, "Reorder correct", RMStyle.CONFIRM).show();
			adapter.notifyDataSetChanged();
		} else {
			Crouton.makeText(activity, "Error when reordering on server", RMStyle.ALERT).show();
			// Undoes the drag: with originalIndex 1 and postIndex 3, the post at 3 is removed and
			// reinserted at 1, which restores the earlier order as long as the list has not
			// changed since.
			RebelBlocObject saved = posts.get(postIndex);
			posts.remove(postIndex);
			posts.add(originalIndex,saved);
			adapter.notifyDataSetChanged();
		}
	}
}
