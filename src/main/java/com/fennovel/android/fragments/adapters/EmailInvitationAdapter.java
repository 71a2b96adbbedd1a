/*
 * Shows contacts in a sectioned list with sticky letter headers and an invite button for each
 * contact. setData turns the contacts into header and person ContactItems with section numbers.
 * getItemViewType and onCreateViewHolder map these to HeaderViewHolder or PersonViewHolder, and
 * onBindViewHolder passes the section data to SuperSLiM LayoutManager params. A tap on the button
 * goes to InviteClickListener, which uses this adapter's communityService, tracker, context and
 * items. InviteCallback clears the selection when the invite fails or returns a zero result.
 */
package com.fennovel.android.fragments.adapters;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.R;
import com.fennovel.android.api.bootstrap_whitelabel.BootstrapWhitelabelAdapter;
import com.fennovel.android.api.community.CommunityService;
import com.fennovel.android.fragments.InviteFragment;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.RMFontUtils;
import com.fennovel.android.util.RMTracker;
import com.fennovel.android.utils.FontVariants;
import com.squareup.picasso.Picasso;
import com.tonicartos.superslim.LayoutManager;

import java.io.InputStream;
import java.util.ArrayList;

import retrofit.RestAdapter;

public class EmailInvitationAdapter extends RecyclerView.Adapter<EmailInvitationAdapter.InvitationViewHolder> {

    /**
     * This field is package-visible, like items, so InviteClickListener and InviteCallback can
     * reach it. Those classes cast it to Activity to show alerts.
     */
    final Context context;

    /**
     * Rebuilt by setData. Header rows are entries in this list too, so adapter positions index it
     * directly.
     */
    ArrayList<ContactItem> items;

    private Picasso picasso;
    /**
     * Used only to create CircleTransform instances for contact photos.
     */
    private PicassoUtils transformer;

    CommunityService communityService;

    RMTracker tracker;

    public EmailInvitationAdapter(Context context, ArrayList<InviteFragment.Contact> objects){
        picasso = PicassoUtils.with(context);
        transformer = new PicassoUtils();

        // The community service that sends invites is built once, from the shared white-label
        // RestAdapter.
        RestAdapter bootstrapAdapter = BootstrapWhitelabelAdapter.getRestAdapter();
        this.communityService = bootstrapAdapter.create(CommunityService.class);

        this.context = context;
        this.tracker = RMTracker.getInstance();

        setData(objects);
    }

