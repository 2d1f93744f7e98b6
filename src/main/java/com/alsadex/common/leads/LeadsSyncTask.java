/*
 * Synchronizes lead scans and their qualifiers for one event with a remote server through a
 * V4EventRequester. Each outgoing change (sendEncounter, deleteEncounter, sendQualifier,
 * deleteQualifier) becomes a sync record. That record is merged into a per-event pending list kept
 * as Gson JSON in SharedPreferences, and the whole list is then pushed by an AsyncTask in
 * sendListInBackground. The execute path either re-sends that stored list or fetches leads, keeps
 * the raw HTTP response in the static lastResponse, then parses it into the event's database
 * inside one DAO transaction. onPostRun rewrites the locally loaded scans and qualifiers into
 * their tables. Results are small integer codes: 1 success, 2 error, 3 no fast network, and 4 for
 * no event in execute or a server error in the send and delete methods.
 */
package com.alsadex.common.leads;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.TextUtils;

import logging.core.Logger;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.google.gson.Gson;
import com.alsadex.Application;
import com.alsadex.common.dto.timing.TimedCount;
import com.alsadex.common.dto.timing.TimedFlag;
import com.alsadex.common.dto.timing.TimestampHolder;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.exceptions.LeadsAuthErrorException;
import com.alsadex.exceptions.LeadsDisabledException;
import com.alsadex.exceptions.LeadsServerErrorException;
import com.alsadex.exceptions.UnknownEventException;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.sync.LeadsMapper;
import com.alsadex.modules2.LeadsManager;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.LeadsSettings;
import com.alsadex.models.SyncLeads;
import com.alsadex.models.SyncLeadsList;
import com.alsadex.models.SyncLeadsQualifiers;
import com.alsadex.requesters.v4.V4EventRequester;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.JsonUtils;
import com.alsadex.utils.NetworkUtils;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LeadsSyncTask extends BackgroundTask {

    /**
     * Written by sendLeadsRequest and read by parseLeadsResponse, so a request must finish before
     * its parse; the field is static and shared by every instance and event.
     */
    @JsonIgnore
    public static Response lastResponse;

    /**
     * Cleared by sendEncounter and deleteEncounter; nothing in this class sets it back to true.
     */
    @JsonIgnore
    public static boolean isFirstAttempt = true;

    public LeadsSyncTask() {
        super();
    }


    public LeadsSyncTask(long eventId) {
        super(eventId, false);
    }

    /**
     * Posts a start TimedCount, sends, parses only on success, then posts an end TimedCount
     * carrying the final code. For example, with no high-speed network sendLeadsRequest returns 3,
     * parsing is skipped, and 3 is both posted and returned.
     */
    @Override
    protected int execute(Context context) {
        long eventId = getEventId();

        // no event to synchronize
        if (eventId == 0) {
            // Returned before any TimedCount is posted, so listeners see no start/end pair for a
            // task without an event.
            return 4;
        }

        int result;
        // Both TimedCount events carry Application's current event id, which need not equal the
        // eventId being synchronized here.
        EventBus.getDefault().post(new TimedCount(Application.getInstance().getCurrentEventId(), false));

        String dateTime = JsonUtils.getMapper().createObjectNode().toString();
        result = sendLeadsRequest(context, eventId, dateTime);

        // Parsing is gated on 1 because parseLeadsResponse reads lastResponse. After a 2 or 3 that
        // field still holds an older response, which would otherwise be parsed again.
        if (result == 1) {
            result = parseLeadsResponse(eventId);
        }

        EventBus.getDefault().post(new TimedCount(Application.getInstance().getCurrentEventId(), true, result));

        return result;
    }

    @Override
    protected void onPostRun(Context context) {
        EventBus.getDefault().post(new TimedCount(Application.getInstance().getCurrentEventId(), false));
        List<LeadsEncounter> scans = Application.getInstance().loadLeadsList(getEventId());
        List<LeadsQualifierQualifiers> custom_qualifiers = Application.getInstance().loadQualifiersList(getEventId());

        DaoSession session = Application.getInstance().getSession(getEventId());

        // A null or empty list skips both the deletes and the bulk insert for leads.
        if (!CollectionUtils.isEmpty(scans)) {

            for (LeadsEncounter scan : scans) {
                // Scans with an empty badge skip the delete but are still written by the
                // insertOrReplaceInTx below.
                if (!TextUtils.isEmpty(scan.getBadge())) {
                    // Deleting without detaching leaves any cached entities in the session; the
                    // insertOrReplace that follows rewrites the rows. Only the leads table is
                    // cleared: the ordinary encounters are not rewritten here.
                    session.getLeadsEncounterDao().queryBuilder()
                            .where(LeadsEncounterDao.Properties.Badge.eq(scan.getBadge()))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
            }

            // insertOrReplaceInTx replaces rows by primary key only. The per-badge delete above
            // removes rows whose key differs, so for example a stored row id 5 with badge X and a
            // loaded scan id 9 with badge X end as a single row 9.
            session.getLeadsEncounterDao().insertOrReplaceInTx(scans);
        }

        // Same null-or-empty guard as for scans, applied to the custom qualifiers.
        if (!CollectionUtils.isEmpty(custom_qualifiers)) {
            for (LeadsQualifierQualifiers qualifier : custom_qualifiers) {
                // Qualifiers are matched on unik the same way scans are matched on badge; entries
                // with an empty unik are inserted without a prior delete.
                if (!TextUtils.isEmpty(qualifier.getUnik())) {
                    session.getLeadsQualifierQualifiersDao().queryBuilder()
                            .where(LeadsQualifierQualifiersDao.Properties.Unik.eq(qualifier.getUnik()))
                            .buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
            }

            // One transaction writes the whole qualifier list after all per-unik deletes have run.
            session.getLeadsQualifierQualifiersDao().insertOrReplaceInTx(custom_qualifiers);
        }

        EventBus.getDefault().post(new TimedCount(Application.getInstance().getCurrentEventId(), true, 1));
    }

    /**
     * Request the module data from the module provider
     *
     * @return <li> 1 if request succeeded
     * <li> 2 if server error
     * <li> 3 if no network and we should repeat later
     */
    public static int sendLeadsRequest(final Context context, final long eventId, String dateTime) {
        // Set only in the catch blocks; the success and early-return paths return directly.
        int ret;
        Logger.logDebug("Sending leads...");
        try {
            // Checked before preferences or the requester are touched, so a 3 leaves lastResponse
            // unchanged from the previous call.
            if (!NetworkUtils.isHighSpeedNetwork()) {
                return 3;
            }
            SharedPreferences prefs = Application.getInstance().getPrefs();
            // The key is the prefix plus the event id, e.g. event 42 reads
            // "not_synchronized_leads_list42", the same key getPendingList and savePendingList
            // use. Gson returns null for the empty default, so resendleadslist is null when
            // nothing is stored.
            String pref = prefs.getString("not_synchronized_leads_list" + eventId, "");
            Gson gson = new Gson();
            SyncLeadsList resendleadslist = gson.fromJson(pref, SyncLeadsList.class);
            boolean isUuid = false;
            LeadsSettings settings = LeadsManager.getInstance().getLeadsSettings();
            // Only settings whose mode is exactly "licence" select the uuid variant of the
            // requester; null settings fall back to false.
            if (settings != null && "licence".equals(settings.getMode())) {
                isUuid = true;
            }
            // The upload branch is taken when no list is stored or the stored list has any leads
            // or qualifiers. Only a stored list whose two collections are both empty goes to the
            // plain getSyncLeads fetch.
            if (resendleadslist == null || (!CollectionUtils.isEmpty(resendleadslist.getSyncLeadsList()) || !CollectionUtils.isEmpty(resendleadslist.getSyncLeadsQualifiersList()))) {
                // Only the requester lookup runs on the pool thread. get() blocks the caller until
                // it is ready, and syncLeads then runs on the calling thread.
                AsyncTask<Boolean, Void, V4EventRequester> requester = new AsyncTask<Boolean, Void, V4EventRequester>() {
                    @Override
                    protected V4EventRequester doInBackground(Boolean... uuids) {
                        boolean isUuid = uuids[0];
                        return Application.getInstance().getRequesterOrCreate(eventId, isUuid);
                    }
                };
                try {
                    // The uuid flag reaches doInBackground as its single argument. Interruption or
                    // a failure inside the lookup maps to 2 without being logged.
                    lastResponse = requester.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, isUuid).get().syncLeads(resendleadslist);
                } catch (InterruptedException e) {
                    return 2;
                } catch (ExecutionException e) {
                    return 2;
                }

            } else {
                // In this branch the requester is looked up directly on the calling thread, with
                // no AsyncTask.
                lastResponse = Application.getInstance().getRequesterOrCreate(eventId, isUuid).getSyncLeads();
            }
            // A 1 only means a response was stored in lastResponse; whether its body is usable is
            // decided later by parseLeadsResponse.
            return 1;
        } catch (RetrofitError e) {
            Logger.logException(e, "RetrofitError occurred");
            ret = 2;
        } catch (LeadsDisabledException e) {
            Logger.logException(e, "Leads is disabled");
            ret = 2;
        } catch (LeadsServerErrorException e) {
            Logger.logException(e, "An error occurred");
            ret = 2;
        } catch (LeadsAuthErrorException e) {
            Logger.logException(e, "Authentication error");
            ret = 2;
        } catch (UnknownEventException e) {
            Logger.logException(e, "Unknown event %d", eventId);
            ret = 2;
        }
        return ret;
    }


    /**
     * Parse leads data
     *
     * @return parsing success status
     */
    public static int parseLeadsResponse() {
        // Parses lastResponse under Application's current event id, which may not be the event the
        // last request was made for.
        return parseLeadsResponse(Application.getInstance().getCurrentEventId());
    }

    /**
     * Returns 1 only when LeadsMapper consumes the whole body inside the event session's
     * transaction. A missing response or body, or any parse exception, gives 2.
     */
    private static int parseLeadsResponse(final long eventId) {
        // Reads the static lastResponse, so a concurrent request for another event can change
        // what is parsed.
        if (lastResponse != null && lastResponse.getBody() != null) {
            final DaoSession session = Application.getInstance().getSession(eventId);
            return session.callInTxNoException(new Callable<Integer>() {
                @Override
                public Integer call() {
                    try {
                        // The body length is passed to the mapper before its stream is opened with
                        // in(); the stream is consumed once here.
                        new LeadsMapper(lastResponse.getBody().length(), session, eventId).parseStream(lastResponse.getBody().in());
                        return 1;
                    } catch (Exception e) {
                        // On a parse failure, TimedFlag with false and a TimestampHolder are
                        // posted for the event before returning 2.
                        Logger.logException(e, "Cannot parse leads response");

                        EventBus.getDefault().post(new TimedFlag(eventId, false));
                        EventBus.getDefault().post(new TimestampHolder(eventId));

                        return 2;
                    }
                }
            });
        } else {
            // Nothing is posted in this case; control falls through to the 2 below.
            Logger.logError("Leads response null for event %d", eventId);
        }
        return 2;
    }

    /**
     * Envoie un badge scanné au serveur Leads à travers une  requette
     * HTTP
     *
     * @param encounter the badge data encapsulated
     * @param eventId   the event session identifier
     * @return success status
     */
    public static int sendEncounter(final LeadsEncounter encounter, final long eventId) {
        // A 1 means the record was queued and the background send was started. The upload's own
        // network errors are only logged inside sendListInBackground, so 1 does not mean the
        // server accepted it. Failures map as: disabled, auth or unknown event give 2; server
        // error gives 4; a RetrofitError gives 3 only without a high-speed network, else 2.
        int res = 1;
        isFirstAttempt = false;
        try {
            // The record is built, merged into the stored pending list and saved before the send.
            // The whole pending list goes out, so earlier unsent items travel along with this one.
            sendListInBackground(eventId, addPendingLead(eventId, buildSyncLeads(encounter, false)));
        } catch (LeadsDisabledException e) {
            Logger.logException(e, "Leads is disabled");
            return 2;
        } catch (LeadsServerErrorException e) {
            Logger.logException(e, "An error occurred");
            return 4;
        } catch (LeadsAuthErrorException e) {
            Logger.logException(e, "Authentication error");
            return 2;
        } catch (UnknownEventException e) {
            Logger.logException(e, "Unknown event %d", eventId);
            return 2;
        } catch (RetrofitError e) {
            if (!NetworkUtils.isHighSpeedNetwork()) {
                Logger.logWarning(e, "Network error");
                return 3;
            }
            return 2;
        }

        return res;
    }

    /**
     * Delete a scanned badge from the Leads server
     *
     * @param encounter the badge data to delete
     * @param session   unused
     * @param eventId   the event session identifier
     * @return deletion success status
     */
    public static int deleteEncounter(final LeadsEncounter encounter, String session, final long eventId) {
        // Takes the same path as sendEncounter with the delete flag set. Because pending records
        // are keyed by badge id, a queued add followed by this delete leaves only the delete
        // record. Codes match sendEncounter's.
        int ret = 1;
        isFirstAttempt = false;
        try {
            sendListInBackground(eventId, addPendingLead(eventId, buildSyncLeads(encounter, true)));
        } catch (LeadsDisabledException e) {
            Logger.logException(e, "Leads is disabled");
            ret = 2;
        } catch (LeadsServerErrorException e) {
            Logger.logException(e, "An error occurred");
            ret = 4;
        } catch (LeadsAuthErrorException e) {
            Logger.logException(e, "Authentication error");
            ret = 2;
        } catch (UnknownEventException e) {
            Logger.logException(e, "Unknown event %d", eventId);
            ret = 2;
        } catch (RetrofitError e) {
            if (!NetworkUtils.isHighSpeedNetwork()) {
                Logger.logWarning(e, "Network error");
                ret = 3;
            } else {
                ret = 2;
            }
        }

        return ret;
    }

    /**
     * Generate the data structures needed by server requests
     *
     * @param encounter the scanned badge
     * @param is_delete whether the lead is marked as deleted
     * @return SyncLeads object containing the badge and content data
     */
    private static SyncLeads buildSyncLeads(LeadsEncounter encounter, boolean is_delete) {
        // Builds the outgoing record from a scan. In vcard mode the badge id is the local
        // encounter id as text; otherwise it is the scanned badge string. Null fields are skipped,
        // so they stay at whatever SyncLeadsContent holds by default.
        SyncLeads syncLeads = new SyncLeads();
        if (is_delete){
            syncLeads.setDelete(true);
        }

        // The QR code type is read here and again below; both reads must agree for the badge id
        // and content fields to describe the same format.
        if (LeadsQRCode.getQRCodeType().equals("vcard")) {
            syncLeads.setBadgeId(String.valueOf(encounter.getId()));
        } else {
            syncLeads.setBadgeId(encounter.getBadge());
        }
        // Comments are copied only when the collection has entries; null and empty are both left
        // unset.
        if (!CollectionUtils.isEmpty(encounter.getComments())) {
            syncLeads.setComments(encounter.getComments());
        }
        // Converts milliseconds to whole seconds by integer division, e.g. 1234567 ms becomes
        // "1234". getScan_date must not be null.
        String date = String.valueOf((encounter.getScan_date().getTime() / 1000));
        syncLeads.getSyncLeadsContent().setDate_scan(date);
        if (encounter.getFunction() != null) {
            syncLeads.getSyncLeadsContent().setFunction(encounter.getFunction());
        }
        if (encounter.getCompany() != null) {
            syncLeads.getSyncLeadsContent().setCompany(encounter.getCompany());
        }
        // vcard scans send only name, addresses, phones and mails through the vcard setters. All
        // other formats map each badge field one to one, with mail sent as email and entity name
        // sent as entity.
        if (LeadsQRCode.getQRCodeType().equals("vcard")) {
            if (encounter.getName() != null) {
                syncLeads.getSyncLeadsContent().setName(encounter.getName());
            }
            if (encounter.getAddress() != null) {
                syncLeads.getSyncLeadsContent().setVCardAddresses(encounter.getAddress());
            }
            if (encounter.getPhone() != null) {
                syncLeads.getSyncLeadsContent().setTels(encounter.getPhone());
            }
            if (encounter.getMail() != null) {
                syncLeads.getSyncLeadsContent().setMails(encounter.getMail());
            }
        } else {
            if (encounter.getLastname() != null) {
                syncLeads.getSyncLeadsContent().setLastname(encounter.getLastname());
            }
            if (encounter.getFirstname() != null) {
                syncLeads.getSyncLeadsContent().setFirstname(encounter.getFirstname());
            }
            if (encounter.getAddress() != null) {
                syncLeads.getSyncLeadsContent().setAddress(encounter.getAddress());
            }
            if (encounter.getCity() != null) {
                syncLeads.getSyncLeadsContent().setCity(encounter.getCity());
            }
            if (encounter.getCountry() != null) {
                syncLeads.getSyncLeadsContent().setCountry(encounter.getCountry());
            }
            if (encounter.getPhone_mobile() != null) {
                syncLeads.getSyncLeadsContent().setPhone_mobile(encounter.getPhone_mobile());
            }
            if (encounter.getPhone() != null) {
                syncLeads.getSyncLeadsContent().setPhone(encounter.getPhone());
            }
            if (encounter.getMail() != null) {
                syncLeads.getSyncLeadsContent().setEmail(encounter.getMail());
            }
            if (encounter.getRegion() != null) {
                syncLeads.getSyncLeadsContent().setRegion(encounter.getRegion());
            }
            if (encounter.getSign() != null) {
                syncLeads.getSyncLeadsContent().setSign(encounter.getSign());
            }
            if (encounter.getStore_code() != null) {
                syncLeads.getSyncLeadsContent().setStore_code(encounter.getStore_code());
            }
            if (encounter.getRpps() != null) {
                syncLeads.getSyncLeadsContent().setRPPS(encounter.getRpps());
            }
            if (encounter.getAverage_basket() != null) {
                syncLeads.getSyncLeadsContent().setAverage_basket(encounter.getAverage_basket());
            }
            if (encounter.getReferenced_mark() != null) {
                syncLeads.getSyncLeadsContent().setReferenced_mark(encounter.getReferenced_mark());
            }
            if (encounter.getCivility() != null) {
                syncLeads.getSyncLeadsContent().setCivility(encounter.getCivility());
            }
            if (encounter.getLogin() != null) {
                syncLeads.getSyncLeadsContent().setLogin(encounter.getLogin());
            }
            if (encounter.getType() != null) {
                syncLeads.getSyncLeadsContent().setType(encounter.getType());
            }
            if (encounter.getRoom() != null) {
                syncLeads.getSyncLeadsContent().setRoom(encounter.getRoom());
            }
            if (encounter.getFunction_code() != null) {
                syncLeads.getSyncLeadsContent().setFunction_code(encounter.getFunction_code());
            }
            if (encounter.getEntity_code() != null) {
                syncLeads.getSyncLeadsContent().setEntity_code(encounter.getEntity_code());
            }
            if (encounter.getGuest_id() != null) {
                syncLeads.getSyncLeadsContent().setGuest_id(encounter.getGuest_id());
            }
            if (encounter.getCompany_id() != null) {
                syncLeads.getSyncLeadsContent().setCompany_id(encounter.getCompany_id());
            }
            if (encounter.getExhibitor_mnemonic() != null) {
                syncLeads.getSyncLeadsContent().setExhibitor_mnemonic(encounter.getExhibitor_mnemonic());
            }
            if (encounter.getElected_id() != null) {
                syncLeads.getSyncLeadsContent().setElected_id(encounter.getElected_id());
            }
            if (encounter.getIdentity_id() != null) {
                syncLeads.getSyncLeadsContent().setIdentity_id(encounter.getIdentity_id());
            }
            if (encounter.getBusiness_name() != null) {
                syncLeads.getSyncLeadsContent().setBusiness_name(encounter.getBusiness_name());
            }
            if (encounter.getCompany1() != null) {
                syncLeads.getSyncLeadsContent().setCompany1(encounter.getCompany1());
            }
            if (encounter.getCompany2() != null) {
                syncLeads.getSyncLeadsContent().setCompany2(encounter.getCompany2());
            }
            if (encounter.getAddress1() != null) {
                syncLeads.getSyncLeadsContent().setAddress1(encounter.getAddress1());
            }
            if (encounter.getAddress2() != null) {
                syncLeads.getSyncLeadsContent().setAddress2(encounter.getAddress2());
            }
            if (encounter.getMailbox() != null) {
                syncLeads.getSyncLeadsContent().setMailbox(encounter.getMailbox());
            }
            if (encounter.getPostcode() != null) {
                syncLeads.getSyncLeadsContent().setPostcode(encounter.getPostcode());
            }
            if (encounter.getCompany_count() != null) {
                syncLeads.getSyncLeadsContent().setCompany_count(encounter.getCompany_count());
            }
            if (encounter.getEntity_type() != null) {
                syncLeads.getSyncLeadsContent().setEntity_type(encounter.getEntity_type());
            }
            if (encounter.getCe_secretary() != null) {
                syncLeads.getSyncLeadsContent().setCe_secretary(encounter.getCe_secretary());
            }
            if (encounter.getEmail_ce() != null) {
                syncLeads.getSyncLeadsContent().setEmail_ce(encounter.getEmail_ce());
            }
            if (encounter.getVote_date() != null) {
                syncLeads.getSyncLeadsContent().setVote_date(encounter.getVote_date());
            }
            if (encounter.getElected_email() != null) {
                syncLeads.getSyncLeadsContent().setElected_email(encounter.getElected_email());
            }
            if (encounter.getPhone_fax() != null) {
                syncLeads.getSyncLeadsContent().setPhone_fax(encounter.getPhone_fax());
            }
            if (encounter.getPhone_ce() != null) {
                syncLeads.getSyncLeadsContent().setPhone_ce(encounter.getPhone_ce());
            }
            if (encounter.getFax_ce() != null) {
                syncLeads.getSyncLeadsContent().setFax_ce(encounter.getFax_ce());
            }
            if (encounter.getGuest() != null) {
                syncLeads.getSyncLeadsContent().setGuest(encounter.getGuest());
            }
            if (encounter.getWebsite() != null) {
                syncLeads.getSyncLeadsContent().setWebsite(encounter.getWebsite());
            }
            if (encounter.getSocial_twitter() != null) {
                syncLeads.getSyncLeadsContent().setSocial_twitter(encounter.getSocial_twitter());
            }
            if (encounter.getSocial_linkedin() != null) {
                syncLeads.getSyncLeadsContent().setSocial_linkedin(encounter.getSocial_linkedin());
            }
            if (encounter.getSocial_facebook() != null) {
                syncLeads.getSyncLeadsContent().setSocial_facebook(encounter.getSocial_facebook());
            }
            if (encounter.getSector() != null) {
                syncLeads.getSyncLeadsContent().setSector(encounter.getSector());
            }
            if (encounter.getLanguage() != null) {
                syncLeads.getSyncLeadsContent().setLanguage(encounter.getLanguage());
            }
            if (encounter.getEntity_name() != null) {
                syncLeads.getSyncLeadsContent().setEntity(encounter.getEntity_name());
            }
            if (encounter.getActivities() != null) {
                syncLeads.getSyncLeadsContent().setActivities(encounter.getActivities());
            }
            if (encounter.getDate_fr() != null) {
                syncLeads.getSyncLeadsContent().setDate_fr(encounter.getDate_fr());
            }
            if (encounter.getTime_fr() != null) {
                syncLeads.getSyncLeadsContent().setTime_fr(encounter.getTime_fr());
            }
            if (encounter.getDates_event() != null) {
                syncLeads.getSyncLeadsContent().setDates_event(encounter.getDates_event());
            }
        }
        // Qualifiers are always set, even when every other optional field was skipped.
        syncLeads.setQualifiers(encounter.getQualifiersIdArray());
        return syncLeads;
    }


    /**
     * Sends the given list on an AsyncTask when it has any leads or qualifiers; both lists must be
     * non-null for the size checks. The stored pending list is not changed here.
     */
    public static void sendListInBackground(final long eventId, final SyncLeadsList list) {
        if (list.getSyncLeadsList().size() > 0 || list.getSyncLeadsQualifiersList().size() > 0) {
            boolean isUuid = false;
            LeadsSettings settings = LeadsManager.getInstance().getLeadsSettings();
            // The requester is chosen with the same rule as in sendLeadsRequest: uuid only for
            // "licence" mode.
            if (settings != null && "licence".equals(settings.getMode())) {
                isUuid = true;
            }
            AsyncTask<Boolean, Void, Void> requester = new AsyncTask<Boolean, Void, Void>() {
                @Override
                protected Void doInBackground(Boolean... uuids) {
                    boolean isUuid = uuids[0];
                    V4EventRequester requester = Application.getInstance().getRequesterOrCreate(eventId, isUuid);
                    for (SyncLeads leads : list.getSyncLeadsList()) {
                        // Marks the in-memory records before sending. The list was already saved
                        // by addPendingLead or addPendingQualifier, so the stored JSON keeps its
                        // earlier values.
                        leads.setIsSynchronized(false);
                    }
                    try {
                        requester.sendLeadsSync(list);
                    } catch (RetrofitError e) {
                        Logger.logWarning(e, "Network error");
                    }
                    return null;
                }
            };
            // AsyncTask.execute uses the default serial executor, unlike sendLeadsRequest, which
            // uses THREAD_POOL_EXECUTOR.
            requester.execute(isUuid);
        }
    }


    public static int sendQualifier(final LeadsQualifierQualifiers leadsQualifierQualifiers, final long eventId) {
        // Copies the qualifier, including its id, into a sync record, queues it by unik and sends
        // the pending list. Return codes follow the same mapping as sendEncounter.
        int res = 1;
        try {
            SyncLeadsQualifiers syncLeadsQualifier = new SyncLeadsQualifiers();
            syncLeadsQualifier.setId(leadsQualifierQualifiers.get_id());
            syncLeadsQualifier.setUnik(leadsQualifierQualifiers.getUnik());
            syncLeadsQualifier.setValue(leadsQualifierQualifiers.getValue());
            syncLeadsQualifier.setAccount_id(leadsQualifierQualifiers.getAccount_id());
            syncLeadsQualifier.setIsCustom(leadsQualifierQualifiers.getIsCustom());
            syncLeadsQualifier.setIsEditable(leadsQualifierQualifiers.getIsEditable());
            syncLeadsQualifier.setLastUpdate(leadsQualifierQualifiers.getLastUpdate());
            sendListInBackground(eventId, addPendingQualifier(eventId, syncLeadsQualifier));
        } catch (LeadsDisabledException e) {
            Logger.logException(e, "Leads is disabled");
            res = 2;
        } catch (LeadsServerErrorException e) {
            Logger.logException(e, "An error occurred");
            res = 4;
        } catch (LeadsAuthErrorException e) {
            Logger.logException(e, "Authentication error");
            res = 2;
        } catch (UnknownEventException e) {
            Logger.logException(e, "Unknown event %d", eventId);
            res = 2;
        } catch (RetrofitError e) {
            if (!NetworkUtils.isHighSpeedNetwork()) {
                Logger.logWarning(e, "Network error");
                res = 3;
            } else {
                res = 2;
            }
        }
        return res;
    }

    public static int deleteQualifier(final LeadsQualifierQualifiers leadsQualifierQualifiers, final long eventId) {
        // Builds the record with the boolean constructor and, unlike sendQualifier, does not copy
        // the id. It then replaces any pending record with the same unik and sends the list. Codes
        // match sendQualifier's.
        int res = 1;
        try {
            SyncLeadsQualifiers syncLeadsQualifier = new SyncLeadsQualifiers(true);
            syncLeadsQualifier.setUnik(leadsQualifierQualifiers.getUnik());
            syncLeadsQualifier.setValue(leadsQualifierQualifiers.getValue());
            syncLeadsQualifier.setAccount_id(leadsQualifierQualifiers.getAccount_id());
            syncLeadsQualifier.setIsCustom(leadsQualifierQualifiers.getIsCustom());
            syncLeadsQualifier.setIsEditable(leadsQualifierQualifiers.getIsEditable());
            syncLeadsQualifier.setLastUpdate(leadsQualifierQualifiers.getLastUpdate());

            sendListInBackground(eventId, addPendingQualifier(eventId, syncLeadsQualifier));
        } catch (LeadsDisabledException e) {
            Logger.logException(e, "Leads is disabled");
            res = 2;
        } catch (LeadsServerErrorException e) {
            Logger.logException(e, "An error occurred");
            res = 4;
        } catch (LeadsAuthErrorException e) {
            Logger.logException(e, "Authentication error");
            res = 2;
        } catch (UnknownEventException e) {
            Logger.logException(e, "Unknown event %d", eventId);
            res = 2;
        } catch (RetrofitError e) {
            if (!NetworkUtils.isHighSpeedNetwork()) {
                Logger.logWarning(e, "Network error");
                res = 3;
            } else {
                res = 2;
            }
        }
        return res;
    }

    public static SyncLeadsList addPendingLead(long eventId, SyncLeads syncLead) {
        // Loads the stored list, removes the first record with the same badge id, appends the new
        // one, saves and returns the list. For example, pending [A, B] plus a new B' becomes [A,
        // B'] with B' last. Stored badge ids must be non-null for equals.
        SyncLeadsList list = getPendingList(eventId);
        // A null or empty leads list skips the scan for duplicates; addSyncLeads then starts or
        // extends it.
        if (!CollectionUtils.isEmpty(list.getSyncLeadsList())) {
            Iterator<SyncLeads> itr = list.getSyncLeadsList().iterator();
            while (itr.hasNext()) {
                SyncLeads lead = itr.next();
                if (lead.getBadgeId().equals(syncLead.getBadgeId())) {
                    itr.remove();
                    break;
                }
            }
        }
        list.addSyncLeads(syncLead);
        savePendingList(eventId, list);
        return list;
    }

    public static SyncLeadsList addPendingQualifier(long eventId, SyncLeadsQualifiers syncLeadQualifier) {
        // Same replace-then-append rule, keyed on unik. There is no emptiness guard, so
        // getSyncLeadsQualifiersList must be non-null, and every stored unik must be non-null too.
        SyncLeadsList list = getPendingList(eventId);
        Iterator<SyncLeadsQualifiers> itr = list.getSyncLeadsQualifiersList().iterator();
        while (itr.hasNext()) {
            SyncLeadsQualifiers qualifier = itr.next();
            if (qualifier.getUnik().equals(syncLeadQualifier.getUnik())) {
                itr.remove();
                break;
            }
        }
        list.addSyncLeadsQualifiers(syncLeadQualifier);
        savePendingList(eventId, list);
        return list;
    }

    public static SyncLeadsList getPendingList(long eventId) {
        // A missing or empty preference yields a fresh empty list; anything else is parsed by Gson
        // from the same per-event key.
        SharedPreferences prefs = Application.getInstance().getPrefs();
        String pref = prefs.getString("not_synchronized_leads_list" + eventId, "");
        if (TextUtils.isEmpty(pref)) {
            return new SyncLeadsList();
        }
        Gson gson = new Gson();
        return gson.fromJson(pref, SyncLeadsList.class);
    }

    public static void savePendingList(long eventId, SyncLeadsList list) {
        // Overwrites the whole per-event entry with the list's JSON. apply updates the in-memory
        // preferences at once and writes to disk asynchronously, so a getPendingList right after
        // sees the new list.
        SharedPreferences.Editor prefsEditor = Application.getInstance().getPrefs().edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        prefsEditor.putString("not_synchronized_leads_list" + eventId, json);
        prefsEditor.apply();
    }


}
