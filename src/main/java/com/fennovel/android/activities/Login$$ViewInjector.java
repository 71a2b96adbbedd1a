/*
 * Wires the Login activity's views and clicks: inject looks each view id up in source and stores
 * it in the matching field of target, and reset sets those fields back to null. Every lookup is
 * optional, so a view missing from the layout leaves its field null and gets no click listener.
 */
package com.fennovel.android.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class Login$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, Login target, Object source)
  {
    target.imageLogo = ((RelativeLayout)finder.findOptionalView(source, R.id.signup_logo));
    target.version = ((TextView)finder.findOptionalView(source, R.id.version));
    // The sign-up link is held in a local so that one lookup both fills the field and receives the
    // listener; the null check guards only the listener, and the field simply takes null.
    View localView = (View)finder.findOptionalView(source, R.id.signupLink);
    target.signupLink = ((TextView)localView);
    if (localView != null) {
      localView.setOnClickListener(new LoginChangeClickListener(target));
    }
    target.emailEditText = ((AutoCompleteTextView)finder.findOptionalView(source, R.id.loginEmail));
    target.passwordEditText = ((EditText)finder.findOptionalView(source, R.id.loginPassword));
    target.videoView = ((VideoView)finder.findOptionalView(source, R.id.video_background));
    // The login buttons have no fields: each is looked up only to attach a listener built around
    // target, and is skipped when the layout lacks it.
    localView = (View)finder.findOptionalView(source, R.id.facebookLoginButton);
    if (localView != null) {
      localView.setOnClickListener(new FacebookLoginClickListener(target));
    }
    localView = (View)finder.findOptionalView(source, R.id.emailLoginButton);
    if (localView != null) {
      localView.setOnClickListener(new LoginButtonClickListener(target));
    }
    localView = (View)finder.findOptionalView(source, R.id.twitterLoginButton);
    if (localView != null) {
      localView.setOnClickListener(new TwitterLoginClickListener(target));
    }
    localView = (View)finder.findOptionalView(source, R.id.instagramLoginButton);
    if (localView != null) {
      localView.setOnClickListener(new InstagramLoginClickListener(target));
    }
    localView = (View)finder.findOptionalView(source, R.id.linkedinLoginButton);
    if (localView != null) {
      localView.setOnClickListener(new LinkedinLoginClickListener(target));
    }
    localView = (View)finder.findOptionalView(source, R.id.googleplusLoginButton);
    if (localView != null) {
      localView.setOnClickListener(new GooglePlusLoginClickListener(target));
    }
    localView = (View)finder.findOptionalView(source, R.id.skip);
    if (localView != null) {
      localView.setOnClickListener(new SkipClickListener(target));
    }
  }
  
  /**
   * Only the fields are cleared; the listeners set by inject stay on their views.
   */
  public static void reset(Login target)
  {
    target.imageLogo = null;
    target.version = null;
    target.signupLink = null;
    target.emailEditText = null;
    target.passwordEditText = null;
    target.videoView = null;
  }
}
