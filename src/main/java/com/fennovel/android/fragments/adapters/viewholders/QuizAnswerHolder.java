/*
 * Holds the views of one quiz answer tile and is not a RecyclerView holder. QuizQuestionHolder
 * builds one for each answer, and setSource shows the answer's text and image when they are
 * present.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.R;
import com.fennovel.android.data.Quiz;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Picasso;

public class QuizAnswerHolder {

    @InjectView(R.id.answer_image) ImageView answerImage;
    @InjectView(R.id.answer_headline) public TextView answerHeadline;
    @InjectView(R.id.answer_selection) View answerSelection;
    @InjectView(R.id.answer_unselected) View answerUnselected;

    private final Picasso picasso;

    private Quiz.Answers answers;

    public QuizAnswerHolder(Context context, View view) {
        ButterKnife.inject(this,view);
        RMFontUtils.setFont(context, view, FontVariants.CONTENT_FONT);
        picasso = PicassoUtils.with(context);
    }

    public void setSource(Quiz.Answers answers) {
        this.answers = answers;
        // Headline and image are only ever made visible here and never hidden, so their starting
        // visibility comes from the inflated layout.
        if (!Utils.isEmpty(this.answers.description)) {
            answerHeadline.setText(this.answers.description);
            answerHeadline.setVisibility(View.VISIBLE);
        }

        // The null check on image guards the read of the 300x field, and an image with an empty
        // URL is skipped as well.
        if (this.answers.image != null && !Utils.isEmpty(this.answers.image.image300x)) {
            picasso.load(this.answers.image.image300x).into(answerImage);
            answerImage.setVisibility(View.VISIBLE);
        }
    }
}
