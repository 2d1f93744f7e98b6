/*
 * Loads a bitmap for a View or Window on a background thread and applies it on the main thread,
 * reusing the last applied drawable while it is still held. load picks one path from an
 * orientation pair, then either starts a LoadThread or applies the cached drawable at once. The
 * thread fetches through BitmapLoader and posts to the main looper, where applyDrawable sets the
 * image or background, caches the drawable weakly and makes a View visible.
 */
package com.alsadex.common.image;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.alsadex.Application;
import com.alsadex.eventdata.BitmapLoader;
import com.alsadex.utils.DeviceInfo;

import java.lang.ref.WeakReference;

public class ImageLoader
{
	private LoadThread loadTask;
	
	/**
	 * Weak reference to the last non-null drawable applied; the garbage collector may clear it,
	 * which makes the next load fetch again.
	 */
	private WeakReference<Drawable> cachedDrawable;
	public void load(final Object viewToSetTo, final String imagePath, BitmapLoader.ImageType option)
	{
		load(viewToSetTo, imagePath, option, null);
	}
	
	public void load(final Object viewToSetTo, final String imagePath, BitmapLoader.ImageType option, final View.OnClickListener listener)
	{
		load(viewToSetTo, imagePath, option, listener, false, null);
	}

	/**
	 * A null or empty path does nothing. While a cached drawable is held, it is reused whatever
	 * path is given, unless forceReloadCapability is true.
	 */
	public void load(final Object viewToSetTo, final String imagePath, BitmapLoader.ImageType option, final View.OnClickListener listener, boolean forceReloadCapability, Animation animation)
	{
		if ( imagePath == null || imagePath.length() == 0 )
			return;
		
		// comma-separated paths: portrait first, other orientation second
		String[] orientationPaths = imagePath.split(",");
		
		String imgPath = imagePath;
		
		// Example: "p.png,l.png" gives p.png in portrait and l.png otherwise; a path without a
		// comma is used whole.
		if ( orientationPaths.length > 1 )
		{
			if (DeviceInfo.getOrientation() == DeviceInfo.Orientation.Portrait)
				imgPath = orientationPaths[0];
			else
				imgPath = orientationPaths[1];
		}		
		
		if ( cachedDrawable == null || cachedDrawable.get() == null || forceReloadCapability )
		{
            // Clears the old drawable's callback and drops the cache before a fresh load replaces
            // it.
            if ( cachedDrawable != null && cachedDrawable.get() != null )
            {
                cachedDrawable.get().setCallback(null);    
                cachedDrawable = null;
            }
			
			loadTask = new LoadThread(viewToSetTo, imgPath, option, listener, animation);
			loadTask.start();
		}
		else
		{
			applyDrawable(viewToSetTo, cachedDrawable.get());
			
			if ( listener != null && viewToSetTo instanceof View )
				((View)viewToSetTo).setOnClickListener(listener);				
		}
	}
	
	private class LoadThread extends Thread
	{
		private Object target;
		private String path;
		private BitmapLoader.ImageType options;
		private View.OnClickListener clickListener;
		private Animation animation;
		
		public LoadThread(Object target, String path, BitmapLoader.ImageType options, View.OnClickListener clickListener, Animation animation)
		{
			this.target = target;
			this.path = path;
			this.options = options;
			this.clickListener = clickListener;
			this.animation = animation;
		}
		
		@Override
		public void run()
		{
			if ( path == null )
				return;
			
			// Without options, BitmapLoader is built from only the application and the current
			// event id.
			BitmapLoader loader = options != null ? new BitmapLoader(Application.getInstance(), options, Application.getInstance().getCurrentEventId()) 
		        							      : new BitmapLoader(Application.getInstance(), Application.getInstance().getCurrentEventId());			

			final Bitmap bitmap = loader.getBitmap(path);
			
			// Views may only be changed on the main thread, so the result is posted to a handler
			// on the main looper.
			Handler handler = new Handler(Looper.getMainLooper());
			handler.post(new Runnable()
			{				
				@Override
				public void run()
				{
					if ( bitmap != null )
					{
						applyDrawable(target, new BitmapDrawable(Application.getInstance().getResources(), bitmap));
					
						if ( clickListener != null && target instanceof View )
							((View)target).setOnClickListener(clickListener);
					}
					else
					{
						// A null bitmap is still applied, which clears the image or background and
						// makes a View visible.
						applyDrawable(target, null);
					}
				}
			});
		}
	}
	
	private void applyDrawable(Object viewToSetTo, Drawable drawable)
	{
		// A null target is ignored; a null drawable is applied but not cached.
		if(viewToSetTo != null)
		{
			if(drawable != null)
			{
				drawable.setDither(true);
				cachedDrawable = new WeakReference<Drawable>(drawable);
			}
			
			if ( viewToSetTo instanceof View )
			{
				if (viewToSetTo instanceof ImageView)
					((ImageView) viewToSetTo).setImageDrawable(drawable);
				else
					((View) viewToSetTo).setBackgroundDrawable(drawable);
				
				((View)viewToSetTo).setVisibility(View.VISIBLE);
			}
			else if (viewToSetTo instanceof Window)
			{
				((Window) viewToSetTo).setBackgroundDrawable(drawable);
			}
		}		
	}
}
