package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsExportDao;

import java.util.List;

/**
 * Concrete leads export entity with lookups against the current event's session.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LeadsExport extends LeadsExportBase {

    public LeadsExport() {
    }

    public LeadsExport(Long id) {
        super(id);
    }

    public LeadsExport(Long id, String idModule, Boolean exportComments, Boolean exportDates) {
        super(id, idModule, exportComments, exportDates);
    }

    /**
     * Returns the last row of an unordered query; an empty table makes get(-1) throw
     * IndexOutOfBoundsException.
     */
    public static LeadsExport getLeadsExport() {
        Application app = Application.getInstance();
        DaoSession session = app.getSession(app.getCurrentEventId());
        LeadsExportDao dao = session.getLeadsExportDao();
        List<LeadsExport> leadsExports = dao.queryBuilder().build().list();
        return leadsExports.get(leadsExports.size() - 1); // Get last object
    }

    public static boolean getLeadsExportComments() {
        LeadsExport leadsExport = getLeadsExport();
        // Unboxing a null exportComments throws NullPointerException.
        return leadsExport.getExportComments();
    }

    public static boolean getLeadsExportDates() {
        LeadsExport leadsExport = getLeadsExport();
        return leadsExport.getExportDates();
    }

}
