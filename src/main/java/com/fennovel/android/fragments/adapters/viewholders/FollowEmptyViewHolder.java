/*
 * Shows the placeholder row of a follow list that has no entries. The constructor binds the views,
 * picks the message from the list type and sets the fonts. The button opens RebelSite with the
 * who-is-here action.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;

public class FollowEmptyViewHolder extends RecyclerView.ViewHolder {

    @InjectView(R.id.empty_follow_text) TextView text;
    @InjectView(R.id.empty_follow_btn) Button button;

    /**
     * Kept both for loading the asset fonts and for starting the activity on click.
     */
    private Context context;

    public FollowEmptyViewHolder(View view, Context context, int type) {
        super(view);
        this.context = context;
        ButterKnife.inject(this, view);

        // Type 0 gives the empty-following text; any other value, such as 1, gives the
        // empty-followers text.
        int resId = type == 0 ? R.string.following_list_is_empty : R.string.followers_list_is_empty;
        text.setText(resId);

        // Both typefaces are read from assets each time a holder is constructed.
        Typeface tf_light = Typeface.createFromAsset(this.context.getAssets(),"fonts/Whitney-Book-Pro.otf");
        Typeface tf_medium = Typeface.createFromAsset(this.context.getAssets(),"fonts/Whitney-Semibold-Pro.otf");

        text.setTypeface(tf_light);
        button.setTypeface(tf_medium);
    }

    @OnClick(R.id.empty_follow_btn)
    public void onButtonClick() {
        final Intent newRebelSiteIntent = new Intent(context, RebelSite.class);
        newRebelSiteIntent.setAction("com.fennovel.android.action.ACTION_VIEW_WHO_IS_HERE");
        context.startActivity(newRebelSiteIntent);
    }
}
