/*
 * Builds and holds one data-access object for each of 106 entity types, so callers reach all
 * stored data through one session object. The constructor takes a shared map of table configs and
 * clones each one. It gives every clone an identity scope of the requested type, creates the DAO
 * with that clone and this session, and registers the DAO under its model class so greenDAO's
 * generic session calls can find it. clear empties every cached-entity scope and leaves rows in
 * place, while deleteAllData empties every table. The constructor must prepare configs before it
 * creates DAOs, and create DAOs before it registers them; the getters only return the instances
 * made once there.
 */
package com.alsadex.dao;

import android.database.sqlite.SQLiteDatabase;

import com.alsadex.models.ALnsEntityCategory;
import com.alsadex.models.AMediaCate;
import com.alsadex.models.Account;
import com.alsadex.models.Advert;
import com.alsadex.models.AdvertCampaign;
import com.alsadex.models.AdvertConfig;
import com.alsadex.models.AttendeeDirectoryModule;
import com.alsadex.models.AttendeeDirectorySettings;
import com.alsadex.models.AuthDesignProfile;
import com.alsadex.models.AuthField;
import com.alsadex.models.AuthGeneral;
import com.alsadex.models.AuthLogin;
import com.alsadex.models.AuthLoginConnectors;
import com.alsadex.models.AuthMyVisit;
import com.alsadex.models.AuthNotLogged;
import com.alsadex.models.AuthProfileMenu;
import com.alsadex.models.AuthSocialComplete;
import com.alsadex.models.AuthStructure;
import com.alsadex.models.AuthentRegistration;
import com.alsadex.models.Badge;
import com.alsadex.models.BadgeStructure;
import com.alsadex.models.BeaconModule;
import com.alsadex.models.BeaconTrigger;
import com.alsadex.models.Booth;
import com.alsadex.models.CategoryMedia;
import com.alsadex.models.Comment;
import com.alsadex.models.Credits;
import com.alsadex.models.Design;
import com.alsadex.models.Download;
import com.alsadex.models.Encounter;
import com.alsadex.models.EventsLauncherModule;
import com.alsadex.models.ExternalEvent;
import com.alsadex.models.FileObject;
import com.alsadex.models.HomeButton;
import com.alsadex.models.HomeTopButton;
import com.alsadex.models.Info;
import com.alsadex.models.InfoEvent;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsExport;
import com.alsadex.models.LeadsExportFormat;
import com.alsadex.models.LeadsModule;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQRCodeEncrypt;
import com.alsadex.models.LeadsQRCodeEncryptArguments;
import com.alsadex.models.LeadsQRCodeFields;
import com.alsadex.models.LeadsQualifier;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.LeadsSettingsAskForId;
import com.alsadex.models.LeadsSettingsExport;
import com.alsadex.models.LeadsSettingsLeads;
import com.alsadex.models.LeadsSettingsQualifier;
import com.alsadex.models.LeadsSettingsScan;
import com.alsadex.models.LeadsSettingsSynchro;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsMarker;
import com.alsadex.models.LnsModule;
import com.alsadex.models.LnsSection;
import com.alsadex.models.LnsSettings;
import com.alsadex.models.LnsSort;
import com.alsadex.models.LnsStructure;
import com.alsadex.models.MapHDMobilMapJsonMap;
import com.alsadex.models.MapHDMobilMapJsonRoot;
import com.alsadex.models.MapHDMobilMapJsonVersions;
import com.alsadex.models.MapHDMobilModule;
import com.alsadex.models.MapLocation;
import com.alsadex.models.MapModule;
import com.alsadex.models.Media;
import com.alsadex.models.MediaModule;
import com.alsadex.models.MenuTemplate;
import com.alsadex.models.MvLns;
import com.alsadex.models.MvLnsAnnotationNote;
import com.alsadex.models.MvLnsAudioNote;
import com.alsadex.models.MvLnsPhotoNote;
import com.alsadex.models.MvLnsVideoNote;
import com.alsadex.models.MvLnsWrittenNote;
import com.alsadex.models.MvMapTour;
import com.alsadex.models.MyAgenda;
import com.alsadex.models.MyAgendaEvent;
import com.alsadex.models.MyAgendaForm;
import com.alsadex.models.MyAgendaGroup;
import com.alsadex.models.MyAgendaV4Module;
import com.alsadex.models.NetworkItem;
import com.alsadex.models.Partner;
import com.alsadex.models.Photobooth;
import com.alsadex.models.Plan;
import com.alsadex.models.Poi;
import com.alsadex.models.ProfileSettings;
import com.alsadex.models.PushNotification;
import com.alsadex.models.RootData;
import com.alsadex.models.SocialCompleteItem;
import com.alsadex.models.Splash;
import com.alsadex.models.Startup;
import com.alsadex.models.Stat;
import com.alsadex.models.Statistic;
import com.alsadex.models.Timeline;
import com.alsadex.models.Visit;
import com.alsadex.models.Wall;
import com.alsadex.models.Waypoint;
import com.alsadex.models.WebLinkModule;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.identityscope.IdentityScopeType;

import java.util.Map;

/**
 * Extends greenDAO's AbstractDaoSession, whose registry maps a model class to its DAO; generic
 * calls such as insert(entity) or load(Class, key) look the DAO up there, while the typed getters
 * below skip the lookup. Each entity type appears once in each of seven blocks: fields, config
 * setup, DAO creation, registerDao, clear, deleteAllData and getter. Leaving one out leaves that
 * entity unregistered, uncached by clear, kept by deleteAllData or unreachable by its getter.
 */
