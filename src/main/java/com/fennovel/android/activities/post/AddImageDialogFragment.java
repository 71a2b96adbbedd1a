/*
 * Shows a dialog that lets the user pick an image from the gallery or take one with the camera,
 * for either a post's cover or its body. The imageType field chooses both the dialog labels and
 * which request code each launched activity gets. The camera path first reserves a file under
 * external storage and keeps its Uri in cameraImageUri, which is saved and restored across
 * recreation. When a result comes back with RESULT_OK, the host activity is cast to
 * EditPostActivity. A body image is passed as a Uri to handleImageBody, a cover image is wrapped
 * in a NewPostImage for handleImageCover, and then the dialog is dismissed.
 */
package com.fennovel.android.activities.post;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.fennovel.android.R;
import com.fennovel.android.data.NewPostImage;
import com.fennovel.android.util.Utils;
import com.fennovel.android.util.frontend.OnTouchClickCustom;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;

public class AddImageDialogFragment extends DialogFragment implements View.OnClickListener {

	/**
	 * Chooses the dialog labels and which request codes are used; the no-argument constructor sets
	 * it to BODY.
	 */
	private ImageType imageType;
	/**
	 * File Uri the camera app writes into; camera results are read from here, not from the
	 * returned Intent.
	 */
	private Uri cameraImageUri;
	
	public AddImageDialogFragment() {
		this.imageType = ImageType.BODY;
	}
	
	/**
	 * A fragment recreated by the framework goes through the no-argument constructor, so imageType
	 * is then BODY.
	 */
	public AddImageDialogFragment(ImageType imageType) {
		this.imageType = imageType;
	}
	
	
	/**
	 * Request codes for the gallery and camera intents
	 * 
	 */
	public class RequestCode {
		/**
		 * Four codes, one for each pairing of source (gallery or camera) and target (body or
		 * cover); onActivityResult switches on them.
		 */
		public final static int CONTENT_IMAGE_FROM_GALLERY = 200;
		public final static int CONTENT_TAKE_PICTURE = 201;
		public final static int COVER_IMAGE_FROM_GALLERY = 202;
		public final static int COVER_TAKE_PICTURE = 203;
	}
	
	public enum ImageType {
		COVER, BODY;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restores the camera target so a result arriving after the fragment was recreated still
		// finds the file.
		if (savedInstanceState != null) {
			this.cameraImageUri = savedInstanceState.getParcelable("cameraImageUri");
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putParcelable("cameraImageUri", this.cameraImageUri);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// getDialog is non-null here because DialogFragment builds the dialog in onCreateDialog
		// before onCreateView runs.
		this.getDialog().setCanceledOnTouchOutside(true);
		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.getActivity());
		
		 LayoutInflater inflater =  this.getActivity().getLayoutInflater();
		 View rootView = inflater.inflate(R.layout.dialog_add_image, null);
		 builder.setView(rootView);
		 
		 // set ui for the popups
		 TextView localPhoto = (TextView) rootView.findViewById(R.id.lbl_gallery_photo);
		 TextView takePhoto = (TextView) rootView.findViewById(R.id.lbl_take_photo);
		 
		 // change the text in the view
		 if (this.imageType == ImageType.COVER) {
			 localPhoto.setText(R.string.add_cover_from_gallery);
			 takePhoto.setText(R.string.add_cover_from_camera);
		 }
		 		 
		 LinearLayout addTakePhoto = (LinearLayout) rootView.findViewById(R.id.add_take_photo);
		 LinearLayout addGalleryPhoto = (LinearLayout) rootView.findViewById(R.id.add_gallery_photo);
		 
		 addTakePhoto.setOnClickListener(this);
		 addGalleryPhoto.setOnClickListener(this);
		// set onTouch for list items
		OnTouchClickCustom pressHighlighter = new OnTouchClickCustom(getResources(), R.color.rebelmouselightgray);
		addTakePhoto.setOnTouchListener(pressHighlighter);
		addGalleryPhoto.setOnTouchListener(pressHighlighter);
		
		return builder.create();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_gallery_photo:
			Intent intent = new Intent();
			if(Utils.hasKitKat()) {
				intent = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			} else {
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
			}
			// The request code follows imageType, e.g. COVER gives 202 and BODY gives 200.
			this.startActivityForResult(Intent.createChooser(intent, "Select Picture"),
					(this.imageType == ImageType.COVER)?
							RequestCode.COVER_IMAGE_FROM_GALLERY
							:RequestCode.CONTENT_IMAGE_FROM_GALLERY);
			break;
		case R.id.add_take_photo:
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File image = null;
			try {
				File sdCardDirectory = Environment.getExternalStorageDirectory();
				File tempDir = new File(sdCardDirectory.getAbsolutePath() + "/.temp/");
				if (!tempDir.exists()) {
					tempDir.mkdir();
				}
				
				// createTempFile reserves a unique name; deleting the empty file leaves that path
				// free for the camera app to create.
				image = File.createTempFile("picture", ".jpg", tempDir);

				image.delete();
				
			} catch (Exception e) {
				Crashlytics.log(e.getMessage());
				Crouton.makeText(this.getActivity(), R.string.please_check_sd_card_error_saving_image, Style.ALERT).show(); 
                break;
			}
			
			// save the camera uri
			this.cameraImageUri = Uri.fromFile(image);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			
			this.startActivityForResult(cameraIntent, (this.imageType == ImageType.COVER)?
						RequestCode.COVER_TAKE_PICTURE
						:RequestCode.CONTENT_TAKE_PICTURE);
			break;
		default:
			break;
		}
		
	}
	
	
	/**
	 * Get the result of the activities 
	 */
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
		super.onActivityResult(reqCode, resultCode, data);
		final Activity activity = this.getActivity();
		// Only RESULT_OK is handled; a cancelled or failed pick leaves the dialog open.
		switch (resultCode) {
			case Activity.RESULT_OK:
				switch(reqCode) {
					// Gallery results take the Uri from the returned Intent; camera results use
					// the saved EXTRA_OUTPUT Uri.
					case RequestCode.CONTENT_IMAGE_FROM_GALLERY:
						((EditPostActivity) activity).handleImageBody(data.getData());
						break;
					case RequestCode.CONTENT_TAKE_PICTURE:
						((EditPostActivity) activity).handleImageBody(this.cameraImageUri);
						break;
					case RequestCode.COVER_IMAGE_FROM_GALLERY:
						NewPostImage media = new NewPostImage();
						media.setLocalUri(data.getData());
						((EditPostActivity) activity).handleImageCover(media);
						break;

					case RequestCode.COVER_TAKE_PICTURE:
						NewPostImage media2 = new NewPostImage();
						media2.setLocalUri(this.cameraImageUri);
						((EditPostActivity) activity).handleImageCover(media2);
						break;	
					default:
						break;
				}
				// Dismisses after every RESULT_OK, including an unknown request code.
				this.dismiss();
				break;
		}
	}
}
