/*
 * Shows the movies of one media category in a grid and opens the tapped movie's path with whatever
 * app handles it. newInstance stores the tab type in the arguments and onCreateView reads it back.
 * loadAdverts then uses that type to query the MediaSource model, both for the movie list and for
 * the category whose name fills the title block. The adapter holds the queried list until
 * onDestroy swaps in null, which closes it.
 */
package com.alsadex.modules.media.movies;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.TitleBlock;
import com.alsadex.modules2.MediaSource;
import com.alsadex.colors.EmptyButton;
import com.alsadex.models.CategoryMedia;
import com.alsadex.models.Media;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;
import com.alsadex.modules.media.MediaBaseFragment;
import com.alsadex.modules.media.MediaPagerAdapter;

import de.greenrobot.dao.query.LazyList;

public class MoviesListFragment extends MediaBaseFragment implements AdapterView.OnItemClickListener {

	private MoviesAdapter adapter;
	private MediaPagerAdapter.TabState mediaType;

	private GridView gridView;
	private TitleBlock titleBlock;
	private CategoryMedia category;
	
	public static MoviesListFragment newInstance(String moduleId, MediaPagerAdapter.TabState type) {
		MoviesListFragment instance = new MoviesListFragment();
		Bundle arguments = MediaBaseFragment.createArguments(moduleId);
		// This must use the same key that onCreateView reads back.
		arguments.putSerializable("key_type", type);
		instance.setArguments(arguments);
		return instance;
	}
	
	@Override
	protected boolean isRootFragment() {
		return false;
	}
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		// loadAdverts dereferences mediaType, so it has to be set here from the arguments before
		// any loading happens.
		mediaType = (MediaPagerAdapter.TabState) getArguments().getSerializable("key_type");
		return super.onCreateView(inflater, container, savedInstanceState);
	};

	@Override
	protected void bindAdvertViews(View fragmentView) {
		super.bindAdvertViews(fragmentView);
		
		gridView = (GridView) fragmentView.findViewById(R.id.pictures_galery);
		titleBlock = (TitleBlock) fragmentView.findViewById(R.id.titleBlock);
		titleBlock.setDesign(EmptyButton.getInstance());
	}
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		gridView.setSelector(ContextCompat.getDrawable(getActivity(), R.drawable.global_card_foreground));
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.module_media_movies;
	}
	
	@Override
	protected boolean shouldStartLoading() {
		return false;
	}
	
	@Override
	protected void loadAdverts() {
		super.loadAdverts();
		gridView.setOnItemClickListener(this);
		
		// The second argument narrows the query to movies; the pictures screen passes "picture"
		// instead.
		LazyList<Media> items = ((MediaSource) getModel()).listMedia(mediaType.getValue(), "movie");
		
		adapter = new MoviesAdapter(getActivity(), items, getThemeSettings());
		category = ((MediaSource) getModel()).getCategory(mediaType.getValue());
		
		gridView.setAdapter(adapter);

		// When no category matches, the title block keeps whatever text it already had.
		if(category!= null) titleBlock.setTextView1(category.getName());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Swapping in null lets the adapter close the list it held. The null check covers a
		// fragment destroyed before loadAdverts ran.
		if(adapter!=null) adapter.swapItems(null);
	}

	@Override
	protected boolean isRefreshAllowed() {
		return false;
	}
	
	@Override
	protected boolean hasThemeBackground() {
		return false;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The grid position indexes the adapter's list directly, so the tapped entry is read with
		// the same index.
		Media item = adapter.getMedia(position);
		XitiTracker.getInstance(getActivity()).trackPage("8","Videos","Zoom",item.getName());
		// ACTION_VIEW on the media path lets the system choose an app that can open it.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(item.getPath()));
		startActivity(intent);
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		// Each time onInit runs, it records a videos statistic and a page view for this list.
		StatsTracker.getInstance().logMediaVideos(getEventId(), getModuleId());
		XitiTracker.getInstance(getActivity()).trackPage("8","Videos","Accueil");
	}
}