public class DaoSession extends AbstractDaoSession {
    /**
     * Each DAO is stored next to the DaoConfig it was built from; the config is kept as well
     * because clear reaches every identity scope through the configs rather than through the DAOs.
     */
    private final AMediaCateDao aMediaCateDao;
    /**
     * Holds this session's own clone of the caller's config, with an identity scope set up in the
     * constructor; the DAO on the line above receives this same object, so both see one scope.
     */
    private final DaoConfig aMediaCateDaoConfig;
    private final ALnsEntityCategoryDao aLnsEntityCategoryDao;
    private final DaoConfig aLnsEntityCategoryDaoConfig;
    /**
     * All fields are final, so Java requires the constructor to assign each one exactly once; a
     * field added here but forgotten there fails to compile instead of silently staying null.
     */
    private final AccountDao accountDao;
    private final DaoConfig accountDaoConfig;
    /**
     * The three Advert pairs are declared alphabetically here; declaration order has no effect on
     * behaviour, and only the order of assignment inside the constructor matters.
     */
    private final AdvertCampaignDao advertCampaignDao;
    private final DaoConfig advertCampaignDaoConfig;
    private final AdvertConfigDao advertConfigDao;
    private final DaoConfig advertConfigDaoConfig;
    private final AdvertDao advertDao;
    private final DaoConfig advertDaoConfig;
    /**
     * Fields are listed alphabetically while the constructor uses its own order, so when adding an
     * entity, search each block for the name instead of relying on matching positions.
     */
    private final AttendeeDirectoryModuleDao attendeeDirectoryModuleDao;
    private final DaoConfig attendeeDirectoryModuleDaoConfig;
    private final AttendeeDirectorySettingsDao attendeeDirectorySettingsDao;
    private final DaoConfig attendeeDirectorySettingsDaoConfig;
    /**
     * The Auth group spans eleven entity types, from AuthDesignProfile through
     * AuthentRegistration; each has its own DAO and its own config, and no two share a scope.
     */
    private final AuthDesignProfileDao authDesignProfileDao;
    private final DaoConfig authDesignProfileDaoConfig;
    private final AuthFieldDao authFieldDao;
    private final DaoConfig authFieldDaoConfig;
    private final AuthGeneralDao authGeneralDao;
    private final DaoConfig authGeneralDaoConfig;
    private final AuthLoginConnectorsDao authLoginConnectorsDao;
    private final DaoConfig authLoginConnectorsDaoConfig;
    private final AuthLoginDao authLoginDao;
    private final DaoConfig authLoginDaoConfig;
    private final AuthMyVisitDao authMyVisitDao;
    private final DaoConfig authMyVisitDaoConfig;
    private final AuthNotLoggedDao authNotLoggedDao;
    private final DaoConfig authNotLoggedDaoConfig;
    private final AuthProfileMenuDao authProfileMenuDao;
    private final DaoConfig authProfileMenuDaoConfig;
    private final AuthSocialCompleteDao authSocialCompleteDao;
    private final DaoConfig authSocialCompleteDaoConfig;
    private final AuthStructureDao authStructureDao;
    private final DaoConfig authStructureDaoConfig;
    private final AuthentRegistrationDao authentRegistrationDao;
    private final DaoConfig authentRegistrationDaoConfig;
    /**
     * Badge and BadgeStructure get separate DAOs and separate identity scopes, so work on one
     * never touches the other's cache except through the session-wide clear and deleteAllData.
     */
    private final BadgeDao badgeDao;
    private final DaoConfig badgeDaoConfig;
    private final BadgeStructureDao badgeStructureDao;
    private final DaoConfig badgeStructureDaoConfig;
    private final BeaconModuleDao beaconModuleDao;
    private final DaoConfig beaconModuleDaoConfig;
    private final BeaconTriggerDao beaconTriggerDao;
    private final DaoConfig beaconTriggerDaoConfig;
    private final BoothDao boothDao;
    private final DaoConfig boothDaoConfig;
    private final CategoryMediaDao categoryMediaDao;
    private final DaoConfig categoryMediaDaoConfig;
    private final CommentDao commentDao;
    private final DaoConfig commentDaoConfig;
    private final CreditsDao creditsDao;
    private final DaoConfig creditsDaoConfig;
    private final DesignDao designDao;
    private final DaoConfig designDaoConfig;
    private final DownloadDao downloadDao;
    private final DaoConfig downloadDaoConfig;
    private final EncounterDao encounterDao;
    private final DaoConfig encounterDaoConfig;
    private final EventsLauncherModuleDao eventsLauncherModuleDao;
    private final DaoConfig eventsLauncherModuleDaoConfig;
    private final ExternalEventDao externalEventDao;
    private final DaoConfig externalEventDaoConfig;
    private final FileObjectDao fileObjectDao;
    private final DaoConfig fileObjectDaoConfig;
    private final HomeButtonDao homeButtonDao;
    private final DaoConfig homeButtonDaoConfig;
    private final HomeTopButtonDao homeTopButtonDao;
    private final DaoConfig homeTopButtonDaoConfig;
    private final InfoDao infoDao;
    private final DaoConfig infoDaoConfig;
    private final InfoEventDao infoEventDao;
    private final DaoConfig infoEventDaoConfig;
    /**
     * The Leads group is the largest, seventeen entity types from LeadsEncounter through
     * LeadsSettingsSynchro, and each has its pair here, a clone-and-init step, a DAO creation, a
     * registerDao call, a clear line, a deleteAll line and a getter.
     */
    private final LeadsEncounterDao leadsEncounterDao;
    private final DaoConfig leadsEncounterDaoConfig;
    private final LeadsExportDao leadsExportDao;
    private final DaoConfig leadsExportDaoConfig;
    private final LeadsExportFormatDao leadsExportFormatDao;
    private final DaoConfig leadsExportFormatDaoConfig;
    private final LeadsModuleDao leadsModuleDao;
    private final DaoConfig leadsModuleDaoConfig;
    private final LeadsQRCodeDao leadsQRCodeDao;
    private final DaoConfig leadsQRCodeDaoConfig;
    private final LeadsQRCodeEncryptArgumentsDao leadsQRCodeEncryptArgumentsDao;
    private final DaoConfig leadsQRCodeEncryptArgumentsDaoConfig;
    private final LeadsQRCodeEncryptDao leadsQRCodeEncryptDao;
    private final DaoConfig leadsQRCodeEncryptDaoConfig;
    private final LeadsQRCodeFieldsDao leadsQRCodeFieldsDao;
    private final DaoConfig leadsQRCodeFieldsDaoConfig;
    private final LeadsQualifierDao leadsQualifierDao;
    private final DaoConfig leadsQualifierDaoConfig;
    private final LeadsQualifierQualifiersDao leadsQualifierQualifiersDao;
    private final DaoConfig leadsQualifierQualifiersDaoConfig;
    private final LeadsSettingsAskForIdDao leadsSettingsAskForIdDao;
    private final DaoConfig leadsSettingsAskForIdDaoConfig;
    private final LeadsSettingsDao leadsSettingsDao;
    private final DaoConfig leadsSettingsDaoConfig;
    private final LeadsSettingsExportDao leadsSettingsExportDao;
    private final DaoConfig leadsSettingsExportDaoConfig;
    private final LeadsSettingsLeadsDao leadsSettingsLeadsDao;
    private final DaoConfig leadsSettingsLeadsDaoConfig;
    private final LeadsSettingsQualifierDao leadsSettingsQualifierDao;
    private final DaoConfig leadsSettingsQualifierDaoConfig;
    private final LeadsSettingsScanDao leadsSettingsScanDao;
    private final DaoConfig leadsSettingsScanDaoConfig;
    private final LeadsSettingsSynchroDao leadsSettingsSynchroDao;
    private final DaoConfig leadsSettingsSynchroDaoConfig;
    private final ListElementDao listElementDao;
    private final DaoConfig listElementDaoConfig;
    private final ListItemDao listItemDao;
    private final DaoConfig listItemDaoConfig;
    /**
     * The Lns group covers eleven entity types; ALnsEntityCategory, declared near the top only
     * because of alphabetical order, is a separate type with its own DAO and is not part of
     * LnsEntity's scope.
     */
    private final LnsActionDao lnsActionDao;
    private final DaoConfig lnsActionDaoConfig;
    private final LnsCategoryDao lnsCategoryDao;
    private final DaoConfig lnsCategoryDaoConfig;
    private final LnsEntityDao lnsEntityDao;
    private final DaoConfig lnsEntityDaoConfig;
    private final LnsFieldDao lnsFieldDao;
    private final DaoConfig lnsFieldDaoConfig;
    private final LnsFieldDescriptionDao lnsFieldDescriptionDao;
    private final DaoConfig lnsFieldDescriptionDaoConfig;
    private final LnsMarkerDao lnsMarkerDao;
    private final DaoConfig lnsMarkerDaoConfig;
    private final LnsModuleDao lnsModuleDao;
    private final DaoConfig lnsModuleDaoConfig;
    private final LnsSectionDao lnsSectionDao;
    private final DaoConfig lnsSectionDaoConfig;
    private final LnsSettingsDao lnsSettingsDao;
    private final DaoConfig lnsSettingsDaoConfig;
    private final LnsSortDao lnsSortDao;
    private final DaoConfig lnsSortDaoConfig;
    private final LnsStructureDao lnsStructureDao;
    private final DaoConfig lnsStructureDaoConfig;
    /**
     * The four MapHDMobil types each get their own DAO and config; MapModule and MapLocation
     * further down are separate DAOs with separate scopes.
     */
    private final MapHDMobilMapJsonMapDao mapHDMobilMapJsonMapDao;
    private final DaoConfig mapHDMobilMapJsonMapDaoConfig;
    private final MapHDMobilMapJsonRootDao mapHDMobilMapJsonRootDao;
    private final DaoConfig mapHDMobilMapJsonRootDaoConfig;
    private final MapHDMobilMapJsonVersionsDao mapHDMobilMapJsonVersionsDao;
    private final DaoConfig mapHDMobilMapJsonVersionsDaoConfig;
    private final MapHDMobilModuleDao mapHDMobilModuleDao;
    private final DaoConfig mapHDMobilModuleDaoConfig;
    private final MapLocationDao mapLocationDao;
    private final DaoConfig mapLocationDaoConfig;
    private final MapModuleDao mapModuleDao;
    private final DaoConfig mapModuleDaoConfig;
    private final MediaDao mediaDao;
    private final DaoConfig mediaDaoConfig;
    private final MediaModuleDao mediaModuleDao;
    private final DaoConfig mediaModuleDaoConfig;
    private final MenuTemplateDao menuTemplateDao;
    private final DaoConfig menuTemplateDaoConfig;
    /**
     * Six MvLns types, the MvLns base plus five Note types, each keep their own cache, so only the
     * session-wide clear empties all six together.
     */
    private final MvLnsAnnotationNoteDao mvLnsAnnotationNoteDao;
    private final DaoConfig mvLnsAnnotationNoteDaoConfig;
    private final MvLnsAudioNoteDao mvLnsAudioNoteDao;
    private final DaoConfig mvLnsAudioNoteDaoConfig;
    private final MvLnsDao mvLnsDao;
    private final DaoConfig mvLnsDaoConfig;
    private final MvLnsPhotoNoteDao mvLnsPhotoNoteDao;
    private final DaoConfig mvLnsPhotoNoteDaoConfig;
    private final MvLnsVideoNoteDao mvLnsVideoNoteDao;
    private final DaoConfig mvLnsVideoNoteDaoConfig;
    private final MvLnsWrittenNoteDao mvLnsWrittenNoteDao;
    private final DaoConfig mvLnsWrittenNoteDaoConfig;
    private final MvMapTourDao mvMapTourDao;
    private final DaoConfig mvMapTourDaoConfig;
    /**
     * Five MyAgenda types, including MyAgendaV4Module, each hold their own config; the V4 module
     * is set up much later in the constructor than the other four.
     */
    private final MyAgendaDao myAgendaDao;
    private final DaoConfig myAgendaDaoConfig;
    private final MyAgendaEventDao myAgendaEventDao;
    private final DaoConfig myAgendaEventDaoConfig;
    private final MyAgendaFormDao myAgendaFormDao;
    private final DaoConfig myAgendaFormDaoConfig;
    private final MyAgendaGroupDao myAgendaGroupDao;
    private final DaoConfig myAgendaGroupDaoConfig;
    private final MyAgendaV4ModuleDao myAgendaV4ModuleDao;
    private final DaoConfig myAgendaV4ModuleDaoConfig;
    private final NetworkItemDao networkItemDao;
    private final DaoConfig networkItemDaoConfig;
    private final PartnerDao partnerDao;
    private final DaoConfig partnerDaoConfig;
    private final PhotoboothDao photoboothDao;
    private final DaoConfig photoboothDaoConfig;
    private final PlanDao planDao;
    private final DaoConfig planDaoConfig;
    private final PoiDao poiDao;
    private final DaoConfig poiDaoConfig;
    private final ProfileSettingsDao profileSettingsDao;
    private final DaoConfig profileSettingsDaoConfig;
    private final PushNotificationDao pushNotificationDao;
    private final DaoConfig pushNotificationDaoConfig;
    private final RootDataDao rootDataDao;
    private final DaoConfig rootDataDaoConfig;
    private final SocialCompleteItemDao socialCompleteItemDao;
    private final DaoConfig socialCompleteItemDaoConfig;
    private final SplashDao splashDao;
    private final DaoConfig splashDaoConfig;
    private final StartupDao startupDao;
    private final DaoConfig startupDaoConfig;
    private final StatDao statDao;
    private final DaoConfig statDaoConfig;
    private final StatisticDao statisticDao;
    private final DaoConfig statisticDaoConfig;
    private final TimelineDao timelineDao;
    private final DaoConfig timelineDaoConfig;
    private final VisitDao visitDao;
    private final DaoConfig visitDaoConfig;
    private final WallDao wallDao;
    private final DaoConfig wallDaoConfig;
    private final WaypointDao waypointDao;
    private final DaoConfig waypointDaoConfig;
    private final WebLinkModuleDao webLinkModuleDao;
    private final DaoConfig webLinkModuleDaoConfig;

