/*
 * Binds the views of a Signup screen to its fields and wires click handlers to its methods, then
 * clears those fields again in reset. inject looks each id up through the ButterKnife finder
 * against the given source, casting where the field type is narrower than View. Optional lookups
 * may yield null, while required ones go through findRequiredView with a description of the field
 * or method that needs them. reset is the counterpart call and nulls each field that inject
 * assigned.
 */
package com.fennovel.android.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class Signup$$ViewInjector {
    /**
     * Views found with findOptionalView may be absent from the layout, so their listeners are
     * attached only inside a null check. Views found with findRequiredView get listeners
     * unconditionally, because ButterKnife's required lookup fails instead of returning null.
     */
    public static void inject(ButterKnife.Finder finder, final Signup target, Object source) {
        View view;
        target.imageLogo = finder.findOptionalView(source, R.id.signup_logo);
        target.version = (TextView) finder.findOptionalView(source, R.id.version);
        target.entryUsername = (EditText) finder.findRequiredView(source, R.id.entrySitename, "field 'entryUsername'");
        target.entryEmail = (AutoCompleteTextView) finder.findRequiredView(source, R.id.entryEmail, "field 'entryEmail'");
        target.entryPassword = (EditText) finder.findRequiredView(source, R.id.entryPassword, "field 'entryPassword'");
        // The one local view is reused for every lookup that also needs a listener, so the field
        // assignment and the listener must follow their own lookup before the next lookup
        // overwrites it.
        view = finder.findOptionalView(source, R.id.facebookLoginButton);
        target.facebookLoginButton = view;
        if (view != null) {
            view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                        View v
                    ) {
                        target.facebookLoginButton();
                    }
                });
        }
        target.googleplusLoginButton = finder.findOptionalView(source, R.id.googleplusLoginButton);
        // Twitter is the only social button looked up as required, so a layout lacking this id
        // fails here rather than leaving the field null.
        view = finder.findRequiredView(source, R.id.twitterLoginButton, "method 'twitterSignupButton'");
        target.twitterLoginButton = view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(
                    View v
                ) {
                    target.twitterSignupButton();
                }
            });
        target.instagramLoginButton = finder.findOptionalView(source, R.id.instagramLoginButton);
        view = finder.findOptionalView(source, R.id.linkedinLoginButton);
        target.linkedinLoginButton = view;
        if (view != null) {
            view.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(
                        View v
                    ) {
                        target.linkedinSignupButton();
                    }
                });
        }
        view = finder.findRequiredView(source, R.id.emailSignupButton, "field 'emailSignupButton' and method 'clickOnEmailButton'");
        target.emailSignupButton = (Button) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(
                    View v
                ) {
                    target.clickOnEmailButton();
                }
            });
        view = finder.findRequiredView(source, R.id.loginLink, "field 'loginLink' and method 'changeToLogin'");
        target.loginLink = (TextView) view;
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(
                    View v
                ) {
                    target.changeToLogin();
                }
            });
        target.videoView = (VideoView) finder.findRequiredView(source, R.id.video_background, "field 'videoView'");
        // The skip view is kept in no field; it is looked up only to attach the listener that
        // calls skip.
        view = finder.findRequiredView(source, R.id.skip, "method 'skip'");
        view.setOnClickListener(
            new View.OnClickListener() {
                @Override
                public void onClick(
                    View v
                ) {
                    target.skip();
                }
            });
    }

    /**
     * Only the fields are nulled here; the click listeners set by inject stay on the views and
     * still hold the target.
     */
    public static void reset(Signup target) {
        target.imageLogo = null;
        target.version = null;
        target.entryUsername = null;
        target.entryEmail = null;
        target.entryPassword = null;
        target.facebookLoginButton = null;
        target.googleplusLoginButton = null;
        target.twitterLoginButton = null;
        target.instagramLoginButton = null;
        target.linkedinLoginButton = null;
        target.emailSignupButton = null;
        target.loginLink = null;
        target.videoView = null;
    }
}
