/*
 * Binds the thirteen views of the comments fragment's layout to its fields, and clears them again.
 * inject looks up each id in the source through the finder and casts the result to the field's
 * widget type. Every lookup is required, so a layout that lacks any of these ids fails at that
 * lookup, and the quoted field name appears in the error message. reset sets the same thirteen
 * fields back to null, so the fragment keeps no references to the old view tree.
 */
package com.fennovel.android.fragments;

import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class CommentsFragment$$ViewInjector {
  /**
   * Each cast assumes that the view under that id has the named widget type. A view of another
   * type fails with a ClassCastException at that assignment. source is the object the finder
   * searches for the ids.
   */
  public static void inject(ButterKnife.Finder finder, final com.fennovel.android.fragments.CommentsFragment target, Object source) {
    target.mParentLayout = (RelativeLayout) finder.findRequiredView(source, R.id.comments_parent, "field 'mParentLayout'");
    target.mCommentsList = (ListView) finder.findRequiredView(source, R.id.comments_list, "field 'mCommentsList'");
    target.mSendCommentWrapper = (LinearLayout) finder.findRequiredView(source, R.id.comment_text_container, "field 'mSendCommentWrapper'");
    target.mCommentText = (EditText) finder.findRequiredView(source, R.id.comment_text, "field 'mCommentText'");
    target.mSendButton = (Button) finder.findRequiredView(source, R.id.comment_send, "field 'mSendButton'");
    target.mLoadingProgress = (ProgressBar) finder.findRequiredView(source, R.id.loading_progress, "field 'mLoadingProgress'");
    target.mLoadingTextView = (TextView) finder.findRequiredView(source, R.id.loading_text, "field 'mLoadingTextView'");
    target.mErrorTextView = (TextView) finder.findRequiredView(source, R.id.loading_error, "field 'mErrorTextView'");
    target.mEmptyTextView = (TextView) finder.findRequiredView(source, R.id.empty_list, "field 'mEmptyTextView'");
    target.mCountTextView = (TextView) finder.findRequiredView(source, R.id.comment_count, "field 'mCountTextView'");
    target.mSignUpButton = (Button) finder.findRequiredView(source, R.id.comments_sign_up, "field 'mSignUpButton'");
    target.mFakeHeaderView = (LinearLayout) finder.findRequiredView(source, R.id.comments_header, "field 'mFakeHeaderView'");
    target.mTitleTextView = (TextView) finder.findRequiredView(source, R.id.comments_title_text, "field 'mTitleTextView'");
  }

  /**
   * Clears exactly the fields that inject assigns, in the same order. No fragment field still
   * points at a view after this call.
   */
  public static void reset(com.fennovel.android.fragments.CommentsFragment target) {
    target.mParentLayout = null;
    target.mCommentsList = null;
    target.mSendCommentWrapper = null;
    target.mCommentText = null;
    target.mSendButton = null;
    target.mLoadingProgress = null;
    target.mLoadingTextView = null;
    target.mErrorTextView = null;
    target.mEmptyTextView = null;
    target.mCountTextView = null;
    target.mSignUpButton = null;
    target.mFakeHeaderView = null;
    target.mTitleTextView = null;
  }
}
