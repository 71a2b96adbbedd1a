/*
 * Reply from the email-blast options GET: whether the sending limit is exceeded and whether a
 * mailing-list account is connected. Gson maps the snake_case keys onto the camelCase fields.
 */
package com.fennovel.android.api.send_alert;

import com.google.gson.annotations.SerializedName;

public class EmailBlastOptionsResponse {

    /**
     * Primitive booleans, so a key missing from the reply reads as false.
     */
    @SerializedName("exceeded_limit") private boolean exceededLimit;
    @SerializedName("mailchimp_connected") private boolean mailchimpConnected;

    public EmailBlastOptionsResponse() {
    }

    public boolean isExceededLimit() {
        return exceededLimit;
    }

    public void setExceededLimit(boolean exceededLimit) {
        this.exceededLimit = exceededLimit;
    }

    public boolean isMailchimpConnected() {
        return mailchimpConnected;
    }

    public void setMailchimpConnected(boolean mailchimpConnected) {
        this.mailchimpConnected = mailchimpConnected;
    }
}
