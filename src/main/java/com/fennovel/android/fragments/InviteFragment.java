/*
 * Shows the device contacts that have an email address so the user can invite them, plus buttons
 * that share an invite text on Facebook or Twitter. Two loaders run side by side: loader 0 reads
 * contacts, filtered by the search text when there is any, and loader 1 reads all email rows.
 * onLoadFinished stores each result in its own list and, once both lists exist, mergeContactData
 * joins them by contact id and the result feeds an EmailInvitationAdapter. Typing in the search
 * view restarts only loader 0, so the email list from the first load is reused for every new
 * query.
 */
package com.fennovel.android.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.fragments.adapters.EmailInvitationAdapter;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.util.SocialUtils;
import com.fennovel.android.utils.FontVariants;
import com.tonicartos.superslim.LayoutManager;
import com.tonicartos.superslim.LinearSectionLayoutManager;

import java.util.ArrayList;

public class InviteFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>,
        SearchView.OnQueryTextListener {

    /**
     * These hold the results of loader 0 and loader 1; each stays null until its first load
     * finishes, and the merged list is only built when both are non-null.
     */
    private ArrayList<Contact> contacts;
    private ArrayList<Contact> emails;

    public static final String ARG_SOURCE = "source";
    /**
     * Current search text, or null when the box is empty; onCreateLoader reads it to choose the
     * filtered or the full contacts URI.
     */
    String queryText;
    /**
     * Columns for loader 0 (contact id and name) and, below, for loader 1 (owning contact id,
     * email type, address); onLoadFinished looks the columns up by these names.
     */
    static final String[] contactProjection = new String[]{ContactsContract.Contacts._ID,
            ContactsContract.Contacts.DISPLAY_NAME};
    static final String[] emailProjection = new String[]{ContactsContract.CommonDataKinds.Email.CONTACT_ID,
            ContactsContract.CommonDataKinds.Email.TYPE,
            ContactsContract.CommonDataKinds.Email.ADDRESS};

    @InjectView(R.id.invite_progress_bar)
    ProgressBar mProgressBar;
    @InjectView(R.id.invite_empty_list)
    RelativeLayout mEmptyLayout;
    @InjectView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    private RMTracker tracker;

    /**
     * onCreate reads the source from the arguments unconditionally and sends it as the tracking
     * label, so the fragment should be built here rather than with the bare constructor.
     */
    public static InviteFragment newInstance(boolean fromMenu) {
        InviteFragment f = new InviteFragment();
        Bundle args = new Bundle();
        String src = fromMenu ? "Menu" : "Banner";
        args.putString(ARG_SOURCE, src);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Both loaders start together and may finish in either order, so onLoadFinished waits
        // until both lists are present.
        getLoaderManager().initLoader(0, null, this);
        getLoaderManager().initLoader(1, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        tracker = RMTracker.getInstance();
        String source = getArguments().getString(ARG_SOURCE);
        tracker.sendEvent("InviteFriends", "View", source, null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.invite_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        MenuItem addPostItem = menu.findItem(R.id.topbar_addPost);
        // Assumes the host activity is an ActionBarActivity; the action bar and the add-post item
        // are handed to the expand listener.
        final ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        MenuItemCompat.setOnActionExpandListener(searchItem, new ActionBarExpandListener(this, addPostItem, actionBar));

        // Query text changes come back to this fragment through onQueryTextChange.
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setOnQueryTextFocusChangeListener(new SearchFocusListener(this, mSearchView, searchItem));

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_invite, container, false);
        ButterKnife.inject(this, v);
        RMFontUtils.setFont(getActivity(), mEmptyLayout, FontVariants.CONTENT_FONT);
        // The progress bar stays visible until both loaders have delivered and the merged list has
        // been shown.
        mProgressBar.setVisibility(ProgressBar.VISIBLE);

        // The recycler uses a sectioned layout manager whose section layouts come from
        // SectionLayoutFactory, which is given the linear section manager.
        final LayoutManager lm = new LayoutManager();
        final LinearSectionLayoutManager lslm = new LinearSectionLayoutManager(lm);

        lm.setSlmFactory(new SectionLayoutFactory(this, lslm));
        mRecyclerView.setLayoutManager(lm);
        return v;
    }

    @Override
    public void onDestroyOptionsMenu() {
        super.onDestroyOptionsMenu();
        final ActionBar actionBar = ((ActionBarActivity)getActivity()).getSupportActionBar();
        // Restores the default action bar icon when the options menu is torn down.
        actionBar.setIcon(getResources().getDrawable(R.drawable.ab_icon));
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        CursorLoader cl = null;
        // Loader 0 returns contacts with a non-null, non-empty display name that are in a visible
        // group, sorted by name with localized collation; with search text it uses the filter URI,
        // with the text URI-encoded as a path segment.
        if (id == 0) {
            Uri uri;
            if (queryText != null) {
                uri = Uri.withAppendedPath(
                        ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(queryText));
            } else {
                uri = ContactsContract.Contacts.CONTENT_URI;
            }
            cl = new CursorLoader(
                    getActivity(),
                    uri,
                    contactProjection,
                    "((" + ContactsContract.Contacts.DISPLAY_NAME + " NOTNULL) AND ("
                            + ContactsContract.Contacts.DISPLAY_NAME + " != '' )AND ("
                            + ContactsContract.Contacts.IN_VISIBLE_GROUP + " == '1'))",
                    null,
                    ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
        } else if (id == 1) {
            // Loader 1 returns every email row with no selection or sort; filtering by type and
            // address happens in onLoadFinished.
            Uri uri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
            cl = new CursorLoader(
                    getActivity(),
                    uri,
                    emailProjection,
                    null,
                    null,
                    null);
        } else {
            // Any other id gets no loader: null is returned after the id is logged.
            Crashlytics.log("Unsupported loader id");
        }
        return cl;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        if (loader.getId() == 0) {
            // Each result rebuilds its list from scratch, so a new filtered contact load replaces
            // the previous contacts entirely.
            contacts = new ArrayList<Contact>();
            if (data.moveToFirst()) {
                final int idIndex = data.getColumnIndex(ContactsContract.Contacts._ID);
                int nameIndex = data.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
                do {
                    String id = data.getString(idIndex);
                    String name = data.getString(nameIndex);
                    // Contacts from loader 0 carry no email yet; mergeContactData attaches one
                    // later.
                    Contact c = new Contact(id, name, null);
                    contacts.add(c);
                } while (data.moveToNext());
            }
        } else if (loader.getId() == 1) {
            emails = new ArrayList<Contact>();
            if (data.moveToFirst()) {
                final int idIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID);
                int typeIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE);
                int addressIndex = data.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS);
                do {
                    String id = data.getString(idIndex);
                    int type = data.getInt(typeIndex);
                    String address = data.getString(addressIndex);
                    // Rows of type 0 (TYPE_CUSTOM) or with a null address are skipped, so a
                    // contact whose only emails are custom-typed gets no email and drops out of
                    // the merged list.
                    if (type > 0 && address != null) {
                        Contact contact = new Contact(id, null, new ContactEmail(type, address));
                        emails.add(contact);
                    }
                } while (data.moveToNext());
            }
        }
        // This runs on every load once both lists exist, for example after each search restart of
        // loader 0, so the list and the empty state are refreshed each time.
        if (contacts != null && emails != null) {
            ArrayList<Contact> allContacts = mergeContactData(contacts, emails);
            mProgressBar.setVisibility(ProgressBar.GONE);
            if (allContacts.size() > 0) {
                // An existing adapter is cast to EmailInvitationAdapter and given the new list;
                // otherwise one is created the first time results are shown.
                if (mRecyclerView.getAdapter() != null) {
                    ((EmailInvitationAdapter) mRecyclerView.getAdapter()).setData(allContacts);
                    mRecyclerView.getAdapter().notifyDataSetChanged();
                } else {
                    EmailInvitationAdapter adapter = new EmailInvitationAdapter(getActivity(), allContacts);
                    mRecyclerView.setAdapter(adapter);
                }
                mRecyclerView.setVisibility(RecyclerView.VISIBLE);
                mEmptyLayout.setVisibility(RelativeLayout.GONE);
            } else {
                // An empty merge result, meaning no contact with a usable email or no match for
                // the search, shows the empty layout instead of the list.
                mEmptyLayout.setVisibility(RelativeLayout.VISIBLE);
                mRecyclerView.setVisibility(RecyclerView.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public boolean onQueryTextChange(String s) {
        // An empty box maps to null so loader 0 falls back to the unfiltered contacts URI;
        // restarting the loader reruns onCreateLoader with the new text.
        queryText = TextUtils.isEmpty(s) ? null : s;
        getLoaderManager().restartLoader(0, null, this);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Submitting does nothing extra, since the results already follow each text change.
        return true;
    }

    /**
     * Joins the lists in two passes. First, every email row is compared with every contact by id
     * string (contacts × emails comparisons), and setEmail decides which email to keep. Then only
     * contacts that received an email are copied out, in the contacts' name order. The Contact
     * objects in the contacts list are changed in place.
     */
    public ArrayList<Contact> mergeContactData(ArrayList<Contact> contacts, ArrayList<Contact> emails) {
        ArrayList<Contact> allContacts = new ArrayList<Contact>();
        for (Contact contact : contacts) {
            for (Contact emailData : emails) {
                if (contact.id.equals(emailData.id)) {
                    // For a contact with a work row followed by a home row, the work email is set
                    // first and the home email then replaces it.
                    contact.setEmail(emailData.email);
                }
            }
        }
        for (Contact contact : contacts) {
            if (contact.email != null) {
                allContacts.add(contact);
            }
        }
        return allContacts;
    }

    @OnClick ({R.id.twitter_share,
            R.id.facebook_share})
    public void share(View view) {
        String text = getString(R.string.invite_text);
        String website = getString(R.string.invite_url);
        // Any view other than the Facebook button takes the Twitter branch; both branches log an
        // analytics event and pass the same text and URL from resources.
        if (view.getId() == R.id.facebook_share) {
            tracker.sendEvent("InviteFriends", "View", "Facebook", null);
            SocialUtils.shareOnFacebook(getActivity(), text, website);
        } else {
            tracker.sendEvent("InviteFriends", "View", "Twitter", null);
            SocialUtils.shareOnTwitter(getActivity(), text, website);
        }
    }

    /**
     * A non-static inner class, so each instance is tied to an InviteFragment; type holds the
     * ContactsContract email type code.
     */
    public class ContactEmail {
        public int type;
        public String address;

        public ContactEmail(int type, String address) {
            this.type = type;
            this.address = address;
        }
    }

    public static class Contact {
        public String id;
        public String displayName;
        public ContactEmail email;

        public Contact(String id, String displayName, ContactEmail email) {
            this.id = id;
            this.displayName = displayName;
            this.email = email;
        }

        /**
         * The first email seen is kept unless a later one is TYPE_HOME, which always replaces the
         * current one; with two home emails the last one seen stays. For example, home then work
         * keeps home, and work then home also keeps home.
         */
        public void setEmail(ContactEmail email) {
            if (this.email == null) {
                this.email = email;
            } else if (email.type == ContactsContract.CommonDataKinds.Email.TYPE_HOME){
                this.email = email;
            }
        }
    }
}