    /**
     * Expects daoConfigMap to hold a config for every one of the 106 DAO classes; a missing entry
     * makes get return null, and the clone call on it throws NullPointerException before any DAO
     * exists. The same type is applied to all configs, so with IdentityScopeType.Session each DAO
     * caches loaded entities by key, and loading key 5 twice returns the same object until clear
     * runs.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        // Java requires the super call before any field assignment; the base class keeps the
        // database for session-wide work such as runInTx.
        super(db);
        // Cloning comes before initIdentityScope because the map may be reused for other sessions.
        // Initialising a scope on the shared config would let two sessions share one cache, while
        // with clones an entity cached by one session is not handed out by another.
        this.rootDataDaoConfig = daoConfigMap.get(RootDataDao.class).clone();
        // The scope is set right after the clone and before any DAO is created, because each DAO
        // constructor receives this config object and its scope must already be in place.
        this.rootDataDaoConfig.initIdentityScope(type);
        this.infoEventDaoConfig = daoConfigMap.get(InfoEventDao.class).clone();
        this.infoEventDaoConfig.initIdentityScope(type);
        this.authGeneralDaoConfig = daoConfigMap.get(AuthGeneralDao.class).clone();
        this.authGeneralDaoConfig.initIdentityScope(type);
        this.authDesignProfileDaoConfig = daoConfigMap.get(AuthDesignProfileDao.class).clone();
        this.authDesignProfileDaoConfig.initIdentityScope(type);
        this.authNotLoggedDaoConfig = daoConfigMap.get(AuthNotLoggedDao.class).clone();
        this.authNotLoggedDaoConfig.initIdentityScope(type);
        this.authMyVisitDaoConfig = daoConfigMap.get(AuthMyVisitDao.class).clone();
        this.authMyVisitDaoConfig.initIdentityScope(type);
        this.authLoginDaoConfig = daoConfigMap.get(AuthLoginDao.class).clone();
        this.authLoginDaoConfig.initIdentityScope(type);
        this.authLoginConnectorsDaoConfig = daoConfigMap.get(AuthLoginConnectorsDao.class).clone();
        this.authLoginConnectorsDaoConfig.initIdentityScope(type);
        this.authentRegistrationDaoConfig = daoConfigMap.get(AuthentRegistrationDao.class).clone();
        this.authentRegistrationDaoConfig.initIdentityScope(type);
        this.authStructureDaoConfig = daoConfigMap.get(AuthStructureDao.class).clone();
        this.authStructureDaoConfig.initIdentityScope(type);
        this.authFieldDaoConfig = daoConfigMap.get(AuthFieldDao.class).clone();
        this.authFieldDaoConfig.initIdentityScope(type);
        this.authProfileMenuDaoConfig = daoConfigMap.get(AuthProfileMenuDao.class).clone();
        this.authProfileMenuDaoConfig.initIdentityScope(type);
        this.authSocialCompleteDaoConfig = daoConfigMap.get(AuthSocialCompleteDao.class).clone();
        this.authSocialCompleteDaoConfig.initIdentityScope(type);
        // SocialCompleteItem follows the Auth configs but is its own type with its own scope; the
        // order of these clone-and-init pairs is free, since each touches only its own config.
        this.socialCompleteItemDaoConfig = daoConfigMap.get(SocialCompleteItemDao.class).clone();
        this.socialCompleteItemDaoConfig.initIdentityScope(type);
        this.splashDaoConfig = daoConfigMap.get(SplashDao.class).clone();
        this.splashDaoConfig.initIdentityScope(type);
        this.designDaoConfig = daoConfigMap.get(DesignDao.class).clone();
        this.designDaoConfig.initIdentityScope(type);
        this.menuTemplateDaoConfig = daoConfigMap.get(MenuTemplateDao.class).clone();
        this.menuTemplateDaoConfig.initIdentityScope(type);
        this.homeButtonDaoConfig = daoConfigMap.get(HomeButtonDao.class).clone();
        this.homeButtonDaoConfig.initIdentityScope(type);
        this.homeTopButtonDaoConfig = daoConfigMap.get(HomeTopButtonDao.class).clone();
        this.homeTopButtonDaoConfig.initIdentityScope(type);
        this.infoDaoConfig = daoConfigMap.get(InfoDao.class).clone();
        this.infoDaoConfig.initIdentityScope(type);
        this.partnerDaoConfig = daoConfigMap.get(PartnerDao.class).clone();
        this.partnerDaoConfig.initIdentityScope(type);
        this.visitDaoConfig = daoConfigMap.get(VisitDao.class).clone();
        this.visitDaoConfig.initIdentityScope(type);
        this.encounterDaoConfig = daoConfigMap.get(EncounterDao.class).clone();
        this.encounterDaoConfig.initIdentityScope(type);
        this.leadsEncounterDaoConfig = daoConfigMap.get(LeadsEncounterDao.class).clone();
        this.leadsEncounterDaoConfig.initIdentityScope(type);
        // Every config receives the same scope type with no per-entity choice, so within one
        // session no entity can cache differently from the others.
        this.badgeDaoConfig = daoConfigMap.get(BadgeDao.class).clone();
        this.badgeDaoConfig.initIdentityScope(type);
        this.statDaoConfig = daoConfigMap.get(StatDao.class).clone();
        this.statDaoConfig.initIdentityScope(type);
        this.networkItemDaoConfig = daoConfigMap.get(NetworkItemDao.class).clone();
        this.networkItemDaoConfig.initIdentityScope(type);
        this.myAgendaDaoConfig = daoConfigMap.get(MyAgendaDao.class).clone();
        this.myAgendaDaoConfig.initIdentityScope(type);
        this.myAgendaFormDaoConfig = daoConfigMap.get(MyAgendaFormDao.class).clone();
        this.myAgendaFormDaoConfig.initIdentityScope(type);
        this.myAgendaGroupDaoConfig = daoConfigMap.get(MyAgendaGroupDao.class).clone();
        this.myAgendaGroupDaoConfig.initIdentityScope(type);
        this.myAgendaEventDaoConfig = daoConfigMap.get(MyAgendaEventDao.class).clone();
        this.myAgendaEventDaoConfig.initIdentityScope(type);
        this.accountDaoConfig = daoConfigMap.get(AccountDao.class).clone();
        this.accountDaoConfig.initIdentityScope(type);
        this.downloadDaoConfig = daoConfigMap.get(DownloadDao.class).clone();
        this.downloadDaoConfig.initIdentityScope(type);
        this.pushNotificationDaoConfig = daoConfigMap.get(PushNotificationDao.class).clone();
        this.pushNotificationDaoConfig.initIdentityScope(type);
        this.startupDaoConfig = daoConfigMap.get(StartupDao.class).clone();
        this.startupDaoConfig.initIdentityScope(type);
        this.eventsLauncherModuleDaoConfig = daoConfigMap.get(EventsLauncherModuleDao.class).clone();
        this.eventsLauncherModuleDaoConfig.initIdentityScope(type);
        this.externalEventDaoConfig = daoConfigMap.get(ExternalEventDao.class).clone();
        this.externalEventDaoConfig.initIdentityScope(type);
        this.commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        this.commentDaoConfig.initIdentityScope(type);
        this.mvMapTourDaoConfig = daoConfigMap.get(MvMapTourDao.class).clone();
        this.mvMapTourDaoConfig.initIdentityScope(type);
        this.listItemDaoConfig = daoConfigMap.get(ListItemDao.class).clone();
        this.listItemDaoConfig.initIdentityScope(type);
        this.listElementDaoConfig = daoConfigMap.get(ListElementDao.class).clone();
        this.listElementDaoConfig.initIdentityScope(type);
        this.advertCampaignDaoConfig = daoConfigMap.get(AdvertCampaignDao.class).clone();
        this.advertCampaignDaoConfig.initIdentityScope(type);
        this.advertDaoConfig = daoConfigMap.get(AdvertDao.class).clone();
        this.advertDaoConfig.initIdentityScope(type);
        this.advertConfigDaoConfig = daoConfigMap.get(AdvertConfigDao.class).clone();
        this.advertConfigDaoConfig.initIdentityScope(type);
        this.photoboothDaoConfig = daoConfigMap.get(PhotoboothDao.class).clone();
        this.photoboothDaoConfig.initIdentityScope(type);
        this.statisticDaoConfig = daoConfigMap.get(StatisticDao.class).clone();
        this.statisticDaoConfig.initIdentityScope(type);
        // From here the Lns, map, leads, media and other module configs follow the same two steps;
        // a config missing from daoConfigMap throws at its get-and-clone step, leaving earlier
        // configs prepared but no DAO created.
        this.lnsModuleDaoConfig = daoConfigMap.get(LnsModuleDao.class).clone();
        this.lnsModuleDaoConfig.initIdentityScope(type);
        this.lnsStructureDaoConfig = daoConfigMap.get(LnsStructureDao.class).clone();
        this.lnsStructureDaoConfig.initIdentityScope(type);
        this.lnsActionDaoConfig = daoConfigMap.get(LnsActionDao.class).clone();
        this.lnsActionDaoConfig.initIdentityScope(type);
        this.lnsSectionDaoConfig = daoConfigMap.get(LnsSectionDao.class).clone();
        this.lnsSectionDaoConfig.initIdentityScope(type);
        this.badgeStructureDaoConfig = daoConfigMap.get(BadgeStructureDao.class).clone();
        this.badgeStructureDaoConfig.initIdentityScope(type);
        this.lnsFieldDescriptionDaoConfig = daoConfigMap.get(LnsFieldDescriptionDao.class).clone();
        this.lnsFieldDescriptionDaoConfig.initIdentityScope(type);
        this.lnsEntityDaoConfig = daoConfigMap.get(LnsEntityDao.class).clone();
        this.lnsEntityDaoConfig.initIdentityScope(type);
        this.lnsFieldDaoConfig = daoConfigMap.get(LnsFieldDao.class).clone();
        this.lnsFieldDaoConfig.initIdentityScope(type);
        this.profileSettingsDaoConfig = daoConfigMap.get(ProfileSettingsDao.class).clone();
        this.profileSettingsDaoConfig.initIdentityScope(type);
        this.lnsCategoryDaoConfig = daoConfigMap.get(LnsCategoryDao.class).clone();
        this.lnsCategoryDaoConfig.initIdentityScope(type);
        this.lnsSettingsDaoConfig = daoConfigMap.get(LnsSettingsDao.class).clone();
        this.lnsSettingsDaoConfig.initIdentityScope(type);
        this.mvLnsDaoConfig = daoConfigMap.get(MvLnsDao.class).clone();
        this.mvLnsDaoConfig.initIdentityScope(type);
        this.mvLnsAudioNoteDaoConfig = daoConfigMap.get(MvLnsAudioNoteDao.class).clone();
        this.mvLnsAudioNoteDaoConfig.initIdentityScope(type);
        this.mvLnsVideoNoteDaoConfig = daoConfigMap.get(MvLnsVideoNoteDao.class).clone();
        this.mvLnsVideoNoteDaoConfig.initIdentityScope(type);
        this.mvLnsPhotoNoteDaoConfig = daoConfigMap.get(MvLnsPhotoNoteDao.class).clone();
        this.mvLnsPhotoNoteDaoConfig.initIdentityScope(type);
        this.mvLnsAnnotationNoteDaoConfig = daoConfigMap.get(MvLnsAnnotationNoteDao.class).clone();
        this.mvLnsAnnotationNoteDaoConfig.initIdentityScope(type);
        this.mvLnsWrittenNoteDaoConfig = daoConfigMap.get(MvLnsWrittenNoteDao.class).clone();
        this.mvLnsWrittenNoteDaoConfig.initIdentityScope(type);
        this.fileObjectDaoConfig = daoConfigMap.get(FileObjectDao.class).clone();
        this.fileObjectDaoConfig.initIdentityScope(type);
        this.lnsSortDaoConfig = daoConfigMap.get(LnsSortDao.class).clone();
        this.lnsSortDaoConfig.initIdentityScope(type);
        this.lnsMarkerDaoConfig = daoConfigMap.get(LnsMarkerDao.class).clone();
        this.lnsMarkerDaoConfig.initIdentityScope(type);
        this.aLnsEntityCategoryDaoConfig = daoConfigMap.get(ALnsEntityCategoryDao.class).clone();
        this.aLnsEntityCategoryDaoConfig.initIdentityScope(type);
        this.mapModuleDaoConfig = daoConfigMap.get(MapModuleDao.class).clone();
        this.mapModuleDaoConfig.initIdentityScope(type);
        this.poiDaoConfig = daoConfigMap.get(PoiDao.class).clone();
        this.poiDaoConfig.initIdentityScope(type);
        this.mapLocationDaoConfig = daoConfigMap.get(MapLocationDao.class).clone();
        this.mapLocationDaoConfig.initIdentityScope(type);
        this.planDaoConfig = daoConfigMap.get(PlanDao.class).clone();
        this.planDaoConfig.initIdentityScope(type);
        this.boothDaoConfig = daoConfigMap.get(BoothDao.class).clone();
        this.boothDaoConfig.initIdentityScope(type);
        this.wallDaoConfig = daoConfigMap.get(WallDao.class).clone();
        this.wallDaoConfig.initIdentityScope(type);
        this.waypointDaoConfig = daoConfigMap.get(WaypointDao.class).clone();
        this.waypointDaoConfig.initIdentityScope(type);
        // Sixteen Leads configs are set up here in the same order they are later created,
        // registered, cleared and deleted, which lets the blocks be compared line for line;
        // LeadsEncounter is set up earlier with Encounter.
        this.leadsModuleDaoConfig = daoConfigMap.get(LeadsModuleDao.class).clone();
        this.leadsModuleDaoConfig.initIdentityScope(type);
        this.leadsSettingsDaoConfig = daoConfigMap.get(LeadsSettingsDao.class).clone();
        this.leadsSettingsDaoConfig.initIdentityScope(type);
        this.leadsSettingsScanDaoConfig = daoConfigMap.get(LeadsSettingsScanDao.class).clone();
        this.leadsSettingsScanDaoConfig.initIdentityScope(type);
        this.leadsSettingsLeadsDaoConfig = daoConfigMap.get(LeadsSettingsLeadsDao.class).clone();
        this.leadsSettingsLeadsDaoConfig.initIdentityScope(type);
        this.leadsSettingsQualifierDaoConfig = daoConfigMap.get(LeadsSettingsQualifierDao.class).clone();
        this.leadsSettingsQualifierDaoConfig.initIdentityScope(type);
        this.leadsSettingsExportDaoConfig = daoConfigMap.get(LeadsSettingsExportDao.class).clone();
        this.leadsSettingsExportDaoConfig.initIdentityScope(type);
        this.leadsSettingsSynchroDaoConfig = daoConfigMap.get(LeadsSettingsSynchroDao.class).clone();
        this.leadsSettingsSynchroDaoConfig.initIdentityScope(type);
        this.leadsSettingsAskForIdDaoConfig = daoConfigMap.get(LeadsSettingsAskForIdDao.class).clone();
        this.leadsSettingsAskForIdDaoConfig.initIdentityScope(type);
        this.leadsQRCodeDaoConfig = daoConfigMap.get(LeadsQRCodeDao.class).clone();
        this.leadsQRCodeDaoConfig.initIdentityScope(type);
        this.leadsQRCodeFieldsDaoConfig = daoConfigMap.get(LeadsQRCodeFieldsDao.class).clone();
        this.leadsQRCodeFieldsDaoConfig.initIdentityScope(type);
        this.leadsQRCodeEncryptDaoConfig = daoConfigMap.get(LeadsQRCodeEncryptDao.class).clone();
        this.leadsQRCodeEncryptDaoConfig.initIdentityScope(type);
        this.leadsQRCodeEncryptArgumentsDaoConfig = daoConfigMap.get(LeadsQRCodeEncryptArgumentsDao.class).clone();
        this.leadsQRCodeEncryptArgumentsDaoConfig.initIdentityScope(type);
        this.leadsQualifierDaoConfig = daoConfigMap.get(LeadsQualifierDao.class).clone();
        this.leadsQualifierDaoConfig.initIdentityScope(type);
        this.leadsQualifierQualifiersDaoConfig = daoConfigMap.get(LeadsQualifierQualifiersDao.class).clone();
        this.leadsQualifierQualifiersDaoConfig.initIdentityScope(type);
        this.leadsExportDaoConfig = daoConfigMap.get(LeadsExportDao.class).clone();
        this.leadsExportDaoConfig.initIdentityScope(type);
        this.leadsExportFormatDaoConfig = daoConfigMap.get(LeadsExportFormatDao.class).clone();
        this.leadsExportFormatDaoConfig.initIdentityScope(type);
        this.myAgendaV4ModuleDaoConfig = daoConfigMap.get(MyAgendaV4ModuleDao.class).clone();
        this.myAgendaV4ModuleDaoConfig.initIdentityScope(type);
        this.attendeeDirectoryModuleDaoConfig = daoConfigMap.get(AttendeeDirectoryModuleDao.class).clone();
        this.attendeeDirectoryModuleDaoConfig.initIdentityScope(type);
        this.attendeeDirectorySettingsDaoConfig = daoConfigMap.get(AttendeeDirectorySettingsDao.class).clone();
        this.attendeeDirectorySettingsDaoConfig.initIdentityScope(type);
        // The four MapHDMobil configs are prepared together; as elsewhere, each clone is
        // independent, so a scope initialised on one never affects another.
        this.mapHDMobilModuleDaoConfig = daoConfigMap.get(MapHDMobilModuleDao.class).clone();
        this.mapHDMobilModuleDaoConfig.initIdentityScope(type);
        this.mapHDMobilMapJsonRootDaoConfig = daoConfigMap.get(MapHDMobilMapJsonRootDao.class).clone();
        this.mapHDMobilMapJsonRootDaoConfig.initIdentityScope(type);
        this.mapHDMobilMapJsonMapDaoConfig = daoConfigMap.get(MapHDMobilMapJsonMapDao.class).clone();
        this.mapHDMobilMapJsonMapDaoConfig.initIdentityScope(type);
        this.mapHDMobilMapJsonVersionsDaoConfig = daoConfigMap.get(MapHDMobilMapJsonVersionsDao.class).clone();
        this.mapHDMobilMapJsonVersionsDaoConfig.initIdentityScope(type);
        this.beaconModuleDaoConfig = daoConfigMap.get(BeaconModuleDao.class).clone();
        this.beaconModuleDaoConfig.initIdentityScope(type);
        this.beaconTriggerDaoConfig = daoConfigMap.get(BeaconTriggerDao.class).clone();
        this.beaconTriggerDaoConfig.initIdentityScope(type);
        this.webLinkModuleDaoConfig = daoConfigMap.get(WebLinkModuleDao.class).clone();
        this.webLinkModuleDaoConfig.initIdentityScope(type);
        this.mediaModuleDaoConfig = daoConfigMap.get(MediaModuleDao.class).clone();
        this.mediaModuleDaoConfig.initIdentityScope(type);
        this.mediaDaoConfig = daoConfigMap.get(MediaDao.class).clone();
        this.mediaDaoConfig.initIdentityScope(type);
        this.categoryMediaDaoConfig = daoConfigMap.get(CategoryMediaDao.class).clone();
        this.categoryMediaDaoConfig.initIdentityScope(type);
        this.aMediaCateDaoConfig = daoConfigMap.get(AMediaCateDao.class).clone();
        this.aMediaCateDaoConfig.initIdentityScope(type);
        this.creditsDaoConfig = daoConfigMap.get(CreditsDao.class).clone();
        this.creditsDaoConfig.initIdentityScope(type);
        // Timeline closes the config block; every config must exist before the DAO block starts,
        // because each DAO constructor is handed its config.
        this.timelineDaoConfig = daoConfigMap.get(TimelineDao.class).clone();
        this.timelineDaoConfig.initIdentityScope(type);
        // DAO creation begins only after every config is ready. Each DAO gets this session while
        // the constructor is still running, so a DAO constructor that read another DAO through a
        // getter would see null for any DAO assigned after it.
        this.rootDataDao = new RootDataDao(this.rootDataDaoConfig, this);
        // The DAO and its field keep one shared config object, so the scope this DAO fills is the
        // very one clear later empties.
        this.infoEventDao = new InfoEventDao(this.infoEventDaoConfig, this);
        this.authGeneralDao = new AuthGeneralDao(this.authGeneralDaoConfig, this);
        this.authDesignProfileDao = new AuthDesignProfileDao(this.authDesignProfileDaoConfig, this);
        this.authNotLoggedDao = new AuthNotLoggedDao(this.authNotLoggedDaoConfig, this);
        this.authMyVisitDao = new AuthMyVisitDao(this.authMyVisitDaoConfig, this);
        this.authLoginDao = new AuthLoginDao(this.authLoginDaoConfig, this);
        this.authLoginConnectorsDao = new AuthLoginConnectorsDao(this.authLoginConnectorsDaoConfig, this);
        this.authentRegistrationDao = new AuthentRegistrationDao(this.authentRegistrationDaoConfig, this);
        this.authStructureDao = new AuthStructureDao(this.authStructureDaoConfig, this);
        this.authFieldDao = new AuthFieldDao(this.authFieldDaoConfig, this);
        this.authProfileMenuDao = new AuthProfileMenuDao(this.authProfileMenuDaoConfig, this);
        this.authSocialCompleteDao = new AuthSocialCompleteDao(this.authSocialCompleteDaoConfig, this);
        this.socialCompleteItemDao = new SocialCompleteItemDao(this.socialCompleteItemDaoConfig, this);
        this.splashDao = new SplashDao(this.splashDaoConfig, this);
        this.designDao = new DesignDao(this.designDaoConfig, this);
        this.menuTemplateDao = new MenuTemplateDao(this.menuTemplateDaoConfig, this);
        this.homeButtonDao = new HomeButtonDao(this.homeButtonDaoConfig, this);
        this.homeTopButtonDao = new HomeTopButtonDao(this.homeTopButtonDaoConfig, this);
        this.infoDao = new InfoDao(this.infoDaoConfig, this);
        this.partnerDao = new PartnerDao(this.partnerDaoConfig, this);
        this.visitDao = new VisitDao(this.visitDaoConfig, this);
        this.encounterDao = new EncounterDao(this.encounterDaoConfig, this);
        this.leadsEncounterDao = new LeadsEncounterDao(this.leadsEncounterDaoConfig, this);
        this.badgeDao = new BadgeDao(this.badgeDaoConfig, this);
        this.statDao = new StatDao(this.statDaoConfig, this);
        this.networkItemDao = new NetworkItemDao(this.networkItemDaoConfig, this);
        this.myAgendaDao = new MyAgendaDao(this.myAgendaDaoConfig, this);
        this.myAgendaFormDao = new MyAgendaFormDao(this.myAgendaFormDaoConfig, this);
        this.myAgendaGroupDao = new MyAgendaGroupDao(this.myAgendaGroupDaoConfig, this);
        this.myAgendaEventDao = new MyAgendaEventDao(this.myAgendaEventDaoConfig, this);
        this.accountDao = new AccountDao(this.accountDaoConfig, this);
        this.downloadDao = new DownloadDao(this.downloadDaoConfig, this);
        this.pushNotificationDao = new PushNotificationDao(this.pushNotificationDaoConfig, this);
        this.startupDao = new StartupDao(this.startupDaoConfig, this);
        this.eventsLauncherModuleDao = new EventsLauncherModuleDao(this.eventsLauncherModuleDaoConfig, this);
        this.externalEventDao = new ExternalEventDao(this.externalEventDaoConfig, this);
        this.commentDao = new CommentDao(this.commentDaoConfig, this);
        this.mvMapTourDao = new MvMapTourDao(this.mvMapTourDaoConfig, this);
        this.listItemDao = new ListItemDao(this.listItemDaoConfig, this);
        this.listElementDao = new ListElementDao(this.listElementDaoConfig, this);
        this.advertCampaignDao = new AdvertCampaignDao(this.advertCampaignDaoConfig, this);
        this.advertDao = new AdvertDao(this.advertDaoConfig, this);
        this.advertConfigDao = new AdvertConfigDao(this.advertConfigDaoConfig, this);
        this.photoboothDao = new PhotoboothDao(this.photoboothDaoConfig, this);
        this.statisticDao = new StatisticDao(this.statisticDaoConfig, this);
        this.lnsModuleDao = new LnsModuleDao(this.lnsModuleDaoConfig, this);
        this.lnsStructureDao = new LnsStructureDao(this.lnsStructureDaoConfig, this);
        this.lnsActionDao = new LnsActionDao(this.lnsActionDaoConfig, this);
        this.lnsSectionDao = new LnsSectionDao(this.lnsSectionDaoConfig, this);
        this.badgeStructureDao = new BadgeStructureDao(this.badgeStructureDaoConfig, this);
        this.lnsFieldDescriptionDao = new LnsFieldDescriptionDao(this.lnsFieldDescriptionDaoConfig, this);
        // LnsEntity's DAO is built after LnsFieldDescription's and before LnsField's; creation
        // order matters only if one DAO's constructor reads another from the session, in which
        // case the one read must come earlier here.
        this.lnsEntityDao = new LnsEntityDao(this.lnsEntityDaoConfig, this);
        this.lnsFieldDao = new LnsFieldDao(this.lnsFieldDaoConfig, this);
        this.profileSettingsDao = new ProfileSettingsDao(this.profileSettingsDaoConfig, this);
        this.lnsCategoryDao = new LnsCategoryDao(this.lnsCategoryDaoConfig, this);
        this.lnsSettingsDao = new LnsSettingsDao(this.lnsSettingsDaoConfig, this);
        this.mvLnsDao = new MvLnsDao(this.mvLnsDaoConfig, this);
        this.mvLnsAudioNoteDao = new MvLnsAudioNoteDao(this.mvLnsAudioNoteDaoConfig, this);
        this.mvLnsVideoNoteDao = new MvLnsVideoNoteDao(this.mvLnsVideoNoteDaoConfig, this);
        this.mvLnsPhotoNoteDao = new MvLnsPhotoNoteDao(this.mvLnsPhotoNoteDaoConfig, this);
        this.mvLnsAnnotationNoteDao = new MvLnsAnnotationNoteDao(this.mvLnsAnnotationNoteDaoConfig, this);
        this.mvLnsWrittenNoteDao = new MvLnsWrittenNoteDao(this.mvLnsWrittenNoteDaoConfig, this);
        this.fileObjectDao = new FileObjectDao(this.fileObjectDaoConfig, this);
        this.lnsSortDao = new LnsSortDao(this.lnsSortDaoConfig, this);
        this.lnsMarkerDao = new LnsMarkerDao(this.lnsMarkerDaoConfig, this);
        this.aLnsEntityCategoryDao = new ALnsEntityCategoryDao(this.aLnsEntityCategoryDaoConfig, this);
        this.mapModuleDao = new MapModuleDao(this.mapModuleDaoConfig, this);
        this.poiDao = new PoiDao(this.poiDaoConfig, this);
        this.mapLocationDao = new MapLocationDao(this.mapLocationDaoConfig, this);
        this.planDao = new PlanDao(this.planDaoConfig, this);
        this.boothDao = new BoothDao(this.boothDaoConfig, this);
        this.wallDao = new WallDao(this.wallDaoConfig, this);
        this.waypointDao = new WaypointDao(this.waypointDaoConfig, this);
        // The Leads DAOs are created in the same order as their configs; each takes the config
        // cloned for it above, never one belonging to another entity.
        this.leadsModuleDao = new LeadsModuleDao(this.leadsModuleDaoConfig, this);
        this.leadsSettingsDao = new LeadsSettingsDao(this.leadsSettingsDaoConfig, this);
        this.leadsSettingsScanDao = new LeadsSettingsScanDao(this.leadsSettingsScanDaoConfig, this);
        this.leadsSettingsLeadsDao = new LeadsSettingsLeadsDao(this.leadsSettingsLeadsDaoConfig, this);
        this.leadsSettingsQualifierDao = new LeadsSettingsQualifierDao(this.leadsSettingsQualifierDaoConfig, this);
        this.leadsSettingsExportDao = new LeadsSettingsExportDao(this.leadsSettingsExportDaoConfig, this);
        this.leadsSettingsSynchroDao = new LeadsSettingsSynchroDao(this.leadsSettingsSynchroDaoConfig, this);
        this.leadsSettingsAskForIdDao = new LeadsSettingsAskForIdDao(this.leadsSettingsAskForIdDaoConfig, this);
        this.leadsQRCodeDao = new LeadsQRCodeDao(this.leadsQRCodeDaoConfig, this);
        this.leadsQRCodeFieldsDao = new LeadsQRCodeFieldsDao(this.leadsQRCodeFieldsDaoConfig, this);
        this.leadsQRCodeEncryptDao = new LeadsQRCodeEncryptDao(this.leadsQRCodeEncryptDaoConfig, this);
        this.leadsQRCodeEncryptArgumentsDao = new LeadsQRCodeEncryptArgumentsDao(this.leadsQRCodeEncryptArgumentsDaoConfig, this);
        this.leadsQualifierDao = new LeadsQualifierDao(this.leadsQualifierDaoConfig, this);
        this.leadsQualifierQualifiersDao = new LeadsQualifierQualifiersDao(this.leadsQualifierQualifiersDaoConfig, this);
        this.leadsExportDao = new LeadsExportDao(this.leadsExportDaoConfig, this);
        this.leadsExportFormatDao = new LeadsExportFormatDao(this.leadsExportFormatDaoConfig, this);
        this.myAgendaV4ModuleDao = new MyAgendaV4ModuleDao(this.myAgendaV4ModuleDaoConfig, this);
        this.attendeeDirectoryModuleDao = new AttendeeDirectoryModuleDao(this.attendeeDirectoryModuleDaoConfig, this);
        this.attendeeDirectorySettingsDao = new AttendeeDirectorySettingsDao(this.attendeeDirectorySettingsDaoConfig, this);
        this.mapHDMobilModuleDao = new MapHDMobilModuleDao(this.mapHDMobilModuleDaoConfig, this);
        this.mapHDMobilMapJsonRootDao = new MapHDMobilMapJsonRootDao(this.mapHDMobilMapJsonRootDaoConfig, this);
        this.mapHDMobilMapJsonMapDao = new MapHDMobilMapJsonMapDao(this.mapHDMobilMapJsonMapDaoConfig, this);
        this.mapHDMobilMapJsonVersionsDao = new MapHDMobilMapJsonVersionsDao(this.mapHDMobilMapJsonVersionsDaoConfig, this);
        this.beaconModuleDao = new BeaconModuleDao(this.beaconModuleDaoConfig, this);
        this.beaconTriggerDao = new BeaconTriggerDao(this.beaconTriggerDaoConfig, this);
        this.webLinkModuleDao = new WebLinkModuleDao(this.webLinkModuleDaoConfig, this);
        this.mediaModuleDao = new MediaModuleDao(this.mediaModuleDaoConfig, this);
        this.mediaDao = new MediaDao(this.mediaDaoConfig, this);
        this.categoryMediaDao = new CategoryMediaDao(this.categoryMediaDaoConfig, this);
        this.aMediaCateDao = new AMediaCateDao(this.aMediaCateDaoConfig, this);
        this.creditsDao = new CreditsDao(this.creditsDaoConfig, this);
        // Once this last DAO exists, every final DAO field has been assigned, so none of the
        // registrations below can store null.
        this.timelineDao = new TimelineDao(this.timelineDaoConfig, this);
        // Registration comes after all DAOs exist because registerDao stores the instance itself.
        // Each of the 106 model classes is registered once, and generic session calls use that key
        // to find the DAO for an object.
        registerDao(RootData.class, this.rootDataDao);
        registerDao(InfoEvent.class, this.infoEventDao);
        registerDao(AuthGeneral.class, this.authGeneralDao);
        registerDao(AuthDesignProfile.class, this.authDesignProfileDao);
        registerDao(AuthNotLogged.class, this.authNotLoggedDao);
        registerDao(AuthMyVisit.class, this.authMyVisitDao);
        registerDao(AuthLogin.class, this.authLoginDao);
        registerDao(AuthLoginConnectors.class, this.authLoginConnectorsDao);
        registerDao(AuthentRegistration.class, this.authentRegistrationDao);
        registerDao(AuthStructure.class, this.authStructureDao);
        registerDao(AuthField.class, this.authFieldDao);
        registerDao(AuthProfileMenu.class, this.authProfileMenuDao);
        registerDao(AuthSocialComplete.class, this.authSocialCompleteDao);
        registerDao(SocialCompleteItem.class, this.socialCompleteItemDao);
        registerDao(Splash.class, this.splashDao);
        registerDao(Design.class, this.designDao);
        registerDao(MenuTemplate.class, this.menuTemplateDao);
        registerDao(HomeButton.class, this.homeButtonDao);
        registerDao(HomeTopButton.class, this.homeTopButtonDao);
        // Info and InfoEvent are separate classes with separate entries; generic calls match on
        // the class of the object passed in, so an Info object resolves to infoDao and never to
        // infoEventDao.
        registerDao(Info.class, this.infoDao);
        registerDao(Partner.class, this.partnerDao);
        registerDao(Visit.class, this.visitDao);
        registerDao(Encounter.class, this.encounterDao);
        registerDao(LeadsEncounter.class, this.leadsEncounterDao);
        registerDao(Badge.class, this.badgeDao);
        registerDao(Stat.class, this.statDao);
        registerDao(NetworkItem.class, this.networkItemDao);
        registerDao(MyAgenda.class, this.myAgendaDao);
        registerDao(MyAgendaForm.class, this.myAgendaFormDao);
        registerDao(MyAgendaGroup.class, this.myAgendaGroupDao);
        registerDao(MyAgendaEvent.class, this.myAgendaEventDao);
        registerDao(Account.class, this.accountDao);
        registerDao(Download.class, this.downloadDao);
        registerDao(PushNotification.class, this.pushNotificationDao);
        registerDao(Startup.class, this.startupDao);
        registerDao(EventsLauncherModule.class, this.eventsLauncherModuleDao);
        registerDao(ExternalEvent.class, this.externalEventDao);
        registerDao(Comment.class, this.commentDao);
        registerDao(MvMapTour.class, this.mvMapTourDao);
        registerDao(ListItem.class, this.listItemDao);
        registerDao(ListElement.class, this.listElementDao);
        registerDao(AdvertCampaign.class, this.advertCampaignDao);
        registerDao(Advert.class, this.advertDao);
        registerDao(AdvertConfig.class, this.advertConfigDao);
        registerDao(Photobooth.class, this.photoboothDao);
        registerDao(Statistic.class, this.statisticDao);
        // A model class left out of these registrations would still work through its typed getter,
        // but generic session methods could not find a DAO for it.
        registerDao(LnsModule.class, this.lnsModuleDao);
        registerDao(LnsStructure.class, this.lnsStructureDao);
        registerDao(LnsAction.class, this.lnsActionDao);
        registerDao(LnsSection.class, this.lnsSectionDao);
        registerDao(BadgeStructure.class, this.badgeStructureDao);
        registerDao(LnsFieldDescription.class, this.lnsFieldDescriptionDao);
        registerDao(LnsEntity.class, this.lnsEntityDao);
        registerDao(LnsField.class, this.lnsFieldDao);
        registerDao(ProfileSettings.class, this.profileSettingsDao);
        registerDao(LnsCategory.class, this.lnsCategoryDao);
        registerDao(LnsSettings.class, this.lnsSettingsDao);
        registerDao(MvLns.class, this.mvLnsDao);
        registerDao(MvLnsAudioNote.class, this.mvLnsAudioNoteDao);
        registerDao(MvLnsVideoNote.class, this.mvLnsVideoNoteDao);
        registerDao(MvLnsPhotoNote.class, this.mvLnsPhotoNoteDao);
        registerDao(MvLnsAnnotationNote.class, this.mvLnsAnnotationNoteDao);
        registerDao(MvLnsWrittenNote.class, this.mvLnsWrittenNoteDao);
        registerDao(FileObject.class, this.fileObjectDao);
        registerDao(LnsSort.class, this.lnsSortDao);
        registerDao(LnsMarker.class, this.lnsMarkerDao);
        registerDao(ALnsEntityCategory.class, this.aLnsEntityCategoryDao);
        registerDao(MapModule.class, this.mapModuleDao);
        registerDao(Poi.class, this.poiDao);
        registerDao(MapLocation.class, this.mapLocationDao);
        registerDao(Plan.class, this.planDao);
        registerDao(Booth.class, this.boothDao);
        registerDao(Wall.class, this.wallDao);
        registerDao(Waypoint.class, this.waypointDao);
        // The Leads registrations mirror the creation order; a Leads model class missing here
        // would be unreachable through generic calls such as insert or load on the session.
        registerDao(LeadsModule.class, this.leadsModuleDao);
        registerDao(LeadsSettings.class, this.leadsSettingsDao);
        registerDao(LeadsSettingsScan.class, this.leadsSettingsScanDao);
        registerDao(LeadsSettingsLeads.class, this.leadsSettingsLeadsDao);
        registerDao(LeadsSettingsQualifier.class, this.leadsSettingsQualifierDao);
        registerDao(LeadsSettingsExport.class, this.leadsSettingsExportDao);
        registerDao(LeadsSettingsSynchro.class, this.leadsSettingsSynchroDao);
        registerDao(LeadsSettingsAskForId.class, this.leadsSettingsAskForIdDao);
        registerDao(LeadsQRCode.class, this.leadsQRCodeDao);
        registerDao(LeadsQRCodeFields.class, this.leadsQRCodeFieldsDao);
        registerDao(LeadsQRCodeEncrypt.class, this.leadsQRCodeEncryptDao);
        registerDao(LeadsQRCodeEncryptArguments.class, this.leadsQRCodeEncryptArgumentsDao);
        registerDao(LeadsQualifier.class, this.leadsQualifierDao);
        registerDao(LeadsQualifierQualifiers.class, this.leadsQualifierQualifiersDao);
        registerDao(LeadsExport.class, this.leadsExportDao);
        registerDao(LeadsExportFormat.class, this.leadsExportFormatDao);
        registerDao(MyAgendaV4Module.class, this.myAgendaV4ModuleDao);
        registerDao(AttendeeDirectoryModule.class, this.attendeeDirectoryModuleDao);
        registerDao(AttendeeDirectorySettings.class, this.attendeeDirectorySettingsDao);
        registerDao(MapHDMobilModule.class, this.mapHDMobilModuleDao);
        registerDao(MapHDMobilMapJsonRoot.class, this.mapHDMobilMapJsonRootDao);
        registerDao(MapHDMobilMapJsonMap.class, this.mapHDMobilMapJsonMapDao);
        registerDao(MapHDMobilMapJsonVersions.class, this.mapHDMobilMapJsonVersionsDao);
        registerDao(BeaconModule.class, this.beaconModuleDao);
        registerDao(BeaconTrigger.class, this.beaconTriggerDao);
        registerDao(WebLinkModule.class, this.webLinkModuleDao);
        registerDao(MediaModule.class, this.mediaModuleDao);
        registerDao(Media.class, this.mediaDao);
        registerDao(CategoryMedia.class, this.categoryMediaDao);
        // AMediaCate is registered separately from Media and CategoryMedia, so each of the three
        // keeps its own DAO and scope.
        registerDao(AMediaCate.class, this.aMediaCateDao);
        registerDao(Credits.class, this.creditsDao);
        // Timeline is the last of the 106 registrations; after it the session is complete, and no
        // DAO is added or replaced afterwards.
        registerDao(Timeline.class, this.timelineDao);
    }

    /**
     * Empties the identity scope of every config, so later loads build fresh entity objects from
     * the rows; nothing in the database is deleted. With Session scope, load(7) before clear and
     * load(7) after return two different instances, and objects already held by callers are no
     * longer the ones the DAOs return. The method reaches each scope through getIdentityScope, so
     * it relies on initIdentityScope having created one for every config, which depends on the
     * type given to the constructor.
     */
    public void clear() {
        // Order among these calls has no effect because the scopes are independent; what matters
        // is that each of the 106 configs has a line here, or that entity's cache survives clear.
        this.rootDataDaoConfig.getIdentityScope().clear();
        this.infoEventDaoConfig.getIdentityScope().clear();
        this.authGeneralDaoConfig.getIdentityScope().clear();
        this.authDesignProfileDaoConfig.getIdentityScope().clear();
        this.authNotLoggedDaoConfig.getIdentityScope().clear();
        this.authMyVisitDaoConfig.getIdentityScope().clear();
        this.authLoginDaoConfig.getIdentityScope().clear();
        this.authLoginConnectorsDaoConfig.getIdentityScope().clear();
        this.authentRegistrationDaoConfig.getIdentityScope().clear();
        this.authStructureDaoConfig.getIdentityScope().clear();
        this.authFieldDaoConfig.getIdentityScope().clear();
        this.authProfileMenuDaoConfig.getIdentityScope().clear();
        this.authSocialCompleteDaoConfig.getIdentityScope().clear();
        this.socialCompleteItemDaoConfig.getIdentityScope().clear();
        this.splashDaoConfig.getIdentityScope().clear();
        this.designDaoConfig.getIdentityScope().clear();
        this.menuTemplateDaoConfig.getIdentityScope().clear();
        this.homeButtonDaoConfig.getIdentityScope().clear();
        this.homeTopButtonDaoConfig.getIdentityScope().clear();
        this.infoDaoConfig.getIdentityScope().clear();
        this.partnerDaoConfig.getIdentityScope().clear();
        this.visitDaoConfig.getIdentityScope().clear();
        this.encounterDaoConfig.getIdentityScope().clear();
        this.leadsEncounterDaoConfig.getIdentityScope().clear();
        this.badgeDaoConfig.getIdentityScope().clear();
        this.statDaoConfig.getIdentityScope().clear();
        this.networkItemDaoConfig.getIdentityScope().clear();
        this.myAgendaDaoConfig.getIdentityScope().clear();
        this.myAgendaFormDaoConfig.getIdentityScope().clear();
        this.myAgendaGroupDaoConfig.getIdentityScope().clear();
        this.myAgendaEventDaoConfig.getIdentityScope().clear();
        this.accountDaoConfig.getIdentityScope().clear();
        this.downloadDaoConfig.getIdentityScope().clear();
        this.pushNotificationDaoConfig.getIdentityScope().clear();
        this.startupDaoConfig.getIdentityScope().clear();
        this.eventsLauncherModuleDaoConfig.getIdentityScope().clear();
        this.externalEventDaoConfig.getIdentityScope().clear();
        this.commentDaoConfig.getIdentityScope().clear();
        this.mvMapTourDaoConfig.getIdentityScope().clear();
        this.listItemDaoConfig.getIdentityScope().clear();
        this.listElementDaoConfig.getIdentityScope().clear();
        this.advertCampaignDaoConfig.getIdentityScope().clear();
        this.advertDaoConfig.getIdentityScope().clear();
        this.advertConfigDaoConfig.getIdentityScope().clear();
        this.photoboothDaoConfig.getIdentityScope().clear();
        this.statisticDaoConfig.getIdentityScope().clear();
        // The Lns scopes are emptied here alongside the rest; clearing only some would leave
        // cached objects of one type pointing at objects of another that are rebuilt fresh on the
        // next load.
        this.lnsModuleDaoConfig.getIdentityScope().clear();
        this.lnsStructureDaoConfig.getIdentityScope().clear();
        this.lnsActionDaoConfig.getIdentityScope().clear();
        this.lnsSectionDaoConfig.getIdentityScope().clear();
        this.badgeStructureDaoConfig.getIdentityScope().clear();
        this.lnsFieldDescriptionDaoConfig.getIdentityScope().clear();
        this.lnsEntityDaoConfig.getIdentityScope().clear();
        this.lnsFieldDaoConfig.getIdentityScope().clear();
        this.profileSettingsDaoConfig.getIdentityScope().clear();
        this.lnsCategoryDaoConfig.getIdentityScope().clear();
        this.lnsSettingsDaoConfig.getIdentityScope().clear();
        this.mvLnsDaoConfig.getIdentityScope().clear();
        this.mvLnsAudioNoteDaoConfig.getIdentityScope().clear();
        this.mvLnsVideoNoteDaoConfig.getIdentityScope().clear();
        this.mvLnsPhotoNoteDaoConfig.getIdentityScope().clear();
        this.mvLnsAnnotationNoteDaoConfig.getIdentityScope().clear();
        this.mvLnsWrittenNoteDaoConfig.getIdentityScope().clear();
        this.fileObjectDaoConfig.getIdentityScope().clear();
        this.lnsSortDaoConfig.getIdentityScope().clear();
        this.lnsMarkerDaoConfig.getIdentityScope().clear();
        this.aLnsEntityCategoryDaoConfig.getIdentityScope().clear();
        this.mapModuleDaoConfig.getIdentityScope().clear();
        this.poiDaoConfig.getIdentityScope().clear();
        this.mapLocationDaoConfig.getIdentityScope().clear();
        this.planDaoConfig.getIdentityScope().clear();
        this.boothDaoConfig.getIdentityScope().clear();
        this.wallDaoConfig.getIdentityScope().clear();
        this.waypointDaoConfig.getIdentityScope().clear();
        // The Leads scopes follow in creation order; as with every line here, only memory is
        // affected, and the Leads rows stay in the database.
        this.leadsModuleDaoConfig.getIdentityScope().clear();
        this.leadsSettingsDaoConfig.getIdentityScope().clear();
        this.leadsSettingsScanDaoConfig.getIdentityScope().clear();
        this.leadsSettingsLeadsDaoConfig.getIdentityScope().clear();
        this.leadsSettingsQualifierDaoConfig.getIdentityScope().clear();
        this.leadsSettingsExportDaoConfig.getIdentityScope().clear();
        this.leadsSettingsSynchroDaoConfig.getIdentityScope().clear();
        this.leadsSettingsAskForIdDaoConfig.getIdentityScope().clear();
        this.leadsQRCodeDaoConfig.getIdentityScope().clear();
        this.leadsQRCodeFieldsDaoConfig.getIdentityScope().clear();
        this.leadsQRCodeEncryptDaoConfig.getIdentityScope().clear();
        this.leadsQRCodeEncryptArgumentsDaoConfig.getIdentityScope().clear();
        this.leadsQualifierDaoConfig.getIdentityScope().clear();
        this.leadsQualifierQualifiersDaoConfig.getIdentityScope().clear();
        this.leadsExportDaoConfig.getIdentityScope().clear();
        this.leadsExportFormatDaoConfig.getIdentityScope().clear();
        this.myAgendaV4ModuleDaoConfig.getIdentityScope().clear();
        this.attendeeDirectoryModuleDaoConfig.getIdentityScope().clear();
        this.attendeeDirectorySettingsDaoConfig.getIdentityScope().clear();
        this.mapHDMobilModuleDaoConfig.getIdentityScope().clear();
        this.mapHDMobilMapJsonRootDaoConfig.getIdentityScope().clear();
        this.mapHDMobilMapJsonMapDaoConfig.getIdentityScope().clear();
        this.mapHDMobilMapJsonVersionsDaoConfig.getIdentityScope().clear();
        this.beaconModuleDaoConfig.getIdentityScope().clear();
        this.beaconTriggerDaoConfig.getIdentityScope().clear();
        this.webLinkModuleDaoConfig.getIdentityScope().clear();
        this.mediaModuleDaoConfig.getIdentityScope().clear();
        this.mediaDaoConfig.getIdentityScope().clear();
        this.categoryMediaDaoConfig.getIdentityScope().clear();
        this.aMediaCateDaoConfig.getIdentityScope().clear();
        this.creditsDaoConfig.getIdentityScope().clear();
        // After this last call, every cache in the session is empty and the next load of any
        // entity reads its row again.
        this.timelineDaoConfig.getIdentityScope().clear();
    }

