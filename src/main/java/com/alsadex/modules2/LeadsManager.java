/*
 * Reads and writes the leads module's data for whichever event the application reports as current,
 * since every DAO access goes through getDaoSession, which asks the application for that event's
 * session on each call. Each settings section is reached by loading the module by the static
 * moduleId, following its settings link to a section id, and reloading that section from its own
 * DAO. Writes to encounters and qualifiers first hand the object to LeadsSyncTask, then change the
 * local row, then ask the application to rebuild its cached list for the event.
 */
package com.alsadex.modules2;

import com.alsadex.Application;
import com.alsadex.common.leads.LeadsSyncTask;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.dao.LeadsQRCodeDao;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.dao.LeadsSettingsDao;
import com.alsadex.dispatch.ScanResultHandler;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsAskForId;
import com.alsadex.models.LeadsSettingsExport;
import com.alsadex.models.LeadsSettingsLeads;
import com.alsadex.models.LeadsSettingsQualifier;
import com.alsadex.models.LeadsSettingsScan;
import com.alsadex.models.LeadsSettingsSynchro;

import java.util.List;

public class LeadsManager extends ModuleSource {

    /**
     * Static, so an id given to the two-argument constructor is also seen by the instance
     * getInstance builds with the no-argument one; it stays null until some instance is made with
     * an id.
     */
    private static String moduleId;

    private long eventId;

    public LeadsManager() {
    }

    public LeadsManager(long eventId, String moduleId) {
        this.eventId = eventId;
        LeadsManager.moduleId = moduleId;
    }

    private static LeadsManager instance = null;

    /**
     * Double-checked lazy creation with the no-argument constructor, so getModule finds a row only
     * once moduleId has been set by an earlier two-argument construction.
     */
    public static LeadsManager getInstance() {
        if (isNull(instance)) {
            synchronized (LeadsManager.class) {
                if (isNull(instance)) {
                    instance = new LeadsManager();
                }
            }
        }
        // return singleton object
        return instance;
    }

    public static String getModuleKey() {
        return "leads";
    }

    /**
     * @return Module type
     */
    @Override
    public String getModuleType() {
        return getModuleKey();
    }

    @Override
    public String getModuleId() {
        return moduleId;
    }

    public LeadsModule getModule() {
        return loadModule(moduleId);
    }

    public LeadsModule loadModule(String id) {
        // Uses the current event's session, the same one the settings getters read from.
        return getDaoSession().getLeadsModuleDao().load(id);
    }

