/*
 * Shows the comments of one post as a list, either as a full paged screen or as a short inline
 * preview, and lets a logged-in user post comments, retry failed posts, follow comment authors
 * and, with admin rights, remove comments. onCreate reads the post details from the arguments and
 * builds the REST services. onCreateView binds the views and, for a logged-in user, sets up the
 * headers and the adapter and makes the first loadComments call; for a logged-out user it only
 * requests the comment count. Each loaded page goes through showComments, which replaces or
 * extends the adapter's list, and in full mode onScroll asks for the next page after the id of the
 * last row. Comments the user sends sit in the adapter's pending list and show ahead of the loaded
 * ones, and the shared loading flag stops loadComments from starting a request while one is marked
 * in progress.
 */
package com.fennovel.android.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.ActionMode;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.comments.CommentsServices;
import com.fennovel.android.api.comments.CommunityComments;
import com.fennovel.android.api.comments.PostComment;
import com.fennovel.android.api.comments.PostCommentBody;
import com.fennovel.android.api.site.FollowSiteBody;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Picasso;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.ArrayList;

import retrofit.RestAdapter;

/**
 * The fragment is its own scroll listener, so onScroll can drive paging. It is registered only in
 * full mode, from showComments.
 */
public class CommentsFragment extends Fragment implements AbsListView.OnScrollListener {

    /**
     * These fields are bound by ButterKnife.inject in onCreateView and are null before that call.
     * setAdminPermission checks mCommentsList for null for this reason.
     */
    @InjectView(R.id.comments_parent) RelativeLayout mParentLayout;
    @InjectView(R.id.comments_list) ListView mCommentsList;

    @InjectView(R.id.comment_text_container) LinearLayout mSendCommentWrapper;
    @InjectView(R.id.comment_text) EditText mCommentText;
    @InjectView(R.id.comment_send) Button mSendButton;

    @InjectView(R.id.loading_progress) ProgressBar mLoadingProgress;
    @InjectView(R.id.loading_text) TextView mLoadingTextView;
    @InjectView(R.id.loading_error) TextView mErrorTextView;
    @InjectView(R.id.empty_list) TextView mEmptyTextView;
    @InjectView(R.id.comment_count) TextView mCountTextView;
    @InjectView(R.id.comments_sign_up) Button mSignUpButton;
    /**
     * This header sits in the layout itself, not in the list. It is hidden once comments are
     * shown, and in inline mode it is hidden right away.
     */
    @InjectView(R.id.comments_header) LinearLayout mFakeHeaderView;
    @InjectView(R.id.comments_title_text) TextView mTitleTextView;

    /**
     * Created only in onCreateView for a logged-in user, so it stays null on the logged-out path.
     */
    CommentsAdapter adapter;
    /**
     * Set when a long press starts the contextual action mode. getView reads it to keep the
     * checked row in sync, and onPageSwiped finishes it.
     */
    ActionMode actionMode;

    /**
     * Bundle keys that newInstance writes and onCreate reads back.
     */
    public static final String ARG_TYPE = "type";
    public static final String ARG_POST_ID = "post_id";
    public static final String ARG_SITE_ID = "site_id";
    public static final String ARG_POST_URL = "post_url";
    public static final String ARG_EDIT_POST = "edit_post";
    public static final String ARG_INLINE = "inline";
    /**
     * Values for ARG_TYPE. Every request compares the type with TYPE_COMMUNITY, so any other value
     * selects the internal endpoints.
     */
    public static final int TYPE_COMMUNITY = 0;
    public static final int TYPE_INTERNAL = 1;

    private long postId;
    private int siteId;
    private String postUrl;
    private int commentType;
    /**
     * Read from ARG_EDIT_POST. When true, comments can be removed through a long press or the
     * context menu, and the follow button is hidden on every row.
     */
    private boolean adminPermission;
    /**
     * When true, the fragment shows a short preview: three comments per request, no send box, no
     * scroll paging, and a list whose height is set to fit all its rows.
     */
    boolean inline;

    /**
     * Guard that loadComments sets before it starts a request. showComments and showLoadError
     * clear it.
     */
    boolean loading = false;

    /**
     * The first visible position from the last onScroll call that passed its guard. Paging fires
     * only when this position grows, that is, while the user scrolls down. The starting value -1
     * lets position 0 count as a downward move.
     */
    private int lastFirstVisibleItem = -1;

    private RMTracker tracker;