    /**
     * Calls deleteAll on every DAO, one table at a time; greenDAO's deleteAll removes every row of
     * the DAO's table and also clears that DAO's identity scope, so no cached instance outlives
     * its row. No transaction is opened here, so if one call throws, the tables before it are
     * already empty and those after it still hold their rows. Tables themselves stay in place;
     * only their rows are removed.
     */
    public void deleteAllData() {
        // Deletion runs in the same order as DAO creation; every one of the 106 DAOs has a line,
        // so after a full run every table of this session is empty.
        this.rootDataDao.deleteAll();
        this.infoEventDao.deleteAll();
        this.authGeneralDao.deleteAll();
        this.authDesignProfileDao.deleteAll();
        this.authNotLoggedDao.deleteAll();
        this.authMyVisitDao.deleteAll();
        this.authLoginDao.deleteAll();
        this.authLoginConnectorsDao.deleteAll();
        this.authentRegistrationDao.deleteAll();
        this.authStructureDao.deleteAll();
        this.authFieldDao.deleteAll();
        this.authProfileMenuDao.deleteAll();
        this.authSocialCompleteDao.deleteAll();
        this.socialCompleteItemDao.deleteAll();
        this.splashDao.deleteAll();
        this.designDao.deleteAll();
        this.menuTemplateDao.deleteAll();
        this.homeButtonDao.deleteAll();
        this.homeTopButtonDao.deleteAll();
        this.infoDao.deleteAll();
        this.partnerDao.deleteAll();
        this.visitDao.deleteAll();
        this.encounterDao.deleteAll();
        this.leadsEncounterDao.deleteAll();
        this.badgeDao.deleteAll();
        this.statDao.deleteAll();
        this.networkItemDao.deleteAll();
        this.myAgendaDao.deleteAll();
        this.myAgendaFormDao.deleteAll();
        this.myAgendaGroupDao.deleteAll();
        this.myAgendaEventDao.deleteAll();
        this.accountDao.deleteAll();
        this.downloadDao.deleteAll();
        this.pushNotificationDao.deleteAll();
        this.startupDao.deleteAll();
        this.eventsLauncherModuleDao.deleteAll();
        this.externalEventDao.deleteAll();
        this.commentDao.deleteAll();
        this.mvMapTourDao.deleteAll();
        this.listItemDao.deleteAll();
        this.listElementDao.deleteAll();
        this.advertCampaignDao.deleteAll();
        this.advertDao.deleteAll();
        this.advertConfigDao.deleteAll();
        this.photoboothDao.deleteAll();
        this.statisticDao.deleteAll();
        // The Lns tables are emptied here one by one; if any of these calls fails, the Lns tables
        // before it are already empty while the ones after it keep their data.
        this.lnsModuleDao.deleteAll();
        this.lnsStructureDao.deleteAll();
        this.lnsActionDao.deleteAll();
        this.lnsSectionDao.deleteAll();
        this.badgeStructureDao.deleteAll();
        this.lnsFieldDescriptionDao.deleteAll();
        this.lnsEntityDao.deleteAll();
        this.lnsFieldDao.deleteAll();
        this.profileSettingsDao.deleteAll();
        this.lnsCategoryDao.deleteAll();
        this.lnsSettingsDao.deleteAll();
        this.mvLnsDao.deleteAll();
        this.mvLnsAudioNoteDao.deleteAll();
        this.mvLnsVideoNoteDao.deleteAll();
        this.mvLnsPhotoNoteDao.deleteAll();
        this.mvLnsAnnotationNoteDao.deleteAll();
        this.mvLnsWrittenNoteDao.deleteAll();
        this.fileObjectDao.deleteAll();
        this.lnsSortDao.deleteAll();
        this.lnsMarkerDao.deleteAll();
        this.aLnsEntityCategoryDao.deleteAll();
        this.mapModuleDao.deleteAll();
        this.poiDao.deleteAll();
        this.mapLocationDao.deleteAll();
        this.planDao.deleteAll();
        this.boothDao.deleteAll();
        this.wallDao.deleteAll();
        this.waypointDao.deleteAll();
        // Leads rows are removed in the same order the Leads DAOs were created; nothing here
        // depends on that order, because each call touches only its own table.
        this.leadsModuleDao.deleteAll();
        this.leadsSettingsDao.deleteAll();
        this.leadsSettingsScanDao.deleteAll();
        this.leadsSettingsLeadsDao.deleteAll();
        this.leadsSettingsQualifierDao.deleteAll();
        this.leadsSettingsExportDao.deleteAll();
        this.leadsSettingsSynchroDao.deleteAll();
        this.leadsSettingsAskForIdDao.deleteAll();
        this.leadsQRCodeDao.deleteAll();
        this.leadsQRCodeFieldsDao.deleteAll();
        this.leadsQRCodeEncryptDao.deleteAll();
        this.leadsQRCodeEncryptArgumentsDao.deleteAll();
        this.leadsQualifierDao.deleteAll();
        this.leadsQualifierQualifiersDao.deleteAll();
        this.leadsExportDao.deleteAll();
        this.leadsExportFormatDao.deleteAll();
        this.myAgendaV4ModuleDao.deleteAll();
        this.attendeeDirectoryModuleDao.deleteAll();
        this.attendeeDirectorySettingsDao.deleteAll();
        this.mapHDMobilModuleDao.deleteAll();
        this.mapHDMobilMapJsonRootDao.deleteAll();
        this.mapHDMobilMapJsonMapDao.deleteAll();
        this.mapHDMobilMapJsonVersionsDao.deleteAll();
        this.beaconModuleDao.deleteAll();
        this.beaconTriggerDao.deleteAll();
        this.webLinkModuleDao.deleteAll();
        this.mediaModuleDao.deleteAll();
        this.mediaDao.deleteAll();
        this.categoryMediaDao.deleteAll();
        this.aMediaCateDao.deleteAll();
        this.creditsDao.deleteAll();
        // After this last call, both the rows and the per-DAO caches are gone, which is more than
        // clear does: clear keeps every row and empties only the caches.
        this.timelineDao.deleteAll();
    }

