/*
 * Updates a tab fragment's permissions after the permissions request. On success it reads the
 * site's permissions back from the cache and applies them. On failure it shows a connection alert.
 */
package com.fennovel.android.fragments;

import com.fennovel.android.R;
import com.fennovel.android.api.core.Settings;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

final class PermissionsCallback implements Callback {
    final BootstrapTabFragment fragment;

    PermissionsCallback(BootstrapTabFragment fragment) {
        this.fragment = fragment;
    }

    public final void success(Object result, Response response) {
        // The response itself is unused; the permissions come from the cached copy for this site.
        Settings.Permissions userInfo = RebelUserInfo.getCachedPermissions(fragment.getActivity(), fragment.siteId);
        fragment.applyPermissions(userInfo);
    }

    public final void failure(RetrofitError error) {
        if (fragment.isAdded()) {
            Crouton.makeText(fragment.getActivity(), fragment.getString(R.string.connection_problem), RMStyle.ALERT).show();
        }
    }
}
