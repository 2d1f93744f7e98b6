/*
 * Shows one LNS module's content as either a category list, filled by CategoryLoader, or an entity
 * list, filled by ListCursorLoader, on a StickyListHeadersListView. Setup and reload paths
 * (loadAdverts, onReady, search, sort menu, star toggles, social-feed events) resolve the sort and
 * call restartListLoader, which packs arguments, saved filter ids and the current sort into a
 * bundle and restarts one of the two loaders. The loader callbacks build or update the adapter and
 * set the matching click listener. A category result with zero or one entry goes back through
 * restartListLoader instead of being shown. The static loading flag and progressBar are shared by
 * every instance, and the filter button's visibility follows the child fragment back stack.
 */
package com.alsadex.modules.lns.list;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import logging.core.Logger;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.session.SessionRef;
import com.alsadex.common.signin.BaseCommentsAdapter;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.colors.LnsModuleButton;
import de.greenrobot.event.EventBus;
import com.alsadex.libs.flipimageview.FlipImageView;
import com.alsadex.models.ALnsEntityCategory;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsSort;
import com.alsadex.models.Visit;
import com.alsadex.modules.analytics.StatsTracker;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.base.GELnsBasicFragment;
import com.alsadex.modules.lns.details.LnsDetailsFragment;
import com.alsadex.modules.lns.details.abstracts.AbstractsLnsDetailsFragment;
import com.alsadex.modules.lns.list.adapters.CategoryAdapter;
import com.alsadex.modules.lns.list.adapters.EntityCursorAdapter;
import com.alsadex.modules.lns.list.adapters.SortAdapterFactory;
import com.alsadex.modules.lns.list.loaders.CategoryLoader;
import com.alsadex.modules.lns.list.loaders.ListCursorLoader;
import com.alsadex.services.RefreshSocialFeedService;
import com.alsadex.services.instantane.TrafficLightsService;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.DateUtils;
import com.alsadex.utils.NumberUtils;
import com.alsadex.utils.StringUtils;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * List screen for one LNS module that shows either a category list or an entity list, chosen by
 * restartListLoader from the arguments, saved filters and the module's default category.
 */
