/*
 * Application subclass that holds process-wide static state. Its constructor makes CrashHandler
 * the default uncaught-exception handler and keeps the previous one. onCreate starts the Facebook
 * and Fabric SDKs, stores itself as the context used by getApp and isConnected, installs an
 * OkHttp-backed URL stream handler factory, reads the session id and checks the GCM app version
 * for logged-in users. Static helpers return a Gson, the uptime, the connection state and a way to
 * clear the image cache, which onTrimMemory also uses.
 */
package com.fennovel.android;

import android.annotation.TargetApi;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.util.GCMUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.Utils;
import com.squareup.okhttp.OkUrlFactory;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import io.fabric.sdk.android.Fabric;

import java.net.URL;

public class MyApp extends Application {
    private static Gson gson;
    private static Context appContext;
    private static Thread.UncaughtExceptionHandler defaultExceptionHandler;
    private Thread.UncaughtExceptionHandler uncaughtHandler = new CrashHandler(this);
    public static long startime;
    public static boolean firstload = true;
    public static boolean exceptionOccurred = false;
    private static boolean urlFactoryInstalled = false;
    private boolean initialized = false;
    static Throwable crashThrowable;
    static Thread crashThread;

    public MyApp() {
        // The handler is set here, before onCreate runs, so failures during onCreate reach
        // CrashHandler as well.
        if(Utils.hasIceCreamSandwich()){
            defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(uncaughtHandler);
        }
    }

    public static Gson GSON(){
        // When gson is null, each call returns a new Gson rather than a cached one.
        return gson != null ? gson : new Gson();
    }

    @Override
    public void onCreate() {
        FacebookSdk.sdkInitialize(this.getApplicationContext());
        TwitterAuthConfig authConfig = new TwitterAuthConfig("YOUR_TWITTER_CONSUMER_KEY", "YOUR_TWITTER_CONSUMER_SECRET");
        // On an emulator, Fabric starts without Crashlytics and TweetComposer.
        if(!Utils.isEmulator()) {
            Fabric.with(this, new Crashlytics(), new Twitter(authConfig), new TwitterCore(authConfig), new TweetComposer());
        }else{
            Fabric.with(this, new Twitter(authConfig), new TwitterCore(authConfig));
        }
        appContext = this;
        // URL.setURLStreamHandlerFactory may be set only once per JVM and throws an Error on a
        // second call, so the static flag guards it.
        if (!urlFactoryInstalled) {
            URL.setURLStreamHandlerFactory(new OkUrlFactory(Utils.createOkHttpClient()));
            urlFactoryInstalled = true;
        }
        RebelUserInfo.getSessionId();
        if(RebelUserInfo.isUserLogged()) GCMUtils.checkAppVersion(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    public static long upTime(){
        // Elapsed milliseconds since startime, which must be set before this is meaningful.
        return System.currentTimeMillis() - startime;
    }

    public static void continueException(){
        System.exit(2);
        defaultExceptionHandler.uncaughtException(crashThread, crashThrowable);
    }

    public static Context getApp() {
        return appContext;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        clearCache();
    }

    public static boolean isConnected()
    {
        // Needs onCreate to have run first, because appContext is assigned there.
        ConnectivityManager cm =
                (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        // A null NetworkInfo means there is no active network, so the result is false.
        return  (ni != null && ni.isConnected() && ni.isAvailable());
    }

    public static void clearCache(){
        PicassoUtils.clearCache();
    }
}
