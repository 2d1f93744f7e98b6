/*
 * Serves the personal agenda of the current event from the local database session. download sends
 * the forms and the stored driver to the login requester, then hands the returned stream to a JSON
 * event mapper and reports whether any group row exists afterwards. The selected group is kept per
 * event in shared preferences, and clearAll wipes events and groups and resets that choice to -1.
 * getDates and getEventsForDay turn one group's events into a list of days and into the events
 * touching one day. Every method looks up Application's current session or event when it runs, so
 * results follow whichever event is current.
 */
package com.alsadex.modules2;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MyAgendaEventDao;
import com.alsadex.dao.MyAgendaGroupDao;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.adverts.JsonEventMapper;
import com.alsadex.mappers.adverts.MapperFactory;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.MyAgenda;
import com.alsadex.models.MyAgendaEvent;
import com.alsadex.models.MyAgendaForm;
import com.alsadex.models.MyAgendaGroup;
import com.alsadex.requesters.exceptions.NetworkException;
import com.alsadex.requesters.exceptions.RequesterException;
import com.alsadex.requesters.v3.adverts.LoginRequester;
import com.alsadex.utils.DateUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import logging.core.Logger;

public class MyAgendaProvider extends ModuleSource
{
	private static MyAgendaProvider instance = null;

	/**
	 * Double-checked: the unlocked test skips the lock once a usable instance exists, and the
	 * second test inside the lock keeps two racing threads from both replacing it.
	 */
	public static MyAgendaProvider getInstance()
	{
		if (isStale(instance))
		{
			synchronized (MyAgendaProvider.class)
			{
				if (isStale(instance))
					instance = new MyAgendaProvider();
			}
		}

		return instance;
	}

	public static String getKeyName()
	{
		return "myagenda";
	}

	@Override
	public String getModuleType()
	{
		return getKeyName();
	}


	public boolean hasGroups()
	{
		return Application.getInstance().getCurrentSession().getMyAgendaGroupDao()
				.queryBuilder().count() > 0;
    }

	/**
	 * Expects a MyAgenda row in the current session, and its driver is sent with every download.
	 */
	public String getDriver() {
		MyAgenda myAgenda = Application.getInstance().getCurrentSession()
				.getMyAgendaDao().queryBuilder().unique();

		return myAgenda.getDriver();
	}

	/**
	 * Network failures become a GoomeoException with the localized short network message, while
	 * other requester failures are logged and return false without parsing anything. A null stream
	 * or a MapperException skips or ends parsing with only a log line, so the result then reflects
	 * only the groups already stored.
	 */
	public boolean download(String[][] forms) throws GoomeoException
	{
		LoginRequester requester = new LoginRequester();
		InputStream importedEvents = null;
		try
		{
			importedEvents =
					requester.execute(Application.getInstance().getCurrentEventId(), getDriver(), forms);
		}
		catch (NetworkException e)
		{
			throw new GoomeoException(null, Application.getInstance().getString(R.string.error_network_small));
		}
		catch (RequesterException e)
		{
			Logger.d(e, "RequesterException");
			return false;
		}

		if (importedEvents != null)
		{
			try
			{
				MapperFactory mapperFactory = new MapperFactory();

				// The factory is asked for the "json" mapper of MYAGENDA_EVENTS with id 0, and the
				// cast relies on it returning a JsonEventMapper.
				JsonEventMapper eventMapper = (JsonEventMapper) mapperFactory
						.createMapper("json", MapperFactory.RequestType.MYAGENDA_EVENTS,  0L);
				eventMapper.parse(importedEvents, Application.getInstance().getCurrentEventId(), true);

			}
			catch (MapperException e)
			{
				Logger.d(e, "MapperException");
			}
		}
		return hasGroups();
	}

	public String getHelp() {
		MyAgenda myAgenda = Application.getInstance().getCurrentSession()
				.getMyAgendaDao().queryBuilder().unique();
		return myAgenda.getHelp();
	}

	public List<MyAgendaForm> getForms()
	{
		return Application.getInstance().getCurrentSession()
				.getMyAgendaFormDao().queryBuilder().list();
	}

	/**
	 * Events are deleted before groups. Resetting the stored choice to -1, the same value
	 * getSelectedGroupId returns when nothing is saved, leaves no group selected.
	 */
	public void clearAll()
	{
		DaoSession session = Application.getInstance().getCurrentSession();

		MyAgendaEventDao eventDao = session.getMyAgendaEventDao();
		MyAgendaGroupDao groupDao = session.getMyAgendaGroupDao();

		eventDao.deleteAll();
		groupDao.deleteAll();

		setSelectedGroupId(-1l);
	}

	public List<MyAgendaGroup> getGroups()
	{
		return Application.getInstance().getCurrentSession()
				.getMyAgendaGroupDao().queryBuilder().list();
	}

	public long getSelectedGroupId()
	{
		SharedPreferences prefs = Application.getInstance().getPrefs();
		// The key embeds the current event id, for example event 42 gives
		// "myagenda_evt_42_groupselected", so each event keeps its own choice, and -1 is returned
		// when none is saved.
		String key = String.format("myagenda_evt_%1$d_groupselected", Application.getInstance().getCurrentEventId());
		return prefs.getLong(key, -1);
	}

