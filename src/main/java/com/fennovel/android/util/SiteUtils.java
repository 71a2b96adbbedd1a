/*
 * Turns post, site and subpage JSON from the publisher's feed API into RebelBlocObject, site and
 * sub_page objects, and resolves sites by name or id. Site lookups first check the user data held
 * by RebelUserInfo and only then go to the network. Network calls run as AsyncTasks on the thread
 * pool executor, and get() makes the caller wait for each result. getSite goes through findSite,
 * which may call getSiteid to turn a name into an id before it fetches the site info.
 * getSubpages(int) downloads a feed and passes the raw string to getSubpages(String). Failed
 * lookups come back as -1, null or an empty string.
 */
package com.fennovel.android.util;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.api.images.ImageCrop;
import com.fennovel.android.async.RebelSiteInfoAsync;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.ShortcodeEmbed;
import com.fennovel.android.site;
import com.fennovel.android.sub_page;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutionException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SiteUtils
{
	/**
	 * Each shortened link listed in "urls" is swapped for its display_url, and String.replace
	 * swaps every occurrence. For example, text "see t.co/ab" with url "t.co/ab" and display_url
	 * "ex.com/x" becomes "see ex.com/x". A missing "text" or "urls" key throws JSONException.
	 */
	public static String buildTwitterHeadline(JSONObject twitterInfo) throws JSONException
	{
		String twitterHeadline = twitterInfo.getString("text");
		JSONArray urls = twitterInfo.getJSONArray("urls");
		for (int k=0;k<urls.length();k++)
		{
			JSONObject urlEntry = urls.getJSONObject(k);
			String shortLink = urlEntry.getString("url");
			if(twitterHeadline.contains(shortLink))
			{
				twitterHeadline = twitterHeadline.replace(shortLink, urlEntry.getString("display_url"));
			}
		}
		return twitterHeadline;
	}
	
	/**
	 * The keys id, provider_id, headline, likes, likes.count and likes.sites are required, and a
	 * missing one aborts the whole parse with JSONException. Every other key is optional and
	 * leaves its field untouched when absent. feedId only decides the published flag.
	 */
	public static RebelBlocObject parsePost(JSONObject postJson, int feedId) throws JSONException
	{
		RebelBlocObject R_Bloc = new RebelBlocObject();
		// Keeps the raw post so later code can still read fields this parser does not copy.
		R_Bloc.setOrigJsonObject(postJson);
		R_Bloc.setId(postJson.getLong("id"));

		if (postJson.has("created_ts")) // created_ts is optional
		    R_Bloc.setCreated_ts(postJson.getInt("created_ts"));
		
		R_Bloc.setProvider_id(postJson.getInt("provider_id"));
		if (postJson.has("is_edited")) 
			R_Bloc.setEdited(postJson.getBoolean("is_edited"));
		
		R_Bloc.setHeadline(postJson.getString("headline"));
		
		// A ready-made twitter_headline wins over one built from twitter_info. With neither key
		// present, the twitter headline is never set.
		if (postJson.has("twitter_headline"))
			R_Bloc.setTwitterHeadline(postJson.getString("twitter_headline"));
		else
		{
			if (postJson.has("twitter_info"))
			{
				String twitterHeadline = buildTwitterHeadline(postJson.getJSONObject("twitter_info"));
			
				R_Bloc.setTwitterHeadline(twitterHeadline);
			}
		}
		if(postJson.has("provider_post_id"))
			R_Bloc.setProvider_post_id(postJson.getString("provider_post_id"));
		
		if(postJson.has("image35x35"))
			R_Bloc.setImage35x35(postJson.getString("image35x35"));
		
		// Width and height are only set when a 300px thumbnail exists. Width is then always 300.
		// Height comes from thumb_height_300x, or is 300 when iframe_height is the string "width",
		// or 250 for video, or 187 otherwise. For example, a video post without thumb_height_300x
		// or iframe_height gets 300x250.
		if(postJson.has("image300x"))
		{
			R_Bloc.setImage300x(postJson.getString("image300x"));
			R_Bloc.setWidth(300);
			if (postJson.has("thumb_height_300x"))
			{
				R_Bloc.setHeight(postJson.getInt("thumb_height_300x"));
				if (R_Bloc.getHeight() == 1)
				{
					// A height of 1 is treated as unknown: fall back to a square thumbnail
					R_Bloc.setHeight(300);
				}
			}
			else if (postJson.has("iframe_height") && postJson.get("iframe_height").equals("width"))
			{
				// An iframe_height holding the literal string "width" gives a square 300x300 box.
				R_Bloc.setHeight(300);
			}
			else
			{
				if (postJson.has("type") && postJson.getString("type").equals("video"))
				{
					R_Bloc.setHeight(250);
				}
				else
					R_Bloc.setHeight(187);
			}
		}
		
		if(postJson.has("image980x"))
		{
			R_Bloc.setImage980x(postJson.getString("image980x"));
		}
		
		if(postJson.has("image"))
		{
			R_Bloc.setImage(postJson.getString("image"));
		}
		
		if(postJson.has("slideshow"))
		{
			// A slideshow object without a "slides" array throws. optString turns a missing image
			// or image300x into "" instead of throwing.
			JSONArray slides = postJson.getJSONObject("slideshow").getJSONArray("slides");
			ArrayList<RebelBlocObject.Slide> theSlides = new ArrayList<>();
			for(int s = 0; s < slides.length(); s++)
			{
				theSlides.add(RebelBlocObject.setNewSlide(slides.getJSONObject(s).optString("image"),slides.getJSONObject(s).optString("image300x")));
			}
			R_Bloc.setSlideShow(theSlides);
		}
		
		if(postJson.has("site_id"))
		{
			R_Bloc.setSite_id(postJson.getInt("site_id"));
		}
		
		if(postJson.has("_site_name"))
		{
			R_Bloc.setSiteName(postJson.getString("_site_name"));
		}
		
		if(postJson.has("_site_title"))
		{
			R_Bloc.setSiteTitle(postJson.getString("_site_title"));
		}
		// user_name and user_avatar are applied after author_name and author_avatar. When both
		// kinds of key are present, the user_ values overwrite the author ones.
		if(postJson.has("author_name"))
		{
			R_Bloc.setAuthor_name(postJson.getString("author_name"));
		}
		if(postJson.has("author_screen_name"))
		{
			R_Bloc.setAuthor_screen_name(postJson.getString("author_screen_name"));
		}
		if(postJson.has("favicon"))
		{
			R_Bloc.setFavicon(postJson.getString("favicon"));
		}
		if(postJson.has("author_avatar"))
		{
			R_Bloc.setAuthor_avatar(postJson.getString("author_avatar"));
		}
		if(postJson.has("author_id"))
		{
			R_Bloc.setAuthor_id(new BigInteger(String.valueOf(postJson.getInt("author_id"))));				
		}
		if(postJson.has("user_name"))
		{
			R_Bloc.setAuthor_name(postJson.getString("user_name"));
		}
		if(postJson.has("user_avatar"))
		{
			R_Bloc.setAuthor_avatar(postJson.getString("user_avatar"));
		}
		if(postJson.has("body"))
		{
			R_Bloc.setBody(postJson.getString("body"));
		}
		if(postJson.has("brief"))
		{
			R_Bloc.setBrief(postJson.getString("brief"));
		}
		if(postJson.has("has_more"))
		{
			R_Bloc.setHasMore(postJson.getBoolean("has_more"));
		}
		if(postJson.has("description"))
		{
			R_Bloc.setDescription(postJson.getString("description"));
		}
		
		if(postJson.has("post_url"))
		{
			R_Bloc.setPost_url(postJson.getString("post_url"));
		}
		if(postJson.has("original_url"))
		{
			R_Bloc.setOriginal_url(postJson.getString("original_url"));
		}
		if(postJson.has("raw_share_url"))
		{
			R_Bloc.setRawShareUrl(postJson.getString("raw_share_url"));
		}
		if(postJson.has("raw_share_url"))
		{
			R_Bloc.setRawShareUrl(postJson.getString("raw_share_url"));
		}
		if(postJson.has("video"))
		{
			R_Bloc.setVideo(postJson.getString("video"));
		}
		if(postJson.has("splash_video"))
		{
			R_Bloc.setSplash_video(postJson.getString("splash_video"));
		}
		// Only the integer 1 marks a post frozen. An absent key or any other number gives false,
		// and a value that cannot be read as an int throws JSONException.
		if(postJson.has("is_frozen") && postJson.getInt("is_frozen") == 1)
		{
			R_Bloc.setFrozen(true);
		}
		else
		{
			R_Bloc.setFrozen(false);
		}
		// -2234 identifies the feed of the user's own published posts
		if(feedId == -2234)
		{
			// Only ever sets the flag to true; for other feeds the object keeps whatever value it
			// already had.
			R_Bloc.setPublishedBy(true);
		}

		// Restick data is copied only when both title and link exist. A JSONException here is
		// swallowed without aborting the post. Because the setters run in order, a missing name
		// leaves id, link and title set but not name or logo.
		if (postJson.has("resticked_from_site"))
		{
			try
			{
				JSONObject restickedFromSite = postJson.getJSONObject("resticked_from_site");
				if(restickedFromSite.has("title") && restickedFromSite.has("link"))
				{
					R_Bloc.setRestickedSiteId(restickedFromSite.getInt("id"));
					R_Bloc.setRestickedSiteLink(restickedFromSite.getString("link"));
					R_Bloc.setRestickedSiteTitle(restickedFromSite.getString("title"));
					R_Bloc.setRestickedSiteName(restickedFromSite.getString("name"));
					R_Bloc.setRestickedSiteLogo(restickedFromSite.getString("logo"));
				}
			}
			catch (JSONException ignore)
			{
			}
		}
		
		// Tags and subpages are always set, as an empty array when the key is absent, so readers
		// never see them unset.
		if(postJson.has("tags"))
		{
			String[] tags = new String[postJson.getJSONArray("tags").length()];
			for(int j = 0; j < postJson.getJSONArray("tags").length(); j++)
			{
				tags[j] = postJson.getJSONArray("tags").getString(j);
			}
			R_Bloc.setTags(tags);
		}
		else
		{
			String[] tags = new String[0];
			R_Bloc.setTags(tags);
		}
		if(postJson.has("subpages"))
		{
			JSONArray mySubpages = postJson.getJSONArray("subpages");
			int[] subpageIds = new int[mySubpages.length()];
			for(int k = 0; k < mySubpages.length(); k++)
			{
				subpageIds[k] = mySubpages.getInt(k);
			}
			R_Bloc.setSubpages(subpageIds);
		}

		else
		{
			int[] subpageIds = new int[0];
			R_Bloc.setSubpages(subpageIds);
		}


		// Needs has_shortcodes to be true and shortcodes_ids to be present. Once in this branch,
		// "shortcodes" and "shortcode_embeds" are required too, or the parse throws. Each
		// shortcodes_ids entry maps a key to a shortcode id, and that id is then looked up in
		// "shortcodes" for its text.
		if(postJson.has("has_shortcodes") && postJson.getBoolean("has_shortcodes") && postJson.has("shortcodes_ids"))
		{
			R_Bloc.setHasShortcode(true);
			JSONObject shortcodeIds = postJson.getJSONObject("shortcodes_ids");
			JSONObject shortcodes = postJson.getJSONObject("shortcodes");

			// Shortcodes id
			for (Iterator<?> it = shortcodeIds.keys(); it.hasNext(); )
			{
				String key = (String) it.next();
				String value = shortcodeIds.getString(key);
				R_Bloc.addShortcodeId(key, value);
				R_Bloc.addShortcode(value, shortcodes.getString(value));
			}

			// Shortcode embeds
			JSONObject shortcodeEmbeds = postJson.getJSONObject("shortcode_embeds");
			for (Iterator<?> it = shortcodeEmbeds.keys(); it.hasNext(); )
			{
				String key = (String) it.next();
				// Embeds are deserialised from their JSON text with the app's shared Gson
				// instance.
				R_Bloc.addShortcodeEmbed(key, MyApp.GSON().fromJson(shortcodeEmbeds.get(key).toString(), ShortcodeEmbed.class));
			}
		}
		else
		{
			R_Bloc.setHasShortcode(false);
		}
		
		if (postJson.has("manual_image_crops"))
		{
			JSONObject manualCrops = postJson.getJSONObject("manual_image_crops");
			for (Iterator<?> iterator = manualCrops.keys(); iterator.hasNext(); )
			{
				String key = (String) iterator.next();
				// Every crop value must be a JSON object, or the cast throws ClassCastException.
				// imgHeight and imgWidth are optional, while top, left, width and height are
				// required.
				JSONObject cropJson = (JSONObject)manualCrops.get(key);
				ImageCrop crop = new ImageCrop();
				if (cropJson.has("imgHeight"))
					crop.imgHeight = cropJson.getInt("imgHeight");
				if (cropJson.has("imgWidth"))
					crop.imgWidth = cropJson.getInt("imgWidth");
				crop.top = cropJson.getInt("top");
				crop.left = cropJson.getInt("left");
				crop.width = cropJson.getInt("width");
				crop.height = cropJson.getInt("height");
				R_Bloc.addManualImageCrop(key, crop);
			}
		}

		JSONObject myLikes = postJson.getJSONObject("likes");

		R_Bloc.setLike_count(myLikes.getInt("count"));
		if (postJson.has("resticks_to_cnt"))
			R_Bloc.setRepost_count(postJson.getInt("resticks_to_cnt"));

		// The post counts as liked when the keys of likes.sites include the user's last own site
		// id as a string. For example, id 42 matches a sites object that has the key "42".
		// compareTo returning 0 means the strings are equal.
		JSONObject likedSites = myLikes.getJSONObject("sites");

		String lastOwnSiteId = String.valueOf(RebelUserInfo.getLastOwnSiteId());
		Iterator keys = likedSites.keys();
		boolean isLiked = false;

		while (keys.hasNext()) {
			String currentKey = (String)keys.next();
			if (currentKey.compareTo(lastOwnSiteId) == 0) {
				isLiked = true;
				break;
			}
		}
		R_Bloc.setLiked(isLiked);
		if (postJson.has("direct_links_out"))
			R_Bloc.setDirect_links_out(postJson.getInt("direct_links_out"));
		return R_Bloc;
	}
	
	/**
	 * Returns the id of the user's own site with exactly this name, without any network call.
	 * Otherwise it waits for SiteIdLookup, and returns -1 when the wait is interrupted or the task
	 * fails.
	 */
	public static int getSiteid(String siteName)
	{
		int siteId = -1;
		
		List<site> siteList = RebelUserInfo.getUserSites();
		for (int i=0; i<siteList.size(); i++)
			if (siteList.get(i).getName().equals(siteName))
			{
				siteId = siteList.get(i).getSiteid();
				return siteId;
			}
		
		try
		{
			siteId = (Integer) new SiteIdLookup().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{siteName}).get();
		}
		catch (InterruptedException e)
		{
			siteId = -1;
		}
		catch (ExecutionException e)
		{
			siteId = -1;
		}
		
		return siteId;
	}
	
	/**
	 * Null input gives null. Each field is read on its own, so a missing or mistyped key falls
	 * back to 0 or "" without affecting the others. Subpages are stored as their raw JSON text.
	 */
	public static site parseSite(JSONObject siteJson)
	{
		site mySite = null;

		if (siteJson != null)
		{
			mySite = new site();
            try {
                mySite.setSiteid(siteJson.getInt("id"));
            } catch (JSONException e) {
                mySite.setSiteid(0);
            }
            try {
                mySite.setAbout_html(siteJson.getString("about_html"));
            } catch (JSONException e) {
                mySite.setAbout_html("");
            }
            try {
                mySite.setName(siteJson.getString("name"));
            } catch (JSONException e) {
                mySite.setName("");
            }
            try {
                mySite.setTitle(siteJson.getString("title"));
            } catch (JSONException e) {
                mySite.setTitle("");
            }
            try {
                mySite.setDisplay_logo(siteJson.getString("logo"));
            } catch (JSONException e) {
                mySite.setDisplay_logo("");
            }
            try {
                mySite.setSubpages_json(siteJson.getString("subpages"));
            } catch (JSONException e) {
                mySite.setSubpages_json("");
            }
        }

		return mySite;
	}

	/**
	 * A null string is reported as ConnectionException. The text may be a JSON array, of which
	 * only the first object is used, or a single object. For example, "[{...}]" parses as an
	 * array, while "{...}" fails as an array and is parsed again as an object. Text that is
	 * neither, including "[]", ends with the second JSONException propagating.
	 */
	public static site parseSite(String channelName) throws CachedStringDownload.ConnectionException, JSONException
	{
		if(channelName == null)
		{
            throw new CachedStringDownload.ConnectionException();
		}

		JSONObject siteJson;

		try {
			siteJson  = new JSONArray(channelName).getJSONObject(0);
		} catch (JSONException e) {
			siteJson = new JSONObject(channelName);
		}

		return parseSite(siteJson);
	}

	/**
	 * -1 is the sentinel that tells findSite to search by name.
	 */
	public static site getSite(String sitename){
		return findSite(-1, sitename);
	}

	/**
	 * The empty name is ignored because findSite searches by id whenever the id is not -1.
	 */
	public static site getSite(int siteId){
		return findSite(siteId, "");
	}

	/**
	 * Looks in the cached user data by id, or by name when siteId is -1. If nothing is found, it
	 * retries the user's own site ids, then resolves a name to an id and waits for
	 * RebelSiteInfoAsync. Interruption or task failure is logged and leaves the result null.
	 */
	private static site findSite(int siteId, String sitename){

		site mySite = null;
		if( siteId != -1 )
			mySite = RebelUserInfo.getSite(siteId);

		else if(sitename != null)
			mySite = RebelUserInfo.getSite(sitename);

		if(mySite == null)
		{
            // First attempt to verify if site is from authenticated user
            if (RebelUserInfo.getUserRebelSitesIds().contains(siteId))
            {
                mySite = RebelUserInfo.getSite(siteId);
                if (mySite != null)
                    return mySite;
            }

			// A name is turned into an id only when no id was passed and the name is non-empty. A
			// failed lookup leaves -1 here, and that -1 is still passed to the fetch below.
			if (siteId == -1 && !Utils.isEmpty(sitename))
				siteId = getSiteid(sitename);

			try {
				mySite = (site) new RebelSiteInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{siteId}).get();
			} catch (InterruptedException e) {
				Crashlytics.log(e.getMessage());
			} catch (ExecutionException e) {
				Crashlytics.log(e.getMessage());
			}
		}

		return mySite;
	}

	/**
	 * If the fetch is interrupted or fails, sub_json stays "". Parsing "" then throws
	 * JSONException instead of returning an empty list.
	 */
	public static ArrayList<sub_page> getSubpages(int siteid)throws JSONException{
		String sub_json = "";
		try {
			sub_json = (String) ( new SiteFeedFetcher().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[]{siteid}).get() );
		} catch (InterruptedException e) {
			Crashlytics.log(e.getMessage());
		} catch (ExecutionException e) {
			Crashlytics.log(e.getMessage());
		}

		return getSubpages(sub_json);
	}

	/**
	 * A missing "subpages" key gives an empty list. Every listed key is required in each entry,
	 * and one bad entry aborts the whole parse. Each sub_page also keeps its own JSON text.
	 */
	public static ArrayList<sub_page> getSubpages(String json_body)throws JSONException
	{
        JSONObject json_top = new JSONObject(json_body);
        ArrayList<sub_page> pages = new ArrayList<sub_page>();

        if(json_top.has("subpages"))
        {
            JSONArray jsSubpages = json_top.getJSONArray("subpages");

            for(int i = 0; i<jsSubpages.length(); i++)
            {
                JSONObject jsonSubpage = jsSubpages.getJSONObject(i);
                sub_page sp = new sub_page();
                sp.setStatus(jsonSubpage.getInt("status"));
                sp.setIspublic(jsonSubpage.getBoolean("isPublic"));
                sp.setCreated_ts(jsonSubpage.getLong("created_ts"));
                sp.setTitle(jsonSubpage.getString("title"));
                sp.setUrl(jsonSubpage.getString("url"));
                sp.setAbout_html(jsonSubpage.getString("about_html"));
                sp.setSiteid(jsonSubpage.getInt("site_id"));
                sp.setOrder(jsonSubpage.getInt("order"));
                sp.setType(jsonSubpage.getInt("type"));
                sp.setId(jsonSubpage.getLong("id"));
                sp.setOrigjson(jsonSubpage.toString());

                pages.add(sp);
            }
        }

		return pages;
	}

	/**
	 * Resolves a site name to its id by requesting a single post from that site's feed and reading
	 * site_id from the first entry of "source".
	 */
	final static class SiteIdLookup extends AsyncTask
	{
		@Override
		protected final Object doInBackground(Object... params)
		{
			return lookupSiteId((String[]) params);
		}

		/**
		 * Only the first name is used, and an empty argument list gives -1. The feed is first read
		 * with the fourth argument false. If that text does not parse, it is fetched again with
		 * true, and on a second failure -1 remains. Auth errors are logged, and any other
		 * exception is swallowed, leaving -1.
		 */
		private static Integer lookupSiteId(String... sitenames)
		{
			int siteid = -1;
			if (sitenames.length <= 0)
				return siteid;
			
			String site = sitenames[0];
			
			try
			{
				String url = "https://www.publisher.example/core/mobile/1.0/core/feeds/site/posts?" + "sitename=" + site + "&offset=1&limit=1";
				try
				{
					String FeedStr = CachedStringDownload.getStringFromUrl(url, "jsoncaches", 3600000, false, RebelUserInfo.getSessionId());
					
					try
					{
						siteid = new JSONObject(FeedStr).getJSONArray("source").getJSONObject(0).getInt("site_id");
					} catch (JSONException e2)
					{
						// Cached response could not be parsed: fetch again
						FeedStr = CachedStringDownload.getStringFromUrl(url, "jsoncaches", 3600000, true, RebelUserInfo.getSessionId());
						Crashlytics.log(e2.getMessage());
						try
						{
							siteid = new JSONObject(FeedStr).getJSONArray("source").getJSONObject(0).getInt("site_id");
						} catch (JSONException e3)
						{
                            Crashlytics.log(e3.getMessage());
						}
					}
				} catch (CachedStringDownload.AuthException e)
				{
					Crashlytics.logException(e);
				}
			} catch (Exception ignore)
			{
			}
			
			return siteid;
		}
	}
	
	/**
	 * Downloads one post of a site's feed by id and returns the raw response text for
	 * getSubpages(String) to parse.
	 */
	final static class SiteFeedFetcher extends AsyncTask
	{
		@Override
		protected final Object doInBackground(Object... params)
		{
			return this.fetchSiteFeed((Integer[]) params);
		}

		/**
		 * Returns "" when no id is passed or the download fails with an auth error. Any other
		 * exception is swallowed and the result stays "".
		 */
		private String fetchSiteFeed(Integer... siteIds)
		{
	        String feed = "";
	        if (siteIds.length <= 0)
	        	return feed;
			
			int siteId = siteIds[0];
			
			try
			{
				String selected_url = "https://www.publisher.example/core/mobile/1.0/core/feeds/site/posts?" + "site_id=" + siteId + "&" + "offset=0&limit=1";
				try
				{
		            feed = CachedStringDownload.getStringFromUrl(selected_url, "jsoncaches", 3600000, false, RebelUserInfo.getSessionId());
				} catch (CachedStringDownload.AuthException e) 
				{
					Crashlytics.logException(e);
					feed = "";
				}
			} catch (Exception ignore)
			{
			}
			
			return feed;
		}
	}
}
