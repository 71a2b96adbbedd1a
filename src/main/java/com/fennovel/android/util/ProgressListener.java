/*
 * Callback that receives a long count through transferred.
 */
package com.fennovel.android.util;

public interface ProgressListener {
    void transferred(long num);
}
