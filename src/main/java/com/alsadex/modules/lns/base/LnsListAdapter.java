package com.alsadex.modules.lns.base;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules.lns.list.LnsCursorReader;
import com.alsadex.modules.lns.list.groups.keys.AuthApi;

import java.util.regex.Pattern;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

/**
 * Base of the cursor adapters of LNS lists. Rows are grouped under sticky headers by the sort's
 * group key, and a search query is kept as a pattern for the subclasses to bold its matches.
 * Row types: 0 even row, 1 odd row, 2 highlighted row (only when highlights are shown first).
 */
public abstract class LnsListAdapter extends CursorAdapter implements StickyListHeadersAdapter {

    protected final Context context;
    protected final LayoutInflater inflater;
    protected final HeaderStyle theme;
    protected final StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
    protected Pattern searchPattern;

    private final boolean highlightFirst;
    private AuthApi sortAdapter;
    private boolean headersEnabled = true;

    public LnsListAdapter(Context context, Cursor cursor, HeaderStyle theme, boolean highlightFirst) {
        // Flags 0: no auto-requery and no content observer; new data comes only through
        // changeCursor.
        super(context, cursor, 0);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.theme = theme;
        this.highlightFirst = highlightFirst;
    }

    /**
     * Swaps in a new cursor (closing the old one) with the search query it answers.
     */
    public void changeCursor(Cursor cursor, String searchQuery) {
        // Pattern.quote makes the query literal, so "c++" matches "C++" rather than acting as a
        // regex. UNICODE_CASE also folds accented letters.
        searchPattern = TextUtils.isEmpty(searchQuery) ? null
                : Pattern.compile(Pattern.quote(searchQuery), Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        // CursorAdapter closes the previous cursor here.
        changeCursor(cursor);
    }

    /**
     * The group key of the list's sort.
     */
    public void setSortAdapter(AuthApi sortAdapter) {
        this.sortAdapter = sortAdapter;
        notifyDataSetChanged();
    }

    public void setHeadersEnabled(boolean headersEnabled) {
        this.headersEnabled = headersEnabled;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 to 2.
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        Cursor cursor = getCursor();
        // Highlighted rows take type 2 only when highlights are shown first; other rows alternate,
        // e.g. position 5 gives 1.
        if (highlightFirst && cursor != null && cursor.moveToPosition(position) && LnsCursorReader.isHighlighted(cursor)) {
            return 2;
        }
        return position % 2;
    }

    @Override
    public long getHeaderId(int position) {
        Cursor cursor = getCursor();
        // Id 0 for every row puts the whole list under one header when headers are off, no sort is
        // set or the cursor can't reach the row.
        if (!headersEnabled || sortAdapter == null || cursor == null || !cursor.moveToPosition(position)) {
            return 0;
        }
        return sortAdapter.getKey(cursor);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        // Reuses only a TextView, since any other view cannot show the label.
        TextView header = convertView instanceof TextView ? (TextView) convertView
                : (TextView) inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        Cursor cursor = getCursor();
        CharSequence label = null;
        if (headersEnabled && sortAdapter != null && cursor != null && cursor.moveToPosition(position)) {
            label = sortAdapter.getLabel(cursor);
        }
        header.setText(label);
        // Hidden rather than removed, so the list still gets a header view for each position.
        header.setVisibility(headersEnabled && sortAdapter != null ? View.VISIBLE : View.GONE);
        header.setTextColor(theme.getHeaderTextColor());
        header.setBackgroundColor(theme.getHeaderSolidColor());
        return header;
    }
}
