/*
 * Loads one batch of drafts for DraftsFragment, using the disk cache when nothing is shown yet and
 * the backend otherwise. Cached drafts are displayed at once; network requests go to
 * SiteDraftsCallback or RealDraftsCallback, and the staged path also fetches stages through
 * StagesCallback. Each of those callbacks keeps this task so it can reach the fragment. This task
 * and its callbacks share the fragment's pendingRefresh, needsReload and forceUpdate flags.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.cache.ObjectDiskCacher;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.Utils;

import java.util.List;

final class DraftsLoadTask implements Runnable {

	final DraftsFragment fragment;
	DraftsLoadTask(DraftsFragment fragment) {
		this.fragment = fragment;
	}
	@Override
    public final void run() {
		
			// The defaults ask for the first batch with no cursor; only pendingRefresh changes
			// them.
			long lastCreatedAt = 0;
			int page = 0;
			
			if(fragment.pendingRefresh) {
				// page becomes the number of drafts already shown, e.g. 40 after two batches of
				// 20, so it is an offset rather than a page index.
				page = fragment.adapter.getCount(); 
				 if (fragment.adapter.getCount() > 0) {
			        	// The last item's id is used as the createdAt cursor for the staged-drafts
			        	// request.
			        	lastCreatedAt = fragment.adapter.getItemId(fragment.adapter.getCount()-1);
			        }
			}
			        
			       List<RebelBlocObject> dnew = null;
			    // use the disk cache while nothing is loaded yet
			    if(fragment.needsReload && fragment.adapter.getCount() == 0 && !fragment.forceUpdate)
		        	dnew = (List<RebelBlocObject>) ObjectDiskCacher.recoverObject(DraftsFragment.getResponseTag(fragment), fragment.getActivity());
		          
		        // An empty cached list counts as a miss and falls through to the network. If the
		        // type is neither 2 nor 1, a miss makes no request at all.
		        if(dnew != null && dnew.size() > 0) {
		        	fragment.needsReload = false;
		        	DraftsFragment.displayDrafts(fragment, dnew);

		            }
		           
		        else {
		        
		            // site drafts
		            if (fragment.type == 2) {
		            	SiteDraftsCallback draftsCallback = new SiteDraftsCallback(this);
		            	if(page > 0) {
		            		// When paging site drafts, the id and site id of the item at index 0
		            		// go along with the offset.
		            		RebelBlocObject lastDraft = fragment.adapter.getItem(0);
		            		fragment.bootstrapService.getSiteDrafts(page, 20, fragment.siteId, lastDraft.getId() , lastDraft.getSite_id(), draftsCallback);
		            	}
		            	else
		                fragment.bootstrapService.getSiteDrafts(page, 20, fragment.siteId, draftsCallback);
		            }
		                
		            // staged drafts
		            else if(fragment.type == 1) {
		                
		                // Stages are fetched only while subPages is empty; StagesCallback fills it
		                // and sets up the stage spinner.
		                if(Utils.isEmpty(fragment.subPages))
		                	RebelUserInfo.getStages(fragment.getActivity(), fragment.siteId, new StagesCallback(this));
		                
		                // The query stays empty for no chosen stage or for the "All" entry with id
		                // 0, e.g. stage 7 gives "~s:7".
		                String sectionQuery = "";
		                if(fragment.currentSubPage != null && fragment.currentSubPage.getId()!=0)
		                sectionQuery = "~s:" + fragment.currentSubPage.getId();
		                fragment.bootstrapService.getRealDrafts(fragment.siteId, page, 20, lastCreatedAt, sectionQuery, new RealDraftsCallback(this));
		            }
		           
		           }
		        

	           
	}

}
