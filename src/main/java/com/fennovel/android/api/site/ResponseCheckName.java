/*
 * Reply to the site-name check; status is boxed and stays null if the key is missing.
 */
package com.fennovel.android.api.site;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseCheckName {

    @Expose @SerializedName("status") public Boolean status;

}
