/*
 * Feeds a grid of picture thumbnails and staggers their entrance animations, so cells bound
 * together appear one after another. getView loads each thumbnail and first cancels any animator
 * still tied to a recycled view. It then animates only positions that have never been animated.
 * lastAnimationTime is a millisecond schedule shared across calls: each new animation takes the
 * next 30 ms slot, and cancelling one that has not started gives its slot back.
 */
package com.alsadex.modules.media.pictures;

import android.animation.Animator;
import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.Media;
import com.alsadex.utils.ViewAnimations;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class PicturesAdapter extends BaseAdapter {
	private Context context;
	private List<Media> items;
	private LayoutInflater inflater;
	
	private long lastAnimationTime = 0;
	
	/**
	 * Records positions already animated, so each position animates at most once for the life of
	 * the adapter, even after it scrolls away and comes back.
	 */
	private SparseBooleanArray animatedPositions;
	/**
	 * Keyed by the view's hashCode, so a recycled view can find and drop the animator left over
	 * from its previous position.
	 */
	private SparseArrayCompat<Animator> runningAnimations;
	
	private class ViewHolder {
		ImageView thumbView;
	}
	
	@Override
	public Object getItem(int position) {
		return getMedia(position);
	}
	
	public PicturesAdapter(Context context, List<Media> items, HeaderStyle design) {
		this.context = context;
		this.items = items;
		
		try {
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		} catch(NullPointerException npe) {
			// the inflater stays unset
		}
		
		animatedPositions = new SparseBooleanArray();
		runningAnimations = new SparseArrayCompat<Animator>();
	}
	
	public void swapItems(List<Media> items) {
		if(this.items!=null && this.items instanceof Closeable)
			try {
				((Closeable)this.items).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items==null?0:items.size();
	}

	public Media getMedia(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		ViewHolder holder;

		if(v == null) {
			v = inflater.inflate(R.layout.module_media_pictures_item, parent, false);
			holder = new ViewHolder();
			holder.thumbView = (ImageView) v.findViewById(R.id.picture_thumb);
			
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}
		
		Media item = getMedia(position);
		if(TextUtils.isEmpty(item.getThumb())) {
			holder.thumbView.setImageResource(R.drawable.ic_action_picture_holo_light);
		} else {
			ImageLoader.loadImageWithPlaceholder(context,item.getThumb(),0xff333333).fit().centerCrop().into(holder.thumbView);
		}

		// Cancelling before deciding on a new animation means a recycled view never carries the
		// previous position's animator.
		cancelAnimation(v);
		
		if(!animatedPositions.get(position, false)) {
			animatedPositions.put(position, true);
			animateFadeIn(v);
		}
		
		return v;
	}
	
	private void animateFadeIn(View v) {
		if(lastAnimationTime == 0)
			lastAnimationTime = System.nanoTime() / 1000000;
		
		v.setAlpha(0);
		
		Animator anim = ViewAnimations.createScaleInAnimator(context, v);
		long time = System.nanoTime() / 1000000;
		// Example: three cells are bound at 1000 ms. The first finds no backlog and leaves the
		// slot at 1030, the second is delayed 30 ms and the third 60 ms. A cell bound after the
		// slot, say at 2000 ms, starts at once and restarts the schedule from that time.
		if(time < lastAnimationTime)
			anim.setStartDelay(lastAnimationTime - time);
		else
			lastAnimationTime = time;
		
		// the next item starts 30 ms later
		lastAnimationTime += 30;
		
		anim.start();
		runningAnimations.put(v.hashCode(), anim);
	}
	
	private void cancelAnimation(View v) {
		int key = v.hashCode();
		
		Animator anim = runningAnimations.get(key);
		
		if(anim != null) {
			// An animator that reports it has not started never used its slot, so the schedule
			// moves back 30 ms.
			if(!anim.isStarted())
				lastAnimationTime -= 30;
			
			if(!anim.isRunning())
				anim.end();
			
			runningAnimations.remove(key);
		}
	}
	
	public List<Media> getItems() {
		return items;
	}
}
