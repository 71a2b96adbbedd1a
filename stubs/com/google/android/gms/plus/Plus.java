package com.google.android.gms.plus;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.zzf;
import com.google.android.gms.common.internal.zzp;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Stand-in for the Google+ API of Play services 7.x (not served by any registry). API is a real
 * Play services 8.4 Api whose client reports every connection attempt as failed
 * (API_UNAVAILABLE), so no Google+ account ever signs in through it.
 */
public final class Plus {
    private static final Api.zzc<PlusClient> CLIENT_KEY = new Api.zzc<PlusClient>();

    private static final Api.zza<PlusClient, Api.ApiOptions.NoOptions> CLIENT_BUILDER =
            new Api.zza<PlusClient, Api.ApiOptions.NoOptions>() {
        @Override
        public PlusClient zza(Context context, Looper looper, zzf settings, Api.ApiOptions.NoOptions options,
                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener failedListener) {
            return new PlusClient(looper);
        }
    };

    public static final Api<Api.ApiOptions.NoOptions> API = new Api<Api.ApiOptions.NoOptions>("Plus.API", CLIENT_BUILDER, CLIENT_KEY);

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final Accounts AccountApi = new Accounts();

    private Plus() {
    }

    /**
     * Account calls need a connected client, which this stand-in never has.
     */
    public static final class Accounts {
        public void clearDefaultAccount(GoogleApiClient googleApiClient) {
            throw new IllegalStateException("Google+ is not available in this build: the Plus client never connects");
        }

        public String getAccountName(GoogleApiClient googleApiClient) {
            throw new IllegalStateException("Google+ is not available in this build: the Plus client never connects");
        }
    }

    /**
     * The client GoogleApiClient builds for Plus.API. Its connect answers API_UNAVAILABLE on the
     * client's looper, as GoogleApiClient requires.
     */
    private static final class PlusClient implements Api.zzb {
        private final Looper looper;

        PlusClient(Looper looper) {
            this.looper = looper;
        }

        @Override
        public void zza(final GoogleApiClient.zza connectionCallback) {
            new Handler(looper).post(new Runnable() {
                @Override
                public void run() {
                    connectionCallback.zza(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
                }
            });
        }

        @Override
        public void disconnect() {
            // never connected, so nothing to release
        }

        @Override
        public boolean isConnected() {
            return false;
        }

        @Override
        public void zza(zzp accountAccessor, Set<Scope> scopes) {
            // remote service calls: none, as the client never connects
        }

        @Override
        public boolean zzmE() {
            return false; // requires sign-in
        }

        @Override
        public boolean zznb() {
            return false; // requires Google Play services
        }

        @Override
        public Intent zznc() {
            return null; // sign-in intent
        }

        @Override
        public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
            writer.append(prefix).append("Plus stand-in client (never connects)\n");
        }

        @Override
        public IBinder zzoT() {
            return null; // service broker binder
        }
    }
}