    /**
     * In inline mode, a clickable list header that shows the total count; it stays null in full
     * mode.
     */
    LinearLayout inlineHeader;


    private CommentsServices.CommentsService commentsService;
    SiteServices siteServices;

    /**
     * Total count reported by the last shown page, and -1 before any page arrives. onScroll stops
     * paging once the adapter's row count equals it.
     */
    int commentCount = -1;

    /**
     * The parent fragment or activity that receives load, author and inline-tap events. It may
     * stay null, so every use checks it first.
     */
    OnCommentsInteractionListener interactionListener;

    /**
     * Host callbacks: onCommentsLoaded after each shown page, onAuthorClicked with the site id
     * taken from a row's logo, and onCommentsClicked when an inline row is tapped.
     */
    public interface OnCommentsInteractionListener {
        void onCommentsLoaded();
        void onAuthorClicked(int authorSiteId);
        void onCommentsClicked();
    }

    /**
     * Puts every setting into the arguments bundle that onCreate reads. The framework keeps the
     * arguments when it recreates the fragment, so the settings survive.
     */
    public static CommentsFragment newInstance(int type, long postId, int siteId,
                                               boolean showEditOptions, String postUrl, boolean inline) {
        CommentsFragment fragment = new CommentsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, type);
        args.putLong(ARG_POST_ID, postId);
        args.putInt(ARG_SITE_ID, siteId);
        args.putString(ARG_POST_URL, postUrl);
        args.putBoolean(ARG_EDIT_POST, showEditOptions);
        args.putBoolean(ARG_INLINE, inline);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework recreates fragments through a public no-argument constructor, so all settings
     * travel through newInstance and the arguments.
     */
    public CommentsFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Required before onOptionsItemSelected can receive the home item.
        setHasOptionsMenu(true);

        tracker = RMTracker.getInstance();

        // Missing entries fall back to the Bundle defaults: 0 for the ids and the type, which is
        // TYPE_COMMUNITY, null for the URL, and false for both flags.
        if (getArguments() != null) {
            commentType = getArguments().getInt(ARG_TYPE);
            postId = getArguments().getLong(ARG_POST_ID);
            siteId = getArguments().getInt(ARG_SITE_ID);
            postUrl = getArguments().getString(ARG_POST_URL);
            adminPermission = getArguments().getBoolean(ARG_EDIT_POST, false);
            inline = getArguments().getBoolean(ARG_INLINE, false);

            // The view event uses the URL as its label, so the event is sent only when a URL is
            // present.
            if (postUrl != null) {
                tracker.sendEvent("Comments", "View", postUrl, null);
            }
        } else {
            // we can't continue without the post ID
            NullPointerException nullException = new NullPointerException(
                    "No post details for loading comments");
            Crashlytics.log(nullException.getMessage());
            throw nullException;
        }

        RestAdapter adapter;

        // Both services are created from the same REST adapter. The white-label adapter is used
        // when WhiteLabelHelper reports a white-label context, and the default adapter otherwise.
        if (WhiteLabelHelper.isWhiteLabel(getActivity())) {
            adapter = BootstrapWhitelabelAdapter.getRestAdapter();
        } else {
            adapter = RebelfitAdapter.getRestAdapter();
        }
        commentsService = adapter.create(CommentsServices.CommentsService.class);
        siteServices = adapter.create(SiteServices.class);

        // prefer a listening parent fragment, else fall back to the activity
        Fragment parent = getParentFragment();
        // When neither the parent nor the activity implements the listener, interactionListener
        // stays null.
        if (parent != null && parent instanceof OnCommentsInteractionListener) {
            interactionListener = (OnCommentsInteractionListener) parent;
        } else if (getActivity() instanceof OnCommentsInteractionListener) {
            interactionListener = (OnCommentsInteractionListener) getActivity();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        switch (item.getItemId()) {

            // The up button finishes the whole host activity; it does not pop this fragment.
            case android.R.id.home:
                getActivity().finish();
                handled = true;
                break;

            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }

        return handled;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_comments, container, false);

        // Binds the @InjectView fields. Every view field used below is null until this call has
        // run.
        ButterKnife.inject(this, view);

        RMFontUtils.setFont(getActivity(), new View[] {mErrorTextView, mEmptyTextView,
                mCountTextView}, FontVariants.CONTENT_FONT);