    @Override
    public EmailInvitationAdapter.InvitationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final InvitationViewHolder holder;
        final LayoutInflater inflater = LayoutInflater.from(this.context);
        // View type 1 marks a header row in getItemViewType; any other value is a person row.
        if (viewType == 1) {
            TextView headerLayout = (TextView) inflater.inflate(R.layout.invite_header_item, parent, false);
            holder = new HeaderViewHolder(headerLayout);
        } else {
            LinearLayout itemLayout = (LinearLayout) inflater.inflate(R.layout.invite_list_item, parent, false);
            holder = new PersonViewHolder(itemLayout);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position){
        return items.get(position).isHeader ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(final InvitationViewHolder holder, final int position) {
        final ContactItem item = items.get(position);
        View v = holder.itemView;

        holder.bindItem(item, position);

        // The cast assumes the RecyclerView uses SuperSLiM's LayoutManager, whose params carry the
        // section fields.
        LayoutManager.LayoutParams lp = (LayoutManager.LayoutParams) v.getLayoutParams();

        // Header rows fill the width and are marked sticky.
        if (item.isHeader) {
            lp.headerAlignment = 2;
            lp.width   = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.isSticky = true;
        }

        // Every row records its section number and the adapter position of that section's header.
        lp.section = item.section;
        lp.sectionFirstPosition = item.sectionFirstPosition;

        // Setting the params back on the view applies the changes.
        v.setLayoutParams(lp);
    }

    public void setData(ArrayList<InviteFragment.Contact> data) {
        // Builds a fresh list, so selected flags from earlier items are lost.
        items = new ArrayList<ContactItem>();

        int headerCount = 0, sectionCount = 0, sectionManager = 0;
        String pLabel = "";
        for (int dataCount = 0; dataCount < data.size(); dataCount++) {
            InviteFragment.Contact contactModel = data.get(dataCount);
            String label = contactModel.displayName.substring(0, 1);

            // A header is added whenever the first character differs from the previous contact's,
            // ignoring case. Only adjacent names share a section, and the header keeps the first
            // contact's case. Example: Anna, alex, Bob give header A at 0, then Anna at 1 and alex
            // at 2 in section 1 with first position 0. Then header B at 3 and Bob at 4 follow in
            // section 2 with first position 3.
            if (!TextUtils.equals(pLabel.toLowerCase(), label.toLowerCase())) {
                sectionCount++;
                // dataCount plus the headers added so far equals the current list size, which is
                // the index this header takes.
                sectionManager = dataCount + headerCount;
                headerCount++;

                items.add(new ContactItem(label, null, true, sectionCount, sectionManager));
                pLabel = label;
            }

            items.add(new ContactItem(null, data.get(dataCount), false, sectionCount, sectionManager));
        }

        notifyDataSetChanged();
    }

    /**
     * Checks whether or not a contact has a photo.
     *
     * @param context
     *            a {@link android.content.Context} instance.
     * @param data
     *            a {@link android.net.Uri} instance linking to the contact's
     *            photo.
     * @return boolean returns true if it has a photo false if not.
     */
    private static boolean hasContactPhoto(Context context, Uri data) {
        boolean hasPhoto = false;

        // A null URI counts as no photo.
        if (data != null) {
            // content URIs are read through the ContentResolver. A photo counts only when a
            // Drawable decodes from the stream, and the stream is closed in every case.
            if ("content".equals(data.getScheme())) {
                InputStream is = null;
                Drawable drawable = null;
                try {
                    is = context.getContentResolver().openInputStream(data);
                    drawable = Drawable.createFromStream(is, null);
                } catch (Exception e) {
                    // an unreadable photo counts as no photo
                } finally {
                    hasPhoto = drawable != null;
                    if (is != null) {
                        try {
                            is.close();
                        } catch (Exception e) {
                            // nothing more to release
                        }
                    }
                }
            } else {
                // Any other URI string is treated as a file path.
                Drawable drawable = Drawable.createFromPath(data.toString());
                hasPhoto = drawable != null;
            }
        }

        return hasPhoto;
    }

    /**
     * ViewHolder base for the rows of this adapter; {@code bindItem()} populates the views.
     */
    public abstract class InvitationViewHolder extends RecyclerView.ViewHolder {
        InvitationViewHolder(View v) {
            super(v);
        }

        /**
         * onBindViewHolder calls this with the ContactItem at that adapter position.
         */
        public abstract void bindItem(EmailInvitationAdapter.ContactItem item, int position);
    }

    final class HeaderViewHolder extends InvitationViewHolder {
        /** The view that shows our title to which we classified the item. */
        private TextView headerView;

        HeaderViewHolder(TextView textView) {
            super(textView);
            // The font is applied once, when the holder is created, not on each bind.
            RMFontUtils.setFont(context, textView, FontVariants.CONTENT_FONT);
            headerView = textView;
        }

        @Override
        public final String toString() {
            return headerView.getText().toString();
        }

        @Override
        public final void bindItem(ContactItem item, int position) {
            // Header items carry only the label text.
            headerView.setText(item.headerText);
        }
    }

    class PersonViewHolder extends InvitationViewHolder {

        @InjectView(R.id.invite_person_name) TextView mNameTextView;
        @InjectView(R.id.invite_image_view) ImageView mImageView;
        @InjectView(R.id.invite_button) Button mInviteButton;

        PersonViewHolder(LinearLayout layout) {
            super(layout);
            // Fields are injected before the font is set on the whole row.
            ButterKnife.inject(this, layout);
            RMFontUtils.setFont(context, layout, FontVariants.CONTENT_FONT);
        }

        @Override
        public String toString() {
            return mNameTextView.getText().toString();
        }

        @Override
        public void bindItem(final ContactItem item, final int position) {
            mNameTextView.setText(item.contact.displayName);

            // A selected item shows the invited text on a selected, disabled button. An invited
            // contact therefore cannot be tapped again until InviteCallback clears the flag and
            // the list redraws.
            int resId = item.selected ? R.string.invited : R.string.invite;
            mInviteButton.setText(context.getString(resId));
            mInviteButton.setSelected(item.selected);
            mInviteButton.setEnabled(!item.selected);

            // The contact id must parse as a long. It builds the contact's photo URI under
            // ContactsContract.Contacts.
            long contactId = Long.parseLong(item.contact.id);
            Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactId);
            contactPhotoUri = Uri.withAppendedPath(contactPhotoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);

            // hasContactPhoto opens and decodes the photo right here, only to choose between it
            // and the empty_photo placeholder. Both images are cropped into a circle.
            if (hasContactPhoto(context, (Uri)contactPhotoUri)) {
                picasso.load(contactPhotoUri).transform(transformer.new CircleTransform()).into(mImageView);
            } else {
                picasso.load(R.drawable.empty_photo).transform(transformer.new CircleTransform()).into(mImageView);
            }

            // A new listener is made on each bind, capturing this holder, the item and the
            // position for the invite request.
            mInviteButton.setOnClickListener(new InviteClickListener(EmailInvitationAdapter.this, this, item, position));
        }
    }

    /**
     * A simple generified class to abstract contentValues and store here
     * It is easier to store temporary information this way.
     */
    static final class ContactItem {
        /**
         * Header items hold headerText and a null contact; person items hold the reverse. selected
         * starts false, is set by InviteClickListener and is cleared by InviteCallback.
         */
        public String headerText;
        public boolean isHeader;
        public InviteFragment.Contact contact;
        public boolean selected;

        /**
         * section counts from 1, and sectionFirstPosition is the adapter index of the section's
         * header. Both are copied into the layout params on bind.
         */
        public int section;
        public int sectionFirstPosition;

        public ContactItem(String headerText, InviteFragment.Contact contact, boolean isHeader, int section, int sectionFirstPosition) {
            this.headerText = headerText;
            this.isHeader = isHeader;
            this.contact = contact;

            this.section = section;
            this.sectionFirstPosition = sectionFirstPosition;
        }
    }
}
