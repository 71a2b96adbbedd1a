/*
 * Handles incoming cloud push messages on a worker thread. It checks that a message is addressed
 * to this device's registration id and filters it against the user's cached notification settings.
 * It then builds an Intent into RebelSite for the event type and posts a status-bar notification.
 * Subjects are persisted as a '|'-joined list in shared preferences; while that list exists, each
 * new push is appended and shown as one inbox-style summary, and NotificationDismissedReceiver
 * clears it on dismissal. Icon URLs are fetched by blocking REST calls before posting, and every
 * path ends by completing the wakeful intent.
 */
package com.fennovel.android.events;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelServices;
import com.fennovel.android.api.core.NotificationSettings;
import com.fennovel.android.api.provider_info.GetProviderInfoResponse;
import com.fennovel.android.api.provider_info.ProviderInfoServices;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.exceptions.NotificationException;
import com.fennovel.android.util.CachedStringDownload;
import com.fennovel.android.util.GCMUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.SiteUtils;
import com.fennovel.android.util.Utils;
import com.squareup.picasso.Picasso;

import de.greenrobot.event.EventBus;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;
import org.jsoup.helper.StringUtil;

import retrofit.RetrofitError;

public class GcmIntentService extends IntentService {

    /**
     * Shared id for every notification posted here, so each new one replaces the previous instead
     * of stacking.
     */
    public static final int NOTIFICATION_ID = 1;
    public static final String TAG = "GcmIntentService";
    public static final String EXTRA_LOAD_RIVER = "load_river";
    /**
     * Shared-preferences key of the '|'-joined subject list, also cleared by
     * NotificationDismissedReceiver.
     */
    public static final String PREF_NOTIFICATION_LIST = "notifications";    
    private NotificationManager notificationManager;
    


