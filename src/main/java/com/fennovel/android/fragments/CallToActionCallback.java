package com.fennovel.android.fragments;

import android.view.View;

import com.fennovel.android.data.CallToActionBlock;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Receives the call-to-action counter of a post whose body holds a petition, and shows the
 * banner with its text. htmlContent is the petition part of the body and referer the post URL.
 */
final class CallToActionCallback implements Callback {
    final PermalinkFragment fragment;
    final String htmlContent;
    final String referer;

    CallToActionCallback(PermalinkFragment fragment, String htmlContent, String referer) {
        this.fragment = fragment;
        this.htmlContent = htmlContent;
        this.referer = referer;
    }

    /**
     * The block is kept, so a later bind shows the banner without asking again, and a banner tap
     * passes it to CallToActionActivity.
     */
    @Override
    public final void success(Object o, Response response) {
        CallToActionBlock block = (CallToActionBlock) o;
        if (!fragment.isAdded() || fragment.ctaBanner == null) {
            return;
        }
        fragment.ctaBlock = block;
        fragment.petitionText.setText(block.getBannerText());
        fragment.ctaBanner.setVisibility(View.VISIBLE);
    }

    /**
     * Without a counter there is nothing to show, so the banner stays hidden.
     */
    @Override
    public final void failure(RetrofitError error) {
        if (fragment.isAdded() && fragment.ctaBanner != null) {
            fragment.ctaBanner.setVisibility(View.GONE);
        }
    }
}
