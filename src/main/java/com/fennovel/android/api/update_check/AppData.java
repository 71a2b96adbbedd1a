/*
 * One entry of the app-version JSON list; version_code is a String, so it must be parsed before
 * any numeric comparison.
 */
package com.fennovel.android.api.update_check;

import com.google.gson.annotations.SerializedName;

public class AppData {

    @SerializedName("version_code")
    public String versionCode;
    @SerializedName("version_name")
    public String versionName;
    @SerializedName("package_name")
    public String packageName;

}
