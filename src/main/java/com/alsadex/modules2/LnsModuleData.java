/*
 * Serves as the data-access layer for one "lns" module within one event. It answers list, count
 * and detail queries over entities, categories, fields, sections, sorts, actions, comments and
 * visit notes, using greenDAO query builders or raw SQLite statements. An instance carries an
 * event id and a module id, and most methods read them to pick the DAO session and to filter by
 * module; some methods read the application's current session instead, and the static methods take
 * what they need as arguments. Category listing is the richest path: listCategories either hands
 * off to the generated date or field listings or loads stored categories, may prepend an "all"
 * entry, and then lets refreshCategoryCounts recount live types and drop empty rows. Several
 * methods return greenDAO lazy lists or raw cursors, which hold a database cursor until closed.
 */
package com.alsadex.modules2;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.fragment.FragmentEntry;
import com.alsadex.dao.ALnsEntityCategoryDao;
import com.alsadex.dao.CommentDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.FileObjectDao;
import com.alsadex.dao.LnsActionDao;
import com.alsadex.dao.LnsCategoryDao;
import com.alsadex.dao.LnsEntityDao;
import com.alsadex.dao.LnsFieldDao;
import com.alsadex.dao.LnsFieldDescriptionDao;
import com.alsadex.dao.LnsModuleDao;
import com.alsadex.dao.LnsSectionDao;
import com.alsadex.dao.LnsSortDao;
import com.alsadex.dao.MvLnsAnnotationNoteDao;
import com.alsadex.dao.MvLnsAudioNoteDao;
import com.alsadex.dao.MvLnsDao;
import com.alsadex.dao.MvLnsPhotoNoteDao;
import com.alsadex.dao.MvLnsVideoNoteDao;
import com.alsadex.dao.MvLnsWrittenNoteDao;
import com.alsadex.dao.VisitDao;
import de.greenrobot.event.EventBus;
import com.alsadex.models.Comment;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsModule;
import com.alsadex.models.LnsSection;
import com.alsadex.models.LnsSort;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.models.MvLnsWrittenNote;
import com.alsadex.models.Visit;
import com.alsadex.modules.lns.details.LnsFieldBuilder;
import com.alsadex.modules.lns.list.LnsListRequest;
import com.alsadex.modules.weblink.WebLinkModuleFragment;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.CursorUtils;
import com.alsadex.utils.DateUtils;
import com.alsadex.utils.SqlClauses;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class LnsModuleData extends ModuleSource {
	/**
	 * Shared tail of a raw entity query, appended by queryEntityCursor after its SELECT ... FROM
	 * LNS_ENTITY T prefix. It keeps entities whose visit row (MV_LNS joined on ENT_ID) has at
	 * least one note of any of the five note kinds with IS_DELETED null or not 1, or a non-null
	 * Note5. It then restricts to the module bound to the single ? and orders by name
	 * case-insensitively. It is built once when the class loads, which works because
	 * buildSelectClause is static.
	 */
	private static final StringBuilder mvJoinClause = new StringBuilder()
    .append(" INNER JOIN ").append("MV_LNS").append(" mv ON mv.ENT_ID=T.ID ")
    .append(" WHERE (mv.").append(MvLnsDao.Properties.Id.columnName)
    	.append(" IN (").append(buildSelectClause(MvLnsAnnotationNoteDao.Properties.VisitId.columnName, "MV_LNS_ANNOTATION_NOTE"))
    	.append(" WHERE ").append("MV_LNS_ANNOTATION_NOTE").append('.').append(MvLnsAnnotationNoteDao.Properties.IsDeleted.columnName).append(" IS NULL OR ").append("MV_LNS_ANNOTATION_NOTE").append('.').append(MvLnsAnnotationNoteDao.Properties.IsDeleted.columnName).append("<>1").append(')')
    	.append(" OR mv.").append(MvLnsDao.Properties.Id.columnName).append(" IN (").append(buildSelectClause(MvLnsAudioNoteDao.Properties.VisitId.columnName, "MV_LNS_AUDIO_NOTE")).append(" WHERE ").append("MV_LNS_AUDIO_NOTE").append('.').append(MvLnsAudioNoteDao.Properties.IsDeleted.columnName).append(" IS NULL OR ").append("MV_LNS_AUDIO_NOTE").append('.').append(MvLnsAudioNoteDao.Properties.IsDeleted.columnName).append("<>1").append(')')
    	.append(" OR mv.").append(MvLnsDao.Properties.Id.columnName).append(" IN (").append(buildSelectClause(MvLnsPhotoNoteDao.Properties.VisitId.columnName, "MV_LNS_PHOTO_NOTE")).append(" WHERE ").append("MV_LNS_PHOTO_NOTE").append('.').append(MvLnsPhotoNoteDao.Properties.IsDeleted.columnName).append(" IS NULL OR ").append("MV_LNS_PHOTO_NOTE").append('.').append(MvLnsPhotoNoteDao.Properties.IsDeleted.columnName).append("<>1").append(')')
    	.append(" OR mv.").append(MvLnsDao.Properties.Id.columnName).append(" IN (").append(buildSelectClause(MvLnsVideoNoteDao.Properties.VisitId.columnName, "MV_LNS_VIDEO_NOTE")).append(" WHERE ").append("MV_LNS_VIDEO_NOTE").append('.').append(MvLnsVideoNoteDao.Properties.IsDeleted.columnName).append(" IS NULL OR ").append("MV_LNS_VIDEO_NOTE").append('.').append(MvLnsVideoNoteDao.Properties.IsDeleted.columnName).append("<>1").append(')')
    	.append(" OR mv.").append(MvLnsDao.Properties.Id.columnName).append(" IN (").append(buildSelectClause(MvLnsWrittenNoteDao.Properties.VisitId.columnName, "MV_LNS_WRITTEN_NOTE")).append(" WHERE ").append("MV_LNS_WRITTEN_NOTE").append('.').append(MvLnsWrittenNoteDao.Properties.IsDeleted.columnName).append(" IS NULL OR ").append("MV_LNS_WRITTEN_NOTE").append('.').append(MvLnsWrittenNoteDao.Properties.IsDeleted.columnName).append("<>1").append(')')
    	.append(" OR mv.").append(MvLnsDao.Properties.Note5.columnName).append(" IS NOT NULL ")
    .append(") AND T.").append(LnsEntityDao.Properties.IdModule.columnName).append("=?")
    .append(" ORDER BY UPPER(T.").append(LnsEntityDao.Properties.Name.columnName).append(") ASC");
	
	/**
	 * Event whose DAO session most instance queries open through getSession(eventId); stays 0 when
	 * the no-argument constructor is used.
	 */
	private long eventId;
	/**
	 * Module id used as the filter in most queries; null after the no-argument constructor.
	 */
	private String moduleId;
	
	/**
	 * Loads by primary key from the event session; greenDAO's load gives null when no row has that
	 * key.
	 */
	public LnsFieldDescription loadFieldDescription(final String fieldDescriptionId) {
		return Application.getInstance().getSession(eventId).getLnsFieldDescriptionDao().load(fieldDescriptionId);
	}
	
	public LnsModuleData() {}
	
	public LnsModuleData(final long eventId, final String lnsModuleId) {
		this.eventId = eventId;
		moduleId = lnsModuleId;
	}

	public long getEventId() {
		return eventId;
	}
	
	public static String getModuleTypeName() {
		return "lns";
	}
	
	@Override
	public String getModuleId() {
		return moduleId;
	}

	@Override
	public String getModuleType() {
		return getModuleTypeName();
	}

	/**
	 * Wrapping the module id in % turns LIKE into a substring test on the stored enabled-modules
	 * text, so an id contained in another enabled id (for example "12" inside "123") also counts.
	 * The result is true when at least one visit row matches.
	 */
	public boolean isEnabledInVisit() {
		return Application.getInstance().getSession(eventId).getVisitDao()
			.queryBuilder().where(VisitDao.Properties.LnsModulesEnabled.like("%" + moduleId + "%")).count() >= 1;
	}

	/**
	 * Uses its own eventId argument rather than the field, so it can read another event's session.
	 */
	public LnsCategory loadCategory(final long eventId, final String categoryId) {
		return Application.getInstance().getSession(eventId).getLnsCategoryDao().load(categoryId);
	}

	/**
	 * Counts the given module's top-level categories, those with a null parent id. listCategories
	 * adds an "all" entry only when this count is above 1.
	 */
	public long countRootCategories(long eventId, LnsModule module) {
		return Application.getInstance().getSession(eventId).getLnsCategoryDao().queryBuilder()
			.where(
				LnsCategoryDao.Properties.IdModule.eq(module.getId()),
				LnsCategoryDao.Properties.IdCategoryParent.isNull()
			).count();
	}
	
	/**
	 * Finds the sort flagged DEFAULT_SORT=1 for the module that owns the given entity, by joining
	 * sorts to entities on module id. Every entity of that module matches the join, so DISTINCT
	 * collapses the repeated sort rows.
	 */
	public LnsSort loadDefaultSort(final String entityId) {
		String sqlRequest = new StringBuilder()
			.append("SELECT DISTINCT(T.ID), T.ID_MODULE, T.FIELD_DESCRIPTION_ID, T.NAME, T.TYPE, T.DEFAULT_SORT, T.ORDER_ASC ")
			.append(" FROM ").append("LNS_SORT").append(" T ")
			.append(" INNER JOIN ").append("LNS_ENTITY").append(" le ON le.").append(LnsEntityDao.Properties.IdModule.columnName).append("=T.").append(LnsSortDao.Properties.IdModule.columnName)
			.append(" WHERE le.").append(LnsEntityDao.Properties.Id.columnName).append("=?")
			.append(" AND T.").append(LnsSortDao.Properties.DefaultSort.columnName).append("=1")
			.append(";")
			.toString();
		
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(entityId);
		
		// If several default sorts exist, the first row the database returns wins; an empty result
		// gives null.
		List<LnsSort> result = Query.internalCreate(Application.getInstance().getSession(eventId).getLnsSortDao(), sqlRequest, parameters.toArray()).list();
		return CollectionUtils.isEmpty(result) ? null : result.get(0);
	}

	/**
	 * unique() returns null when there is no visit row and fails when there are several. Each
	 * enabled module id is loaded in list order, and an id with no module row adds null to the
	 * result.
	 */
	public List<LnsModule> getEnabledModules() {
		List<LnsModule> result = new ArrayList<LnsModule>();
		
		Visit visit = Application.getInstance().getSession(eventId).getVisitDao().queryBuilder().unique();
		
		for (String enabledModuleId : visit.getLnsModulesEnabled()) {
			result.add(loadModule(enabledModuleId));
		}
		
		return result;
	}
	
	public LnsModule getModule() {
		return loadModule(moduleId);
	}
	
	/**
	 * Reads from the application's current session, not the session for eventId, so results can
	 * differ when another event is current.
	 */
	public LnsModule loadModule(String lnsModuleId) {
		return Application.getInstance().getCurrentSession().getLnsModuleDao().load(lnsModuleId);
	}
	
	/**
	 * Reads the first stored field for this entity and description and prefers its string value,
	 * then its integer value, then its double value. It returns null when no field exists or all
	 * three are null. For example, a string of null with an int of 42 yields "42", while a string
	 * of "" yields "" and the numbers are never read.
	 */
	public String getFieldValue(final LnsEntity entity, final String fieldDescriptionId) {
        List<LnsField> lnsFields = Application.getInstance().getSession(eventId).getLnsFieldDao().queryBuilder().where(
                LnsFieldDao.Properties.IdEntity.eq(entity.getId()),
                LnsFieldDao.Properties.IdFieldDescription.eq(fieldDescriptionId)
        ).list();
        String value = null;

        if (!CollectionUtils.isEmpty(lnsFields)) {
            LnsField lnsField = lnsFields.get(0);

            if (lnsField != null) {
                value = lnsField.getStringValue();

                if (value == null) {
                    Integer tmpValue = lnsField.getIntValue();

                    if (tmpValue != null) {
                        value = tmpValue.toString();
                    } else {
                        Double dblValue = lnsField.getDoubleValue();

                        if (dblValue != null) {
                            value = dblValue.toString();
                        }
                    }
                }
            }
        }

        return value;
	}
	
	/**
	 * Synthetic, unsaved entry standing for every entity under the parent. It copies the parent's
	 * sort and count instead of querying; countCategoryEntities counts all module entities for the
	 * type "all".
	 */
	private LnsCategory createAllCategory(LnsCategory lnsCategory) {
		LnsCategory allCategory = newChildCategory(lnsCategory);
		allCategory.setType("all");
		allCategory.setName(Application.getInstance().getString(R.string.all));
		allCategory.setDefaultSortId(lnsCategory.getDefaultSortId());
		allCategory.setCount(lnsCategory.getCount());
		
		return allCategory;
	}
	
	/**
	 * Synthetic "now" entry. refreshCategoryCounts recomputes its count on every listing and keeps
	 * it even at 0, but removeEmptyCategories in the date listing drops it when the count is 0.
	 */
	private LnsCategory createNowCategory(LnsCategory category) {
		LnsCategory nowCategory = newChildCategory(category);
		Application app = Application.getInstance();
		nowCategory.setType("now");
		nowCategory.setName(app.getString(R.string.whats_on_now));
		nowCategory.setCount(countNowEntities());
		return nowCategory;
	}
	
	/**
	 * Counts module entities with both dates set that either start within the next hour (between
	 * includes both ends) or started before now and end after now (both comparisons strict).
	 * Example at 10:00: a start at 10:45 counts, and so does a 09:00–12:00 entity. An entity from
	 * 09:00 to exactly 10:00 does not.
	 */
	private int countNowEntities() {
		long now = System.currentTimeMillis();
		// End of the look-ahead window, one hour after now.
		long aFewMinutesLater = now + TimeUnit.HOURS.toMillis(1);
		QueryBuilder<LnsEntity> queryBuilder = Application.getInstance().getSession(eventId).getLnsEntityDao().queryBuilder();
		queryBuilder
			.where(
				LnsEntityDao.Properties.IdModule.eq(moduleId),
				LnsEntityDao.Properties.StartDate.isNotNull(),
				LnsEntityDao.Properties.EndDate.isNotNull(),
				queryBuilder.or(
					LnsEntityDao.Properties.StartDate.between(now, aFewMinutesLater),
					queryBuilder.and(
						LnsEntityDao.Properties.EndDate.gt(now),
						LnsEntityDao.Properties.StartDate.lt(now)
					)
				)
			);
		return (int)queryBuilder.count();
	}
	
	/**
	 * New unsaved category with prio 0 under the parent. It inherits module, color and icon only
	 * when the parent is non-null.
	 */
	private LnsCategory newChildCategory(LnsCategory parent) {
		LnsCategory lnsCategory = new LnsCategory();
		lnsCategory.setCategoryParent(parent);
		
		if (parent != null) {
			lnsCategory.setLnsModule(parent.getLnsModule());
			lnsCategory.setColor(parent.getColor());
			lnsCategory.setIcon(parent.getIcon());
		}
		
		lnsCategory.setPrio(0L);
		return lnsCategory;
	}
	
	public List<LnsCategory> listCategories(String parentId, LnsCategory parent) {
	    return listCategories(parentId, parent, false);
	}
	
	/**
	 * excludeEmptyCategories follows from whether parentId is non-empty, so listings with an empty
	 * parentId never get the "all" entry prepended.
	 */
	public List<LnsCategory> listCategories(String parentId, LnsCategory parent, boolean includeAllCategory) {
		return listCategories(parentId, parent, !TextUtils.isEmpty(parentId), includeAllCategory);
	}
	
	/**
	 * Parents of type "date" or "field" get generated children and return early, skipping the
	 * stored-category query and refreshCategoryCounts.
	 */
	public List<LnsCategory> listCategories(String parentId, LnsCategory parent, boolean excludeEmptyCategories, boolean includeAllCategory) {
		if(parent != null) {
			if("date".equals(parent.getType())) {
				return listDateCategories(parent);
			}
			if("field".equals(parent.getType())) {
				return listFieldCategories(parent);
			}
		}
		
		// The OR keeps any row whose Count is null, zero or positive; rows with a negative Count
		// pass only when their type is not "custom".
		QueryBuilder<LnsCategory> qb = Application.getInstance().getCurrentSession().getLnsCategoryDao().queryBuilder();
		qb.where(
			LnsCategoryDao.Properties.IdModule.eq(moduleId),
			qb.or(
				LnsCategoryDao.Properties.Count.isNull(),
				LnsCategoryDao.Properties.Count.gt(0),
				LnsCategoryDao.Properties.Count.eq(0),
				LnsCategoryDao.Properties.Type.notEq("custom")
			)
		);
		// The parent filter is a suffix LIKE, so any IdCategoryParent ending in parentId matches,
		// for example "x12" for "12". Without a parentId only top-level categories are listed.
		if( ! TextUtils.isEmpty(parentId)) {
		    qb.where(LnsCategoryDao.Properties.IdCategoryParent.like("%" + parentId));
		} else {
			qb.where(LnsCategoryDao.Properties.IdCategoryParent.isNull());
		}
		// Rows are ordered by Prio, then Name. An "all" entry is inserted at index 0 afterwards,
		// so it heads the list whatever its prio.
		Query<LnsCategory> query = qb
			.orderAsc(
				LnsCategoryDao.Properties.Prio,
				LnsCategoryDao.Properties.Name
			).build();
		
		List<LnsCategory> categories = query.list();
		
		// getModule() and countRootCategories run two extra queries each time this condition gets
		// past its first two tests.
		if(parent != null && excludeEmptyCategories && countRootCategories(getEventId(), getModule()) > 1) {
			categories.add(0, createAllCategory(parent));
		}

		// refreshCategoryCounts changes the list in place, so the returned list can be shorter
		// than the query result. An "all" entry whose copied count is 0 or null is removed there
		// unless it is locked.
		refreshCategoryCounts(categories);
		
		return categories;
	}
	
	/**
	 * For a "field" parent, builds one leaf category per distinct string value of the parent's
	 * field description, counted by how many field rows hold it. Returns null when the parent or
	 * its description id is missing, or when no rows match.
	 */
	private List<LnsCategory> listFieldCategories(LnsCategory parent) {
		List<LnsCategory> fieldCategories = null;
		
		if(parent != null) {
			String idFieldDescription = parent.getIdFieldDescription();
			
			if( ! TextUtils.isEmpty(idFieldDescription)) {
				// Grouping by the string value yields one row per value with the COUNT of its
				// field rows. Fields whose string value is NULL form one group whose name reads
				// back as null.
				String sqlRequest = new StringBuilder()
					.append("SELECT DISTINCT ")
					.append("(T.").append(LnsFieldDao.Properties.StringValue.columnName).append(")")
					.append(", ")
					.append("COUNT(T.").append(LnsFieldDao.Properties.Id.columnName).append(") ")
					.append(" FROM ").append("LNS_FIELD").append(" T ")
					.append(" WHERE T.").append(LnsFieldDao.Properties.IdFieldDescription.columnName).append("=?")
					.append(" GROUP BY T.").append(LnsFieldDao.Properties.StringValue.columnName)
					.append(";")
					.toString();
				
				Cursor fieldCursor = null;
				
				try {
					fieldCursor = Application.getInstance().getSession(eventId).getDatabase().rawQuery(sqlRequest, new String[] { idFieldDescription });
					fieldCategories = readFieldCategories(parent, fieldCursor);
				} finally {
					// Runs whether reading succeeded or threw, so the raw cursor never outlives
					// this method.
					CursorUtils.close(fieldCursor);
				}
			}
		}
		
		return fieldCategories;
	}

	/**
	 * Walks every row once: column 0 becomes the leaf name and column 1 its count. It returns null
	 * rather than an empty list for a null or empty cursor, so listCategories can return null for
	 * field parents.
	 */
	private List<LnsCategory> readFieldCategories(LnsCategory parent, Cursor fieldCursor) {
		List<LnsCategory> fieldCategories;
		
		if(fieldCursor != null && fieldCursor.moveToFirst()) {
			fieldCategories = new ArrayList<LnsCategory>();
			
			do {
				LnsCategory fieldCategory = new LnsCategory(parent);
				fieldCategory.setType("fieldLeaf");
				fieldCategory.setName(fieldCursor.getString(0));
				fieldCategory.setCount(fieldCursor.getInt(1));
				fieldCategory.setLnsModule(parent.getLnsModule());
				fieldCategories.add(fieldCategory);
			} while(fieldCursor.moveToNext());
		} else {
			fieldCategories = null;
		}
		
		return fieldCategories;
	}
	
	/**
	 * Recounts "now" and "visit" entries from the database; all other counts are taken as stored.
	 * It then removes entries that are not locked (display "lock"), have a null or zero count, and
	 * are not of type now, date, highlight or visit. Example: a "custom" category with count 0 is
	 * removed, while a "highlight" one with count 0 stays. The same list is changed and returned.
	 */
	public List<LnsCategory> refreshCategoryCounts(List<LnsCategory> categories) {
		if (!CollectionUtils.isEmpty(categories)) {
			Iterator<LnsCategory> it = categories.iterator();
			
			while (it.hasNext()) {
				LnsCategory child = it.next();
				if ("now".equals(child.getType())) {
					child.setCount(countNowEntities());
				} else if ("visit".equals(child.getType())) {
					child.setCount(countFavoriteEntities());
				}
				
				if (child.getDisplay() != null && child.getDisplay().equals("lock")) {
					// don't remove these categories
				} else if (child.getCount() != null && child.getCount() != 0) {
					// don't remove these categories
				} else if (child.getType().equals("now")) {
					// don't remove these categories
				}  else if (child.getType().equals("date")) {
					// don't remove these categories
				}  else if (child.getType().equals("highlight")) {
					// don't remove these categories
				} else if (child.getType().equals("visit")) {
					// don't remove these categories
				}  else {
					it.remove();
				}
			}
		}
		return categories;
	}
	
	/**
	 * Builds the children of a "date" category: a "now" entry first, then one "day" entry for each
	 * date in the range from the earliest start to the latest end on which some module entity
	 * starts. Nothing is produced when the module has no entity with both dates.
	 */
	private List<LnsCategory> listDateCategories(LnsCategory category) {
		List<LnsCategory> dateCategories = new ArrayList<LnsCategory>();
		
		// The earliest-starting and the latest-ending dated entities bound the range; limit(1)
		// keeps unique() to at most one row.
		LnsEntity firstEntity = Application.getInstance().getSession(eventId).getLnsEntityDao().queryBuilder()
			.where(
				LnsEntityDao.Properties.IdModule.eq(moduleId),
				LnsEntityDao.Properties.StartDate.isNotNull(),
				LnsEntityDao.Properties.EndDate.isNotNull()
				)
			.orderAsc(LnsEntityDao.Properties.StartDate).limit(1).unique();
		LnsEntity lastEntity = Application.getInstance().getSession(eventId).getLnsEntityDao().queryBuilder()
			.where(
				LnsEntityDao.Properties.IdModule.eq(moduleId),
				LnsEntityDao.Properties.StartDate.isNotNull(),
				LnsEntityDao.Properties.EndDate.isNotNull()
				)
			.orderDesc(LnsEntityDao.Properties.EndDate).limit(1).unique();
		
		if (firstEntity != null && lastEntity != null) {
			dateCategories.add(createNowCategory(category));
			
			// The range runs from the first entity's start to the last entity's end. When an
			// InfoEvent row exists, tz is its zone, or the device zone if it stores none;
			// otherwise tz stays null and countEntitiesOnDay falls back to the device zone.
			List<Date> dates = DateUtils.generateDatesBetween(firstEntity.getStartDate(), lastEntity.getEndDate(), true);
			InfoEvent infoEvent = Application.getInstance().getSession(eventId).getInfoEventDao().queryBuilder().unique();
			TimeZone tz = null;
			if (infoEvent != null) {
				tz = infoEvent.getTimezone() == null ? TimeZone.getDefault() : TimeZone.getTimeZone(infoEvent.getTimezone());
			}
			
			int i = 0;
			// The same full list is shared by every date.
			List<LnsEntity> datedLnsEntities = listEntities(getModuleId(), "", null, false, false, false, category.getDefaultSort());
			
			for (Date date : dates) {
				boolean dayContainsSomething = false;
				
				// The scan below depends on the list being in ascending start order so that the
				// resume index i stays valid across days.
				
				// the next day's scan resumes from the last matching entity; unchanged when nothing matched
				for (int j = i ; j < datedLnsEntities.size() ; j++) {
					// Trace with entity starts on days 1, 1, 3 and dates 1, 2, 3. Day 1 matches at
					// j=0, so i=0. Day 2 scans j=0..2 with no match. Day 3 matches at j=2, so i=2.
					// Because i is set to the match itself, not past it, the next date scans that
					// entity again.
					Calendar entityCal = DateUtils.toCalendar(datedLnsEntities.get(j).getStartDate());
					Calendar dateCal = DateUtils.toCalendar(date);
					if (DateUtils.isSameDay(entityCal, dateCal)) {
						dayContainsSomething = true;
						i = j;
						break;
					}
				}
				
				if (dayContainsSomething) {
					LnsCategory lnsCategory = new LnsCategory();
					// The target holds the day's millisecond timestamp as text;
					// countCategoryEntities parses it back with Long.parseLong for "day"
					// categories.
					lnsCategory.setTarget(String.valueOf(date.getTime()));
			
					// The name uses the device's default-locale date format. The prio is the
					// timestamp, so days sort in date order.
					lnsCategory.setName(DateFormat.getDateInstance().format(date));
					lnsCategory.setCategoryParent(category);
					lnsCategory.setDefaultSort(category.getDefaultSort());
					lnsCategory.setType("day");
					lnsCategory.setPrio(date.getTime());
					lnsCategory.setLnsModule(category.getLnsModule());
					// The count covers entities that start or end on that calendar day in tz.
					// Entries that end up at 0 are removed afterwards by removeEmptyCategories.
					lnsCategory.setCount(countEntitiesOnDay(date.getTime(), tz));
					
					dateCategories.add(lnsCategory);
				}
			}
			
			// Only a LazyList holds an open cursor, so only that case needs closing.
			if (datedLnsEntities instanceof LazyList) {
				((LazyList<LnsEntity>) datedLnsEntities).close();
			}
			
			// This also drops the "now" entry when no entity is current, since its count is then
			// 0.
			removeEmptyCategories(dateCategories);
		}
		
		return dateCategories;
	}

	/**
	 * Removes only entries whose count is exactly 0; entries with a null count are kept.
	 */
	private void removeEmptyCategories(List<LnsCategory> dateCategories) {
		Iterator<LnsCategory> it = dateCategories.iterator();
		
		while (it.hasNext()) {
			LnsCategory lnsCategory = it.next();
			
			if (lnsCategory.getCount() != null && lnsCategory.getCount() == 0) {
				it.remove();
			}
		}
	}
	
	/**
	 * Takes the time zone from the single InfoEvent row. If there is no row, tz stays null; the
	 * two-argument overload then uses the device zone, which also covers a row without a zone.
	 */
	public Integer countEntitiesOnDay(final long currentTime) {
		InfoEvent infoEvent = Application.getInstance().getSession(eventId).getInfoEventDao().queryBuilder().unique();
		TimeZone tz = null;
		if (infoEvent != null) {
			tz = infoEvent.getTimezone() == null ? TimeZone.getDefault() : TimeZone.getTimeZone(infoEvent.getTimezone());
		}
		return countEntitiesOnDay(currentTime, tz);
	}
	
	/**
	 * Counts distinct module entities with both dates set whose start or end falls on the same
	 * calendar date as currentTime. All three values are shifted by the zone's whole-hour raw
	 * offset. Example: a raw offset of 7,200,000 ms gives 2 and the modifier '2 hours', so an
	 * entity starting at 23:00 UTC counts on the next day. Integer division drops part-hours (a
	 * +5:30 zone shifts by 5 hours), and getRawOffset excludes daylight saving. Returns null when
	 * the cursor has no row.
	 */
	public Integer countEntitiesOnDay(final long currentTime, TimeZone tz) {
		if (tz == null) {
			tz = TimeZone.getDefault();
		}
		int offset = tz.getRawOffset() / (1000 * 60 * 60);
		String timeModifier = "'" + offset + " hours'";
		        
		String sqlRequest = new StringBuilder()
			.append("SELECT COUNT(DISTINCT(T.").append(LnsEntityDao.Properties.Id.columnName).append(")) FROM ").append("LNS_ENTITY").append(" T ")
			.append(" WHERE T.").append(LnsEntityDao.Properties.StartDate.columnName).append(" IS NOT NULL ")
			.append(" AND T.").append(LnsEntityDao.Properties.EndDate.columnName).append(" IS NOT NULL ")
			.append(" AND (Date(T.").append(LnsEntityDao.Properties.StartDate.columnName).append("/1000, 'unixepoch', " + timeModifier + ")=Date(?, 'unixepoch'," + timeModifier + ")")
			.append(" OR Date(T.").append(LnsEntityDao.Properties.EndDate.columnName).append("/1000, 'unixepoch', " + timeModifier + ")=Date(?, 'unixepoch'," + timeModifier + "))")
			.append(" AND T. '").append(LnsEntityDao.Properties.IdModule.columnName).append("' = ? ")
			.toString();
		// Dates are stored in milliseconds, hence the /1000 inside the SQL, and the argument is
		// converted to seconds here to match. Both date placeholders get the same seconds value;
		// the third gets the module id.
		Cursor cursor = Application.getInstance().getSession(eventId).getDatabase().rawQuery(sqlRequest, new String[] { String.valueOf(currentTime / 1000), String.valueOf(currentTime / 1000), String.valueOf(moduleId) });
		
		try {
			if (cursor != null && cursor.moveToFirst()) {
				return Integer.valueOf(cursor.getInt(0));
			}
		} finally {
			CursorUtils.close(cursor);
		}
		
		return null;
	}
	
	/**
	 * @param tableName the table name which is used in a from
	 * @param columnName the column to select in the selected table
	 * @return the select statement built
	 */
	private static String buildSelectClause(final String columnName, final String tableName) {
	    // The trailing space lets callers append a WHERE clause or a closing parenthesis directly,
	    // as mvJoinClause does.
	    return new StringBuilder()
	        .append("SELECT ").append(columnName)
	        .append(" FROM ").append(tableName).append(" ")
	        .toString();
	}
	
	/**
	 * Returns an open cursor over the module's entities that have visit notes (see mvJoinClause),
	 * with the id aliased to _id as Android's CursorAdapter requires. It runs on the current
	 * session, and the caller must close the cursor.
	 */
	public Cursor queryEntityCursor(final String lnsModuleId) {
		final String filter = lnsModuleId;
		final String[] selectionArgs = new String[] { filter };
		
		String sqlRequest = new StringBuilder()
    		.append("SELECT DISTINCT(T.ID) as _id, T.NAME, T.NAME2, T.PRINCIPAL, T.BADGE, T.DESCRIPTION, T.DESCRIPTION2, T.ICON, T.START_DATE, T.END_DATE, T.HIGHLIGHTED, T.HEADER_IMAGE, T.LIKE_COUNT, T.CHECK_IN_COUNT, T.LIGHT_STATUS, T.MARKERS, T.REDIRECT, T.ID_MODULE, T.STRUCTURE_ID, T.ISMYPROFILE, T.UNIK, T.LOGIN, T.FOOTER, T.FOOTER2, T.FOOTER3, T.STATUS, T.AVAILABILITY, T.LAST_ACTIVITY, T.ID_PROFILE_SETTINGS ")
    		
    	.append(" FROM ").append("LNS_ENTITY").append(" T ")
    		.append(mvJoinClause.toString())
    		.toString();

		return Application.getInstance().getCurrentSession().getDatabase().rawQuery(sqlRequest, selectionArgs);

	}
	
	/**
	 * Counts this module's entities whose visit row is marked favorite; the join counts one per
	 * matching visit row. The GROUP BY with a single module filter yields one row or none, and
	 * none leaves the result at 0.
	 */
	public int countFavoriteEntities() {
		int result = 0;
		
		final String filter = moduleId;
		final String filterColumn = LnsEntityDao.Properties.IdModule.columnName;
		final String entityId = LnsEntityDao.Properties.Id.columnName;
	    final String entId = MvLnsDao.Properties.EntId.columnName;
		    
	    final String[] selectionArgs = new String[] { filter };
	    
	    String sqlRequest = new StringBuilder()
      		.append("SELECT ").append(MessageFormat.format("COUNT(T.{0})", LnsEntityDao.Properties.Id.columnName))
		    .append(" FROM ").append("LNS_ENTITY").append(" T ")
			    .append(" INNER JOIN ").append("MV_LNS").append(" mv ")
			    .append(" ON T.").append(entityId).append("=mv.").append(entId)
			    .append(" WHERE mv.").append(MvLnsDao.Properties.Favorite.columnName).append("=1")
		        .append(" AND T.").append(filterColumn).append("=?")
		        .append(" GROUP BY T.").append(LnsEntityDao.Properties.IdModule.columnName)
		        .append(";").toString();
	    
	    Cursor cursor = null;
	    
	    try {
    	    // Runs on the current session, while other counts in this file use the eventId
    	    // session.
    	    cursor = Application.getInstance().getCurrentSession().getDatabase().rawQuery(sqlRequest, selectionArgs);
            
            if(cursor != null && cursor.moveToFirst()) {
    	    	result = cursor.getInt(0);
    	    }
	    } finally {
	    	CursorUtils.close(cursor);
	    }
	    
	    return result;
	}
	
	/**
	 * Packs all the flags into an LnsListRequest and runs the SQL text and bind values it
	 * produces, so both always come from the same builder. The returned cursor belongs to the
	 * caller, who must close it.
	 */
	public Cursor queryFilteredCursor(final String moduleId, final String filter
			, final String idCategory, final boolean onlyVisited, final boolean highlightedOnly
			, final boolean skipSearchFields, LnsSort defaultSort, Date specificDate, TimeZone tz
			, boolean forceCurrentEvents, boolean highlightFirstEntities
			, boolean prioritizeVisit, String fieldDescriptionId, String fieldFilterValue
			, String[] idCategoryPrefix) {
		
		LnsListRequest request = new LnsListRequest.Builder(moduleId)
			.setSearchText(filter)
			.setCategory(idCategory)
			.setOnlyVisited(onlyVisited).setHighlightedOnly(highlightedOnly)
			.setSkipSearchFields(skipSearchFields)
			.setSort(defaultSort)
			.setDate(specificDate, tz)
			.setCurrentOnly(forceCurrentEvents, tz)
			.setHighlightFirst(highlightFirstEntities)
			.setIncludeVisits(prioritizeVisit)
			.setFieldFilter(fieldDescriptionId, fieldFilterValue)
			.setCategoryPrefixes(idCategoryPrefix)
			.build();
		return Application.getInstance().getCurrentSession().getDatabase().rawQuery(request.getSqlRequest(), request.getValues());
	}
	
	/**
	 * The builder gets no module id, so only the given entity ids and the sort shape the result.
	 * queryLazy returns a LazyList that keeps its cursor open until closed.
	 */
	public List<LnsEntity> listEntitiesMatching(final String[] lnsEntityIds, LnsSort lnsSort) {
	    LnsListRequest request = new LnsListRequest.Builder(null).setEntityIds(lnsEntityIds).setSort(lnsSort)
	    	.buildWithoutSelect();
	    return Application.getInstance().getSession(eventId).getLnsEntityDao().queryLazy(request.getSqlRequest(), request.getValues());
	}
	
    public List<LnsEntity> listEntities(final String moduleId, final String filter, final String idCategory
    		, final boolean visitedOnly, final boolean mustBeHighlighted, final boolean excludeSearchableFields) {
        return listEntities(moduleId, filter, idCategory, visitedOnly, mustBeHighlighted, excludeSearchableFields, /* defaultSort */ null);
    }
	
	/**
	 * buildWithoutSelect leaves out the SELECT part, which greenDAO's queryLazy adds from the
	 * entity DAO's own column list before the given clause.
	 */
	public List<LnsEntity> listEntities(final String moduleId, final String filter, final String idCategory
			, final boolean visitedOnly, final boolean mustBeHighlighted
			, final boolean excludeSearchableFields, LnsSort defaultSort) {
		LnsListRequest request = new LnsListRequest.Builder(moduleId).setSearchText(filter).setCategory(idCategory)
			.setOnlyVisited(visitedOnly).setHighlightedOnly(mustBeHighlighted).setSkipSearchFields(excludeSearchableFields)
			.setSort(defaultSort)
			.buildWithoutSelect();
		return Application.getInstance().getCurrentSession().getLnsEntityDao().queryLazy(request.getSqlRequest(), request.getValues());
	}

	/**
	 * Computes the stored count for a category, choosing the query by the category's type.
	 * updateCategoryCounts calls it for every stored category of the module.
	 */
	public int countCategoryEntities(DaoSession session, LnsCategory category) {
		int count = 0;
		// A "date" category counts every module entity that has both a start and an end date.
		if("date".equals(category.getType())) {
			count = (int) session.getLnsEntityDao().queryBuilder()
				.where(
					LnsEntityDao.Properties.StartDate.isNotNull(),
					LnsEntityDao.Properties.EndDate.isNotNull(),
					LnsEntityDao.Properties.IdModule.eq(moduleId)
				).count();
		} else if("day".equals(category.getType())) {
			// A "day" category reads its timestamp from the target set in listDateCategories and
			// counts in the event's time zone through the one-argument overload.
			count = countEntitiesOnDay(Long.parseLong(category.getTarget()));
		} else if("highlight".equals(category.getType())) {
			count = (int) session.getLnsEntityDao().queryBuilder()
				.where(
					LnsEntityDao.Properties.IdModule.eq(moduleId),
					LnsEntityDao.Properties.Highlighted.eq(true)
				).count();
		} else if("all".equals(category.getType())) {
			count = (int) session.getLnsEntityDao().queryBuilder()
				.where(
					LnsEntityDao.Properties.IdModule.eq(moduleId)
				).count();
		} else if("field".equals(category.getType())){
            // The request has no module id and a null filter value, so the description id alone
            // shapes it; the count is the number of rows in the cursor.
            LnsListRequest request = new LnsListRequest.Builder(/* moduleId */ null)
                .setFieldFilter(category.getIdFieldDescription(), /* fieldFilterValue */ null)
                .buildWithoutSelect();
            Cursor cursor = session.getLnsEntityDao().queryCursor(request.getSqlRequest(), request.getValues());
            count = cursor.getCount();
		} else {
			ALnsEntityCategoryDao dao = session.getALnsEntityCategoryDao();
			
			// The trailing % makes this a prefix match, so entities in categories whose ids begin
			// with this id (for example "12" and "123") are counted, each entity once thanks to
			// DISTINCT.
			String sqlRequest = new StringBuilder()
				.append("SELECT COUNT(DISTINCT(")
					.append("")
					.append(ALnsEntityCategoryDao.Properties.IdEntity.columnName)
				.append("))")
				.append(" FROM ").append("ALNS_ENTITY_CATEGORY").append(" ")
				.append("WHERE ")
				.append(ALnsEntityCategoryDao.Properties.IdCategory.columnName).append(" LIKE ? ")
				.append(";")
				.toString();
			
			Cursor cursor = null;
			
			try {
				cursor = dao.getDatabase().rawQuery(sqlRequest, new String[] { category.getId() + "%" });
				
				if (cursor != null && cursor.moveToFirst()) {
					count = cursor.getInt(0);
				}
			} finally {
				CursorUtils.close(cursor);
			}
		}
		return count;
	}
	
	public LnsEntity loadEntity(final String entityId) {
        return Application.getInstance().getCurrentSession().getLnsEntityDao().load(entityId);
    }
	
	/**
	 * Lists the entity's fields that hold some value: a boolean, date or number, a non-empty
	 * string array or duplicate value, any string value including an empty one, or an attached
	 * file. Rows come ordered by section prio, then field-description prio, then field id. The
	 * inner joins leave out fields whose description or section row is missing.
	 */
	public List<LnsField> listVisibleFields(final String entityId, LnsModule module) {
		final List<Object> args = new ArrayList<Object>();
		
		final StringBuilder valueBuilder = new StringBuilder();
		valueBuilder
			.append("SELECT DISTINCT(T._id), T.ID_ENTITY, T.ID_FIELD_DESCRIPTION, T.DATE_VALUE, T.STRING_VALUE, T.STRING_ARRAY_VALUE, T.INT_VALUE, T.DOUBLE_VALUE, T.BOOLEAN_VALUE, T.DUP_VALUE, T.DUP_CAT_VALUE ")
			.append(" FROM ").append("LNS_FIELD").append(" T ")
			
			.append(" INNER JOIN ").append("LNS_ENTITY").append(" e ")
			.append(" ON T.").append(LnsFieldDao.Properties.IdEntity.columnName).append("=e.").append(LnsEntityDao.Properties.Id.columnName)
			
			.append(" INNER JOIN ").append("LNS_FIELD_DESCRIPTION").append(" fd ")
			.append(" ON fd.").append(LnsFieldDescriptionDao.Properties.Id.columnName).append("=T.").append(LnsFieldDao.Properties.IdFieldDescription.columnName)
			
			.append(" INNER JOIN ").append("LNS_SECTION").append(" s ")
			.append(" ON s.").append(LnsSectionDao.Properties.Id.columnName).append("=fd.").append(LnsFieldDescriptionDao.Properties.IdSection.columnName)
			
			.append(" LEFT OUTER JOIN ").append("FILE_OBJECT").append(" fo ")
			.append(" ON fo.").append(FileObjectDao.Properties.FieldId.columnName).append("=T.").append(LnsFieldDao.Properties.Id.columnName)
			
			.append(" LEFT OUTER JOIN ").append("LNS_ENTITY").append(" le ")
			.append(" ON T.").append(LnsFieldDao.Properties.StringValue.columnName).append("=le.").append(LnsEntityDao.Properties.Id.columnName)
			
			.append(" LEFT OUTER JOIN ").append("MV_LNS").append(" mv ")
			.append(" ON le.").append(LnsEntityDao.Properties.Id.columnName).append("=mv.").append(MvLnsDao.Properties.EntId.columnName)
			
			.append(" WHERE T.").append(LnsFieldDao.Properties.IdEntity.columnName).append(" = ? ");
			// The entity id is the only bind value, matching the single ? in the WHERE clause.
			args.add(entityId);
		valueBuilder
			.append(" AND (")
				.append(" T.").append(LnsFieldDao.Properties.BooleanValue.columnName).append(" IS NOT NULL ")
				.append(" OR T.").append(LnsFieldDao.Properties.DateValue.columnName).append(" IS NOT NULL ")
				.append(" OR T.").append(LnsFieldDao.Properties.DoubleValue.columnName).append(" IS NOT NULL ")
				.append(" OR T.").append(LnsFieldDao.Properties.IntValue.columnName).append(" IS NOT NULL ")
				.append(" OR (T.").append(LnsFieldDao.Properties.StringArrayValue.columnName).append(" IS NOT NULL AND T.").append(LnsFieldDao.Properties.StringArrayValue.columnName).append("!='')")
				.append(" OR (T.").append(LnsFieldDao.Properties.DupValue.columnName).append(" IS NOT NULL AND T.").append(LnsFieldDao.Properties.DupValue.columnName).append("!='')")
				.append(" OR (T.").append(LnsFieldDao.Properties.DupCatValue.columnName).append(" IS NOT NULL AND T.").append(LnsFieldDao.Properties.DupCatValue.columnName).append("!='')")
				.append(" OR (T.").append(LnsFieldDao.Properties.StringValue.columnName).append(" IS NOT NULL)")
				.append(" OR fo.").append(FileObjectDao.Properties.Type.columnName).append(" IS NOT NULL ")
			.append(")");
		valueBuilder
			.append(" ORDER BY s.").append(LnsSectionDao.Properties.Prio.columnName)
			.append(", fd.").append(LnsFieldDescriptionDao.Properties.Prio.columnName)
			.append(", T.").append(LnsFieldDao.Properties.Id.columnName);
		valueBuilder.append(";");
		
		// DISTINCT applies to the whole selected row, so several file rows matching one field
		// collapse into one result.
		return Query.internalCreate(Application.getInstance().getSession(eventId).getLnsFieldDao(), valueBuilder.toString(), args.toArray()).list();
	}
	
	/**
	 * Hands the visible fields and this instance to LnsFieldBuilder, which fills the output list;
	 * the capacity is only a size hint.
	 */
	public List<LnsField> listDetailFields(final String entityId, LnsModule module) {
		List<LnsField> baseFields = listVisibleFields(entityId, module);
		List<LnsField> fields = new ArrayList<LnsField>(baseFields.size());
        
        LnsFieldBuilder fieldBuilder = new LnsFieldBuilder(this);
        fieldBuilder.buildFields(entityId, baseFields, fields);
		
		return fields;
	}
	
	/**
	 * Lists modules that have at least one entity whose visit row has a note of any kind or a
	 * non-null Note5. Unlike mvJoinClause, these note subqueries do not check IS_DELETED.
	 */
	public List<LnsModule> listVisitedModules() {
	    final String lnsModuleId = LnsModuleDao.Properties.Id.columnName;
        final String lnsEntityIdModule = LnsEntityDao.Properties.IdModule.columnName;
        final String mvLnsEntId = MvLnsDao.Properties.EntId.columnName;
        final String lnsEntityId = LnsEntityDao.Properties.Id.columnName;

        String sqlRequest = new StringBuilder()
            .append("SELECT DISTINCT(T.ID), T.DISPLAY, T.NAME, T.TYPE, T.ID_SETTINGS, T.ID_STRUCTURE, T.IS_ENABLED, T.IS_SUB_MODULE, T.PARENT_ID ")
            .append(" FROM ").append("LNS_MODULE").append(" T ")
                .append(" INNER JOIN ").append("LNS_ENTITY").append(" le")
                .append(" ON T.").append(lnsModuleId).append("=le.").append(lnsEntityIdModule)

                .append(" INNER JOIN ").append("MV_LNS").append(" mv")
                .append(" ON mv.").append(mvLnsEntId).append("=le.").append(lnsEntityId)
                
                .append(" WHERE (")
                .append("mv.").append(MvLnsDao.Properties.Id.columnName)
                    .append(" IN (").append(buildSelectClause(MvLnsAnnotationNoteDao.Properties.VisitId.columnName, "MV_LNS_ANNOTATION_NOTE")).append(")")
                .append(" OR mv.").append(MvLnsDao.Properties.Id.columnName)
                    .append(" IN (").append(buildSelectClause(MvLnsAudioNoteDao.Properties.VisitId.columnName, "MV_LNS_AUDIO_NOTE")).append(")")
                .append(" OR mv.").append(MvLnsDao.Properties.Id.columnName)
                    .append(" IN (").append(buildSelectClause(MvLnsPhotoNoteDao.Properties.VisitId.columnName, "MV_LNS_PHOTO_NOTE")).append(")")
                .append(" OR mv.").append(MvLnsDao.Properties.Id.columnName)
                    .append(" IN (").append(buildSelectClause(MvLnsVideoNoteDao.Properties.VisitId.columnName, "MV_LNS_VIDEO_NOTE")).append(")")
                .append(" OR mv.").append(MvLnsDao.Properties.Id.columnName)
                    .append(" IN (").append(buildSelectClause(MvLnsWrittenNoteDao.Properties.VisitId.columnName, "MV_LNS_WRITTEN_NOTE")).append(")")
                .append(" OR mv.").append(MvLnsDao.Properties.Note5.columnName)
                    .append(" IS NOT NULL ")
                .append(")")
	            .append(";")
                .toString();
        // Returns a LazyList from the current session, which holds its cursor until closed; there
        // are no bind values.
        return Query.internalCreate(Application.getInstance().getCurrentSession().getLnsModuleDao(), sqlRequest, new Object[0]).listLazy();
	}
	
	/**
	 * Finds enabled modules by the text of their entities. Each joined row pairs one entity with
	 * one of its fields, and for every term the same row must match it in the entity's names or
	 * descriptions, or in the string or string-array value of a searchable field.
	 */
	public List<LnsModule> searchModules(String searchText) {
	    if(searchText == null) {
	        searchText = "";
	    }
	    
	    // Only pairs of spaces are collapsed, so three spaces or a leading space still produce an
	    // empty term, which becomes "%%" and matches any non-null value. An empty or null input
	    // splits into one empty term, so the WHERE clause is still appended.
	    searchText = searchText.replaceAll("  ", " ");
        String[] searchTerms = searchText.split(" ");
        List<Object> args = new ArrayList<Object>();
        String lnsModuleIsSubModule = LnsModuleDao.Properties.IsSubModule.columnName;
        StringBuilder sqlBuilder = new StringBuilder()
            .append("SELECT DISTINCT(T.ID), T.DISPLAY, T.NAME, T.TYPE, T.ID_SETTINGS, T.ID_STRUCTURE, T.IS_ENABLED, T.IS_SUB_MODULE, T.PARENT_ID ")
            .append(" FROM ").append("LNS_MODULE").append(" T ")

                .append(" INNER JOIN ").append("LNS_ENTITY").append(" le")
                .append(" ON T.").append(LnsModuleDao.Properties.Id.columnName).append("=le.").append(LnsEntityDao.Properties.IdModule.columnName)

                .append(" LEFT OUTER JOIN ").append("LNS_FIELD").append(" lf")
                .append(" ON le.").append(LnsEntityDao.Properties.Id.columnName).append("=lf.").append(LnsFieldDao.Properties.IdEntity.columnName)

                .append(" LEFT OUTER JOIN ").append("LNS_FIELD_DESCRIPTION").append(" lfd")
                .append(" ON lf.").append(LnsFieldDao.Properties.IdFieldDescription.columnName).append("=lfd.").append(LnsFieldDescriptionDao.Properties.Id.columnName);

        if(!CollectionUtils.isEmpty(searchTerms)) {
            sqlBuilder.append(" WHERE ");

            for(String term : searchTerms) {
                sqlBuilder
                    .append("((")
                        .append("le.").append(LnsEntityDao.Properties.Name.columnName).append(" LIKE ? ")
                        .append(" OR le.").append(LnsEntityDao.Properties.Name2.columnName).append(" LIKE ? ")
                        .append(" OR le.").append(LnsEntityDao.Properties.Description.columnName).append(" LIKE ? ")
                        .append(" OR le.").append(LnsEntityDao.Properties.Description2.columnName).append(" LIKE ? ")

                    .append(" OR (")
                        .append("lfd.").append(LnsFieldDescriptionDao.Properties.Searchable.columnName).append(" = 1") // only searchable fields
                        .append(" AND (")
                            .append("lf.").append(LnsFieldDao.Properties.StringValue.columnName).append(" LIKE ?")
                            .append(" OR lf.").append(LnsFieldDao.Properties.StringArrayValue.columnName).append(" LIKE ? ")
                        .append(")")
                    .append(")")

                    .append(")")
                    .append(" AND (")
                        .append("T.").append(LnsModuleDao.Properties.IsEnabled.columnName)
                            .append("=1")
                    .append(")")
                    .append(") AND ");

                // Six values per term, in the same order as that term's six ? placeholders.
                args.add("%" + term + "%");
                args.add("%" + term + "%");
                args.add("%" + term + "%");
                args.add("%" + term + "%");
                args.add("%" + term + "%");
                args.add("%" + term + "%");
            }

            // remove last AND
            sqlBuilder.delete(sqlBuilder.length() - 4, sqlBuilder.length());
        }

        sqlBuilder.append(";");

        return Query.internalCreate(Application.getInstance().getCurrentSession().getLnsModuleDao(), sqlBuilder.toString(), args.toArray()).list();
	}

	/**
	 * Removes, in place, modules that are not enabled (null counts as not enabled) and modules
	 * whose directly loaded parent is not enabled. Only the direct parent is checked, not its
	 * ancestors. Returns the same list.
	 */
	public List<LnsModule> filterEnabledModules(List<LnsModule> modulesToFilter) {
		ListIterator<LnsModule> lnsModuleIterator = modulesToFilter.listIterator();

		while(lnsModuleIterator.hasNext()) {
			LnsModule lnsModule = lnsModuleIterator.next();
			if(!BooleanUtils.nullToFalse(lnsModule.getIsEnabled()) || (!TextUtils.isEmpty(lnsModule.getParentId()) && !BooleanUtils.nullToFalse(loadModule(lnsModule.getParentId()).getIsEnabled()))) {
				lnsModuleIterator.remove();
			}
		}
		return modulesToFilter;
	}
	
	/**
	 * Lists the sections holding at least one of the entity's fields, ordered by prio, and returns
	 * null for an empty id. The join through fields repeats a section once per field; DISTINCT
	 * over the selected row collapses them.
	 */
	public static List<LnsSection> listSections(final String entityId) {
	    if(TextUtils.isEmpty(entityId)) {
	        return null;
	    }
	    
		StringBuilder requestBuilder = new StringBuilder();
		requestBuilder.append("SELECT DISTINCT(T._id), T.ID_STRUCTURE, T.PRIO, T.COLUMNS, T.NAME ")
			.append(" FROM ").append("LNS_SECTION").append(" T ")
			.append(" INNER JOIN ").append("LNS_FIELD_DESCRIPTION").append(" lfd")
			.append(" ON T.").append(LnsSectionDao.Properties.Id.columnName).append("=lfd.").append(LnsFieldDescriptionDao.Properties.IdSection.columnName)
			.append(" INNER JOIN ").append("LNS_FIELD").append(" lf")
			.append(" ON lfd.").append(LnsFieldDescriptionDao.Properties.Id.columnName).append("=lf.").append(LnsFieldDao.Properties.IdFieldDescription.columnName)
			.append(" WHERE lf.").append(LnsFieldDao.Properties.IdEntity.columnName).append(" = ?")
			.append(" ORDER BY T.").append(LnsSectionDao.Properties.Prio.columnName)
			.append(";");
		List<Object> args = new ArrayList<Object>();
		args.add(entityId);
        return Query.internalCreate(Application.getInstance().getCurrentSession().getLnsSectionDao(), requestBuilder.toString(), args.toArray()).list();
	}
	
	/**
	 * Finds entities whose visit row, or any note attached to it, has a timestamp after
	 * timestampChecked, checking eight columns. Each clause comes from
	 * SqlClauses.greaterThanClause, which receives args, and args then supplies the bind values,
	 * so clause order and values stay aligned.
	 */
	public static List<LnsEntity> listUpdatedEntities(final long eventId, final long timestampChecked) {
        List<Object> args = new ArrayList<Object>();
        final String divider = " OR ";
        String sqlRequest = new StringBuilder()
            .append("SELECT DISTINCT(T.ID), T.NAME, T.NAME2, T.PRINCIPAL, T.BADGE, T.DESCRIPTION, T.DESCRIPTION2, T.ICON, T.START_DATE, T.END_DATE, T.HIGHLIGHTED, T.HEADER_IMAGE, T.LIKE_COUNT, T.CHECK_IN_COUNT, T.LIGHT_STATUS, T.MARKERS, T.REDIRECT, T.ID_MODULE, T.STRUCTURE_ID, T.ISMYPROFILE, T.UNIK, T.LOGIN, T.FOOTER, T.FOOTER2, T.FOOTER3, T.STATUS, T.AVAILABILITY, T.LAST_ACTIVITY, T.ID_PROFILE_SETTINGS ")

            .append(" FROM ").append("LNS_ENTITY").append(" T ")

            .append(" INNER JOIN ").append("MV_LNS").append(" mv ")

            .append(" ON mv.").append(MvLnsDao.Properties.EntId.columnName).append("=T.").append(LnsEntityDao.Properties.Id.columnName)

            .append(" LEFT OUTER JOIN ").append("MV_LNS_ANNOTATION_NOTE").append(" na ")
            .append(" ON na.").append(MvLnsAnnotationNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)

            .append(" LEFT OUTER JOIN ").append("MV_LNS_AUDIO_NOTE").append(" nau ")
            .append(" ON nau.").append(MvLnsAudioNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)

            .append(" LEFT OUTER JOIN ").append("MV_LNS_VIDEO_NOTE").append(" nv ")
            .append(" ON nv.").append(MvLnsVideoNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)

            .append(" LEFT OUTER JOIN ").append("MV_LNS_PHOTO_NOTE").append(" np ")
            .append(" ON np.").append(MvLnsPhotoNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)

            .append(" LEFT OUTER JOIN ").append("MV_LNS_WRITTEN_NOTE").append(" nw ")
            .append(" ON nw.").append(MvLnsWrittenNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)

            .append(" WHERE ")
            .append(SqlClauses.greaterThanClause("mv." + MvLnsDao.Properties.TimestampChecked.columnName, args, timestampChecked))
            .append(divider)
            .append(SqlClauses.greaterThanClause("mv." + MvLnsDao.Properties.TimestampFavorite.columnName, args, timestampChecked))
            .append(divider)
            .append(SqlClauses.greaterThanClause("mv." + MvLnsDao.Properties.TimestampNote5.columnName, args, timestampChecked))
            .append(divider)
            .append(SqlClauses.greaterThanClause("na." + MvLnsAnnotationNoteDao.Properties.Timestamp.columnName, args, timestampChecked))
            .append(divider)
            .append(SqlClauses.greaterThanClause("nau." + MvLnsAudioNoteDao.Properties.Timestamp.columnName, args, timestampChecked))
            .append(divider)
            .append(SqlClauses.greaterThanClause("nv." + MvLnsVideoNoteDao.Properties.Timestamp.columnName, args, timestampChecked))
            .append(divider)
            .append(SqlClauses.greaterThanClause("np." + MvLnsPhotoNoteDao.Properties.Timestamp.columnName, args, timestampChecked))
            .append(divider)
            .append(SqlClauses.greaterThanClause("nw." + MvLnsWrittenNoteDao.Properties.Timestamp.columnName, args, timestampChecked))
            .append(" GROUP BY T.").append(LnsEntityDao.Properties.Id.columnName)
            .append(";")
            .toString();

        // The five left joins multiply rows per entity, and GROUP BY entity id returns each entity
        // once. The result is a LazyList from the event session.
        return Query.internalCreate(Application.getInstance().getSession(eventId).getLnsEntityDao(), sqlRequest, args.toArray()).listLazy();
    }
	
	/**
	 * Lists actions for a structure at the given position value, ordered by prio.
	 */
	public List<LnsAction> listActions(String idStructure, int where) {
		List<LnsAction> lnsActions = Application.getInstance().getCurrentSession().getLnsActionDao().queryBuilder()
			.where(
				LnsActionDao.Properties.IdStructure.eq(idStructure),
				LnsActionDao.Properties.Where.eq(where)
			)
			.orderAsc(LnsActionDao.Properties.Prio)
			.list();
		
		// Removes actions with a null or empty type from the fetched list in place.
		removeTypelessActions(lnsActions);
		
		return lnsActions;
	}
	
	private void removeTypelessActions(List<LnsAction> actions) {
		Iterator<LnsAction> it = actions.iterator();
		
		while (it.hasNext()) {
			if (hasNoType(it.next())) {
				it.remove();
			}
		}
	}
	
	private boolean hasNoType(LnsAction action) {
		return TextUtils.isEmpty(action.getType());
	}
	
	/**
	 * Returns the structure's first "note" action in database order, or null.
	 */
	public LnsAction loadNoteAction(String idStructure) {
		LnsAction lnsAction = null;
		List<LnsAction> result = Application.getInstance().getCurrentSession().getLnsActionDao().queryBuilder()
			.where(
				LnsActionDao.Properties.IdStructure.eq(idStructure),
				LnsActionDao.Properties.Type.eq("note")
			)
			.list();
		
		if (result != null && !result.isEmpty()) {
			lnsAction = result.get(0);
		}
		
		return lnsAction;
	}
	
	/**
	 * True when that note action's JSON parameter text contains "stabilo" anywhere; it is a plain
	 * substring test, not parsed JSON.
	 */
	public boolean hasStabiloAction(String idStructure) {
		LnsAction lnsAction = loadNoteAction(idStructure);
		
		if (lnsAction != null && lnsAction.getJsonParams() != null) {
			return lnsAction.getJsonParams().contains("stabilo");
		}
		
		return false;
	}
	
	/**
	 * Recomputes the count of every stored category of this module in the given session; each
	 * update() writes that category back right away.
	 */
	public void updateCategoryCounts(DaoSession daoSession) {
		for (LnsCategory category : daoSession.getLnsCategoryDao().queryBuilder().where(LnsCategoryDao.Properties.IdModule.eq(moduleId)).listLazy()) {
			category.setCount(countCategoryEntities(daoSession, category));
			category.update();
		}
	}

	/**
	 * Lists the entity's comments newest first, as a LazyList from the current session.
	 */
	public List<Comment> listComments(String entityId) {
		return Application.getInstance().getCurrentSession().getCommentDao().queryBuilder()
			.where(CommentDao.Properties.IdLnsEntity.eq(entityId))
			.orderDesc(CommentDao.Properties.Date)
			.listLazy();
	}

	/**
	 * Lists annotation notes from all of the entity's visit rows, joined on visit id and filtered
	 * by SqlClauses.nullOrZeroClause on IS_DELETED. The photo, audio, video and written variants
	 * below follow the same pattern with their own tables and columns.
	 */
	public static List<MvLnsAnnotationNote> listAnnotationNotes(final long eventId, final String entityId) {
		String sqlRequest = new StringBuilder()
			.append("SELECT DISTINCT(T.ID), T.VISIT_ID, T.FIELD_ID, T.NOTE, T.TEXT, T.OFFSET_START, T.LENGTH, T.STABILO, T.TIMESTAMP, T.IS_DELETED ")
			.append(" FROM ").append("MV_LNS_ANNOTATION_NOTE").append(" T ")
			.append(" INNER JOIN ").append("MV_LNS").append(" mv ")
			.append(" ON T.").append(MvLnsAnnotationNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)
			.append(" WHERE mv.").append(MvLnsDao.Properties.EntId.columnName).append("=? ")
			.append(" AND ").append(SqlClauses.nullOrZeroClause("T", MvLnsAnnotationNoteDao.Properties.IsDeleted.columnName))
			.append(";")
			.toString();

		List<Object> args = new ArrayList<Object>();
		args.add(entityId);

		// The event id argument picks the session, so this static method needs no instance.
		return Query.internalCreate(
			Application.getInstance().getSession(eventId).getMvLnsAnnotationNoteDao(),
			sqlRequest, args.toArray()
		).list();
	}

	public static List<MvLnsPhotoNote> listPhotoNotes(final long eventId, final String entityId) {
		String sqlRequest = new StringBuilder()
			.append("SELECT DISTINCT(T.ID), T.VISIT_ID, T.URI, T.TIMESTAMP, T.IS_DELETED, T.AZURE_BLOB ")
			.append(" FROM ").append("MV_LNS_PHOTO_NOTE").append(" T ")
			.append(" INNER JOIN ").append("MV_LNS").append(" mv ")
			.append(" ON T.").append(MvLnsPhotoNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)
			.append(" WHERE mv.").append(MvLnsDao.Properties.EntId.columnName).append("=? ")
			.append(" AND ").append(SqlClauses.nullOrZeroClause("T", MvLnsPhotoNoteDao.Properties.IsDeleted.columnName))
			.append(";")
			.toString();

		List<Object> args = new ArrayList<Object>();
		args.add(entityId);

		return Query.internalCreate(
			Application.getInstance().getSession(eventId).getMvLnsPhotoNoteDao(),
			sqlRequest, args.toArray()
		).list();
	}

	public static List<MvLnsAudioNote> listAudioNotes(final long eventId, final String entityId) {
		String sqlRequest = new StringBuilder()
			.append("SELECT DISTINCT(T.ID), T.VISIT_ID, T.URI, T.TIMESTAMP, T.IS_DELETED, T.AZURE_BLOB ")
			.append(" FROM ").append("MV_LNS_AUDIO_NOTE").append(" T ")
			.append(" INNER JOIN ").append("MV_LNS").append(" mv ")
			.append(" ON T.").append(MvLnsAudioNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)
			.append(" WHERE mv.").append(MvLnsDao.Properties.EntId.columnName).append("=? ")
			.append(" AND ").append(SqlClauses.nullOrZeroClause("T", MvLnsAudioNoteDao.Properties.IsDeleted.columnName))
			.append(";")
			.toString();

		List<Object> args = new ArrayList<Object>();
		args.add(entityId);

		return Query.internalCreate(
			Application.getInstance().getSession(eventId).getMvLnsAudioNoteDao(),
			sqlRequest, args.toArray()
		).list();
	}

	public static List<MvLnsVideoNote> listVideoNotes(final long eventId, final String entityId) {
		String sqlRequest = new StringBuilder()
			.append("SELECT DISTINCT(T.ID), T.VISIT_ID, T.URI, T.TIMESTAMP, T.IS_DELETED, T.AZURE_BLOB, T.THUMB ")
			.append(" FROM ").append("MV_LNS_VIDEO_NOTE").append(" T ")
			.append(" INNER JOIN ").append("MV_LNS").append(" mv ")
			.append(" ON T.").append(MvLnsVideoNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)
			.append(" WHERE mv.").append(MvLnsDao.Properties.EntId.columnName).append("=? ")
			.append(" AND ").append(SqlClauses.nullOrZeroClause("T", MvLnsVideoNoteDao.Properties.IsDeleted.columnName))
			.append(";")
			.toString();

		List<Object> args = new ArrayList<Object>();
		args.add(entityId);

		return Query.internalCreate(
			Application.getInstance().getSession(eventId).getMvLnsVideoNoteDao(),
			sqlRequest, args.toArray()
		).list();
	}

	public static List<MvLnsWrittenNote> listWrittenNotes(final long eventId, final String entityId) {
		String sqlRequest = new StringBuilder()
			.append("SELECT DISTINCT(T.ID), T.VISIT_ID, T.WRITTEN_NOTE, T.TIMESTAMP, T.IS_DELETED ")
			.append(" FROM ").append("MV_LNS_WRITTEN_NOTE").append(" T ")
			.append(" INNER JOIN ").append("MV_LNS").append(" mv ")
			.append(" ON T.").append(MvLnsWrittenNoteDao.Properties.VisitId.columnName).append("=mv.").append(MvLnsDao.Properties.Id.columnName)
			.append(" WHERE mv.").append(MvLnsDao.Properties.EntId.columnName).append("=? ")
			.append(" AND ").append(SqlClauses.nullOrZeroClause("T", MvLnsWrittenNoteDao.Properties.IsDeleted.columnName))
			.append(";")
			.toString();

		List<Object> args = new ArrayList<Object>();
		args.add(entityId);

		return Query.internalCreate(
			Application.getInstance().getSession(eventId).getMvLnsWrittenNoteDao(),
			sqlRequest, args.toArray()
		).list();
	}

	/**
	 * Flattens the description lists of the structure's sections. The order follows the section
	 * query, which has no ORDER BY, and then each section's own list.
	 */
	public List<LnsFieldDescription> listFieldDescriptions(String idStructure) {
		List<LnsFieldDescription> lnsFieldDescriptions = new ArrayList<LnsFieldDescription>();
		for (LnsSection section : Application.getInstance().getCurrentSession().getLnsSectionDao().queryBuilder()
			.where(LnsSectionDao.Properties.IdStructure.eq(idStructure))
			.list()) {
			for (LnsFieldDescription lnsFieldDescription : section.getLnsFieldDescriptionList()) {
				lnsFieldDescriptions.add(lnsFieldDescription);
			}
		}
		return lnsFieldDescriptions;
	}
	
	/**
	 * Inserts an empty-string field for each description that has no field in lnsFields. The scan
	 * runs only when the two sizes differ: 5 descriptions and 3 fields trigger it, while 3 and 3
	 * skip it even if the ids differ.
	 */
	public void addMissingFields(LnsEntity entity, List<LnsFieldDescription> lnsFieldDescriptions, List<LnsField> lnsFields) {
		if(lnsFieldDescriptions.size() != lnsFields.size()) {
			for (LnsFieldDescription description : lnsFieldDescriptions) {
				boolean found = false;
				
				Iterator<LnsField> it = lnsFields.iterator();
				
				while (it.hasNext() && !found) {
					final LnsField lnsField = it.next();
					if (description.getId().equals(lnsField.getIdFieldDescription())) {
						found = true;
					}
				}
				
				if (!found) {
					LnsField lnsField = new LnsField();
					lnsField.setIdEntity(entity.getId());
					lnsField.setLnsEntity(entity);
					lnsField.setStringValue("");
					lnsField.setIdFieldDescription(description.getId());
					lnsField.setLnsFieldDescription(description);
					// The new row goes to the current session through insertOrReplace but is not
					// added to lnsFields.
					Application.getInstance().getCurrentSession().getLnsFieldDao().insertOrReplace(lnsField);
				}
			}
		}
	}
	
	public boolean hasRedirect(LnsEntity lnsEntity) {
		return !TextUtils.isEmpty(lnsEntity.getRedirect());
	}
	
	/**
	 * Shows the entity's redirect address in a web-link fragment titled with the entity's name.
	 * The fragment is posted on the default EventBus as a FragmentEntry tagged "weblink".
	 */
	public void openWebLink(Context context, LnsEntity lnsEntity) {
        String title;

        title = lnsEntity.getName();

		WebLinkModuleFragment detailFragment = WebLinkModuleFragment.newInstance(WebLinkModuleFragment.buildArguments(eventId, null, title, lnsEntity.getRedirect(), false));
        EventBus.getDefault().post(new FragmentEntry(detailFragment, "weblink"));
	}
}
