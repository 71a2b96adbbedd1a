package io.fabric.sdk.android;

/**
 * Stand-in for the Fabric SDK's kit type (not served by any registry): the common supertype of
 * Crashlytics, Twitter, TwitterCore and TweetComposer, so they can be passed to Fabric.with.
 */
public abstract class Kit {
}
