/*
 * Shows a call-to-action screen built from one CallToActionBlock: its title, a current count, a
 * "help us get to" line with the block's total, and Twitter and Facebook share buttons. onCreate
 * restores the block from the arguments, onCreateView fills the inflated layout from it, and
 * onClick shares the block's title and URL through SocialUtils. Every click handled here then
 * calls the activity's onBackPressed.
 */
package com.fennovel.android.fragments;

import android.annotation.SuppressLint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.data.CallToActionBlock;
import com.fennovel.android.util.SocialUtils;

/**
 * Lint's fragment-constructor check is suppressed because the block comes through this
 * constructor. It is also put in the arguments bundle, for the empty constructor that the
 * framework re-creates the fragment with.
 */
@SuppressLint("ValidFragment")
public class CallToActionFragment extends Fragment implements View.OnClickListener {

    /**
     * Set by the constructor, then replaced in onCreate by the copy read back from the arguments
     * bundle.
     */
    private CallToActionBlock block;
    private TextView titleView;

    public CallToActionFragment() {
    }

    public CallToActionFragment(CallToActionBlock block) {
        this.block = block;
        Bundle args = new Bundle();
        args.putSerializable("block", block);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments holding "block", as the one-argument constructor and newInstance set
        // them; the empty constructor alone sets no arguments.
        block = (CallToActionBlock) getArguments().getSerializable("block");
    }

    public static CallToActionFragment newInstance(CallToActionBlock ctaBlock) {
        CallToActionFragment cta = new CallToActionFragment(ctaBlock);
        return cta;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
            ViewGroup group,
            Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.dialog_call_to_action, group, false);

        // BUTTONS
        v.findViewById(R.id.CTAimageShareTW).setOnClickListener(this);
        v.findViewById(R.id.CTAimageShareFB).setOnClickListener(this);
        v.findViewById(R.id.CTA_text_help_us).setOnClickListener(this);

        // BUILD THE VIEW
        titleView = (TextView) v.findViewById(R.id.CTA_text_title);
        // Both typefaces below are loaded from assets each time the view is built.
        titleView.setText(block.getTitleText());

        // The first typeface (Semibold file) goes to the title and count, the second (Book file)
        // to the help-us and support texts.
        Typeface myTypeFaceLight = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Whitney-Semibold-Bas.otf");
        Typeface myTypeFaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Whitney-Book-Bas.otf");

        ((TextView) v.findViewById(R.id.CTA_text_title)).setTypeface(myTypeFaceLight);
        ((TextView) v.findViewById(R.id.CTA_text_current_count)).setTypeface(myTypeFaceLight);
        ((TextView) v.findViewById(R.id.CTA_text_current_count)).setText(block.getCount()+"");

        ((TextView) v.findViewById(R.id.CTA_text_help_us)).setTypeface(myTypeFaceMedium);
        ((TextView) v.findViewById(R.id.CTA_text_help_us)).setText("HELP US GET TO "+block.getTotal());

        ((TextView) v.findViewById(R.id.CTA_text_people_supp)).setTypeface(myTypeFaceMedium);

        ((TextView) v.findViewById(R.id.CTA_text_just_supported)).setTypeface(myTypeFaceMedium);
        ((TextView) v.findViewById(R.id.CTA_text_show_your_supp)).setTypeface(myTypeFaceMedium);

        // HIDE THIS SECTION
        v.findViewById(R.id.ll_just_supported).setVisibility(View.GONE);

        // The just-supported section is hidden before the view is returned.
        return v;
    }

    @Override
    public void onClick(View v) {
        // The help-us text also routes here; it matches no case, so it only closes the screen.
        switch (v.getId()) {
            case R.id.CTAimageShareTW:
                SocialUtils.shareOnTwitter(getActivity(), block.getTitleText(),
                        block.getUrl());

                break;
            case R.id.CTAimageShareFB:
                SocialUtils.shareOnFacebook(getActivity(), block.getTitleText(),
                        block.getUrl());
                break;
        }
        // Runs after a share too, so the screen is dismissed whichever view was tapped.
        getActivity().onBackPressed();
    }

}
