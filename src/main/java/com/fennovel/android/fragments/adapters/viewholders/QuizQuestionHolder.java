/*
 * Builds the view for one quiz question. setSource shows the HTML headline and the 600x image when
 * they are present, and it restyles the headline to sit centred over the image area when there is
 * an image. It reveals the title block if either one exists, then calls createAnswers, which lays
 * the answers out two per row. Each answer tile gets its own QuizAnswerHolder, a position tag and
 * a click listener that carries this holder and the position.
 */
package com.fennovel.android.fragments.adapters.viewholders;

import android.content.Context;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.R;
import com.fennovel.android.data.Quiz;
import com.fennovel.android.fragments.PostQuizFragment;
import com.fennovel.android.util.DisplayUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class QuizQuestionHolder {

    @InjectView(R.id.question_title) public View questionTitle;
    @InjectView(R.id.question_headline) public TextView questionHeadline;
    @InjectView(R.id.question_headline_image) public ImageView questionImage;

    @InjectView(R.id.answersLayout) public LinearLayout answersLayout;

    private final Picasso picasso;
    final Context context;

    Quiz.QuestionItem questionItem;
    final PostQuizFragment fragment;
    final int shortAnimTime;

    public QuizQuestionHolder(Context context, View view, PostQuizFragment fragment) {
        this.context = context;
        this.fragment = fragment;
        ButterKnife.inject(this,view);
        RMFontUtils.setFont(context, view, FontVariants.CONTENT_FONT);
        picasso = PicassoUtils.with(context);
        shortAnimTime = context.getResources().getInteger(android.R.integer.config_shortAnimTime);
    }

    public void setSource(Quiz.QuestionItem questionItem) {
        this.questionItem = questionItem;
        // Set when either the headline or the image shows, so the title block stays hidden for a
        // question that has neither.
        boolean shouldShowTitle = false;
        if (!Utils.isEmpty(this.questionItem.description)) {
            // The description is parsed as HTML, unlike the plain text of the answer headline.
            questionHeadline.setText(Html.fromHtml(this.questionItem.description));
            questionHeadline.setVisibility(View.VISIBLE);
            shouldShowTitle = true;
        }

        if (this.questionItem.image != null && !Utils.isEmpty(this.questionItem.image.image600x)) {
            picasso.load(this.questionItem.image.image600x).into(questionImage);
            questionImage.setVisibility(View.VISIBLE);
            // 10 dp converted to pixels pads the headline on the left and right.
            int headlinePadding = DisplayUtils.getDpValue(context, 10);
            questionHeadline.setPadding(headlinePadding, 0, headlinePadding,0);
            questionHeadline.setTextColor(context.getResources().getColor(R.color.white));
            questionHeadline.setBackgroundColor(context.getResources().getColor(R.color.question_background_with_image));

            // Full width, with the height set to the question image size and the view centred in
            // its RelativeLayout parent.
            final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            params.height = (int)context.getResources().getDimension(R.dimen.quiz_question_image_size);
            // RelativeLayout.TRUE switches the rule on.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            questionHeadline.setLayoutParams(params);
            shouldShowTitle = true;
        }

        if (shouldShowTitle) {
            questionTitle.setVisibility(View.VISIBLE);
        }

        List<Quiz.Answers> answers = this.questionItem.answers;
        createAnswers(answers);
    }

    /**
     * Converts 5 dp and 10 dp to pixels for the gaps. In each row, the left and right tiles get
     * weight 0.5 each, 5 dp on either side of the middle and 10 dp below. Rows are appended after
     * any children answersLayout already has.
     */
    public void createAnswers(List<Quiz.Answers> answers) {

        int deviceMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5,
                context.getResources().getDisplayMetrics());

        int deviceMarginVert = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());

        // The same params objects are shared by every row.
        LinearLayout.LayoutParams all =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams leftParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        leftParams.setMargins(0,0,deviceMargin,deviceMarginVert);
        LinearLayout.LayoutParams rightParams =  new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.5f);
        rightParams.setMargins(deviceMargin,0,0,deviceMarginVert);

        // Two answers per row; an odd last answer gets an empty filler view on the right.
        for (int i = 0 ; i < answers.size() ; i+=2) {
            LinearLayout answerRowLayout = new LinearLayout(context);
            answerRowLayout.setOrientation(LinearLayout.HORIZONTAL);

            // The list index doubles as the tile position, for example 0 on the left and 1 on the
            // right in the first row.
            answerRowLayout.addView(createAnswerView(answers.get(i), i),leftParams);

            // With 3 answers, i=0 adds answers 0 and 1; at i=2 the test 2 < 2 fails, so answer 2
            // is paired with a blank View. With 0 answers, no rows are added.
            if (i < answers.size() -1) {
                answerRowLayout.addView(createAnswerView(answers.get(i + 1), i + 1), rightParams);
            }
            else {
                final View view = new View(context);
                answerRowLayout.addView(view, rightParams);
            }

            answersLayout.addView(answerRowLayout, all);
        }

    }

    private LinearLayout createAnswerView(Quiz.Answers answers, int position) {
        // Inflating with a null parent leaves the root's layout attributes unapplied; the row
        // params passed to addView size the tile instead.
        final LinearLayout layout = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.quiz_answer,null);
        final QuizAnswerHolder holder = new QuizAnswerHolder(context,layout);
        // The plain tag holds the answer holder and the keyed tag holds the position, so both can
        // be reached from the clicked view.
        layout.setTag(holder);
        layout.setTag(R.string.viewtag_quiz_position, position);
        holder.setSource(answers);
        // The listener receives this question holder and the position, not the answer data.
        layout.setOnClickListener(new QuizAnswerClickListener(this, position));
        return layout;
    }

}
