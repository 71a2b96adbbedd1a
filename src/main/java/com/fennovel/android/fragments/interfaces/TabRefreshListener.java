/*
 * Callback through which a tab reports that a data refresh has finished.
 */
package com.fennovel.android.fragments.interfaces;

public interface TabRefreshListener {
  void onRefreshFinished();
}
