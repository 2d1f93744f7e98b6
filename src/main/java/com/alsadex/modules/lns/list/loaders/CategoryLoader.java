package com.alsadex.modules.lns.list.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.alsadex.models.LnsCategory;
import com.alsadex.modules2.LnsModuleData;

import java.util.List;

/**
 * Loads the child categories of one level: the given category, or the home level when the category
 * is null.
 */
public class CategoryLoader extends AsyncTaskLoader<List<LnsCategory>> {
	private LnsModuleData repository;
	private String categoryId;
    private String locale;
    private LnsCategory category;
    private boolean showHidden;

	public CategoryLoader(Context context, long eventId, String locale, String homeId, LnsCategory category, boolean showHidden) {
		super(context);
        this.locale = locale;
        this.showHidden = showHidden;
        this.category = category;
		this.categoryId = (category != null ? category.getId() : homeId);
        // The locale is passed where ListCursorLoader passes its user key, in the same constructor
        // position.
        this.repository = new LnsModuleData(eventId, this.locale);
	}

	@Override
	public List<LnsCategory> loadInBackground() {
		return loadCategories();
	}

	/**
	 * Loads when it starts: one made before the fragment's loaders start (restartListLoader at the view's
	 * creation) loads then; a load forced before that reaches no listener.
	 */
	@Override
	protected void onStartLoading() {
		forceLoad();
	}

    /*
     * Fetch the categories of the current level
     */
    public List<LnsCategory> loadCategories() {
        // Only categoryId and category reach the query; showHidden is stored but not passed.
        return repository.listCategories(categoryId, category, true);
    }
}
