/*
 * Shares a link on Facebook through its share dialog and on Twitter through the tweet composer.
 * Reddit and Pinterest sharing open their web submit pages with a VIEW intent, and Google+ sharing
 * returns an intent for the caller to start. getUrlToShare adds a utm_source tracking parameter to
 * a link. The methods share no state, and each call is independent.
 */
package com.fennovel.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.google.android.gms.plus.PlusShare;
import com.fennovel.android.data.WhiteLabelHelper;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.MalformedURLException;
import java.net.URL;

public class SocialUtils {
	public static final String REFERRER_PARAM_FACEBOOK = "?xrs=Publisher_fb";
	public static final String REFERRER_PARAM_TWITTER = "?xrs=Publisher_tw";
	public static final String REFERRER_PARAM_GPLUS = "?xrs=Newsroom_googleplus";

	public static void shareOnFacebook(Activity activity, String title, String linkToShare) {
		shareOnFacebook(activity, title, linkToShare, null);
	}
	public static void shareOnFacebook(Activity activity, String title, String linkToShare, String imageUrl) {
		// When the dialog cannot show link content, the call does nothing and gives no feedback.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareDialog shareDialog = new ShareDialog(activity);
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
				.setContentUrl(Uri.parse(linkToShare))
				.setContentTitle(title);
			if (!Utils.isEmpty(imageUrl)) {
				builder.setImageUrl(Uri.parse(imageUrl));
			}
			ShareLinkContent content = builder.build();
			shareDialog.show(content);
		}
	}

	public static void shareOnTwitter(Context context, String title, String linkToShare){
		shareOnTwitter(context, title, linkToShare, null);
	}

	public static void shareOnTwitter(Context context, String title, String linkToShare, String imageUrl) {
		// Each '#' in the title becomes "%23", and " via @" plus the app's Twitter name is
		// appended. title must be non-null.
		String tweetText = title.replace("#", "%23") + " via @" + WhiteLabelHelper.getTwitterName(context);
		TweetComposer.Builder builder = new TweetComposer.Builder(context)
				.text(tweetText);
		try {
			// A link that is not a valid URL is dropped, and the tweet is composed without it.
			builder.url(new URL(linkToShare));
		}
		catch (MalformedURLException e) {
			// Do nothing - not a valid URL in the input
		}
		if (!Utils.isEmpty(imageUrl)) {
			builder.image(Uri.parse(imageUrl));
		}
		builder.show();
	}

	public static void shareOnReddit(Context context, String title, String url){
		// Fills the two placeholders and opens the address with whatever app handles VIEW.
		// startActivity throws ActivityNotFoundException if no app does.
		String share = "http://www.reddit.com/submit?url=<article_url>&title=<article_title>";
		share = share.replace("<article_url>", url);
		share = share.replace("<article_title>", title);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(share));
		context.startActivity(intent);
	}

	public static void shareOnPinterest(Context context, String title, String url, String mediaUrl) {
		String share = "http://pinterest.com/pin/create/button/?url=%s&media=%s&description=%s";
		// Null or empty values become "" so that String.format never writes "null" into the
		// address. For example, a null mediaUrl yields "media=&".
		url = Utils.isEmpty(url) ? "" : url;
		mediaUrl = Utils.isEmpty(mediaUrl) ? "" : mediaUrl;
		title = Utils.isEmpty(title) ? "" : title;
		share = String.format(share, url, mediaUrl, title);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(share));
		context.startActivity(intent);
	}
	
	/**
	 * Only builds the intent; the caller decides when to start it.
	 */
	public static Intent getGPlusShareIntent(Context context, String title, String linkToShare) {
		return new PlusShare.Builder(context)
				.setType("text/plain")
				.setText(title)
				.setContentUrl(Uri.parse(linkToShare))
				.getIntent();
	}

	/**
	 * Adds utm_source unless the link already has one, choosing '?' or '&' depending on whether a
	 * query exists. For example, "a.com/p" becomes "a.com/p?utm_source=mobileapps_android", and
	 * "a.com/p?x=1" gets "&utm_source=mobileapps_android". fullUrl must be non-null.
	 */
	public static String getUrlToShare(String fullUrl) {
		if (!fullUrl.contains("utm_source"))
			fullUrl += (!fullUrl.contains("?") ? "?" : "&") + "utm_source=mobileapps_android";
		return fullUrl;
	}
}
