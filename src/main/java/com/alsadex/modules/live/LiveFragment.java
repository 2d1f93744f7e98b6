/*
 * Shows the live module's source keys in the order LiveSettings returns and opens the chosen
 * source. Each row is a key string: getLabel turns it into the configured display name, and
 * onItemClick switches on the same key. "news" looks up the event's news LNS module and lets the
 * main activity open it; "twitter" builds a search URL from the configured name and pushes a web
 * link screen. Any other key is labelled with the news name and does nothing when tapped.
 */
package com.alsadex.modules.live;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.LiveButton;
import com.alsadex.dao.LnsModuleDao;
import com.alsadex.models.LnsModule;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.genericweblink.GenericWebLinkFragment;
import com.alsadex.modules2.LiveSettings;

import java.util.List;

/**
 * The live module: its sources (the event's news and its Twitter feed) in their configured order.
 * News opens the list of the event's news module; Twitter opens the Twitter search for the
 * configured name.
 */
public class LiveFragment extends GEBasicFragment<LiveSettings, LiveButton> implements AdapterView.OnItemClickListener {

    private ListView listView;
    private View emptyView;
    /**
     * The list the adapter wraps; onItemClick indexes it by position, so both always refer to the
     * same order.
     */
    private List<String> sources;

    public LiveFragment() {
    }

    @Override
    protected LiveSettings createModel() {
        return LiveSettings.getInstance();
    }

    @Override
    protected LiveButton createThemeSettings() {
        return LiveButton.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_live;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (ListView) view.findViewById(R.id.listview_live);
        emptyView = view.findViewById(android.R.id.empty);
    }

    @Override
    protected Object loadData() {
        return getModel().getOrderedSources();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // A load that ends after the fragment left its activity, or before bindAdvertViews ran,
        // binds nothing.
        if (getActivity() == null || listView == null) {
            return;
        }
        sources = (List<String>) result;
        // Captured by the adapter so each row is drawn in the theme's content text color.
        final int textColor = getThemeSettings().getContentTextColor();
        listView.setAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1, sources) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getLabel(getItem(position)));
                view.setTextColor(textColor);
                return view;
            }
        });
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    private String getLabel(String source) {
        // Any key other than "twitter", null included, gets the news name.
        return "twitter".equals(source) ? getModel().getTwitterName() : getModel().getNewsName();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Navigation needs the main activity's methods; under another host the tap is ignored.
        if (!(getActivity() instanceof GEMainActivity)) {
            return;
        }
        GEMainActivity activity = (GEMainActivity) getActivity();
        String source = sources.get(position);
        if ("news".equals(source)) {
            // limit(1) keeps unique() to at most one row even when several news modules exist;
            // with none it returns null and the tap does nothing.
            LnsModule news = Application.getInstance().getSession(getEventId()).getLnsModuleDao().queryBuilder()
                    .where(LnsModuleDao.Properties.Type.eq("news")).limit(1).unique();
            if (news != null) {
                activity.performLnsClick(news.getId(), null, false);
            }
        } else if ("twitter".equals(source)) {
            // Uri.encode escapes the name for the query, e.g. "#conf 2" becomes "%23conf%202".
            String url = "https://twitter.com/search?q=" + Uri.encode(getModel().getTwitterName());
            activity.addFragment(GenericWebLinkFragment.newInstance(url, getModel().getTwitterName()), "live_twitter");
        }
    }
}
