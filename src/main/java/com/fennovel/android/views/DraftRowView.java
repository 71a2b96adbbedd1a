/*
 * Row view for a post or draft. It inflates a row layout into itself, caches the child views, and
 * setSource fills them from a RebelBlocObject. The headline, an optional Twitter author line, the
 * source host link and a cropped main image are each shown or hidden depending on the provider id,
 * the post's URLs and images, and whether the row is a local draft.
 */
package com.fennovel.android.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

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

public class DraftRowView extends RelativeLayout {
	
	/**
	 * Passed to setSource. TYPE_LOCAL_DRAFT shows a placeholder photo when the post has no image,
	 * while TYPE_GENERIC hides the image.
	 */
	public static final int TYPE_GENERIC = 1;
	public static final int TYPE_LOCAL_DRAFT = 2;

	private TextView headlineView;
	private ImageView mainImageView;
	public ImageButton popupButton;
	public TextView twitterView;
	public TextView linkView;
	private Picasso picasso;

	public DraftRowView(Context context) {
		super(context);
		initViews(context);
	}

	public DraftRowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	@TargetApi(11)
	public DraftRowView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}

	private void initViews(Context context) {
		// Inflating with this view as the attached root makes the row layout's children
		// descendants of this view, so the lookups below search here.
		LayoutInflater.from(context).inflate(R.layout.whitelabel_row, this, true);
		headlineView = (TextView)ButterKnife.findById(this, R.id.headline);
		mainImageView = (ImageView)ButterKnife.findById(this, R.id.mainImage);
		popupButton = (ImageButton)ButterKnife.findById(this, R.id.popupButton);
		twitterView = (TextView)ButterKnife.findById(this, R.id.twitterSource);
		linkView = (TextView)ButterKnife.findById(this, R.id.headlineLink);
		// Headline text uses the content font family defined in FontVariants.
		RMFontUtils.setFont(context, headlineView, FontVariants.CONTENT_FONT);
		picasso = PicassoUtils.with(context);
	}

	public void setSource(RebelBlocObject arch) {
		setSource(arch, TYPE_GENERIC);
	}

	public void setSource(RebelBlocObject arch, int type) {

		String headline = null;
		// Twitter posts use the cleaned tweet text and show the author
		if (arch.getProvider_id() == 2) {
			// Provider id 2 takes the Twitter branch: the cleaned tweet text becomes the headline
			// and the author line is filled and shown.
			headline = arch.getTwitterHeadlineClean();
			twitterView.setText(getResources().getString(R.string.via_twitter_author, arch.getAuthor_screen_name()));
			twitterView.setVisibility(View.VISIBLE);
		} else {
			headline = arch.getHeadline();
			twitterView.setVisibility(View.GONE);
		}

		headlineView.setText(headline);

		// Do not show link source if we have no URL or if its the same as our API host (e.g. generic/text posts)
		String sourceHost = getSourceHost(arch);
		// A null host hides the link line. Otherwise the host name alone is shown, not the full
		// URL.
		if (sourceHost != null) {
			linkView.setText(sourceHost);
			linkView.setVisibility(View.VISIBLE);
		} else {
			linkView.setVisibility(View.GONE);
		}
		
		// Show the main image if we have an image source
		String imageSrc = (arch.getImage450x450() != null) ? arch.getImage450x450() : arch.getImage300x();
		// The 450x450 image wins over the 300x one when present. An empty or missing source falls
		// to the draft or hidden branches.
		if (!Utils.isEmpty(imageSrc)) {
			mainImageView.setVisibility(View.VISIBLE);
			// Images are center-cropped to 340 by 400 pixels, with the empty-photo drawable shown
			// while loading.
			picasso.load(imageSrc).resize(340, 400).centerCrop().placeholder(R.drawable.empty_photo).into(mainImageView);
			popupButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_popup_menu));
		} else if (type == TYPE_LOCAL_DRAFT) {
			// Show an empty photo
			mainImageView.setVisibility(View.VISIBLE);
			picasso.load(R.drawable.empty_photo).resize(340, 400).centerCrop().into(mainImageView);
			popupButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_popup_menu));
		} else {
			// Hide the image altogether
			mainImageView.setVisibility(View.GONE);
			// Hide Twitter info for non-Twitter posts
			if (arch.getProvider_id() != 2) {
				// INVISIBLE overrides the earlier GONE, so the author line still reserves its
				// space in the imageless layout.
				twitterView.setVisibility(View.INVISIBLE);    
			}
			// The grey menu icon marks rows shown without any image.
			popupButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_popup_menu_grey));
		}
	}
	
	private String getSourceHost(RebelBlocObject arch) {
		// Prefers the original URL and falls back to the post URL.
		String original_source = (arch.getOriginal_url() != null) ? arch.getOriginal_url() : arch.getPost_url();
		URL srcUrl = null, apiUrl = null;
		try {
			srcUrl = new URL(original_source);
		} catch (MalformedURLException e) {
		}
		try {
			apiUrl = new URL(WhiteLabelHelper.getWhiteLabelApiBasehost(getContext()));
		} catch (MalformedURLException e) {
		}
		// Yields the source host only when it parsed and differs from the API base host. A post on
		// another domain shows that domain, while one on the API host gets null.
		return (srcUrl != null && !srcUrl.getHost().equals(apiUrl.getHost())) ? srcUrl.getHost() : null;
	}
}
