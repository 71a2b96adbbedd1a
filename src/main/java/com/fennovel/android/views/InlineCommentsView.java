/*
 * Builds in code a vertical list of comment rows for a river post, one per
 * RiverPost.Community_comment, each with logo, bold name and text, optional date and a follow
 * button. The outer view creates one Picasso and one SiteServices client at construction, and
 * every CommentItem reaches them through its outer reference. Which REST adapter backs the client
 * depends on WhiteLabelHelper.isWhiteLabel.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.river.RiverPost;
import com.fennovel.android.api.site.FollowSiteBody;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.DisplayUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The community comments shown under a river post, one CommentItem each.
 */
public class InlineCommentsView extends LinearLayout {

    /**
     * Kept so each CommentItem can build its child views with the same context.
     */
    final Context context;
    final SiteServices siteServices;
    final Picasso picasso;

    public InlineCommentsView(Context context) {
        super(context);
        this.context = context;
        setOrientation(VERTICAL);
        picasso = PicassoUtils.with(context);
        // The endpoint set is chosen once per view; all follows from this view's rows go through
        // it.
        if (WhiteLabelHelper.isWhiteLabel(context)) {
            siteServices = BootstrapWhitelabelAdapter.getRestAdapter().create(SiteServices.class);
        } else {
            siteServices = RebelfitAdapter.getRestAdapter().create(SiteServices.class);
        }
    }

    /**
     * Replaces the shown comments with these.
     */
    public void setData(List<RiverPost.Community_comment> comments) {
        // Every call rebuilds all rows from scratch; the list must not be null, as the for-each
        // loop dereferences it.
        removeAllViews();
        for (RiverPost.Community_comment comment : comments) {
            addView(new CommentItem(this, comment));
        }
    }

    /**
     * One comment: the commenter's logo, bold name and text, the date below, and a follow button
     * while a logged-in user does not follow the commenter.
     */
    static class CommentItem extends LinearLayout {
        final InlineCommentsView outer;
        final RiverPost.Community_comment comment;
        private final Button followButton;

        CommentItem(InlineCommentsView outer, RiverPost.Community_comment comment) {
            super(outer.context);
            this.outer = outer;
            this.comment = comment;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);
            // 4 dp above and below each row, converted to pixels for the current density.
            int padding = DisplayUtils.dpToPx(outer.context, 4);
            setPadding(0, padding, 0, padding);

            int logoSize = DisplayUtils.dpToPx(outer.context, 32);
            ImageView logoView = new ImageView(outer.context);
            // The logo view is added even with no user or logo, so the 32 dp space keeps the text
            // column aligned.
            if (comment.user != null && !Utils.isEmpty(comment.user.logo)) {
                outer.picasso.load(comment.user.logo).transform(new PicassoUtils().new CircleTransform()).into(logoView);
            }
            addView(logoView, new LayoutParams(logoSize, logoSize));

            LinearLayout texts = new LinearLayout(outer.context);
            texts.setOrientation(VERTICAL);
            texts.setPadding(DisplayUtils.dpToPx(outer.context, 8), 0, 0, 0);
            TextView textView = new TextView(outer.context);
            SpannableStringBuilder text = new SpannableStringBuilder();
            // The bold span covers only the name; with SPAN_EXCLUSIVE_EXCLUSIVE the space and
            // comment text appended after it are not bold.
            if (comment.user != null && !Utils.isEmpty(comment.user.name)) {
                text.append(comment.user.name);
                text.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.append(" ");
            }
            if (comment.text != null) {
                text.append(comment.text);
            }
            textView.setText(text);
            textView.setTextColor(getResources().getColor(R.color.inline_comment_text));
            texts.addView(textView);
            // The date line appears only when the comment has a non-empty date.
            if (!Utils.isEmpty(comment.date)) {
                TextView dateView = new TextView(outer.context);
                dateView.setText(comment.date);
                dateView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                dateView.setTextColor(getResources().getColor(R.color.inline_comment_date));
                texts.addView(dateView);
            }
            // Width 0 with weight 1 gives the text column all width left between logo and button.
            addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

            followButton = new Button(outer.context);
            followButton.setText(outer.context.getString(R.string.follow).toUpperCase());
            followButton.setTextColor(getResources().getColorStateList(R.color.follow_text));
            followButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    follow();
                }
            });
            // Shown only for a logged-in user when is_follow is exactly FALSE (null hides the
            // button) and the commenter's site is not the user's own.
            boolean canFollow = RebelUserInfo.isUserLogged() && Boolean.FALSE.equals(comment.is_follow)
                    && comment.acted_user_site_id != RebelUserInfo.getUserSiteId();
            followButton.setVisibility(canFollow ? VISIBLE : GONE);
            addView(followButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }

        /**
         * Follows the commenter's site and hides the button; CommentFollowCallback alerts on
         * failure.
         */
        private void follow() {
            // The comment object is marked followed before the request, so rows rebuilt from it by
            // setData also hide the button.
            comment.is_follow = Boolean.TRUE;
            followButton.setVisibility(GONE);
            outer.siteServices.followSite(RebelUserInfo.getUserSiteId(),
                    FollowSiteBody.followInstance(comment.acted_user_site_id), new CommentFollowCallback(this));
        }
    }
}
