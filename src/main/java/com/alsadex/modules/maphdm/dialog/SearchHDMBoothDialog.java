/*
 * Shows a dialog listing a map's booths sorted by name under sticky first-letter headers, narrows
 * the list as the user types, and reports the tapped booth to a listener. newInstance stores the
 * map, event id and flags in static fields, which every instance shares, so the latest call
 * decides what any instance loads. Each onStart runs LoadBoothsTask: it shows a progress dialog,
 * builds the adapter off the UI thread (loading and sorting booths from MapHdmManager), then
 * attaches it to the list. Typing runs the adapter's filter over booth subtitles and swaps the
 * visible list. A tap forwards the booth and closes the dialog.
 */
package com.alsadex.modules.maphdm.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ui.compat.ProgressDialogBuilder;
import com.alsadex.modules2.MapHdmManager;
import com.alsadex.modules.maphdm.map.MapView;
import com.alsadex.modules.maphdm.map.data.model.Booth;
import com.alsadex.utils.AccentFolding;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SearchHDMBoothDialog extends DialogFragment {

    private StickyListHeadersListView listView;
    private EditText filterInput;
    private ImageView sortIcon;
    private BoothSearchAdapter adapter;
    private OnBoothSelectedListener itemSelectedListener;
    ProgressDialog loadingDialog;
    /**
     * Static, so these values outlive any one fragment and are read by loadBooths on the
     * background thread.
     */
    private static MapView mapView;
    private static long eventId;
    private static String searchContext;
    private static boolean showAllBooths;

    /**
     * Only afterTextChanged acts, so each edit triggers exactly one filter pass with the full
     * current text.
     */
    private TextWatcher filterWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Requires the adapter and its filter to exist, which holds only once LoadBoothsTask
            // has built the adapter and the posted filter-creation runnable has run.
            adapter.getFilter().filter(s.toString());
        }
    };

    /**
     * The dialog closes on every tap, but the listener only hears about booths with a non-empty
     * id.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
            if (itemSelectedListener != null) {
                Booth booth = (Booth) adapterView.getItemAtPosition(position);
                if (!TextUtils.isEmpty(booth.getId())) itemSelectedListener.onBoothSelected(booth);

            }
            // Any exception thrown by dismiss is swallowed, so a tap never propagates a dismissal
            // failure.
            try {
                dismiss();
            } catch (Exception e) {
            }
        }
    };

    /**
     * Values go into static fields rather than an arguments bundle, so a fragment recreated by the
     * framework sees whatever static values were last written.
     */
    public static SearchHDMBoothDialog newInstance(MapView mapView, long eventId, String context, boolean showAllBooths) {
        SearchHDMBoothDialog fragment = new SearchHDMBoothDialog();
        SearchHDMBoothDialog.mapView = mapView;
        SearchHDMBoothDialog.eventId = eventId;
        SearchHDMBoothDialog.searchContext = context;
        SearchHDMBoothDialog.showAllBooths = showAllBooths;
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public SearchHDMBoothDialog() {
    }

    /**
     * Wraps the custom content view in an AlertDialog and requests no title; requestWindowFeature
     * must run before the dialog is shown.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Activity activity = getActivity();
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(buildContentView());
        Dialog dialog = builder.create();
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * The list starts without an adapter; it is attached later by LoadBoothsTask.
     */
    private View buildContentView() {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        // Inflated with a null parent because the AlertDialog supplies the container.
        View theView = inflater.inflate(R.layout.dialog_search_booth, null);
        listView = (StickyListHeadersListView)theView.findViewById(R.id.listview_dialog_search_booth);
        filterInput = (EditText)theView.findViewById(R.id.edittext_dialog_search_booth_filter);
        sortIcon = (ImageView)theView.findViewById(R.id.imageview_dialog_search_booth_sort);
        filterInput.addTextChangedListener(filterWatcher);
        listView.setOnItemClickListener(itemClickListener);
        sortIcon.setVisibility(View.GONE);
        return theView;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            // A transparent window background lets the inflated layout's own background define the
            // dialog's look.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Runs on every onStart while a dialog exists, so returning to the dialog reloads
            // booths and replaces the adapter.
            new LoadBoothsTask().execute();
        }
    }

    public void setItemSelectedListener(OnBoothSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    /**
     * allBooths is the fixed sorted list and visibleBooths the current filtered view; headers
     * group rows by the folded first letter of the name.
     */
    class BoothSearchAdapter extends BaseAdapter implements Filterable, StickyListHeadersAdapter {
        private Context context;
        private List<Booth> allBooths;
        private List<Booth> visibleBooths;
        private LayoutInflater inflater;
        private BoothSearchFilter filter;

        /**
         * Called from doInBackground, so loadBooths runs off the UI thread; the context must be an
         * Activity for the cast below.
         */
        public BoothSearchAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            allBooths = loadBooths();
            // Both fields start as the same list, so before any filtering every booth is visible.
            visibleBooths = allBooths;

            // Create the filter on the UI thread
            ((Activity) context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    filter = new BoothSearchFilter();
                }
            });
        }

        @Override
        public int getCount() {
            // Returns 0 while no visible list is set, so the list view shows nothing.
            return visibleBooths == null ? 0 : visibleBooths.size();
        }

        @Override
        public Object getItem(int position) {
            return getBoothAt(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids change when filtering reorders the visible
            // list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            BoothItemViewHolder holder;
            final Booth item = getBoothAt(position);
            if (convertView == null) {
                holder = new BoothItemViewHolder();
                convertView = inflater.inflate(R.layout.search_hdmbooth_dialog_list_item, parent, false);
                holder.titleView = (TextView)convertView.findViewById(R.id.textview_searchbooth_dialog_list_item_title);
                holder.subtitleView = (TextView)convertView.findViewById(R.id.textview_searchbooth_dialog_list_item_subtitle);
                holder.floorView = (TextView)convertView.findViewById(R.id.textview_searchbooth_dialog_list_item_floor);
                convertView.setTag(holder);
            } else {
                holder = (BoothItemViewHolder)convertView.getTag();
            }
            // Only a null booth fails this check, leaving a recycled row showing its previous
            // content.
            if (item instanceof Booth) {
                Booth booth = (Booth) item;
                bindBoothView(holder, booth);
            }
            return convertView;
        }

        private void bindBoothView(BoothItemViewHolder holder, Booth booth) {
            holder.titleView.setText(booth.getName());
            holder.subtitleView.setText(booth.getSubtitle());
            // Null or empty floors hide the floor label; a floor "2" shows "Floor 2".
            if (TextUtils.isEmpty(booth.getFloor())) {
                holder.floorView.setVisibility(View.GONE);
            } else {
                holder.floorView.setVisibility(View.VISIBLE);
                holder.floorView.setText("Floor " + booth.getFloor());
            }
        }

        /**
         * Sorts by name ignoring case, so "alpha" comes before "Beta"; the list is sorted in place
         * and returned.
         */
        public List<Booth> loadBooths() {
            List<Booth> booths = MapHdmManager.getForEvent(eventId).getMapBooths(mapView);
            Collections.sort(booths, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareBooths((Booth) lhs, (Booth) rhs);
                }

                public int compareBooths(Booth booth1, Booth booth2) {
                    return booth1.getName().compareToIgnoreCase(booth2.getName());
                }
            });
            return booths;
        }

        /**
         * Shows the same folded uppercase first character that getHeaderId uses, so header text
         * and grouping agree.
         */
        @Override
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_separator_search_booth_dialog, null);
                holder = new HeaderViewHolder();
                holder.headerText = (TextView) convertView.findViewById(R.id.textView_list_separator);
                convertView.setTag(holder);
                // Header views get a solid background so scrolled rows do not show through the
                // pinned header.
                convertView.setBackgroundColor(getResources().getColor(R.color.background_light));
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            Booth item = visibleBooths.get(position);
            String text = item.getName();
            if (!TextUtils.isEmpty(text)) {
                char c = AccentFolding.foldToAsciiUpper(text.charAt(0));
                holder.headerText.setText(c + "");
            } else {
                holder.headerText.setText("");
            }

            return convertView;
        }

        /**
         * Rows with equal ids share one header, so adjacent booths whose names fold to the same
         * initial group together; empty names all return 0.
         */
        @Override
        public long getHeaderId(int i) {
            Booth item = visibleBooths.get(i);
            String text = item.getName();
            if (!TextUtils.isEmpty(text)) {
                return AccentFolding.foldToAsciiUpper(text.charAt(0));
            } else {
                return 0;
            }
        }

        @Override
        public Filter getFilter() {
            return filter;
        }

        class BoothItemViewHolder {
            TextView titleView;
            TextView subtitleView;
            TextView floorView;
        }

        class HeaderViewHolder {
            TextView headerText;
        }

        /**
         * Positions index the filtered list, so a position is only valid against the current
         * visibleBooths.
         */
        public Booth getBoothAt(int position) {
            return visibleBooths.get(position);
        }

        /**
         * Filtering always scans allBooths rather than the visible list, so deleting characters
         * widens the results again.
         */
        private class BoothSearchFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence charSequence) {
                // Both sides are lowercased, making the match case-insensitive; an empty query
                // matches every booth because every string contains "".
                String filterString = charSequence.toString().toLowerCase();
                FilterResults filterResults = new FilterResults();
                List<Booth> list = BoothSearchAdapter.this.allBooths;

                int count = list.size();
                final ArrayList<Booth> nlist = new ArrayList<Booth>(count);

                for (int i = 0; i < count; i++) {
                    // Matches on subtitle only: typing "cardio" keeps a booth subtitled
                    // "Cardiology Center" regardless of its name.
                    if (list.get(i).subtitle.toLowerCase().contains(filterString)) {
                        nlist.add(list.get(i));
                    }
                }

                filterResults.values = nlist;
                filterResults.count = nlist.size();

                return filterResults;
            }

            /**
             * Runs on the UI thread after performFiltering, replacing the visible list and
             * refreshing rows and headers.
             */
            @Override
            protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
                BoothSearchAdapter.this.visibleBooths = (ArrayList<Booth>) filterResults.values;
                notifyDataSetChanged();
            }
        };
    };

    /**
     * Implemented by the caller and registered through setItemSelectedListener before a booth is
     * tapped.
     */
    public interface OnBoothSelectedListener {
        public void onBoothSelected(Booth item);
    }
    
   

	@Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (adapter == null) return;
    }

    /**
     * Builds the adapter off the UI thread behind a non-cancelable progress dialog, then attaches
     * it on the UI thread.
     */
    private class LoadBoothsTask extends AsyncTask<Void, Void, Void> {
        private Activity activity;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The activity is captured on the UI thread so doInBackground can pass it to the
            // adapter without calling getActivity itself.
            activity = getActivity();
            loadingDialog = new ProgressDialogBuilder(getActivity()).createDialog();
            loadingDialog.setMessage(getActivity().getResources().getString(R.string.loading));
            loadingDialog.setCancelable(false);
            loadingDialog.show();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            adapter = new BoothSearchAdapter(activity);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingDialog.dismiss();
            // Attaching here, on the UI thread, makes the filled list appear only after loading
            // finished and the progress dialog closed.
            listView.setAdapter(adapter);
        }
    }
}
