/*
 * Drives the login screen: email and password login plus Facebook, Twitter, Google+, Instagram and
 * LinkedIn sign-in, whose successes open RebelSite or a WebViewLogin page. Email login validates
 * the fields, then EmailLoginTask posts them off the main thread and stores the returned session
 * in RebelUserInfo. Google+ runs as a chain: the button connects the GoogleApiClient, onConnected
 * clears the default account once and reconnects, GoogleTokenTask fetches a token and
 * GooglePlusLoginTask trades it with the server, sometimes looping back for a new token. The steps
 * share loadingDialog, which each new step replaces, and the googleTokenTask and
 * googlePlusLoginTask fields, through which a running task is cancelled before its replacement
 * starts.
 */
package com.fennovel.android.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.Optional;

import com.facebook.CallbackManager;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.api.core.CoreServices;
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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class Login extends Activity implements GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, FacebookSSO.OnFacebookConnectListener {
	public static final String EXTRA_SHOW_FIELDS = "show_fields";
	
	@InjectView(R.id.signup_logo) @Optional RelativeLayout imageLogo;
	@InjectView(R.id.version) @Optional TextView version;
	@InjectView(R.id.signupLink) @Optional TextView signupLink;
	@InjectView(R.id.loginEmail) @Optional AutoCompleteTextView emailEditText;
	@InjectView(R.id.loginPassword) @Optional EditText passwordEditText;
	@InjectView(R.id.video_background) @Optional VideoView videoView;
	
	/**
	 * Set when a Twitter authorization starts and cleared only by dismissLoadingDialog, so
	 * repeated taps on the Twitter button don't start a second authorize call.
	 */
	boolean twitterInProgress;

	/**
	 * Shared by the email, Facebook and Google+ steps; each of their pre-execute methods dismisses
	 * the old dialog before assigning a new one, so an earlier dialog isn't left on screen.
	 */
	ProgressDialog loadingDialog;
	
	CoreServices coreServices;
	Activity activity;
	
	/**
	 * Shown when a Google+ tap must wait for the client to connect; onConnectionFailed reads
	 * isShowing() as the sign that the user already asked to sign in.
	 */
	private ProgressDialog signingInDialog;
	/**
	 * Set in onConnected and read by GoogleTokenTask on a worker thread; while it is null the
	 * token fetch is skipped and only reported.
	 */
	private String googleAccountName;
	private ConnectionResult connectionResult;
	private GoogleApiClient googleApiClient;
	/**
	 * The latest Google token and Google+ login tasks; every start site cancels the stored task
	 * before storing its replacement.
	 */
	private AsyncTask<Void, Void, Void> googleTokenTask;
	private AsyncTask<String, Void, Boolean> googlePlusLoginTask;
	private TwitterAuthClient twitterAuthClient;
	/**
	 * True at start and after a cancel or a failed Google+ login; while true, onConnected clears
	 * the default account and reconnects instead of fetching a token.
	 */
	private boolean accountResetPending = true;
	private CallbackManager callbackManager;

	/**
	 * requestWindowFeature must run before setContentView, and ButterKnife.inject after it,
	 * because inject looks the views up in the layout just inflated; setupViews then relies on
	 * those fields.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_login_with_email);
		ButterKnife.inject(this);
		// The content font is applied to the root of the inflated layout, the first child of the
		// system content frame.
		RMFontUtils.setFont(this, (ViewGroup) ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0), FontVariants.CONTENT_FONT);
		if (version != null) {
			version.setText("1.6.0_1433433236");
		}
		callbackManager = CallbackManager.Factory.create();
		// The client is only built here, with this activity as its callbacks; it first connects
		// when the Google+ button is tapped.
		googleApiClient = new GoogleApiClient.Builder(this)
				.addApi(Plus.API)
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.build();
		signingInDialog = new ProgressDialog(this);
		signingInDialog.setMessage("Signing in...");
		// Kept so the inner tasks and the Facebook callbacks can pass the activity to dialogs and
		// croutons.
		activity = this;
		// Having no connection only shows a warning; the screen is still set up normally.
		if (!MyApp.isConnected()) {
			Crouton.makeText(activity, R.string.connection_problem, Style.ALERT).show();
		}
		setupViews();
		Bundle extras = getIntent().getExtras();
		// The extra must be present and true; it then runs the same code as a tap on the email
		// login button.
		if (extras != null && extras.containsKey(EXTRA_SHOW_FIELDS)) {
			boolean show = getIntent().getBooleanExtra(EXTRA_SHOW_FIELDS, false);
			if (show) {
				clickOnLoginButton();
			}
		}
		coreServices = FennoVelRequestUtils.getRestAdapter(this).create(CoreServices.class);
	}

	@Override
	protected void onStart() {
		super.onStart();
		RMTracker.getInstance().activityStart(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		if (googleApiClient.isConnected()) {
			googleApiClient.disconnect();
		}
		RMTracker.getInstance().activityStop(this);
	}
	
	/**
	 * Fills the email autocomplete with device account names that match an email pattern; the
	 * HashSet drops duplicate names, so the dropdown order is not the account order. Editor
	 * actions chain the fields: the email field's action goes to the password listener and the
	 * password field's to the login listener.
	 */
	private void setupViews() {				
		AccountManager accountManager = AccountManager.get(this); 
		Account[] accounts = accountManager.getAccounts();
		Set<String> emailSet = new HashSet<String>();
		for (Account account : accounts) {
			if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
				emailSet.add(account.name);
			}
		}
		List<String> emailList = new ArrayList<String>(emailSet);
		ArrayAdapter<String> adapter =
				new ArrayAdapter<String>(this, android.R.layout.simple_dropdown_item_1line, emailList);
		emailEditText.setAdapter(adapter);
		emailEditText.setOnEditorActionListener(new PasswordEditorActionListener(this));
		passwordEditText.setOnEditorActionListener(new LoginEditorActionListener(this));
		boolean hasSignupVideo = WhiteLabelHelper.hasSignupVideo(this);
		try {
			if (hasSignupVideo) {
				String path;
				DisplayMetrics dm = getResources().getDisplayMetrics();
				// Screens under 720 pixels wide get the smaller video; for example a 480-wide
				// screen plays signup_video and a 1080-wide one plays signup_video_720p.
				if (dm.widthPixels < 720) {
					path = "/raw/signup_video";
				} else {
					path = "/raw/signup_video_720p";
				}
				Uri uri = Uri.parse("android.resource://" + getPackageName() + path);
				videoView.setVideoURI(uri);
				videoView.setMediaController(null);
				videoView.setVisibility(View.VISIBLE);
				videoView.setOnErrorListener(new VideoErrorListener(this));
				videoView.setOnPreparedListener(new VideoPreparedListener(this));
			}
		} catch (Exception e) {
			Utils.printOrSendException(e);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Opens Signup with its fields shown and finishes this activity, so Back does not return to
	 * the login screen.
	 */
	@OnClick(R.id.signupLink)
	@Optional
	public void changeToLogin() {
		Intent intent = new Intent(this, Signup.class);
		intent.putExtra(EXTRA_SHOW_FIELDS, true);
		startActivity(intent);
		finish();
	}
	
	@OnClick (R.id.facebookLoginButton)
	@DebugLog
	@Optional
	public void facebookLoginButton() {
		FacebookConnectUtil.connect(this, callbackManager);
	}
	 
	 
	/**
	 * With a welcome screen the logo's visibility is the toggle state: if the logo is hidden, the
	 * keyboard closes, the logo returns and the fields and signup link hide; otherwise the
	 * reverse. In that mode this button never calls attemptLogin; without a welcome screen it
	 * validates and logs in at once.
	 */
	@OnClick (R.id.emailLoginButton)
	@Optional
	public void clickOnLoginButton() {
		if (WhiteLabelHelper.hasWelcomeScreen(this)) {
			boolean isFirstStep = imageLogo.getVisibility() == View.GONE;
			if (isFirstStep) {
				InputMethodManager inputmethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) {
				    inputmethod.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
				}
				imageLogo.setVisibility(View.VISIBLE);
				emailEditText.setVisibility(View.GONE);
				passwordEditText.setVisibility(View.GONE);
				signupLink.setVisibility(View.GONE);
			} else {
				imageLogo.setVisibility(View.GONE);
				emailEditText.setVisibility(View.VISIBLE);
				passwordEditText.setVisibility(View.VISIBLE);
				signupLink.setVisibility(View.VISIBLE);
			}
		} else {
			attemptLogin();
		}
	}
	
	@OnClick (R.id.twitterLoginButton)
	@Optional
	public void twitterLoginButton() {
		// A second tap while an authorization runs is ignored; the result comes back through
		// onActivityResult, which forwards it to twitterAuthClient.
		if (!twitterInProgress) {
			twitterInProgress = true;
			twitterAuthClient = new TwitterAuthClient();
			twitterAuthClient.authorize(this, new TwitterLoginCallback(this));
		}
	}
	
	/**
	 * Ends a Twitter login attempt: closes the loading dialog if one shows and lets the Twitter
	 * button start a new attempt.
	 */
	static void dismissLoadingDialog(Login login) {
		login.twitterInProgress = false;
		if (login.loadingDialog != null) {
			login.loadingDialog.dismiss();
		}
	}

	/**
	 * Instagram and LinkedIn login happen entirely in WebViewLogin at a provider-specific URL, so
	 * this screen finishes.
	 */
	@OnClick (R.id.instagramLoginButton)
	@Optional
	public void instagramLoginButton() {			
		Intent intent = new Intent(this, WebViewLogin.class);
		intent.putExtra("loginurl", "https://www.service.example/core/users/mobile_login/instagram/");
		startActivity(intent);
		finish();
	}
	
	@OnClick (R.id.linkedinLoginButton)
	@Optional
	public void linkedinLoginButton() {			
		Intent intent = new Intent(this, WebViewLogin.class);
		intent.putExtra("loginurl", "https://www.service.example/core/users/mobile_login/linkedin/");
		startActivity(intent);
		finish();
	}
	
	/**
	 * connect() only begins connecting, so unless the client was already connected the branch
	 * below runs. Without a stored failure the signing-in dialog shows and onConnected or
	 * onConnectionFailed carries the flow on; with one, its resolution starts under request code
	 * 1000, and a failed send discards it and connects again.
	 */
	@OnClick (R.id.googleplusLoginButton)
	@Optional
	public void googleplusLoginButton() {
		googleApiClient.connect();
		if (!googleApiClient.isConnected()) {
			if (connectionResult == null) {
				signingInDialog.show();
			} else {
				try {
					connectionResult.startResolutionForResult(this, 1000);
				} catch (IntentSender.SendIntentException e) {
					connectionResult = null;
					googleApiClient.connect();
				}
			}
		}
		
	}
	
	@OnClick (R.id.skip)
	@Optional
	public void skip() {
		finish();
	}

	
	/**
	 * Every result goes to twitterAuthClient first, which is created here if no Twitter login ran
	 * in this instance. A cancel from any flow dismisses both dialogs, cancels both Google tasks
	 * and sets accountResetPending. Code 1000 with OK means a connection problem was resolved, so
	 * the client reconnects; code 2000 with OK means the user granted the consent GoogleTokenTask
	 * asked for, so the token is fetched again. Only results reaching the last branch are passed
	 * to the Facebook callbackManager.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (twitterAuthClient == null) {
			twitterAuthClient = new TwitterAuthClient();
		}
		twitterAuthClient.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_CANCELED) {
			if (signingInDialog != null) {
	            signingInDialog.dismiss();
	        }
	        if (loadingDialog != null) {
				loadingDialog.dismiss();	
			}
	        if (googleTokenTask != null) {
	        	googleTokenTask.cancel(true);
	        }
	        if (googlePlusLoginTask != null) {
	        	googlePlusLoginTask.cancel(true);
	        }
	        accountResetPending = true;
		} else if (requestCode == 1000 && resultCode == RESULT_OK) {
			connectionResult = null;
			googleApiClient.connect();
		} else {
			if (requestCode == 2000 && resultCode == RESULT_OK) {
		        if (googleTokenTask != null) {
		        	googleTokenTask.cancel(true);
		        }
		        googleTokenTask = new GoogleTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			callbackManager.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * Replaces any open loading dialog before Facebook SSO runs; onPostExecuteFacebookSSO
	 * dismisses the one shown here.
	 */
	@Override
	public void onPreExecuteFacebookSSO() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();	
		}
		loadingDialog = ProgressDialog.show(activity, getString(R.string.loading), getString(R.string.loading));
	}

	/**
	 * signupSuccess wins over loginSuccess: the server's token is put into the native-login URL
	 * and WebViewLogin opens. If the response has no token, the JSONException falls through to the
	 * loginSuccess check, which opens RebelSite or shows an error.
	 */
	@Override
	public void onPostExecuteFacebookSSO(Boolean loginSuccess, Boolean signupSuccess,
			JSONObject response) {
		if (signupSuccess) {
			String accessToken = null;
			try {
				accessToken = response.getString("token");
				String loginUrl = "https://www.service.example/core/users/mobile_login/facebook_native/<token>";
				loginUrl = loginUrl.replace("<token>", accessToken);
				loadingDialog.dismiss();
				Intent intent = new Intent(this, WebViewLogin.class);
				intent.putExtra("loginurl", loginUrl);
				startActivity(intent);
				finish();
				return;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		if (!loginSuccess) {
			loadingDialog.dismiss();
			Crouton.makeText(activity, R.string.an_error_ocurred, Style.ALERT).show();	
		} else {
			loadingDialog.dismiss();
			Intent intent = new Intent(this, RebelSite.class);
			intent.putExtra("justlogged", true);
			startActivity(intent);
			finish();
		}
	}
	
	/**
	 * Service-level errors (missing, disabled, invalid or needing an update) skip the connection
	 * and go straight to GoogleTokenTask with whatever account name is held; if that is null the
	 * task only reports it. For other errors, a resolution starts at once only when the showing
	 * signing-in dialog means a tap is waiting, and the result is stored so the next tap can
	 * resolve it.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		if (result.getErrorCode() == ConnectionResult.SERVICE_INVALID ||
	            result.getErrorCode() == ConnectionResult.SERVICE_DISABLED ||
	            result.getErrorCode() == ConnectionResult.SERVICE_MISSING ||
	            result.getErrorCode() == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
			signingInDialog.dismiss();
	        if (googleTokenTask != null) {
	        	googleTokenTask.cancel(true);
	        }
	        googleTokenTask = new GoogleTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	        return;
	    }
		if (signingInDialog.isShowing()) {
			// The user clicked the sign-in button already. Start to resolve
			// connection errors. Wait until onConnected() to dismiss the
			// connection dialog.
			if (result.hasResolution()) {
				try {
					startIntentSenderForResult(
							result.getResolution().getIntentSender(), 1000, null, 0, 0, 0);
					} catch (IntentSender.SendIntentException e) {
						googleApiClient.connect();
						Utils.printOrSendException(e);
					}
			}
		}
		// Save the result and resolve the connection failure upon a
		// user click.
		connectionResult = result;
	}
	
	/**
	 * Right after a reset this runs twice: the first call clears the default account and any
	 * stored failure and reconnects; the second reads the chosen account and starts the token
	 * fetch, replacing any running token task.
	 */
	@Override
	public void onConnected(Bundle connectionHint) {
		if (accountResetPending) {
			// Clear the default account once, then connect again
			connectionResult = null;
			accountResetPending = false;
			Plus.AccountApi.clearDefaultAccount(googleApiClient);
			googleApiClient.disconnect();
			googleApiClient.connect();
		} else {
			signingInDialog.dismiss();
			googleAccountName = Plus.AccountApi.getAccountName(googleApiClient);
			if (googleTokenTask != null) {
				googleTokenTask.cancel(true);
			}
			googleTokenTask = new GoogleTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
	
	/**
	 * A suspended connection is reconnected at once, which leads back to onConnected or
	 * onConnectionFailed.
	 */
	@Override
	public void onConnectionSuspended(int cause) {
		googleApiClient.connect();
	}
	
	
	/**
	 * Checks run in order, empty email, malformed email, then empty password, and only the first
	 * failing field gets an error and a shake, played only on API 11 and up where Animator exists.
	 * Both values are trimmed, so a password of spaces counts as empty. Email and password go to
	 * the task in that order because requestLogin reads them as params[0] and params[1].
	 */
	final void attemptLogin()
	{
		String email = emailEditText.getText().toString().trim();
		String password = passwordEditText.getText().toString().trim();
		if (Utils.isEmpty(email)) {
			emailEditText.setError(getResources().getString(R.string.email_required));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Animator shake = AnimatorInflater.loadAnimator(Login.this, R.anim.shake);
				shake.setTarget(emailEditText);
				shake.start();
			}
		} else if (!Utils.isValidEmail(email)) {
			emailEditText.setError(getResources().getString(R.string.wrong_email_try_again));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Animator shake = AnimatorInflater.loadAnimator(Login.this, R.anim.shake);
				shake.setTarget(emailEditText);
				shake.start();
			}
		} else if (Utils.isEmpty(password)) {
			passwordEditText.setError(getResources().getString(R.string.password_required));
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				Animator shake = AnimatorInflater.loadAnimator(Login.this, R.anim.shake);
				shake.setTarget(passwordEditText);
				shake.start();
			}
		} else {
			RMTracker.getInstance().setContext(this);
			RMTracker.getInstance().sendEvent("Login", "Click", "Login", null);
			new EmailLoginTask().executeOnExecutor(EmailLoginTask.THREAD_POOL_EXECUTOR, email, password);
		}
	}
	
	/**
	 * Posts the email credentials off the main thread and hands back the parsed reply only when
	 * the server answers HTTP 200 with code 0; every other case yields null, with errorMessage
	 * holding the server's message when it sent a non-zero code.
	 */
	private final class EmailLoginTask extends AsyncTask<String, Void, JSONObject> {
		private boolean resultReady = false;
		private JSONObject response;
		private String errorMessage = null;
		
		@Override
		protected final JSONObject doInBackground(String... params) {
			return requestLogin(params);
		}

		@Override
		protected final void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			if (result == null) {
				loadingDialog.dismiss();
				// A null result shows the server's message if requestLogin kept one, else a
				// generic text; for example an HTTP 500 reply leaves errorMessage null.
				String msg = !Utils.isEmpty(errorMessage) ? errorMessage : "An error ocurred";  
				Crouton.makeText(activity, msg, Style.ALERT).show();
			} else {
				// The token and the numeric siteid and userid strings become the session in
				// RebelUserInfo before RebelSite opens; the dialog is dismissed and the activity
				// finished whether or not the JSON held those keys.
				try {
					RebelUserInfo.setSessionId(result.getString("token"));
					RebelUserInfo.setMainSiteId(Integer.parseInt(result.getString("siteid")));
					RebelUserInfo.setUserId(Integer.parseInt(result.getString("userid")));
					RMTracker.getInstance().trackUserId(String.valueOf(RebelUserInfo.getUserId()));
					Intent intent = new Intent(Login.this, RebelSite.class);
					intent.putExtra("justlogged", true);
					startActivity(intent);
					finish();
				} catch (JSONException e) {
					Utils.printOrSendException(e);
				}
				loadingDialog.dismiss();
				finish();
			}
		}

		@Override
		protected final void onPreExecute() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();	
			}
			loadingDialog = ProgressDialog.show(activity, getString(R.string.loading), getString(R.string.loading));
			super.onPreExecute();
		}
		
		private JSONObject requestLogin(String... params) {
			JSONObject response = null;
			try {
				String email = params[0];
				String password = params[1];
				List<NameValuePair> kvPairs = new ArrayList<NameValuePair>();
				// The credentials go as name-value pairs with type set to login; a null response
				// or any status other than 200 returns null with no message.
				kvPairs.add(new BasicNameValuePair("type", "login"));
				kvPairs.add(new BasicNameValuePair("email", email));
				kvPairs.add(new BasicNameValuePair("password", password));
				
				String urlLogin = "https://www.service.example/core/users/mobile_email_login/";
				HttpResponse re = SimpleRequest.POST(urlLogin, kvPairs);

				if (re != null && re.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					HttpEntity entity = re.getEntity();
					String responseString = null;
					try {
						responseString = EntityUtils.toString(entity);		
					} catch (ParseException | IOException e) {
						Utils.printOrSendException(e);
						// The local response is still null here, so an unreadable body also yields
						// null.
						return response;
					}
					JSONObject json = new JSONObject(responseString);
					this.response = json;
					if (json.getInt("code") == 0) {
						return this.response;
					} else {
						errorMessage = json.getString("message");
					}
				}
			} catch (JSONException e) {
				Utils.printOrSendException(e);
			}
			return response;
		}
	}
	
	/**
	 * Trades a Google token for a session. Its flags tell onPostExecute what happened:
	 * networkFailed or authFailed show an error and set accountResetPending, needsSignup opens
	 * WebViewLogin with the server's token, true opens RebelSite, and any other false result
	 * starts a new GoogleTokenTask.
	 */
	final class GooglePlusLoginTask extends AsyncTask<String, Void, Boolean> {
		private JSONObject response;
		private boolean needsSignup = false;
		private boolean networkFailed = false;
		private boolean authFailed = false;
		
		@Override
		protected final Boolean doInBackground(String... params) {
			return exchangeToken(params);
		}

		@Override
		protected final void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (networkFailed || authFailed) {
				accountResetPending = true;
				if (loadingDialog != null) {
					loadingDialog.dismiss();	
				}
				if (signingInDialog != null) {
					signingInDialog.dismiss();
				}
				Crouton.makeText(activity, getString(R.string.unexpected_error_login), Style.ALERT).show();
			} else {
				// If the signup reply lacks a token, the exception is reported and the flow falls
				// to the result check, where false starts a new token fetch.
				if (needsSignup) {
					String accessToken = null;
					try {
						accessToken = response.getString("token");
						String loginUrl = "https://www.service.example/core/users/mobile_login/googleplus_native/<token>";
						loginUrl = loginUrl.replace("<token>", accessToken);
						loadingDialog.dismiss();
						Intent intent = new Intent(Login.this, WebViewLogin.class);
						intent.putExtra("loginurl", loginUrl);
						startActivity(intent);
						finish();
						return;
					} catch (JSONException e) {
						Utils.printOrSendException(e);
					}
				}
				if (!result) {
					if (googleTokenTask != null) {
			        	googleTokenTask.cancel(true);
			        }
					googleTokenTask = new GoogleTokenTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					loadingDialog.dismiss();
					Intent intent = new Intent(Login.this, RebelSite.class);
					intent.putExtra("justlogged", true);
					startActivity(intent);
					finish();
				}
			}
		}

		@Override
		protected final void onPreExecute() {
			if (loadingDialog != null) {
				loadingDialog.dismiss();	
			}
			loadingDialog = ProgressDialog.show(activity, getString(R.string.loading), getString(R.string.loading));
			// This task already holds a token, so a pending token fetch is cancelled.
			if (googleTokenTask != null) {
	        	googleTokenTask.cancel(true);
	        }
			super.onPreExecute();
		}
		
		private String accessToken;
		
		/**
		 * Posts a JSON object whose access_token is the token up to four times, each with a fresh
		 * client shut down in finally, stopping at the first reply without an HTML doctype; for
		 * example HTML on tries one and two and JSON on try three ends the loop after three posts,
		 * while four HTML replies count as a network failure. A StringEntity is repeatable, so one
		 * body serves every try.
		 */
		private Boolean exchangeToken(String... params) {
			accessToken = params[0];
			try {
				JSONObject json = new JSONObject();
				json.put("access_token", accessToken);
				StringEntity entity = new StringEntity(json.toString(), "UTF-8");
				String responseString = "";
				// Retry while the server answers with an HTML page
				for (int i = 0; i < 4; i++) {
					HttpClient httpClient = new DefaultHttpClient();
					try {
					HttpPost post = new HttpPost("https://www.service.example/core/users/mobile_login/googleplus_native/");
					post = (HttpPost) FennoVelRequestUtils.configureApache(post);
					post.setHeader("X-RMApp", "Android/1.6.0");
			        post.setEntity(entity);
			        // This HttpResponse local hides the task's JSON response field, which is only
			        // set after the loop.
			        HttpResponse  response = httpClient.execute(post);							
					BufferedReader reader = new BufferedReader(new InputStreamReader(
							response.getEntity().getContent(), "UTF-8"));
					String line = null;
					StringBuilder builder = new StringBuilder();
					while ((line = reader.readLine()) != null) {
					    builder.append(line).append("\n");
					}
					reader.close();
					responseString = builder.toString();
					if (!responseString.contains("<!DOCTYPE html>")) {
						break;
					}
					} finally {
						httpClient.getConnectionManager().shutdown();
					}
				}
				if (responseString.contains("<!DOCTYPE html>")) {
					Utils.printOrSendException(new LoginException(responseString));
					networkFailed = true;
					return false;
				}
				response = new JSONObject(new JSONTokener(responseString));
				// Code 0 stores the session and returns true, code 1 sets needsSignup, code -1
				// sets authFailed; any other code returns false with no flag, which onPostExecute
				// answers by fetching a new token.
				if (response.getInt("code") == 0) {
					RebelUserInfo.setSessionId(response.getString("token"));
					RebelUserInfo.setMainSiteId(Integer.parseInt(response.getString("siteid")));
					RebelUserInfo.setUserId(Integer.parseInt(response.getString("userid")));
					return true;
				} else if (response.getInt("code") == 1) {
					needsSignup = true;
				} else if (response.getInt("code") == -1) {
					authFailed = true;
					Utils.printOrSendException(new LoginException("Login exception: " + (responseString == null ? "Auth exception" : responseString)));
					return false;
				}
			} catch (IOException ex) {
				networkFailed = true;
				Utils.printOrSendException(new LoginException("IOException: " + ex.getMessage()));
				return false;
			} catch (JSONException ex) {
				networkFailed = true;
				Utils.printOrSendException(new LoginException("JSONException: " + ex.getMessage()));
				return false;
			}
			return false;
		}
	}
	
	/**
	 * Fetches a Google token for googleAccountName. A non-null token starts GooglePlusLoginTask; a
	 * failed fetch shows an error, and any other null token ends the flow silently.
	 */
	final class GoogleTokenTask extends AsyncTask<Void, Void, Void> {
		String token;
		boolean fetchFailed = false;
		
		@Override
		protected final Void doInBackground(Void... params) {
			return fetchToken();
		}

		@Override
		protected final void onPostExecute(Void result) {
			if (token != null) {
				if (googlePlusLoginTask != null) {
		        	googlePlusLoginTask.cancel(true);
		        }
				googlePlusLoginTask = new GooglePlusLoginTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, token);
			} else if (fetchFailed) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				if (signingInDialog != null) {
					signingInDialog.dismiss();
				}
				Crouton.makeText(activity, getString(R.string.unexpected_error_login), Style.ALERT).show();
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Fetching, invalidating and fetching again makes the second getToken call return a newly
		 * issued token rather than a cached one. A missing account name leaves token null with
		 * fetchFailed false, so onPostExecute does nothing.
		 */
		private Void fetchToken() {
			token = null;
			try {
				if (googleAccountName != null) {
					String SCOPE = "oauth2:server:client_id:YOUR_SERVER_CLIENT_ID.apps.googleusercontent.com:api_scope:https://www.googleapis.com/auth/plus.login" + " profile";
					token = GoogleAuthUtil.getToken(Login.this, googleAccountName, SCOPE);
					GoogleAuthUtil.invalidateToken(Login.this, token);
					token = GoogleAuthUtil.getToken(Login.this, googleAccountName, SCOPE);
				} else {
					Utils.printOrSendException(new LoginException("No account name for G+ sign up"));
				}
			} catch (UserRecoverableAuthException userAuthEx) {
				startActivityForResult(userAuthEx.getIntent(), 2000);
			} catch (IOException transientEx) {
				// the token stays null
				fetchFailed = true;
			} catch (GoogleAuthException authEx) {
				// the token stays null
				fetchFailed = true;
			}
			return null;
		}
	}
}