    public GcmIntentService() {
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // Crash reporting is set up on each intent, except on an emulator.
        if (!Utils.isEmulator()) {
            Fabric.with(this, new Crashlytics());
        }

		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		String messageType = gcm.getMessageType(intent);
		
		// Intents without extras fall straight through to completing the wakeful intent.
		if (extras != null && !extras.isEmpty()) {  
			Log.i(TAG, "GCM Received: " + extras.toString());
			// Send-error and deleted messages are dropped; only regular messages are processed.
			if (!GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType) && !GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
				if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
					
					try {
						// The payload is a JSON string in the 'str' extra; a missing required key
						// throws JSONException, which is logged below while the intent still
						// completes.
						JSONObject json = new JSONObject(extras.getString("str"));
						String recipientDeviceToken = json.getString("device_token");
						// A push meant for another registration id is discarded, and the wakeful
						// intent must be completed before this early return.
						if (!recipientDeviceToken.equals(GCMUtils.getRegistrationId(getApplicationContext()))){
							Utils.Log("Device token mismatch");
							GcmBroadcastReceiver.completeWakefulIntent(intent);
							return;
						}
						
						String subject = json.getString("subject");
						// A missing e_id becomes 0, which selects the feed-URL branch below
						// instead of event handling.
						int eventId = (json.has("e_id")) ? json.getInt("e_id") : 0;
						int siteId = Integer.parseInt(json.getString("s_id"));
						// A missing p_id becomes -1 and is passed on unchanged.
						long postId = (json.has("p_id")) ? json.getLong("p_id") : -1;						
						Intent i = null;
						String url = null;						
						
						if (eventId > 0){
							// Without cached settings a refresh is started and this message is
							// dropped, because ignore is forced true below.
							NotificationSettings settings = RebelUserInfo.getCachedNotificationSettings(getApplicationContext());
							if (settings == null)
								RebelUserInfo.refreshNotificationSettings(getApplicationContext(), new ServiceCallback(this));
							boolean ignore = false;
							if (settings != null) {
								// Event ids with no case here, such as 8 or 11, keep ignore false
								// and so are not filtered when settings exist.
								switch (eventId) {
								case 1:
									// Own site's posts are never notified
									ignore = !(settings.push_notification_post_published && RebelUserInfo.getUserSiteId() != siteId);
									break;
								case 2:
								case 10:
									ignore = !(settings.push_notification_new_comment);
									break;
								case 3:
								case 4:
									ignore = !(settings.push_notification_user_follows);
									break;
								case 5:
									ignore = !(settings.push_notification_featured_post);
									break;
								case 6:
								case 7:
									ignore = !(settings.push_notification_likes_on_post);
									break;
								}
							} else {
								ignore = true;
							}
							
							
							// Filtered messages still complete the wakeful intent before
							// returning.
							if (ignore) {
								GcmBroadcastReceiver.completeWakefulIntent(intent);
								return;
							}

							String[] prevNotifications = null;
							// This is the same preferences file that saveNotifications writes and
							// NotificationDismissedReceiver clears; a non-null list means a
							// notification was posted and not yet dismissed.
							SharedPreferences prefs = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
							String notifications = prefs.getString(PREF_NOTIFICATION_LIST, null);
							if (notifications != null){
								// split takes a regex, so the pipe must be escaped; for example
								// 'A|B' gives ['A','B'].
								prevNotifications = notifications.split("\\|");
							}	
								
							RMTracker.getInstance().sendEvent("Notification", "received", "Event Id:" + eventId, null);
							
							// Chooses the tap target and large-icon URL per event: post view,
							// comments, user site or river; unknown ids leave both null.
							switch (eventId) {
							case 1:
							case 5:
							case 6:
							case 7:
							case 12:
							case 14:
							case 15:
							case 16:
								i = new Intent(this,RebelSite.class);
								i.setAction("com.fennovel.android.action.VIEW_POST");
								i.putExtra("postid", postId);
								i.putExtra("site_id", siteId);
								i.putExtra(EXTRA_LOAD_RIVER, true);
								// Tells subscribers on the default EventBus that the river has new
								// content.
								EventBus.getDefault().post(new NewRiverPostEvent());
								url = getPostImageUrl(postId, siteId);
								break;
							case 2:
							case 18:
								i = createCommentsIntent(postId, siteId);
								url = getPostImageUrl(postId, siteId);
								break;
							case 3:
							case 4:
							case 8:
							case 9:
							case 17:
								i = new Intent(this,RebelSite.class);
								i.setAction("com.fennovel.android.action.VIEW_USER_SITE");
								i.putExtra("site_id", siteId);
								EventBus.getDefault().post(new NewRiverPostEvent());
								// User-related events use the site's logo as the icon instead of a
								// post image.
								url = getProviderLogo(siteId);
								break;
		
							case 10:
							case 13:
		
								i = createCommentsIntent(postId, siteId);
								url = getPostImageUrl(postId, siteId);
								break;
							case 11:
								// Event 11 opens the river with no large icon.
								i = createRiverIntent();
								break;
								
							default:
								i = null;
								break;
							}
							
							// Once a summary list exists, the new subject is appended whatever the
							// event, so an unknown event id is still shown; a first notification
							// with no intent is reported to Crashlytics instead.
							if (prevNotifications != null)
								showInboxNotification(prevNotifications, url, subject);
							else
								if (i != null)
									showNotification(subject, url, i);			
								else {
									Crashlytics.log(extras.getString("str"));
									Crashlytics.logException(new NotificationException("Event Unsupported"));
								}
							
						} else {
							RMTracker.getInstance().sendEvent("Notification", "received", "no event id", null);
							// Without an event id the post is opened through its feed URL
		
							String urlUserPost = "https://www.fennovel.com/core/mobile/1.0/core/feeds/site/posts/<site_id>/<post_id>";
							// For example siteId 42 and postId 7 give .../posts/42/7; a missing
							// p_id puts -1 in the path.
							urlUserPost = urlUserPost.replace("<site_id>",Integer.toString(siteId)).replace("<post_id>",Long.toString(postId));
							String sitename;
							try {
								// A connection failure leaves sitename null, and the notification
								// is still shown.
								sitename = SiteUtils.getSite(siteId).getName();
							} catch (CachedStringDownload.ConnectionException e) {
								sitename = null;
							}
							
							i = new Intent(this, RebelSite.class);
							i.putExtra("postid", postId);
							i.putExtra("url", urlUserPost);
							i.putExtra("sitename", sitename);
							// This path always posts a single notification, even when a summary
							// list exists, resetting the saved list to this one subject and
							// showing no large icon.
							showNotification(subject, null, i);
						}
					} catch (JSONException e) {
						Crashlytics.log(extras.toString());
						Crashlytics.logException(e);
					} catch (NullPointerException e) {
						Crashlytics.log(extras.toString());
						Crashlytics.logException(e);
					}
				}
			}
		}
		
		// Normal completion path, reached for every message type including dropped ones.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Posts a single-subject notification and resets the saved list to just this subject, so the
	 * next push becomes an inbox summary.
	 */
	private void showNotification(String subject, String url, Intent i) {
		saveNotifications(new String[]{subject});
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent slot and overwrites its
		// extras with this intent's.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)        		
				.setContentTitle(getString(R.string.gcm_title))
				.setAutoCancel(true)
				.setTicker(subject)
				.setStyle(new NotificationCompat.BigTextStyle().bigText(subject))
        		.setContentText(subject)
        		.setContentIntent(pendingIntent)
        		.setDeleteIntent(createDismissIntent())
        		.setSmallIcon(R.drawable.ic_stat_notify_general);
		
		// The accent colour is applied only on Lollipop and later.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mBuilder.setColor(getResources().getColor(R.color.notification_icon_tint));
		}

		// The icon is downloaded synchronously on this worker thread
		if (!Utils.isEmpty(url)) {
			try {
				// Picasso's get() blocks and throws IOException on failure, after which the
				// notification is posted without a large icon.
				mBuilder.setLargeIcon(Picasso.with(this).load(url).get());
			} catch (IOException e) {
				Crashlytics.log("Icon url:" + url);
				Crashlytics.logException(e);	
			}
		}
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}	

	/**
	 * Appends the new subject to the saved list and posts one inbox notification listing them all.
	 */
	private void showInboxNotification(String[] previous, String url, String additional) {
		// For example previous ['A','B'] with additional 'C' gives ['A','B','C'], and the title is
		// formatted with 3.
		String[] notifications = Arrays.copyOf(previous, previous.length + 1);
		notifications[notifications.length - 1] = additional;
		saveNotifications(notifications);
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		// Tapping the summary opens the river, not the item of the latest event.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, createRiverIntent(), PendingIntent.FLAG_UPDATE_CURRENT);
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)        		
				.setContentTitle(getString(R.string.gcm_new_notifications, notifications.length))
				.setAutoCancel(true)
				.setTicker(additional)
        		.setContentIntent(pendingIntent)
        		.setDeleteIntent(createDismissIntent());
        		

		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			mBuilder.setColor(getResources().getColor(R.color.notification_icon_tint));
		}
		
		NotificationCompat.InboxStyle bigStyle = new NotificationCompat.InboxStyle();
		bigStyle.setBigContentTitle(getString(R.string.gcm_new_notifications,  notifications.length));
		for (int i = 0; i < notifications.length; i++)
			bigStyle.addLine(notifications[i]);
		mBuilder.setStyle(bigStyle);
		
		mBuilder.setSmallIcon(R.drawable.ic_stat_notify_general);
		
		// The icon is downloaded synchronously on this worker thread
		if (!Utils.isEmpty(url)) {
			try {
				mBuilder.setLargeIcon(Picasso.with(this).load(url).get());
			} catch (IOException e) {
				Crashlytics.log("Icon url:" + url);
				Crashlytics.logException(e);	
			}
		}
		notificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

	/**
	 * Builds a RebelSite intent that opens a post's comments and, like the post case, announces
	 * new river content.
	 */
	private Intent createCommentsIntent(long postId, int siteId) {
		Intent i = new Intent(this,RebelSite.class);
		i.setAction("com.fennovel.android.action.VIEW_COMMENTS");
		i.putExtra("post_id", postId);
		i.putExtra("site_id", siteId);
		i.putExtra("scroll_to_comments", true);
		i.putExtra(EXTRA_LOAD_RIVER, true);
		EventBus.getDefault().post(new NewRiverPostEvent());
		return i; 
	}
	
	private Intent createRiverIntent() {
		Intent i = new Intent(this,RebelSite.class);
		i.setAction("com.fennovel.android.action.VIEW_RIVER");
		return i; 
	}
	
	/**
	 * Broadcast fired when the user dismisses the notification, on which
	 * NotificationDismissedReceiver clears the saved list.
	 */
	private PendingIntent createDismissIntent() {
		Intent intent = new Intent();
		intent.setAction(NotificationDismissedReceiver.DISMISSED_ACTION);
		return PendingIntent.getBroadcast(this, 0, intent, 0);
	}
	
	/**
	 * Blocking REST lookup of a post's image URL via getImage300x; a RetrofitError is logged and
	 * null is returned, so no large icon is added.
	 */
	private static String getPostImageUrl(long postId, int siteId) {
		String imageUrl = null;
        BootstrapWhitelabelServices.BootstrapWhitelabelService service = BootstrapWhitelabelAdapter.getRestAdapter()
        		.create(BootstrapWhitelabelServices.BootstrapWhitelabelService.class);
        RebelBlocObject blocobject = null;
        try {
        	blocobject = service.getPost(siteId, postId);
        } catch (RetrofitError e) {
        	Crashlytics.log(e.getMessage());
        }
        if (blocobject != null) {
        	imageUrl = blocobject.getImage300x();
        }
        return imageUrl;
	}
	
	/**
	 * Blocking lookup of a site's logo URL; a failure is logged and yields null.
	 */
	private static String getProviderLogo(int siteId) {
		String logoUrl = null;
		ProviderInfoServices.ProviderInfoService service = BootstrapWhitelabelAdapter.getRestAdapter()
				.create(ProviderInfoServices.ProviderInfoService.class);
		GetProviderInfoResponse response = null;
		try {
			response = service.getInfo(siteId);
		} catch (RetrofitError e) {
			Crashlytics.log(e.getMessage());
		}
		if (response != null) {
			logoUrl = response.getLogo();
		}
		return logoUrl;
	}
	
	
	 /**
	  * Overwrites the stored list with the given subjects joined by '|'; apply writes
	  * asynchronously.
	  */
	 private static void saveNotifications(String[] notifications) {
			SharedPreferences.Editor editor = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE).edit();
			editor.putString(PREF_NOTIFICATION_LIST, StringUtil.join(Arrays.asList(notifications), "|"));
			editor.apply();
		}
	
}
