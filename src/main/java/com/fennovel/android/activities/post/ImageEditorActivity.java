/*
 * Lets the user edit one image file before it goes into a post: the path, a character position and
 * a cover flag arrive as intent extras, and EditFragment shows the image with rotate, crop and
 * filter controls. Filter thumbnails are previews made from the image as loaded; clicking one
 * hands the image to a listener that replaces it. Save stores the current image through
 * Utils.getTemporalBitmapFilePath and returns that path with the character position, except when
 * saveRequested is set and a crop button exists, where it only clicks that button. The fragment
 * writes the crop button into the activity's saveButton field, so both share it.
 */
package com.fennovel.android.activities.post;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.edmodo.cropper.CropImageView;
import com.fennovel.android.R;
import com.fennovel.android.util.ImageFiltersUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.OnTouchClickCustom;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ImageEditorActivity extends ActionBarActivity {

    private String imagePath = "";
    public static final String ARG_IMAGE_PATH = "image_path";
    public static final String ARG_CHAR_POSITION = "char_position";
    public static final String ARG_IS_COVER_IMAGE = "is_cover_image";
    private int charPosition;
    private boolean isCoverImage;
    private EditFragment editFragment;
    private ImageButton saveButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.onefragment_activity);

        imagePath = getIntent().getStringExtra(ARG_IMAGE_PATH);
        // Defaults to -1 when the caller sends no position; it is passed back unchanged in the
        // result intent.
        charPosition = getIntent().getIntExtra(ARG_CHAR_POSITION, -1);
        isCoverImage = getIntent().getBooleanExtra(ARG_IS_COVER_IMAGE, false);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On a fresh start the fragment is added; after re-creation the fragment manager has
        // already restored it, so it is looked up rather than adding a second copy.
        if (savedInstanceState == null) {
            editFragment = new EditFragment();
            getSupportFragmentManager().beginTransaction()
                                       .add(R.id.fragment1, editFragment)
                                       .commit();
        } else {
            editFragment = (EditFragment) getSupportFragmentManager()
                .findFragmentById(R.id.fragment1);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.edit_post_image_editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Read by the save action: when set and the crop button exists, save confirms the crop and
     * leaves the editor open instead of returning a result.
     */
    boolean saveRequested = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            // Up closes the editor without calling setResult, so the caller receives
            // RESULT_CANCELED.
            case android.R.id.home:
                finish();
                break;
            case R.id.save:

                /* While cropping, the save action confirms the crop and keeps the editor open */
                if (saveRequested && saveButton != null) {
                    saveButton.performClick();
                    return super.onOptionsItemSelected(item);
                }

                // With no fragment the activity still finishes, but no result is set.
                if (editFragment != null) {
                    Intent resultIntent = new Intent();
                    // The saved image is the image view's current drawable, so every rotation or
                    // filter already applied to it is included.
                    resultIntent.putExtra(
                        ARG_IMAGE_PATH,
                        Utils.getTemporalBitmapFilePath(editFragment.getCroppedImage()));

                    resultIntent.putExtra(ARG_CHAR_POSITION, charPosition);
                    setResult(Activity.RESULT_OK, resultIntent);
                }

                finish();
                break;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * The imageView holds the one working copy of the image: each filter and reset listener reads
     * its drawable and writes the result back into it, and getCroppedImage returns it.
     */
    public static class EditFragment extends Fragment {

        ImageView imageView;
        CropImageView cropImageView;
        ImageButton rotateButton;
        ImageButton fxButton;

        View filtersLayout;
        View separatorFilter;

        ImageView originalThumb;
        private ImageView bwThumb;
        private ImageView invertThumb;
        private ImageView temperatureThumb;
        private ImageView vignetteThumb;
        private ImageView sepiaThumb;

        public EditFragment() {}

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

            // Static, as the fragment manager requires, so the host is reached through getActivity().
            ImageEditorActivity host = (ImageEditorActivity) getActivity();
            View rootView = inflater.inflate(R.layout.fragment_image_editor, container, false);

            cropImageView = (CropImageView) rootView.findViewById(R.id.cropImageView);
            imageView = (ImageView) rootView.findViewById(R.id.imageView);
            imageView.setImageBitmap(loadBitmap(host.imagePath));

            filtersLayout = rootView.findViewById(R.id.filters_layout);
            separatorFilter = rootView.findViewById(R.id.separatorFilter);

            rotateButton = (ImageButton) rootView.findViewById(R.id.rotate);
            // The crop button is stored on the host so the save menu action can click it while
            // saveRequested is set.
            host.saveButton = (ImageButton) rootView.findViewById(R.id.cropButton);

            host.saveButton.setOnClickListener(new CropToggleListener(this));

            // Cover images get no visible crop button; other images show it.
            if (host.isCoverImage) {
                host.saveButton.setVisibility(View.GONE);
            } else {
                host.saveButton.setVisibility(View.VISIBLE);
            }

            fxButton = (ImageButton) rootView.findViewById(R.id.fx);
            fxButton.setOnClickListener(new ToggleVisibilityListener(this));

            rotateButton.setOnClickListener(new RotateClickListener(this));

            // Touch feedback with the gray color is attached only to the rotate button.
            OnTouchClickCustom clickCustom = new OnTouchClickCustom(getResources(),
                R.color.fennovel_gray_normal);
            rotateButton.setOnTouchListener(clickCustom);

            originalThumb = (ImageView) rootView.findViewById(R.id.original_thumb);
            originalThumb.setOnClickListener(new ResetImageListener(this));

            bwThumb = (ImageView) rootView.findViewById(R.id.bw_thumb);
            bwThumb.setOnClickListener(new GrayscaleClickListener(this));

            invertThumb = (ImageView) rootView.findViewById(R.id.color_invert_thumb);
            invertThumb.setOnClickListener(new InvertFilterClickListener(this));

            vignetteThumb = (ImageView) rootView.findViewById(R.id.vignette_thumb);
            vignetteThumb.setOnClickListener(new VignetteFilterClickListener(this));

            sepiaThumb = (ImageView) rootView.findViewById(R.id.sepia_thumb);
            sepiaThumb.setOnClickListener(new SepiaFilterClickListener(this));

            temperatureThumb = (ImageView) rootView.findViewById(R.id.temperature_thumb);
            temperatureThumb.setOnClickListener(new TemperatureFilterClickListener(this));

            // Builds the first set of previews from the image just loaded into imageView.
            updateThumbnails();

            return rootView;
        }

        /**
         * One bitmap taken from the current drawable feeds the original thumbnail and all five
         * filter calls; the grayscale and vignette filters also take the host activity.
         */
        final void updateThumbnails() {

            Bitmap original = Utils.drawableToBitmap(imageView.getDrawable());
            originalThumb.setImageBitmap(original);
            bwThumb.setImageBitmap(ImageFiltersUtils.getGrayScale(original, getActivity()));
            invertThumb.setImageBitmap(ImageFiltersUtils.getInvert(original));
            vignetteThumb.setImageBitmap(ImageFiltersUtils.getVignette(original, getActivity()));
            sepiaThumb.setImageBitmap(ImageFiltersUtils.getSepia(original));
            temperatureThumb.setImageBitmap(ImageFiltersUtils.getTemperature(original));

        }

        private Bitmap loadBitmap(String path) {

            try {
                /* Opening the file first makes a missing or unreadable file yield null */
                new FileInputStream(path).close();
                // decodeFile can still return null when the file exists but can't be decoded as an
                // image.
                return BitmapFactory.decodeFile(path);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }

        /**
         * Returns the image view's current drawable as a bitmap, so whatever rotation, filter or
         * crop has been written into imageView is what the save action stores.
         */
        public Bitmap getCroppedImage() {

            return Utils.drawableToBitmap(imageView.getDrawable());
        }
    }
}