        // Logged-out users only get the community comment count.
        if (!RebelUserInfo.isUserLogged()) {
            // When offline, the alert and the error state are shown right away and no request is
            // made.
            if (!MyApp.isConnected()) {
                Crouton.makeText(getActivity(), R.string.connection_problem, Style.ALERT).show();
                showLoadError();
            } else {
                // Only the count is requested, and its callback receives this fragment. On this
                // path there is no adapter, no list header and no list load.
                commentsService.getCommunityCommentCount(siteId, postId, new CommentCountCallback(this));
            }
        }
        else {
            // The progress bar spins indeterminately while the first page loads.
            mLoadingProgress.setIndeterminate(true);

            // for the normal fragment show the comments title in the list header
            if (!inline) {
                // let's add a header with the comment title
                LinearLayout mListHeader = (LinearLayout) getActivity().getLayoutInflater()
                        .inflate(R.layout.comments_list_header, null);

                String commentText;

                // Any type other than TYPE_COMMUNITY gets the internal title.
                if (commentType == TYPE_COMMUNITY) {
                    commentText = getString(R.string.community_comments);
                } else {
                    commentText = getString(R.string.internal_comments);
                }
                // The same title goes both to the fixed header in the layout and to the list
                // header. The fixed header is hidden once comments are shown, and the list header
                // then carries the title.
                mTitleTextView.setText(commentText);

                TextView top = (TextView) mListHeader.findViewById(R.id.comments_title_text);
                top.setText(commentText);

                RMFontUtils.setFont(getActivity(), new View[] { mListHeader, mTitleTextView },
                        FontVariants.CONTENT_FONT);
                // add the new header
                mCommentsList.addHeaderView(mListHeader, null, false);
            }
            // for inline, we have another layout: Hide the fake header and show inline header
            else {
                mFakeHeaderView.setVisibility(View.GONE);
                inlineHeader = (LinearLayout) getActivity().getLayoutInflater()
                        .inflate(R.layout.inline_comments_header, null);
                // Passing true makes the inline header selectable, so a tap on it reaches the item
                // click listener that showComments installs. The full-mode header is added as not
                // selectable.
                mCommentsList.addHeaderView(inlineHeader, null, true);
            }

            // Admin removal and the send box exist only in full mode.
            if (!inline) {
                if (adminPermission) {
                    // When Utils.hasHoneycomb() is true, a long press starts a contextual action
                    // mode; otherwise a floating context menu is registered.
                    if (Utils.hasHoneycomb()) {
                        enableContextActionMode();
                    } else {
                        enableContextMenu();
                    }
                }

                // The watcher keeps the send button enabled only while the text holds something
                // other than whitespace.
                mCommentText.addTextChangedListener(commentTextWatcher);
                mSendButton.setOnClickListener(sendClickListener);
            }
            else {
                mSendCommentWrapper.setVisibility(View.GONE);
            }

            // Inline rows use their own item layout, which getView renders as a single spanned
            // line.
            int itemLayoutId = inline ? R.layout.inline_comment_item : R.layout.post_comment_item;

            // The adapter takes this empty list as its loaded comments and keeps sent comments in
            // a separate pending list.
            adapter = new CommentsAdapter(getActivity(), new ArrayList<PostComment>(),
                    itemLayoutId);
            mCommentsList.setAdapter(adapter);

            // Passing -1 asks for the first page, because loadComments treats any afterId of 0 or
            // less as "no cursor".
            loadComments(-1);
        }

