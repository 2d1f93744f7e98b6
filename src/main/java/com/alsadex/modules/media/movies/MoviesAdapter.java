/*
 * Feeds a grid of movie entries, with each cell showing the media name and a thumbnail, and each
 * cell slides, fades and tilts in the first time scrolling reaches it. The Media list comes in
 * through the constructor and is replaced by swapItems, which closes the old list when it
 * implements Closeable. getItem and getMedia both read that list by position.
 */
package com.alsadex.modules.media.movies;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.models.Media;
import com.squareup.picasso.Picasso;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

public class MoviesAdapter extends BaseAdapter  {
	private LayoutInflater inflater;
	private Context context;
	private List<Media> items;
	
	/**
	 * This is the highest position animated so far. It starts at -1 so that position 0 animates
	 * too, and it only grows, so only cells further down than any seen before get the entrance
	 * animation.
	 */
	private int selectedPosition = -1;
	
	private class ViewHolder {
		ImageView thumbView;
		TextView titleView;
	}
	
	@Override
	public Object getItem(int position) {
		return getMedia(position);
	}
	
	public MoviesAdapter(Context context, List<Media> items, HeaderStyle design) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	public void swapItems(List<Media> items) {
		// The old list is closed before it is dropped. An IOException is only logged, and the swap
		// still goes ahead.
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
			v = inflater.inflate(R.layout.module_media_movies_item, parent, false);
			holder = new ViewHolder();
			holder.thumbView = (ImageView) v.findViewById(R.id.picture_thumb);
			holder.titleView = (TextView) v.findViewById(R.id.picture_title);
			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		Media item = getMedia(position);
		holder.titleView.setText(item.getName());

		if(TextUtils.isEmpty(item.getThumb())) {
			holder.thumbView.setImageResource(R.drawable.ic_action_movie_holo_light);
		} else {
			// Thumbnails whose URL contains i.vimeocdn.com go straight to Picasso, and every other
			// non-empty URL goes through ImageLoader.
			if (item.getThumb().contains("i.vimeocdn.com")) {
				Picasso.with(context).load(item.getThumb()).into(holder.thumbView);
			} else {
				ImageLoader.loadImage(context,item.getThumb()).into(holder.thumbView);
			}
		}

		// Example: the first layout binds positions 0 to 5 and leaves selectedPosition at 5.
		// Scrolling back to position 2 does not animate, while position 6 does and raises the mark
		// to 6.
		if(selectedPosition < position) {
			animateItemEntrance(v);
			selectedPosition = position;
		}
			
		return v;
	}

	private void animateItemEntrance(View v) {
		AnimatorSet animSet = new AnimatorSet();
		// The pivot sits at the cell's centre. All three animators run together for 500 ms,
		// decelerating as they go: the cell slides up 500 px, fades from 0.2 to full opacity and
		// tilts from 30 degrees to flat.
		v.setPivotX(v.getMeasuredWidth() / 2);
		v.setPivotY(v.getMeasuredHeight() / 2);

		animSet.playTogether(
				ObjectAnimator.ofFloat(v,"translationY", 500, 0),
				ObjectAnimator.ofFloat(v, "alpha", 0.2f, 1),
				ObjectAnimator.ofFloat(v, "rotationX", 30, 0)
				);

		animSet.setInterpolator(new DecelerateInterpolator());
		animSet.setDuration(500);
		animSet.start();
	}

}
