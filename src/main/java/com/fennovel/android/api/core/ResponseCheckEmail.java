/*
 * Parses the email check reply; status stays null if the key is missing.
 */
package com.fennovel.android.api.core;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseCheckEmail {

    @Expose
    @SerializedName("status")
    public Boolean status;
}
