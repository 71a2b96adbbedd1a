/*
 * Stores the site's sub-pages as the activity's stages and shows the stage label when any exist.
 * When editing a post whose stage id is positive, it selects the sub-page with that id through
 * setStage. Failures are logged to Crashlytics.
 */
package com.fennovel.android.activities.post;

import android.view.View;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.api.subpages.SubPageVO;
import com.fennovel.android.util.Utils;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class SubPagesCallback implements Callback<List<SubPageVO>> {
    final EditPostActivity activity;

    SubPagesCallback(EditPostActivity editPostActivity) {
        this.activity = editPostActivity;
    }

    @Override
    public final void success(List<SubPageVO> arrayList, Response response) {
        activity.stages = arrayList;

        if (!Utils.isEmpty(activity.stages)) {
            if (activity.editedPost != null && activity.editedPost.getStage() > 0) {
                for (SubPageVO subpage : activity.stages) {
                    // The loop does not stop at a match, so with duplicate ids every match calls
                    // setStage and the last one wins.
                    if (subpage.getId() == activity.editedPost.getStage()) {
                        activity.setStage(subpage);
                    }
                }
            }
            activity.stageTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final void failure(RetrofitError retrofitError) {
        Crashlytics.logException(retrofitError);
    }
}
