/*
 * Adds lookups of the current event's export settings to the LeadsExport entity. getLeadsExport
 * opens that event's session through Application. The two boolean helpers each repeat the lookup
 * and read one flag from its result.
 */
package com.alsadex.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsExportDao;

import java.util.List;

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
     * Returns the row with the highest id, or null when the table is empty.
     */
    public static LeadsExport getLeadsExport() {
        Application app = Application.getInstance();
        DaoSession session = app.getSession(app.getCurrentEventId());
        LeadsExportDao dao = session.getLeadsExportDao();
        // Loads every row in ascending id order and keeps the last one. For example, ids 3, 7 and
        // 12 give the row with id 12.
        List<LeadsExport> leadsExports = dao.queryBuilder().orderAsc(LeadsExportDao.Properties.Id).build().list();
        if (leadsExports.isEmpty()) {
            return null;
        }
        return leadsExports.get(leadsExports.size() - 1); // Get last object
    }

    public static boolean getLeadsExportComments() {
        LeadsExport leadsExport = getLeadsExport();
        // Returns false when no row exists, because the && stops the flag from being read on null.
        return leadsExport != null && leadsExport.getExportComments();
    }

    public static boolean getLeadsExportDates() {
        LeadsExport leadsExport = getLeadsExport();
        return leadsExport != null && leadsExport.getExportDates();
    }

}
