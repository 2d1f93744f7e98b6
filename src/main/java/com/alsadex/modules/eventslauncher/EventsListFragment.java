/*
 * Lists the external events of one events launcher module, whose id comes from the fragment
 * arguments. loadData asks the EventsLauncherModule2 model for the events, and onDataLoaded gives
 * them to one EventsListAdapter that is kept across reloads. A tap passes the event's id to the
 * main activity's tryDispatchModule under the launcher's unique module name. When the module
 * accepts codes, an options item opens a dialog that sends the typed code to AddManualEventTask on
 * a new thread. The task's bus events then either reload the list or show an alert banner, and
 * each one counts only when its module id matches this fragment's.
 */
package com.alsadex.modules.eventslauncher;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.banner.widget.MessageBanner;
import com.alsadex.models.EventsLauncherModule;
import com.alsadex.models.ExternalEvent;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules2.EventsLauncherModule2;
import com.alsadex.utils.AppMessages;
import com.alsadex.utils.BooleanUtils;

import java.util.List;

/**
 * The events of an events launcher module. A tap opens the chosen event, which the main activity
 * does through the splash screen of that event. A launcher that takes codes adds an event by its
 * code (AddManualEventTask).
 */
public class EventsListFragment extends GEBasicFragment<EventsLauncherModule2, HeaderStyle>
        implements AdapterView.OnItemClickListener {

    private static final String ARG_MODULE_ID = "args_module_id";

    private ListView listView;
    private View emptyView;
    private EventsListAdapter adapter;

    public static EventsListFragment newInstance(String moduleId) {
        EventsListFragment fragment = new EventsListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_MODULE_ID, moduleId);
        fragment.setArguments(args);
        return fragment;
    }

    public EventsListFragment() {
    }

    @Override
    protected EventsLauncherModule2 createModel() {
        // The model is built from the current event id and the module id in the arguments; without
        // that argument, getString gives null.
        return new EventsLauncherModule2(getEventId(), getSafeArguments().getString(ARG_MODULE_ID));
    }

    @Override
    protected HeaderStyle createThemeSettings() {
        return HeaderStyle.getInstance();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_events_list;
    }

    @Override
    protected boolean shouldStartLoading() {
        return true;
    }

    @Override
    protected void bindAdvertViews(View view) {
        super.bindAdvertViews(view);
        listView = (ListView) view.findViewById(R.id.listview_events);
        emptyView = view.findViewById(android.R.id.empty);
    }

    @Override
    protected Object loadData() {
        // onDataLoaded casts the list returned here to List<ExternalEvent>.
        return getModel().getEvents();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onDataLoaded(Object result) {
        super.onDataLoaded(result);
        // Stops when the fragment is detached or its views are not bound.
        if (getActivity() == null || listView == null) {
            return;
        }
        // After the first load, the existing adapter gets the new list, for example after a code
        // adds an event. setAdapter still runs on each load, so a list view bound anew also
        // receives the kept adapter.
        if (adapter != null) {
            adapter.setEvents((List<ExternalEvent>) result);
        } else {
            adapter = new EventsListAdapter(getActivity(), (List<ExternalEvent>) result);
        }
        listView.setAdapter(adapter);
        // The empty view shows while the adapter has no rows.
        listView.setEmptyView(emptyView);
        listView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // getEvent may return null, and an event may have no id; either case makes the tap do
        // nothing. An id of 42 is dispatched as the string "42".
        ExternalEvent event = adapter.getEvent(position);
        if (event != null && event.getEventId() != null && getActivity() instanceof GEMainActivity) {
            ((GEMainActivity) getActivity()).tryDispatchModule(EventsLauncherModule2.getUniqueModuleName(),
                    String.valueOf(event.getEventId()), null, false);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        EventsLauncherModule module = getModel().getModule();
        // The add item appears only when the model has loaded its module and that module's
        // add-code flag is true.
        if (module != null && BooleanUtils.isTrue(module.getAddCode())) {
            menu.add(Menu.NONE, R.id.menu_add_event, Menu.NONE, R.string.add_event)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the add item as handled, so it is not passed on to the superclass.
        if (item.getItemId() == R.id.menu_add_event) {
            askEventCode();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void askEventCode() {
        // A new field is made for each dialog and captured by the OK listener, which reads its
        // text at the moment of the click.
        final EditText code = new EditText(getActivity());
        code.setHint(R.string.event_code);
        new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_event)
                .setView(code)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The code is sent as typed, even when empty. The work runs on its own
                        // thread so the click returns at once, and the result comes back through
                        // EventAddedEvent or EventAddErrorEvent.
                        new Thread(new AddManualEventTask(getModel(), code.getText().toString(), null)).start();
                    }
                })
                .show();
    }

    /**
     * Under EventBus's naming convention, this runs on the main thread while the fragment is
     * registered on the bus.
     */
    public void onEventMainThread(AddManualEventTask.EventAddedEvent event) {
        // Additions made for other launcher modules are ignored.
        if (getModel().getModuleId().equals(event.getModuleId())) {
            // Runs loadData and onDataLoaded again so the new event appears in the list.
            startDataTask();
        }
    }

    public void onEventMainThread(AddManualEventTask.EventAddErrorEvent event) {
        // The banner needs a GEBaseActivity host for createCroutonUnderActionBar; with any other
        // host the error is not shown.
        if (getModel().getModuleId().equals(event.getModuleId()) && getActivity() instanceof GEBaseActivity) {
            AppMessages.dismissMessage(((GEBaseActivity) getActivity())
                    .createCroutonUnderActionBar(event.getMessage(), MessageBanner.STYLE_ALERT));
        }
    }
}
