/*
 * Shows one page of a crop tool: the host's bitmap in a CropImageView locked to the aspect ratio
 * of the ratio key at this page's position, with the overlay set from the crop stored for that
 * key. The arguments carry the upload response and the position, while the host CropToolActivity
 * supplies the ratio keys, the bitmap in result, saveCropValue and its pager. The last position
 * shows the save menu and the others the crop_tool menu. The next item saves this page's crop and
 * moves the pager forward.
 */
package com.fennovel.android.fragments;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.edmodo.cropper.CropImageView;
import com.edmodo.cropper.cropwindow.CropOverlayView;
import com.fennovel.android.R;
import com.fennovel.android.activities.post.CropToolActivity;
import com.fennovel.android.api.images.ImageCrop;
import com.fennovel.android.api.images.UploadImageResponse;
import com.fennovel.android.util.Utils;

public class CropToolFragment extends Fragment {

    /**
     * Created in onCreateView and added to the inflated root; null until then.
     */
    CropImageView cropImageView;
    private UploadImageResponse response;
    /**
     * 0 until onCreateView reads POSITION from the arguments.
     */
    private int position = 0;
    /**
     * Used without null checks in the menu and view code, so the host activity must be a
     * CropToolActivity.
     */
    private CropToolActivity activity;

    // Required empty public constructor
    public CropToolFragment() {
    }

    /**
     * Creates a new instance of this fragment for the given image and ratio position.
     *
     * @param response The uploaded image.
     * @param position Index of the crop ratio to edit.
     * @return A new instance of fragment CropToolFragment.
     */
    public static CropToolFragment newInstance(UploadImageResponse response, int position) {
        CropToolFragment fragment = new CropToolFragment();
        Bundle args = new Bundle();
        args.putParcelable("IMAGE", response);
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        // Keep a reference only when attached to the crop tool activity
        if (activity instanceof CropToolActivity)
            this.activity = (CropToolActivity) activity;

        super.onAttach(activity);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Example: with 3 ratio keys, position 2 gets the save menu and positions 0 and 1 get
        // crop_tool.
        if (position == activity.getRatiosKeys().length - 1) {
            inflater.inflate(R.menu.save, menu);
        } else {
            inflater.inflate(R.menu.crop_tool, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.next:
                // saveCropValue runs with disableSaveCrop cleared, and the flag is set back to
                // true right after.
                activity.disableSaveCrop = false;
                activity.saveCropValue(position);
                activity.disableSaveCrop = true;
                if(position < activity.getRatiosKeys().length)
                    activity.mViewPager.setCurrentItem(position+1);
                break;
        }
        // Returns true for every item, so no selection reaches other handlers.
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        setHasOptionsMenu(true);

        View v = inflater.inflate(R.layout.fragment_crop_tool, container, false);
        this.response =  getArguments().getParcelable("IMAGE");
        this.position = getArguments().getInt("POSITION");
        Utils.Log("onCreateView Position: "+position);
        // Ratio keys are read as "WxH": "16x9" splits to 16 and 9. A part that is not an integer
        // throws NumberFormatException, and a key without "x" fails at ratio[1].
        String [] ratio = activity.getRatiosKeys()[position].split("x");

        // Built in code and added to the root, which the cast below requires to be a
        // RelativeLayout.
        cropImageView = new CropImageView(getActivity());
        cropImageView.setImageBitmap(activity.result);

        int ind1 = Integer.valueOf(ratio[0]);
        int ind2 = Integer.valueOf(ratio[1]);
        Utils.Log("The ratio: "+ TextUtils.join(",",ratio));
        cropImageView.setAspectRatio(ind1, ind2);
        cropImageView.setFixedAspectRatio(true);
        cropImageView.setGuidelines(0);

        ViewGroup.LayoutParams layoutParams =
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);

        cropImageView.setLayoutParams(layoutParams);

        ((RelativeLayout) v).addView(cropImageView);

        cropImageView.setVisibility(View.VISIBLE);

        // The overlay comes from the layout, separate from the CropImageView made above.
        CropOverlayView overlayView = (CropOverlayView) v.findViewById(R.id.CropOverlayView);

        // Only the stored crop for this page's own ratio key sets the overlay rect.
        for(String ratioKey : activity.getRatiosKeys()) {
            Utils.Log("DRAWING CROP: "+ratioKey);
            // Ratio keys with no stored crop are skipped.
            ImageCrop imageCrop = response.manual_image_crops.get(ratioKey);
            Utils.Log("The CROP: "+imageCrop);
            if(imageCrop!=null && ratioKey.equals(activity.getRatiosKeys()[position]))
            {
                // Converts the stored left, top, width and height to edges: left 10, top 20, width
                // 100, height 50 gives Rect(10, 20, 110, 70).
                int aux1, aux2, aux3, aux4;
                aux1 = imageCrop.left;
                aux2 = imageCrop.top;
                aux3 = imageCrop.left + imageCrop.width;
                aux4 = imageCrop.top + imageCrop.height;

                overlayView.setBitmapRect(new Rect(aux1, aux2, aux3, aux4));
                overlayView.resetCropOverlayView();
            }
        }

        return v;
    }

    /**
     * Null before onCreateView has run.
     */
    public CropImageView getCropImageView()
    {
        return cropImageView;
    }
}
