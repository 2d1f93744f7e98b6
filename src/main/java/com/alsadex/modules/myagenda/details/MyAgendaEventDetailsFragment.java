/*
 * Shows one agenda event taken from the fragment arguments: a header with its name, location and
 * date range, one card per company listing that company's users, a description card, and a menu
 * action that opens the system calendar editor pre-filled with the event. loadAdverts stores the
 * event before delegating to the base class, and loadData uses it to fill the sections map and the
 * description field. onDataLoaded then reads those two fields, not its data argument, to rebuild
 * the details layout. If no event was passed, loadData logs an error and finishes the host
 * activity.
 */
package com.alsadex.modules.myagenda.details;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.AgendaHeaderStyle;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.signin.ActionListAdapter;
import com.alsadex.common.signin.ActionListAdapter.ActionItem;
import com.alsadex.common.ui.views.TitleBlock;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.modules2.MyAgendaProvider;
import com.alsadex.models.MyAgendaEvent;
import com.alsadex.modules.basic.GEBaseActivity;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.utils.DateRangeFormatter;
import com.alsadex.utils.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TimeZone;

public class MyAgendaEventDetailsFragment extends GEBasicFragment {

	/**
	 * Built in onCreate with the application's event time zone; bindHeader uses it to turn the
	 * start and end dates into the header's third line.
	 */
	private DateRangeFormatter dateFormatter;


	/**
	 * The section builders cast getThemeSettings() to AgendaHeaderStyle, which is the type
	 * returned here.
	 */
	@Override
	public HeaderStyle createThemeSettings() {
		return getHeaderStyle();
	}

	@Override
	public ModuleSource createModel() {
		return getAgendaProvider();
	}

    private TitleBlock titleBlock;
    /**
     * Read from the arguments in loadAdverts; null when the "key_event" entry is absent.
     */
    private MyAgendaEvent event;
    /**
     * Copied from the event's description by loadDescription; an empty or null value means no
     * description card is shown.
     */
    private String description;
    private LinearLayout detailsLayout;
    /**
     * Company name mapped to an adapter of that company's users. It stays null when company or
     * user data is missing or the two lists differ in length. Being a HashMap, its cards are not
     * ordered by first appearance.
     */
    private Map<String, ActionListAdapter> sections;

    /**
     * Computed once from 4dp. Value text gets it on all four sides, while section cards get it
     * only above and below.
     */
    private static final int margin = DisplayUtils.dpToPx(4);

    public static MyAgendaEventDetailsFragment newInstance(Bundle args) {
        MyAgendaEventDetailsFragment fragment = new MyAgendaEventDetailsFragment();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here rather than per bind so every header formatting reuses one configured
		// formatter.
		dateFormatter = new DateRangeFormatter.DateRangeFormatterBuilder()
				.setTimeZone(Application.getInstance().getEventTimeZone())
				.setStyle(2)
				.build();
	}

    @Override
    protected void bindAdvertViews(View v) {
        super.bindAdvertViews(v);

        titleBlock = (TitleBlock) v.findViewById(R.id.titleBlock);
        detailsLayout = (LinearLayout) v.findViewById(R.id.linearLayout_myagenda_details);
    }

    @Override
    protected void loadAdverts() {
        // Must run before super.loadAdverts so the event is available to loadData.
        event = getArguments().getParcelable("key_event");
        super.loadAdverts();
    }

    @Override
    protected boolean isRefreshAllowed() {
        return false;
    }

    @Override
    protected boolean hasThemeBackground() {
        return true;
    }

    /**
     * Always returns null; the results travel through the sections and description fields instead.
     */
    @Override
    protected Object loadData() {
        super.loadData();

        if (event != null) {
            buildSections();
            loadDescription();
        }
        else {
            timber.log.Timber.e("Affichage d'un event inexistant.");
            // With no event, sections and description stay null, so anything rendered before the
            // activity closes shows only empty content.
            getActivity().finish();
        }

        return null;
    }

    @Override
    protected void onDataLoaded(Object data) {
        bindHeader();
        // Clearing first keeps a repeated onDataLoaded from stacking duplicate cards.
        detailsLayout.removeAllViews();

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        if (sections != null) {
            for (Entry<String, ActionListAdapter> entry : sections.entrySet()) {
                String key = entry.getKey();
                ActionListAdapter adapter = entry.getValue();

                addAdapterSection (inflater, key, adapter);
            }
        }

        // The description card is appended after all company cards.
        String eventDescr = getResources().getString(R.string.description);
        addTextSection(inflater, eventDescr, description);

        super.onDataLoaded(data);
    }

