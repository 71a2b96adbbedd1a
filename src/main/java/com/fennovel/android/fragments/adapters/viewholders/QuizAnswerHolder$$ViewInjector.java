/*
 * Binds the headline, the image and the selected and unselected marker views of a quiz answer
 * layout to a QuizAnswerHolder; reset sets all four back to null.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class QuizAnswerHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, QuizAnswerHolder target, Object source) {
    target.answerHeadline = (TextView) finder.findRequiredView(source, R.id.answer_headline, "field 'answerHeadline'");
    target.answerImage = (ImageView) finder.findRequiredView(source, R.id.answer_image, "field 'answerImage'");
    // The two markers are plain View fields, so they need no cast; every id must be present in the
    // layout.
    target.answerSelection = finder.findRequiredView(source, R.id.answer_selection, "field 'answerSelection'");
    target.answerUnselected = finder.findRequiredView(source, R.id.answer_unselected, "field 'answerUnselected'");
  }

  public static void reset(QuizAnswerHolder target) {
    target.answerHeadline = null;
    target.answerImage = null;
    target.answerSelection = null;
    target.answerUnselected = null;
  }
}
