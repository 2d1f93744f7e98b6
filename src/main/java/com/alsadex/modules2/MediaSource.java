/*
 * Queries the media items and media categories of one media module in one event, filtered by a
 * type such as "picture", "movie" or "other". Category and media lists are built as raw SQL and
 * returned as LazyLists, which keep their cursor open until closed; hasCategoryMedia closes the
 * one it opens. The has checks run count queries, and listMediaTypes combines them into the list
 * of types that actually occur.
 */
package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.dao.AMediaCateDao;
import com.alsadex.dao.CategoryMediaDao;
import com.alsadex.dao.MediaDao;
import com.alsadex.models.CategoryMedia;
import com.alsadex.models.Media;
import com.alsadex.models.MediaModule;

import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class MediaSource extends ModuleSource
{
    /**
     * Picks the session for the count queries; the category and media lists use the current
     * session instead.
     */
    private long eventId;
    private String moduleId;

    public MediaSource(long eventId, String moduleId)
    {
        this.eventId = eventId;
        this.moduleId = moduleId;
    }


    public static String getTypeName()
    {
        return "media";
    }

    @Override
    public String getModuleType()
    {
        return getTypeName();
    }

    @Override
    public String getModuleId()
    {
        return moduleId;
    }

    public MediaModule getMediaModule()
    {
        return Application.getInstance().getSession(eventId).getMediaModuleDao().load(moduleId);
    }


    /**
     * Categories of this module that hold at least one media item whose type matches the argument
     * through LIKE, so patterns with % are accepted. GROUP BY on the category id gives one row per
     * category, and the HAVING test is true for every group because each group has exactly one
     * distinct id. Rows are ordered by PRIO.
     */
    public LazyList<CategoryMedia> listCategories(String type)
    {
        String sql = "SELECT DISTINCT(T.ID), T.NAME, T.COUNT, T.PRIO, T.PARENT_ID, T.MODULE_ID " +
                " FROM CATEGORY_MEDIA T " +
                " INNER JOIN AMEDIA_CATE amc ON T."+CategoryMediaDao.Properties.Id.columnName+"=amc."+AMediaCateDao.Properties.CateId.columnName+
                " INNER JOIN MEDIA m ON  amc." + AMediaCateDao.Properties.MediaId.columnName + " = m."+ MediaDao.Properties.Id.columnName+
                " WHERE m."+ MediaDao.Properties.Type.columnName+" LIKE ? "+
                " AND T." + CategoryMediaDao.Properties.ModuleId.columnName + " = ?"+
                " GROUP BY T."+ CategoryMediaDao.Properties.Id.columnName+
                " HAVING Count(DISTINCT T."+ CategoryMediaDao.Properties.Id.columnName+") > 0 " +
                " ORDER BY T.PRIO; ";

        // The order must match the placeholders: type first, then module id.
        ArrayList<Object> args = new ArrayList<Object>();
        args.add(type);
        args.add(moduleId);

        return Query.internalCreate(Application.getInstance().getCurrentSession().getCategoryMediaDao(), sql, args.toArray()).listLazy();
    }


    public CategoryMedia getCategory(String categoryId)
    {
        return Application.getInstance().getCurrentSession().getCategoryMediaDao().load(categoryId);
    }


    /**
     * With a category id, the query joins AMEDIA_CATE to keep only media in that category; with
     * null, it lists every matching media item of the module. Both branches end inside a WHERE
     * clause, so the shared AND module filter can be appended. Example: null category and
     * "picture" gives WHERE type LIKE ? AND module = ? ORDER BY prio, with arguments "picture" and
     * the module id.
     */
    public LazyList<Media> listMedia(String categoryId, String type)
    {
        String sql;

        ArrayList<Object> args = new ArrayList<Object>();

        if (categoryId != null) {
            sql = "SELECT DISTINCT(T.ID), T.TYPE, T.PATH, T.THUMB, T.NAME, T.PRIO, T.MODULE_ID " +
                    " FROM MEDIA T " +
                    " INNER JOIN AMEDIA_CATE amc" +
                    " ON T." + MediaDao.Properties.Id.columnName + " = amc." + AMediaCateDao.Properties.MediaId.columnName +
                    " WHERE T." + MediaDao.Properties.Type.columnName + " LIKE ? " +
                    " AND amc." + AMediaCateDao.Properties.CateId.columnName + " = ?";

            args.add(type);
            args.add(categoryId);
        } else {
            sql = "SELECT DISTINCT(T.ID), T.TYPE, T.PATH, T.THUMB, T.NAME, T.PRIO, T.MODULE_ID " +
                    " FROM MEDIA T " +
                    " WHERE T." + MediaDao.Properties.Type.columnName + " LIKE ? ";

            args.add(type);
        }

        // Appended after either branch, so the argument order is type, then category if present,
        // then module id.
        sql += " AND T." + MediaDao.Properties.ModuleId.columnName + "=?";
        args.add(moduleId);

        sql += " ORDER BY T." + MediaDao.Properties.Prio.columnName;

        return Query.internalCreate(Application.getInstance().getCurrentSession().getMediaDao(), sql, args.toArray()).listLazy();
    }


    /**
     * size() on a LazyList uses the cursor's row count without loading any entity, and the finally
     * block closes the list even if size() throws.
     */
    public boolean hasCategoryMedia(String type)
    {
        LazyList<CategoryMedia> categories = listCategories(type);
        try {
            return categories.size() > 0;
        } finally {
            categories.close();
        }
    }
    


    /**
     * Uses an exact type match rather than LIKE; with a null module id, pictures of all modules in
     * the event are counted.
     */
    public boolean hasPictures()
    {
        QueryBuilder<Media> mediaQb = Application.getInstance().getSession(eventId).getMediaDao().queryBuilder();

        mediaQb.where(MediaDao.Properties.Type.eq("picture"));

        if (moduleId != null)
            mediaQb.where(MediaDao.Properties.ModuleId.eq(moduleId));

        long count = mediaQb.count();

        return count > 0;
    }

    public boolean hasMovies()
    {
        QueryBuilder<Media> mediaQb = Application.getInstance().getSession(eventId).getMediaDao().queryBuilder();

        mediaQb.where(MediaDao.Properties.Type.eq("movie"));

        if (moduleId != null)
            mediaQb.where(MediaDao.Properties.ModuleId.eq(moduleId));

        long count = mediaQb.count();

        return count > 0;
    }


    public boolean hasOtherMedia()
    {
        QueryBuilder<Media> mediaQb = Application.getInstance().getSession(eventId).getMediaDao().queryBuilder();

        mediaQb.where(MediaDao.Properties.Type.eq("other"));

        if (moduleId != null)
            mediaQb.where(MediaDao.Properties.ModuleId.eq(moduleId));

        long count = mediaQb.count();

        return count > 0;
    }


    /**
     * Runs three count queries and adds the types found in a fixed order (picture, movie, other);
     * the list is empty when the module has no media.
     */
    public List<String> listMediaTypes()
    {
        List<String> list = new ArrayList<String>();

        if (hasPictures())
            list.add("picture");

        if (hasMovies())
            list.add("movie");

        if (hasOtherMedia())
            list.add("other");

        return list;
    }

}
