/*
 * Signup screen that creates an account from a site name, email and password, or hands off to
 * social sign-in through Facebook, Twitter or LinkedIn. onCreate binds views, picks a background
 * video, offers the device's account emails as suggestions, creates REST services, attaches field
 * listeners and hides social buttons that WhiteLabelHelper disables. Submitting validates the
 * fields in submitSignup and runs SignupTask, which posts a signup and then an email login on a
 * pool thread and, on success, stores the session in RebelUserInfo and opens RebelSite. Twitter
 * and Facebook results arrive through onActivityResult and the FacebookSSO callbacks, and the
 * shared progressDialog field is replaced each time work starts.
 */
package com.fennovel.android.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.crashlytics.android.Crashlytics;
import com.facebook.CallbackManager;
import com.fennovel.android.R;
import com.fennovel.android.api.core.CoreServices;
import com.fennovel.android.api.site.SiteServices;
import com.fennovel.android.async.FacebookSSO;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.data.WhiteLabelHelper;
import com.fennovel.android.exceptions.LoginException;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.FacebookConnectUtil;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.FennoVelRequestUtils;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RestAdapter;

public class Signup extends Activity implements FacebookSSO.OnFacebookConnectListener {

    /**
     * Intent extra key: when it is true, onCreate calls clickOnEmailButton at start, and
     * changeToLogin sends the same key to Login.
     */
    public static final String EXTRA_SHOW_FIELDS = "show_fields";

    Activity activity;
    CoreServices coreServices;

    ProgressDialog progressDialog;

    SiteServices siteServices;

    /**
     * True when the white label has no welcome screen; then the email button submits directly, and
     * validatePassword sets whether it is enabled.
     */
    boolean noWelcomeScreen;
    /**
     * Guards twitterSignupButton against starting a second authorization while one is running;
     * within this class only stopTwitterLogin clears it.
     */
    boolean twitterInProgress;

    // Bit mask of the fields that passed validation; 0x100 marks a valid password
    int validFields = 0;

    private CallbackManager callbackManager;

    @InjectView(R.id.version)
    @Optional
    TextView version;

    @InjectView(R.id.entrySitename)
    EditText entryUsername;

    @InjectView(R.id.entryEmail)
    AutoCompleteTextView entryEmail;

    @InjectView(R.id.entryPassword)
    EditText entryPassword;

    @InjectView(R.id.signup_logo)
    @Optional
    View imageLogo;

    @InjectView(R.id.facebookLoginButton)
    @Optional
    View facebookLoginButton;

    @InjectView(R.id.googleplusLoginButton)
    @Optional
    View googleplusLoginButton;

    @InjectView(R.id.twitterLoginButton)
    @Optional
    View twitterLoginButton;

    @InjectView(R.id.instagramLoginButton)
    @Optional
    View instagramLoginButton;

    @InjectView(R.id.linkedinLoginButton)
    @Optional
    View linkedinLoginButton;


    @InjectView(R.id.emailSignupButton)
    Button emailSignupButton;

    @InjectView(R.id.loginLink)
    TextView loginLink;

    @InjectView(R.id.video_background)
    VideoView videoView;

    private TwitterAuthClient twitterClient;

    /**
     * Empty input leaves the password bit as it was. Otherwise the bit is cleared and then set
     * again only if the regex matches: at least one letter, at least one digit or non-word
     * character, and eight or more characters in all. "password1" passes, "password" fails for
     * lacking a digit or symbol, and "abc1" fails on length.
     */
    void validatePassword(String password) {
        if (!Utils.isEmpty(password)) {
            validFields &= ~0x100;
            if (Pattern.compile("^((?=.*[a-zA-Z])(?=.*[\\d|\\W]).{8,})$").matcher(password).find()) {
                validFields |= 0x100;
            } else {
                entryPassword.setError(getString(R.string.pasword_invalid_message));
                shakeView(entryPassword);
            }
            // The button is enabled only when the whole mask equals 273; since 273 includes the
            // 0x100 bit, a rejected password disables it whatever the other bits hold.
            if (noWelcomeScreen) {
                emailSignupButton.setEnabled(validFields == 273);
            }
        }
    }

    /**
     * Clears the Twitter guard so twitterSignupButton can start a new authorization; the return
     * value is always false.
     */
    boolean stopTwitterLogin() {
        twitterInProgress = false;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_signup);
        // Binding must come before everything below, since the fields this method uses are null
        // until inject assigns them.
        ButterKnife.inject(this);
        // The first child of the content frame is the root of the inflated layout, and that root
        // is what gets passed to RMFontUtils with the content font variant.
        ViewGroup viewParent = ((ViewGroup) findViewById(android.R.id.content));
        viewParent = (ViewGroup) viewParent.getChildAt(0);
        RMFontUtils.setFont(this, viewParent, FontVariants.CONTENT_FONT);
        if (version != null){
            version.setText("1.6.0_1433433236");
        }

