/*
 * Shows a share dialog for a post's title and URL, offering every app that accepts a plain-text
 * ACTION_SEND as a three-column grid of icon-and-label cells. onCreateDialog drives the steps in
 * order: it records the screen size, loads the handlers, builds a grid sized from the handler
 * count, fills the Twitter, Facebook and Google+ cells first and the remaining apps after them,
 * and loads a preview image when one is given. Those three cells route clicks to onClick by view
 * id, while every other app cell gets a ShareTargetClickListener holding that handler's list
 * index. onStart sizes the window from the screen size stored earlier.
 */
package com.fennovel.android.fragments;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.util.PackageManagerUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.SocialUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.OnTouchClickCustom;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class SharePostDialogFragment extends DialogFragment implements View.OnClickListener {
	
	/**
	 * Screen size in pixels, set in onCreateDialog; addShareItem and onStart read it, so both
	 * depend on that assignment running first.
	 */
	private int screenWidth;
	private int screenHeight;
	private Typeface semiboldTypeface;
	private Typeface bookTypeface;
	final String title;
	final String url;
	public final static String POST_TITLE = "post_title";
	public final static String POST_URL = "post_url";
	public final static String ACTION_SHARE = "com.fennovel.android.action_share";
    private boolean hasGooglePlus;
    private boolean hasFacebook;
    private boolean hasTwitter;
	/**
	 * Flat row-major grid of cells: the cell at row r, column c sits at index r*3 + c.
	 */
	private LinearLayout shareCells[];
    /**
     * Apps able to receive the share intent; ShareTargetClickListener is given positions in this
     * list, not grid positions.
     */
    ArrayList<PackageManagerUtils.HandlerApp> shareHandlers;
	private Picasso picasso;
	private final String imageUrl;

    public SharePostDialogFragment(String title, String url, String imageUrl) {
		this.title = title;
		this.url = url;
		this.imageUrl = imageUrl;
		this.picasso = PicassoUtils.with(getActivity());
	}
    
    @Override   
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {  
    	getDialog().setCanceledOnTouchOutside(true);
    	return super.onCreateView(inflater, container, savedInstanceState);  
    }  

	/**
	 * Cell count is rounded to whole rows of three plus two spare rows: for 15 elements, (15/3 +
	 * 2) * 3 = 21 cells in 7 rows. Each cell has width 0 and weight 0.3, so the three cells split
	 * a row's width equally.
	 */
	private void buildShareGrid(View dialogShare, int elements) {
		int columns = 3;
		int lines = ((elements / columns) + 2) * columns;
		shareCells = new LinearLayout[lines];
		LinearLayout tableLayout = (LinearLayout)dialogShare.findViewById(R.id.SharePostTableLayout);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(0, 0, 0, 20);
		layoutParams.weight = 0.3f;
		layoutParams.width = 0;
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lineLayoutParams.setMargins(0, 0, 0, 0);
		lineLayoutParams.weight = 1.0f;
		for (int i = 0; i < lines/columns; i++) {
			LinearLayout lineLayout = new LinearLayout(getActivity());
			lineLayout.setLayoutParams(lineLayoutParams);
			lineLayout.setOrientation(LinearLayout.HORIZONTAL);
			for (int j = 0; j < columns; j++) {
				shareCells[i*columns + j] = new LinearLayout(getActivity());
				shareCells[i*columns + j].setLayoutParams(layoutParams);
				shareCells[i*columns + j].setOrientation(LinearLayout.VERTICAL);
				lineLayout.addView(shareCells[i*columns + j]);
			}
			tableLayout.addView(lineLayout);
		}
	}
    
    private void loadShareHandlers() {
        Context context = getActivity();
    	// The query intent carries this.url as plain text, so the list holds the apps that can
    	// take a plain-text share of the link.
    	shareHandlers = PackageManagerUtils.getHandlersForIntent(PackageManagerUtils.getOpenURIIntent(this.url, "text/plain", Intent.ACTION_SEND, "title", ""), context, new String[]{});
        hasGooglePlus = false;
        hasFacebook = false;
        hasTwitter = false;
        // Matching is by substring of the package name through an else-if chain, so each handler
        // sets at most one flag.
        for (int i = 0; i < shareHandlers.size(); i++) {
        	if (shareHandlers.get(i).package_name.contains("com.google.android.apps.plus"))
        		hasGooglePlus = true;
        	else if (shareHandlers.get(i).package_name.contains("com.facebook.katana"))
        		hasFacebook = true;
        	else if (shareHandlers.get(i).package_name.contains("com.twitter.android"))
        		hasTwitter = true;
        }
    }
    
    @SuppressLint("NewApi")
	private void addShareItem(Drawable drawable, String text, int line) {
        android.widget.LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, 
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        layoutParams2.setMargins(0, 1, 0, 0);
        
        // Icon height comes from the screen height: on a 1920 px screen, (1920 - 400) / 7 = 217
        // px.
        int tmp = (screenHeight - 400) / 7;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, tmp, (float) 1.0);
		ImageView image = new ImageView(getActivity());
		image.setImageDrawable(drawable);
		image.setLayoutParams(layoutParams);
		shareCells[line].addView(image);
		TextView tv = new TextView(getActivity());
		tv.setText(text);
		tv.setLayoutParams(layoutParams2);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f);
        tv.setTypeface(null, Typeface.BOLD);
        tv.setTextColor(getResources().getColor(R.color.fennovel_black_clear));
        tv.setLines(1);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setGravity(Gravity.CENTER);
        // This call replaces the bold style set a few lines up, so the label is drawn in
        // bookTypeface.
        tv.setTypeface(bookTypeface);
        shareCells[line].addView(tv);
        // setBackground exists only from API 16 (Jelly Bean); older devices take the
        // setBackgroundDrawable call instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        	shareCells[line].setBackground(getResources().getDrawable(R.drawable.button_hightlight));
        else
        	shareCells[line].setBackgroundDrawable(getResources().getDrawable(R.drawable.button_hightlight));
	}
	
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();
        
		this.screenWidth = getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = getResources().getDisplayMetrics().heightPixels;
		
        semiboldTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Whitney-Semibold-Bas.otf");
        bookTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Whitney-Book-Bas.otf");
        
		View dialogShare = inflater.inflate(R.layout.dialog_custom_share, null);
		builder.setView(dialogShare);
		
		// The layout's own share buttons are hidden; the dynamically built grid takes their place.
		dialogShare.findViewById(R.id.mailShare).setVisibility(View.GONE);
		dialogShare.findViewById(R.id.facebookShare).setVisibility(View.GONE);
		dialogShare.findViewById(R.id.twitterShare).setVisibility(View.GONE);
		dialogShare.findViewById(R.id.googlePlusShare).setVisibility(View.GONE);
		
        // Must run before buildShareGrid, whose size is taken from shareHandlers.
        loadShareHandlers();
			    
		TextView title = (TextView)dialogShare.findViewById(R.id.textShareTitle);
		title.setTypeface(semiboldTypeface);
	    title.setText(this.title);
		
		TextView text = (TextView)dialogShare.findViewById(R.id.textShare);
	    text.setTypeface(semiboldTypeface);
	    
	    // Ten extra elements leave spare cells: n handlers give at least n + 14 cells, while at
	    // most n + 3 are filled, since the three dedicated apps can add cells beyond those taken
	    // from the handler list.
	    buildShareGrid(dialogShare, shareHandlers.size() + 10);
	    
	    // Index of the next free cell; each added item advances it, so the filled cells stay
	    // contiguous from the first row.
	    int lastX = 0;
    	OnTouchClickCustom otc = new OnTouchClickCustom(getResources(), R.color.fennovel_gray_light);
        if (hasTwitter) {
        	addShareItem(getResources().getDrawable(R.drawable.twitter_share), getResources().getString(R.string.twitter), lastX);
        	// These ids are what onClick switches on to pick the Twitter action.
        	shareCells[lastX].setId(R.id.twitterShareX);
        	shareCells[lastX].setOnClickListener(this);
        	shareCells[lastX].setOnTouchListener(otc);
        	lastX++;
        }
        if (hasFacebook) {
        	addShareItem(getResources().getDrawable(R.drawable.facebook_share), getResources().getString(R.string.facebook), lastX);
        	shareCells[lastX].setId(R.id.facebookShareX);
        	shareCells[lastX].setOnClickListener(this);
        	shareCells[lastX].setOnTouchListener(otc);
        	lastX++;
        }
        if (hasGooglePlus) {
        	addShareItem(getResources().getDrawable(R.drawable.googleplus_share), getResources().getString(R.string.googleplus), lastX);
        	shareCells[lastX].setId(R.id.googlePlusShareX);
        	shareCells[lastX].setOnClickListener(this);
        	shareCells[lastX].setOnTouchListener(otc);
        	lastX++;
        }
        // Handlers from this app and from the three dedicated apps are skipped, so none appears
        // twice and the app cannot share to itself.
        for (int i = 0; i < shareHandlers.size(); i++) {
        	if (!(shareHandlers.get(i).package_name.contains("com.fennovel.android") || 
                    shareHandlers.get(i).package_name.contains("com.google.android.apps.plus") ||
                    shareHandlers.get(i).package_name.contains("com.facebook.katana") ||
                    shareHandlers.get(i).package_name.contains("com.twitter.android"))) {
        		addShareItem(shareHandlers.get(i).icon, shareHandlers.get(i).name, lastX);
        		// Passing i, the index in shareHandlers, lets the listener find the chosen handler
        		// even though skipped entries make grid positions differ from list positions.
        		shareCells[lastX].setOnClickListener(new ShareTargetClickListener(this, i));
        		lastX++;
        	}
        }
        // The preview image is loaded only for a non-null URL that Utils.isEmpty does not report
        // as empty; otherwise the layout's ImageView is left as inflated.
        if (this.imageUrl != null && !Utils.isEmpty(this.imageUrl)) {
        	ImageView imageView = (ImageView)dialogShare.findViewById(R.id.sharepostImage);
        	picasso.load(this.imageUrl).into(imageView);
        }
        return builder.create();
    }

	@Override
	public void onClick(View v) {
		// Only the three dedicated cells carry these ids; a click on any other view runs no case
		// and only dismisses the dialog.
		switch (v.getId()) {
			case R.id.facebookShareX:
				SocialUtils.shareOnFacebook(getActivity(), this.title, this.url);
				break;
			case R.id.twitterShareX:
				SocialUtils.shareOnTwitter(getActivity(), this.title, this.url);
				break;
			case R.id.googlePlusShareX:
				Intent share = SocialUtils.getGPlusShareIntent(getActivity(), this.title, this.url);
		        // If no activity handles the Google+ share intent, the thrown
		        // ActivityNotFoundException is caught and the share page is opened through an
		        // ACTION_VIEW intent instead.
		        try {
		            startActivityForResult(share, 0);
		        }
		        catch ( ActivityNotFoundException e2 )
		        {
		            // The post URL is placed into the query string in place of the <url> token.
		            String url = "https://plus.google.com/share?url=<url>".replace("<url>", this.url);

		            Intent intent = new Intent(Intent.ACTION_VIEW);
		            intent.setData(Uri.parse(url));
		            startActivity(intent);
		        }
		}
		// Runs after every case, so any click closes the dialog.
		this.dismiss();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		if (getDialog() != null) {
	        getDialog().setCancelable(true);
	        getDialog().setCanceledOnTouchOutside(true);
	        // Window size is the screen less fixed pixel margins: a 1080 x 1920 screen gives a
	        // 1040 x 1680 dialog.
	        getDialog().getWindow().setLayout(this.screenWidth-40, this.screenHeight-240);
	        getDialog().getWindow().getDecorView().setTop(65);
	    }
	}
}
