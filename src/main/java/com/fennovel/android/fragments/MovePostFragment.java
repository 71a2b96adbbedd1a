/*
 * Shows a site's posts in a drag-sortable list so they can be reordered. newInstance packs the
 * posts, site id, subpage id and starting position into the arguments. onCreateView unpacks them,
 * binds MoveListAdapter to the DragSortListView and configures a DragSortController that starts
 * drags from each row's move handle. Drops, removals and scrolling go to PostDropListener,
 * PostRemoveListener and PostScrollListener, each built with this fragment. Any task held in the
 * task field is cancelled on pause and on destroy.
 */
package com.fennovel.android.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.fennovel.android.R;
import com.fennovel.android.data.RebelBlocObject;
import com.fennovel.android.util.AsyncTask;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class MovePostFragment extends Fragment {

    /**
     * Set only in onCreateView and exposed through getController, so it is null until the view
     * exists.
     */
    private DragSortController dragController;
    private Picasso picasso;
    MoveListAdapter adapter;
    /**
     * The adapter reads this list directly, so changes to it show in the rows after
     * notifyDataSetChanged.
     */
    ArrayList<RebelBlocObject> blocs;
    /**
     * Stays -1 until onCreateView reads the site id from the arguments.
     */
    int siteId = -1;
    int subpageId = 0;
    AsyncTask<Void,Void,Boolean> task;

    // *** DragSortListView
    private final int dragInitMode = DragSortController.ON_DOWN;
    /**
     * With removal off, rows can only be reordered; ON_DOWN lets a drag begin as soon as the
     * handle is touched.
     */
    private final boolean removeEnabled = false;
    private final int removeMode = DragSortController.FLING_REMOVE;
    private final boolean sortEnabled = true;
    private final boolean dragEnabled = true;

    /**
     * Created when the fragment is constructed, before any view exists, and registered on the list
     * in onCreateView.
     */
    private final DragSortListView.DropListener dropListener = new PostDropListener(this);
    private final DragSortListView.RemoveListener removeListener = new PostRemoveListener(this);

    public DragSortController getController() {
        return dragController;
    }

    public static MovePostFragment newInstance(ArrayList<RebelBlocObject> blocs, int siteId, int subpageId, int firstPosition) {
        MovePostFragment fragment = new MovePostFragment();
        Bundle args = new Bundle();
        args.putInt("siteid", siteId);
        args.putInt("subpageid", subpageId);
        args.putInt("firstposition", firstPosition);
        // The posts travel in the arguments as a Parcelable list, so onCreateView reads them back
        // from the Bundle, including after the fragment is re-created.
        args.putParcelableArrayList("rebelblocs", blocs);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so it exists before onCreateView binds the adapter and the first
        // rows are drawn.
        picasso = PicassoUtils.with(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout's root layout parameters are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.listview_movepost, null, false);

        blocs = getArguments().getParcelableArrayList("rebelblocs");
        siteId = getArguments().getInt("siteid");
        subpageId = getArguments().getInt("subpageid");
        int firstPosition = getArguments().getInt("firstposition");

        ListView listView = new ListView(getActivity());

        adapter = new MoveListAdapter(getActivity());
        listView.setAdapter(adapter);

        DragSortListView dragListView = (DragSortListView) rootView.findViewById(R.id.dragSortListView);

        dragListView.setAdapter(adapter);

        // just in case . . .
        dragListView.setOnItemClickListener(null);
        dragListView.setOnItemLongClickListener(null);

        DragSortController dc = new DragSortController(dragListView);
        // Drags start only from the view with id moveImage inside each row.
        dc.setDragHandleId(R.id.moveImage);
        dc.setRemoveEnabled(removeEnabled);
        dc.setSortEnabled(sortEnabled);
        dc.setDragInitMode(dragInitMode);
        dc.setRemoveMode(removeMode);
        dragController = dc;

        // The controller serves as both the float view manager and the touch listener, so it
        // builds the dragged row's image and reads touches on the list.
        dragListView.setFloatViewManager(dragController);
        dragListView.setOnTouchListener(dragController);
        dragListView.setDragEnabled(dragEnabled);
        dragListView.setDropListener(dropListener);
        dragListView.setRemoveListener(removeListener);
        dragListView.setDivider(null);

        // Selects the row before the requested one, except at the top. For example, firstPosition
        // 5 selects 4, while 0 selects 0 because there is no earlier row.
        if (firstPosition == 0) {
            dragListView.setSelection(firstPosition);
        } else {
            dragListView.setSelection(firstPosition - 1);
        }

        dragListView.setOnScrollListener(new PostScrollListener(this));
        return rootView;
    }

    public class MoveListAdapter extends BaseAdapter {

        private final Context context;

        public MoveListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // blocs is null when the arguments held no list, and the adapter then reports no rows.
            return blocs == null ? 0 : blocs.size();
        }

        @Override
        public Object getItem(int position) {
            return blocs == null ? null : blocs.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the post's own id, so each id stays with its post when the post moves.
            return blocs == null ? 0 : blocs.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            MoveListViewHolder viewHolder;
            View rowView = convertView;

            // A recycled row reuses the holder stored in its tag; only a new row is inflated and
            // looked up.
            if (rowView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                rowView = inflater.inflate(
                        R.layout.rebel_bloc_moving, parent, false
                );
                viewHolder = new MoveListViewHolder();
                viewHolder.headlineView = (TextView) rowView.findViewById(R.id.headline);
                viewHolder.bodyView = (TextView) rowView.findViewById(R.id.body);
                viewHolder.mainImageView = (ImageView) rowView.findViewById(R.id.mainImage);
                viewHolder.moveImageView = (ImageView) rowView.findViewById(R.id.moveImage);
                viewHolder.borderView = (FrameLayout) rowView.findViewById(R.id.frameBorder);

                rowView.setTag(viewHolder);

            } else {
                viewHolder = (MoveListViewHolder) rowView.getTag();
            }

            RebelBlocObject bloc = blocs.get(position);

            // Position tags are refreshed on every bind because recycled rows move between
            // positions; the row itself is tagged with the post's provider id.
            viewHolder.headlineView.setTag(R.string.viewtag_position_in_list, position);
            viewHolder.bodyView.setTag(R.string.viewtag_position_in_list, position);
            viewHolder.mainImageView.setTag(R.string.viewtag_position_in_list, position);
            rowView.setTag(R.string.viewtag_provider_id, bloc.getProvider_id());

            // The raw headline is checked for null, but the visible headline is what gets shown;
            // an empty visible headline hides the view.
            if ((bloc.getHeadline() != null) && !bloc.getVisibleHeadline().equals("")) {
                viewHolder.headlineView.setText(bloc.getVisibleHeadline());
                viewHolder.headlineView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.headlineView.setVisibility(View.GONE);
            }

            if (Utils.isEmpty(bloc.getDescription())) {
                viewHolder.bodyView.setVisibility(View.GONE);
            } else {
                viewHolder.headlineView.getVisibility();
                viewHolder.bodyView.setText(Html.fromHtml(bloc.getBrief()));
                viewHolder.bodyView.setVisibility(View.VISIBLE);
            }

            // Only the 35x35 image is loaded. With no image, any pending load into the recycled
            // view is cancelled and the image cleared.
            if (!Utils.isEmpty(bloc.getImage())) {
                picasso.load(bloc.getImage35x35())
                        .placeholder(R.drawable.empty_photo)
                        .into(viewHolder.mainImageView);
            } else {
                picasso.cancelRequest(viewHolder.mainImageView);
                viewHolder.mainImageView.setImageDrawable(null);
            }

            // Both branches set a border, so a recycled row never keeps the frozen border of a
            // post shown in it before.
            if (bloc.isFrozen())
                viewHolder.borderView.setBackgroundResource(R.drawable.border_frozen);
            else
                viewHolder.borderView.setBackgroundResource(R.drawable.border);

            return rowView;
        }

        final class MoveListViewHolder {
            public TextView headlineView;
            public TextView bodyView;
            public ImageView mainImageView;
            public ImageView moveImageView;
            public FrameLayout borderView;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinds every visible row from blocs whenever the fragment resumes.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPause() {
        // Cancels any held task before the superclass pause runs.
        if( task != null )
            task.cancel(true);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if( task != null )
            task.cancel(true);
        super.onDestroy();
    }
}
