/*
 * Shows the pictures of one media category in a grid and opens a gallery activity on the tapped
 * picture. The tab type travels through the fragment arguments to loadAdverts. That method queries
 * the MediaSource model for the picture list and the category title, and hands the list to a
 * PicturesAdapter. On a tap, the adapter's whole list becomes gallery entries, passed along with
 * the tapped index. onDestroy swaps in null so the adapter closes the list.
 */
package com.alsadex.modules.media.pictures;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.gallery.GEGalleryActivity;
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

import java.util.List;

public class PicturesListFragment extends MediaBaseFragment implements AdapterView.OnItemClickListener {

	private MediaPagerAdapter.TabState mediaType;

	private GridView gridView;
	private View emptyView;
	private PicturesAdapter adapter;
	private TitleBlock titleBlock;
	private CategoryMedia category;
	
	public static PicturesListFragment newInstance(String moduleId, MediaPagerAdapter.TabState style) {
		PicturesListFragment instance = new PicturesListFragment();
		Bundle arguments = MediaBaseFragment.createArguments(moduleId);
		arguments.putSerializable("key_media_list_type", style);
		instance.setArguments(arguments);
		return instance;
	}
	
	@Override
	protected boolean isRootFragment() {
		return false;
	}
	
	@Override
	protected boolean shouldStartLoading() {
		return false;
	}
	
	@Override
	public View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, Bundle savedInstanceState) {
		// loadAdverts dereferences mediaType, so it is read back here under the key newInstance
		// used.
		mediaType = (MediaPagerAdapter.TabState) getArguments().getSerializable("key_media_list_type");
		return super.onCreateView(inflater, container, savedInstanceState);
	};

	@Override
	protected void bindAdvertViews(View fragmentView) {
		super.bindAdvertViews(fragmentView);
		
		gridView = (GridView) fragmentView.findViewById(R.id.pictures_galery);
		emptyView = fragmentView.findViewById(android.R.id.empty);
		titleBlock = (TitleBlock) fragmentView.findViewById(R.id.titleBlock);
		titleBlock.setDesign(EmptyButton.getInstance());
		// The column count comes from an integer resource, which can differ between
		// configurations; onConfigurationChanged applies it again.
		gridView.setNumColumns(getResources().getInteger(R.integer.gridview_pictures_num_columns));
	}
	
	@Override
	public int getLayoutResId() {
		return R.layout.module_media_pictures;
	}
	
	@Override
	protected void loadAdverts() {
		super.loadAdverts();
		gridView.setOnItemClickListener(this);
		
		// "picture" narrows the query to pictures within the category.
		LazyList<Media> images = ((MediaSource) getModel()).listMedia(mediaType.getValue(), "picture");
		adapter = new PicturesAdapter(getActivity(), images, getThemeSettings());
		
		category = ((MediaSource) getModel()).getCategory(mediaType.getValue());
		
		gridView.setAdapter(adapter);
		// The empty view takes the grid's place whenever the adapter reports no items.
		gridView.setEmptyView(emptyView);
		
		if(category!= null) titleBlock.setTextView1(category.getName());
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
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Media item = adapter.getMedia(position);
		XitiTracker.getInstance(this.getActivity()).trackPage("8","Autres","Zoom",item.getName());
		// Every item is passed, not only the tapped one, and position selects which entry the
		// gallery opens on.
		String[] paths = buildGalleryPaths(adapter.getItems());

		Intent intent = GEGalleryActivity.createIntent(getActivity(), ((EmptyButton) getThemeSettings()).getGalleryDesign(),
				paths,
				position, true, true, ((EmptyButton) getThemeSettings()).getGalleryDesign());

		startActivity(intent);
	}

	// Each entry is the media path and its name, separated by the \u001D character
	private String[] buildGalleryPaths(List<Media> rawPaths) {
		// A null list gives a null array. A null name becomes an empty string after the separator,
		// so an entry for path p with no name is p followed by the separator alone.
		String[] fixedPaths = null;
		if(rawPaths != null) {
			fixedPaths = new String[rawPaths.size()];
            int i = 0;
            for(Media media : rawPaths) {
            	fixedPaths[i++] = media.getPath() + '\u001D' + (media.getName() == null ? "" : media.getName());
            }
		}
        return fixedPaths;
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// The value is read again before super so the grid takes the one for the new
		// configuration.
		gridView.setNumColumns(getResources().getInteger(R.integer.gridview_pictures_num_columns));
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// This closes the list held by the adapter, and is skipped when loadAdverts never created
		// an adapter.
		if(adapter!=null) adapter.swapItems(null);
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		StatsTracker.getInstance().logMediaPictures(getEventId(), getModuleId());
		XitiTracker.getInstance(this.getActivity()).trackPage("8","Photos","Accueil");
	}
}
