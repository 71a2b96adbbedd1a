/*
 * Base for the app's fragments. It defines negative int codes for site and page types, a siteType
 * field that defaults to TYPE_REBEL_SITE, and listener interfaces through which fragments pass
 * events to their host.
 */
package com.fennovel.android.fragments;

import android.support.v4.app.Fragment;

import com.fennovel.android.data.RebelBlocObject;

import java.util.ArrayList;

/**
 * An abstract class for all RebelFragment. 
 * 
 *
 */
public abstract class RebelFragmentAbstract extends Fragment{
    /**
     * The codes are distinct negative values. ProfilePagerFragment passes TYPE_PROFILE to its post
     * list tabs.
     */
    public static final int TYPE_FRONTPAGE = -194734;
    public static final int TYPE_REBEL_SITE = -234254;
    public static final int TYPE_INCOMING_REBELS = -2234;
    public static final int TYPE_PROFILE = -296224;
    public static final int TYPE_SUBPAGE = -9243556;
    public static final int TYPE_DRAFTS = -392834;
	
	/**
	 * Public and writable, so subclasses and callers can change the type that getSiteType reports.
	 */
	public int siteType = TYPE_REBEL_SITE;
	public int getSiteType() {
		return siteType;
	}
	public interface OnLoadSite{
		void OnLoadedSite(int id);
	}
	public interface OnShowSiteListener {
		public void onShowSite(long id);
	}
	public interface OnShowDraftsListener {
		public void onShowDrafts(int siteType);
	}
	
    public interface OnShowPostListener {
        public void onShowPost(int siteType, long bitmap, String title, String incomingRebelHash);
        public void onShowPostAnimated(int siteType, ArrayList<RebelBlocObject> blocObjects, boolean isLocalDraft, boolean isEditable, boolean shouldAnimate);
        public void onShowPost(int siteType, ArrayList<RebelBlocObject> blocObjects, boolean isLocalDraft, boolean isEditable);
        public void onShowPost(int siteType, long bitmap);
    }
	public interface OnPermissionChange {
		public void OnPermissionChanged(boolean allowComment, boolean allowEdit, boolean allowDelete, boolean allowPublish, boolean allowModerate, boolean allowDrag);
	}
	public interface OnMoveAction {
		public void OnMoveActivated(int moveBlocFrom, int moveBlocTo, int startBlocPos, ArrayList<RebelBlocObject> dataList);
	}
}
