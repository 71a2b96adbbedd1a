/*
 * Lists the user's notifications and opens the related post or help page when a row is tapped.
 * onCreateView builds the list, keeps the progress bar and loading text in fields, and requests
 * all notifications from the notification service with a NotificationsLoadCallback for this
 * fragment. The adapter shows nothing until updateData receives a list. Both row rendering and
 * taps branch on the notification type string: originalcontentcreated, like, repost or
 * siteengagementsdaily. Row views are recycled through NotificationViewHolder, and every field is
 * reset before each bind.
 */
package com.fennovel.android.fragments;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.fennovel.android.R;
import com.fennovel.android.activities.RebelSite;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.notifications.Notification;
import com.fennovel.android.api.notifications.NotificationServices;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Picasso;

import java.util.List;

public class NotificationsFragment extends Fragment implements AdapterView.OnItemClickListener {

    /**
     * Set in onCreateView. getView uses it for the inflater and for timestamp formatting.
     */
    private Context context;
    private Picasso picasso;

    NotificationsAdapter adapter;
    ProgressBar progressBar;
    TextView loadingText;

    public static NotificationsFragment newInstance() {
        NotificationsFragment fragment = new NotificationsFragment();
        return fragment;
    }

    public NotificationsFragment() {
        // Required empty public constructor
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.simplelist, container, false);

        context = getActivity();
        // Built once per view creation and shared by all rows for logo loading.
        picasso = PicassoUtils.with(getActivity());