    public LeadsSettings getLeadsSettings() {
        LeadsSettingsDao dao = getDaoSession().getLeadsSettingsDao();
        // Takes the last row of loadAll, or null when the table is empty.
        List<LeadsSettings> all = dao.loadAll();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    public DaoSession getDaoSession() {
        return Application.getInstance().getSession(Application.getInstance().getCurrentEventId());
    }

    public LeadsSettingsScan getScanSettings() {
        // Assumes the module, its settings and the scan link all exist; a missing one throws
        // NullPointerException rather than giving null. The leads, qualifier and export getters
        // below follow the same rule.
        return getDaoSession().getLeadsSettingsScanDao().load(getModule().getLeadsSettings().getLeadsSettingsScan().getId());
    }

    public LeadsSettingsLeads getLeadsSettingsLeads() {
        return getDaoSession().getLeadsSettingsLeadsDao().load(getModule().getLeadsSettings().getLeadsSettingsLeads().getId());
    }

    public LeadsSettingsQualifier getQualifierSettings() {
        return getDaoSession().getLeadsSettingsQualifierDao().load(getModule().getLeadsSettings().getLeadsSettingsQualifier().getId());
    }

    public LeadsSettingsExport getExportSettings() {
        return getDaoSession().getLeadsSettingsExportDao().load(getModule().getLeadsSettings().getLeadsSettingsExport().getId());
    }

    public LeadsSettingsSynchro getSynchroSettings() {
        // Synchro settings are optional: with no synchro link on the module's settings the method
        // returns null instead of loading.
        if (getModule().getLeadsSettings().getLeadsSettingsSynchro() == null) return null;
        return getDaoSession().getLeadsSettingsSynchroDao().load(getModule().getLeadsSettings().getLeadsSettingsSynchro().getId());
    }

    public LeadsSettingsAskForId getAskForIdSettings() {
        if (getModule().getLeadsSettings().getLeadsSettingsAskForId() == null) return null;
        return getDaoSession().getLeadsSettingsAskForIdDao().load(getModule().getLeadsSettings().getLeadsSettingsAskForId().getId());
    }

    /**
     * Loads the ask-for-id settings twice, once for the null test and once for the name; null when
     * no such section is linked.
     */
    public String getAskForIdName() {
        return getAskForIdSettings() == null ? null : getAskForIdSettings().getName();
    }

    public LeadsQRCode getLatestQrCode() {
        LeadsQRCodeDao dao = getDaoSession().getLeadsQRCodeDao();
        // Same last-row rule as getLeadsSettings: an empty table gives null.
        List<LeadsQRCode> all = dao.loadAll();
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    /**
     * Tests a static type on LeadsQRCode, not the row from getLatestQrCode, and the match with
     * "vcard" is case-sensitive.
     */
    public boolean isVCardQrCode() {
        return LeadsQRCode.getQRCodeType().equals("vcard");
    }

    public String getQrCodeLabel() {
        // For vcard codes the label is the last encounter id kept by ScanResultHandler; for any
        // other type it is the last scanned badge.
        return isVCardQrCode() ? ScanResultHandler.getLastEncounterId() : ScanResultHandler.getLastBadge();
    }

    public LeadsEncounter getEncounterById(String id) {
        // greenDAO's unique gives null when no row matches and throws when more than one does; the
        // badge lookup below follows the same rule.
        return getDaoSession().getLeadsEncounterDao().queryBuilder()
                .where(LeadsEncounterDao.Properties.Id.eq(id))
                .build().unique();
    }

    public LeadsEncounter getEncounterByBadge(String badge) {
        return getDaoSession().getLeadsEncounterDao().queryBuilder()
                .where(LeadsEncounterDao.Properties.Badge.eq(badge))
                .build().unique();
    }

    /**
     * The encounter goes to LeadsSyncTask for the current event first, then the local row is
     * updated, then the cached leads list is rebuilt so it reflects the write.
     */
    public void saveEncounter(LeadsEncounter encounter) {
        LeadsSyncTask.sendEncounter(encounter, Application.getInstance().getCurrentEventId());
        getDaoSession().getLeadsEncounterDao().update(encounter);
        refreshEncounters();
    }

    /**
     * Flags the row rather than removing it; the id must match an existing encounter, because the
     * result of getEncounterById is used without a null test.
     */
    public void setEncounterDeleted(String id, boolean deleted) {
        LeadsEncounterDao dao = getDaoSession().getLeadsEncounterDao();
        LeadsEncounter e = getEncounterById(id);
        e.setIsDeleted(deleted);
        dao.update(e);
        refreshEncounters();
    }

    public void refreshEncounters() {
        Application.getInstance().saveLeadsList(Application.getInstance().getCurrentEventId());
    }

    public void saveQualifiers(LeadsQualifierQualifiers q) {
        LeadsSyncTask.sendQualifier(q, Application.getInstance().getCurrentEventId());
        LeadsQualifierQualifiersDao qda = getDaoSession().getLeadsQualifierQualifiersDao();
        qda.update(q);
        refreshQualifiers();
    }

    /**
     * Writes the row found by _id back as loaded; the qualifiers list is rebuilt whether or not a
     * row matched.
     */
    public void updateQualifiersById(String id) {
        LeadsQualifierQualifiersDao dao = getDaoSession().getLeadsQualifierQualifiersDao();
        LeadsQualifierQualifiers q = dao.queryBuilder().where(LeadsQualifierQualifiersDao.Properties._id.eq(id)).build().unique();
        if (q != null) dao.update(q);
        refreshQualifiers();
    }

    /**
     * The deletion is passed to LeadsSyncTask before the local row is removed, and the cached
     * qualifiers list is rebuilt afterwards.
     */
    public void deleteQualifiers(LeadsQualifierQualifiers q) {
        LeadsSyncTask.deleteQualifier(q, Application.getInstance().getCurrentEventId());
        getDaoSession().getLeadsQualifierQualifiersDao().delete(q);
        refreshQualifiers();
    }

    public void refreshQualifiers() {
        Application.getInstance().saveQualifiersList(Application.getInstance().getCurrentEventId());
    }

}
