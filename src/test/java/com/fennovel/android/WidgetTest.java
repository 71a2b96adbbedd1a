/*
 * Exercises the home-screen widget from creation to a tapped row. Creating a widget must make
 * WidgetProvider start WidgetFetchService, which runs and has to stop itself. WidgetService's
 * factory then yields one row per post of site 376394. A row applied inside a ListView tagged with
 * the provider's open-post template is tapped as a launcher would, and the pending intent it sends
 * must open RebelSite on that post. The second test deletes the site and checks that the fetch
 * service still stops itself.
 */
package com.fennovel.android;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.appwidget.WidgetFetchService;
import com.fennovel.android.appwidget.WidgetProvider;
import com.fennovel.android.appwidget.WidgetService;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.fragments.ArticlePagerFragment;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home-screen widget lists the latest posts; a row opens its post. */
public class WidgetTest extends HostTest {

    @Test
    public void widgetUpdateListsTheHomePostsWithTheirImagesAndARowOpensThePost() {
        Application app = RuntimeEnvironment.getApplication();
        // The home site's oldest post has no picture.
        server.store.insert("posts", new JsonParser().parse("{id: 15000, site_id: 376394, provider_id: 1, created_ts: 1700200000,"
                + " subpages: [], tags: [], headline: 'Words only', post_url: 'https://www.publisher.example/community/words.html'}")
                .getAsJsonObject());
        // Creating the widget must make the provider start the fetch service, which is read back
        // next.
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_layout);
        Intent fetch = shadowOf(app).getNextStartedService();
        assertEquals(WidgetFetchService.class.getName(), fetch.getComponent().getClassName());
        // The service is run with no flags and start id 1; its work finishes off the main thread,
        // hence the wait for stopSelf.
        WidgetFetchService service = Robolectric.buildService(WidgetFetchService.class, fetch).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        // the launcher fills the widget's list through WidgetService: the home site's posts, newest first
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetService.class).create().get()
                .onGetViewFactory(new Intent(app, WidgetService.class));
        rows.onCreate();
        rows.onDataSetChanged();
        // Equality with the store's count means every post of the site, including the one inserted
        // above, must become a row.
        assertEquals(server.store.where("posts", p -> p.get("site_id").getAsLong() == 376394).size(), rows.getCount());
        RemoteViews first = rows.getViewAt(0);
        // Applying into a throwaway FrameLayout is enough to read the row's headline.
        View last = rows.getViewAt(rows.getCount() - 1).apply(app, new FrameLayout(app));
        assertEquals("Words only", ((TextView) last.findViewById(R.id.widget_listitem_headline)).getText().toString());
        first.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // as the launcher's list adapter marks its rows

        // the row shown in the widget's list (which carries the provider's template), tapped as a launcher does
        ListView list = new ListView(app);
        // A row's fill-in click reads the PendingIntent template from its list parent's tag, so
        // the row must be applied inside this list.
        list.setTag(WidgetProvider.getOpenPostTemplate(app));
        // One-element array so getView can hand the applied row back to the test.
        View[] row = new View[1];
        // Sends the template with the fill-in intent taken from the response's launch options,
        // standing in for the launcher.
        RemoteViews.InteractionHandler launcher = (view, pending, response) -> send(pending, response.getLaunchOptions(view).first);
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View old, ViewGroup parent) { return row[0] = first.apply(app, parent, launcher); }
        });
        // Measuring and laying out makes the list call getView, which fills row[0]; before this
        // row[0] is null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals("New benches in the park", ((TextView) row[0].findViewById(R.id.widget_listitem_headline)).getText().toString());
        assertEquals("by Community", ((TextView) row[0].findViewById(R.id.widget_listitem_author)).getText().toString());
        // the post's image as served (12 x 8), not the placeholder
        Bitmap picture = ((BitmapDrawable) ((ImageView) row[0].findViewById(R.id.widget_listitem_picture)).getDrawable()).getBitmap();
        // 12 by 8 is the size of the served image, which the placeholder would not have.
        assertEquals(12, picture.getWidth());
        assertEquals(8, picture.getHeight());

        // The click runs the fill-in chain into send(), and the started activity is then read from
        // the application's shadow.
        row[0].findViewById(R.id.widget_listitem_headline).performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(RebelSite.class.getName(), open.getComponent().getClassName());
        RebelSite site = launch(RebelSite.class, open);
        ArticlePagerFragment shown = (ArticlePagerFragment) site.getSupportFragmentManager().findFragmentById(R.id.fragment1);
        // The opened RebelSite must show an ArticlePagerFragment in fragment1 whose "rebelbloc"
        // argument is the tapped post.
        RebelBlocObject post = shown.getArguments().getParcelable("rebelbloc");
        assertEquals("New benches in the park", post.getHeadline());
        // The appwidgetsource extra marks that the post was opened from the widget.
        assertTrue(open.getBooleanExtra("appwidgetsource", false));
    }

    @Test
    public void widgetServiceStopsWhenThePostsCannotBeHad() {
        Application app = RuntimeEnvironment.getApplication();
        // Without the home site the posts cannot be fetched; the service must stop itself anyway,
        // or the wait below never ends.
        server.store.delete("sites", 376394);
        shadowOf(AppWidgetManager.getInstance(app)).createWidget(WidgetProvider.class, R.layout.widget_layout);
        WidgetFetchService service = Robolectric.buildService(WidgetFetchService.class, shadowOf(app).getNextStartedService())
                .create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(service).isStoppedBySelf());
    }

    private static boolean send(PendingIntent pending, Intent fillIn) {
        try {
            // The pending intent is sent with code 0 and the fill-in intent merged in, and true is
            // returned as the handler's result.
            pending.send(RuntimeEnvironment.getApplication(), 0, fillIn);
            return true;
        } catch (PendingIntent.CanceledException e) {
            // The lambda cannot throw a checked exception, so a cancelled intent fails the test as
            // an AssertionError.
            throw new AssertionError(e);
        }
    }
}