        activity = this;

        noWelcomeScreen = !WhiteLabelHelper.hasWelcomeScreen(this);
        callbackManager = CallbackManager.Factory.create();

        if(WhiteLabelHelper.hasSignupVideo(Signup.this)){
            // Any failure while setting up the video is only logged to Crashlytics, so the screen
            // still opens, just without a background video.
            try {

                String fileName = "/raw/signup_video";
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // Screens 720 pixels wide or more get the 720p resource: a 1080-pixel-wide display
                // loads signup_video_720p, while a 480-pixel one keeps signup_video.
                if (displayMetrics.widthPixels >= 720){
                    fileName = "/raw/signup_video_720p";
                }
                Uri videoUri = Uri.parse("android.resource://" + getPackageName() + fileName);
                videoView.setVideoURI(videoUri);
                videoView.setMediaController(null);
                videoView.setVisibility(View.VISIBLE);
                videoView.setOnErrorListener(new VideoErrorListener2(Signup.this));
                videoView.setOnPreparedListener(new VideoPreparedListener2(Signup.this));
            } catch (Exception e) {
                Crashlytics.log(e.getMessage());
            }
        }

        Account[] list = AccountManager.get(this).getAccounts();
        // Account names that look like email addresses go into a set, so an address held by
        // several accounts is offered once; the set gives the dropdown no fixed order.
        Set<String> emailSet = new HashSet<>();

