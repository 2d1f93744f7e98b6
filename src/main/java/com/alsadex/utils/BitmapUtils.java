/*
 * Decodes, crops, resizes, rotates, blurs, saves and inspects Android bitmaps. decodeCenterCrop
 * drives the main path: a bounds-only decodeBitmap pass fills the options' outWidth and outHeight,
 * applySampleSize turns them into inSampleSize via computeInSampleSize, a second decodeBitmap pass
 * loads and rotates the pixels, and the result is cropped to the requested aspect ratio and scaled
 * to size. decodeBitmap picks a source by URI scheme and then applies the orientation matrix from
 * MediaFileUtils. padToSquare recycles its argument, so a caller must not reuse the bitmap it
 * passes in.
 */
package com.alsadex.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import logging.core.Logger;

public class BitmapUtils {

	private static final String ASSET_PREFIX = "file:///android_asset/";
	private static final int assetPrefixLength = ASSET_PREFIX.length();

	/**
	 * The view must already be measured: its measured size becomes the bitmap size, and
	 * createBitmap throws when either is zero. Layout is forced to that size before drawing into a
	 * 16-bit ARGB_4444 bitmap.
	 */
	public static Bitmap viewToBitmap(TextView view) {
		Bitmap returnedBitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_4444);
		Canvas canvas = new Canvas(returnedBitmap);
		view.layout(0, 0, canvas.getWidth(), canvas.getHeight());
		view.draw(canvas);
		return returnedBitmap;
	}

	/**
	 * Each side grows to the value GeoMath.nextPowerOfTwo returns for it; the source is centred
	 * horizontally and pushed to the bottom edge, because the y offset is the whole height
	 * difference. For example, new sides 128 by 64 around a 100 by 50 source draw it at (14, 14).
	 */
	public static Bitmap padToSquare(Bitmap source) {
		final int width = GeoMath.nextPowerOfTwo(source.getWidth());
		final int height = GeoMath.nextPowerOfTwo(source.getHeight());
		final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
		final Canvas canvas = new Canvas(result);
		canvas.drawBitmap(source, (width - source.getWidth()) / 2, height - source.getHeight(), new Paint());
		source.recycle();
		return result;
	}

	/**
	 * Writes a full-quality JPEG with a timestamp name into the external cache directory and
	 * returns its file URI, or null when that directory is unavailable or the file cannot be
	 * opened.
	 */
	public static Uri saveBitmapToCache(Context context, Bitmap bitmap) {
		Uri uri = null;
		File dir = context.getExternalCacheDir();
		final String iconPath;
		if (dir != null && dir.exists()) {
			FileOutputStream fos = null;
			try {
				iconPath = dir.getAbsolutePath() + File.separator + FileUtils.createTimestampFileName("jpg");
				fos = new FileOutputStream(iconPath);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				// The stream is closed before the URI is built so the data is flushed first; the
				// finally block covers the failure path, and a second close on a FileOutputStream
				// has no effect.
				StreamUtils.closeQuietly(fos);
				uri = Uri.fromFile(new File(iconPath));
			} catch (FileNotFoundException fnfe) {
				Logger.error(fnfe, "Cannot save temp bitmap");
			} finally {
				StreamUtils.closeQuietly(fos);
			}
		}
		return uri;
	}

	/**
	 * Any failure, a bad path included, is logged as a warning and swallowed, so the caller gets
	 * no sign that the file was not written. PNG is lossless, so the encoder ignores the quality
	 * value 90.
	 */
	public static void saveBitmapAsPng(Bitmap bmp, String finalPath) {
		FileOutputStream outStream = null;
		try {
			outStream = new FileOutputStream(finalPath);
			bmp.compress(Bitmap.CompressFormat.PNG, 90, outStream);
		} catch (Exception e) {
			Logger.warning(e, "Error while saving bitmap to %s", finalPath);
		} finally {
			StreamUtils.closeQuietly(outStream);
		}
	}

	/**
	 * Parses comma-separated signed decimal ARGB ints, such as "-16777216,-1" for opaque black
	 * then white; spaces, an empty string or non-numeric parts make parseInt throw
	 * NumberFormatException.
	 */
	public static Bitmap createBitmapFromCsv(String colors, boolean vertical) {
		final String[] values = colors.split(",");
		final int[] colorValues = new int[values.length];
		int i = 0;
		for (String s : values) {
			colorValues[i++] = Integer.parseInt(s);
		}
		return BitmapUtils.createColorStrip(colorValues, vertical);
	}

	/**
	 * Draws one pixel per colour in order along a strip one pixel thick, top to bottom when
	 * vertical, else left to right. Anti-aliasing, filtering and dithering are off and density is
	 * DENSITY_NONE so each pixel keeps its exact colour and the strip is not rescaled for screen
	 * density. An empty array makes createBitmap throw, as one side would be zero.
	 */
	public static Bitmap createColorStrip(int[] colors, boolean vertical) {
		Bitmap bitmap;
		if (vertical) {
			bitmap = Bitmap.createBitmap(1, colors.length, Bitmap.Config.ARGB_8888);
			bitmap.setDensity(Bitmap.DENSITY_NONE);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(false);
			paint.setFilterBitmap(false);
			paint.setDither(false);
			int y = 0;
			for (int color : colors) {
				paint.setColor(color);
				canvas.drawPoint(0, y++, paint);
			}
		} else {
			bitmap = Bitmap.createBitmap(colors.length, 1, Bitmap.Config.ARGB_8888);
			bitmap.setDensity(Bitmap.DENSITY_NONE);
			Canvas canvas = new Canvas(bitmap);
			Paint paint = new Paint();
			paint.setAntiAlias(false);
			paint.setFilterBitmap(false);
			paint.setDither(false);
			int x = 0;
			for (int color : colors) {
				paint.setColor(color);
				canvas.drawPoint(x++, 0, paint);
			}
		}
		return bitmap;
	}

	/**
	 * Reads only the image header to get the source size, then shrinks it through
	 * scaleOptionsBounds; the Rect holds the scaled size at the origin. openInputStream throws
	 * FileNotFoundException when the URI cannot be opened.
	 */
	public static Rect getImageBounds(ContentResolver resolver, Uri uri, int width, int height) throws FileNotFoundException {
		final BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		final InputStream istStream = resolver.openInputStream(uri);
		try {
			BitmapFactory.decodeStream(istStream, null, opts);
		} finally {
			StreamUtils.closeQuietly(istStream);
		}
		scaleOptionsBounds(opts, width, height);

		return new Rect(0, 0, opts.outWidth, opts.outHeight);
	}

	/**
	 * Scales outWidth and outHeight down only when a side exceeds its bound, using the larger of
	 * the two ratios so the aspect is kept and the image covers the box rather than fitting inside
	 * it. For example, 2000 by 1000 into 500 by 500 gives ratioH 0.5 and ratioW 0.25, so ratio 0.5
	 * and a 1000 by 500 result, still wider than 500.
	 */
	static void scaleOptionsBounds(BitmapFactory.Options opts, int width, int height) {
		final int originalHeight = opts.outHeight;
		final int originalWidth = opts.outWidth;
		float ratioH;
		float ratioW;
		float ratio;
		if (originalHeight > height || originalWidth > width) {
			ratioH = (float) height / originalHeight;
			ratioW = (float) width / originalWidth;
			if (ratioH > ratioW) {
				ratio = ratioH;
			} else {
				ratio = ratioW;
			}
		} else {
			ratio = 1f;
		}
		if (ratio < 1) {
			opts.outHeight = (int) (originalHeight * ratio);
			opts.outWidth = (int) (originalWidth * ratio);
		}
		// Clears the bounds-only flag so the same options can serve a full decode.
		opts.inJustDecodeBounds = false;
	}

	/**
	 * A null image yields null and a radius of 1 or less returns the input unchanged; the radius
	 * is truncated, so 2.9 blurs with 2. If BitmapBlur throws, the warning is logged and the
	 * unblurred input comes back.
	 */
	public static Bitmap blurBitmap(Bitmap image, float blurRadius) {
		if (image == null) {
			return null;
		}
		if (blurRadius <= 1) {
			return image;
		}
		try {
			return new BitmapBlur(image).blur((int) blurRadius);
		} catch (Exception stackBlurException) {
			Logger.warning(stackBlurException, "Catched stackBlurException");
		}
		return image;
	}

	/**
	 * Picks the decoder by scheme: file URIs whose first path segment is android_asset read from
	 * the app's assets, other file URIs and content URIs go through the ContentResolver, and
	 * anything else, a URI with no scheme included, goes to decodeFile as a plain path. With
	 * inJustDecodeBounds set, decoding returns null, so rotation is skipped and null is returned
	 * while the options hold the size.
	 */
	public static Bitmap decodeBitmap(Context context, Uri uri, BitmapFactory.Options opts, boolean fronCamera) {
		Bitmap bitmap;

		final String scheme = uri.getScheme();
		if ("file".equals(scheme)) {
			if (!uri.getPathSegments().isEmpty() && "android_asset".equals(uri.getPathSegments().get(0))) {
				bitmap = decodeFromAssets(context, uri, opts);
			} else {
				bitmap = decodeFromContentResolver(context, uri, opts);
			}
		} else if ("content".equals(scheme)) {
			bitmap = decodeContentUri(context, uri, opts);
		} else {
			bitmap = BitmapFactory.decodeFile(uri.toString(), opts);
		}

		if (bitmap != null) {
			try {
				final Matrix matrix = MediaFileUtils.getOrientationMatrix(context.getContentResolver(), uri, fronCamera);
				final Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
				// createBitmap can return its input when the matrix needs no transform; recycling
				// it then would destroy the result.
				if (rotatedBitmap != bitmap) {
					bitmap.recycle();
				}
				bitmap = rotatedBitmap;
			} catch (IOException e) {
				// keep the bitmap without rotation
			}
		} else {
			return null;
		}
		return bitmap;
	}

	private static Bitmap decodeFromContentResolver(Context context, Uri uri, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = context.getContentResolver().openInputStream(uri);
			bitmap = BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e) {
			Logger.warning(e, "Cannot find uri %s in content resolver", uri.toString());
		} finally {
			StreamUtils.closeQuietly(is);
		}
		return bitmap;
	}

	private static Bitmap decodeFromAssets(Context context, Uri uri, BitmapFactory.Options opts) {
		Bitmap bitmap = null;
		final String relativePath = uri.toString().substring(assetPrefixLength);
		InputStream is = null;
		try {
			is = context.getAssets().open(relativePath);
			bitmap = BitmapFactory.decodeStream(is, null, opts);
		} catch (Exception e) {
			Logger.warning(e, "Cannot find uri %s in assets", uri.toString());
		} finally {
			StreamUtils.closeQuietly(is);
		}
		return bitmap;
	}

	private static Bitmap decodeContentUri(Context context, Uri uri, BitmapFactory.Options opts) {
		return decodeFromContentResolver(context, uri, opts);
	}

	/**
	 * Returns a bitmap of exactly reqWidth by reqHeight, or null when the image cannot be decoded.
	 */
	public static Bitmap decodeCenterCrop(Context context, Uri uri, int reqWidth, int reqHeight, boolean fromFrontCamera) {
		Bitmap croppedImage = null;
		final float ratio = ((float) reqWidth) / reqHeight;

		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decodeBitmap(context, uri, options, fromFrontCamera);

		applySampleSize(reqWidth, reqHeight, options);

		try {
			croppedImage = decodeBitmap(context, uri, options, fromFrontCamera);
		} catch (OutOfMemoryError oome) {
			System.gc();
			options.inSampleSize *= 2;
			croppedImage = decodeBitmap(context, uri, options, fromFrontCamera);
		}

		if (croppedImage == null) {
			return null;
		}

		final int width = croppedImage.getWidth();
		final int height = croppedImage.getHeight();

		int cropX, cropY, cropWidth, cropHeight;
		float centerRatio = (float) width / height;
		// Crops the middle region with the requested aspect ratio: a wider target keeps the full
		// width and trims top and bottom, otherwise the full height is kept and the sides are
		// trimmed. For example, 400 by 200 requested (ratio 2.0) from a 600 by 600 decode gives a
		// 600 by 300 crop at y 150, then scaled to 400 by 200.
		if (ratio > centerRatio) {
			cropX = 0;
			cropWidth = width;
			cropHeight = (int) (cropWidth / ratio);
			cropY = (height - cropHeight) / 2;
		} else {
			cropHeight = height;
			cropWidth = (int) (cropHeight * ratio);
			cropX = (width - cropWidth) / 2;
			cropY = 0;
		}

		final Bitmap adjustedImage = Bitmap.createBitmap(croppedImage, cropX, cropY, cropWidth, cropHeight);
		if (adjustedImage != croppedImage) {
			croppedImage.recycle();
		}
		croppedImage = Bitmap.createScaledBitmap(adjustedImage, reqWidth, reqHeight, true);
		if (croppedImage != adjustedImage) {
			adjustedImage.recycle();
		}

		return croppedImage;
	}

	/**
	 * Uses the source size left in options by a bounds-only decode.
	 */
	public static void applySampleSize(final int reqWidth, final int reqHeight, final BitmapFactory.Options options) {
		applySampleSize(reqWidth, reqHeight, options.outWidth, options.outHeight, options);
	}

	public static void applySampleSize(final int reqWidth, final int reqHeight, final int srcWidth, final int srcHeight, final BitmapFactory.Options options) {
		options.inSampleSize = computeInSampleSize(reqWidth, reqHeight, srcWidth, srcHeight);
		// Zeroing outWidth and outHeight and clearing inJustDecodeBounds readies the same options
		// object for the real decode.
		options.outHeight = 0;
		options.outWidth = 0;
		options.inJustDecodeBounds = false;
	}

	/**
	 * Returns 1 when the source fits both bounds; otherwise the smaller of the rounded height and
	 * width ratios, so the side nearer its bound decides. For example, a 4000 by 3000 source for
	 * 1000 by 1000 gives round(3.0)=3 and round(4.0)=4, so 3; the value is not forced to a power
	 * of two.
	 */
	public static int computeInSampleSize(final int reqWidth, final int reqHeight, final int srcWidth, final int srcHeight) {
		int inSampleSize = 1;
		if (srcHeight > reqHeight || srcWidth > reqWidth) {
			final int halfHeight = Math.round((float) srcHeight / reqHeight);
			final int halfWidth = Math.round((float) srcWidth / reqWidth);
			inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
		}
		return inSampleSize;
	}

	/**
	 * Draws the overlay onto targetBitmap at its top-left corner and returns that same, changed
	 * instance; the target must be mutable, because a Canvas cannot wrap an immutable bitmap.
	 */
	public static Bitmap overlayBitmap(Bitmap targetBitmap, Bitmap overlayBitmap) {
		Canvas fullCanvas = new Canvas(targetBitmap);
		fullCanvas.drawBitmap(targetBitmap, 0, 0, null);
		fullCanvas.drawBitmap(overlayBitmap, 0, 0, null);
		return targetBitmap;
	}

	/**
	 * Loads every pixel into one array of width times height ints; the loop stops at 100 counted
	 * pixels, so a bitmap with fewer than 100 of them counts as blank.
	 */
	public static boolean isBlank(Bitmap bmp) {
		int blankPixelCount = 0;
		final int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
		bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());

		for (int pixel : pixels) {
			// Counts pixels that are not blank; a fully transparent pixel, of any colour, or a whitish one is skipped.
			if (Color.alpha(pixel) > 0 && ColorUtils.luminance(pixel) < .8d) { // a transparent or whitish pixel is not counted
				blankPixelCount++;
			}
			if (blankPixelCount == 100) {
				// enough counted pixels: the bitmap is not blank
				return false;
			}
		}
		return true;
	}

}
