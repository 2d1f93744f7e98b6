package com.alsadex.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.alsadex.eventdata.MenuStore;
import com.alsadex.models.HomeButton;

import java.util.List;

/**
 * Loader to list all the home screen buttons.
 *
 *
 */
public class HomeButtonsLoader extends AsyncTaskLoader<List<HomeButton>> {

    /**
     * eventId is kept per loader instance, but the buttons come from the MenuStore singleton,
     * which holds the current menu.
     */
    private long eventId;

    public HomeButtonsLoader(Context context, long eventId) {
        super(context);
        this.eventId = eventId;
    }

    /**
     * Runs on the loader's worker thread, so the store read stays off the UI thread.
     */
    @Override
    public List<HomeButton> loadInBackground() {
        return getHomeButtons();
    }

    /**
     * Returns the home buttons of the current menu.
     *
     * @return
     */
    public List<HomeButton> getHomeButtons() {
        return MenuStore.getInstance().getHomeButtons();
    }

}
