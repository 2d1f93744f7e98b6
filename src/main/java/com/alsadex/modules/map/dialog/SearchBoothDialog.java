/*
 * Shows a searchable, sectioned list of booths read from a MapSource cursor and hands the tapped
 * booth to a BoothSelectionListener. onCreate builds the MapSource from the event id and module
 * name in the arguments, and boothQuery must exist before createCustomView opens the first cursor
 * through it. Typing in the filter field re-queries through the current adapter's filter. The sort
 * button swaps between an adapter grouped by the title's first character and one grouped by map,
 * carrying the filter text over. The dialog owns the current cursor: switchAdapter closes the one
 * it replaces and onDismiss closes the last one.
 */
package com.alsadex.modules.map.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.CursorAdapter;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FilterQueryProvider;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.dialogs.CustomDialog;
import com.alsadex.modules2.MapSource;
import com.alsadex.models.GEBooth;
import com.alsadex.utils.AccentFolding;

public class SearchBoothDialog extends CustomDialog {

    private StickyListHeadersListView listView;
    private EditText filterEditText;
    private ImageView sortButton;
    private CursorAdapter adapter;
    private BoothSelectionListener listener;
    private String mapName;
    private String moduleName;
    private MapSource boothQuery;

    private TextWatcher filterWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        // Each edit runs the current adapter's Filter with the whole text. That adapter's
        // FilterQueryProvider turns the text into a new cursor, and CursorAdapter swaps it in and
        // closes the old one.
        public void afterTextChanged(Editable s) {
            adapter.getFilter().filter(s);
        }

    };

    private View.OnClickListener sortClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switchAdapter();
        }
    };

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItemAtPosition goes through the adapter's getItem, which both adapters override
            // to build a GEBooth from the row, so this cast holds in either sort order.
            GEBooth b = (GEBooth)parent.getItemAtPosition(position);
            // The listener is told before dismissing, and any exception thrown by dismiss is
            // swallowed, so the selection has already been delivered.
            if(listener != null) listener.onBoothSelected(b);
            try {
                SearchBoothDialog.this.dismiss();
            }catch (Exception e){

            }
        }
    };

    /**
     * Event id and module name feed MapSource in onCreate. The map name is read back in
     * createCustomView and only decides row tinting.
     */
    public static SearchBoothDialog newInstance(long eventId, String moduleName, String mapName) {
        SearchBoothDialog d = new SearchBoothDialog();
        Bundle args = createArguments(2, null, -1, -1, null, false);
        args.putString("key_map", mapName);
        args.putString("key_module", moduleName);
        args.putLong("key_event_id", eventId);
        d.setArguments(args);
        return d;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        long eventId = getArguments().getLong("key_event_id");
        String mapModuleName = getArguments().getString("key_module");
        // Built here so it exists before createCustomView opens the first cursor from it.
        boothQuery = new MapSource(eventId, mapModuleName);

    }

    public void setListener(BoothSelectionListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createCustomView() {

        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View v = inflater.inflate(R.layout.dialog_search_booth, null);
        listView = (StickyListHeadersListView) v.findViewById(R.id.listview_dialog_search_booth);
        filterEditText = (EditText) v.findViewById(R.id.edittext_dialog_search_booth_filter);
        sortButton = (ImageView) v.findViewById(R.id.imageview_dialog_search_booth_sort);

        filterEditText.addTextChangedListener(filterWatcher);
        sortButton.setOnClickListener(sortClickListener);
        listView.setOnItemClickListener(itemClickListener);

        mapName = getArguments().getString("key_map");
        moduleName = getArguments().getString("key_module");
        // Letter sections are the starting order, and the first cursor is searched with whatever
        // text the filter field holds when the view is built. Both adapter classes implement
        // StickyListHeadersAdapter, so the cast below holds.
        adapter = new LetterSectionedBoothAdapter(getActivity(), boothQuery.searchBoothsCursor(filterEditText.getText().toString()), mapName);
        listView.setAdapter((StickyListHeadersAdapter) adapter);

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // After the base dismissal, this closes the cursor of whichever adapter is current. Any
        // exception from that close is ignored.
        super.onDismiss(dialog);
        if(adapter != null){
            try {
                adapter.getCursor().close();
            }catch (Exception e){

            }
        }
    }

    /**
     * Toggles between the two adapters. Each branch keeps the old cursor, builds the new adapter
     * from the current filter text so the filtered view survives the switch, attaches it, and only
     * then closes the old cursor. Example: in letter mode with "ca" typed, a click queries
     * searchBoothsByPlan("ca") and shows map sections. A null adapter matches neither branch, so
     * nothing changes.
     */
    private void switchAdapter() {
        if (adapter instanceof MapSectionedBoothAdapter) {
            Cursor cursor = adapter.getCursor();
            adapter = new LetterSectionedBoothAdapter(getActivity(), boothQuery.searchBoothsCursor(filterEditText.getText().toString()), mapName);
            listView.setAdapter((StickyListHeadersAdapter) adapter);
            try {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }

        } else if (adapter instanceof LetterSectionedBoothAdapter) {
            Cursor cursor = adapter.getCursor();
            adapter = new MapSectionedBoothAdapter(getActivity(), boothQuery.searchBoothsByPlan(filterEditText.getText().toString()), mapName);
            listView.setAdapter((StickyListHeadersAdapter) adapter);
            try {
                if (!cursor.isClosed()) {
                    cursor.close();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Groups rows by the first character of column 5, the row title, as returned by
     * AccentFolding.foldToAsciiUpper.
     */
    class LetterSectionedBoothAdapter extends CursorAdapter implements Filterable, StickyListHeadersAdapter {
        private String mapName;
        private LayoutInflater inflater;
        private Context context;

        public LetterSectionedBoothAdapter(Context c, Cursor dataCursor, String mapName) {
            // autoRequery is false, so the cursor only changes through filtering or switchAdapter,
            // not on content changes.
            super(c, dataCursor, false);
            this.context = c;
            this.mapName = mapName;
            inflater = LayoutInflater.from(c);
            // The filter runs searchBoothsCursor, the same query that builds the initial cursor,
            // so filtered rows keep the order the letter headers expect.
            this.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    return boothQuery.searchBoothsCursor(constraint.toString());
                }
            });
        }

        @Override
        public Object getItem(int position) {
            return getBoothAt(position);
        }

        /**
         * CursorAdapter.getItem moves the cursor to the row. Columns 0 to 4 are then copied into a
         * new GEBooth.
         */
        public GEBooth getBoothAt(int position) {

            Cursor c = (Cursor) super.getItem(position);

            // Column 0 is read as a long and columns 1 to 4 as strings. Column 5 is used only for
            // display and headers.
            GEBooth booth = new GEBooth(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));

            return booth;
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View v = inflater.inflate(R.layout.searchbooth_dialog_list_item, parent, false);
            final LetterItemViewHolder vh = new LetterItemViewHolder();
            vh.titleView = (TextView) v.findViewById(R.id.textview_searchbooth_dialog_list_item_title);
            vh.subtitleView = (TextView) v.findViewById(R.id.textview_searchbooth_dialog_list_item_subtitle);
            vh.mapNameView = (TextView) v.findViewById(R.id.textview_searchbooth_dialog_list_item_mapname);

            v.setTag(vh);
            bindRow(vh, cursor);

            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            //populate the view
            bindRow((LetterItemViewHolder) view.getTag(), cursor);
        }

        /**
         * Column 5 fills the title, column 2 the subtitle and column 3 the map name view. Rows
         * whose column 1 differs from this dialog's mapName tint the map name holo_red_light.
         * Matching rows get the normal color set back explicitly, because row views are recycled
         * and could otherwise keep the red.
         */
        private void bindRow(LetterItemViewHolder vh, Cursor cursor) {
            vh.titleView.setText(cursor.getString(5));
            vh.subtitleView.setText(cursor.getString(2));
            vh.mapNameView.setText(cursor.getString(3));
            if (!mapName.equals(cursor.getString(1)))
                vh.mapNameView.setTextColor(getResources().getColor(R.color.holo_red_light));
            else
                vh.mapNameView.setTextColor(getResources().getColor(R.color.text_color_holo_light));
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final LetterHeaderViewHolder hvh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_separator_search_booth_dialog, null);
                hvh = new LetterHeaderViewHolder();
                hvh.headerView = (TextView) convertView.findViewById(R.id.textView_list_separator);
                convertView.setTag(hvh);
                convertView.setBackgroundColor(getResources().getColor(R.color.background_light));
            } else {
                hvh = (LetterHeaderViewHolder) convertView.getTag();
            }

            // The list asks for headers at any position while rows share this cursor, so its
            // position is saved and restored around the read. Without that, a later bindView could
            // read the wrong row.
            int savedPosition = getCursor().getPosition();
            getCursor().moveToPosition(position);
            String booth = getCursor().getString(5);
            if (!TextUtils.isEmpty(booth)) {
                hvh.headerView.setText(AccentFolding.foldToAsciiUpper(booth.charAt(0)) + "");
            } else {
                hvh.headerView.setText("");
            }
            getCursor().moveToPosition(savedPosition);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // Rows share a header only when their folded first characters are equal. An empty or
            // null title gives 0 and a blank header text. Example: a fold result of 'A' is
            // returned as the long 65.
            int savedPosition = getCursor().getPosition();
            getCursor().moveToPosition(position);
            String booth = getCursor().getString(5);
            char c = 0;
            if (!TextUtils.isEmpty(booth)) {
                c = AccentFolding.foldToAsciiUpper(booth.charAt(0));
            }
            getCursor().moveToPosition(savedPosition);
            return c;
        }

        class LetterItemViewHolder {
            TextView titleView;
            TextView subtitleView;
            TextView mapNameView;
        }

        class LetterHeaderViewHolder {
            TextView headerView;
        }
    }

    /**
     * Header ids come from column 1, while header text is column 3 upper-cased. Rows with the same
     * column 1 value therefore fall under one header.
     */
    class MapSectionedBoothAdapter extends CursorAdapter implements StickyListHeadersAdapter {
        private String mapName;
        private LayoutInflater inflater;
        private Context context;

        public MapSectionedBoothAdapter(Context c, Cursor dataCursor, String mapName) {
            super(c, dataCursor, false);
            this.context = c;
            this.mapName = mapName;
            inflater = LayoutInflater.from(c);
            // Filtering re-runs searchBoothsByPlan, keeping the same query this adapter was built
            // from.
            this.setFilterQueryProvider(new FilterQueryProvider() {
                @Override
                public Cursor runQuery(CharSequence constraint) {
                    return boothQuery.searchBoothsByPlan(constraint.toString());
                }
            });
        }

        @Override
        public Object getItem(int position) {
            return getBoothAt(position);
        }

        /**
         * Builds the GEBooth from columns 0 to 4 exactly as the letter adapter does.
         */
        public GEBooth getBoothAt(int position) {

            Cursor c = (Cursor) super.getItem(position);

            GEBooth booth = new GEBooth(c.getLong(0), c.getString(1), c.getString(2), c.getString(3), c.getString(4));

            return booth;
        }


        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            final View v = inflater.inflate(R.layout.searchbooth_dialog_list_item, parent, false);
            final MapItemViewHolder vh = new MapItemViewHolder();
            vh.titleView = (TextView) v.findViewById(R.id.textview_searchbooth_dialog_list_item_title);
            vh.subtitleView = (TextView) v.findViewById(R.id.textview_searchbooth_dialog_list_item_subtitle);
            vh.mapNameView = (TextView) v.findViewById(R.id.textview_searchbooth_dialog_list_item_mapname);

            v.setTag(vh);
            bindRow(vh, cursor);

            return v;
        }

        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            //populate the view
            bindRow((MapItemViewHolder) view.getTag(), cursor);
        }

        /**
         * Uses the same columns and the same mapName tinting as the letter adapter's bindRow,
         * including resetting the color on recycled views.
         */
        private void bindRow(MapItemViewHolder vh, Cursor cursor) {
            vh.titleView.setText(cursor.getString(5));
            vh.subtitleView.setText(cursor.getString(2));
            vh.mapNameView.setText(cursor.getString(3));
            if (!mapName.equals(cursor.getString(1)))
                vh.mapNameView.setTextColor(getResources().getColor(R.color.holo_red_light));
            else
                vh.mapNameView.setTextColor(getResources().getColor(R.color.text_color_holo_light));
        }

        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            final MapHeaderViewHolder hvh;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_separator_search_booth_dialog, null);
                hvh = new MapHeaderViewHolder();
                hvh.headerView = (TextView) convertView.findViewById(R.id.textView_list_separator);
                convertView.setTag(hvh);
                convertView.setBackgroundColor(getResources().getColor(R.color.background_light));
            } else {
                hvh = (MapHeaderViewHolder) convertView.getTag();
            }

            // Saves and restores the shared cursor position, as the letter adapter does, so row
            // binding is not disturbed.
            int savedPosition = getCursor().getPosition();
            getCursor().moveToPosition(position);
            String booth = getCursor().getString(3);
            if (!TextUtils.isEmpty(booth)) {
                hvh.headerView.setText(booth.toUpperCase());
            } else {
                hvh.headerView.setText("");
            }
            getCursor().moveToPosition(savedPosition);
            return convertView;
        }

        @Override
        public long getHeaderId(int position) {
            // The id is the String.hashCode of upper-cased column 1, so values differing only in
            // case share a header. Example: "hall b" and "Hall B" both hash "HALL B". An empty or
            // null value yields 0.
            int savedPosition = getCursor().getPosition();
            getCursor().moveToPosition(position);
            String booth = getCursor().getString(1);
            long c = 0;
            if (!TextUtils.isEmpty(booth)) {
                c = booth.toUpperCase().hashCode();
            }
            getCursor().moveToPosition(savedPosition);
            return c;
        }

        class MapItemViewHolder {
            TextView titleView;
            TextView subtitleView;
            TextView mapNameView;
        }

        class MapHeaderViewHolder {
            TextView headerView;
        }
    }

    /**
     * Receives the booth built from the tapped row, before the dialog dismisses itself.
     */
    public interface BoothSelectionListener {
        void onBoothSelected(GEBooth booth);
    }
}