public class LnsListFragment extends GELnsBasicFragment implements
        FragmentManager.OnBackStackChangedListener,
        MenuItemCompat.OnActionExpandListener, ActionBar.OnNavigationListener,
        SearchView.OnCloseListener, SearchView.OnQueryTextListener,
        EntityCursorAdapter.FavoriteListener {

    /**
     * Static, so it holds whichever bar bindAdvertViews bound most recently; every loader callback
     * below shows or hides that one view.
     */
    public static SmoothProgressBar progressBar;
    /**
     * Static flag shared across instances. It is true between the entity loader's creation and its
     * result, and while it is true showCategories ignores results and restartListLoader will not start the
     * category loader.
     */
    public static boolean loading = false;
    /**
     * Scales the filter button in; starting it cancels hideAnimator, and hideAnimator's start
     * cancels this one in turn.
     */
    private AnimatorSet showAnimator;
    /**
     * The ViewStub for the traffic-lights first-launch overlay; bindAdvertViews inflates it at
     * once, so tutorialLayout can be found by id right after.
     */
    private ViewStub tutorialStub;
    /**
     * Root of the inflated traffic-lights tutorial overlay, shown by showTrafficLightsTutorial and
     * hidden by dismissTrafficLightsTutorial.
     */
    private LinearLayout tutorialLayout;
    /**
     * Callbacks for the entity loader (R.id.loader_lns_list_entities). The loader arguments come
     * from the bundle_* keys written in restartListLoader.
     */
    private LoaderManager.LoaderCallbacks<Cursor> entityLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

        // Raises the shared loading flag before anything else, so category results that arrive
        // while this load runs are dropped by showCategories. The progress bar is only shown here
        // during a forced refresh; runOnUiThread runs the Runnable at once when already on the UI
        // thread and posts it otherwise.
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            LnsListFragment.loading = true;
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (refreshing) {
                        progressBar.setVisibility(View.VISIBLE);
                        progressBar.setIndeterminate(true);
                    }
                }
            });

            // The sort is read from the field at creation time, so a change of sort needs a loader
            // restart, which restartListLoader does.
            return new ListCursorLoader(getActivity(),
                    getEventId(),
                    args.getString("bundle_moduleId"),
                    args.getString("bundle_search"),
                    args.getString("bundle_categoryId"),
                    (LnsCategory) args.getParcelable("bundle_category"),
                    args.getBoolean("bundle_only_myvisit"),
                    args.getBoolean("bundle_only_highlight"),
                    sort,
                    args.getBoolean("bundle_whats_now"),
                    args.getString("bundle_filters_categories_id"),
                    getModule().getLnsSettings());
        }

        // Delegates to showEntities, which also handles the single-row shortcut and the adapter
        // swap.
        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            showEntities(loader, cursor);
        }

        // Either opens the only entity directly or shows the cursor in an EntityCursorAdapter,
        // reusing the adapter already on the list when there is one. After that it sets a sort
        // adapter built from the current sort and category, enables section headers except for a
        // news module sorted by date, sets stars and traffic lights, may retitle the action bar,
        // clears the loading flag and may show the filter button and the traffic-lights tutorial.
        public void showEntities(Loader<Cursor> loader, Cursor cursor) {

            // The entity callbacks only ever create a ListCursorLoader, so the cast holds and
            // gives access to the search text and highlight flag.
            ListCursorLoader sca = (ListCursorLoader) loader;

            // One row and no search text means there is nothing to choose, so the entity opens
            // straight away; moveToFirst places the cursor on that row for openEntity to read.
            // With search text, even a single match stays in the list so the user can keep typing.
            if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()
                    && TextUtils.isEmpty(sca.getSearchText())) {
                openEntityDeferred(cursor);
            } else {

                // Adopts whatever adapter the list currently holds, so the reuse check below
                // compares against the adapter really on screen and not only the field.
                StickyListHeadersAdapter wrappedAdapter = listView.getAdapter();

                if (wrappedAdapter instanceof BaseCommentsAdapter) {
                    adapter = (BaseCommentsAdapter) wrappedAdapter;
                }

                // Reusing the adapter swaps the cursor in place, so the list keeps its position
                // and no fade runs; the current search text goes along with the cursor.
                if (adapter != null && adapter instanceof EntityCursorAdapter) {
                    ((EntityCursorAdapter) adapter).changeCursor(cursor, searchQuery);

                } else {
                    // A new adapter starts invisible and is faded in to alpha 1 once attached,
                    // either below or in onAnimationEnd.
                    listView.setAlpha(0);

                    // Stars only report toggles when the loader says the data has highlights; each
                    // toggle then reloads through onStarToggled.
                    EntityCursorAdapter.FavoriteListener favoriteListener = null;
                    if (sca.getHasHighlight()) {
                        favoriteListener = LnsListFragment.this;
                    }


                    adapter =
                            new EntityCursorAdapter(getActivity(), cursor,
                                    (LnsModuleButton) getThemeSettings(),
                                    favoriteListener, Application.getInstance().getEventTimeZone(),
                                    getModule().areHighlightsFirst());

                    // For a scheduler module sorted by date, the list opens at the first entry
                    // that has not yet ended instead of at the top.
                    if ("scheduler".equals(getModule().getType())) {
                        if (LnsListFragment.this.sort != null
                                && LnsListFragment.this.sort.getType().equals("date")) {
                            scrollToNextUpcoming(cursor);
                        }
                    }


                }
                // The two adapters differ only when a new one was built above. If the fragment's
                // own animation is still running, attaching is left to onAnimationEnd so the list
                // does not change mid-animation. The options menu is rebuilt either way because
                // onCreateOptionsMenu adds search and sort only when the adapter is an
                // EntityCursorAdapter.
                if (wrappedAdapter != adapter) {
                    if (isAnimationFinished()) {
                        ObjectAnimator.ofFloat(listView, "alpha", 1f).setDuration(220).start();
                        listView.setAdapter((StickyListHeadersAdapter) adapter);
                        listView.setEmptyView(emptyView);

                        // Applied after setAdapter so a position saved earlier, including the one
                        // scrollToNextUpcoming stores through saveScrollPosition, lands on the new
                        // rows.
                        restoreScrollPosition(listView.getWrappedList());
                    }
                    ((AppCompatActivity) getActivity()).invalidateOptionsMenu();
                }

                ((EntityCursorAdapter) adapter).setSortAdapter(SortAdapterFactory
                        .createSortAdapter(LnsListFragment.this.sort,
                                Application.getInstance().getEventTimeZone(), (LnsModuleData) getModel(),
                                getModule(),
                                LnsListFragment.this.category));


                ((EntityCursorAdapter) adapter).setHeadersEnabled(
                        LnsListFragment.this.sort == null || !"news".equals(getModule().getType()) ||
                                !"date".equals(LnsListFragment.this.sort.getType()));


                // Set on every result because the category path may have left a
                // CategoryClickListener on the same list.
                listView.setOnItemClickListener(new EntityClickListener());

                ((EntityCursorAdapter) adapter).setStarEnabled(hasFavoriteVisit());
                ((EntityCursorAdapter) adapter).setTrafficLightsEnabled(isTrafficLightsEnabled());


                // When the list is sorted by date inside one specific category, that category's
                // name holds epoch milliseconds and becomes a short date title in the event time
                // zone; a name such as 1500000000000 parses, while a non-numeric name throws
                // inside the try and is only logged, leaving the title as it was.
                if (LnsListFragment.this.sort != null &&
                        LnsListFragment.this.sort.getType().equals("date") &&
                        LnsListFragment.this.category != null &&
                        !TextUtils.isEmpty(LnsListFragment.this.category.getType()) &&
                        !LnsListFragment.this.category.getType().equals("all")) {
                    // The support action bar can be absent, and without theme settings no title is
                    // styled.
                    ActionBar actionBar =
                            ((AppCompatActivity) getActivity()).getSupportActionBar();
                    if (actionBar != null && getThemeSettings() != null) {
                        String sectionText = null;
                        try {
                            sectionText = DateUtils
                                    .formatShortDate(new Date(
                                                    Long.parseLong(LnsListFragment.this.category.getName())),
                                            Application.getInstance().getEventTimeZone()
                                    );
                            actionBar.setTitle(styleTitle(sectionText));
                        } catch (Exception e) {
                            Logger.logException(e, e.getMessage());
                        }
                    }
                }

                // Clears the shared flag so later category results are accepted and
                // restartListLoader can start the category loader again.
                loading = false;
                // During a forced social-feed refresh the progress bar stays visible; onEvent
                // later sets refreshing from the event's force value, which lets a later load hide
                // it.
                if (!refreshing) {
                    progressBar.setVisibility(View.GONE);
                    // The filter button appears only when the module defines filters and the list
                    // has at least one row.
                    if ((getModule().getLnsSettings().getFilters() != null) &&
                            (adapter.getCount() > 0)) {
                        filterButton.setVisibility(View.VISIBLE);
                    }
                }

                // The traffic-lights tutorial appears after each entity load until
                // dismissTrafficLightsTutorial clears the first-launch flag.
                if (getModule() != null && getModule().getLnsSettings() != null &&
                        BooleanUtils.nullToFalse(getModule().getLnsSettings().getLightStatus())) {

                    if (Application.getInstance().isTrafficLightsFirstLaunch()) {
                        showTrafficLightsTutorial();
                    }
                }
            }
        }

        // Tapping anywhere on the overlay or on its confirm button dismisses it; the button
        // listener is only set when the layout contains that button.
        public void showTrafficLightsTutorial() {
            tutorialLayout.setVisibility(View.VISIBLE);
            Button confirmButton = (Button) tutorialLayout.findViewById(R.id.button_traffic_lights_first_launch_confirm);
            tutorialLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissTrafficLightsTutorial();
                }
            });
            if (confirmButton != null) {
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dismissTrafficLightsTutorial();
                    }
                });
            }
        }

        // Clearing the first-launch flag stops showEntities from showing the overlay after later
        // loads.
        public void dismissTrafficLightsTutorial() {
            tutorialLayout.setVisibility(View.GONE);
            Application.getInstance().setTrafficLightsFirstLaunch(false);
        }

        // Stars are enabled only when the module structure has an action of type "fav" and the
        // session holds a visit whose enabled-module list contains this module's id. A missing
        // visit, a null list or an exception while reading the list all give false.
        private boolean hasFavoriteVisit() {
            boolean hasFav = false;
            for (LnsAction action : getModule().getLnsStructure().getLnsActionList()) {
                if (action.getType().equals("fav")) {
                    hasFav = true;
                    break;
                }
            }

            if (!hasFav) {
                return false;
            }

            Visit myVisit =
                    (Visit) Application.getInstance().getSession(getEventId()).getVisitDao().queryBuilder().unique();

            // check if user has a visit
            if (myVisit == null) {
                return false;
            }

            try {

                List<String> modules = myVisit.getLnsModulesEnabled();

                if (modules != null && modules.contains(getModuleId())) {
                    return true;
                }

            } catch (Exception e) {
                return false;
            }

            return false;
        }

        // A null light status counts as off.
        private boolean isTrafficLightsEnabled() {
            return BooleanUtils.nullToFalse(getModule().getLnsSettings().getLightStatus());
        }

        // selects the first entry dated after now
        private void scrollToNextUpcoming(Cursor cursor) {
            // Walks forward from the cursor's current position while pos counts the rows passed.
            // With end dates past, past, future, the third row (pos 2) is selected and saved with
            // offset 0. If every row has already ended, nothing is selected.
            long now = System.currentTimeMillis();
            int pos = 0;
            while (cursor.moveToNext()) {
                // The end date is compared, not the start, so an entry still in progress counts as
                // upcoming.
                boolean isFuture = LnsCursorReader.getEndDate(cursor).getTime() > now;
                if (isFuture) {
                    listView.setSelection(pos);
                    saveScrollPosition(pos, 0);
                    break;
                }
                pos++;
            }
        }


        // Detaches the cursor from the adapter when the loader resets, so the list no longer reads
        // from the cursor that loader owned; BaseCommentsAdapter subclasses are emptied too.
        @Override
        public void onLoaderReset(Loader loader) {
            if (adapter != null) {
                if (adapter instanceof EntityCursorAdapter) {
                    ((EntityCursorAdapter) adapter).changeCursor(null, null);
                }

                if (adapter instanceof BaseCommentsAdapter) {
                    ((BaseCommentsAdapter) adapter).update(null, null);
                }
            }
            progressBar.setVisibility(View.GONE);
        }
    };

    /**
     * Callbacks for the category loader (R.id.loader_lns_list_categories), reading the same
     * bundle_* keys that restartListLoader writes.
     */
    private LoaderManager.LoaderCallbacks<List<LnsCategory>> categoryLoaderCallbacks =
            new LoaderManager.LoaderCallbacks<List<LnsCategory>>() {

                // Unlike the entity loader, this one always shows the progress bar. The current
                // sort is copied into the category's default sort before loading, so the category
                // carries the sort the user chose.
                @Override
                public Loader<List<LnsCategory>> onCreateLoader(int id,
                                                                Bundle args) {

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.VISIBLE);
                            progressBar.setIndeterminate(true);
                        }
                    });

                    LnsCategory category = (LnsCategory) args
                            .getParcelable("bundle_category");

                    if (category != null) {
                        category.setDefaultSort(LnsListFragment.this.sort);
                    }

                    return new CategoryLoader(getActivity(), getEventId(),
                            args.getString("bundle_moduleId"),
                            args.getString("bundle_categoryId"),
                            (category),
                            args.getBoolean("bundle_category_with_fdid"));
                }

                @Override
                public void onLoadFinished(Loader<List<LnsCategory>> loader,
                                           List<LnsCategory> data) {

                    showCategories(loader, data);
                }

                public void showCategories(Loader<List<LnsCategory>> loader,
                                           List<LnsCategory> data) {


                    // While an entity load is in flight the category result is ignored entirely,
                    // so a late category list cannot replace the entity list.
                    if (!LnsListFragment.loading) {

                        // No categories: key_all is written into the arguments and the reload goes
                        // to the entity loader, since restartListLoader treats key_all as entity
                        // mode. The change stays in the arguments for later reloads.
                        if (isEmptyList(data)) {


                            getArguments().putBoolean("key_all", true);
                            restartListLoader();
                        } else {
                            // A single category is skipped over: it becomes the argument category
                            // and the list reloads for it, so the user never sees a one-row
                            // category list.
                            if (isSingleCategory(data)) {
                                Bundle args = getArguments();
                                args.putParcelable("key_category", data.get(0));
                                args.putString("key_category_id", data.get(0).getId());
                                // key_all is false here, but restartListLoader may still choose entity
                                // mode from the category type.
                                args.putBoolean("key_all", false);
                                restartListLoader();
                            } else {
                                // Adopts the adapter shown on the list, as the entity path does,
                                // before deciding whether it can be reused.
                                StickyListHeadersAdapter wrappedAdapter = listView.getAdapter();

                                if (wrappedAdapter instanceof BaseCommentsAdapter) {
                                    adapter = wrappedAdapter;
                                }

                                // Reuse only when the adapter on screen is this fragment's
                                // CategoryAdapter; then the new data is pushed into it without a
                                // fade.
                                if (adapter != null && wrappedAdapter == adapter && adapter instanceof CategoryAdapter) {

                                    ((CategoryAdapter) adapter).update(data, null);

                                } else {
                                    // A new category adapter starts invisible and fades in once
                                    // attached, here or in onAnimationEnd.
                                    listView.setAlpha(0);
                                    adapter =
                                            new CategoryAdapter(getActivity(),
                                                    data,
                                                    getThemeSettings(),
                                                    (LnsModuleData) getModel(),
                                                    getModule().getLnsSettings());

                                    // Same guard as the entity path: during the fragment's
                                    // animation the adapter is attached later by onAnimationEnd.
                                    if (isAnimationFinished()) {
                                        ObjectAnimator.ofFloat(listView, "alpha", 1f).setDuration(220).start();

                                        listView.setAdapter((StickyListHeadersAdapter) adapter);
                                        listView.setEmptyView(emptyView);

                                        restoreScrollPosition(listView.getWrappedList());
                                    }
                                }


                                // Replaces any entity click listener left from an earlier entity
                                // load on the same list.
                                listView.setOnItemClickListener(new CategoryClickListener());
                                getActivity().invalidateOptionsMenu();

                                // Logs the list view with the current sort's type and field
                                // description id.
                                trackCategory();



                                // Same rule as the entity path: a forced refresh keeps the bar up,
                                // and the filter button needs filters plus at least one row.
                                if (!refreshing) {
                                    progressBar.setVisibility(View.GONE);
                                    if ((getModule().getLnsSettings()
                                            .getFilters() != null)
                                            && (adapter.getCount() > 0)) {
                                        filterButton.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                }

                // Only hides the progress bar; the category adapter keeps its last data.
                @Override
                public void onLoaderReset(Loader<List<LnsCategory>> arg0) {
                    progressBar.setVisibility(View.GONE);
                }
            };

    /**
     * Set in bindAdvertViews; all adapters are attached to it, and getScrollableView hands out its
     * inner list.
     */
    private StickyListHeadersListView listView;
    /**
     * Holds either an EntityCursorAdapter or a CategoryAdapter, depending on which loader last
     * delivered. Because the instance is retained, it survives view recreation and loadAdverts
     * reattaches it.
     */
    private ListAdapter adapter;
    private int navigationPosition;

    private View emptyView;

    /**
     * Search text put in the loader bundle; null means no search, and setSearchQuery only reloads
     * when it really changes.
     */
    private String searchQuery;
    /**
     * Current sort, set by resolveSort or the sort menu and read when a loader is created, when
     * the sort adapter is built and when headers or the title are decided.
     */
    private LnsSort sort;
    /**
     * Category taken from the arguments in loadAdverts, used for the sort adapter and the date
     * title; restartListLoader reads its own copy from the arguments instead.
     */
    private LnsCategory category;
    private View filterButton;
    /**
     * True during a forced social-feed refresh, which keeps the progress bar visible through
     * loads.
     */
    private boolean refreshing;
    /**
     * Set in loadAdverts for social-feed modules; gates refresh service calls and onEvent reloads.
     */
    private boolean socialFeed;
    /**
     * Bundle passed to onCreateView; non-null means the view is being recreated, so loadAdverts
     * reattaches instead of reloading.
     */
    private Bundle savedState;
    /**
     * True when the entity loader was the last one started, false for the category loader;
     * loadAdverts uses it to pick the click listener when reattaching.
     */
    private boolean entityMode;
    /**
     * Scales the filter button out and hides it at the end unless it was cancelled.
     */
    private AnimatorSet hideAnimator;

    /**
     * Shortest factory: no category object, visit-first off; all overloads chain down to the
     * seven-argument one, filling the missing values with null or false.
     */
    public static LnsListFragment newInstance(String moduleId, String categoryId, boolean all) {
        return newInstance(moduleId, categoryId, null, all, false);
    }

    /**
     * Takes the category id from the category object, or null when there is none.
     */
    public static LnsListFragment newInstance(String moduleId, LnsCategory category, boolean all,
                                              boolean visitFirst) {
        return newInstance(moduleId, category == null ? null : category.getId(), category, all,
                visitFirst);
    }

    public static LnsListFragment newInstance(String moduleId, String categoryId,
                                              LnsCategory category, boolean all, boolean visitFirst) {
        return newInstance(moduleId, categoryId, category, all, visitFirst, null);
    }

    public static LnsListFragment newInstance(String moduleId, String categoryId,
                                              LnsCategory category, boolean all, boolean visitFirst, String sortId) {
        return newInstance(moduleId, categoryId, category, all, visitFirst, sortId, null);
    }

    /**
     * Builds the fragment with arguments from createArguments; the bundle's keys are the ones
     * restartListLoader and resolveSort read.
     */
    public static LnsListFragment newInstance(String moduleId, String categoryId,
                                              LnsCategory category, boolean all, boolean visitFirst, String sortId,
                                              String defaultCat) {
        LnsListFragment lnsListFragment = new LnsListFragment();

        Bundle bundle =
                createArguments(moduleId, categoryId, category, all, visitFirst, sortId, defaultCat);

        lnsListFragment.setArguments(bundle);
        return lnsListFragment;
    }

    /**
     * Filter-only variant: the bundle has the module id and filter ids but no category, sort or
     * key_all.
     */
    public static LnsListFragment newInstance(String moduleId, ArrayList<String> filtersCatIds) {
        LnsListFragment fragment = new LnsListFragment();
        Bundle arguments = createArguments(moduleId, filtersCatIds);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Joins the ids with ";", so ["a", "b"] gives "a;b"; restartListLoader appends a trailing ";".
     * A null list throws at toArray.
     */
    public static Bundle createArguments(String moduleId, ArrayList<String> filtersCatIds) {
        Bundle bundle = new Bundle();
        bundle.putString("key_lns_module_id", moduleId);
        bundle.putString("key_filters_categories_id", StringUtils.join(filtersCatIds.toArray(new String[filtersCatIds.size()]), ";"));
        return bundle;
    }

    /**
     * Writes every key read later: key_category_id and key_category for the category, key_all and
     * key_visit_first for entity mode, key_sort_id for resolveSort and key_default_cat.
     */
    public static Bundle createArguments(String moduleId, String categoryId,
                                         LnsCategory category, boolean all, boolean visitFirst,
                                         String sortId, String defaultCatId) {
        Bundle bundle = new Bundle();
        bundle.putString("key_lns_module_id", moduleId);
        bundle.putString("key_category_id", categoryId);
        bundle.putParcelable("key_category", category);
        bundle.putString("key_default_cat", defaultCatId);
        bundle.putBoolean("key_all", all);
        bundle.putBoolean("key_visit_first", visitFirst);
        bundle.putString("key_sort_id", sortId);
        return bundle;
    }


    /**
     * Resets the search, takes the category from the arguments, clears the shared loading flag and
     * resolves the sort before the filter animations are built. If an adapter survived or a saved
     * state exists, it only reattaches the adapter and the matching click listener; otherwise it
     * retains the instance and starts a load.
     */
    @Override
    protected void loadAdverts() {
        super.loadAdverts();

        searchQuery = null;
        category = (LnsCategory) getArguments().getParcelable("key_category");

        // The flag is static, so another instance may have left it true; clearing it lets this
        // fragment start its category loader.
        loading = false;
        resetState();
        resolveSort();

        setupFilterAnimations();

        if (getModule().getType().equals("social-feed")) {
            socialFeed = true;
            //adds a top padding for the social feed in order to compensate the loss of the ActionBar offset
            LinearLayout val = ((LinearLayout) listView.getParent().getParent());
            val.setPadding(val.getPaddingLeft(), val.getPaddingTop() +
                            getResources().getDimensionPixelSize(
                                    com.facebook.react.R.dimen.abc_action_bar_default_height_material),
                    val.getPaddingRight(), val.getPaddingBottom());
        }

        // hasFilters needs an adapter with rows, so on a first load the button starts hidden and
        // showEntities or showCategories reveal it.
        if (!hasFilters()) {
            filterButton.setVisibility(View.GONE);
        }

        // With the instance retained, the adapter outlives the old view and is put on the new list
        // without reloading.
        if (adapter != null) {
            listView.setAdapter((StickyListHeadersAdapter) adapter);
        }

        // A recreated or reattached screen does not reload; entityMode decides which click
        // listener matches the adapter kept.
        if (savedState != null || adapter != null) {
            if (entityMode) {
                listView.setOnItemClickListener(new EntityClickListener());
            } else {
                listView.setOnItemClickListener(new CategoryClickListener());
            }
        } else {
            // Retaining the instance keeps adapter, sort and entityMode across configuration
            // changes, so the next view creation takes the reattach path above.
            setRetainInstance(true);
            restartListLoader();
        }
    }

    /**
     * Resolves the sort again on each start; a sort chosen from the menu is overwritten here only
     * when key_sort_id is set, because resolveSort looks that id up again.
     */
    @Override
    public void onStart() {
        super.onStart();

        resetState();
        resolveSort();
    }

    /**
     * Unregisters from EventBus, so onEvent and onEventMainThread stop receiving while the
     * fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Chooses and restarts one loader. Saved filter ids win over the argument ids. Entity mode is
     * chosen when the argument category's type is all, visit, highlight, day, now or fieldLeaf,
     * when key_all or key_visit_first is set, or when a default category or any filter id exists.
     * Otherwise the category loader starts, unless an entity load is still running, in which case
     * nothing starts.
     */
    private void restartListLoader() {

        Bundle args = new Bundle();
        //load filterIds from share pref
        Set<String> filterIds = Application.getInstance().getPrefs().getStringSet("filtersCatIds", null);
        // Built as ids each followed by ";", so a saved set {"3", "7"} gives "3;7;" or "7;3;"
        // depending on the set's order; empty ids are skipped.
        String filtersId = "";

        if (filterIds != null) {
            for (String catId : filterIds) {
                if (!TextUtils.isEmpty(catId)) {
                    filtersId += catId + ";";
                }
            }
        }

        // Without saved filter ids, the ids passed in the arguments apply.
        String argFiltersId = getArguments().getString("key_filters_categories_id");
        if (TextUtils.isEmpty(filtersId) && !TextUtils.isEmpty(argFiltersId)) {
            filtersId = argFiltersId + ";";
        }

        // Read from the arguments, not the field, so a single category stored by showCategories is
        // picked up on the next reload.
        LnsCategory category = (LnsCategory) getArguments().getParcelable("key_category");
        String moduleId = getArguments().getString("key_lns_module_id");
        // The parcelable category's id wins over key_category_id when both are present.
        String categoryId = category != null ? category.getId() : getArguments().getString("key_category_id");

        // Any failure reading the default category leaves it empty, so it then does not force
        // entity mode.
        String defaultCat = "";
        try {
            defaultCat = getModule().getLnsSettings().getDefaultCat();
        } catch (Exception npe) {
        }

        // Visit lists come from a "visit" category or from the visit-first argument, either of
        // which forces entity mode.
        boolean onlyMyVisit = (category != null && "visit".equals(category.getType())) ||
                getArguments().getBoolean("key_visit_first");
        boolean onlyHighlight = category != null && "highlight".equals(category.getType());
        // Only the category loader reads this flag; a "field" category stays in category mode
        // unless something else forces entity mode.
        boolean categoryWithFdid = (category != null && "field".equals(category.getType()));
        // A "date" category is not in the entity-mode list, so it shows its sub-categories unless
        // key_all, visit-first, a default category or filters apply.
        boolean onlyDays = category != null && "date".equals(category.getType());
        boolean onlyDay = category != null && "day".equals(category.getType());
        boolean isWhatsNow = category != null && "now".equals(category.getType());
        boolean isFieldLeaf =
                category != null && "fieldLeaf".equals(category.getType());

        // For example, a "date" category with key_all false, no default category and no filter ids
        // gives false and the category loader; a "day" category gives true.
        boolean all = (category != null && "all".equals(category.getType())) ||
                getArguments().getBoolean("key_all") || onlyMyVisit || onlyHighlight || onlyDay
                || isWhatsNow || isFieldLeaf ||
                !TextUtils.isEmpty(defaultCat) || !TextUtils.isEmpty(filtersId);

        args.putParcelable("bundle_category", category);
        args.putString("bundle_moduleId", moduleId);
        args.putString("bundle_categoryId", categoryId);
        args.putBoolean("bundle_onlyDays", onlyDays);
        args.putBoolean("bundle_only_highlight", onlyHighlight);
        args.putBoolean("bundle_only_myvisit", onlyMyVisit);
        args.putString("bundle_search", searchQuery);
        args.putBoolean("bundle_category_with_fdid", categoryWithFdid);
        args.putBoolean("bundle_whats_now", isWhatsNow);
        args.putString("bundle_filters_categories_id", filtersId);

        // A "day" category's target must parse as a long, or Long.parseLong throws before any
        // loader starts.
        if (onlyDay) {
            args.putLong("bundle_day_timestamp", Long.parseLong(category.getTarget()));
        }

        // The category loader is destroyed first so a late category result cannot replace the
        // entity list.
        if (all) {
            entityMode = true;
            getLoaderManager().destroyLoader(R.id.loader_lns_list_categories);
            // forceLoad is needed so that restartLoader really queries again even when the loader
            // would otherwise reuse its previous result. A load still running is destroyed first:
            // restarted, it would leave the new loader pending, and this support library starts
            // no pending loader after a cancelled load, so its result would never come.
            getLoaderManager().destroyLoader(R.id.loader_lns_list_entities);
            getLoaderManager().restartLoader(R.id.loader_lns_list_entities, args,
                    entityLoaderCallbacks).forceLoad();
        } else if (!LnsListFragment.loading) {
            entityMode = false;
            getLoaderManager().destroyLoader(R.id.loader_lns_list_entities);
            getLoaderManager().destroyLoader(R.id.loader_lns_list_categories);
            getLoaderManager().restartLoader(R.id.loader_lns_list_categories, args,
                    categoryLoaderCallbacks).forceLoad();
        }
    }

    /**
     * Builds two 230 ms scale animations for the filter button, which cancel each other when
     * started, so only the last requested one plays. Hiding ends with GONE unless cancelled, and
     * showing makes the button visible only when hasFilters holds. The button's click opens the
     * filter screen on the child back stack, which drives these animations through
     * onBackStackChanged.
     */
    private void setupFilterAnimations() {

        hideAnimator = new AnimatorSet();
        ObjectAnimator scaleXHide = ObjectAnimator.ofFloat(filterButton, View.SCALE_X, 1f, 0f);
        ObjectAnimator scaleYHide = ObjectAnimator.ofFloat(filterButton, View.SCALE_Y, 1f, 0f);
        hideAnimator.playTogether(scaleXHide, scaleYHide);
        hideAnimator.setInterpolator(new AnticipateInterpolator());
        hideAnimator.setDuration(230);
        hideAnimator.addListener(new Animator.AnimatorListener() {

            // Reset at every start and set on cancel, so a hide interrupted by a show does not
            // leave the button GONE.
            private boolean cancelled;

            @Override
            public void onAnimationStart(Animator animation) {
                cancelled = false;
                showAnimator.cancel();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    filterButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        showAnimator = new AnimatorSet();
        ObjectAnimator scaleXShow = ObjectAnimator.ofFloat(filterButton, View.SCALE_X, 0f, 1f);
        ObjectAnimator scaleYShow = ObjectAnimator.ofFloat(filterButton, View.SCALE_Y, 0f, 1f);
        showAnimator.playTogether(scaleXShow, scaleYShow);
        showAnimator.setInterpolator(new OvershootInterpolator());
        showAnimator.setDuration(230);
        showAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                hideAnimator.cancel();
                if (hasFilters()) {
                    filterButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Ignore
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                // Ignore
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
                // Ignore
            }
        });

        // Adds the filter screen into filters_container on the child back stack; the new entry
        // hides the button via onBackStackChanged, and popping it shows the button again.
        filterButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                // Add the fragment to the view
                LnsFilterMainFragment filterFragment = LnsFilterMainFragment.newInstance(getModuleId());
                FragmentManager fm = getChildFragmentManager();
                fm.beginTransaction()
                        .add(R.id.filters_container, filterFragment, "filters")
                        .show(filterFragment)
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .addToBackStack("filters")
                        .commit();
            }
        });

        // Applies the state matching the current child back stack right away.
        updateFilterAnimation();
    }


    /**
     * Picks the sort in this order: the key_sort_id argument, the only sort when there is one, the
     * argument category's default sort, the first sort flagged as default, then the first sort.
     * For sorts [A, B flagged default] with no argument and no category, B wins. A null module or
     * an empty sort list leaves sort unchanged.
     */
    private void resolveSort() {

        if (getModule() == null) {
            Logger.error("Error : getModule() return value is null WTF");
            return;
        }

        List<LnsSort> sorts = getModule().getLnsSortList();

        if (CollectionUtils.isEmpty(sorts)) return;

        // Looked up whenever it is set, so it overrides a sort already held in the field.
        String sortId = getArguments().getString("key_sort_id");

        // l'argument est prioritaire
        if (!TextUtils.isEmpty(sortId)) {
            sort = CollectionUtils.findFirst(sorts, sortId,
                    new CollectionUtils.Matcher2<LnsSort, String>() {

                        @Override
                        public boolean matches(final LnsSort t, String u) {
                            return t.getId().equals(u);
                        }
                    });
        }

        // si tri pas trouver
        if (sort == null) {
            LnsSort candidate = null;

            String categoryId = getArguments().getString("key_category_id");

            //si un seul sort
            if (sorts.size() == 1) {
                candidate = sorts.get(0);
            }

            // tri par défaut de la catégorie
            if (candidate == null && !TextUtils.isEmpty(categoryId)) {
                // Loads the category from the module data by id; a missing category or one without
                // a default sort moves on to the next rule.
                final LnsCategory c = ((LnsModuleData) getModel()).loadCategory(getEventId(), categoryId);
                if (c != null) {
                    candidate = c.getDefaultSort();
                }
            }

            // si tri default
            if (candidate == null) {
                for (LnsSort lnsSort : sorts) {
                    if (Boolean.TRUE.equals(lnsSort.getDefaultSort())) {
                        candidate = lnsSort;
                        break;
                    }
                }
            }

            //sort par défaut
            if (candidate == null) {
                candidate = sorts.get(0);
            }

            sort = candidate;
        }
    }


    /**
     * True only when the module has categories, entities and a non-empty filters setting, and the
     * adapter exists with at least one row; it is therefore false before the first load finishes.
     */
    public boolean hasFilters() {
        return ((getModule() != null) && (getModule().getLnsCategoryList().size() >= 1)
                && (getModule().getLnsEntityList().size() >= 1)
                && (adapter != null) && (adapter.getCount() >= 1)
                && (getModule().getLnsSettings() != null)
                && (getModule().getLnsSettings().getFilters() != null)) &&
                !TextUtils.isEmpty(getModule().getLnsSettings().getFilters());
    }


    /**
     * Full reload: resolves the sort and restarts the loader; onEventMainThread calls it when a
     * SessionRef event arrives.
     */
    @Override
    public void onReady() {
        super.onReady();

        resetState();
        resolveSort();
        restartListLoader();
    }

    private void resetState() {
    }

    /**
     * Binds the views every other method uses; progressBar is static, so this instance's bar
     * replaces any other instance's.
     */
    @Override
    protected void bindAdvertViews(View rootView) {
        super.bindAdvertViews(rootView);

        listView = (StickyListHeadersListView) rootView.findViewById(R.id.listView_list);
        emptyView = rootView.findViewById(android.R.id.empty);
        progressBar = (SmoothProgressBar) rootView.findViewById(R.id.smoothprogressbar);
        filterButton = rootView.findViewById(R.id.fab_filter);
        tutorialStub = (ViewStub) rootView.findViewById(R.id.lns_details_tutorial_traffic_lights_first_launch);
        tutorialStub.inflate();
        tutorialLayout = (LinearLayout) rootView.findViewById(R.id.linearLayout_lns_tutorial_traffic_lights_first_launch);
    }

    /**
     * Brings the filter button in line with the child back stack whenever the action bar is set
     * up.
     */
    @Override
    protected void setupActionBar() {
        super.setupActionBar();
        updateFilterAnimation();
    }

    @Override
    protected void configureActionBar(ActionBar actionBar) {
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
    }

    @Override
    protected boolean isRefreshAllowed() {
        return true;
    }

    @Override
    protected boolean hasThemeBackground() {
        return true;
    }

    /**
     * Returns the list wrapped inside the sticky-header view, the same one restoreScrollPosition
     * works on.
     */
    @Override
    protected AdapterView getScrollableView() {
        return listView.getWrappedList();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.lns_list_sticky_layout;
    }

    /**
     * Keeps the saved bundle so loadAdverts can tell a recreation from a first creation.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        savedState = savedInstanceState;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected int getToolbarElevation() {
        return 0;
    }

    /**
     * Social-feed modules report zero action bar height; loadAdverts adds that height as top
     * padding instead.
     */
    @Override
    protected int getActionBarHeight() {
        return getModule().getType().equals("social-feed") ? 0 : super.getActionBarHeight();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Registers for child back-stack changes, starts a non-forced social-feed refresh and the
     * traffic-lights service, then after super reloads when an update is pending or the list is
     * empty.
     */
    @Override
    public void onResume() {
        getChildFragmentManager().addOnBackStackChangedListener(this);
        refresh(false);
        startTrafficLights();
        super.onResume();

        refreshIfNeeded();
    }

    /**
     * Removes the listener added in onResume, so back-stack changes while paused do not animate
     * the button.
     */
    @Override
    public void onPause() {
        super.onPause();
        getChildFragmentManager().removeOnBackStackChangedListener(this);
    }


    /**
     * Detaches the cursor from an entity adapter and clears a BaseCommentsAdapter's data when the
     * fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            if (adapter instanceof EntityCursorAdapter) {
                ((EntityCursorAdapter) adapter).changeCursor(null, null);
            }

            if (adapter instanceof BaseCommentsAdapter) {
                ((BaseCommentsAdapter) adapter).update(null, null);
            }
        }
    }

    /**
     * Returns false; loads in this fragment start only through restartListLoader.
     */
    @Override
    protected boolean shouldStartLoading() {
        return false;
    }

    /**
     * Adds items only while an EntityCursorAdapter is shown: a refresh item for social feeds, a
     * search view whose text drives setSearchQuery, and a sort submenu when there are at least two
     * sorts. Sort items sit in group 1 with the hash of the sort id as item id, and the current
     * sort is checked.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (adapter != null && adapter instanceof EntityCursorAdapter) {


            Context theContext = ((AppCompatActivity) getActivity()).getSupportActionBar().getThemedContext();

            // Falls back to the activity when the action bar has no themed context.
            if (theContext == null) {
                theContext = getActivity();
            }

            //refresh stream button for the social feeds
            if (getModule().getType().equals("social-feed")) {
                MenuItem menuItem = menu.add(0, R.id.menu_refresh, 0, R.string.refresh)
                        .setIcon(((GEBaseActivity) getActivity())
                                .getThemedDrawable(R.drawable.ic_action_refresh_holo_dark,
                                        R.drawable.ic_action_refresh_holo_light)
                        );
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }

            SearchView searchView = new SearchView(theContext);
            searchView.setOnQueryTextListener(this);
            searchView.setOnCloseListener(this);


            MenuItem item = menu.add(0, R.id.menu_search, 0, R.string.search)
                    .setActionView(searchView)
                    .setIcon(((GEBaseActivity) getActivity())
                            .getThemedDrawable(R.drawable.ic_action_search_holo_dark,
                                    R.drawable.ic_action_search_holo_light)
                    )

                    .setTitle(R.string.search);

            MenuItemCompat.setOnActionExpandListener(item, this);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT
                    | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);


            List<LnsSort> sorts = getModule().getLnsSortList();

            // check si pas de null

            if (!CollectionUtils.isEmpty(sorts) && sorts.size() > 1) {

                SubMenu sortMenu = menu.addSubMenu("Sort by...").setIcon(((GEBaseActivity) getActivity())
                        .getThemedDrawable(R.drawable.ic_action_sort_holo_dark,
                                R.drawable.ic_action_sort_holo_light));
                sortMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                for (LnsSort lnsSort : sorts) {

                    MenuItem menuItem = sortMenu
                            .add(1, lnsSort.getId().hashCode(), 0,
                                    lnsSort.getName());
                    menuItem.setCheckable(true);

                    if (this.sort != null && this.sort.getId().equals(lnsSort.getId())) {
                        menuItem.setChecked(true);
                    }
                }

                // Makes group 1 exclusive, so checking one sort unchecks the others.
                sortMenu.setGroupCheckable(1, true, true);
            }
        }
    }

    /**
     * Maps a menu item id back to the sort whose id has that hash code; with two ids of equal hash
     * the first in list order wins, and no match gives null.
     */
    private LnsSort findSortByHash(int itemId) {
        List<LnsSort> sorts = getModule().getLnsSortList();

        if (!CollectionUtils.isEmpty(sorts)) {
            for (LnsSort sort : sorts) {
                if (sort.getId().hashCode() == itemId) {
                    return sort;
                }
            }
        }
        return null;
    }

    /**
     * Group 1 items are sorts: the new sort is stored and the loader restarted, since loaders read
     * the sort field when created. A null result from findSortByHash leaves sort null for the
     * reload.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        if (item.getGroupId() == 1) {
            item.setChecked(true);

            sort = findSortByHash(item.getItemId());
            restartListLoader();

        } else {
            switch (item.getItemId()) {

                // The refresh item forces a social-feed refresh.
                case R.id.menu_refresh:
                    refresh(true);
                    break;

                default:
                    result = super.onOptionsItemSelected(item);
            }
        }
        return result;
    }

    /**
     * A forced refresh marks refreshing, shows the activity's progress indicator and rebuilds the
     * menu. Only social feeds start the refresh service; null version settings are sent as 0.
     */
    private void refresh(boolean force) {
        if (force) {
            refreshing = true;
            ((AppCompatActivity) getActivity()).setSupportProgressBarIndeterminateVisibility(true);
            ((AppCompatActivity) getActivity()).invalidateOptionsMenu();
        }

        if (socialFeed) {
            RefreshSocialFeedService.start(getActivity(), getEventId(),
                    getModuleId(),
                    NumberUtils.intOrZero(
                            getModule().getLnsSettings().getAloneVersion()),
                    NumberUtils.intOrZero(
                            getModule().getLnsSettings().getVersion()),
                    force);
        }
    }


    /**
     * Starts the traffic-lights service only when the module's light status is true.
     */
    private void startTrafficLights() {

        if (getModule() != null && getModule().getLnsSettings() != null &&
                BooleanUtils.nullToFalse(getModule().getLnsSettings().getLightStatus())) {

            TrafficLightsService.start(getActivity(), getEventId(), getModuleId());
        }
    }

    /**
     * Choosing another navigation entry replaces this screen with a fresh top-level list of the
     * same module, with no category and key_all false.
     */
    @Override
    public boolean onNavigationItemSelected(int itemPosition, long itemId) {
        boolean swapped = false;

        if (itemPosition != navigationPosition) {
            LnsListFragment newFragment =
                    newInstance(getArguments().getString("key_lns_module_id"), null, false,
                            getArguments().getBoolean("key_visit_first", false));
            ((GEMainActivity) getRootFragment().getActivity()).replaceFragment(
                    newFragment, "lns");
            swapped = true;
        }
        return swapped;
    }

    /**
     * Reloads only on a real change: null to null and "a" to "a" do nothing, while null to "a" and
     * "a" to null reload. The reload needs the fragment attached because it reads the arguments
     * and the loader manager.
     */
    private void setSearchQuery(String newFilter) {
        if ((newFilter != null || searchQuery != null) && (newFilter == null || !newFilter.equals(searchQuery))) {
            searchQuery = newFilter;
            if (isAdded()) {
                restartListLoader();
            }
        }
    }

    /**
     * Submit does nothing extra, since every text change already reloads the list.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newFilter) {
        setSearchQuery(newFilter);
        return true;
    }

    /**
     * Closing the search view clears the query and reloads the unfiltered list.
     */
    @Override
    public boolean onClose() {
        setSearchQuery(null);
        return true;
    }

    @Override
    public boolean onMenuItemActionExpand(MenuItem item) {
        return true;
    }

    /**
     * Collapsing the search item also clears the query.
     */
    @Override
    public boolean onMenuItemActionCollapse(MenuItem item) {
        setSearchQuery(null);
        return true;
    }

    /**
     * The item at a position of a cursor adapter is the cursor moved to that row, which openEntity
     * reads.
     */
    private class EntityClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
                                long arg3) {

            openEntity((Cursor) adapterView.getItemAtPosition(position));
        }
    }

    /**
     * A category whose display is "lock" opens the profile screen instead. Otherwise a new list
     * for that category is pushed with the same module and visit-first flag and the category's
     * default sort id; an "all" category gets key_all.
     */
    private class CategoryClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View arg1, int position,
                                long arg3) {
            LnsCategory category = (LnsCategory) adapterView.getItemAtPosition(position);
            if (!TextUtils.isEmpty(category.getDisplay()) && category.getDisplay().equals("lock")) {
                ((GEMainActivity) getActivity())
                        .launchProfileFragment(LnsModuleData.getModuleTypeName(), true, true);
            } else {
                LnsListFragment lnsListFragment =
                        newInstance(getArguments().getString("key_lns_module_id"), category.getId(),
                                category, "all".equals(category.getType()),
                                getArguments().getBoolean("key_visit_first", false),
                                category.getDefaultSortId());

                ((GEMainActivity) getActivity()).addFragment(lnsListFragment,
                        "lns#" + category.getId());
            }
        }
    }

    /**
     * Posted to the main looper so the fragment transactions run after onLoadFinished returns; the
     * list is popped first, so Back from the details screen skips this one-row list.
     */
    private void openEntityDeferred(final Cursor cursor) {
        Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {
                getFragmentManager().popBackStack();
                openEntity(cursor);
            }
        });
    }

    private boolean isSingleCategory(List<LnsCategory> categories) {
        return categories != null && categories.size() == 1;
    }

    /**
     * True for a null or empty list.
     */
    private boolean isEmptyList(List<LnsCategory> categories) {
        return CollectionUtils.isEmpty(categories) || categories.size() < 1;
    }

    /**
     * Sort type and field description id are sent as null when no sort is set.
     */
    private void trackCategory() {
        String sortName = null;
        String sortDescriptionId = null;
        if (sort != null) {
            sortName = sort.getType();
            sortDescriptionId = sort.getFieldDescriptionId();
        }

        StatsTracker.getInstance()
                .logList(getEventId(), getModuleId(), getArguments().getString("key_category_id"), sortName,
                        sortDescriptionId);
    }

    /**
     * Attaches the adapter that the loader callbacks held back during the fragment animation,
     * restores the scroll position and fades the list in over 110 ms.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        super.onAnimationEnd(animation);
        if (adapter != null && listView.getAdapter() != adapter) {
            listView.setAdapter((StickyListHeadersAdapter) adapter);
            restoreScrollPosition(listView.getWrappedList());
            ObjectAnimator.ofFloat(listView, "alpha", 1f)
                    .setDuration(110).start();
            listView.setEmptyView(emptyView);
        }
    }


    /**
     * Any change of the child back stack, for example opening or closing filters, re-evaluates the
     * filter button.
     */
    @Override
    public void onBackStackChanged() {
        updateFilterAnimation();
    }

    /**
     * Any child back-stack entry hides the filter button; an empty stack shows it again.
     */
    private void updateFilterAnimation() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            hideAnimator.start();
        } else {
            showAnimator.start();
        }
    }

    /**
     * A star toggle changes which entities are favourites, so the list reloads to reflect it.
     */
    @Override
    public void onStarToggled(String entityslug, FlipImageView value) {
        restartListLoader();
    }

    /**
     * Column 0 of the current row is passed to loadEntity; a null entity opens nothing. Entities
     * with a redirect open as a web link. Others open the details screen, and for a social feed
     * with categories the icon of the first category is looked up; any failure there leaves the
     * icon "", while other modules pass null.
     */
    private void openEntity(Cursor cursor) {
        LnsEntity entity =
                ((LnsModuleData) getModel()).loadEntity(cursor.getString(0));

        if (entity != null) {
            if (((LnsModuleData) getModel()).hasRedirect(entity)) {
                ((LnsModuleData) getModel()).openWebLink(getActivity(), entity);
            } else {
                LnsDetailsFragment fragment;
                String icon = null;
                if (entity.getALnsEntityCategoryList() != null
                        && entity.getALnsEntityCategoryList().size() > 0
                        && getModule().getType().equals("social-feed")) {
                    icon = "";
                    try {
                        icon = ((LnsModuleData) getModel()).loadCategory(getEventId(),
                                ((ALnsEntityCategory) entity.getALnsEntityCategoryList().get(0)).getIdCategory())
                                .getIcon();
                    } catch (Exception npe) {
                    }
                }
                fragment = AbstractsLnsDetailsFragment.newInstanceForEntity(entity, icon);
                ((GEMainActivity) getActivity()).addFragment(fragment, "lnsEntity#" + entity.getId());
            }
        }
    }

    /**
     * Under EventBus naming, onEvent runs on the thread that posts the event. For social feeds it
     * sets refreshing and the activity's progress indicator from the event's force value, rebuilds
     * the menu and reloads the list.
     */
    public void onEvent(RefreshSocialFeedService.SocialFeedRefreshEvent eventStatus) {
        if (socialFeed) {
            refreshing = eventStatus.force;
            ((AppCompatActivity) getActivity())
                    .setSupportProgressBarIndeterminateVisibility(eventStatus.force);
            ((AppCompatActivity) getActivity()).invalidateOptionsMenu();
            restartListLoader();
        }
    }

    /**
     * Delivered on the main thread; a new session triggers a full reload.
     */
    public void onEventMainThread(SessionRef session) {
        onReady();
    }


    /**
     * A pending update is applied on a new thread while the loader restarts at once, without
     * waiting for that thread. Without a pending update, an adapter with zero rows is reloaded.
     */
    public void refreshIfNeeded() {

        if (Application.getInstance().isUpdateReady(getEventId())) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Application.getInstance().applyPendingUpdate(getEventId());
                }
            }).start();
            restartListLoader();
        } else if (adapter != null && adapter.getCount() == 0) {
            restartListLoader();
        }
    }

    /**
     * Removes the saved filter ids when the fragment detaches, so a later list falls back to its
     * argument ids; commit writes synchronously.
     */
    @Override
    public void onDetach() {
        super.onDetach();

        //flush shared pref entries
        SharedPreferences prefs = Application.getInstance().getPrefs();
        SharedPreferences.Editor pref = prefs.edit();

        if (prefs.contains("filtersCatIds")) {
            pref.remove("filtersCatIds");
            pref.commit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }
}
