package com.alsadex.utils;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;
import android.provider.MediaStore;

import com.alsadex.Application;
import com.alsadex.modules.basic.GEMainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PhotoUtils extends GEMainActivity {
	
	/**
	 * Create a chooser intent for choose images from the devices gallery or camera
	 * @return The chooser intent
	 */
	public Intent createImagePickerIntent() {
	    // Camera.
	    final Uri temporaryUri = getCacheImageUri();
	    // Camera targets are added first and gallery targets after, so the last entry is the final
	    // gallery target when one exists.
	    final List<Intent> intents = new ArrayList<Intent>();
	    final Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    final PackageManager packageManager = Application.getInstance().getApplicationContext().getPackageManager();
	    final List<ResolveInfo> listCam = packageManager.queryIntentActivities(captureIntent, 0);
	    for (ResolveInfo res : listCam) {
	        // Each resolved activity gets its own copy so the chooser can list it as a separate,
	        // explicitly targeted entry.
	        final Intent intent = new Intent(captureIntent);
	        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	        intent.setPackage(res.activityInfo.packageName);
	        
	        // Ask to open the front camera
	        intent.putExtra("android.intent.extras.CAMERA_FACING", 1);
	        
	        // Without an external cache directory no output extra is set, and the camera app
	        // returns its result in the Intent instead.
	        if (temporaryUri != null) {
	            intent.putExtra(MediaStore.EXTRA_OUTPUT, temporaryUri);
	        }
	        
	        intents.add(intent);
	    }

	    // Filesystem.
	    final Intent galleryIntent = new Intent();
	    galleryIntent.setAction(Intent.ACTION_GET_CONTENT);
	    galleryIntent.setType("image/*");

	    final List<ResolveInfo> listGallery = packageManager.queryIntentActivities(galleryIntent, 0);
	    for (ResolveInfo res : listGallery) {
	        final Intent intent = new Intent(galleryIntent);
	        intent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
	        intent.setPackage(res.activityInfo.packageName);
	        intents.add(intent);
	    }

	    // Defaults to the last option, unless the documents activity is available
	    Intent mainIntent = intents.get(intents.size() - 1);
	    // Put a DOCUMENT ACTIVITY with precomputed values since we can't modify it
	    // WARNING : This implementation depends on the Google Aosp implementation, not sure it'll be always replicated by every Android OEM
	    final String DOCUMENT_LIST_ACTIVITY_NAME = "com.android.documentsui.DocumentsActivity";
	    Iterator<Intent> iterator = intents.iterator();
	    while (iterator.hasNext()) {
	    	Intent intent = iterator.next();
	    	if (intent.getComponent().getClassName().equals(DOCUMENT_LIST_ACTIVITY_NAME)) {
	    		mainIntent = intent;
	    		break;
	    	}
	    }
	    // The main intent is removed so it is not listed twice, once as the chooser target and
	    // once among the initial intents.
	    intents.remove(mainIntent);

	    // Chooser of filesystem options.
	    final Intent chooserIntent = Intent.createChooser(mainIntent, "Select source");

	    // Add the remaining options.
	    chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));

	    return chooserIntent;
	}
	
	/**
	 * Get a File URI used for "cache" images
	 * Cache is cleared by the OS if needed (preventing any "No space left on device" exception)
	 * 
	 * WARNING: Images pickered are not guaranted to remain in the cache after use, data MUST be retrieve into binary format for uploading/treatments 
	 * @return The file URI, null if there is no external cache directory
	 */
	private Uri getCacheImageUri() {
		// Determine FileUri
		File externalCacheDir = Application.getInstance().getApplicationContext().getExternalCacheDir();
		// External storage may be unmounted, in which case getExternalCacheDir returns null.
		if (externalCacheDir == null) {
			return null;
		}

		String tempPath = externalCacheDir.getPath();
		// The name is fixed, so every capture overwrites the previous result file.
		return Uri.fromFile(new File(tempPath, "pickImageResult.jpeg"));
	}

	public Uri getImageResultUri(Intent data) {
	    // A null Intent or one without data is treated as a camera result, because the camera
	    // writes to EXTRA_OUTPUT and may return no data.
	    boolean isCamera = true;
	    if (data != null && data.getData() != null) {
	        String action = data.getAction();
	        isCamera = action != null && action.equals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
	    }
	    
	    // For a camera result this rebuilds the same fixed cache URI that was passed to the
	    // camera, and may be null.
	    return isCamera ? getCacheImageUri() : data.getData();
	}
	
}