    /**
     * Returns the instance made in the constructor; the field is final, so every call gives the
     * same DAO, and it is the very object registered for RootData.
     */
    public RootDataDao getRootDataDao() {
        return this.rootDataDao;
    }

    /**
     * Typed access and generic session calls for InfoEvent reach this same DAO, so both share one
     * identity scope and return the same cached objects.
     */
    public InfoEventDao getInfoEventDao() {
        return this.infoEventDao;
    }

    /**
     * Two sessions built from the same config map return different AuthGeneral DAOs, each with its
     * own cache, because each session clones its configs.
     */
    public AuthGeneralDao getAuthGeneralDao() {
        return this.authGeneralDao;
    }

    public AuthDesignProfileDao getAuthDesignProfileDao() {
        return this.authDesignProfileDao;
    }

    public AuthNotLoggedDao getAuthNotLoggedDao() {
        return this.authNotLoggedDao;
    }

    public AuthMyVisitDao getAuthMyVisitDao() {
        return this.authMyVisitDao;
    }

    /**
     * The returned DAO's cache is emptied by clear and its rows by deleteAllData; callers keep the
     * DAO itself across both, since neither replaces it.
     */
    public AuthLoginDao getAuthLoginDao() {
        return this.authLoginDao;
    }

    public AuthLoginConnectorsDao getAuthLoginConnectorsDao() {
        return this.authLoginConnectorsDao;
    }

