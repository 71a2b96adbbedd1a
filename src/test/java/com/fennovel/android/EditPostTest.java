/*
 * Drives the post editor end to end under Robolectric: composing, sharing into the app, covers and
 * crops, cover search, image filters, drafts, edits, reposts and the upload notification, each
 * checked against the rows the server stores. Most tests open EditPostActivity through editor,
 * fill the headline and body, then call publish, which taps the post button, starts the queued
 * NewPostIntentService by hand and waits for its notification. Test images come from jpeg as
 * one-colour files of known size, so shows and pixel can check what an ImageView really holds.
 * onlyRow asserts that exactly one stored row matches, comparing values as strings.
 */
package com.fennovel.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.style.StyleSpan;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.activities.post.CropToolActivity;
import com.fennovel.android.activities.post.EditPostActivity;
import com.fennovel.android.activities.post.EditPostAdvanceActivity;
import com.fennovel.android.activities.post.ImageEditorActivity;
import com.fennovel.android.async.NewPostIntentService;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.data.RebelUserInfo;
import com.fennovel.android.fragments.ArticlePagerFragment;
import com.fennovel.android.fragments.BootstrapTabFragment;
import com.fennovel.android.fragments.PermalinkFragment;
import com.fennovel.android.fragments.SharePostDialogFragment;
import com.fennovel.android.fragments.adapters.BootstrapAdapter;
import com.fennovel.android.text.style.ExpanderUrlSpan;
import com.fennovel.android.text.style.RmImageSpan;
import com.fennovel.android.text.style.TwitterSpan;
import com.fennovel.android.util.Utils;
import com.fennovel.android.views.RichEditText;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Write and publish a post, drafts, edit, repost, and the upload notification. */
public class EditPostTest extends HostTest {
    private Context app;

    /** As in a new process: no disk cache opened yet (the stages are cached there). */
    @Before
    public void app() {
        // Read again before each test, so every helper and preference call in the test uses that
        // test's application context.
        app = RuntimeEnvironment.getApplication();
    }

    /** From the add-post action: bold text, inline image, advanced options; notification, tap, share. */
    @Test
    public void publishesNewPostWithInlineImageAndNotifies() throws Exception {
        loggedInAs(1);
        // setup takes the hub through create, start and resume, so its menu can be clicked.
        ActivityController<RebelSite> hub = Robolectric.buildActivity(RebelSite.class, new Intent()).setup();
        shadowOf(hub.get()).clickMenuItem(R.id.topbar_addPost);
        EditPostActivity editor = launch(EditPostActivity.class, nextStarted(hub.get()));
        headline(editor).setText("Harbour day");
        RichEditText body = body(editor);
        body.setText("Calm sea ");
        // Selects the first four characters, "Calm", so that the bold toggle bolds just that word;
        // the stored body must then hold "<b>Calm</b> sea".
        body.setSelection(0, 4);
        ((ToggleButton) editor.findViewById(R.id.boldToggle)).setChecked(true);
        // The cursor goes to the end so that the picked image is inserted after the text.
        body.setSelection(body.length());
        editor.findViewById(R.id.addImageButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.add_gallery_photo).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        // A file picked by its path whose name doesn't end in .jpg is uploaded too.
        shadowOf(editor).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(jpeg("boat.png", 60, 40)));
        editor.findViewById(R.id.advanceOptions).performClick();
        Intent advance = shadowOf(editor).getNextStartedActivityForResult().intent;
        EditPostAdvanceActivity options = launch(EditPostAdvanceActivity.class, advance);
        ((EditText) options.findViewById(R.id.editTextTag)).setText("harbour");
        options.findViewById(R.id.buttonAddTag).performClick();
        ((EditText) options.findViewById(R.id.editTextSourceUrl)).setText("https://news.example/harbour");
        shadowOf(options).clickMenuItem(R.id.save);
        // Hands the options screen's result to the editor as if it had returned from that request.
        shadowOf(editor).receiveResult(advance, Activity.RESULT_OK, shadowOf(options).getResultIntent());

