/*
 * Backs a RecyclerView feed of RebelBlocObject posts in a staggered grid and picks one of three
 * row layouts by position. getItemViewType and onCreateViewHolder pick and inflate the layout.
 * onBindViewHolder fills the PostViewHolder fields, loads the picture through Picasso and gives
 * every clickable view the one listener passed to the constructor. Rows only appear after setData
 * or addItems, and both redraw the whole list.
 */
package com.fennovel.android.fragments.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.fennovel.android.R;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Picasso;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class BootstrapAdapter extends RecyclerView.Adapter<BootstrapAdapter.PostViewHolder> {

    /**
     * These view types come from getItemViewType and are switched on in onCreateViewHolder. The
     * two header types use their own layouts.
     */
    public static final int VIEW_REGULAR = 0;
    public static final int VIEW_HOME_HEADER_FIRST = 1;
    public static final int VIEW_HOME_HEADER_SECOND = 2;

    private Picasso picasso;
    private Context context;
    private View.OnClickListener clickListener;

    /**
     * The list starts empty in the constructor. setData swaps in the caller's list itself, so
     * addItems and getItems work on that same list.
     */
    private List<RebelBlocObject> items;

    /**
     * showHeaders makes positions 0 and 1 full-width header rows. addTopPadding and
     * showPopupButton only change how rows are built and bound.
     */
    private boolean showHeaders;
    private boolean addTopPadding;
    private boolean showPopupButton;

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position){
        int type = VIEW_REGULAR;
        // With showHeaders, position 0 gives VIEW_HOME_HEADER_FIRST, position 1 gives
        // VIEW_HOME_HEADER_SECOND and the rest VIEW_REGULAR. Without it, only position 0 becomes
        // VIEW_HOME_HEADER_SECOND. onBindViewHolder repeats this test as isHeader, so both must
        // change together.
        if(showHeaders && position < 2){
            if(position == 0){
                type = VIEW_HOME_HEADER_FIRST;
            } else{
                type = VIEW_HOME_HEADER_SECOND;
            }
        } else if(!showHeaders && position <= 0){
            type = VIEW_HOME_HEADER_SECOND;
        }
        return type;
    }

    @Override
    public BootstrapAdapter.PostViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        PostViewHolder holder;
        // The layout is inflated from the parent's context, while fonts and dimensions use the
        // adapter's context.
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType){
            case VIEW_HOME_HEADER_FIRST:
                View first = inflater.inflate(R.layout.home_header_item_first, parent, false);
                RMFontUtils.setFont(context, first, FontVariants.CONTENT_FONT);
                // setPadding replaces all four paddings, so the first header keeps only a top gap
                // of page_indicator_height, rounded to whole pixels.
                if(addTopPadding){
                    first.setPadding(0,
                            Math.round(context.getResources().getDimension(R.dimen.page_indicator_height)),
                            0,
                            0);
                }
                holder = new PostViewHolder(first);
                break;
            case VIEW_HOME_HEADER_SECOND:
                View second = inflater.inflate(R.layout.home_header_item_second, parent, false);
                RMFontUtils.setFont(context, second, FontVariants.CONTENT_FONT);
                holder = new PostViewHolder(second);
                break;
            case VIEW_REGULAR:
            // Any unknown view type falls back to the regular row.
            default:
                View regular = inflater.inflate(R.layout.whitelabel_row, parent, false);
                RMFontUtils.setFont(context, regular, FontVariants.CONTENT_FONT);
                holder = new PostViewHolder(regular);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(BootstrapAdapter.PostViewHolder holder, int position) {

        // This is true for exactly the rows that getItemViewType gives a header type: positions 0
        // and 1 with showHeaders, position 0 without.
        boolean isHeader = (this.showHeaders && position < 2) || (!this.showHeaders && position <= 0);
        RebelBlocObject rebelBlocObject = items.get(position);

        //set headline
        String headline;
        // Provider id 2 rows take the Twitter-style headline and show the author line built from
        // via_twitter_author; all other rows hide it. Visibility is set both ways because a
        // recycled holder keeps the previous row's state.
        if (rebelBlocObject.getProvider_id() == 2) {
            headline = rebelBlocObject.getTwitterHeadlineClean();
            String twitterString = context.getResources().getString(R.string.via_twitter_author, rebelBlocObject.getAuthor_screen_name());
            holder.twitterView.setText(twitterString);
            holder.twitterView.setVisibility(View.VISIBLE);
        } else {
            headline = rebelBlocObject.getHeadline();

            //Hide the twitter handle if it's not a tweet
            holder.twitterView.setVisibility(View.GONE);
        }
        holder.headlineView.setText(headline);

        //pick the image url
        String imageURL = null;
        boolean hasImage = false;
        // The 450x450 image wins when it is not null, otherwise the 300x one is used. hasImage
        // also requires the chosen URL to pass Utils.isEmpty.
        if (rebelBlocObject.getImage450x450() != null) {
            imageURL = rebelBlocObject.getImage450x450();
        }
        else {
            imageURL = rebelBlocObject.getImage300x();
        }
        if (!Utils.isEmpty(imageURL)) {
            hasImage = true;
        }

        int width = 0;
        int height = 0;

        // Picasso resizes to these pixel sizes before center-cropping: 450 by 300 for header rows
        // and 340 by 400 for the rest.
        if (isHeader) {
            width = 450;
            height = 300;
        } else {
            width = 340;
            height = 400;
        }

        holder.mainImageView.setVisibility(View.VISIBLE);
        holder.popupButton.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_popup_menu));

        //download and put in the image
        if (hasImage) {
            // The source host label only appears for rows with an image whose link points away
            // from the white-label host.
            String sourceHost = getSourceHost(rebelBlocObject);
            if (!Utils.isEmpty(sourceHost)) {
                holder.linkView.setText(sourceHost);
                holder.linkView.setVisibility(View.VISIBLE);
            } else {
                holder.linkView.setVisibility(View.GONE);
            }

            picasso.load(imageURL)
                    .resize(width, height)
                    .centerCrop()
                    .placeholder(R.drawable.empty_photo)
                    .into(holder.mainImageView);

        } else {
            holder.linkView.setVisibility(View.GONE);
            // With no image URL, the placeholder drawable is loaded at the same size, so the cell
            // keeps its shape.
            picasso.load(R.drawable.empty_photo)
                    .resize(width, height)
                    .centerCrop()
                    .into(holder.mainImageView);

            if (rebelBlocObject.getProvider_id() != 2) {
                holder.twitterView.setVisibility(View.GONE);
            }
        }

        // When showPopupButton is false, the button is hidden for every provider.
        if (!showPopupButton) {
            if (rebelBlocObject.getProvider_id() == 2) {
                holder.popupButton.setVisibility(View.GONE);
            } else {
                holder.popupButton.setVisibility(View.GONE);
            }
        } else {
            holder.popupButton.setVisibility(View.VISIBLE);
        }

        // The shared click listener tells views apart by these tags. The container carries the
        // post under viewtag_post, the popup button carries the adapter position, and the Twitter
        // line carries the author id under viewtag_user_id.
        holder.container.setTag(R.string.viewtag_post, rebelBlocObject);
        holder.popupButton.setTag(position);
        holder.twitterView.setTag(R.string.viewtag_user_id, rebelBlocObject.getAuthor_id());

        holder.container.setOnClickListener(clickListener);
        holder.popupButton.setOnClickListener(clickListener);
        holder.twitterView.setOnClickListener(clickListener);

        // Only the first row restyles its text area, and only in layouts that include the optional
        // text_background view. With an image it gets the transparent gradient and white text;
        // without one it gets no background, a black headline and the Twitter source color.
        if (position == 0 && holder.headlineBackground != null) {
            if (hasImage) {
                // setBackground exists from Jelly Bean on; older versions take
                // setBackgroundDrawable.
                if (Utils.hasJellyBean()) {
                    holder.headlineBackground.setBackground(context.getResources().getDrawable(R.drawable.background_gradient_transparent));
                } else {
                    holder.headlineBackground.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.background_gradient_transparent));
                }
                holder.headlineView.setTextColor(0xffffffff);
                holder.twitterView.setTextColor(0xffffffff);
            }
            else {
                if (Utils.hasJellyBean()) {
                    holder.headlineBackground.setBackground(null);
                } else {
                    holder.headlineBackground.setBackgroundDrawable(null);
                }
                holder.headlineView.setTextColor(0xff000000);
                holder.twitterView.setTextColor(context.getResources().getColor(R.color.rebelpost_twitter_source));
            }
        }

        // With showHeaders, the two header rows span every grid column. Layout params are created
        // when the view has none yet.
        if(isHeader && this.showHeaders){
            StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) holder.itemView.getLayoutParams();
            if(layoutParams != null){
                layoutParams.setFullSpan(true);
            } else {
                layoutParams = new StaggeredGridLayoutManager.LayoutParams(StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT, StaggeredGridLayoutManager.LayoutParams.WRAP_CONTENT);
                layoutParams.setFullSpan(true);
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    public RebelBlocObject getItem(int position){
        return items.get(position);
    }

    /**
     * The adapter keeps the given list rather than a copy, then redraws every row.
     */
    public void setData(List<RebelBlocObject> data){
        items = data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the current list, which may be the very list passed to setData, and redraws all
     * rows rather than only the new range.
     */
    public void addItems(List<RebelBlocObject> data){
        items.addAll(data);
        notifyDataSetChanged();
    }

    public List<RebelBlocObject> getItems(){
        return items;
    }

    /**
     * Uses the original URL when present, otherwise the post URL. It returns that URL's host only
     * when it differs from the white-label API base host. A same-host link or an unparsable post
     * URL gives null, which hides the label.
     */
    private String getSourceHost(RebelBlocObject rebelBlocObject) {
        String url = rebelBlocObject.getOriginal_url() != null ? rebelBlocObject.getOriginal_url() : rebelBlocObject.getPost_url();
        URL originURL = null;
        URL whiteLabelURLHost= null;

        try {
            originURL = new URL(url);
            whiteLabelURLHost = new URL(WhiteLabelHelper.getWhiteLabelApiBasehost(context));
        } catch (MalformedURLException exception) {
            // A malformed URL is reported through Utils.printOrSendException, and the URL being
            // built stays null.
            Utils.printOrSendException(exception);
        }

        String sourceHost = null;
        if (originURL != null && !originURL.getHost().equals(whiteLabelURLHost.getHost())) {
            sourceHost = originURL.getHost();
        }

        return sourceHost;
    }

    /**
     * ALWAYS use this static inner class to avoid memory leaks.
     */
    public static class PostViewHolder extends RecyclerView.ViewHolder {

        /**
         * Set to the row's root view, so every row layout needs a RelativeLayout root. The click
         * listener and the post tag go on it.
         */
        RelativeLayout container;

        @InjectView(R.id.headline) TextView headlineView;
        @InjectView(R.id.mainImage) ImageView mainImageView;
        @InjectView(R.id.popupButton) ImageButton popupButton;
        @InjectView(R.id.twitterSource) TextView twitterView;
        @InjectView(R.id.headlineLink) TextView linkView;
        /**
         * Marked optional because only some row layouts include text_background. It is null
         * otherwise, which onBindViewHolder checks before use.
         */
        @Optional @InjectView(R.id.text_background) LinearLayout headlineBackground;

        public PostViewHolder(View itemView) {
            super(itemView);
            container = (RelativeLayout) itemView;
            // Fills the annotated fields from the row after container is set.
            ButterKnife.inject(this, itemView);
        }
    }

    public BootstrapAdapter(Context context, View.OnClickListener clickListener, boolean showHeaders, boolean addTopPadding, boolean showPopupButton) {
        this.context = context;
        this.showHeaders = showHeaders;
        this.addTopPadding = addTopPadding;
        this.showPopupButton = showPopupButton;
        this.clickListener = clickListener;
        this.items = new ArrayList<RebelBlocObject>();

        // Picasso comes from PicassoUtils.with for this context. Because items starts empty,
        // getItemCount is 0 until setData is called.
        picasso = PicassoUtils.with(context);
    }
}
