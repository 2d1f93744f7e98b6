/*
 * Loads images by path on a background thread, copies them into new bitmaps and uploads them as GL
 * textures, caching texture ids by path. getTextureSized is the polling entry point: it returns a
 * cached id, or -1 while it starts a load. A -1 entry marks a path as in progress so later calls
 * do not queue it again. The loading flag allows one LoadTask at a time, so other paths asked for
 * meanwhile get -1 and are started on a later call. Uploads and clearTextures go through
 * glView.queueEvent so GL calls run on the renderer thread.
 */
package com.alsadex.modules.map.gl.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.opengl.GLES11;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;

import com.alsadex.Application;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.utils.GeoMath;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TextureManager {

	private static int instanceCount = 0;
	private ExecutorService executor;
	private ConcurrentHashMap<String, Integer> textureIds;
	private GLSurfaceView glView;
	private boolean loading;

	public TextureManager(Context context, GLSurfaceView glView, boolean manageLifecycle) {
		this.glView = glView;
		loading = false;

		textureIds = new ConcurrentHashMap<String, Integer>();
		// A single worker thread means loads run one after another.
		executor = Executors.newSingleThreadExecutor();
	}

	public void clearTextures() {
		glView.queueEvent(new Runnable() {
			@Override
			public void run() {
				if (textureIds != null) {
					for (int id : textureIds.values()) {
						// Entries of -1 are placeholders with no GL texture, so they are skipped.
						// The map is then replaced wholesale.
						if (id >= 0) {
							GLES11.glDeleteTextures(1, new int[]{id}, 0);
						}
					}
				}

				textureIds = new ConcurrentHashMap<String, Integer>();
			}
		});
	}

	class UploadTask implements Runnable {

		private Bitmap bitmap;
		private String key;

		public UploadTask(Bitmap bitmap, String key) {
			this.bitmap = bitmap;
			this.key = key;
		}

		@Override
		public void run() {
			// Runs on the GL thread via queueEvent; the bitmap reference is dropped once the
			// upload is done.
			uploadAndCache(bitmap, key);
			bitmap = null;
		}
	}

	private String uploadAndCache(Bitmap bitmap, String key) {
		int pointer = uploadBitmap(bitmap);
		textureIds.put(key, pointer);
		return key;
	}

	public int uploadBitmap(Bitmap bitmap) {
        //Generate the texture
		int[] textures = new int[1];
		GLES11.glGenTextures(1, textures, 0);
		int texturePointer = textures[0];
		GLES11.glBindTexture(GLES11.GL_TEXTURE_2D, texturePointer);
		// Mipmap generation is switched on before texImage2D so the level-0 upload also fills the
		// smaller levels.
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_GENERATE_MIPMAP, GLES11.GL_TRUE);
		//Set the texture parameters
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MIN_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_MAG_FILTER, GLES11.GL_LINEAR_MIPMAP_LINEAR);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_S, GLES11.GL_CLAMP_TO_EDGE);
		GLES11.glTexParameterf(GLES11.GL_TEXTURE_2D, GLES11.GL_TEXTURE_WRAP_T, GLES11.GL_CLAMP_TO_EDGE);
		GLUtils.texImage2D(GLES11.GL_TEXTURE_2D, 0, bitmap, 0);

		return texturePointer;
	}

	public int getTexture(int size, String path, boolean useAsync) {
		return getTextureSized(size, size, path, useAsync);
	}


	class LoadTask implements Runnable {

		private String path;
		private int targetWidth;
		private int targetHeight;
		private boolean powerOfTwo;

		public LoadTask(int width, int height, boolean powerOfTwo, String path) {
			this.targetWidth = GeoMath.nextPowerOfTwo(width);
			this.targetHeight = GeoMath.nextPowerOfTwo(height);
			this.powerOfTwo = powerOfTwo;
			this.path = path;
		}

		@Override
		public void run() {
			String key = path;

			Bitmap sprite = null;

			// Another request already cached or claimed this path, so the task only releases the
			// loading flag.
			if (textureIds.containsKey(path)) {
				loading = false;
				return;
			} else {
				textureIds.put(key, -1);
			}

			try {
				// Paths with "://" load as URLs. Others lose everything from the first dot and are
				// looked up as drawable names, so "a.b.png" looks up "a".
				if (path.contains("://")) {
					sprite = ImageLoader.getPicasso(Application.getInstance()).load(path).get();
				} else {
					String resourceName = path.replaceAll("\\.(.*)", "");
					int resource = Application.getInstance().getResources().getIdentifier(
							resourceName, "drawable", Application.getInstance().getPackageName());

					if (resource != 0) {
						sprite = ImageLoader.getPicasso(Application.getInstance()).load(resource).get();
					}
				}
			} catch (IOException e) {
				timber.log.Timber.i(e, "TextureManager error while getting %s", path);
			}

			Bitmap resized = null;

			// A failed load removes the placeholder, so a later call can retry.
			if (sprite == null) {
				textureIds.remove(key);
			} else {
				// powerOfTwo comes from getTextureSized's useAsync argument. When it is set, the
				// sprite is stretched to sizes computed from its own dimensions. Otherwise it is
				// drawn unscaled at the top-left of a bitmap sized from the requested dimensions,
				// which crops or pads it.
				if (powerOfTwo) {
					int originalWidth = sprite.getWidth();
					int originalHeight = sprite.getHeight();

					int targetWidth = GeoMath.nextPowerOfTwo(originalWidth);
					int targetHeight = GeoMath.nextPowerOfTwo(originalHeight);

					resized = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(resized);
					canvas.drawBitmap(sprite, new Rect(0, 0, originalWidth, originalHeight),
							new Rect(0, 0, targetWidth, targetHeight), new Paint());
				} else {
					resized = Bitmap.createBitmap(targetWidth, targetHeight, Bitmap.Config.ARGB_4444);
					Canvas canvas = new Canvas(resized);
					canvas.drawBitmap(sprite, 0, 0, new Paint());
				}

				if (resized != null) {
					glView.queueEvent(new UploadTask(resized, key));
				} else {
					textureIds.remove(key);
				}
			}

			loading = false;
		}
	}

	public int getTextureSized(int width, int height, String path, boolean useAsync) {
		if (path != null) {
			if (textureIds == null) {
				textureIds = new ConcurrentHashMap<String, Integer>();
			}

			if (textureIds.containsKey(path)) {
				try {
					// If the entry is removed between the check and the get, unboxing null throws,
					// and the catch falls through to -1.
					return textureIds.get(path);
				} catch (Exception ex) { }
			} else {

				try {
					if (!loading) {
						loading = true;
						executor.execute(new LoadTask(width, height, useAsync, path));
					}
				} catch (Exception ex) {
					// If submitting the task throws, the path's entry is removed.
					textureIds.remove(path);
				}

			}
		}

		return -1;
	}
}