        for (Account account : list) {
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emailSet.add(account.name);
            }
        }

        ArrayList<String> emailList = new ArrayList<>(emailSet);
        entryEmail.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, emailList));

        // Both service interfaces are created from the same REST adapter.
        RestAdapter restAdapter = FennoVelRequestUtils.getRestAdapter(this);
        siteServices = restAdapter.create(SiteServices.class);
        coreServices = restAdapter.create(CoreServices.class);

        entryUsername.setOnFocusChangeListener(usernameFocusListener);
        entryEmail.setOnFocusChangeListener(emailFocusListener);
        entryPassword.setOnFocusChangeListener(passwordFocusListener);

        entryPassword.addTextChangedListener(passwordWatcher);

        entryUsername.setOnEditorActionListener(usernameActionListener);
        entryEmail.setOnEditorActionListener(emailActionListener);
        entryPassword.setOnEditorActionListener(passwordActionListener);

        // Each social button is hidden only when the white label disables that provider and the
        // optional view exists in this layout.
        if (!WhiteLabelHelper.hasLoginFacebook(this) && facebookLoginButton != null) {
            facebookLoginButton.setVisibility(View.GONE);
        }
        if (!WhiteLabelHelper.hasLoginGoogle(this) && googleplusLoginButton != null) {
            googleplusLoginButton.setVisibility(View.GONE);
        }
        if (!WhiteLabelHelper.hasLoginTwitter(this) && twitterLoginButton != null) {
            twitterLoginButton.setVisibility(View.GONE);
        }
        if (!WhiteLabelHelper.hasLoginInstagram(this) && instagramLoginButton != null) {
            instagramLoginButton.setVisibility(View.GONE);
        }
        if (!WhiteLabelHelper.hasLoginLinkedin(this) && linkedinLoginButton != null) {
            linkedinLoginButton.setVisibility(View.GONE);
        }

        Bundle bundle = getIntent().getExtras();
        // The extra must be present and true. With a welcome screen this switches from the logo to
        // the entry fields; without one it calls submitSignup, which flags the first empty field.
        if (bundle != null && bundle.containsKey(EXTRA_SHOW_FIELDS) && getIntent().getBooleanExtra(EXTRA_SHOW_FIELDS,
                false)) {
            clickOnEmailButton();
        }


    }

    final void shakeView(View view) {
        // The shake uses the Animator API, so before Honeycomb the view stays still and only its
        // error text shows.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            Animator an = AnimatorInflater.loadAnimator(this, R.anim.shake);
            an.setTarget(view);
            an.start();
        }
    }

    @OnClick(R.id.emailSignupButton)
    public void clickOnEmailButton(){
        // With a welcome screen each press toggles between the logo and the entry fields, hiding
        // the keyboard when going back to the logo; without one the press submits the form.
        if (WhiteLabelHelper.hasWelcomeScreen(this)){
            // The logo's visibility records which state is showing: a gone logo means the fields
            // are currently visible.
            if (imageLogo.getVisibility() == View.GONE){
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus() != null){
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                imageLogo.setVisibility(View.VISIBLE);
                entryUsername.setVisibility(View.GONE);
                entryEmail.setVisibility(View.GONE);
                entryPassword.setVisibility(View.GONE);
                loginLink.setVisibility(View.GONE);
            }else{
                imageLogo.setVisibility(View.GONE);
                entryUsername.setVisibility(View.VISIBLE);
                entryEmail.setVisibility(View.VISIBLE);
                entryPassword.setVisibility(View.VISIBLE);
                loginLink.setVisibility(View.VISIBLE);
            }

        }else{
            submitSignup();
        }

    }

    @OnClick(R.id.loginLink)
    public void changeToLogin(){
        // Asks Login to show its fields and finishes this screen, so back does not return here.
        Intent intent = new Intent(this, Login.class);
        intent.putExtra(EXTRA_SHOW_FIELDS, true);
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.skip)
    public void skip(){
        this.finish();
    }

    private View.OnFocusChangeListener usernameFocusListener = new UsernameFocusListener(this);

    private View.OnFocusChangeListener emailFocusListener = new EmailFocusListener(this);

    private View.OnFocusChangeListener passwordFocusListener = new ValidateOnFocusListener(this);

    private TextWatcher passwordWatcher  = new ValidateTextWatcher(this);

    private TextView.OnEditorActionListener usernameActionListener = new FocusEmailEditorListener(this);

    private TextView.OnEditorActionListener emailActionListener = new FocusPasswordEditorListener(this);

    private TextView.OnEditorActionListener passwordActionListener = new SignupEditorActionListener(this);


    @Optional
    @OnClick(R.id.linkedinLoginButton)
    public void linkedinSignupButton() {
        // LinkedIn sign-in continues in WebViewLogin at the provider URL, and this screen finishes
        // once that starts.
        Intent intent = new Intent(this, WebViewLogin.class);
        intent.putExtra("loginurl", "https://www.platform.example/core/users/mobile_login/" + "linkedin/");
        startActivity(intent);
        finish();
    }

    @OnClick(R.id.twitterLoginButton)
    public void twitterSignupButton() {
        if (!twitterInProgress) {
            twitterInProgress = true;
            // A new client is made for each attempt and kept in the field, because
            // onActivityResult must forward the result to the same client.
            twitterClient = new TwitterAuthClient();
            twitterClient.authorize(this, new TwitterSessionCallback(this));
        }
    }


    @DebugLog
    @Optional
    @OnClick(R.id.facebookLoginButton)
    public void facebookLoginButton() {
        FacebookConnectUtil.connect(this, callbackManager);
    }

    @Override
    public void onPreExecuteFacebookSSO() {
        // Any earlier dialog is dismissed first so only one is on screen, and no new one is shown
        // once the activity is finishing.
        if (progressDialog != null)
            progressDialog.dismiss();
        if (!isFinishing()) {
            progressDialog = ProgressDialog.show(this,
                    getString(R.string.loading), getString(R.string.loading));
        }
    }

    @Override
    @DebugLog
    public void onPostExecuteFacebookSSO(Boolean result, Boolean needs_registration, JSONObject jsonObject) {
        /*
         * Registration is still needed: continue in the web login.
         */
        if (needs_registration) {
            try {
                // The token from the SSO response replaces the placeholder in the web login URL;
                // if the token is missing, the JSONException is reported and handling falls
                // through to the result check below.
                String url = "https://www.platform.example/core/users/mobile_login/facebook_native/<token>";
                String finalurl = url.replace("<token>", jsonObject.getString("token"));
                progressDialog.dismiss();
                Intent intent = new Intent(this, WebViewLogin.class);
                intent.putExtra("loginurl", finalurl);
                startActivity(intent);
                finish();
                return;
            } catch (JSONException e) {
                Utils.printOrSendException(e);
            }
        }

        // On failure an alert crouton is shown and the user stays here; on success RebelSite opens
        // with justlogged set and this screen finishes.
        if (!result) {
            progressDialog.dismiss();
            Crouton.makeText(activity, R.string.an_error_ocurred, Style.ALERT).show();
            Utils.Log("AN ERROR OCURRED ON FACEBOOK LOGIN");
        } else {
            progressDialog.dismiss();
            Intent intent = new Intent(this, RebelSite.class);
            intent.putExtra("justlogged", true);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A client is created when the field is null, for a result that arrives before any Twitter
        // attempt in this instance; the same result is then also passed to the Facebook callback
        // manager.
        if (twitterClient == null){
            twitterClient = new TwitterAuthClient();
        }
        twitterClient.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    final void submitSignup() {
        // Fields are trimmed and checked in the order email empty, email malformed, password
        // empty, site name empty, and only the first failure is flagged and shaken. With both
        // email and password empty, only the email shows an error. The values go to SignupTask as
        // email, password, site name, and signUpAndLogin reads them by that index.
        String email = entryEmail.getText().toString().trim();
        String password = entryPassword.getText().toString().trim();
        String sitename = entryUsername.getText().toString().trim();
        if (Utils.isEmpty(email)) {
            entryEmail.setError(getResources().getString(R.string.email_required));
            shakeView(entryEmail);
        } else if (!Utils.isValidEmail(email)) {
            entryEmail.setError(getResources().getString(R.string.wrong_email_try_again));
            shakeView(entryEmail);
        } else if (Utils.isEmpty(password)) {
            entryPassword.setError(getResources().getString(R.string.password_required));
            shakeView(entryPassword);
        } else if (Utils.isEmpty(sitename)) {
            entryUsername.setError(getResources().getString(R.string.username_required));
            shakeView(entryUsername);
        } else {
            RMTracker.getInstance().setContext(this);
            RMTracker.getInstance().sendEvent("Login", "Click", "Login", null);
            new SignupTask().executeOnExecutor(SignupTask.THREAD_POOL_EXECUTOR,
                    new String[]{email, password, sitename});
        }
    }

    /**
     * Runs signUpAndLogin off the main thread while progressDialog shows; errorMessage carries the
     * server's message to onPostExecute when login answers with a non-zero code.
     */
    private final class SignupTask extends AsyncTask {

        private String errorMessage = null;
        private JSONObject response;

        @Override
        protected final Object doInBackground(Object[] objects) {
            return signUpAndLogin((String[]) objects);
        }

        @Override
        protected final void onPostExecute(Object result) {
            JSONObject jsonObject = (JSONObject) result;
            super.onPostExecute(jsonObject);

            // A null result covers network failures, non-200 responses, JSON errors and non-zero
            // codes; the server message is shown when present, otherwise a fixed text.
            if (jsonObject == null) {
                progressDialog.dismiss();
                Crouton.makeText(Signup.this,
                        !Utils.isEmpty(errorMessage) ? errorMessage : "An error ocurred", Style.ALERT).show();
            } else {

                try {
                    // Session token, site id and user id are stored before RebelSite starts, so
                    // the next screen sees a logged-in user.
                    RebelUserInfo.setSessionId(jsonObject.getString("token"));
                    RebelUserInfo.setMainSiteId(Integer.parseInt(jsonObject
                            .getString("siteid")));
                    RebelUserInfo.setUserId(Integer.parseInt(jsonObject
                            .getString("userid")));
                    RMTracker.getInstance().trackUserId(String.valueOf(RebelUserInfo.getUserId()));
                    Intent intent = new Intent(Signup.this, RebelSite.class);
                    intent.putExtra("justlogged", true);
                    Signup.this.startActivity(intent);
                    Signup.this.finish();
                } catch (JSONException e) {
                    Crashlytics.logException(new LoginException("JSONException: " + e.getMessage()));
                }

                // This runs whether or not parsing succeeded, so a JSONException closes the dialog
                // and this screen without opening RebelSite.
                progressDialog.dismiss();
                Signup.this.finish();
            }
        }

        @Override
        protected final void onPreExecute() {
            // Dismisses any dialog left from an earlier attempt before showing a new one, so the
            // shared field holds the only dialog.
            if (progressDialog != null)
                progressDialog.dismiss();
            progressDialog = ProgressDialog.show(Signup.this,
                    getString(R.string.loading), getString(R.string.loading));
            super.onPreExecute();
        }


        /**
         * Makes two calls: a JSON signup POST carrying the newsletter flag, email, password and
         * the site name as name, then, only if that returns 200, a form-encoded email login with
         * the same credentials. The login JSON is returned only when its code is 0; a non-zero
         * code stores its message, and every other path returns null.
         */
        private JSONObject signUpAndLogin(String... params) {

            try {
                String email = params[0];
                String password = params[1];
                String sitename = params[2];

                JSONObject dataPost = new JSONObject();

                dataPost.put("newsletter_subscribe", true);
                dataPost.put("email", email);
                dataPost.put("password", password);
                dataPost.put("name", sitename);

                final String url = "https://www.platform.example/core/mobile/1.0/core/setup/signup/";

                HttpResponse response = SimpleRequest.POST(url, dataPost);

                if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                    List<NameValuePair> paramsList = new ArrayList<>();
                    paramsList.add(new BasicNameValuePair("type", "login"));
                    paramsList.add(new BasicNameValuePair("email", email));
                    paramsList.add(new BasicNameValuePair("password", password));

                    response = SimpleRequest.POST("https://www.platform.example/core/users/mobile_email_login/",
                            paramsList);

                    if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {

                        this.response = SimpleRequest.responseToJSON(response);
                        int code = this.response.getInt("code");
                        if (code == 0) {
                            return this.response;
                        } else {
                            this.errorMessage = this.response.getString("message");
                        }
                    }
                }

            } catch (JSONException e) {
                Crashlytics.log(e.getMessage());
            }

            return null;
        }
    }
}
