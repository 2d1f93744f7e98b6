/*
 * Exposes an event's visit settings, encounters, saved map tours and favorite map locations. The
 * Visit row of the current session is read once when the instance is built and backs the report,
 * checkbox and legal-mention getters, which answer false or null when no row exists. reset drops
 * the shared instance so the next getInstance reloads that row. Methods taking an eventId use that
 * event's session instead, and the favorite lookups chain three queries whose matching LnsField
 * rows feed getFavoriteValues and getFavoriteEntities.
 */
package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.alsadex.dao.MvLnsDao;
import com.alsadex.models.Encounter;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.MvLns;
import com.alsadex.models.MvMapTour;
import com.alsadex.models.Visit;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitProvider extends ModuleSource
{
	private static VisitProvider instance = null;

	private Visit visit;

	/**
	 * Same double-checked creation as the other providers: the second isStale test under the lock
	 * keeps concurrent callers from building two instances.
	 */
	public static VisitProvider getInstance()
	{
		if (isStale(instance))
		{
			synchronized (VisitProvider.class)
			{
				if (isStale(instance))
					instance = new VisitProvider();
			}
		}
		return instance;
	}

	public static String getKeyName()
	{
		return "myVisit";
	}

	@Override
	public String getModuleType()
	{
		return getKeyName();
	}

	protected VisitProvider()
	{
		// The Visit row is read only here, so later changes to it are not seen until reset forces
		// a new instance.
		visit = Application.getInstance().getCurrentSession().getVisitDao()
				.queryBuilder().unique();
	}

	public boolean isReportEnabled()
	{
		return visit != null && BooleanUtils.isTrue(visit.getReportEnabled());
	}

    public boolean isCheckboxChecked() {
        return visit != null ? BooleanUtils.isTrue(visit.getCheckboxChecked()) : false;
    }

    public String getCheckboxText() {
        return visit != null ? visit.getCheckboxText() : null;
    }

    public String getLegalMentionsText() {
        return visit != null ? visit.getLegalMentionsText() : null;
    }

    public boolean isLegalMentionsEnabled() {
        return visit != null ? BooleanUtils.isTrue(visit.getLegalMentionsEnabled()) : false;
    }

	public void deleteEncounter(Encounter encounter)
	{
		Application.getInstance().getCurrentSession().getEncounterDao().delete(encounter);
	}

	public Encounter getEncounter(long id)
	{
		return Application.getInstance().getCurrentSession().getEncounterDao().load(id);
	}

	public static void reset()
	{
		instance = null;
	}

	public void setShouldAskDownload(boolean shouldAsk)
	{
		// The key embeds the current event id, for example event 42 gives
		// "key_should_ask_download_42", so each event keeps its own flag.
		Application.getInstance().getPrefs().edit()
				.putBoolean(String.format("key_should_ask_download_%d", Application.getInstance().getCurrentEventId()), shouldAsk)
				.apply();
	}

	/**
	 * Returns true only when the first Visit row is marked connected and ProfileModule holds no
	 * profile entity for the current event. No rows or a row not marked connected gives false.
	 */
	public boolean isConnectedWithoutLns()
	{
		List<Visit> visits = Application.getInstance().getCurrentSession().getVisitDao().loadAll();
		if (!CollectionUtils.isEmpty(visits) && BooleanUtils.isTrue(visits.get(0).getIsConnected()))
		{
			com.alsadex.models.LnsEntity entity = com.alsadex.modules2.ProfileModule
					.getInstance(Application.getInstance().getCurrentEventId()).getProfileEntity();

			return entity == null;
		}

		return false;
	}

	/**
	 * Unlike the cached visit, this reads the given event's session on every call.
	 */
	public Visit getVisit(long eventId) {
		return Application.getInstance().getSession(eventId).getVisitDao().queryBuilder()
				.unique();
	}

	public List<MvMapTour> getMapTours(long eventId) {
		DaoSession session = Application.getInstance().getSession(eventId);
		return session.getMvMapTourDao().queryBuilder().build().list();
	}

	public void addMapTour(long eventId, MvMapTour mapTour) {
		DaoSession session = Application.getInstance().getSession(eventId);
		session.getMvMapTourDao().insert(mapTour);
	}

	/**
	 * insertOrReplace overwrites a row with the same key, so this serves edited tours, while
	 * addMapTour uses a plain insert.
	 */
	public void saveMapTour(long eventId, MvMapTour mapTour) {
		DaoSession session = com.alsadex.Application.getInstance().getSession(eventId);
		session.getMvMapTourDao().insertOrReplace(mapTour);
	}

	public List<LnsField> getFavoriteFields(long eventId) {

        DaoSession session = Application.getInstance().getSession(eventId);

		// The favorite MvLns rows supply the entity ids the fields must belong to.
		List<MvLns> favorites = session.getMvLnsDao().queryBuilder()
                .where(MvLnsDao.Properties.Favorite.eq(true)).list();

		String[] lnsIds = new String[favorites.size()];
		for (int i = 0; i < favorites.size(); i++)
			lnsIds[i] = favorites.get(i).getEntId();

		// Only field descriptions of type "geoid" count, so the result holds just each favorite's
		// map-position fields.
		List<LnsFieldDescription> mapPositionFielDescriptions = session.getLnsFieldDescriptionDao().queryBuilder()
                .where(LnsFieldDescriptionDao.Properties.Type.eq("geoid"))
                .build()
                .list();

		String[] fieldDescriptionsIds = new String[mapPositionFielDescriptions.size()];
		for (int i = 0; i < mapPositionFielDescriptions.size(); i++)
			fieldDescriptionsIds[i] = mapPositionFielDescriptions.get(i).getId();

		// Both in-filters must match, so a field is returned only when it belongs to a favorite
		// entity and has a geoid description.
		return session.getLnsFieldDao().queryBuilder()
				.where(LnsFieldDao.Properties.IdFieldDescription.in(fieldDescriptionsIds),
						LnsFieldDao.Properties.IdEntity.in(lnsIds))
                .list();
	}

	public List<String> getFavoriteValues(long eventId) {
		List<LnsField> fields = getFavoriteFields(eventId);
		List<String> mapLocations = new ArrayList<String>();

		for (LnsField field : fields) {
			// The part before the first comma is kept, so "12,34" gives "12" and "56" stays "56".
			// Duplicates are skipped, so first-seen order is preserved.
			if (field.getStringValue().split(",").length > 1) {
				if (!mapLocations.contains(field.getStringValue().split(",")[0]))
					mapLocations.add(field.getStringValue().split(",")[0]);
			} else if (!mapLocations.contains(field.getStringValue()))
				mapLocations.add(field.getStringValue());
		}
		return mapLocations;
	}

	public List<com.alsadex.models.LnsEntity> getFavoriteEntities(long eventId) {
		List<LnsField> fields = getFavoriteFields(eventId);

        // Entity ids can repeat when an entity has several geoid fields. The in-filter still
        // returns each matching entity once, and favorites without a geoid field are left out.
        String[] entityIds = new String[fields.size()];
        for (int i = 0; i < fields.size(); i++)
            entityIds[i] = fields.get(i).getIdEntity();

        return com.alsadex.Application.getInstance().getSession(eventId).getLnsEntityDao()
                .queryBuilder().where(LnsEntityDao.Properties.Id.in(entityIds)).list();
	}
}
