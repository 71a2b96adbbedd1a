/*
 * Displays a quiz taken from a post and records one answer per question. Once every question is
 * answered, it picks the most-chosen result, reveals it with staggered fade-ins and offers
 * sharing. newInstance packs the post into the arguments, onCreate reads it back and takes the
 * quiz from its CTAs, and onCreateView inflates the layout, injects the views and builds one
 * QuizQuestionHolder per question. updateAnswer takes a question index and an answer and chooses
 * the result. That result is stored in a field read by buildShareTitle and the four share click
 * handlers, so sharing relies on a completed quiz.
 */
package com.fennovel.android.fragments;

import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.fennovel.android.R;
import com.fennovel.android.data.Quiz;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.fragments.adapters.viewholders.QuizQuestionHolder;
import com.fennovel.android.util.DisplayUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.SocialUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.EffectUtils;
import com.fennovel.android.views.ResizableImageView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class PostQuizFragment extends Fragment {
    public static final String TAG_POST_QUIZ = "post_quiz";
    private RebelBlocObject post;
    private Quiz quiz;
    /**
     * The system medium animation time in milliseconds, read in onCreate. It is the unit for every
     * fade-in offset in updateAnswer.
     */
    private int animationDuration;

    // Pre-calculations
    int availableHeight;

    /**
     * These fields are bound by PostQuizFragment$$ViewInjector during onCreateView and are set
     * back to null by its reset.
     */
    @InjectView(R.id.quiz_headline)
    TextView quizHeadline;
    @InjectView(R.id.quiz_result)
    View quizResult;
    @InjectView(R.id.quiz_result_title)
    TextView quizResultTitle;
    @InjectView(R.id.quiz_result_image)
    ResizableImageView quizResultImage;
    @InjectView(R.id.quiz_result_headline)
    TextView quizResultHeadline;
    @InjectView(R.id.quiz_result_description)
    TextView quizResultDescription;
    @InjectView(R.id.questions_layout)
    LinearLayout quizQuestions;
    @InjectView(R.id.share_result_options)
    LinearLayout shareResultOptions;

    // Social sharing
    private RMTracker tracker;
    /**
     * Cleared each time a result is shown. shareTwitter attaches an image only when this is
     * non-empty.
     */
    String shareImageUrl;

    /**
     * Null until every question has an answer; after that, the result last picked by updateAnswer.
     */
    private Quiz.ResultItem result;
    /**
     * One slot per question, sized in onCreateView. Null marks an unanswered question, and each
     * stored value is later used as an index into quiz.data.results.
     */
    private Integer[] answers;
    private Picasso picasso;

    // Screen height below the action bar, computed once
    int getAvailableHeight() {
        // A value of 0 means availableHeight has not been computed yet. Once it is positive it is
        // returned without touching the display again, while a result of 0 or less is recomputed
        // on the next call.
        if (availableHeight > 0) {
            return availableHeight;
        }
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        // Requires an attached host that is an ActionBarActivity with a support action bar.
        int actionBarHeight = ((ActionBarActivity) getActivity()).getSupportActionBar().getHeight();
        // For example, a 1920-pixel display height and a 168-pixel bar give 1752.
        availableHeight = size.y - actionBarHeight;
        return availableHeight;
    }

    /**
     * The post travels as a Parcelable argument under the key "post", which onCreate reads back.
     * Without these arguments quiz stays null, and onCreateView needs it.
     */
    public static PostQuizFragment newInstance(RebelBlocObject post) {
        PostQuizFragment postQuizFragment = new PostQuizFragment();
        Bundle args = new Bundle();
        args.putParcelable("post", post);
        postQuizFragment.setArguments(args);
        return postQuizFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            post = getArguments().getParcelable("post");
            quiz = post.getCtas().quiz;
        }

        picasso = PicassoUtils.with(getActivity());

        tracker = RMTracker.getInstance();

        animationDuration = getResources().getInteger(android.R.integer.config_mediumAnimTime);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.permalink_quiz_fragment, container, false);
        ButterKnife.inject(this, rootView);

        Utils.Log(quiz.toString());

        // The array must be sized before the questions are created, because answers are written
        // into it by question index.
        answers = new Integer[quiz.data.questions.size()];

        // Only a non-empty title makes the headline visible; otherwise it keeps the visibility it
        // has in the layout.
        if (!Utils.isEmpty(quiz.data.title)) {
            quizHeadline.setText(quiz.data.title);
            quizHeadline.setVisibility(View.VISIBLE);
        }

        createQuestions(quiz.data.questions);

        return rootView;
    }

    public void createQuestions (List<Quiz.QuestionItem> questions) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        for (Quiz.QuestionItem question : questions) {
            LinearLayout parent = quizQuestions;
            // Inflated without a parent, so the shared MATCH_PARENT/WRAP_CONTENT params apply when
            // it is added below. The holder is kept as the view's tag and is given this fragment.
            LinearLayout child = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.quiz_question, null);
            QuizQuestionHolder holder = new QuizQuestionHolder(getActivity(), child, this);
            child.setTag(holder);
            holder.setSource(question);
            parent.addView(child, params);
        }
    }

    /**
     * Stores one answer and, once no slot is null, counts how often each answer value occurs.
     * Example: answers {0, 2, 0} count to {0:2, 2:1}, so result 0 is picked. Calling it again
     * after completion recomputes and redisplays the result.
     */
    public void updateAnswer(int question, int answer) {
        answers[question] = answer;

        // Are we done?
        Map<Integer, Integer> countAnswers = new HashMap<>();
        boolean complete = true;
        for (Integer anAnswer : answers) {
            // Any unanswered question stops the count, and the method returns before anything is
            // shown.
            if (anAnswer == null) {
                complete = false;
                break;
            }

            Integer count = countAnswers.get(anAnswer);
            countAnswers.put(anAnswer, count != null ? count += 1 : 1);
        }
        if (!complete) {
            return;
        }

        // Get the result with most chooses
        int max = 0;
        int idMax = -1;
        // idMax ends at -1 exactly when the highest count is shared. An equal count resets it
        // without raising max, and a later, strictly higher count sets it again. For counts {0:2,
        // 1:2, 3:3} in that iteration order, idMax goes 0, then -1, then 3.
        for (Integer key : countAnswers.keySet()) {
            Integer count = countAnswers.get(key);
            if (max <= count) {
                if (max == count) {
                    // another result has the same number of answers
                    idMax = -1;
                    continue;
                }

                idMax = key;
                max = count;
            }
        }

        // If there is a tie, get one random
        if (idMax == -1) {
            // A tie draws any index over all results, not only the tied ones. A new Random is made
            // on each call, so repeated calls may pick differently.
            Random random = new Random();
            idMax = random.nextInt(quiz.data.results.size());
        }

        result = quiz.data.results.get(idMax);
        quizResult.setVisibility(View.VISIBLE);
        shareImageUrl = null;
        // shareImageUrl is reset first so that a previous result's URL is not offered. The same
        // request is sent both to the image view with a placeholder and to a ShareBitmapTarget.
        if (result.image != null && !Utils.isEmpty(result.image.image600x)) {
            RequestCreator requestCreator = picasso.load(result.image.image600x);
            requestCreator.placeholder(R.drawable.empty_photo).into(quizResultImage);
            requestCreator.into(new ShareBitmapTarget(this));
        } else {
            // Cancelling stops an earlier result's pending image load from landing in the view
            // after it has been blanked.
            picasso.cancelRequest(quizResultImage);
            quizResultImage.setImageDrawable(null);
        }

        // Animations
        int offset = animationDuration;
        if (!Utils.isEmpty(quiz.data.title)) {
            quizResultTitle.setText(quiz.data.title);
            EffectUtils.fadeIn(quizResultTitle, offset);
        }

        offset += animationDuration;
        quizResultHeadline.setText(getString(R.string.you_got__, result.title));
        EffectUtils.fadeIn(quizResultHeadline, offset);

        offset += animationDuration * 2;
        EffectUtils.fadeIn(quizResultImage, offset);

        offset += animationDuration * 2;
        EffectUtils.fadeIn(shareResultOptions, offset);

        offset += animationDuration * 2;
        quizResultDescription.setText(Html.fromHtml(result.description));
        EffectUtils.fadeIn(quizResultDescription, offset);

        // The bottom of the questions layout is read now and handed to ScrollToHeaderRunnable,
        // which the Handler runs on a later pass of the current thread's looper.
        int scrollTo = quizQuestions.getBottom();
        new Handler().post(new ScrollToHeaderRunnable(this, scrollTo));
    }

    /**
     * Reads result, so it is valid only after updateAnswer has picked one; the same holds for
     * every share handler below.
     */
    private String buildShareTitle() {
        return getString(R.string.i_got__, result.title, post.getVisibleHeadline());
    }

    /**
     * Prefers the post's shortened URL; otherwise SocialUtils derives one from the post URL.
     */
    private String getShareUrl() {
        return post.getShortenUrl() != null ? post.getShortenUrl()
                : SocialUtils.getUrlToShare(post.getPost_url());
    }

    /**
     * Derived from result on each call, unlike the shareImageUrl field that shareTwitter checks.
     */
    private String getShareImageUrl() {
        return (result.image != null && !Utils.isEmpty(result.image.image600x)) ?
                result.image.image600x : null;
    }

    //==================================================================================
    // Send events
    //==================================================================================
    @Optional
    @OnClick(R.id.facebook_share_result)
    public void shareFacebook() {
        // Each handler logs a share event carrying the post URL before handing off to the sharing
        // call.
        tracker.sendEvent("Facebook", "share", post.getPost_url(), null);
        SocialUtils.shareOnFacebook(getActivity(), buildShareTitle(),
                getShareUrl(), getShareImageUrl());
    }

    @Optional
    @OnClick(R.id.twitter_share_result)
    public void shareTwitter() {
        tracker.sendEvent("Twitter", "share", post.getPost_url(), null);
        // Uses the overload with an image only when shareImageUrl is non-empty.
        if (!Utils.isEmpty(shareImageUrl)) {
            SocialUtils.shareOnTwitter(getActivity(), buildShareTitle(), getShareUrl(), shareImageUrl);
        } else {
            SocialUtils.shareOnTwitter(getActivity(), buildShareTitle(), getShareUrl());
        }
    }

    @Optional
    @OnClick(R.id.pinterest_share_result)
    public void sharePinterest() {
        tracker.sendEvent("Pinterest", "share", post.getPost_url(), null);
        SocialUtils.shareOnPinterest(getActivity(), buildShareTitle(), getShareUrl(), getShareImageUrl());
    }

    @Optional
    @OnClick(R.id.email_share_result)
    public void shareEmail() {
        tracker.sendEvent("Email", "share", post.getPost_url(), null);

        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to apps that handle email.
        emailIntent.setType("message/rfc822");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, buildShareTitle());
        // The raw description text goes into the email, not the Html.fromHtml form shown on
        // screen. An empty description leaves only the blank line and the post URL.
        String text = !Utils.isEmpty(result.description) ? result.description : "";
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text + "\n\n" + post.getPost_url());
        startActivity(Intent.createChooser(emailIntent, "Send Email"));
    }
}