    public AuthentRegistrationDao getAuthentRegistrationDao() {
        return this.authentRegistrationDao;
    }

    public AuthStructureDao getAuthStructureDao() {
        return this.authStructureDao;
    }

    /**
     * Only the DAO is exposed; its config stays private, so the sole way for outside code to empty
     * this cache is through the DAO or the session-wide clear.
     */
    public AuthFieldDao getAuthFieldDao() {
        return this.authFieldDao;
    }

    public AuthProfileMenuDao getAuthProfileMenuDao() {
        return this.authProfileMenuDao;
    }

    public AuthSocialCompleteDao getAuthSocialCompleteDao() {
        return this.authSocialCompleteDao;
    }

    /**
     * SocialCompleteItem's DAO is independent of the AuthSocialComplete DAO returned just above,
     * with its own config and scope.
     */
    public SocialCompleteItemDao getSocialCompleteItemDao() {
        return this.socialCompleteItemDao;
    }

    /**
     * Never null once the constructor has returned, because the final field is assigned before
     * construction completes.
     */
    public SplashDao getSplashDao() {
        return this.splashDao;
    }

    public DesignDao getDesignDao() {
        return this.designDao;
    }

    public MenuTemplateDao getMenuTemplateDao() {
        return this.menuTemplateDao;
    }

