/*
 * Lists the "other" media of the category whose id is the current value of the TabState passed in
 * the arguments, titles the screen with that category's name, and opens a tapped file through an
 * ACTION_VIEW intent. loadAdverts queries MediaSource for a greenDAO LazyList of files and for the
 * category, then hands the list to FileMediaAdapter. onDestroy swaps in null so the adapter closes
 * that lazy list. onInit logs a statistics event and a page view.
 */
package com.alsadex.modules.media.files;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.views.TitleBlock;
import com.alsadex.colors.EmptyButton;
import com.alsadex.modules2.MediaSource;
import com.alsadex.models.CategoryMedia;
import com.alsadex.models.Media;
import com.alsadex.modules.media.MediaBaseFragment;
import com.alsadex.modules.media.MediaPagerAdapter;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.tracking.screen.XitiTracker;

import de.greenrobot.dao.query.LazyList;

public class FilesListFragment extends MediaBaseFragment implements AdapterView.OnItemClickListener {

    private FileMediaAdapter adapter;
    private ListView listView;
    private View emptyView;
    /**
     * Its getValue() is the category id pushed by CategoriesMediaListFragment before this fragment
     * was created.
     */
    private MediaPagerAdapter.TabState listType;

    private TitleBlock titleBlock;
    private CategoryMedia category;

    public static FilesListFragment newInstance(String moduleId, MediaPagerAdapter.TabState listType) {
        FilesListFragment f = new FilesListFragment();
        Bundle args = createArguments(moduleId);
        args.putSerializable("key_media_list_type", listType);
        f.setArguments(args);
        return f;
    }

    /**
     * Not retained, so the list and adapter are rebuilt along with the fragment.
     */
    @Override
    protected boolean shouldRetainInstance() {
        return false;
    }

    @Override
    protected boolean isRefreshAllowed() {
        return false;
    }

    @Override
    protected boolean isRootFragment() {
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listType = (MediaPagerAdapter.TabState)getArguments().getSerializable("key_media_list_type");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void bindAdvertViews(View advertMainView) {
        super.bindAdvertViews(advertMainView);
        // The file list uses the id R.id.pictures_galery from module_media_files.
        listView = (ListView) advertMainView.findViewById(R.id.pictures_galery);
        emptyView = advertMainView.findViewById(android.R.id.empty);

        titleBlock = (TitleBlock) advertMainView.findViewById(R.id.titleBlock);
        titleBlock.setDesign(EmptyButton.getInstance());
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_media_files;
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        listView.setOnItemClickListener(this);
        // A greenDAO LazyList loads entities as they are read and holds its query cursor until
        // closed, which happens through the adapter in onDestroy.
        LazyList<Media> files = ((MediaSource) getModel()).listMedia(listType.getValue(), "other");
        adapter = new FileMediaAdapter(getActivity(), files, getThemeSettings());
        // A null category leaves the title block text unset.
        category = ((MediaSource) getModel()).getCategory(listType.getValue());
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);

        if (category != null) {
            titleBlock.setTextView1(category.getName());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adapter is null if loadAdverts never ran before destruction.
        if (adapter != null) {
            adapter.swapFiles(null);
        }
    }

    /**
     * No theme background and no automatic loading; the data is read in loadAdverts instead.
     */
    @Override
    protected boolean hasThemeBackground() {
        return false;
    }

    @Override
    protected boolean shouldStartLoading() {
        return false;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The file path is parsed as a Uri for ACTION_VIEW; if no installed app can handle it,
        // nothing is opened.
        Media file = adapter.getFile(position);
        String media_title = file.getName();
        XitiTracker xitiTracker = XitiTracker.getInstance(getActivity());
        // The view is tracked before the open is attempted, so it is recorded even when no app can
        // handle the file.
        xitiTracker.trackPage("8", "Autres", "Zoom", media_title);
        Intent openFileIntent = new Intent(Intent.ACTION_VIEW);
        // Uri.parse does not validate its input, so the stored path goes into the intent as it is.
        openFileIntent.setData(Uri.parse(file.getPath()));
        try {
            startActivity(openFileIntent);
        } catch (ActivityNotFoundException e) {
            // No installed app can open this file; nothing is opened.
        }
    }

    /**
     * Each init logs the media-files statistics event for the current event and module ids, then a
     * page view for the "Autres" home.
     */
    @Override
    protected void onInit() {
        super.onInit();
        StatsTracker.getInstance().logMediaFiles(getEventId(), getModuleId());
        XitiTracker xitiTracker = XitiTracker.getInstance(getActivity());
        xitiTracker.trackPage("8", "Autres", "Accueil");
    }
}