	public void setSelectedGroupId(Long id)
	{
		// id is unboxed for putLong, so a null id throws. apply stores the change without waiting
		// for the write to disk.
		SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();
		String key = String.format("myagenda_evt_%1$d_groupselected", Application.getInstance().getCurrentEventId());
		editor.putLong(key, id);
		editor.apply();
	}

	/**
	 * Both queries fold the group's events into one row per UTC calendar day of START_DATE, taking
	 * the milliseconds divided by 1000 as unix seconds. Ascending order gives a start on the
	 * earliest day, and descending order gives the END_DATE of one event on the latest start day.
	 */
	public List<Date> getDates(MyAgendaGroup group)
	{
		Date firstEventDate = null;
		Date lastEventDate = null;

		SQLiteDatabase db = Application.getInstance().getCurrentSession().getDatabase();

		Cursor cursor = null;

		try {
			cursor = db.rawQuery(
                    "SELECT e.START_DATE" +
                    " FROM MY_AGENDA_EVENT e" +
                    " WHERE e.NAME_ID = ?" +
                    " GROUP BY Date(e.START_DATE/1000, 'unixepoch')" +
                    " ORDER BY e.START_DATE ASC",
                    new String[]{group.getId() + ""});

			if (cursor != null && cursor.moveToFirst())
				firstEventDate = new Date(cursor.getLong(0));

		}
		catch (NullPointerException e) {
			Logger.d(e, "Error while getting dates: " + e.toString());
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			// cursor is still null when rawQuery never returned, so close is wrapped to swallow
			// that failure.
			try {
                cursor.close();
			} catch (Exception e) {
			}
		}

		try {
			cursor = db.rawQuery(
                    "SELECT e.END_DATE" +
                    " FROM MY_AGENDA_EVENT e" +
                    " WHERE e.NAME_ID = ?" +
                    " GROUP BY Date(e.START_DATE/1000, 'unixepoch')" +
                    " ORDER BY e.START_DATE DESC",
                    new String[]{group.getId() + ""});

			if (cursor != null && cursor.moveToFirst())
				lastEventDate = new Date(cursor.getLong(0));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			try {
                cursor.close();
			} catch (Exception e) {
			}
		}

		Date programStartDate = InfoDetailsModule.getInstance().getStartDate();
		Date programEndDate = InfoDetailsModule.getInstance().getEndDate();

		// Widen the program's date range so it covers the group's first and last events
		Date start = (firstEventDate != null && firstEventDate.getTime() <= programStartDate.getTime())
				? firstEventDate : programStartDate;
		// For example, if the program ends on day 5 and the group's last event ends on day 7, end
		// becomes day 7. A null lastEventDate keeps the program end.
		Date end = (lastEventDate != null && lastEventDate.getTime() >= programEndDate.getTime())
				? lastEventDate : programEndDate;

        List<Date> dates;
        try {
            // If the helper rejects the range with IllegalArgumentException, callers get an empty
            // list rather than an exception.
            dates = DateUtils.generateDatesBetween(start, end, true);
        } catch (IllegalArgumentException e) {
            Logger.d(e, "Error while getting dates in MyAgendaModuleProvider#getAllDates: " + e.getMessage());
            dates = new ArrayList<Date>();
        }
        return dates;
	}

	/**
	 * Loads every event of the group, then removes those whose start day and end day both differ
	 * from date. Only those two days are compared, so an event running from day 1 to day 3 is kept
	 * for days 1 and 3 but removed for day 2.
	 */
	public List<MyAgendaEvent> getEventsForDay(long groupId, Date date)
	{
		List<MyAgendaEvent> eventToShow = Application.getInstance().getCurrentSession()
				.getMyAgendaEventDao().queryBuilder().where(MyAgendaEventDao.Properties.NameId.eq(groupId)).list();
		Iterator<MyAgendaEvent> iterator = eventToShow.iterator();
		// Both calendars use the event's time zone, so day boundaries are the event's local days
		// rather than the device's.
		Calendar dayCalendar = Calendar.getInstance(Application.getInstance().getEventTimeZone());
		dayCalendar.setTime(date);

		Calendar eventCalendar = Calendar.getInstance(Application.getInstance().getEventTimeZone());

		while (iterator.hasNext())
		{
			MyAgendaEvent event = iterator.next();

			eventCalendar.setTime(event.getStartDate());

			if (!DateUtils.isSameDay(eventCalendar, dayCalendar))
			{
				eventCalendar.setTime(event.getEndDate());

				if (!DateUtils.isSameDay(dayCalendar, eventCalendar))
					iterator.remove();
			}
		}

		return eventToShow;
	}

	/**
	 * The next getInstance builds a new instance, for the event that is then current.
	 */
	public static void reset() {
		// Callers already holding the old instance keep using it, and only later getInstance calls
		// build a new one.
		instance = null;
	}
}
