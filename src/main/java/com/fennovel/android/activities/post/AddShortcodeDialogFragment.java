/*
 * Offers two actions for a url found in the rich text editor: embed it, or open it in a browser.
 * Before the dialog is shown, the caller supplies the context, url, spanContext and editor through
 * the setters. Item clicks go to AddShortcodeClickListener, which receives this fragment. openUrl
 * launches a VIEW intent and then dismisses the dialog. embedUrl shows a loading dialog on the
 * EditPostActivity context and passes the scraper result to ScrapedUrlCallback. Every dismissal
 * tells spanContext that the dialog is no longer visible.
 */
package com.fennovel.android.activities.post;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.scraper.RMScraperServices;
import com.fennovel.android.text.style.IExpanderUrl;
import com.fennovel.android.views.RichEditText;

public class AddShortcodeDialogFragment extends DialogFragment implements DialogInterface.OnDismissListener {

    Context context;
    RichEditText richEditText;
    String url;
    IExpanderUrl spanContext;
    /**
     * Static, so one Paint is created lazily and then shared by all instances.
     */
    static Paint paint;

    // Shared paint, created on first use
    static Paint getPaint() {
        if (paint == null) {
            paint = new Paint();
        }
        return paint;
    }

    // Opens the url in the browser and closes the dialog
    static void openUrl(AddShortcodeDialogFragment fragment) {
        Uri uri = Uri.parse(fragment.url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // The browser application-id extra lets the browser reuse its tab for this app's package
        // instead of opening a new one on each call.
        intent.putExtra("com.android.browser.application_id", fragment.context.getPackageName());
        fragment.context.startActivity(intent);
        // dismiss then runs onDismiss, which reports visibility false once more.
        fragment.spanContext.updateIsDialogVisible(false);
        fragment.dismiss();
    }

    public IExpanderUrl getSpanContext() {
        return spanContext;
    }

    public void setSpanContext(IExpanderUrl spanContext) {
        this.spanContext = spanContext;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRichEditText(RichEditText richEdittext) {
        this.richEditText = richEdittext;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Context getContext() {
        return context;
    }

    public RichEditText getRichEditText() {
        return richEditText;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.getDialog().setCanceledOnTouchOutside(true);
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder;

        builder = new AlertDialog.Builder(this.getActivity());

        // The item index follows this order: 0 embeds the url, 1 opens it.
        String[] colors = { getString(R.string.embed_the_url), getString(R.string.open_the_url) };
        builder.setItems(colors, new AddShortcodeClickListener(this));

        return builder.create();
    }

    /**
     * 
     * Embed the url: scrape it and hand the result to the callback
     * 
     * @param richEditText text to embed the url into
     */
    public void embedUrl(RichEditText richEditText) {
        // The values are copied into finals so the callback keeps the url and span it started
        // with, even if the setters are called again.
        final String urltoscrape = this.url;
        final IExpanderUrl spanContxt = spanContext;
        ((EditPostActivity) context).showDialog("Loading...");
        // url scraper
        RMScraperServices.RMScraperService scraperService = RebelfitAdapter.getRestAdapter()
                .create(RMScraperServices.RMScraperService.class);
        scraperService.scrap(urltoscrape, new ScrapedUrlCallback(this, richEditText, urltoscrape, spanContxt));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on every dismissal, including outside touches, so spanContext must be set before
        // the dialog can be dismissed.
        spanContext.updateIsDialogVisible(false);
        super.onDismiss(dialog);
        
    }

}
