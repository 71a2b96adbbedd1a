/*
 * Pages images into a ViewPager in one of two modes fixed at construction: a display mode that
 * loads each address from the slides list with Picasso into a bare ImageView, and an edit mode
 * that inflates a page with add, change and remove buttons for each UriString in the slide list.
 * getCount reads whichever list matches the mode, so callers must fill that list, through addSlide
 * or addUriString. Button clicks go to the hosting activity, which must implement
 * View.OnClickListener. Because getItemPosition returns POSITION_NONE, every notifyDataSetChanged
 * rebuilds all pages, which keeps the position tags on the buttons in step with the list after a
 * removal.
 */
package com.fennovel.android.views;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.util.BitmapUtils;
import com.fennovel.android.util.PicassoUtils;
import com.fennovel.android.util.Utils;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GalleryPagerAdapter extends PagerAdapter {
    private final FragmentActivity activity;
    /**
     * Display-mode sources, held by reference, so addSlide also changes the caller's list.
     */
    private final ArrayList<String> slides;
    /**
     * Edit-mode sources, starting empty; each entry is either a web address or a local Uri.
     */
    private final ArrayList<UriString> slide;
    private Picasso mPicasso;
    private boolean editMode = false;
    /**
     * Set by each edit-mode instantiateItem call, so these refer to the page built most recently;
     * setVideos acts on these fields and fails if no edit-mode page has been built yet.
     */
    Button removeButton;
    private Button videoButton;

    /**
     * Holds either a web address or a local Uri, never both: each constructor and setter nulls the
     * other field, and usesUri records which one is set.
     */
    public static class UriString
    {
        private String inetUriString;
        private Uri    localUri;

        private boolean usesUri;

        public UriString(String uriString)
        {
            inetUriString = uriString;
            localUri = null;
            usesUri = false;
        }

        public UriString(Uri uri)
        {
            localUri = uri;
            inetUriString = null;
            usesUri = true;
        }

        public void setUri(String uri)
        {
            inetUriString = uri;
            localUri = null;
            usesUri = false;
        }

        public void setUri(Uri uri)
        {
            localUri = uri;
            inetUriString = null;
            usesUri = true;
        }

        public boolean isUri()
        {
            return usesUri;
        }

        public Uri getlocalUri()
        {
            return localUri;
        }

        public String getinetUriString()
        {
            return inetUriString;
        }
    }

    /**
     * Constructor
     * @param activity calling activity
     * @param slides images list
     */
    public GalleryPagerAdapter(FragmentActivity activity, ArrayList<String> slides){
        this.activity = activity;
        this.slides = slides;
        slide = new ArrayList<UriString>();
        initPicasso();
    }

    /**
     * Passing true switches the adapter to edit mode, which reads the UriString list instead of
     * slides.
     */
    public GalleryPagerAdapter(FragmentActivity activity, ArrayList<String> slides, boolean hasEditControls){
        this.activity = activity;
        this.slides = slides;
        this.editMode = hasEditControls;
        slide = new ArrayList<UriString>();
        initPicasso();
    }

    private void initPicasso() {
        mPicasso = PicassoUtils.with(activity);
    }

    /**
     * Add image to list
     * @param istr web address of the image, used when not null
     * @param uri local uri of the image, used when istr is null
     */
    public void addUriString(String istr, Uri uri){
        if (istr != null) {
            slide.add(new UriString(istr));
        }
        else
        if (uri != null) {
            slide.add(new UriString(uri));
        }
        notifyDataSetChanged();
    }

    public void addSlide(String slide){
        slides.add(slide);
        notifyDataSetChanged();
    }

    public ArrayList<String> getSlides(){
        return slides;
    }

    @Override
    public int getCount() {
        // Example: in edit mode with three UriStrings and ten slides, the pager shows three pages.
        return editMode ? slide.size() : slides.size();
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        View v;
        ImageView imageView = new ImageView(activity);

        if (editMode) {
            v = activity.getLayoutInflater().inflate(R.layout.new_post_image, null);
            final ImageView items = (ImageView) v.findViewById(R.id.imageViewAdd);
            removeButton = ((Button)v.findViewById(R.id.buttonRemoveImage));
            removeButton.setTag(Integer.valueOf(position));
            // The cast fails with ClassCastException unless the activity implements
            // View.OnClickListener; the position tag lets the activity know which page's remove
            // button was clicked.
            removeButton.setOnClickListener((View.OnClickListener) activity);
            final Button b = (Button)v.findViewById(R.id.buttonAddMediaonPager);
            b.setOnClickListener((View.OnClickListener) activity);

            Button buttonChangeImage = (Button)v.findViewById(R.id.buttonChangeMediaonPager);
            buttonChangeImage.setTag(Integer.valueOf(position));
            // The change button reuses the add button's handler by simulating a click on it.
            buttonChangeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    b.callOnClick();
                }
            });

            // A local Uri is decoded through the content resolver and BitmapUtils rather than
            // Picasso.
            if (slide.get(position).getlocalUri() != null) {
                Uri uri = slide.get(position).getlocalUri();
                try {
                    final String inetUriPath = uri.toString();
                    final InputStream is = activity.getContentResolver().openInputStream(Uri.parse(inetUriPath));

                    items.setImageBitmap(BitmapUtils.rotateBitmapFromStream
                            (is, inetUriPath, 400, 400, true, false).bitmap);
                    items.setTag(slide.get(position).getlocalUri());
                }
                catch (IOException e){
                    // On failure the error is logged, the image stays empty and its tag is left
                    // unset.
                    Crashlytics.log(e.getMessage());
                }
            }
            else{
                items.setTag(slide.get(position).getinetUriString());
                // The tag is set even for an empty address, but Picasso is called only for a
                // non-empty one.
                if (!Utils.isEmpty(slide.get(position).getinetUriString())){
                    mPicasso.load(slide.get(position).getinetUriString())
                            .placeholder(R.drawable.empty_photo)
                            .into(items);
                }
            }

            videoButton = (Button) v.findViewById(R.id.buttonVideo);

            ((ViewPager) container).addView(v, 0);
        } else {
            v = imageView;
            ((ViewPager) container).addView(v, 0);

            // Re-creates the Picasso instance if it is missing before loading.
            if (mPicasso == null){
                initPicasso();
            }
            // A null entry leaves the ImageView blank.
            if (slides != null && slides.get(position) != null) {
                mPicasso.load(slides.get(position))
                        .placeholder(R.drawable.empty_photo)
                        .into(imageView);
            }
        }
        return v;
    }

    /**
     * Only the edit-mode list changes; in display mode the call does nothing. The position would
     * normally come from the remove button's tag, and an out-of-range value throws from
     * ArrayList.remove.
     */
    public void removeItem(ViewPager pager, int position, RelativeLayout container){
        if (editMode){
            slide.remove(position);
            notifyDataSetChanged();
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable parcelable, ClassLoader classLoader) {
    }

    /**
     * true hides the remove button and shows the video button; false does the reverse.
     */
    public void setVideos(boolean isRemoved) {
        if (isRemoved) {
            removeButton.setVisibility(View.GONE);
            videoButton.setVisibility(View.VISIBLE);
        } else {
            removeButton.setVisibility(View.VISIBLE);
            videoButton.setVisibility(View.GONE);
        }

    }

    /**
     * Reads the MediaStore orientation column for one image and returns -1 when the query gives no
     * cursor or any row count other than exactly one; the cursor is closed on every path that
     * opened one.
     */
    public static int getOrientation(Context context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[] { MediaStore.Images.ImageColumns.ORIENTATION }, null, null, null);

        if (cursor == null) {
            return -1;
        }

        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Forces the pager to drop and recreate every page on each data change instead of reusing
     * them.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
