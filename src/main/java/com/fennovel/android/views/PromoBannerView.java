/*
 * A banner that slides up into view and, once clicked or closed, hides itself for good by writing
 * a false flag to shared preferences. open() checks that flag before showing. A click on the panel
 * starts the Intent set through setOnClickIntent. Both click paths hide the banner and send a
 * tracker event labelled with the intent's FEATURE_KEY extra.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fennovel.android.MyApp;
import com.fennovel.android.R;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.Utils;

public class PromoBannerView extends RelativeLayout {
    public static final String INTENT_KEY = "PROMO_BANNER_CLICK_INTENT";
    public static final String FEATURE_KEY = "FEATURE_KEY";
    public static final String EVENT_CATEGORY = "PromoBanner";
    public static final String EVENT_OPENED_ACTION = "opened";
    public static final String EVENT_CLOSED_ACTION = "closed";
    public static final int APPEAR_DURATION = 500;

    private boolean animating;
    private Intent clickIntent;
    private final RMTracker tracker;

    public PromoBannerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.promo_banner, this, true);
        ButterKnife.inject(this);

        Typeface regular = Typeface.createFromAsset(getContext().getAssets(), "fonts/PT_Sans-Web-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(getContext().getAssets(), "fonts/PT_Sans-Web-Bold.ttf");
        ((TextView) findViewById(R.id.promo_banner_header)).setTypeface(regular);
        ((TextView) findViewById(R.id.promo_banner_hint)).setTypeface(regular);
        ((TextView) findViewById(R.id.promo_banner_feature)).setTypeface(bold);

        tracker = RMTracker.getInstance();
    }

    @OnClick(R.id.promo_banner_panel)
    public void onBannerClick(View view) {
        // Any failure to start the activity is logged and reported, and the banner is still hidden
        // and tracked afterwards.
        if (clickIntent != null) {
            try {
                getContext().startActivity(clickIntent);
            } catch (Exception e) {
                Utils.Log("Promo banner intent open error: " + e.getMessage());
                Utils.printOrSendException(e);
            }
        } else {
            Utils.Log("Promo banner intent isn't set. Banner click ignored.");
        }
        hideBanner();
        // The label is null when the intent lacks the FEATURE_KEY extra, and "unknown_feature"
        // only when no intent was set.
        String feature = clickIntent == null ? "unknown_feature" : clickIntent.getStringExtra(FEATURE_KEY);
        tracker.sendEvent(EVENT_CATEGORY, EVENT_OPENED_ACTION, feature, null);
    }

    @OnClick(R.id.promo_banner_close)
    public void onCloseClick(View view) {
        hideBanner();
        String feature = clickIntent == null ? "unknown_feature" : clickIntent.getStringExtra(FEATURE_KEY);
        tracker.sendEvent(EVENT_CATEGORY, EVENT_CLOSED_ACTION, feature, null);
    }

    public void open() {
        SharedPreferences prefs = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE);
        // Defaults to showing; after hideBanner writes false, later open() calls leave the banner
        // as it is.
        boolean show = prefs.getBoolean("show_promo_banner_flag", true);
        if(show) {
            setVisibility(View.VISIBLE);
            // animating is set here and not cleared anywhere in the class, so the slide-in plays
            // only on the first open() of this view.
            if(!animating) {
                animating = true;
                float height = getResources().getDimension(R.dimen.promo_banner_height);
                // Offsets are relative to the view's own position: it starts one banner height
                // lower and ends in place.
                TranslateAnimation anim = new TranslateAnimation(0, 0, height, 0);
                anim.setDuration(APPEAR_DURATION);
                startAnimation(anim);
            }
        }
    }

    public void setOnClickIntent(Intent intent) {
        clickIntent = intent;
    }

    /**
     * Persists the dismissal with apply, which writes asynchronously, so every later open() sees
     * false.
     */
    private void hideBanner() {
        setVisibility(View.GONE);
        SharedPreferences.Editor prefs = MyApp.getApp().getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE).edit();
        prefs.putBoolean("show_promo_banner_flag", false);
        prefs.apply();
    }
}
