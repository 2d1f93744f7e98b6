/*
 * Pager adapter with one page per media type key, where each key maps to a list fragment and to a
 * per-page TabState that records nested navigation. A page's state starts as categories when the
 * request reports category media for the key, and as classic otherwise. The fragment is chosen
 * from the state's top type and, for classic pages, from the key. The adapter also tracks the
 * visible page so the hosting fragment can pop that page's child back stack, and it takes page
 * titles from the MediaModule.
 */
package com.alsadex.modules.media;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.alsadex.common.signin.FragmentPagerBase;
import com.alsadex.modules2.MediaSource;
import com.alsadex.models.MediaModule;
import com.alsadex.modules.media.categories.CategoriesMediaListFragment;
import com.alsadex.modules.media.files.FilesListFragment;
import com.alsadex.modules.media.movies.MoviesListFragment;
import com.alsadex.modules.media.pictures.PicturesListFragment;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class MediaPagerAdapter extends FragmentPagerBase {

    /**
     * Two parallel stacks with one entry per navigation level, each starting with the type and
     * value passed to the constructor.
     */
    public static class TabState implements Serializable {

        public TabState(int type, String value) {
            this.types = new Stack<>();
            this.types.push(type);
            this.values = new Stack<>();
            this.values.push(value);
        }

        /**
         * 0 - Classic
         * 1 - Categories
         **/
        private Stack<Integer> types;

        public int getType() {
            // Peeks at the top type; lastElement throws if the stack has been emptied.
            return this.types.lastElement();
        }

        public void pushType(int type) {
            this.types.push(type);
        }

        private Stack<String> values;

        public String getValue() {
            // An empty value stack yields null here instead of an exception.
            try {
                return this.values.lastElement();
            } catch (Exception e) {
                return null;
            }
        }

        public void pushValue(String value) {
            this.values.push(value);
        }

        /**
         * Drops the top type and value, going back to the screen shown before the last push.
         */
        public void pop() {
            // Both stacks pop together, so callers must push both a type and a value for each
            // level to keep them aligned.
            this.types.pop();
            this.values.pop();
        }

    }

    private List<TabState> tabStates;

    private List<String> pageKeys;
    private MediaSource request;
    private int currentPosition;
	private MediaModule module;

    public MediaPagerAdapter(FragmentManager fm, List<String> pageKeys, MediaSource request, MediaModule module) {
        super(fm);
        this.module = module;
        this.request = request;
        this.pageKeys = pageKeys;
        this.currentPosition = 0;
        this.tabStates = new ArrayList<>();
    }

    @Override
    public Fragment getFragment(int position) {

        // A fragment the manager already holds under this position's tag is returned as is, which
        // skips state creation.
        Fragment f = getFragmentManager().findFragmentByTag(getFragmentTag(position));
        if (f != null) {
            return f;
        }
        int type;
        // Also null for a gap left by an earlier request for a later position.
        TabState state = this.tabStates.size() > position ? this.tabStates.get(position) : null;
        if (state == null) {
            if (this.request.hasCategoryMedia(this.pageKeys.get(position))) {
                state = new TabState(1, null);
            } else {
                state = new TabState(0, null);
            }
            if (this.tabStates.size() > position) {
                this.tabStates.set(position, state);
            } else {
                // Positions requested out of order leave null gaps that are filled when reached.
                while (this.tabStates.size() < position) {
                    this.tabStates.add(null);
                }
                this.tabStates.add(state);
            }
        }
        // Taken from the top of the stack, so a state holding pushed types rebuilds the page for
        // its latest type.
        type = state.getType();

        Fragment fragment;
        if (type == 1) {
            fragment = CategoriesMediaListFragment.newInstance(this.request.getModuleId(), this, state, this.pageKeys.get(position));
        } else if (type == 0) {
            if (this.pageKeys.get(position).equals("picture")) {
                fragment = PicturesListFragment.newInstance(this.request.getModuleId(), state);
            } else if (this.pageKeys.get(position).equals("movie")) {
                fragment = MoviesListFragment.newInstance(this.request.getModuleId(), state);
            } else if (this.pageKeys.get(position).equals("other")) {
                fragment = FilesListFragment.newInstance(this.request.getModuleId(), state);
            } else {
                // Keys other than picture, movie and other also use the categories list.
                fragment = CategoriesMediaListFragment
                        .newInstance(this.request.getModuleId(), this, state, this.pageKeys.get(position));
            }
        } else {
            fragment = null;
        }

        return fragment;
    }

    public boolean popChildBackStack() {
        Fragment f = getFragmentManager().findFragmentByTag(getFragmentTag(this.currentPosition));
        // No fragment, or a fragment without a view, means there is nothing visible to pop.
        if (f == null || f.getView() == null) {
            return false;
        }
        FragmentManager fm = f.getChildFragmentManager();
         if (fm.getBackStackEntryCount() > 0) {
            // popBackStack is queued rather than run at once, but the true result already reports
            // that an entry existed.
            fm.popBackStack();
            return true;
        }
        return false;
    }

    @Override
    public int getCount() {
        return this.pageKeys == null ? 0 : this.pageKeys.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Every page keeps its position, so notifyDataSetChanged never removes or moves existing
        // page fragments.
        return POSITION_UNCHANGED;
    }

    @Override
    public CharSequence getPageTitle(int position) {

        // Known keys show the module's configured names; any other key is shown as its raw text.
        return this.pageKeys.get(position).equals("picture") ? this.module.getPictureName()
                : this.pageKeys.get(position).equals("movie") ? this.module.getMovieName()
                        : this.pageKeys.get(position).equals("other") ? this.module.getFileName()
                                : this.pageKeys.get(position);
    }

    public void setCurrentPosition(int position) {
        this.currentPosition = position;
    }
}
