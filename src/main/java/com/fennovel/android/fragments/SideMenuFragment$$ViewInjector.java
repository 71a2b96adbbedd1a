/*
 * Binds the side menu fragment's view fields from an inflated layout and clears them again. inject
 * looks up each of the 22 fields by its resource id and casts it to the field's widget type. reset
 * sets those same 22 fields back to null. The two methods must be kept in step whenever a field is
 * added to or removed from the fragment.
 */
package com.fennovel.android.fragments;

import butterknife.ButterKnife;

import com.fennovel.android.R;

/**
 * Generated Class for Butterknife binding
 */
public class SideMenuFragment$$ViewInjector {
	/**
	 * Each lookup goes through findRequiredView, so a layout lacking any of these ids fails here
	 * with an error whose text names the field, instead of leaving a null field to fail later.
	 * source is the view to search; for this fragment it is the layout inflated in onCreateView,
	 * and every cast must match the widget type that layout declares for the id.
	 */
	public static void inject(ButterKnife.Finder finder, final com.fennovel.android.fragments.SideMenuFragment target, Object source) {
		target.home = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralHome, "field 'home'");
		target.river = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralRiver, "field 'river'");
		target.drafts = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralDrafts, "field 'drafts'");
		target.site_settings = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralSiteSettings, "field 'site_settings'");
		target.feeds = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralContentFeeds, "field 'feeds'");
		target.notifications = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralNotifications, "field 'notifications'");
		target.lateralLaunchSite = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralLaunchSite, "field 'lateralLaunchSite'");
		target.inviteItem = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralInvite, "field 'inviteItem'");
		target.lateralWhoIsHere = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralWhoIsHere, "field 'lateralWhoIsHere'");
		target.lateralSettings = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralSettings, "field 'lateralSettings'");
		target.layoutLogin = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralLogin, "field 'layoutLogin'");
		target.layoutLogout = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralLogout, "field 'layoutLogout'");
		target.layoutFeedback = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralFeedback, "field 'layoutFeedback'");
		// This field, like the other non-TextView fields, is cast to its own widget type. Changing
		// a view's type in the layout without changing the cast here gives a ClassCastException at
		// inject time.
		target.layoutCurrentSite = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.layoutCurrentSite, "field 'layoutCurrentSite'");
		target.lateralCurrentSiteName = (android.widget.TextView) finder.findRequiredView(source, R.id.lateralCurrentSiteName, "field 'lateralCurrentSiteName'");
		target.lateralCurrentSiteImg = (android.widget.ImageView) finder.findRequiredView(source, R.id.lateralCurrentSiteImg, "field 'lateralCurrentSiteImg'");
		target.mFragmentExpandable1 = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.fragmentExpandable1, "field 'mFragmentExpandable1'");
		target.scrollViewDashboard = (android.widget.ScrollView) finder.findRequiredView(source, R.id.scrollViewDashboard, "field 'scrollViewDashboard'");
		target.loadMoreSite = (android.widget.ImageView) finder.findRequiredView(source, R.id.loadMoreSite, "field 'loadMoreSite'");
		target.subpagesLayout = (android.widget.LinearLayout) finder.findRequiredView(source, R.id.subpagesParent, "field 'subpagesLayout'");
		target.mHeaderTextView = (android.widget.TextView) finder.findRequiredView(source, R.id.drawer_header_title, "field 'mHeaderTextView'");
		target.mHeaderImageView = (android.widget.ImageView) finder.findRequiredView(source, R.id.drawer_header_image, "field 'mHeaderImageView'");
	}

	/**
	 * Drops every reference that inject set, so the fragment no longer holds the old view tree;
	 * any later use of these fields sees null.
	 */
	public static void reset(com.fennovel.android.fragments.SideMenuFragment target) {
		target.home = null;
		target.river = null;
		target.drafts = null;
		target.site_settings = null;
		target.feeds = null;
		target.notifications = null;
		target.lateralLaunchSite = null;
		target.inviteItem = null;
		target.lateralWhoIsHere = null;
		target.lateralSettings = null;
		target.layoutLogin = null;
		target.layoutLogout = null;
		target.layoutFeedback = null;
		target.layoutCurrentSite = null;
		target.lateralCurrentSiteName = null;
		target.lateralCurrentSiteImg = null;
		target.mFragmentExpandable1 = null;
		target.scrollViewDashboard = null;
		target.loadMoreSite = null;
		target.subpagesLayout = null;
		target.mHeaderTextView = null;
		target.mHeaderImageView = null;
	}
}