        Notification done = publish(editor);
        JsonObject post = onlyRow("posts", "headline", "Harbour day");
        JsonObject image = onlyRow("images", "user_id", 1);
        assertEquals(60, image.get("width").getAsInt());
        String html = post.get("body").getAsString();
        // The body must embed the uploaded image by its stored id, e.g. "[fennovel-image 7
        // expand=1]" for image 7.
        assertTrue(html, html.contains("<b>Calm</b> sea") && html.contains("[fennovel-image " + image.get("id") + " expand=1]"));
        // Tags are stored as a JSON array, so the one tag added reads back as ["harbour"].
        assertEquals("[\"harbour\"]", post.get("tags").toString());
        assertEquals("https://news.example/harbour", post.get("original_url").getAsString());
        assertEquals(101, post.get("site_id").getAsInt());
        // The title is the status string, ": " and the headline; compare the empty-headline test,
        // where only the status remains.
        assertEquals(app.getString(R.string.new_post_uploaded) + ": Harbour day", done.extras.getString(Notification.EXTRA_TITLE));
        Intent tap = shadowOf(done.contentIntent).getSavedIntent();
        // Tapping the notification must open the stored post: its intent carries that post's id as
        // postid, with -1 meaning the extra is missing.
        assertEquals(post.get("id").getAsLong(), tap.getLongExtra("postid", -1));
        hub.newIntent(tap);
        waitFor(() -> hub.get().getSupportFragmentManager().findFragmentById(R.id.fragment1) instanceof ArticlePagerFragment);
        // Back has closed RebelSite: the notification's Share starts it again, with the share dialog.
        hub.pause().stop().destroy();
        // The first action's saved intent carries, in EXTRA_INTENT, the intent that starts
        // RebelSite with the share dialog.
        Intent share = shadowOf(done.actions[0].actionIntent).getSavedIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        RebelSite shared = launch(RebelSite.class, share);
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.textShareTitle) != null);
        assertEquals("Harbour day", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textShareTitle)).getText().toString());
        // The dialog's link is read from its private url field; the dialog is found by the tag
        // "fragment_edit_name" and must match the post_url extra.
        Field link = SharePostDialogFragment.class.getDeclaredField("url");
        link.setAccessible(true);
        assertEquals(share.getStringExtra("post_url"), link.get(shared.getSupportFragmentManager().findFragmentByTag("fragment_edit_name")));
    }

    /** Share into the app: a text's link is scraped into the post, a link in the body embedded; images go inline. */
    @Test
    public void sharedTextAndImagesFillTheEditor() throws Exception {
        loggedInAs(1);
        EditPostActivity fromText = editor(share(Intent.ACTION_SEND, "text/plain").putExtra(Intent.EXTRA_TEXT, "Look https://news.example/harbour"));
        // The link in the shared text is fetched and its title fills the headline; its summary
        // fills the body and a cover is shown.
        waitFor(() -> headline(fromText).getText().toString().equals("Harbour reopens"));
        assertEquals(View.VISIBLE, fromText.findViewById(R.id.coverImageLayout).getVisibility());
        RichEditText text = body(fromText);
        assertEquals("The harbour reopened on Monday.", text.getText().toString());
        text.append(" https://news.example/harbour ");
        // Clicking the expander span on the appended link opens a choice list; item 0 replaces the
        // link with the page's title and summary, as the check below spells out.
        text.getText().getSpans(0, text.length(), ExpanderUrlSpan.class)[0].onClick(text);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        waitFor(() -> !text.getText().toString().contains("https://"));
        assertEquals("The harbour reopened on Monday. Harbour reopens\n\nThe harbour reopened on Monday. ", text.getText().toString());

        ArrayList<Uri> pictures = new ArrayList<>();
        pictures.add(jpeg("a.jpg", 30, 20));
        pictures.add(jpeg("b.jpg", 30, 20));
        RichEditText body = body(editor(share(Intent.ACTION_SEND_MULTIPLE, "image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures)));
        // Each shared image becomes one RmImageSpan, and the body's HTML keeps each picture's
        // local uri in android-src.
        assertEquals(2, body.getText().getSpans(0, body.length(), RmImageSpan.class).length);
        assertTrue(body.toHtml().contains("android-src=\"" + pictures.get(1) + "\""));
    }

    /** Cover: a shared image is uploaded as the cover, the crop tool sends its crops; published, the lists and Edit show it. */
    @Test
    public void sharedImageBecomesCoverAndItsCropsReachTheServer() throws Exception {
        loggedInAs(1);
        EditPostActivity editor = editor(share(Intent.ACTION_SEND, "image/jpeg").putExtra(Intent.EXTRA_STREAM, jpeg("cover.jpg", 90, 60)));
        // The cover upload is done once its progress bar is gone.
        waitFor(() -> editor.findViewById(R.id.progressBarCoverImage).getVisibility() == View.GONE);
        JsonObject image = onlyRow("images", "user_id", 1);
        // The stored image keeps the 90x60 source size; its height is checked here.
        assertEquals(60, image.get("height").getAsInt());

        editor.findViewById(R.id.cropCoverBtn).performClick();
        CropToolActivity crop = launch(CropToolActivity.class, shadowOf(editor).getNextStartedActivityForResult().intent);
        shadowOf(crop).clickMenuItem(R.id.next);
        // Each step of the crop tool is followed by running the main looper, so the next menu
        // click acts on the next step.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(crop).clickMenuItem(R.id.next);
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(crop).clickMenuItem(R.id.saveMenu);
        waitFor(crop::isFinishing);
        JsonObject crops = image.getAsJsonObject("manual_image_crops");
        // Three crops are stored on the image; the 1x1 crop keeps the full 90-pixel width as
        // imgWidth.
        assertEquals(3, crops.entrySet().size());
        assertEquals(90, crops.getAsJsonObject("1x1").get("imgWidth").getAsInt());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());

        // Published, the post is previewed with its cover, loaded from where the upload put it, on the next post's page.
        headline(editor).setText("Blue");
        publish(editor);
        app.getSharedPreferences("com.fennovel.android", Context.MODE_PRIVATE).edit().putBoolean("welcome_screen_shown", true).commit();
        server.store.delete("posts", onlyRow("posts", "headline", "Lighthouse walk").get("id").getAsLong()); // it links out of the app
        RebelSite site = launch(RebelSite.class, new Intent());
        // The new post must head that front tab's list before its row and image are checked.
        waitFor(() -> MainScreenTest.headlines(MainScreenTest.tab(site, -234254, 101)).indexOf("Blue") == 0);
        BootstrapTabFragment front = MainScreenTest.tab(site, -234254, 101);
        // Its (header) row shows the cover loaded from the upload's 300x address, resized; Edit on it shows that cover.
        assertEquals(image.get("url").getAsString() + "?size=300x",
                ((BootstrapAdapter) front.mRecyclerView.getAdapter()).getItem(0).getImage300x());
        RiverTest.settle(() -> front.mRecyclerView.findViewHolderForAdapterPosition(0) != null
                && shows((ImageView) front.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mainImage), 450));
        ReorderTest.popup(front, 0).performIdentifierAction(R.string.edit, 0);
        EditPostActivity edit = editor(nextStarted(site));
        RiverTest.settle(() -> edit.findViewById(R.id.coverImageLayout).getVisibility() == View.VISIBLE
                && shows((ImageView) edit.findViewById(R.id.coverImage), 90));
        waitFor(() -> front.mRecyclerView.findViewHolderForAdapterPosition(1) != null);
        // Opening the second row shows the post pager, whose previous and next previews must show
        // the first post's cover at 90 pixels wide.
        front.mRecyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        RiverTest.settle(() -> {
            for (Fragment page : MainScreenTest.shown(site).getChildFragmentManager().getFragments()) {
                if (page instanceof PermalinkFragment && ((PermalinkFragment) page).getRebelBloc() != null) {
                    for (ImageView preview : new ImageView[] {((PermalinkFragment) page).view.prevImage, ((PermalinkFragment) page).view.nextImage}) {
                        if (shows(preview, 90)) return true;
                    }
                }
            }
            return false;
        });
    }

    /** Cover by search: Giphy or Google as the image_search_engine preference says; the find is sent by URL. */
    @Test
    public void coverSearchFollowsTheEnginePreference() {
        loggedInAs(1);
        EditPostActivity editor = editor(new Intent().putExtra("siteid", 101));
        EditText headline = headline(editor);
        headline.setText("Harbour boats");
        // Calls the headline's focus listener as if focus were lost, which is what starts a cover
        // search for the headline text.
        headline.getOnFocusChangeListener().onFocusChange(headline, false);
        // The cover shows once the app has the server's answer.
        waitFor(() -> server.store.find("images", "url", "https://images.example/boats.gif") != null
                && editor.findViewById(R.id.gif_image).getVisibility() == View.VISIBLE);

        // Switches image_search_engine to the google value; leaving the headline again repeats the
        // search with that engine.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(app.getString(R.string.image_search_engine), app.getString(R.string.google)).commit();
        headline.getOnFocusChangeListener().onFocusChange(headline, false);
        waitFor(() -> server.store.find("images", "url", "https://images.example/harbour-boats.jpg") != null);
        // The image found is stored by its URL and keeps its width of 800.
        assertEquals(800, server.store.find("images", "url", "https://images.example/harbour-boats.jpg").get("width").getAsInt());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.coverImage).getVisibility());
    }

    /** Image editing: a tapped body image opens the image editor; the filtered image replaces it. */
    @Test
    public void imageEditorFiltersTheTappedBodyImage() throws Exception {
        loggedInAs(1);
        ArrayList<Uri> pictures = new ArrayList<>();
        pictures.add(jpeg("c.jpg", 30, 20));
        EditPostActivity editor = editor(share(Intent.ACTION_SEND_MULTIPLE, "image/*").putParcelableArrayListExtra(Intent.EXTRA_STREAM, pictures));
        RichEditText body = body(editor);
        // A down and an up at (5, 5) on the body count as a tap on the one image it holds, which
        // starts the image editor.
        editor.onTouch(body, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        editor.onTouch(body, MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent edit = shadowOf(editor).getNextStartedActivityForResult().intent;
        ImageEditorActivity imageEditor = launch(ImageEditorActivity.class, edit);

        ImageView picture = (ImageView) imageEditor.findViewById(R.id.imageView);
        int before = pixel(picture);
        imageEditor.findViewById(R.id.color_invert_thumb).performClick();
        // Inverting flips every colour bit and keeps alpha, e.g. 0xff102030 becomes 0xffefdfcf.
        assertEquals(before ^ 0x00ffffff, pixel(picture));
        imageEditor.findViewById(R.id.bw_thumb).performClick();
        int gray = pixel(picture);
        // Black and white means the red, green and blue bytes are equal; the pixel is printed in
        // hex if not.
        assertTrue(Integer.toHexString(gray), (gray & 0xff) == ((gray >> 8) & 0xff) && (gray & 0xff) == ((gray >> 16) & 0xff));
        shadowOf(imageEditor).clickMenuItem(R.id.save);
        Intent result = shadowOf(imageEditor).getResultIntent();
        shadowOf(editor).receiveResult(edit, Activity.RESULT_OK, result);
        RmImageSpan span = body.getText().getSpans(0, body.length(), RmImageSpan.class)[0];
        // After the result comes back, the body's image span points at the file saved by the
        // editor.
        assertEquals(Uri.fromFile(new File(result.getStringExtra("image_path"))), span.getImageSource());
    }

    /** Saved as a draft (with the first stage), the draft updated, then published. */
    @Test
    public void draftIsSavedUpdatedAndPublished() {
        loggedInAs(1);
        EditPostActivity editor = editor(new Intent().putExtra("siteid", 101));
        // The stage picker shows once the site's stages have loaded, so the save below is made
        // with a stage.
        waitFor(() -> editor.findViewById(R.id.changeStage).getVisibility() == View.VISIBLE);
        headline(editor).setText("Boat list");
        body(editor).setText("Rowing boat, kayak.");
        shadowOf(editor).clickMenuItem(R.id.save);
        waitFor(() -> server.store.find("drafts", "headline", "Boat list") != null);
        JsonObject draft = server.store.find("drafts", "headline", "Boat list");
        assertEquals(101, draft.get("site_id").getAsInt());
        // A new draft takes the first stage, 11001.
        assertEquals(11001, draft.get("stage").getAsInt());

        // The draft now holds an image from the web, which each later save and the post keep.
        draft.addProperty("body", draft.get("body").getAsString() + "<img src=\"https://images.example/kayak.jpg\">");
        // The same intent is reused; each putExtra of rebelbloc replaces the one before, so each
        // editor opens the draft as it is stored at that moment.
        Intent edit = new Intent().putExtra("siteid", 101).putExtra("isEditAndPost", true).putExtra("isSavedDraft", true);
        EditPostActivity second = editor(edit.putExtra("rebelbloc", (Parcelable) Utils.getGson().fromJson(draft.toString(), RebelBlocObject.class)));
        headline(second).setText("Boat list 2");
        shadowOf(second).clickMenuItem(R.id.save);
        waitFor(() -> draft.get("headline").getAsString().equals("Boat list 2"));

        Notification done = publish(editor(edit.putExtra("rebelbloc", (Parcelable) Utils.getGson().fromJson(draft.toString(), RebelBlocObject.class))));
        // Publishing a saved draft moves it: the drafts row goes and a posts row with the same id
        // appears, still holding the web image.
        assertNull(server.store.get("drafts", draft.get("id").getAsLong()));
        assertEquals("Boat list 2", server.store.get("posts", draft.get("id").getAsLong()).get("headline").getAsString());
        assertTrue(server.store.get("posts", draft.get("id").getAsLong()).get("body").getAsString().contains("https://images.example/kayak.jpg"));
        assertEquals(app.getString(R.string.post_edited) + ": Boat list 2", done.extras.getString(Notification.EXTRA_TITLE));
    }

    /** Edit (RMHtml, EmbedTagHandler): the bold text and embedded tweet go html → spans → html unchanged. */
    @Test
    public void editedPostKeepsFormattingAndEmbeds() {
        loggedInAs(2);
        EditPostActivity editor = editor(new Intent().putExtra("siteid", 102).putExtra("rebelbloc", (Parcelable) post(11101)));
        RichEditText body = body(editor);
        // Opening the stored post turns its HTML into spans: the first StyleSpan is bold and
        // covers exactly "nine".
        StyleSpan bold = body.getText().getSpans(0, body.length(), StyleSpan.class)[0];
        assertEquals(Typeface.BOLD, bold.getStyle());
        assertEquals("nine", body.getText().subSequence(body.getText().getSpanStart(bold), body.getText().getSpanEnd(bold)).toString());
        assertEquals(1, body.getText().getSpans(0, body.length(), TwitterSpan.class).length);
        headline(editor).setText("Ferry timetable (winter)");

        Notification done = publish(editor);
        JsonObject post = server.store.get("posts", 11101);
        assertEquals("Ferry timetable (winter)", post.get("headline").getAsString());
        String html = post.get("body").getAsString();
        // Published again, the spans are written back as the same bold tag and twitter_embed tag
        // they came from.
        assertTrue(html, html.contains("<b>nine</b>") && html.contains("[twitter_embed id=5550]"));
        assertEquals(app.getString(R.string.post_edited) + ": Ferry timetable (winter)", done.extras.getString(Notification.EXTRA_TITLE));
    }

    /** Repost: another site's post goes to the site picked in the site selector. */
    @Test
    public void repostGoesToTheChosenSite() throws Exception {
        loggedInAs(2);
        launch(RebelSite.class, new Intent());
        // Waits until the user's sites, including 102 and the repost target 376394, are known
        // before the site with the post is opened.
        waitFor(() -> RebelUserInfo.getSite(376394) != null && RebelUserInfo.getUserRebelSitesIds().contains(102));
        // Ben's site, opened once his sites are known: a post row's popup offers Repost.
        RebelSite site = launch(RebelSite.class, new Intent());
        BootstrapTabFragment tab = ReorderTest.siteTab(site);
        // Opens the popup of the row whose post id is 11101, wherever that row sits in the list.
        Menu popup = ReorderTest.popup(tab, ReorderTest.ids(tab).indexOf(11101L));
        assertNotNull(popup.findItem(R.string.re_post));
        popup.performIdentifierAction(R.string.re_post, 0);
        EditPostActivity editor = editor(nextStarted(site));
        editor.findViewById(R.id.shareToLogo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog selector = (AlertDialog) ShadowDialog.getLatestDialog();
        Spinner sites = (Spinner) selector.findViewById(R.id.spinnerSites);
        // Gives the spinner time to fill before a site is chosen by its siteid.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        for (int i = 0; i < sites.getCount(); i++) {
            if (((Map<?, ?>) sites.getItemAtPosition(i)).get("siteid").equals(376394)) sites.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Notification done = publish(editor);
        // The repost is the row with reposted_from 11101, and it must be posted to the chosen
        // site.
        assertEquals(376394, onlyRow("posts", "reposted_from", 11101).get("site_id").getAsInt());
        assertEquals(app.getString(R.string.reposted_succesful) + ": Ferry timetable", done.extras.getString(Notification.EXTRA_TITLE));
    }

    /** The site selector outlives a rotation; given a site that isn't the user's, it posts to the first site it shows. */
    @Test
    public void siteSelectorPostsToTheSiteItShows() {
        loggedInAs(1);
        RebelUserInfo.refreshUserSites(app);
        waitFor(() -> RebelUserInfo.getSite(101) != null);
        // The last own site is set to an id that is not among the user's sites, while the editor
        // is given siteid 0.
        RebelUserInfo.setLastOwnSiteId(555); // a site of hers that she has since deleted
        ActivityController<EditPostActivity> controller = Robolectric.buildActivity(EditPostActivity.class,
                new Intent(app, EditPostActivity.class).putExtra("siteid", 0)).setup();
        controller.get().findViewById(R.id.shareToLogo).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Recreating the activity must bring the selector back; the wait below checks that it is
        // showing again.
        controller.recreate();
        waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
        AlertDialog selector = (AlertDialog) ShadowDialog.getLatestDialog();
        // The selector falls back to the first site it lists, 101, and posting follows it.
        assertEquals(101, ((Map<?, ?>) ((Spinner) selector.findViewById(R.id.spinnerSites)).getSelectedItem()).get("siteid"));
        selector.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        headline(controller.get()).setText("On my own site");
        publish(controller.get());
        assertEquals(101, onlyRow("posts", "headline", "On my own site").get("site_id").getAsInt());
    }

    /** An empty headline is posted as it is; the notification then shows the status alone. */
    @Test
    public void emptyHeadlineIsPublishedWithBareStatus() {
        loggedInAs(1);
        EditPostActivity editor = editor(new Intent().putExtra("siteid", 101));
        body(editor).setText("Only a caption");
        Notification done = publish(editor);
        assertEquals("", onlyRow("posts", "body", "Only a caption").get("headline").getAsString());
        // With an empty headline the title is the status alone, with no ": " suffix.
        assertEquals(app.getString(R.string.new_post_uploaded), done.extras.getString(Notification.EXTRA_TITLE));
    }

    /** A cover the server refuses leaves the post without a cover, and publishing still works. */
    @Test
    public void refusedCoverUploadLeavesAPagePost() throws Exception {
        loggedInAs(1);
        File broken = new File(app.getCacheDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(broken)) {
            // Text bytes in a file named .jpg, which the server refuses as a cover, so no image
            // row is stored.
            out.write("not a picture".getBytes());
        }
        EditPostActivity editor = editor(share(Intent.ACTION_SEND, "image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(broken)));
        waitFor(() -> editor.findViewById(R.id.progressBarCoverImage).getVisibility() == View.GONE);
        assertTrue(server.store.all("images").isEmpty());
        headline(editor).setText("No picture today");
        publish(editor);
        JsonObject post = onlyRow("posts", "headline", "No picture today");
        // Without a cover the post goes out as type "page" and has no image field.
        assertEquals("page", post.get("type").getAsString());
        assertFalse(post.has("image"));
    }

    /** A cover that uploaded but was removed before publishing is not sent with the post. */
    @Test
    public void removedCoverIsNotPublished() throws Exception {
        loggedInAs(1);
        EditPostActivity editor = editor(share(Intent.ACTION_SEND, "image/jpeg").putExtra(Intent.EXTRA_STREAM, jpeg("cover.jpg", 90, 60)));
        waitFor(() -> editor.findViewById(R.id.progressBarCoverImage).getVisibility() == View.GONE);
        assertFalse(server.store.all("images").isEmpty());
        // The upload is stored, but removing the cover means the post is sent without an image
        // field.
        editor.findViewById(R.id.removeCoverBtn).performClick();
        headline(editor).setText("Cover taken off");
        publish(editor);
        assertFalse(onlyRow("posts", "headline", "Cover taken off").has("image"));
    }

    /** A photo much larger than the screen is previewed as a cover decoded at a fraction of its size. */
    @Test
    public void largeCoverPhotoIsPreviewedSubsampled() throws Exception {
        loggedInAs(1);
        EditPostActivity editor = editor(share(Intent.ACTION_SEND, "image/jpeg").putExtra(Intent.EXTRA_STREAM, jpeg("camera.jpg", 1600, 1200)));
        waitFor(() -> editor.findViewById(R.id.progressBarCoverImage).getVisibility() == View.GONE);
        // The 1600x1200 photo is shown 800 wide, i.e. decoded at half its size.
        assertTrue(shows((ImageView) editor.findViewById(R.id.coverImage), 800));
    }

    /** Taps the editor's publish button and runs the post service it starts; returns its last notification. */
    private Notification publish(EditPostActivity editor) {
        editor.findViewById(R.id.custom_post_button).performClick();
        waitFor(editor::isFinishing);
        // The editor only queues the service, so the test takes the started intent and runs
        // NewPostIntentService itself.
        Intent work = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NewPostIntentService.class.getName(), work.getComponent().getClassName());
        Robolectric.buildService(NewPostIntentService.class, work).create().startCommand(0, 1);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Waits until the manager holds a notification whose content intent is set, and returns
        // the first one it lists.
        waitFor(() -> !shadowOf(manager).getAllNotifications().isEmpty()
                && shadowOf(manager).getAllNotifications().get(0).contentIntent != null);
        return shadowOf(manager).getAllNotifications().get(0);
    }

    private EditPostActivity editor(Intent intent) {
        // setClass aims any given intent, such as a share intent, at EditPostActivity.
        return launch(EditPostActivity.class, intent.setClass(app, EditPostActivity.class));
    }

    private static Intent share(String action, String type) {
        return new Intent(action).setType(type);
    }

    /** The stored post as the site lists read it. */
    private RebelBlocObject post(long id) {
        return Utils.getGson().fromJson(server.store.get("posts", id).toString(), RebelBlocObject.class);
    }

    private JsonObject onlyRow(String table, String field, Object value) {
        // Values are compared as strings, so the number 1 matches a stored 1 or "1"; rows without
        // the field never match.
        List<JsonObject> rows = server.store.where(table, r -> r.has(field) && r.get(field).getAsString().equals(String.valueOf(value)));
        // If the count is not one, the failure message lists the matching rows.
        assertEquals(rows.toString(), 1, rows.size());
        return rows.get(0);
    }

    private static EditText headline(Activity editor) {
        return (EditText) editor.findViewById(R.id.editTextHeadline);
    }

    private static RichEditText body(Activity editor) {
        return (RichEditText) editor.findViewById(R.id.editRichTextBody);
    }

    /** Whether the image view shows a loaded picture that width wide (a placeholder is not resized). */
    private static boolean shows(ImageView view, int width) {
        // A placeholder either is not a BitmapDrawable or has another width, so it does not count.
        return view.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth() == width;
    }

    /** The middle pixel of the image view's picture. */
    private static int pixel(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For a 30x20 picture this reads the pixel at (15, 10).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    /** A one-colour JPEG of that size in the app's cache folder; returns its file uri. */
    private Uri jpeg(String name, int width, int height) throws Exception {
        // Every pixel gets the same RGB value, so any pixel read later stands for the whole
        // picture.
        BufferedImage picture = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) picture.setRGB(x, y, 0x3366cc);
        }
        File file = new File(app.getCacheDir(), name);
        // The file is always written as JPEG, whatever its name ends in; the name "boat.png"
        // depends on this.
        ImageIO.write(picture, "jpg", file);
        return Uri.fromFile(file);
    }
}
