/*
 * Lets the user set one crop rectangle for each aspect ratio of an uploaded image and sends all of
 * them to the image service. onCreate loads the local file at the upload's width and height and
 * reads the ratio settings, ordered by each ratio's "order" value. It then builds one
 * CropToolFragment per ratio inside a tabbed ViewPager. cropRects maps a ratio key to its
 * rectangle and is filled by saveCropValue and by the save menu. Saving turns each rectangle into
 * an ImageCrop, sends an UpdateImageRequest, and hands the reply to CropUploadCallback.
 */
package com.fennovel.android.activities.post;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fennovel.android.R;
import com.fennovel.android.api.RebelfitAdapter;
import com.fennovel.android.api.images.ImageCrop;
import com.fennovel.android.api.images.RMUploadImageServices;
import com.fennovel.android.api.images.UpdateImageRequest;
import com.fennovel.android.api.images.UploadImageResponse;
import com.fennovel.android.data.Constants;
import com.fennovel.android.fragments.CropToolFragment;
import com.fennovel.android.util.BitmapUtils;
import com.fennovel.android.util.Utils;
import com.fennovel.android.views.SlidingTabLayout;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CropToolActivity extends ActionBarActivity {
	
	/**
	 * Extra keys: the local file path string and the parcelled UploadImageResponse.
	 */
	public static final String ARG_IMAGE_PATH = "image_path";
	public static final String ARG_IMAGE = "image";
	public String imagePath;
	/**
	 * One-shot skip flag: when it is true, the next saveCropValue call clears it and stores
	 * nothing.
	 */
	public boolean disableSaveCrop = false;
    public Bitmap result;
	
	@InjectView(R.id.pager) public ViewPager mViewPager;
	@InjectView(R.id.crop_tool_tabs) public SlidingTabLayout mTabs;
	
	private CropCollectionPagerAdapter pagerAdapter;
	private UploadImageResponse uploadResponse;
	private Hashtable<String, RectF> cropRects = new Hashtable<String, RectF>();
	ProgressDialog progressDialog;
	/**
	 * Both arrays are indexed by each ratio's "order" value, which is also its page index.
	 */
	JSONObject[] ratioSettings;
	String[] ratioKeys;
	int currentPage;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_tool);

        imagePath = getIntent().getStringExtra(ARG_IMAGE_PATH);
		uploadResponse = getIntent().getParcelableExtra(ARG_IMAGE);

        Bitmap notScaled = loadBitmap(imagePath, uploadResponse.width, uploadResponse.height);
        // Decoding is only subsampled to roughly the target size, so it is scaled to exactly the
        // upload's width and height, the dimensions the crop values are later sent with.
        result = Bitmap.createScaledBitmap(notScaled, uploadResponse.width, uploadResponse.height, false);

        // createScaledBitmap can return the same object when the size already matches, and that
        // object must not be recycled.
        if (result != notScaled) {
            // If the scaled bitmap is different from the original, we need to recycle the original.
            notScaled.recycle();
        }

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);

		try {
			JSONObject ratios = Constants.getPostImageSettings(this).getJSONObject("ratios");
			Iterator<String> it = ratios.keys();
			// Each "order" value must be unique and within 0 to n-1; e.g.
			// {"a":{order:1},"b":{order:0}} gives ratioKeys ["b","a"].
			ratioSettings = new JSONObject[ratios.length()];
			ratioKeys = new String[ratios.length()];

			while (it.hasNext()) {
				String key = it.next();

				JSONObject ratioSetting = ratios.getJSONObject(key);
				ratioSettings[ratioSetting.getInt("order")] = ratioSetting;
				ratioKeys[ratioSetting.getInt("order")] = key;
			}
		} catch (JSONException e) {
			// The exception is only printed, and setup continues with whatever the arrays hold.
			e.printStackTrace();
		}
		// Runs after setContentView, so the views exist, and before mViewPager and mTabs are used.
		ButterKnife.inject(this);

		pagerAdapter = new CropCollectionPagerAdapter(getSupportFragmentManager(),
				createCropFragments(uploadResponse));
		mViewPager.setAdapter(pagerAdapter);
		// Keeping every page alive lets saving read each fragment's crop view, not only the pages
		// near the current one.
		mViewPager.setOffscreenPageLimit(ratioSettings.length);

		currentPage = 0;
		mViewPager.setCurrentItem(currentPage);

		mTabs.setSelectedIndicatorColors(getResources().getColor(R.color.color_accent));
		mTabs.setViewPager(mViewPager);
		mTabs.setOnPageChangeListener(new CropPageChangeListener(this));

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			getSupportActionBar().setElevation(0);
			mTabs.setElevation(getResources().getDimension(R.dimen.actionbar_default_elevation));
		}
    }

	private List<CropToolFragment> createCropFragments(UploadImageResponse uploadResponse) {
		List<CropToolFragment> pagerList = new ArrayList<CropToolFragment>();

		// One fragment per ratio, each given its page index.
		for (int i = 0; i < ratioSettings.length ; i++){
			pagerList.add(CropToolFragment.newInstance(uploadResponse, i));
		}

		return pagerList;
	}
	
	public void saveCropValue(int page) {
		
		if (this.disableSaveCrop) {
			this.disableSaveCrop = false;
		} else {
			// The same page index selects both the fragment and its key in ratioKeys.
			CropToolFragment fragment = (CropToolFragment) pagerAdapter.getFragments().get(page);
			
			// A fragment whose view is not created has no crop view; in that case nothing is
			// stored and any earlier rectangle stays.
			if(fragment.getCropImageView() != null) {
				RectF actualCropRect = fragment.getCropImageView().getActualCropRect();
				this.cropRects.put(ratioKeys[page], actualCropRect);
			}
		}
		
	}
	
	public class CropCollectionPagerAdapter extends FragmentPagerAdapter {
		private final List<CropToolFragment> fragments;
		
	    public CropCollectionPagerAdapter(FragmentManager fm, List<CropToolFragment> fragments) {
	        super(fm);
	        this.fragments = fragments;
	    }
	    
		public CharSequence getPageTitle(int position) {
			String key = "";
			try {
				// The tab text is the ratio's "title"; it is empty if that field is missing.
				key = ratioSettings[position].getString("title");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			return key;

		}
	    
	    @Override
	    public Fragment getItem(int i) {
	    	Utils.Log("getItem(" + i + ") = " + ratioSettings[i]);
	        return fragments.get(i);
	    }

	    @Override
	    public int getCount() {
	    	// Equals the fragment count, since createCropFragments builds one fragment per
	    	// setting.
	    	return ratioSettings.length;
	    }

		public List<CropToolFragment> getFragments() {
			return fragments;
		}
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			this.finish();
			break;
		case R.id.saveMenu:
			// Shown while the update request runs.
			progressDialog = ProgressDialog.show(CropToolActivity.this, "", getResources().getString(R.string.saving_));
			
			// Every page's current rectangle is stored under its own ratio key.
			for (int page = 0; page < ratioKeys.length; page++) {
				CropToolFragment fragment = (CropToolFragment) pagerAdapter.getFragments().get(page);
				
				if(fragment.getCropImageView() != null) {
					RectF actualCropRect = fragment.getCropImageView().getActualCropRect();
					this.cropRects.put(ratioKeys[page], actualCropRect);
				}
			}
			
			UpdateImageRequest request = new UpdateImageRequest();
			request.id = uploadResponse.id;
			request.image = uploadResponse.image_original_url;
			request.status = "local";
			
			// A LinkedHashMap keeps the crops in ratioKeys order, which is ascending "order".
			LinkedHashMap<String, ImageCrop> manualCrops = new LinkedHashMap<String, ImageCrop>();
			
			for(String ratioKey: ratioKeys) {
				
				RectF rectCrop = this.cropRects.get(ratioKey);
				Utils.Log("RATIO: " + ratioKey + " TOP: " + rectCrop.top + " RIGHT: " + rectCrop.right + 
						" LEFT: " + rectCrop.left + " BOTTOM: " + rectCrop.bottom);
				ImageCrop imageCrop = new ImageCrop();
				
				imageCrop.imgHeight = uploadResponse.height;
				imageCrop.imgWidth = uploadResponse.width;
				
				// Casting truncates, e.g. left 10.7 and right 110.2 give left 10 and width (int)
				// 99.5 = 99.
				imageCrop.top = (int) rectCrop.top;
				imageCrop.left = (int) rectCrop.left;
				imageCrop.width = (int) (rectCrop.right - rectCrop.left);
				imageCrop.height = (int) (rectCrop.bottom - rectCrop.top);
				
				manualCrops.put(ratioKey, imageCrop);
			}
			
			request.manualImageCrops = manualCrops;
			
			Utils.Log("\nimage\n" + uploadResponse.toString());
			Utils.Log("\nimage width: " + uploadResponse.width  + " height:" + uploadResponse.height);
			Utils.Log("\ndata\n" + request.toString());
			
			
			RMUploadImageServices imageService = RebelfitAdapter.getRestAdapter(false).create(RMUploadImageServices.class);
        	imageService.update(uploadResponse.id, request, new CropUploadCallback(this));
			
			break;
		default:
			break;
		}
		
		// The menu item is still passed to the superclass after it is handled here.
		return super.onOptionsItemSelected(item);
	}

    /**
     * Returns null when the file is missing or unreadable, or when BitmapFactory cannot decode it.
     * The stream is only an open check and is closed before the file is decoded, subsampled to
     * about width x height.
     */
    private static Bitmap loadBitmap(String imagePath, int width, int height) {
        Bitmap result = null;
        FileInputStream stream = null;
        try {
            // Check that the file can be opened before decoding it
            stream = new FileInputStream(imagePath);
            stream.close();
            result = BitmapUtils.decodeSampledBitmapFromFile(imagePath, width, height);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }


	/**
	 * Returns the activity's own array, not a copy.
	 */
	public String[] getRatiosKeys() {
		return this.ratioKeys;
	}

}
