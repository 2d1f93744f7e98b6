/*
 * Shows the categories of one media type and opens the matching detail list for a chosen category
 * inside this fragment's child container. loadAdverts reads the categories from the model: with
 * exactly one, the detail fragment replaces the container at once; with more than one,
 * CategoryMediaAdapter fills the list. A click records the category id on the TabState, fades the
 * list out and adds the detail fragment to the child back stack. When that back stack empties
 * again, the TabState is popped and the list fades back in. The back stack listener is registered
 * only between onResume and onPause.
 */
package com.alsadex.modules.media.categories;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.modules2.MediaSource;
import com.alsadex.models.CategoryMedia;
import com.alsadex.modules.media.MediaBaseFragment;
import com.alsadex.modules.media.MediaPagerAdapter;
import com.alsadex.modules.media.files.FilesListFragment;
import com.alsadex.modules.media.movies.MoviesListFragment;
import com.alsadex.modules.media.pictures.PicturesListFragment;
import com.alsadex.modules.tracking.screen.XitiTracker;

import java.util.List;

public class CategoriesMediaListFragment extends MediaBaseFragment implements FragmentManager.OnBackStackChangedListener,
        AdapterView.OnItemClickListener {

    /**
     * The values "picture", "movie" and "other" pick the detail fragment; any other value creates
     * no fragment, but tracking still files it under "Autres".
     */
    private String mediaType;
    private ListView listView;
    private View emptyView;

    /**
     * Read from the arguments; a category id is pushed onto it before a detail fragment is built,
     * and it is popped when the child back stack empties.
     */
    private MediaPagerAdapter.TabState listType;
    private CategoryMediaAdapter categoryAdapter;

    /**
     * Stores listType and mediaType under the keys that onCreateView reads back.
     */
    public static CategoriesMediaListFragment newInstance(String moduleId, MediaPagerAdapter mediaPagerAdapter, MediaPagerAdapter.TabState listType, String mediaType) {
        CategoriesMediaListFragment f = new CategoriesMediaListFragment();
        Bundle args = createArguments(moduleId);
        args.putSerializable("key_media_list_type", listType);
        args.putString("key_media_type", mediaType);
        f.setArguments(args);
        return f;
    }

    @Override
    protected boolean isRootFragment() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listType = (MediaPagerAdapter.TabState)getArguments().getSerializable("key_media_list_type");
        mediaType = getArguments().getString("key_media_type");
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        // A non-empty child back stack means a detail fragment is still open, so the list starts
        // hidden at alpha 0, which the fade-in in onBackStackChanged expects.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            listView.setAlpha(0);
            listView.setVisibility(View.GONE);
        }

        return v;
    }

    @Override
    protected void bindAdvertViews(View advertMainView) {
        super.bindAdvertViews(advertMainView);
        // Binds the list and its empty view from list_layout.
        listView = (ListView) advertMainView.findViewById(R.id.listView_list);
        emptyView = advertMainView.findViewById(android.R.id.empty);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.list_layout;
    }

    @Override
    protected void loadAdverts() {
        super.loadAdverts();
        listView.setOnItemClickListener(this);
        List<CategoryMedia> categories = ((MediaSource)getModel()).listCategories(mediaType);
        // With a single category, the list step is skipped. The replace is not added to the back
        // stack, so onBackStackChanged never pops listType for it.
        if (categories.size() == 1) {
            CategoryMedia category = categories.get(0);
            trackCategorySelected(category);
            // The id is pushed before newInstance so the detail fragment can read it through
            // listType.getValue(), as FilesListFragment does.
            listType.pushValue(category.getId());
            listType.pushType(0);
            MediaBaseFragment f = null;
            if (mediaType.equals("picture")) {
                f = PicturesListFragment.newInstance(getModuleId(), listType);
            }
            else if (mediaType.equals("movie")) {
                f = MoviesListFragment.newInstance(getModuleId(), listType);
            }
            else if (mediaType.equals("other")) {
                f = FilesListFragment.newInstance(getModuleId(), listType);
            }
            if (f != null) {
                getChildFragmentManager()
                        .beginTransaction()
                        .replace(android.support.design.R.id.container, f, "details")
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                        .commit();
            }
        }
        else if (categories.size() > 1) {
            categoryAdapter = new CategoryMediaAdapter(getActivity(), categories, getThemeSettings());
            listView.setAdapter(categoryAdapter);
            listView.setEmptyView(emptyView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // swapCategories(null) closes the list if it is Closeable and leaves the adapter with zero
        // rows.
        if (categoryAdapter != null) {
            categoryAdapter.swapCategories(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Pairing this with the removal in onPause limits back stack callbacks to the resumed
        // period.
        getChildFragmentManager().addOnBackStackChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getChildFragmentManager().removeOnBackStackChangedListener(this);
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
    protected boolean shouldStartLoading() {
        return false;
    }

    @Override
    protected Object loadData() {
        return null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // categoryAdapter is set only in the multi-category branch, which is also the only case
        // with clickable rows.
        CategoryMedia category = categoryAdapter.getCategory(position);
        trackCategorySelected(category);
        listType.pushValue(category.getId());
        listType.pushType(0);
        MediaBaseFragment f = null;
        if (mediaType.equals("picture")) {
            f = PicturesListFragment.newInstance(getModuleId(), listType);
        }
        else if (mediaType.equals("movie")) {
            f = MoviesListFragment.newInstance(getModuleId(), listType);
        }
        else if (mediaType.equals("other")) {
            f = FilesListFragment.newInstance(getModuleId(), listType);
        }
        // Fades the list to alpha 0 over the platform's medium animation time. At the end it is
        // set to GONE so it no longer takes part in layout or receives clicks.
        ObjectAnimator a = ObjectAnimator.ofFloat(listView, "alpha", new float[]{0.0f}).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {}

            @Override
            public void onAnimationEnd(Animator animator) {
                listView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {}

            @Override
            public void onAnimationRepeat(Animator animator) {}
        });
        a.start();
        // The fragment is added and put on the back stack, so one click brings the entry count
        // from 0 to 1. Back then brings it to 0, and onBackStackChanged restores the list.
        if (f != null) {
            getChildFragmentManager()
                    .beginTransaction()
                    .addToBackStack(null)
                    .add(android.support.design.R.id.container, f, "details")
                    .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
                    .commit();
        }
    }

    @Override
    public void onBackStackChanged() {
        // Only an empty back stack means the category list is on top again; the tab state drops
        // the category pushed in onItemClick, and the list is made visible as the fade-in starts
        // so the fade can be seen.
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            listType.pop();
            // Fades from the alpha left by the fade-out (0) back to 1.
            ObjectAnimator a = ObjectAnimator.ofFloat(listView, "alpha", new float[]{1.0f}).setDuration(getResources().getInteger(android.R.integer.config_mediumAnimTime));
            a.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                    listView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animator) {}

                @Override
                public void onAnimationCancel(Animator animator) {}

                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            a.start();
        }
    }

    /**
     * Records a page view with the category name. Media types other than "picture" and "movie" are
     * filed under "Autres".
     */
    private void trackCategorySelected(CategoryMedia category) {
        XitiTracker xitiTracker = XitiTracker.getInstance(getActivity());
        if (mediaType.equals("picture")) {
            xitiTracker.trackPage("8", "Photos", category.getName(), "Accueil");
        } else if (mediaType.equals("movie")) {
            xitiTracker.trackPage("8", "Videos", category.getName(), "Accueil");
        } else {
            xitiTracker.trackPage("8", "Autres", category.getName(), "Accueil");
        }
    }
}
