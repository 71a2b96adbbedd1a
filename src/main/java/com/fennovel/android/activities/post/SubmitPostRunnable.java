/*
 * Packs the editor's state into an Intent for NewPostIntentService and hands it to
 * startPostService. It covers new posts, edits (editedPost set) and reposts (isRepost), and the
 * mode chooses the site id, timestamps and repost fields. The body is sent as HTML along with the
 * cover response, cover images, tags, video and selected sub-pages.
 */
package com.fennovel.android.activities.post;

import android.content.Intent;
import android.os.Parcelable;

import com.fennovel.android.async.NewPostIntentService;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.Utils;

final class SubmitPostRunnable implements Runnable {
    final EditPostActivity activity;

    SubmitPostRunnable(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    public final void run() {
        // For a new post, direct links out is switched off if the headline or body hash no longer
        // matches the snapshot taken after scraping, or if the cover came from the device. Edits
        // keep the flag as it is.
        if (this.activity.editedPost == null && (!Utils.getMD5(this.activity.headlineEditText.getText().toString()).equals(this.activity.pendingText) || !Utils.getMD5(this.activity.bodyEditText.getText().toString()).equals(this.activity.pendingHeadline) || this.activity.coverFromLocal)) {
            this.activity.setmDirectLinkOut(false);
        }
        String htmlText = this.activity.bodyEditText.toHtml();
        Intent newGlobalPostIntent = new Intent(this.activity, NewPostIntentService.class);
        newGlobalPostIntent.putExtra("coverImageUploaded", this.activity.coverImageResponse);
        newGlobalPostIntent.putExtra("images", this.activity.coverImages);
        newGlobalPostIntent.putExtra("provider_id", this.activity.providerId);
        if (this.activity.editedPost != null && !Utils.isEmpty(this.activity.editedPost.getProvider_post_id())) {
            newGlobalPostIntent.putExtra("provider_post_id", this.activity.editedPost.getProvider_post_id());
        }
        newGlobalPostIntent.putExtra("is_user_site_owner", true);
        newGlobalPostIntent.putExtra("is_manually_edited", true);
        newGlobalPostIntent.putExtra("isDraft", this.activity.isDraft);
        newGlobalPostIntent.putExtra("isSavedDraft", this.activity.isSavedDraft);
        if (this.activity.isDraft || this.activity.isSavedDraft) {
            newGlobalPostIntent.putExtra("user_id", RebelUserInfo.getUserId());
        }
        newGlobalPostIntent.putExtra("headline", this.activity.headlineEditText.getText().toString());
        newGlobalPostIntent.putExtra("body", htmlText);
        // since_id is the current Unix time in seconds.
        newGlobalPostIntent.putExtra("since_id", System.currentTimeMillis() / 1000);
        // -1 means no existing post; otherwise this is the id of the edited post.
        newGlobalPostIntent.putExtra("postIdToEdit", this.activity.editedPost != null ? this.activity.editedPost.getId().longValue() : -1);
        newGlobalPostIntent.putExtra("direct_links_out", this.activity.directLinksOut);
        newGlobalPostIntent.putExtra("video", this.activity.videoUrl);
        newGlobalPostIntent.putExtra("subpages", this.activity.selectedSubpageIds);
        if (this.activity.iframeHeight != null) {
            newGlobalPostIntent.putExtra("iframe_height", this.activity.iframeHeight);
        }
        // Reposts and edits take the site id and post URL from editedPost. A new post uses the
        // activity's siteId and gets a created_ts in seconds.
        if (this.activity.isRepost || this.activity.editedPost != null) {
            newGlobalPostIntent.putExtra("site_id", this.activity.editedPost.getSite_id());
            if (!Utils.isEmpty(this.activity.editedPost.getPost_url())) {
                newGlobalPostIntent.putExtra("post_url", this.activity.editedPost.getPost_url());
            }
        } else {
            newGlobalPostIntent.putExtra("site_id", this.activity.siteId);
            newGlobalPostIntent.putExtra("created_ts", System.currentTimeMillis() / 1000);
        }
        if (this.activity.isRepost) {
            newGlobalPostIntent.putExtra("isRepost", this.activity.isRepost);
            newGlobalPostIntent.putExtra("stick_to_site_id", this.activity.siteId);
            newGlobalPostIntent.putExtra("stick_to_site_name", this.activity.siteName);
            int fromSubpageId = this.activity.subpageId;
            // A negative sub-page id is sent as 0, so -1 becomes 0.
            if (fromSubpageId < 0) {
                fromSubpageId = 0;
            }
            newGlobalPostIntent.putExtra("from_subpage", fromSubpageId);
            newGlobalPostIntent.putExtra("rebelbloc", (Parcelable) this.activity.editedPost);
        }
        if (!Utils.isEmpty(this.activity.originalUrl)) {
            newGlobalPostIntent.putExtra("original_url", this.activity.originalUrl);
        }
        if (!Utils.isEmpty(this.activity.rawShareUrl)) {
            newGlobalPostIntent.putExtra("raw_share_url", this.activity.rawShareUrl);
        }
        newGlobalPostIntent.putExtra("tags", this.activity.tags);
        this.activity.startPostService(newGlobalPostIntent);
    }
}