    public AgendaHeaderStyle getHeaderStyle() {
        return AgendaHeaderStyle.getInstance();
    }

    public MyAgendaProvider getAgendaProvider() {
        return MyAgendaProvider.getInstance();
    }

    /**
     * Adds nothing for a null or empty adapter, so a company card only appears when it has at
     * least one user row. The separator text and its background are both tinted with the action
     * bar colour.
     */
    private void addAdapterSection (LayoutInflater inflater, String text, final ActionListAdapter adapter) {
        if (adapter != null && adapter.getCount() > 0) {
            final LinearLayout layoutCard;
            layoutCard = createSectionLayout(inflater);

            TextView separator = (TextView) layoutCard.findViewById(R.id.textView_card_separator);
            separator.setTextColor(((AgendaHeaderStyle) getThemeSettings()).getActionBarColor());
            separator.getBackground().setColorFilter(((AgendaHeaderStyle) getThemeSettings()).getActionBarColor(), PorterDuff.Mode.MULTIPLY);
            separator.setText(text);

            for (int i = 0; i < adapter.getCount(); i++) {
                // Copied into a final local so each click listener performs the action of its own
                // row rather than reading the changing loop variable.
                final int position = i;
                // Passing null for convertView makes the adapter build a fresh view for every row,
                // since these rows are placed directly in the card and not recycled.
                View v = adapter.getView(i, null, null);
                layoutCard.addView(v);
                // The listener goes on the inner item layout of each row, so only that part of the
                // row responds to taps.
                View vv = v.findViewById(R.id.linearLayout_card_info_item);
                vv.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        ActionItem item = adapter.getItemAt(position);
                        item.perform();
                    }
                });

            }

            // The container is only made visible once at least one card is added.
            detailsLayout.setVisibility(View.VISIBLE);
            detailsLayout.addView(layoutCard);
        }
    }


    /**
     * Skips null or zero-length text. Otherwise it builds a titled card holding one plain
     * TextView.
     */
    private void addTextSection (LayoutInflater inflater, String title, String text) {
        if (text != null && text.length() > 0)  {

            LinearLayout layoutCard;
            layoutCard = createSectionLayout(inflater);
            TextView separator = (TextView) layoutCard.findViewById(R.id.textView_card_separator);

            separator.setTextColor(((AgendaHeaderStyle) getThemeSettings()).getActionBarColor());
            separator.getBackground().setColorFilter(((AgendaHeaderStyle) getThemeSettings()).getActionBarColor(), PorterDuff.Mode.MULTIPLY);
            separator.setText(title);

            TextView tv = createValueView(inflater);
            tv.setText(text);
            layoutCard.addView(tv);
            detailsLayout.setVisibility(View.VISIBLE);
            detailsLayout.addView(layoutCard);
        }
    }


    /**
     * Splits the parallel company and user strings and groups users by company. For example,
     * companies "A|B|A" and users "u1|u2|u3" (with | as the separator) give A→[u1,u3] and B→[u2].
     * String.split drops trailing empty pieces, so a trailing separator on only one string makes
     * the lengths differ and no sections are built.
     */
    private void buildSections() {

        String eventCompany = event.getCompany();
        String eventUser = event.getUser();

        if (!TextUtils.isEmpty(eventCompany) && !TextUtils.isEmpty(eventUser)) {

            // Companies and users are parallel lists joined with the group separator character
            String[] companiesArray = eventCompany.split(String.valueOf((char) 29));
            String[] usersArray = eventUser.split(String.valueOf((char) 29));


            if (companiesArray.length != usersArray.length) {
                timber.log.Timber.e("Myagenda companies.length=%d and users.length = %d for event %d", companiesArray.length,
                    usersArray.length, event.getId());
            }
            else {
                // A company that repeats keeps all its users in order of appearance, and duplicate
                // users are kept too.
                Map<String, List<String>> companiesMap = new HashMap<String, List<String>>();
                for (int i = 0, l = companiesArray.length; i < l; i++) {
                    if (!companiesMap.containsKey(companiesArray[i])) {
                        companiesMap.put(companiesArray[i], new ArrayList<String>());
                    }

                    List<String> users = companiesMap.get(companiesArray[i]);
                    users.add(usersArray[i]);
                }

                // A new map replaces any previous sections instead of merging with them.
                sections = new HashMap<String, ActionListAdapter>();
                for (Entry<String, List<String>> entry : companiesMap.entrySet()) {
                    String key = entry.getKey();
                    List<String> users = entry.getValue();

                    List<ActionItem> items = new ArrayList<ActionItem>();
                    for (String user : users) {
                        ActionItem item = new ActionListAdapter.UserItem(getActivity(), user);
                        items.add(item);
                    }

                    ActionListAdapter adapter = new ActionListAdapter(getActivity(), items, getThemeSettings());
                    sections.put(key, adapter);
                }
            }
        }
    }


    private void loadDescription() {
        description = event.getDesc();
    }

    /**
     * Does nothing when the event is null, leaving the title block unset.
     */
    private void bindHeader() {
        AgendaHeaderStyle headerDesign = AgendaHeaderStyle.getInstance();

        if (event != null) {
            titleBlock.setDesign(headerDesign);
            titleBlock.setTextView1(event.getName());
            titleBlock.setTextView2(event.getLocation());


            titleBlock.setTextView3(dateFormatter.formatRange(event.getStartDate(), event.getEndDate()));
        }
    }

    /**
     * The -1 and -2 values are MATCH_PARENT and WRAP_CONTENT: full width, height sized to the
     * text.
     */
    private TextView createValueView(LayoutInflater inflater) {
        TextView v;
        v = new TextView(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(margin, margin, margin, margin);
        v.setLayoutParams(lp);
        v.setTextColor(getResources().getColor(R.color.semitransparent_dark));
        return v;
    }


    private LinearLayout createSectionLayout(LayoutInflater inflater) {
        // Inflating with a null root drops the layout parameters of the XML root, so they are set
        // explicitly below.
        LinearLayout layoutCard = (LinearLayout) inflater.inflate(R.layout.card_separator, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, margin, 0, margin);
        layoutCard.setLayoutParams(lp);
        return layoutCard;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.module_myagenda_details_fragment;
    }

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		MenuItem item;
		// The icon is chosen from a dark or light variant by the host activity's themed drawable
		// lookup.
		item = menu.add(Menu.NONE, R.id.menu_add_calendar, Menu.NONE, R.string.add_to_calendar);
		item.setIcon(((GEBaseActivity) getActivity()).getThemedDrawable(R.drawable.ic_action_new_event_holo_dark,
				R.drawable.ic_action_new_event_holo_light));
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Returns true for the calendar action and defers any other item to the base class.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean ok = true;
		switch (item.getItemId()) {
		case R.id.menu_add_calendar:
			addToCalendar();
			break;
		default:
			ok = super.onOptionsItemSelected(item);
		}
		return ok;
	}


	/**
	 * Opens an edit screen for a new calendar event with the title, description and location
	 * filled in. Each non-null date has its year, month, day, hour and minute copied into a
	 * calendar in the default time zone, and its millis are passed as the begin or end time. A
	 * null date leaves that extra out.
	 */
	private void addToCalendar() {
		Intent intent = new Intent(Intent.ACTION_EDIT);
		// This MIME type targets a single calendar event item, so the system resolves an app able
		// to edit events.
		intent.setType("vnd.android.cursor.item/event");
		intent.putExtra(Events.TITLE, event.getName());
		intent.putExtra(Events.DESCRIPTION, event.getDesc());
		intent.putExtra(Events.EVENT_LOCATION, event.getLocation());
		if (event.getStartDate() != null) {
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			Calendar gregorianCal = GregorianCalendar.getInstance();
			gregorianCal.setTime(event.getStartDate());
			cal.set(gregorianCal.get(Calendar.YEAR), gregorianCal.get(Calendar.MONTH),
				gregorianCal.get(Calendar.DAY_OF_MONTH), gregorianCal.get(Calendar.HOUR_OF_DAY),
				gregorianCal.get(Calendar.MINUTE));
			intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,cal.getTimeInMillis());

		}
		if (event.getEndDate() != null) {
			Calendar cal = Calendar.getInstance(TimeZone.getDefault());
			Calendar gregorianCal = GregorianCalendar.getInstance();
			gregorianCal.setTime(event.getEndDate());
			cal.set(gregorianCal.get(Calendar.YEAR), gregorianCal.get(Calendar.MONTH),
				gregorianCal.get(Calendar.DAY_OF_MONTH), gregorianCal.get(Calendar.HOUR_OF_DAY),
				gregorianCal.get(Calendar.MINUTE));
			intent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, cal.getTimeInMillis());

		}
		startActivity(intent);
	}

}