    public HomeButtonDao getHomeButtonDao() {
        return this.homeButtonDao;
    }

    public HomeTopButtonDao getHomeTopButtonDao() {
        return this.homeTopButtonDao;
    }

    /**
     * Returns the DAO registered for Info; it shares nothing with the InfoEvent DAO even though
     * their names overlap.
     */
    public InfoDao getInfoDao() {
        return this.infoDao;
    }

    public PartnerDao getPartnerDao() {
        return this.partnerDao;
    }

    /**
     * The Visit DAO returned here uses the scope type chosen when the session was built; every
     * getter's DAO shares that same type.
     */
    public VisitDao getVisitDao() {
        return this.visitDao;
    }

    /**
     * Encounter and LeadsEncounter have separate getters and separate DAOs, so entities stored
     * through one are not visible through the other.
     */
    public EncounterDao getEncounterDao() {
        return this.encounterDao;
    }

    /**
     * Returns the LeadsEncounter DAO, whose config was set up among the early configs rather than
     * with the other Leads types, with no effect on its behaviour.
     */
    public LeadsEncounterDao getLeadsEncounterDao() {
        return this.leadsEncounterDao;
    }

    /**
     * The Badge DAO returned here and the BadgeStructure DAO further down keep separate caches, so
     * clearing one through its DAO leaves the other intact.
     */
    public BadgeDao getBadgeDao() {
        return this.badgeDao;
    }

    public StatDao getStatDao() {
        return this.statDao;
    }

    public NetworkItemDao getNetworkItemDao() {
        return this.networkItemDao;
    }

    /**
     * The first of the MyAgenda getters; each returns a distinct DAO, and objects loaded through
     * one are never cached in another's scope.
     */
    public MyAgendaDao getMyAgendaDao() {
        return this.myAgendaDao;
    }

    public MyAgendaFormDao getMyAgendaFormDao() {
        return this.myAgendaFormDao;
    }

    public MyAgendaGroupDao getMyAgendaGroupDao() {
        return this.myAgendaGroupDao;
    }

    /**
     * Same instance on every call, so holding it in a caller field is equivalent to calling this
     * getter each time.
     */
    public MyAgendaEventDao getMyAgendaEventDao() {
        return this.myAgendaEventDao;
    }

    /**
     * The Account DAO acts within this session; a DAO from another session works on its own cache,
     * so an Account loaded there is a different object.
     */
    public AccountDao getAccountDao() {
        return this.accountDao;
    }

    /**
     * Rows written through the returned Download DAO are removed by deleteAllData together with
     * every other table.
     */
    public DownloadDao getDownloadDao() {
        return this.downloadDao;
    }

