/*
 * A dialog that asks for an e-mail address and subscribes it to alerts for one site. The site id
 * is stored in the arguments, and onCreate reads it from them. onCreateDialog pre-fills the
 * address from the stored user info and hands this fragment to the subscribe and cancel button
 * listeners. AlertSubscriptionAsync posts site, user and e-mail, reduces the outcome to code 0, 1
 * or 2, and onPostExecute turns that code into a Crouton message on the activity captured when the
 * dialog was built.
 */
package com.fennovel.android.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.SimpleRequest;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;

public class GetAlertDialogFragmet extends DialogFragment {

    /**
     * Set in onCreateDialog; read by code outside this class.
     */
    EditText emailField;
    int siteId;
    /**
     * Captured in onCreateDialog; onPostExecute shows its messages on this activity.
     */
    private Activity activity;

    public GetAlertDialogFragmet() {
    }

    /**
     * Stores the id both in the field and in the arguments that onCreate reads back.
     */
    public GetAlertDialogFragmet(int siteId) {
        this.siteId = siteId;
        Bundle args = new Bundle();
        args.putInt("siteId", siteId);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A dialog that the framework re-creates gets its site from the arguments.
        siteId = getArguments().getInt("siteId");
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Lets a tap outside the dialog close it.
        getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated without a parent because the AlertDialog supplies the container through
        // setView.
        View v = inflater.inflate(R.layout.dialog_get_alerts, null);
        activity = getActivity();

        emailField = (EditText) v.findViewById(R.id.edit_email);
        // With no stored user info the field starts empty.
        String savedEmail = RebelUserInfo.getUserInfo() != null ? RebelUserInfo.getUserInfo().getEmail() : "";
        emailField.setText(savedEmail);
        // Clear an e-mail that came through as the literal text "null"
        if(emailField.getText().toString().toLowerCase().trim().equals("null"))
            emailField.setText("");

        builder.setTitle(getString(R.string.get_email_alerts))
                .setView(v)
                .setPositiveButton(R.string.subscribe, new AlertSubscribeClickListener(this))
                .setNegativeButton(R.string.cancel, new DialogCancelListener(this));


        return builder.create();
    }



    /**
     * doInBackground yields a code that onPostExecute switches on: 0 for success, 1 for a failed
     * request, 2 for an invalid address.
     */
    public class AlertSubscriptionAsync extends AsyncTask<Void, Void, Integer> {

        /**
         * Inputs are fixed at construction, so the task uses the values the caller passed, not the
         * outer fragment's fields.
         */
        private final String email;
        private final int siteId;
        private final int userId;
        /**
         * Set only when the server replied with a status other than 200.
         */
        private String responseBody;

        public AlertSubscriptionAsync(String email, int siteId, int userId) {
            this.email = email;
            this.siteId = siteId;
            this.userId = userId;
        }

        @Override
        protected Integer doInBackground(Void... voids) {
            Integer retVal;
            try {
                // An invalid address gives 2 before any request is sent.
                if (!Utils.isValidEmail(email)) {
                    retVal = 2;
                } else {
                    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                    nameValuePairs.add(new BasicNameValuePair("site_id", String.valueOf(siteId)));
                    nameValuePairs.add(new BasicNameValuePair("user_id", String.valueOf(userId)));
                    nameValuePairs.add(new BasicNameValuePair("email", String.valueOf(email)));
                    // Sends site_id, user_id and email as form fields.
                    HttpResponse response = SimpleRequest.POST("https://www.newsplatform.example/core/users/subscribe_site/", nameValuePairs);

                    // Only status 200 counts as success; a null response yields 1 with no body.
                    if (response != null && response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                        retVal = 0;
                    } else {
                        //check if the response has a body, and save the string to the field
                        if (response != null) {
                            HttpEntity entity = response.getEntity();
                            // Stays null if reading the body fails, so onPostExecute falls back to
                            // the generic error text.
                            String responseString = null;
                            try {
                                responseString = EntityUtils.toString(entity);
                            } catch (ParseException me) {
                                Crashlytics.log(me.getMessage());
                            } catch (IOException ie) {
                                Crashlytics.log(ie.getMessage());
                            }
                            responseBody = responseString;
                        }
                        retVal = 1;
                    }
                }
            } catch (Exception e) {
                // Any other exception is logged and reported as a failed request.
                Crashlytics.log(e.getMessage());
                retVal = 1;
            }
            return retVal;
        }

        @Override
        protected void onPostExecute(Integer retVal) {
            super.onPostExecute(retVal);
            switch (retVal) {
                case 0:
                    //subcription success
                    Crouton.makeText(activity, R.string.success_look_out_for_an_email_to_confirm_your_subscription, RMStyle.CONFIRM).show();
                    break;
                case 1:

                    // A non-empty server body is shown as the message itself.
                    if(!Utils.isEmpty(responseBody))
                        //error show body returned from the rest call
                        Crouton.makeText(activity, responseBody, RMStyle.ALERT).show();
                    else
                        //subcription did not succeed
                        Crouton.makeText(activity, R.string.an_error_ocurred, RMStyle.ALERT).show();
                    break;
                case 2:
                    //invalid email
                    Crouton.makeText(activity, R.string.please_enter_valid_email_address, RMStyle.ALERT).show();
                    break;
            }
        }
    }

}
