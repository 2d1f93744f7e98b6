/*
 * Builds the event's home screen from two separate loads. A support Loader, HomeTopButtonsLoader,
 * fetches the top buttons for the event id in the arguments and fills the HomeBar. Meanwhile the
 * base class's data task reads the home buttons from the MenuStore singleton and shows them in the
 * grid through ButtonsAdapter. Taps in the grid and taps in the top bar both go through
 * GEMainActivity.tryDispatchModule; with any other host activity they do nothing. onLoadFinished
 * writes to homeBar without a check, so the views must be bound before the loader delivers.
 */
package com.alsadex.modules.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.MenuTemplateButton;
import com.alsadex.common.ui.views.homebar.HomeBar;
import com.alsadex.eventdata.MenuStore;
import com.alsadex.loaders.HomeTopButtonsLoader;
import com.alsadex.models.HomeButton;
import com.alsadex.models.HomeTopButton;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * The event's home screen: a bar of the menu's top buttons over a grid of the visible home buttons
 * of the menu, in their order. A tap dispatches the button's module through the main activity.
 */
public class HomeFragment extends GEBasicFragment<MenuStore, MenuTemplateButton> implements AdapterView.OnItemClickListener,
        HomeBar.TopButtonClickListener, LoaderManager.LoaderCallbacks<List<HomeTopButton>> {

    /**
     * The event id is read back by onCreateLoader to choose whose top buttons to load.
     */
    private static final String ARG_EVENT_ID = "key_event_id";
    private static final String ARG_PRELAUNCH = "isPrelaunch";

    private HomeBar homeBar;
    private GridView gridView;
    private View emptyView;
    private ButtonsAdapter adapter;

    public static HomeFragment newInstance(long eventId, boolean isPrelaunch) {
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putLong(ARG_EVENT_ID, eventId);
        args.putBoolean(ARG_PRELAUNCH, isPrelaunch);
        fragment.setArguments(args);
        return fragment;
    }

    public HomeFragment() {
    }

    @Override
    protected MenuStore createModel() {
        return MenuStore.getInstance();
    }

    @Override
    protected MenuTemplateButton createThemeSettings() {
        return MenuTemplateButton.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_home;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        homeBar = (HomeBar) view.findViewById(R.id.homebar_home);
        // The bar reports its taps to onButtonClick through these callbacks.
        homeBar.setCallbacks(this);
        gridView = (GridView) view.findViewById(R.id.gridview_home);
        emptyView = view.findViewById(android.R.id.empty);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader reuses an existing loader with this id, and forceLoad starts a load at once
        // on each activity creation, even when the loader already holds data.
        getLoaderManager().initLoader(R.id.loader_home_top_buttons, null, this).forceLoad();
    }

    @Override
    public Loader<List<HomeTopButton>> onCreateLoader(int id, Bundle args) {
        // Relies on the arguments set by newInstance; getArguments returns null for a fragment
        // made without them.
        return new HomeTopButtonsLoader(getActivity(), getArguments().getLong(ARG_EVENT_ID));
    }

    @Override
    public void onLoadFinished(Loader<List<HomeTopButton>> loader, List<HomeTopButton> buttons) {
        // Each finished load replaces the bar's buttons with the new list.
        homeBar.setButtons(buttons, false);
    }

    /**
     * The bar keeps the last buttons it was given; nothing from the loader is cleared here.
     */
    @Override
    public void onLoaderReset(Loader<List<HomeTopButton>> loader) {
    }

    @Override
    protected Object loadData() {
        // The base class's loadData still runs first, but its result is dropped and the menu's
        // home buttons are returned instead.
        super.loadData();
        return getModel().getHomeButtons();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        if (getActivity() == null || gridView == null) {
            return;
        }
        // A new adapter is made on every load, using the template text color read at that moment.
        adapter = new ButtonsAdapter(getActivity(), (List<HomeButton>) result,
                getThemeSettings().getTemplateTextColor());
        gridView.setAdapter(adapter);
        gridView.setEmptyView(emptyView);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Tap positions come from this adapter, so the position is always within the list.
        HomeButton button = adapter.getItem(position);
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).tryDispatchModule(button.getModule(), button.getModuleId(),
                    button.getExtras(), false);
        }
    }

    @Override
    public void onButtonClick(HomeTopButton button) {
        if (getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).tryDispatchModule(button.getModule(), button.getModuleId(), null, false);
        }
    }

    /**
     * A null list shows zero cells. getItem does not check for null, but it is only asked for
     * positions below getCount, which is 0 in that case.
     */
    static class ButtonsAdapter extends BaseAdapter {
        private final Context context;
        private final List<HomeButton> buttons;
        private final int textColor;

        ButtonsAdapter(Context context, List<HomeButton> buttons, int textColor) {
            this.context = context;
            this.buttons = buttons;
            this.textColor = textColor;
        }

        @Override
        public int getCount() {
            return buttons == null ? 0 : buttons.size();
        }

        @Override
        public HomeButton getItem(int position) {
            return buttons.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position is used as the id, so ids are not stable when a reload reorders the
            // buttons.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled cells are reused, so every field is set again below; otherwise a cell would
            // keep the previous button's state.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.fragment_home_item, parent, false);
            }
            HomeButton button = getItem(position);
            TextView title = (TextView) convertView.findViewById(R.id.textview_home_item_title);
            ImageView icon = (ImageView) convertView.findViewById(R.id.imageview_home_item_icon);
            title.setText(button.getTitle());
            title.setTextColor(textColor);
            // An empty icon hides the image. A non-empty one makes it visible again, because a
            // recycled cell may have been hidden, and Picasso then loads the icon into it.
            if (!TextUtils.isEmpty(button.getIcon())) {
                icon.setVisibility(View.VISIBLE);
                Picasso.with(context).load(button.getIcon()).into(icon);
            } else {
                icon.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
