/*
 * Adds lookups that pick the export format for the current session's language.
 * getLeadsExportFormat tries a row whose prefix equals the value from getLangsMap, then a row with
 * prefix "en", then the first stored row. The prefix and separator helpers each repeat that whole
 * lookup and return one field, or null when no row is found.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;
import com.alsadex.dao.LeadsExportFormatDao;

import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsExportFormat extends LeadsExportFormatBase {

    public LeadsExportFormat() {
    }

    public LeadsExportFormat(Long id) {
        super(id);
    }

    public LeadsExportFormat(Long id, Long idLeadsExport, String prefix, String separator) {
        super(id, idLeadsExport, prefix, separator);
    }

    private static LeadsExportFormatDao getLeadsExportFormatDao() {
        // Each call takes the DAO from the current session, so results follow whichever session
        // Application holds at that moment.
        return Application.getInstance().getCurrentSession().getLeadsExportFormatDao();
    }

    public static List<LeadsExportFormat> getLeadsExportFormatList() {
        return getLeadsExportFormatDao().queryBuilder().build().list();
    }

    private static String getLang() {
        return Application.getInstance().getLangsMap(Application.getInstance().getCurrentEventId());
    }

    public static LeadsExportFormat getLeadsExportFormat() {
        // unique() returns null when no row matches. For example, a language of "fr" with stored
        // prefixes "de" and "en" falls through to the "en" row.
        LeadsExportFormat format = getLeadsExportFormatDao().queryBuilder().where(LeadsExportFormatDao.Properties.Prefix.eq(getLang())).build().unique();
        if (format == null) {
            format = getLeadsExportFormatDao().queryBuilder().where(LeadsExportFormatDao.Properties.Prefix.eq("en")).build().unique();
        }

        if (format == null) {
            // Last fallback is the first stored row; an empty table leaves the format null.
            List<LeadsExportFormat> formats = getLeadsExportFormatList();
            if (formats != null && !formats.isEmpty()) {
                format = formats.get(0);
            }
        }
        return format;
    }

    /**
     * Runs the full three-step lookup again; getLeadsExportSeparator below does the same, so
     * fetching both values costs two lookups.
     */
    public static String getLeadsExportPrefix() {
        LeadsExportFormat format = getLeadsExportFormat();
        return format == null ? null : format.getPrefix();
    }

    public static String getLeadsExportSeparator() {
        LeadsExportFormat format = getLeadsExportFormat();
        return format == null ? null : format.getSeparator();
    }
}
