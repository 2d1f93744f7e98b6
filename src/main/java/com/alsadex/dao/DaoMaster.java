/*
 * Defines a database schema at version 213 as one fixed set of greenDAO DAO classes and wires it
 * into Android's SQLiteOpenHelper. The static helpers create or drop every table in that set. The
 * constructor registers each DAO class with the greenDAO base so that its configuration is stored
 * in daoConfigMap, and both newSession overloads build a DaoSession over that map. Android calls
 * the helper's onCreate on a brand-new database and onUpgrade when the stored version is lower
 * than SCHEMA_VERSION. A DAO added to the schema has to appear in createAllTables, dropAllTables
 * and the constructor, or it will not be created, reset or reachable from a session.
 */
package com.alsadex.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alsadex.eventdata.SchemaMigrator;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 213): knows all DAOs.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * This single value is passed both to SQLiteOpenHelper and to the greenDAO base. Raising it
     * makes Android call onUpgrade on existing installs with the stored version as oldVersion and
     * this value as newVersion; for example, a database stored at 212 goes to
     * SchemaMigrator.migrate(db, 212, 213). Lowering it below a stored version makes
     * SQLiteOpenHelper call onDowngrade, which by default throws.
     */
    public static final int SCHEMA_VERSION = 213;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO runs its own CREATE TABLE in the order listed. When ifNotExists is false, the
        // first table that already exists makes execSQL throw, and none of the later tables are
        // created. Callers passing false therefore need a schema that contains none of these
        // tables.
        RootDataDao.createTable(db, ifNotExists);
        InfoEventDao.createTable(db, ifNotExists);
        AuthGeneralDao.createTable(db, ifNotExists);
        AuthDesignProfileDao.createTable(db, ifNotExists);
        AuthNotLoggedDao.createTable(db, ifNotExists);
        AuthMyVisitDao.createTable(db, ifNotExists);
        AuthLoginDao.createTable(db, ifNotExists);
        AuthLoginConnectorsDao.createTable(db, ifNotExists);
        AuthentRegistrationDao.createTable(db, ifNotExists);
        AuthStructureDao.createTable(db, ifNotExists);
        AuthFieldDao.createTable(db, ifNotExists);
        AuthProfileMenuDao.createTable(db, ifNotExists);
        AuthSocialCompleteDao.createTable(db, ifNotExists);
        SocialCompleteItemDao.createTable(db, ifNotExists);
        SplashDao.createTable(db, ifNotExists);
        DesignDao.createTable(db, ifNotExists);
        MenuTemplateDao.createTable(db, ifNotExists);
        HomeButtonDao.createTable(db, ifNotExists);
        HomeTopButtonDao.createTable(db, ifNotExists);
        InfoDao.createTable(db, ifNotExists);
        PartnerDao.createTable(db, ifNotExists);
        VisitDao.createTable(db, ifNotExists);
        EncounterDao.createTable(db, ifNotExists);
        LeadsEncounterDao.createTable(db, ifNotExists);
        BadgeDao.createTable(db, ifNotExists);
        StatDao.createTable(db, ifNotExists);
        NetworkItemDao.createTable(db, ifNotExists);
        MyAgendaDao.createTable(db, ifNotExists);
        MyAgendaFormDao.createTable(db, ifNotExists);
        MyAgendaGroupDao.createTable(db, ifNotExists);
        MyAgendaEventDao.createTable(db, ifNotExists);
        AccountDao.createTable(db, ifNotExists);
        DownloadDao.createTable(db, ifNotExists);
        PushNotificationDao.createTable(db, ifNotExists);
        StartupDao.createTable(db, ifNotExists);
        EventsLauncherModuleDao.createTable(db, ifNotExists);
        ExternalEventDao.createTable(db, ifNotExists);
        CommentDao.createTable(db, ifNotExists);
        MvMapTourDao.createTable(db, ifNotExists);
        ListItemDao.createTable(db, ifNotExists);
        ListElementDao.createTable(db, ifNotExists);
        AdvertCampaignDao.createTable(db, ifNotExists);
        AdvertDao.createTable(db, ifNotExists);
        AdvertConfigDao.createTable(db, ifNotExists);
        PhotoboothDao.createTable(db, ifNotExists);
        StatisticDao.createTable(db, ifNotExists);
        LnsModuleDao.createTable(db, ifNotExists);
        LnsStructureDao.createTable(db, ifNotExists);
        LnsActionDao.createTable(db, ifNotExists);
        LnsSectionDao.createTable(db, ifNotExists);
        BadgeStructureDao.createTable(db, ifNotExists);
        LnsFieldDescriptionDao.createTable(db, ifNotExists);
        LnsEntityDao.createTable(db, ifNotExists);
        LnsFieldDao.createTable(db, ifNotExists);
        ProfileSettingsDao.createTable(db, ifNotExists);
        LnsCategoryDao.createTable(db, ifNotExists);
        LnsSettingsDao.createTable(db, ifNotExists);
        MvLnsDao.createTable(db, ifNotExists);
        MvLnsAudioNoteDao.createTable(db, ifNotExists);
        MvLnsVideoNoteDao.createTable(db, ifNotExists);
        MvLnsPhotoNoteDao.createTable(db, ifNotExists);
        MvLnsAnnotationNoteDao.createTable(db, ifNotExists);
        MvLnsWrittenNoteDao.createTable(db, ifNotExists);
        FileObjectDao.createTable(db, ifNotExists);
        LnsSortDao.createTable(db, ifNotExists);
        LnsMarkerDao.createTable(db, ifNotExists);
        ALnsEntityCategoryDao.createTable(db, ifNotExists);
        MapModuleDao.createTable(db, ifNotExists);
        PoiDao.createTable(db, ifNotExists);
        MapLocationDao.createTable(db, ifNotExists);
        PlanDao.createTable(db, ifNotExists);
        BoothDao.createTable(db, ifNotExists);
        WallDao.createTable(db, ifNotExists);
        WaypointDao.createTable(db, ifNotExists);
        LeadsModuleDao.createTable(db, ifNotExists);
        LeadsSettingsDao.createTable(db, ifNotExists);
        LeadsSettingsScanDao.createTable(db, ifNotExists);
        LeadsSettingsLeadsDao.createTable(db, ifNotExists);
        LeadsSettingsQualifierDao.createTable(db, ifNotExists);
        LeadsSettingsExportDao.createTable(db, ifNotExists);
        LeadsSettingsSynchroDao.createTable(db, ifNotExists);
        LeadsSettingsAskForIdDao.createTable(db, ifNotExists);
        LeadsQRCodeDao.createTable(db, ifNotExists);
        LeadsQRCodeFieldsDao.createTable(db, ifNotExists);
        LeadsQRCodeEncryptDao.createTable(db, ifNotExists);
        LeadsQRCodeEncryptArgumentsDao.createTable(db, ifNotExists);
        LeadsQualifierDao.createTable(db, ifNotExists);
        LeadsQualifierQualifiersDao.createTable(db, ifNotExists);
        LeadsExportDao.createTable(db, ifNotExists);
        LeadsExportFormatDao.createTable(db, ifNotExists);
        MyAgendaV4ModuleDao.createTable(db, ifNotExists);
        AttendeeDirectoryModuleDao.createTable(db, ifNotExists);
        AttendeeDirectorySettingsDao.createTable(db, ifNotExists);
        MapHDMobilModuleDao.createTable(db, ifNotExists);
        MapHDMobilMapJsonRootDao.createTable(db, ifNotExists);
        MapHDMobilMapJsonMapDao.createTable(db, ifNotExists);
        MapHDMobilMapJsonVersionsDao.createTable(db, ifNotExists);
        BeaconModuleDao.createTable(db, ifNotExists);
        BeaconTriggerDao.createTable(db, ifNotExists);
        WebLinkModuleDao.createTable(db, ifNotExists);
        MediaModuleDao.createTable(db, ifNotExists);
        MediaDao.createTable(db, ifNotExists);
        CategoryMediaDao.createTable(db, ifNotExists);
        AMediaCateDao.createTable(db, ifNotExists);
        CreditsDao.createTable(db, ifNotExists);
        TimelineDao.createTable(db, ifNotExists);
    }
    
    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // All stored rows in these tables are lost. With ifExists true, a table that is absent is
        // skipped silently. With false, the first missing table throws, and every table after it
        // in the list is left in place.
        RootDataDao.dropTable(db, ifExists);
        InfoEventDao.dropTable(db, ifExists);
        AuthGeneralDao.dropTable(db, ifExists);
        AuthDesignProfileDao.dropTable(db, ifExists);
        AuthNotLoggedDao.dropTable(db, ifExists);
        AuthMyVisitDao.dropTable(db, ifExists);
        AuthLoginDao.dropTable(db, ifExists);
        AuthLoginConnectorsDao.dropTable(db, ifExists);
        AuthentRegistrationDao.dropTable(db, ifExists);
        AuthStructureDao.dropTable(db, ifExists);
        AuthFieldDao.dropTable(db, ifExists);
        AuthProfileMenuDao.dropTable(db, ifExists);
        AuthSocialCompleteDao.dropTable(db, ifExists);
        SocialCompleteItemDao.dropTable(db, ifExists);
        SplashDao.dropTable(db, ifExists);
        DesignDao.dropTable(db, ifExists);
        MenuTemplateDao.dropTable(db, ifExists);
        HomeButtonDao.dropTable(db, ifExists);
        HomeTopButtonDao.dropTable(db, ifExists);
        InfoDao.dropTable(db, ifExists);
        PartnerDao.dropTable(db, ifExists);
        VisitDao.dropTable(db, ifExists);
        EncounterDao.dropTable(db, ifExists);
        LeadsEncounterDao.dropTable(db, ifExists);
        BadgeDao.dropTable(db, ifExists);
        StatDao.dropTable(db, ifExists);
        NetworkItemDao.dropTable(db, ifExists);
        MyAgendaDao.dropTable(db, ifExists);
        MyAgendaFormDao.dropTable(db, ifExists);
        MyAgendaGroupDao.dropTable(db, ifExists);
        MyAgendaEventDao.dropTable(db, ifExists);
        AccountDao.dropTable(db, ifExists);
        DownloadDao.dropTable(db, ifExists);
        PushNotificationDao.dropTable(db, ifExists);
        StartupDao.dropTable(db, ifExists);
        EventsLauncherModuleDao.dropTable(db, ifExists);
        ExternalEventDao.dropTable(db, ifExists);
        CommentDao.dropTable(db, ifExists);
        MvMapTourDao.dropTable(db, ifExists);
        ListItemDao.dropTable(db, ifExists);
        ListElementDao.dropTable(db, ifExists);
        AdvertCampaignDao.dropTable(db, ifExists);
        AdvertDao.dropTable(db, ifExists);
        AdvertConfigDao.dropTable(db, ifExists);
        PhotoboothDao.dropTable(db, ifExists);
        StatisticDao.dropTable(db, ifExists);
        LnsModuleDao.dropTable(db, ifExists);
        LnsStructureDao.dropTable(db, ifExists);
        LnsActionDao.dropTable(db, ifExists);
        LnsSectionDao.dropTable(db, ifExists);
        BadgeStructureDao.dropTable(db, ifExists);
        LnsFieldDescriptionDao.dropTable(db, ifExists);
        LnsEntityDao.dropTable(db, ifExists);
        LnsFieldDao.dropTable(db, ifExists);
        ProfileSettingsDao.dropTable(db, ifExists);
        LnsCategoryDao.dropTable(db, ifExists);
        LnsSettingsDao.dropTable(db, ifExists);
        MvLnsDao.dropTable(db, ifExists);
        MvLnsAudioNoteDao.dropTable(db, ifExists);
        MvLnsVideoNoteDao.dropTable(db, ifExists);
        MvLnsPhotoNoteDao.dropTable(db, ifExists);
        MvLnsAnnotationNoteDao.dropTable(db, ifExists);
        MvLnsWrittenNoteDao.dropTable(db, ifExists);
        FileObjectDao.dropTable(db, ifExists);
        LnsSortDao.dropTable(db, ifExists);
        LnsMarkerDao.dropTable(db, ifExists);
        ALnsEntityCategoryDao.dropTable(db, ifExists);
        MapModuleDao.dropTable(db, ifExists);
        PoiDao.dropTable(db, ifExists);
        MapLocationDao.dropTable(db, ifExists);
        PlanDao.dropTable(db, ifExists);
        BoothDao.dropTable(db, ifExists);
        WallDao.dropTable(db, ifExists);
        WaypointDao.dropTable(db, ifExists);
        LeadsModuleDao.dropTable(db, ifExists);
        LeadsSettingsDao.dropTable(db, ifExists);
        LeadsSettingsScanDao.dropTable(db, ifExists);
        LeadsSettingsLeadsDao.dropTable(db, ifExists);
        LeadsSettingsQualifierDao.dropTable(db, ifExists);
        LeadsSettingsExportDao.dropTable(db, ifExists);
        LeadsSettingsSynchroDao.dropTable(db, ifExists);
        LeadsSettingsAskForIdDao.dropTable(db, ifExists);
        LeadsQRCodeDao.dropTable(db, ifExists);
        LeadsQRCodeFieldsDao.dropTable(db, ifExists);
        LeadsQRCodeEncryptDao.dropTable(db, ifExists);
        LeadsQRCodeEncryptArgumentsDao.dropTable(db, ifExists);
        LeadsQualifierDao.dropTable(db, ifExists);
        LeadsQualifierQualifiersDao.dropTable(db, ifExists);
        LeadsExportDao.dropTable(db, ifExists);
        LeadsExportFormatDao.dropTable(db, ifExists);
        MyAgendaV4ModuleDao.dropTable(db, ifExists);
        AttendeeDirectoryModuleDao.dropTable(db, ifExists);
        AttendeeDirectorySettingsDao.dropTable(db, ifExists);
        MapHDMobilModuleDao.dropTable(db, ifExists);
        MapHDMobilMapJsonRootDao.dropTable(db, ifExists);
        MapHDMobilMapJsonMapDao.dropTable(db, ifExists);
        MapHDMobilMapJsonVersionsDao.dropTable(db, ifExists);
        BeaconModuleDao.dropTable(db, ifExists);
        BeaconTriggerDao.dropTable(db, ifExists);
        WebLinkModuleDao.dropTable(db, ifExists);
        MediaModuleDao.dropTable(db, ifExists);
        MediaDao.dropTable(db, ifExists);
        CategoryMediaDao.dropTable(db, ifExists);
        AMediaCateDao.dropTable(db, ifExists);
        CreditsDao.dropTable(db, ifExists);
        TimelineDao.dropTable(db, ifExists);
    }
    
    /**
     * This class is left abstract because SQLiteOpenHelper.onUpgrade is abstract and is not
     * implemented here, so each concrete helper must decide how older databases are upgraded.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            // Handing SCHEMA_VERSION to SQLiteOpenHelper is what ties Android's stored version
            // check to the constant above.
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // Passing false is enough here because Android only calls onCreate when the database
            // has no schema yet. DevOpenHelper also reaches this line after it has dropped the
            // same tables.
            createAllTables(db, false);
        }
    }
    
    /** Drops and recreates all tables when upgrading from a version below 43; otherwise migrates the schema. */
    public static class DevOpenHelper extends OpenHelper {
        /**
         * This constructor adds nothing to OpenHelper; it exists so DevOpenHelper can be
         * instantiated with the onUpgrade below.
         */
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");

            // The version number alone picks the branch. For example, oldVersion 42 rebuilds every
            // table from scratch, while oldVersion 43 keeps the existing data and is migrated in
            // place.
            if(oldVersion < 43){
                // IF EXISTS is used because an old database may lack some of today's tables, and a
                // missing table would otherwise throw and stop the drop part-way.
                dropAllTables(db, true);
                SchemaMigrator.prepareSchema(db);
                // This runs only after the drop, so the plain CREATE TABLE statements issued by
                // onCreate (ifNotExists false) do not collide with leftover tables. Reordering
                // these calls would make creation throw.
                onCreate(db);
            } else {
                // For any oldVersion of 43 or above, the whole change from oldVersion to
                // newVersion is delegated to SchemaMigrator. No table is dropped or created in
                // this class on that path.
                SchemaMigrator.migrate(db, oldVersion, newVersion);
            }
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        // The base stores db and the schema version. Each registerDaoClass call adds a DaoConfig
        // for that class to daoConfigMap, and a DAO missing from this list has no configuration
        // for DaoSession to build from.
        super(db, SCHEMA_VERSION);
        registerDaoClass(RootDataDao.class);
        registerDaoClass(InfoEventDao.class);
        registerDaoClass(AuthGeneralDao.class);
        registerDaoClass(AuthDesignProfileDao.class);
        registerDaoClass(AuthNotLoggedDao.class);
        registerDaoClass(AuthMyVisitDao.class);
        registerDaoClass(AuthLoginDao.class);
        registerDaoClass(AuthLoginConnectorsDao.class);
        registerDaoClass(AuthentRegistrationDao.class);
        registerDaoClass(AuthStructureDao.class);
        registerDaoClass(AuthFieldDao.class);
        registerDaoClass(AuthProfileMenuDao.class);
        registerDaoClass(AuthSocialCompleteDao.class);
        registerDaoClass(SocialCompleteItemDao.class);
        registerDaoClass(SplashDao.class);
        registerDaoClass(DesignDao.class);
        registerDaoClass(MenuTemplateDao.class);
        registerDaoClass(HomeButtonDao.class);
        registerDaoClass(HomeTopButtonDao.class);
        registerDaoClass(InfoDao.class);
        registerDaoClass(PartnerDao.class);
        registerDaoClass(VisitDao.class);
        registerDaoClass(EncounterDao.class);
        registerDaoClass(LeadsEncounterDao.class);
        registerDaoClass(BadgeDao.class);
        registerDaoClass(StatDao.class);
        registerDaoClass(NetworkItemDao.class);
        registerDaoClass(MyAgendaDao.class);
        registerDaoClass(MyAgendaFormDao.class);
        registerDaoClass(MyAgendaGroupDao.class);
        registerDaoClass(MyAgendaEventDao.class);
        registerDaoClass(AccountDao.class);
        registerDaoClass(DownloadDao.class);
        registerDaoClass(PushNotificationDao.class);
        registerDaoClass(StartupDao.class);
        registerDaoClass(EventsLauncherModuleDao.class);
        registerDaoClass(ExternalEventDao.class);
        registerDaoClass(CommentDao.class);
        registerDaoClass(MvMapTourDao.class);
        registerDaoClass(ListItemDao.class);
        registerDaoClass(ListElementDao.class);
        registerDaoClass(AdvertCampaignDao.class);
        registerDaoClass(AdvertDao.class);
        registerDaoClass(AdvertConfigDao.class);
        registerDaoClass(PhotoboothDao.class);
        registerDaoClass(StatisticDao.class);
        registerDaoClass(LnsModuleDao.class);
        registerDaoClass(LnsStructureDao.class);
        registerDaoClass(LnsActionDao.class);
        registerDaoClass(LnsSectionDao.class);
        registerDaoClass(BadgeStructureDao.class);
        registerDaoClass(LnsFieldDescriptionDao.class);
        registerDaoClass(LnsEntityDao.class);
        registerDaoClass(LnsFieldDao.class);
        registerDaoClass(ProfileSettingsDao.class);
        registerDaoClass(LnsCategoryDao.class);
        registerDaoClass(LnsSettingsDao.class);
        registerDaoClass(MvLnsDao.class);
        registerDaoClass(MvLnsAudioNoteDao.class);
        registerDaoClass(MvLnsVideoNoteDao.class);
        registerDaoClass(MvLnsPhotoNoteDao.class);
        registerDaoClass(MvLnsAnnotationNoteDao.class);
        registerDaoClass(MvLnsWrittenNoteDao.class);
        registerDaoClass(FileObjectDao.class);
        registerDaoClass(LnsSortDao.class);
        registerDaoClass(LnsMarkerDao.class);
        registerDaoClass(ALnsEntityCategoryDao.class);
        registerDaoClass(MapModuleDao.class);
        registerDaoClass(PoiDao.class);
        registerDaoClass(MapLocationDao.class);
        registerDaoClass(PlanDao.class);
        registerDaoClass(BoothDao.class);
        registerDaoClass(WallDao.class);
        registerDaoClass(WaypointDao.class);
        registerDaoClass(LeadsModuleDao.class);
        registerDaoClass(LeadsSettingsDao.class);
        registerDaoClass(LeadsSettingsScanDao.class);
        registerDaoClass(LeadsSettingsLeadsDao.class);
        registerDaoClass(LeadsSettingsQualifierDao.class);
        registerDaoClass(LeadsSettingsExportDao.class);
        registerDaoClass(LeadsSettingsSynchroDao.class);
        registerDaoClass(LeadsSettingsAskForIdDao.class);
        registerDaoClass(LeadsQRCodeDao.class);
        registerDaoClass(LeadsQRCodeFieldsDao.class);
        registerDaoClass(LeadsQRCodeEncryptDao.class);
        registerDaoClass(LeadsQRCodeEncryptArgumentsDao.class);
        registerDaoClass(LeadsQualifierDao.class);
        registerDaoClass(LeadsQualifierQualifiersDao.class);
        registerDaoClass(LeadsExportDao.class);
        registerDaoClass(LeadsExportFormatDao.class);
        registerDaoClass(MyAgendaV4ModuleDao.class);
        registerDaoClass(AttendeeDirectoryModuleDao.class);
        registerDaoClass(AttendeeDirectorySettingsDao.class);
        registerDaoClass(MapHDMobilModuleDao.class);
        registerDaoClass(MapHDMobilMapJsonRootDao.class);
        registerDaoClass(MapHDMobilMapJsonMapDao.class);
        registerDaoClass(MapHDMobilMapJsonVersionsDao.class);
        registerDaoClass(BeaconModuleDao.class);
        registerDaoClass(BeaconTriggerDao.class);
        registerDaoClass(WebLinkModuleDao.class);
        registerDaoClass(MediaModuleDao.class);
        registerDaoClass(MediaDao.class);
        registerDaoClass(CategoryMediaDao.class);
        registerDaoClass(AMediaCateDao.class);
        registerDaoClass(CreditsDao.class);
        registerDaoClass(TimelineDao.class);
    }
    
    @Override
    public DaoSession newSession() {
        // Session scope makes greenDAO return the same object for the same key within one session,
        // rather than a new instance for every query.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    @Override
    public DaoSession newSession(IdentityScopeType type) {
        // The same configuration map is shared, but the caller chooses the caching. For example,
        // IdentityScopeType.None gives a fresh object on every load.
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