    /**
     * Returns the PushNotification DAO; it is registered for PushNotification, so session.insert
     * on such an object goes to this same instance.
     */
    public PushNotificationDao getPushNotificationDao() {
        return this.pushNotificationDao;
    }

    public StartupDao getStartupDao() {
        return this.startupDao;
    }

    public EventsLauncherModuleDao getEventsLauncherModuleDao() {
        return this.eventsLauncherModuleDao;
    }

    public ExternalEventDao getExternalEventDao() {
        return this.externalEventDao;
    }

    /**
     * The Comment DAO returned here caches by key under the session's scope type; with Session
     * scope, two loads of one key give one object.
     */
    public CommentDao getCommentDao() {
        return this.commentDao;
    }

    public MvMapTourDao getMvMapTourDao() {
        return this.mvMapTourDao;
    }

    /**
     * ListItem and ListElement are separate DAOs, as the next getter shows, each with its own
     * config and cache.
     */
    public ListItemDao getListItemDao() {
        return this.listItemDao;
    }

    public ListElementDao getListElementDao() {
        return this.listElementDao;
    }

    /**
     * The first of three Advert getters; the campaign, advert and config DAOs share the database
     * but not their caches.
     */
    public AdvertCampaignDao getAdvertCampaignDao() {
        return this.advertCampaignDao;
    }

    public AdvertDao getAdvertDao() {
        return this.advertDao;
    }

    public AdvertConfigDao getAdvertConfigDao() {
        return this.advertConfigDao;
    }

    public PhotoboothDao getPhotoboothDao() {
        return this.photoboothDao;
    }

    /**
     * Statistic and Stat are distinct types with distinct DAOs; this getter returns the Statistic
     * one.
     */
    public StatisticDao getStatisticDao() {
        return this.statisticDao;
    }

    /**
     * The first of the Lns getters; each Lns DAO was built after its config and before
     * registration, like every other DAO here.
     */
    public LnsModuleDao getLnsModuleDao() {
        return this.lnsModuleDao;
    }

    public LnsStructureDao getLnsStructureDao() {
        return this.lnsStructureDao;
    }

    public LnsActionDao getLnsActionDao() {
        return this.lnsActionDao;
    }

    public LnsSectionDao getLnsSectionDao() {
        return this.lnsSectionDao;
    }

    public BadgeStructureDao getBadgeStructureDao() {
        return this.badgeStructureDao;
    }

    public LnsFieldDescriptionDao getLnsFieldDescriptionDao() {
        return this.lnsFieldDescriptionDao;
    }

    /**
     * Returns the LnsEntity DAO; its scope is separate from the ALnsEntityCategory DAO's, so
     * clearing one through its DAO leaves the other's cache as it was.
     */
    public LnsEntityDao getLnsEntityDao() {
        return this.lnsEntityDao;
    }

    /**
     * The LnsField DAO is separate from the LnsFieldDescription DAO, each with its own
     * registration entry.
     */
    public LnsFieldDao getLnsFieldDao() {
        return this.lnsFieldDao;
    }

    public ProfileSettingsDao getProfileSettingsDao() {
        return this.profileSettingsDao;
    }

    public LnsCategoryDao getLnsCategoryDao() {
        return this.lnsCategoryDao;
    }

    public LnsSettingsDao getLnsSettingsDao() {
        return this.lnsSettingsDao;
    }

    /**
     * Returns the MvLns DAO; the five Note DAOs that follow are not reached through it but each
     * through its own getter.
     */
    public MvLnsDao getMvLnsDao() {
        return this.mvLnsDao;
    }

    public MvLnsAudioNoteDao getMvLnsAudioNoteDao() {
        return this.mvLnsAudioNoteDao;
    }

    public MvLnsVideoNoteDao getMvLnsVideoNoteDao() {
        return this.mvLnsVideoNoteDao;
    }

    public MvLnsPhotoNoteDao getMvLnsPhotoNoteDao() {
        return this.mvLnsPhotoNoteDao;
    }

    public MvLnsAnnotationNoteDao getMvLnsAnnotationNoteDao() {
        return this.mvLnsAnnotationNoteDao;
    }

    public MvLnsWrittenNoteDao getMvLnsWrittenNoteDao() {
        return this.mvLnsWrittenNoteDao;
    }

    /**
     * FileObject's DAO is independent of the MvLns Note DAOs around it, with its own config and
     * cache.
     */
    public FileObjectDao getFileObjectDao() {
        return this.fileObjectDao;
    }

    public LnsSortDao getLnsSortDao() {
        return this.lnsSortDao;
    }

    public LnsMarkerDao getLnsMarkerDao() {
        return this.lnsMarkerDao;
    }

    /**
     * Returns the ALnsEntityCategory DAO, registered under ALnsEntityCategory so generic session
     * calls on that class reach it.
     */
    public ALnsEntityCategoryDao getALnsEntityCategoryDao() {
        return this.aLnsEntityCategoryDao;
    }

    /**
     * MapModule's DAO is separate from the MapHDMobil DAOs further down; each is registered under
     * its own model class.
     */
    public MapModuleDao getMapModuleDao() {
        return this.mapModuleDao;
    }

    public PoiDao getPoiDao() {
        return this.poiDao;
    }

    public MapLocationDao getMapLocationDao() {
        return this.mapLocationDao;
    }

    public PlanDao getPlanDao() {
        return this.planDao;
    }

    /**
     * The Booth DAO shares this session's scope type with all other DAOs; its cache is emptied by
     * clear like every other.
     */
    public BoothDao getBoothDao() {
        return this.boothDao;
    }

    public WallDao getWallDao() {
        return this.wallDao;
    }

    public WaypointDao getWaypointDao() {
        return this.waypointDao;
    }

    /**
     * The first of seventeen Leads getters, counting LeadsEncounter above; each returns the final
     * instance created in the constructor.
     */
    public LeadsModuleDao getLeadsModuleDao() {
        return this.leadsModuleDao;
    }

    /**
     * LeadsSettings and its six sub-settings types each have their own DAO, so work done through
     * this one leaves the sub-settings caches alone.
     */
    public LeadsSettingsDao getLeadsSettingsDao() {
        return this.leadsSettingsDao;
    }

    public LeadsSettingsScanDao getLeadsSettingsScanDao() {
        return this.leadsSettingsScanDao;
    }

    public LeadsSettingsLeadsDao getLeadsSettingsLeadsDao() {
        return this.leadsSettingsLeadsDao;
    }

    public LeadsSettingsQualifierDao getLeadsSettingsQualifierDao() {
        return this.leadsSettingsQualifierDao;
    }

    public LeadsSettingsExportDao getLeadsSettingsExportDao() {
        return this.leadsSettingsExportDao;
    }

    public LeadsSettingsSynchroDao getLeadsSettingsSynchroDao() {
        return this.leadsSettingsSynchroDao;
    }

    public LeadsSettingsAskForIdDao getLeadsSettingsAskForIdDao() {
        return this.leadsSettingsAskForIdDao;
    }

    /**
     * Returns the LeadsQRCode DAO; the Fields, Encrypt and EncryptArguments types that follow each
     * have their own.
     */
    public LeadsQRCodeDao getLeadsQRCodeDao() {
        return this.leadsQRCodeDao;
    }

    public LeadsQRCodeFieldsDao getLeadsQRCodeFieldsDao() {
        return this.leadsQRCodeFieldsDao;
    }

    /**
     * Same instance every call; the LeadsQRCodeEncrypt DAO is independent of the
     * LeadsQRCodeEncryptArguments DAO below it.
     */
    public LeadsQRCodeEncryptDao getLeadsQRCodeEncryptDao() {
        return this.leadsQRCodeEncryptDao;
    }

    public LeadsQRCodeEncryptArgumentsDao getLeadsQRCodeEncryptArgumentsDao() {
        return this.leadsQRCodeEncryptArgumentsDao;
    }

    /**
     * The LeadsQualifier DAO and the LeadsQualifierQualifiers DAO keep separate scopes and
     * separate registrations.
     */
    public LeadsQualifierDao getLeadsQualifierDao() {
        return this.leadsQualifierDao;
    }

    public LeadsQualifierQualifiersDao getLeadsQualifierQualifiersDao() {
        return this.leadsQualifierQualifiersDao;
    }

    public LeadsExportDao getLeadsExportDao() {
        return this.leadsExportDao;
    }

    public LeadsExportFormatDao getLeadsExportFormatDao() {
        return this.leadsExportFormatDao;
    }

    /**
     * Returns the MyAgendaV4Module DAO; it was created late in the constructor, but like every DAO
     * it exists before the constructor returns.
     */
    public MyAgendaV4ModuleDao getMyAgendaV4ModuleDao() {
        return this.myAgendaV4ModuleDao;
    }

    /**
     * AttendeeDirectoryModule and AttendeeDirectorySettings have separate DAOs; the settings one
     * is returned by the next getter.
     */
    public AttendeeDirectoryModuleDao getAttendeeDirectoryModuleDao() {
        return this.attendeeDirectoryModuleDao;
    }

    public AttendeeDirectorySettingsDao getAttendeeDirectorySettingsDao() {
        return this.attendeeDirectorySettingsDao;
    }

    /**
     * The first of four MapHDMobil getters; each DAO is registered under its own model class and
     * caches separately.
     */
    public MapHDMobilModuleDao getMapHDMobilModuleDao() {
        return this.mapHDMobilModuleDao;
    }

    public MapHDMobilMapJsonRootDao getMapHDMobilMapJsonRootDao() {
        return this.mapHDMobilMapJsonRootDao;
    }

    public MapHDMobilMapJsonMapDao getMapHDMobilMapJsonMapDao() {
        return this.mapHDMobilMapJsonMapDao;
    }

    public MapHDMobilMapJsonVersionsDao getMapHDMobilMapJsonVersionsDao() {
        return this.mapHDMobilMapJsonVersionsDao;
    }

    /**
     * Returns the BeaconModule DAO; the BeaconTrigger DAO below is a separate instance with its
     * own scope.
     */
    public BeaconModuleDao getBeaconModuleDao() {
        return this.beaconModuleDao;
    }

    public BeaconTriggerDao getBeaconTriggerDao() {
        return this.beaconTriggerDao;
    }

    /**
     * The WebLinkModule DAO returned here is emptied by deleteAllData and its cache by clear, like
     * all 106 DAOs.
     */
    public WebLinkModuleDao getWebLinkModuleDao() {
        return this.webLinkModuleDao;
    }

    public MediaModuleDao getMediaModuleDao() {
        return this.mediaModuleDao;
    }

    /**
     * Returns the Media DAO; MediaModule, CategoryMedia and AMediaCate each have their own getter
     * and cache.
     */
    public MediaDao getMediaDao() {
        return this.mediaDao;
    }

    public CategoryMediaDao getCategoryMediaDao() {
        return this.categoryMediaDao;
    }

    /**
     * Returns the AMediaCate DAO registered under AMediaCate; it is separate from both the Media
     * and CategoryMedia DAOs.
     */
    public AMediaCateDao getAMediaCateDao() {
        return this.aMediaCateDao;
    }

    public CreditsDao getCreditsDao() {
        return this.creditsDao;
    }

    /**
     * Returns the last DAO created and registered in the constructor; like every getter here, it
     * never creates a DAO and always returns the same one.
     */
    public TimelineDao getTimelineDao() {
        return this.timelineDao;
    }
}