        return view;
    }

    /**
     * Lets the host end an open contextual action mode. Nothing happens if no mode was ever
     * started.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onPageSwiped() {
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    /**
     * Takes effect only while the fragment is added. Removal is enabled and the rows are refreshed
     * only once the list view exists and the fragment is not inline. The refresh re-evaluates the
     * follow button on each row, because that button depends on adminPermission.
     */
    public void setAdminPermission(boolean isAdmin) {
        if (isAdded()) {
            adminPermission = isAdmin;
            if (mCommentsList != null && !inline) {
                if (adminPermission) {
                    if (Utils.hasHoneycomb()) {
                        enableContextActionMode();
                    } else {
                        enableContextMenu();
                    }
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Requests one page. An afterId above 0 asks for the comments after that id; any other value
     * asks for the first page. The page size is 3 in inline mode and 20 otherwise. Calls made
     * while loading is true are dropped, and an offline device gets the error state instead. For
     * example, a full-mode community list with afterId 512 calls the community list method that
     * takes an afterId, with limit 20.
     */
    private void loadComments(long afterId) {
        if (!loading) {

            if (!MyApp.isConnected()) {
                Crouton.makeText(getActivity(), R.string.connection_problem, Style.ALERT).show();
                showLoadError();
            } else {

                loading = true;

                // add a load callback
                CommentsLoadCallback callback = new CommentsLoadCallback(this, afterId);

                int limit;
                if (inline) {
                    limit = 3;
                }
                else {
                    limit = 20;
                }
                if (commentType == TYPE_COMMUNITY) {
                    if (afterId > 0) {
                        commentsService.getCommunityCommentList(RebelUserInfo.getUserId(), siteId,
                            postId, afterId, limit, callback);
                    } else {
                        commentsService.getCommunityCommentList(RebelUserInfo.getUserId(), siteId,
                                postId, limit, callback);
                    }
                } else {
                    if (afterId > 0) {
                        commentsService.getInternalCommentList(RebelUserInfo.getUserId(), siteId,
                                postId, afterId, limit, callback);
                    } else {
                        commentsService.getInternalCommentList(RebelUserInfo.getUserId(), siteId,
                                postId, limit, callback);
                    }
                }
            }
        }
    }

    /**
     * Error state: hides the list and the progress views and shows the title and the error text.
     * It also clears loading, so a later loadComments call can run.
     */
    final void showLoadError() {
        mTitleTextView.setVisibility(View.VISIBLE);
        mCommentsList.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.GONE);
        mErrorTextView.setVisibility(View.VISIBLE);
        loading = false;
    }

    /**
     * Applies one page. The empty message appears only in full mode, and only when both this page
     * and the adapter's loaded list are empty. Otherwise the list is shown, and the page either
     * replaces the loaded comments or is appended to them. With replace, the page's own list
     * object becomes the adapter's list, so later appends go into that same object.
     */
    void showComments(CommunityComments comments, boolean replace) {
        ArrayList<PostComment> commentList = comments.commentList;
        // The stored count drives onScroll's stop condition, and it is updated even when the page
        // is empty.
        commentCount = comments.count;
        mErrorTextView.setVisibility(View.GONE);
        mLoadingProgress.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.GONE);
        // Inline mode never shows the empty message. Even with no comments at all, it takes the
        // list branch below.
        if (commentList.size() == 0 && adapter.comments.size() == 0 && !inline) {
            mEmptyTextView.setVisibility(View.VISIBLE);
        } else {
            mFakeHeaderView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.GONE);
            mCommentsList.setVisibility(View.VISIBLE);
            // either replace the loaded comments or append the new page
            if (replace) {
                adapter.comments = commentList;
                // After a replace, the list scrolls back to its first row.
                mCommentsList.smoothScrollToPosition(0);
            } else {
                adapter.comments.addAll(commentList);
            }
            adapter.notifyDataSetChanged();
            // In inline mode the header shows the total, so a count of 12 formats
            // view_all_comments with 12. setListViewHeight sizes the list to its rows, and a tap
            // on any row goes to onCommentsClicked.
            if (inline) {
                if (comments.count > 0) {
                    String viewAllText = getString(R.string.view_all_comments, comments.count);
                    inlineHeader.setVisibility(View.VISIBLE);
                    ((TextView) inlineHeader.findViewById(R.id.view_all_text)).setText(viewAllText);
                }
                if (adapter.comments.size() > 0) {
                    setListViewHeight();
                }
                // A transparent selector gives inline rows no highlight when tapped.
                mCommentsList.setSelector(android.R.color.transparent);
                mCommentsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        if (interactionListener != null) {
                            interactionListener.onCommentsClicked();
                        }
                    }
                });
            } else {
                // onScroll is registered here and nowhere else, so paging starts only after a page
                // has been shown in full mode.
                mCommentsList.setOnScrollListener(this);
            }
        }
        loading = false;
        // Fires for every page that reaches this method, empty pages included.
        if (interactionListener != null) {
            interactionListener.onCommentsLoaded();
        }
    }

    /**
     * Only onTextChanged acts; the other two callbacks are empty.
     */
    private TextWatcher commentTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every branch enables send only for non-blank trimmed text. Below Honeycomb the check
            // is the app's Utils.isEmpty; from Honeycomb on it is TextUtils.isEmpty.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                mSendButton.setEnabled(!Utils.isEmpty(s.toString().trim()));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                mSendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim().trim()));
            } else {
                mSendButton.setEnabled(!TextUtils.isEmpty(s.toString().trim().trim()));
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    private View.OnClickListener sendClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            sendComment();
        }
    };

    /**
     * Posting is optimistic. The box is cleared and the comment is added to the pending list
     * before any network call is made.
     */
    void sendComment() {
        String text = mCommentText.getText().toString();
        mCommentText.setText("");
        mSendButton.setEnabled(false);
        PostComment comment = new PostComment(text);

        // the first comment replaces the empty or error message
        if (adapter.comments.size() + adapter.pendingComments.size() == 0) {
            mErrorTextView.setVisibility(View.GONE);
            mEmptyTextView.setVisibility(View.GONE);
            mCommentsList.setVisibility(View.VISIBLE);
        }
        adapter.pendingComments.add(comment);
        adapter.notifyDataSetChanged();

        // Pending rows come first, so the new comment's index in pendingComments is also its
        // adapter position. The request carries this index, so a failure can mark the right row.
        // For example, with one comment already pending, the new one gets index 1 and the list
        // scrolls to 1 plus the header count, which is 2 with one header.
        final int positionInAdapter = adapter.pendingComments.size() - 1;
        // Posted so that the scroll runs after the list has handled notifyDataSetChanged.
        mCommentsList.post(new Runnable() {
            @Override
            public void run() {
                mCommentsList.smoothScrollToPosition(positionInAdapter
                        + mCommentsList.getHeaderViewsCount());
            }
        });
        postComment(text, positionInAdapter);
    }

    /**
     * Used both by the first send and by the retry button. When offline, the pending row is marked
     * failed so it shows retry. Otherwise the body goes to the community or internal endpoint,
     * with a callback that holds the same pending position.
     */
    final void postComment(final String text, final int positionInAdapter) {
        if (!MyApp.isConnected()) {
            Crouton.makeText(getActivity(), R.string.connection_problem, Style.ALERT).show();
            adapter.markFailed(positionInAdapter);
        } else {
            tracker.sendEvent("Comments", "Post", postUrl, null);
            final PostCommentBody body = new PostCommentBody(postId, siteId, text);
            PostCommentCallback callback = new PostCommentCallback(this, positionInAdapter);
            if (commentType == TYPE_COMMUNITY) {
                commentsService.postCommunityComment(body, callback);
            } else {
                commentsService.postInternalComment(body, callback);
            }
        }
    }

    /**
     * positionInList is a ListView position, so the header count is subtracted to get the adapter
     * position whose id is sent. For example, with one header, list position 3 maps to adapter
     * position 2. When offline, only the alert is shown and nothing changes locally.
     */
    void removeComment(final int positionInList) {
        if (!MyApp.isConnected()) {
            Crouton.makeText(getActivity(), R.string.connection_problem, Style.ALERT).show();
        } else {
            final CommentDeleteCallback removeCallback = new CommentDeleteCallback(this);
            int position = positionInList - mCommentsList.getHeaderViewsCount();
            if (commentType == TYPE_COMMUNITY) {
                commentsService.removeCommunityComment(adapter.getItemId(position),
                        postId, removeCallback);
            } else {
                commentsService.removeInternalComment(adapter.getItemId(position),
                        postId, removeCallback);
            }
        }
    }

    /**
     * Sizes the list so that every row shows at once. Each row view is created fresh and measured
     * at the fragment view's width with unbounded height. The row heights, the top and bottom
     * padding and one divider between each pair of adjacent rows together become the list's layout
     * height. getAdapter returns the list's header-wrapping adapter once headers are added, so the
     * inline header is measured too. For example, three rows of 80 px with padding 8 and 8 and a 2
     * px divider give 240 + 16 + 4 = 260.
     */
    public void setListViewHeight() {
        ListAdapter adapter = mCommentsList.getAdapter();
        if (adapter != null) {
            int totalHeight = mCommentsList.getPaddingTop() + mCommentsList.getPaddingBottom();
            for (int i = 0; i < adapter.getCount(); i++) {
                // Passing null as the recycled view makes the adapter build a new row view for
                // each position.
                View listItem = adapter.getView(i, null, mCommentsList);

                if (listItem.getVisibility() != View.GONE) {
                    // Rows inflated with a null parent, as getView inflates them, carry no layout
                    // params, so list params are set before measuring.
                    if (listItem instanceof ViewGroup) {
                        listItem.setLayoutParams(
                                new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                                                             AbsListView.LayoutParams.WRAP_CONTENT));
                    }

                    // Before the fragment's view exists, rows are not measured and add nothing to
                    // the total.
                    if (getView() != null) {
                        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(
                                getView().getMeasuredWidth(), View.MeasureSpec.EXACTLY);
                        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,
                                View.MeasureSpec.UNSPECIFIED);

                        listItem.measure(widthMeasureSpec, heightMeasureSpec);
                        totalHeight += listItem.getMeasuredHeight();
                    }
                }
            }

            ViewGroup.LayoutParams params = mCommentsList.getLayoutParams();
            // One divider sits between each pair of adjacent rows, so there are count minus one of
            // them.
            int listDividerHeight = mCommentsList.getDividerHeight() * (adapter.getCount() - 1);
            params.height = totalHeight + listDividerHeight;
            mCommentsList.setLayoutParams(params);
        }
    }

    /**
     * Loads the next page when a downward scroll brings the first visible position within two
     * screenfuls of the end. For example, with 23 items and 5 visible, loading starts once
     * firstVisibleItem reaches 13. The cursor is the id of the adapter's last row, or -1 when
     * there are no rows. Nothing happens while loading is true or once the row count equals
     * commentCount, and lastFirstVisibleItem is updated only when that guard passes.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (!loading && adapter.getCount() != commentCount) {
            if (firstVisibleItem > lastFirstVisibleItem) {
                if (firstVisibleItem >= (totalItemCount - (visibleItemCount * 2))) {
                    loadComments(adapter.getCount() > 0 ?
                            adapter.getItemId(adapter.getCount() - 1) : -1);
                }
            }

            lastFirstVisibleItem = firstVisibleItem;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // empty
    }

    /**
     * A long press starts the action mode, whose callback holds this fragment, and makes the
     * pressed row the single checked item. getView then keeps that row checked while the mode is
     * open. Nothing is installed when the fragment is not added.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void enableContextActionMode() {
        if (isAdded()) {
            final CommentsActionModeCallback actionModeCallback = new CommentsActionModeCallback(this);
            mCommentsList.setOnItemLongClickListener(
                    new AdapterView.OnItemLongClickListener() {
                        public boolean onItemLongClick(AdapterView<?> parent, final View view,
                                int position, long id) {
                            // The mode is kept so that onPageSwiped can finish it and getView can
                            // test for it.
                            actionMode = getActivity().startActionMode(actionModeCallback);
                            view.setSelected(true);
                            // The choice mode goes first: a list without one ignores setItemChecked.
                            mCommentsList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
                            mCommentsList.setItemChecked(position, true);
                            return true;
                        }
                    }
            );
        }
    }

    /**
     * Used when Utils.hasHoneycomb() is false. A long press opens the menu built in
     * onCreateContextMenu, and its remove item goes through onContextItemSelected.
     */
    private void enableContextMenu() {
        registerForContextMenu(mCommentsList);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater inflater = getActivity().getMenuInflater();
        inflater.inflate(R.menu.comment_list_context_menu, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // info.position is a list position that includes headers; removeComment converts it. Every
        // item returns true, whether or not the switch handles it.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item
                .getMenuInfo();
        switch (item.getItemId()) {
            case R.id.action_remove:
                removeComment(info.position);
                break;
        }

        return true;
    }

    /**
     * Rows are the pending comments first, then the loaded comments. getCount, getItemId and
     * getView all follow that order; ArrayAdapter's own list is not used for counting.
     */
    final class CommentsAdapter extends ArrayAdapter<PostComment> {
        /**
         * The owning fragment, for the row helpers that hold only the adapter.
         */
        final CommentsFragment fragment = CommentsFragment.this;
        /**
         * Comments the user has sent, shown ahead of the loaded ones. An index into this list is
         * what postComment, markFailed and retry pass around.
         */
        ArrayList<PostComment> pendingComments;
        /**
         * Loaded comments. showComments may replace this with a page's list object or append to
         * it.
         */
        ArrayList<PostComment> comments;
        int itemLayoutId;
        private Picasso picasso;

        public CommentsAdapter(Context context, ArrayList<PostComment> data, int itemLayoutId) {
            super(context, itemLayoutId, data);
            this.comments = data;
            this.pendingComments = new ArrayList<PostComment>();
            this.itemLayoutId = itemLayoutId;
            picasso = PicassoUtils.with(context);
        }

        @Override
        public final int getCount() {
            return comments.size() + pendingComments.size();
        }

        /**
         * A pending row returns its index; a loaded row returns the comment's id. For example,
         * with 2 pending comments, position 3 returns comments.get(1).id.
         */
        @Override
        public final long getItemId(int i) {
            return i < pendingComments.size()
                    ? i
                    : comments.get(i - pendingComments.size()).id;
        }

        /**
         * A new row is inflated, given its background and click handlers once, and keeps its
         * holder in the tag; a recycled row reuses that holder. Binding then picks the pending or
         * loaded item and renders it in full or inline form, and shows or hides the follow button.
         */
        @Override
        public final View getView(final int i, View view, ViewGroup viewGroup) {
            final ViewHolder holder;
            if (view == null) {
                view = getActivity().getLayoutInflater().inflate(itemLayoutId, null);
                // Between Honeycomb and Lollipop the row gets the theme's
                // activatedBackgroundIndicator, so a checked row is drawn highlighted.
                if (Utils.hasHoneycomb() && Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                    TypedArray a = getActivity().obtainStyledAttributes(
                            new int[] { android.R.attr.activatedBackgroundIndicator });
                    int background = a.getResourceId(0, 0);
                    // The TypedArray is recycled once the resource id has been read from it.
                    a.recycle();
                    view.setBackgroundDrawable(getResources().getDrawable(background));
                }
                holder = new ViewHolder(view);
                // Lets the user tap links in the rendered HTML text.
                holder.text.setMovementMethod(LinkMovementMethod.getInstance());

                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        followSite(view);
                    }
                });

                // Only row layouts with an author logo get this handler. The site id comes from
                // the logo's tag, which is set on every bind.
                if (holder.authorLogo != null) {
                    holder.authorLogo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // open author site
                            if (interactionListener != null) {
                                int siteId = (int) view.getTag();
                                interactionListener.onAuthorClicked(siteId);
                            }
                        }
                    });
                }

                RMFontUtils.setFont(getActivity(), view, FontVariants.CONTENT_FONT);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            final PostComment item;
            if (i >= pendingComments.size()) {
                item = comments.get(i - pendingComments.size());
            } else {
                item = pendingComments.get(i);
            }
            // show follow button on the site that is not the user's site and he's not an admin
            boolean showFollowButton = commentType == TYPE_COMMUNITY && !item.isFollowed
                    && !adminPermission && item.authorSiteId != RebelUserInfo.getUserSiteId();

            // The retry listener is set again on every bind, because it captures this bind's item
            // and position i.
            if (!inline) {
                holder.retry.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry clears the failed flag and shows the spinner before posting again.
                        // It passes i, which equals the pending index because pending rows come
                        // first.
                        item.isFailed = false;
                        holder.retry.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.setIndeterminate(true);
                        postComment(item.text, i);
                    }
                });

                // Without a logo URL, any Picasso load still aimed at the recycled view is
                // cancelled and the image is cleared, so the row cannot show a previous row's
                // logo.
                if (!Utils.isEmpty(item.author.logoUrl)) {
                    PicassoUtils utils = new PicassoUtils();
                    picasso.load(item.author.logoUrl)
                                .transform(utils.new CircleTransform())
                                .into(holder.authorLogo);
                } else {
                    picasso.cancelRequest(holder.authorLogo);
                    holder.authorLogo.setImageDrawable(null);
                }
                holder.authorLogo.setTag(item.authorSiteId);

                holder.authorName.setText(item.author.name);
                if (!showFollowButton) {
                    // Only &lt; and &gt; are unescaped before Html.fromHtml, so encoded tags in
                    // the text become markup.
                    String txt = item.text.replace("&lt;", "<").replace("&gt;", ">");
                    holder.text.setText(Html.fromHtml(txt));
                    // A formatted date marks a comment as posted. Without one the comment is still
                    // pending, and the row shows retry if the post failed and a spinner otherwise.
                    if (item.formattedDate != null) {
                        holder.date.setText(item.formattedDate);
                        holder.retry.setVisibility(View.GONE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressBar.setIndeterminate(false);
                    } else {
                        holder.date.setText("");
                        if (item.isFailed) {
                            holder.retry.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.progressBar.setIndeterminate(false);
                        } else {
                            holder.retry.setVisibility(View.GONE);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            holder.progressBar.setIndeterminate(true);
                        }
                    }
                }
            }
            else {
                // An inline row is a single spanned line: the bold author name, the text, then the
                // date. The name and text share one color and the date has another.
                ForegroundColorSpan colorSpan1 = new ForegroundColorSpan(
                        getResources().getColor(R.color.inline_comment_text));

                ForegroundColorSpan colorSpan2 = new ForegroundColorSpan(
                        getResources().getColor(R.color.inline_comment_date));


                StyleSpan boldSpan = new StyleSpan(android.graphics.Typeface.BOLD);

                SpannableStringBuilder ssBuilder = new SpannableStringBuilder();

                String txt = item.text.replace("&lt;", "<").replace("&gt;", ">");

                Spanned sp = Html.fromHtml(txt);

                ssBuilder.append(item.author.name);
                int colorSpanEnd = item.author.name.length();

                if (!showFollowButton) {
                    // Spaces in the date become non-breaking, so the date wraps as a single unit.
                    ssBuilder.append(" ").append(sp).append(" ")
                            .append(item.formattedDate.replace(" ", "\u00a0"));

                    // The color span covers the name, the space, the text and the trailing space.
                    // For example, a 3-character name and 10 characters of text give 3 + 2 + 10 =
                    // 15, so the date color starts at offset 15.
                    colorSpanEnd = item.author.name.length() + 2 + sp.length();
                }

                ssBuilder.setSpan(boldSpan, 0,
                        item.author.name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // set span color on the name and the text
                ssBuilder.setSpan(colorSpan1, 0,
                        colorSpanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                // last item - set color separately
                if (!showFollowButton) {

                    ssBuilder.setSpan(colorSpan2, colorSpanEnd, ssBuilder.length(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                holder.text.setText(ssBuilder);
            }
            // show or hide follow button
            if (showFollowButton) {
                holder.followButton.setVisibility(View.VISIBLE);
                // The tag carries the author's site id to followSite.
                holder.followButton.setTag(item.authorSiteId);
                // A full row clears its text and date. An inline row already holds only the name,
                // because the builder skipped the text and date.
                if (!inline) {
                    // clear text and date if follow button is shown
                    holder.text.setText("");
                    holder.date.setText("");
                }

            } else {
                holder.followButton.setVisibility(View.GONE);
            }

            // While an action mode is open, every bound row's checked state is set from the single
            // checked position, so a recycled view does not keep a stale check.
            if (actionMode != null) {
                int checked = mCommentsList.getCheckedItemPosition();
                if (checked >= 0) {
                    mCommentsList.setItemChecked(i, checked == i);
                }
            }

            return view;
        }

        /**
         * pendingCommentPosition indexes pendingComments, not the list. The refresh then shows the
         * retry control on that row.
         */
        public final void markFailed(int pendingCommentPosition) {
            pendingComments.get(pendingCommentPosition).isFailed = true;
            notifyDataSetChanged();
        }
    }

    static class ViewHolder {
        @InjectView(R.id.author_logo) @Optional
        public ImageView authorLogo;
        @InjectView(R.id.author_name) @Optional
        public TextView authorName;
        @InjectView(R.id.retry) @Optional
        public TextView retry;
        @InjectView(R.id.progress_bar) @Optional
        public ProgressBar progressBar;
        @InjectView(R.id.date) @Optional
        public TextView date;
        @InjectView(R.id.comment_text) public TextView text;
        @InjectView(R.id.follow_button) public Button followButton;

        public ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Marks every loaded comment by this author as followed before the request is sent, so their
     * rows drop the button at once; pending comments are not updated. An inline list is resized
     * because its rows change content. The callback receives this fragment.
     */
    void followSite(View view) {
        if (!MyApp.isConnected()) {
            Crouton.makeText(getActivity(), R.string.connection_problem, Style.ALERT).show();
        } else {
            // The tag holds the Integer that getView set, so toString followed by parseInt gives
            // the site id back.
            int siteId = Integer.parseInt(view.getTag().toString());
            // mark every loaded comment of this author as followed
            for (PostComment comment : adapter.comments) {
                if (comment.authorSiteId == siteId) {
                    comment.isFollowed = true;
                }
            }
            adapter.notifyDataSetChanged();
            if (inline) {
                setListViewHeight();
            }
            FollowSiteCallback3 callback = new FollowSiteCallback3(this);
            siteServices.followSite(RebelUserInfo.getUserSiteId(), FollowSiteBody.followInstance(siteId),
                    callback);
        }
    }
}
