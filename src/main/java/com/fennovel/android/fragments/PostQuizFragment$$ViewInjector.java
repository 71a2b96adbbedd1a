/*
 * Binds PostQuizFragment's view fields and share-button clicks to an inflated view tree, and
 * clears those fields again. inject resolves each field by id from source through the Finder. It
 * then attaches a debounced click listener to each share button that exists, and each listener
 * calls the matching share method on target. reset nulls the same eight fields but does not remove
 * the listeners already set on the share buttons.
 */
package com.fennovel.android.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fennovel.android.R;
import com.fennovel.android.views.ResizableImageView;

public class PostQuizFragment$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final PostQuizFragment target, Object source) {
        // Each required lookup fails with the quoted field description when the id is missing from
        // source, so the layout must contain all eight of these ids. The casts assume the views
        // found there have these types; quizResult is kept as a plain View and needs no cast.
        target.quizHeadline = (TextView) finder.findRequiredView(source, R.id.quiz_headline, "field 'quizHeadline'");
        target.quizResult = finder.findRequiredView(source, R.id.quiz_result, "field 'quizResult'");
        target.quizResultTitle = (TextView) finder.findRequiredView(source, R.id.quiz_result_title, "field 'quizResultTitle'");
        target.quizResultImage = (ResizableImageView) finder.findRequiredView(source, R.id.quiz_result_image, "field 'quizResultImage'");
        target.quizResultHeadline = (TextView) finder.findRequiredView(source, R.id.quiz_result_headline, "field 'quizResultHeadline'");
        target.quizResultDescription = (TextView) finder.findRequiredView(source, R.id.quiz_result_description, "field 'quizResultDescription'");
        target.quizQuestions = (LinearLayout) finder.findRequiredView(source, R.id.questions_layout, "field 'quizQuestions'");
        target.shareResultOptions = (LinearLayout) finder.findRequiredView(source, R.id.share_result_options, "field 'shareResultOptions'");
        // One local is reused for all four optional lookups, and each result is checked for null
        // before it is used.
        View view;
        // The share buttons are optional. A missing id gives null and that button simply gets no
        // listener, so a layout can leave out any of the four share options.
        view = finder.findOptionalView(source, R.id.facebook_share_result);
        if (view != null) {
            view.setOnClickListener(
                    new DebouncingOnClickListener() {
                        // target is declared final so that the anonymous listener can call back
                        // into the fragment it was injected into.
                        @Override
                        public void doClick(
                                android.view.View clicked) {
                            target.shareFacebook();
                        }
                    });
        }
        view = finder.findOptionalView(source, R.id.twitter_share_result);
        if (view != null) {
            view.setOnClickListener(
                    new DebouncingOnClickListener() {
                        @Override
                        public void doClick(
                                android.view.View clicked) {
                            target.shareTwitter();
                        }
                    });
        }
        view = finder.findOptionalView(source, R.id.pinterest_share_result);
        if (view != null) {
            view.setOnClickListener(
                    new DebouncingOnClickListener() {
                        @Override
                        public void doClick(
                                android.view.View clicked) {
                            target.sharePinterest();
                        }
                    });
        }
        view = finder.findOptionalView(source, R.id.email_share_result);
        if (view != null) {
            view.setOnClickListener(
                    new DebouncingOnClickListener() {
                        @Override
                        public void doClick(
                                android.view.View clicked) {
                            target.shareEmail();
                        }
                    });
        }
    }

    /**
     * Nulls only the eight required fields. Listeners set on the share buttons stay on those
     * views.
     */
    public static void reset(PostQuizFragment target) {
        target.quizHeadline = null;
        target.quizResult = null;
        target.quizResultTitle = null;
        target.quizResultImage = null;
        target.quizResultHeadline = null;
        target.quizResultDescription = null;
        target.quizQuestions = null;
        target.shareResultOptions = null;
    }
}