        ListView listView = (ListView) view.findViewById(R.id.listView1);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        loadingText = (TextView) view.findViewById(R.id.textViewLoading);
        adapter = new NotificationsAdapter();

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);

        // Each onCreateView sends a new request, and the results reach the list through the
        // callback, which holds this fragment.
        RebelfitAdapter.getRestAdapter().create(NotificationServices.NotificationService.class)
                .getAll(0, 50, new NotificationsLoadCallback(this));

        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, android.view.View view, int position, long id) {

        Notification notification = adapter.getItem(position);
        String notificaionType = notification.getNotification_type();

        if (notificaionType.equals("originalcontentcreated")) {
            Intent i = new Intent(getActivity(), RebelSite.class);
            // New posts link to the acting site's post. For acted site 12 and acted post 345, the
            // URL ends in /posts/12/345.
            String postUrl = "https://www.platform.example/core/mobile/1.0/core/feeds/site/posts/<site_id>/<post_id>"
                    .replace("<site_id>", Integer.toString(notification.getActed_site_id()))
                    .replace("<post_id>", Long.toString(notification.getActed_post_id()));
            i.putExtra("url", postUrl);
            i.putExtra("postid", notification.getActed_post_id());
            i.putExtra("sitename", notification.getActed_site_name());
            startActivity(i);
        }

        //Like   or Repost
        else if (notificaionType.equals("like") || notificaionType.equals("repost")) {
            Intent i = new Intent(getActivity(), RebelSite.class);
            // Likes and reposts build the URL from site_id and post_id, not the acted ids,
            // although their row text names the acting site.
            String postUrl = "https://www.platform.example/core/mobile/1.0/core/feeds/site/posts/<site_id>/<post_id>"
                    .replace("<site_id>", Integer.toString(notification.getSite_id()))
                    .replace("<post_id>", Long.toString(notification.getPost_id()));
            i.putExtra("url", postUrl);
            i.putExtra("postid", notification.getPost_id());
            i.putExtra("sitename", notification.getSite_name());
            startActivity(i);
        } else if (notificaionType.equals("siteengagementsdaily")) {
            // A plain ACTION_VIEW intent with an https URI lets the system choose an app to open
            // the help page.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.platform.example/help/measuring_engagement.html"));
            startActivity(intent);
        }

    }

    public class NotificationsAdapter extends BaseAdapter {

        private List<Notification> notifications;

        public void updateData(List<Notification> notifications) {
            // update the adapter's dataset
            this.notifications = notifications;
            // Replaces the list reference and redraws. Until this is called, getCount() is zero.
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return notifications != null ? notifications.size() : 0;
        }

        @Override
        public Notification getItem(int i) {
            // Returns null for position -1 or when no data has arrived.
            return i != -1 && notifications != null ? notifications.get(i) : null;
        }

        @Override
        public long getItemId(int i) {
            // The notification id is widened to long, as BaseAdapter requires.
            return i != -1 && notifications != null ? (long) notifications.get(i).getNotification_id() : 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup parent) {

            final NotificationViewHolder viewHolder;
            if (view == null) {
                // inflate the list item layout
                LayoutInflater inflater = (LayoutInflater)
                        context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // initialize the view holder
                viewHolder = new NotificationViewHolder();
                view = inflater.inflate(R.layout.notification_row, parent, false);
                viewHolder.text = (TextView) view.findViewById(R.id.text);
                viewHolder.bottomText = (TextView) view.findViewById(R.id.small_bottom_text);
                viewHolder.image = (ImageView) view.findViewById(R.id.image);
                viewHolder.bottomImage = (ImageView) view.findViewById(R.id.small_bottom_image);
                // The font is applied once when the row is inflated, and recycled rows keep it.
                RMFontUtils.setFont(getActivity(), view, FontVariants.DEFAULT_FONT);
                view.setTag(viewHolder);
            } else {
                // recycle the already inflated view
                viewHolder = (NotificationViewHolder) view.getTag();
            }

            // update the item view
            Notification notification = notifications.get(i);
            // Every field is reset first, so a recycled row never shows text or icons from a
            // different notification type. A type outside the four handled here ends up with empty
            // main text and no bottom icon.
            viewHolder.text.setText("");
            viewHolder.bottomText.setText("");
            viewHolder.image.setImageResource(R.drawable.ic_launcher);
            viewHolder.bottomImage.setImageDrawable(null);

            if (notification.getNotification_type().equals("originalcontentcreated")) {
                String notificationMsg = "New blog post from " + notification.getActed_site_name();
                // The title is appended only when it is non-null and non-empty. For site "Travel"
                // and title "Rome", the text reads "New blog post from Travel: Rome", and with an
                // empty title it stops after "Travel".
                if (notification.getActed_post_title() != null && !notification.getActed_post_title().equals(""))
                    notificationMsg += ": " + notification.getActed_post_title();
                viewHolder.text.setText(notificationMsg);
                viewHolder.bottomImage.setImageDrawable(null);
            } else if (notification.getNotification_type().equals("like")) {
                String notificationMsg = notification.getActed_site_name() + " likes your post";
                viewHolder.text.setText(notificationMsg);
                viewHolder.bottomImage.setImageResource(R.drawable.ic_like_off);
            } else if (notification.getNotification_type().equals("repost")) {
                String notificationMsg = notification.getActed_site_name() + " reposted your post";
                viewHolder.text.setText(notificationMsg);
                viewHolder.bottomImage.setImageResource(R.drawable.ic_repost_off);
            } else if (notification.getNotification_type().equals("siteengagementsdaily")) {
                // With site "Travel" and 5 engagements, the text reads "Your Travel site had 5
                // engagements on " followed by the value of getNotification_yesterday() and "!".
                String notificationMsg = "Your " + notification.getActed_site_name() + " site had ";
                notificationMsg += Integer.toString(notification.getActed_site_engagements());
                notificationMsg += " engagements on " + notification.getNotification_yesterday() + "!";
                viewHolder.text.setText(notificationMsg);
                viewHolder.bottomImage.setImageDrawable(null);
            }

            // The creation timestamp is formatted with the fragment's context, and every type gets
            // one.
            viewHolder.bottomText.setText(Utils.getTimestampPrettyFormat(context, notification.getNotification_created()));

            // A logo string that is null, empty or only whitespace counts as no logo. Either
            // branch replaces the launcher icon set above: Picasso shows its placeholder, and the
            // else branch cancels any pending load for this ImageView and clears it.
            if (notification.getActed_site_logo() != null && !notification.getActed_site_logo().equals("")
                    && notification.getActed_site_logo().trim().length() != 0) {
                picasso.load(notification.getActed_site_logo())
                        .placeholder(R.drawable.empty_photo)
                        .into(viewHolder.image);
            } else {
                picasso.cancelRequest(viewHolder.image);
                viewHolder.image.setImageDrawable(null);
            }

            // return the view to render on screen
            return view;
        }

        /**
         * Stored as each row's tag. Its four fields are filled once at inflation and rebound on
         * every getView call.
         */
        final class NotificationViewHolder {
            public TextView text;
            public ImageView image;
            public TextView bottomText;
            public ImageView bottomImage;
        }
    }

}
