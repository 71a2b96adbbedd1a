/*
 * The request body for freezePost: only the frozen flag and the priority vary, and the other two
 * booleans are always sent as true. Gson writes each field under its short SerializedName key.
 */
package com.fennovel.android.api.bootstrap_whitelabel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreezePostBody
{
  // JSON keys kept as sent on the wire
  @Expose
  @SerializedName("a")
  final boolean frozen;
  @Expose
  @SerializedName("c")
  final boolean isActive;
  @Expose
  @SerializedName("d")
  final boolean isEnabled;
  @Expose
  @SerializedName("b")
  final int priority;
  
  public FreezePostBody(boolean frozen, int priority)
  {
    this.frozen = frozen;
    this.priority = priority;
    this.isActive = true;
    this.isEnabled = true;
  }
}
