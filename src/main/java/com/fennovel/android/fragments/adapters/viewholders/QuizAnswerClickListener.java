/*
 * Handles a tap on one quiz answer. It reports the chosen answer's result, keyed by the question's
 * order, to the holder's fragment and highlights the tapped answer. It then walks every row of the
 * answers layout to dim and deselect the other answers. Each answer view must carry its
 * QuizAnswerHolder as its default tag and its index under the viewtag_quiz_position key.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.view.View;
import android.widget.LinearLayout;

import com.fennovel.android.R;
import com.fennovel.android.util.frontend.EffectUtils;

final class QuizAnswerClickListener implements View.OnClickListener {
    final QuizQuestionHolder quizHolder;

    /**
     * Index into questionItem.answers, also compared against each answer view's position tag to
     * pick out the tapped answer.
     */
    final int answerPosition;

    QuizAnswerClickListener(QuizQuestionHolder quizHolder, int answerPosition) {
        this.quizHolder = quizHolder;
        this.answerPosition = answerPosition;
    }

    @Override
    public final void onClick(View view) {
        view.setSelected(true);

        // The fragment receives the question's order and the answer's result value, not the answer
        // index itself.
        quizHolder.fragment.updateAnswer(quizHolder.questionItem.order, quizHolder.questionItem.answers.get(answerPosition).result);

        QuizAnswerHolder answerHolder = (QuizAnswerHolder) view.getTag();

        answerHolder.answerHeadline.setTextColor(quizHolder.context.getResources().getColor(R.color.question_text_highlighted));
        answerHolder.answerSelection.setVisibility(View.VISIBLE);
        answerHolder.answerUnselected.setVisibility(View.GONE);

        // Mark every other answer as unselected
        for (int i = 0; i < quizHolder.answersLayout.getChildCount(); i++) {
            // Each direct child is cast to a LinearLayout row whose own children are the answer
            // views, so the search goes two levels deep.
            LinearLayout answer = (LinearLayout) quizHolder.answersLayout.getChildAt(i);
            for (int j = 0; j < answer.getChildCount(); j++) {
                View child = answer.getChildAt(j);
                // The tagged Integer is unboxed for a numeric comparison, so every LinearLayout
                // child here must carry the position tag.
                if (child != null && child instanceof LinearLayout && (Integer)child.getTag(R.string.viewtag_quiz_position) != answerPosition) {
                    QuizAnswerHolder otherHolder = (QuizAnswerHolder) child.getTag();
                    otherHolder.answerHeadline.setTextColor(quizHolder.context.getResources().getColor(R.color.question_text_unselected));
                    otherHolder.answerSelection.setVisibility(View.GONE);

                    // Fades in only when the marker is hidden, so answers that already show it are
                    // not animated again on later taps.
                    if (otherHolder.answerUnselected.getVisibility() != View.VISIBLE)
                        EffectUtils.fadeIn(otherHolder.answerUnselected, quizHolder.shortAnimTime);
                }
            }
        }
    }
}
