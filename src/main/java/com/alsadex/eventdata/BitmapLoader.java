/*
 * Loads event images either from drawables packaged in the app or from a disk cache that is filled
 * by downloading through ConnectedUrlRequester. getBitmap first asks getResourceId whether the URL
 * maps to a drawable and decodes that resource if so; otherwise fetchBitmap reads the cached file,
 * downloading it first when needed. prepareImage and refreshImage only fill, replace or delete
 * cache files without decoding. The ratio fields set by updateScreenRatio feed refreshImage's
 * choice of splash variant. The single decodeOptions instance is reused and mutated by both decode
 * methods.
 */
package com.alsadex.eventdata;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ImageUrlHelper;
import com.alsadex.requesters.v3.adverts.ConnectedUrlRequester;
import com.alsadex.utils.DeviceInfo;
import com.alsadex.utils.DeviceInfo.Orientation;
import com.alsadex.utils.FileUtils;
import com.alsadex.utils.ResourceSuffix;
import com.alsadex.utils.StreamUtils;
import timber.log.Timber;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class BitmapLoader extends EventScopedSingleton {
	
	public enum ImageType {
		Splash,
		Background,
		Icon,
		Map,
		Img,
		Adv
	}

	private ConnectedUrlRequester downloader;
	private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	private Context context;
	private ImageType imageType;
	/**
	 * Width over height, with inverseRatio its reciprocal; a 1080x1920 screen gives 0.5625 and
	 * about 1.778.
	 */
	private float ratio;
	private float inverseRatio;
	private ArrayList<String> pendingList;
	private ArrayList<String> doneList;
	private static final Bitmap.Config decodeConfig = Bitmap.Config.ALPHA_8;
	private long eventId;
	
	/**
	 * The type may be null, as with the two-argument constructor; getResourceId then skips the
	 * splash and icon shortcuts and the screen-suffix lookup.
	 */
	public BitmapLoader(Context ctx, ImageType type, long eventId) {
		context = ctx;
		imageType = type;
		this.eventId = eventId;
		updateScreenRatio();
	}
	
	public BitmapLoader(Context ctx, long eventId) {
		this(ctx, null, eventId);
	}
	
	public Bitmap getBitmap(String url) {
		
		Bitmap b = null;
		
		int id = getResourceId(url, imageType);
		// getResourceId yields -1 when it finds nothing and getIdentifier yields 0 for an unknown
		// name, so only a positive id means a packaged drawable.
		if (id > 0) {
			b = decodeResource(id, imageType);
		} else {
			if (imageType == ImageType.Splash || imageType == ImageType.Background) {
				// on récupère le format de l'écran
				DisplayMetrics metrics = DeviceInfo.getDisplayMetrics();
				float ratio = (float)metrics.widthPixels / (float)metrics.heightPixels;
				// on change un peu l'url pour permettre de récupérer le bon format d'image
				String prepath = FileUtils.removeFileExtension(url);
				String ext = FileUtils.getFileExtension(url);
				// The URL is rebuilt as its stem, then the suffix for the current screen shape,
				// then its extension, so a variant matching the screen is fetched and cached under
				// its own file.
				url = prepath + ResourceSuffix.getScreenSuffix(ratio) + ext;

				b = fetchBitmap(url, imageType);
			} else {
				b = fetchBitmap(url, imageType);
			}
		}
		
		return b;
	}
	
	public int getResourceId(String url, ImageType type) {
		int resId = -1;
		
		if (url.startsWith("file://")) {
			// on regarde si c'est un splash (dans l'APK)
			if (type == ImageType.Splash) {
				resId = resourceIdForRatio("splash");
				return resId;
			} else
			// on regarde si cest un icon (dans l'APK)
			if (type == ImageType.Icon) {
				resId = R.drawable.icon;
				return resId;
			}
		}
		
		try {
			Uri uri = Uri.parse(url);
			String fileName = FileUtils.removeFileExtension(new File(uri + "").getName()).toLowerCase();
			// si c'est un nom d'image en drawable
			if (!fileName.matches("^[0-9]*")) {
				if (type == ImageType.Splash || type == ImageType.Background) {
					String[] splitedFileName = fileName.split("_");
					String resName = splitedFileName[0];
					resId = resourceIdForRatio(resName);
				} else {
					resId = context.getResources().getIdentifier(fileName, "drawable", Application.getInstance().getAppPackage());
				}
			}
		} catch (Exception e) {
			// Any parse or lookup failure is logged and the method still returns -1, sending the
			// caller to the cache or the network.
			Timber.w(e, "Error while getting file %s", url);
		}
		return resId;
	}

	private int resourceIdForRatio(String resourceName) {
		int resId;

		DisplayMetrics metrics = DeviceInfo.getDisplayMetrics();
		float ratio = (float)metrics.widthPixels / (float)metrics.heightPixels;
		
		// With no suffix for this ratio the bare name is looked up instead.
		String suf = ResourceSuffix.getScreenSuffix(ratio);
		if (suf != null) {
			resourceName += suf;
			resId = context.getResources().getIdentifier(resourceName, "drawable", Application.getInstance().getAppPackage());
		} else {
			resId = context.getResources().getIdentifier(resourceName, "drawable", Application.getInstance().getAppPackage());
		}

		return resId;
	}
	
	/**
	 * Cache first: a cached file that exists but fails to decode (null) falls through to a fresh
	 * download that overwrites it.
	 */
	private Bitmap fetchBitmap(String url, ImageType type) {
		Timber.d("getBitmap %s", url);

		File file = FileUtils.getImageCacheFile(context, url);

		Bitmap bitmap;
		
		if (file.exists()) {
			bitmap = decodeFile(file,  type);
			if (bitmap != null) {
				return bitmap;
			}
		}
		
		try {
			Timber.d("getting bitmap from the web: %s", url);
			
	        downloader = new ConnectedUrlRequester();
			
			InputStream in = downloader.execute(eventId, url);
			
			OutputStream out = new FileOutputStream(file);
		    StreamUtils.copyStream(in, out);
		    out.close();
			
			bitmap = decodeFile(file, type);
			
		} catch (Exception e) {
			// The partial or failed file is removed so a later exists check does not return it as
			// a valid cache entry.
			file.delete();
			e.printStackTrace();
			bitmap = null;
		}
		
		return bitmap;
	}


	/**
	 * Returns null when the file cannot be opened or read, and also when BitmapFactory cannot
	 * decode the data.
	 */
	private Bitmap decodeFile(File file, ImageType type) {
		Bitmap bitmap = null;
		try {
			// decode the file
			FileInputStream inFile = new FileInputStream(file);
			decodeOptions.inPurgeable = true;
			decodeOptions.inDither = false;
			decodeOptions.inInputShareable = true;
			decodeOptions.inScaled = true;
			decodeOptions.inPreferredConfig = decodeConfig;
			if (type != ImageType.Map) {
				// On heaps under 25,000,000 bytes, images other than Map are decoded at half width
				// and half height, so a 1000x800 image becomes 500x400; Map images keep full
				// resolution.
				if (Runtime.getRuntime().maxMemory() < 25000000) {
					decodeOptions.inSampleSize = 2;
				}
			}
			
			decodeOptions.inJustDecodeBounds = false;
	
			bitmap = BitmapFactory.decodeStream(inFile, null, decodeOptions);
			
			inFile.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	private Bitmap decodeResource(int id, ImageType type) {
		Bitmap bitmap = null;
		try {
			Resources resources = Application.getInstance().getResources();
			InputStream in = resources.openRawResource(id);
			decodeOptions.inPurgeable = true;
			decodeOptions.inDither = false;
			decodeOptions.inInputShareable = true;
			decodeOptions.inScaled = true;
			decodeOptions.inPreferredConfig = decodeConfig;
			if (type != ImageType.Map) {
				if (Runtime.getRuntime().maxMemory() < 25000000) {
					decodeOptions.inSampleSize = 2;
				}
			}
			decodeOptions.inJustDecodeBounds = false;
			
			bitmap = BitmapFactory.decodeStream(in, null, decodeOptions);
			
			in.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bitmap;
	}
	
	/**
	 * Must run again after a rotation or size change, since refreshImage reads ratio and
	 * inverseRatio rather than measuring the screen itself.
	 */
	public void updateScreenRatio() {
		DisplayMetrics metrics = DeviceInfo.getDisplayMetrics();
		ratio = (float)metrics.widthPixels / (float)metrics.heightPixels;
		inverseRatio = (float)metrics.heightPixels / (float)metrics.widthPixels;
		if (pendingList != null) {
			pendingList.clear();
		} else {
			pendingList = new ArrayList<String>();
		}
		if (doneList != null) {
			doneList.clear();
		} else {
			doneList = new ArrayList<String>();
		}
	}
	
	/**
	 * Forgets the images tracked as pending or done, keeping the screen ratio.
	 */
	public void reset() {
		if (pendingList != null) {
			pendingList.clear();
		}
		if (doneList != null) {
			doneList.clear();
		}
	}

	/**
	 * A URL carrying ratio=p or ratio=l is encoded before lookup and download. With a null type
	 * only the plain drawable-name lookup applies. Returns true when a drawable exists, when the
	 * file is already cached, or when the download succeeds.
	 */
	public boolean prepareImage(String url) {
		boolean success = true;
		if (url.contains("ratio=p") || url.contains("ratio=l")) {
			url = ImageUrlHelper.encodeValue(url);
		}

		int id = getResourceId(url, null);
		if (id <= 0) {
			success = downloadFile(url);
		}
		return success;
	}

	private boolean downloadFile(String url) {
		File file = FileUtils.getImageCacheFile(context, url);
		boolean success = true;
		
		// An existing cache file is kept as is, so this returns true without using the network;
		// false comes only from a failed download.
		if (!file.exists()) {
			try {
		        downloader = new ConnectedUrlRequester();
				
				InputStream in = downloader.execute(eventId, url);
				
				OutputStream out = new FileOutputStream(file);
			    StreamUtils.copyStream(in, out);
			    out.close();
			} catch (Exception e) {
				success = false;
				file.delete();
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * A URL with ratio=p or ratio=l is treated as a splash of that orientation and its suffixed
	 * variant is downloaded when not cached; any other URL without a drawable has its cached file
	 * deleted, so the next fetchBitmap downloads it again.
	 */
	public void refreshImage(String url) {

		ImageType type = null;
		Orientation orientation = null;
		
		if (url.contains("ratio=p")) {
			type = ImageType.Splash;
			orientation = Orientation.Portrait;
		} else if (url.contains("ratio=l")) {
			type = ImageType.Splash;
			orientation = Orientation.Landscape;
		}

		int id = getResourceId(url, type);
		
		if (id <= 0) {
			String urlWithoutExtension = FileUtils.removeFileExtension(url);
			String ext = FileUtils.getFileExtension(url);
			
			if (type == ImageType.Splash && orientation == Orientation.Portrait) {
				float rat;
				// The suffix is always taken from the portrait aspect. On a device currently in
				// landscape at 1920x1080, ratio is 1.778, so inverseRatio 0.5625 is used.
				if (DeviceInfo.getOrientation() == Orientation.Portrait) {
					rat = ratio;
				} else {
					rat = inverseRatio;
				}
				String suf = ResourceSuffix.getScreenSuffix(rat);
				if (suf != null) {
					urlWithoutExtension += suf;
					downloadFile(urlWithoutExtension + ext);
				}
			} else
			if (type == ImageType.Splash && orientation == Orientation.Landscape) {
				float rat;
				// Mirror of the portrait case: a device now in portrait uses inverseRatio to get
				// the landscape aspect.
				if (DeviceInfo.getOrientation() == Orientation.Landscape) {
					rat = ratio;
				} else {
					rat = inverseRatio;
				}
				String suf = ResourceSuffix.getScreenSuffix(rat);
				if (suf != null) {
					urlWithoutExtension += suf;
					downloadFile(urlWithoutExtension + ext);
				}
			} else {
				deleteImage(url);
			}
		}
	}

	/**
	 * Missing files are ignored, and a failed delete is only printed.
	 */
	private void deleteImage(String url) {
		File file = FileUtils.getImageCacheFile(context, url);
		Timber.d("deleting image %s", url);
		try {
			if (file.exists()) {
				file.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
