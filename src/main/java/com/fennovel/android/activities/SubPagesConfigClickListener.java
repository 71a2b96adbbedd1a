/*
 * Click handler that opens the sub pages configuration screen for the current site, passing its
 * siteId as the "siteid" extra, but only when MyApp reports a connection.
 */
package com.fennovel.android.activities;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.util.frontend.RMStyle;

import de.keyboardsurfer.android.widget.crouton.Crouton;

final class SubPagesConfigClickListener implements View.OnClickListener {
    final RebelSite site;

    SubPagesConfigClickListener( RebelSite rebelSite ) {
        this.site = rebelSite;
    }

    @Override
    public final void onClick( View v ) {
        if( !MyApp.isConnected() ) {
            // Offline, the click only shows a connection-problem alert crouton on the host
            // activity, and no screen opens.
            Crouton.makeText( ( Activity ) site.hostActivity, site.hostActivity.getString( R.string.connection_problem ), RMStyle.ALERT ).show();
        } else {
            Intent intent = new Intent( site.hostActivity, SubPagesConfig.class );
            intent.putExtra( "siteid", site.siteId );
            site.startActivity( intent );
        }
    }

}
