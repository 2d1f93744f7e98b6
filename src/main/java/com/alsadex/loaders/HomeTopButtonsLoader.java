package com.alsadex.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.alsadex.eventdata.MenuStore;
import com.alsadex.models.HomeTopButton;

import java.util.List;

/**
 * Loader to list all the home screen top buttons.
 *
 *
 */
public class HomeTopButtonsLoader extends AsyncTaskLoader<List<HomeTopButton>> {

    /**
     * eventId is kept per loader instance; the top buttons come from the MenuStore singleton's
     * current menu.
     */
    private long eventId;

    public HomeTopButtonsLoader(Context context, long eventId) {
        super(context);
        this.eventId = eventId;
    }

    /**
     * Runs on the loader's worker thread, so the store read stays off the UI thread.
     */
    @Override
    public List<HomeTopButton> loadInBackground() {
        return getHomeTopButtons();
    }

    /**
     * Returns the top buttons of the current menu.
     *
     * @return
     */
    public List<HomeTopButton> getHomeTopButtons() {
        return MenuStore.getInstance().getTopButtons();
    }

}
