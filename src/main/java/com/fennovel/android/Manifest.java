/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.fennovel.android;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fennovel.android.permission.C2D_MESSAGE";
  }
}
