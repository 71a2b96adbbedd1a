/*
 * Binds the title block, headline text, headline image and answers container of a quiz question
 * layout to a QuizQuestionHolder; reset nulls all four.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fennovel.android.R;

public class QuizQuestionHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, QuizQuestionHolder target, Object source) {
    target.questionTitle = finder.findRequiredView(source, R.id.question_title, "field 'questionTitle'");
    target.questionHeadline = (TextView) finder.findRequiredView(source, R.id.question_headline, "field 'questionHeadline'");
    // The image field is bound from question_headline_image, an id that does not match the field's
    // name, and questionTitle needs no cast because it is a plain View.
    target.questionImage = (ImageView) finder.findRequiredView(source, R.id.question_headline_image, "field 'questionImage'");
    target.answersLayout = (LinearLayout) finder.findRequiredView(source, R.id.answersLayout, "field 'answersLayout'");
  }

  public static void reset(QuizQuestionHolder target) {
    target.questionTitle = null;
    target.questionHeadline = null;
    target.questionImage = null;
    target.answersLayout = null;
  }
}
