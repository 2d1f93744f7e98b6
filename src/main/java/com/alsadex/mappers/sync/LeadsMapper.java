/*
 * Turns a leads synchronisation response, read as a JSON tree, into a SyncLeadsList and writes its
 * contents to the local database. parse hands the tree to populateList, which first gathers the
 * keys of local leads flagged as deleted. It then builds one SyncLeads per "leads" entry through
 * the parseX helpers and stores each through saveLead. After the loop it removes some synchronized
 * local rows, saves the leads and pending lists, and stores every top-level qualifier through
 * saveQualifier. Every lookup keys a lead by its encounter id in vCard mode and by its badge
 * otherwise, as chosen by isVcardMode.
 */
package com.alsadex.mappers.sync;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alsadex.Application;
import com.alsadex.common.dto.timing.TimedFlag;
import com.alsadex.common.dto.timing.TimestampHolder;
import com.alsadex.common.leads.LeadsSyncTask;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsEncounterDao;
import com.alsadex.dao.LeadsQRCodeDao;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import com.alsadex.dispatch.ScanResultHandler;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.Encounter;
import com.alsadex.models.LeadsEncounter;
import com.alsadex.models.LeadsQRCode;
import com.alsadex.models.LeadsQualifierQualifiers;
import com.alsadex.models.SyncLeads;
import com.alsadex.models.SyncLeadsError;
import com.alsadex.models.SyncLeadsList;
import com.alsadex.models.SyncLeadsQualifiers;
import com.alsadex.models.SyncLeadsTypeData;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class LeadsMapper extends BaseMapper {

	/**
	 * Holds the keys of local leads marked deleted: the encounter id as text in vCard mode, the
	 * badge otherwise. A key leaves the map when the response flags that lead for deletion. Keys
	 * still present after the leads loop drive the cleanup query. Only populateList adds keys and
	 * nothing here clears the map, so keys from an earlier call on the same mapper stay in it.
	 */
	private HashMap<String, Boolean> encounterKeysToDelete = new HashMap<>();

	public LeadsMapper(long totalBytes, DaoSession session, long currentEventId){
		super(totalBytes, session, currentEventId, true);
	}

	@Override
	public Object parse(JsonParser parser) throws MapperException {
		// Returns the SyncLeadsList built by parseLeads, typed as Object to match the overridden
		// signature.
		return parseLeads(parser);
	}

	/**
	 * Reads the whole remaining JSON value into memory as a tree before mapping it. Any
	 * IOException from the parser is rethrown wrapped in a MapperException. The returned list is
	 * filled in place by populateList.
	 */
	public SyncLeadsList parseLeads(JsonParser parser) throws MapperException {
		SyncLeadsList list = new SyncLeadsList();

		try {
			populateList(parser.readValueAsTree(), list);
		} catch (IOException e) {
			throw new MapperException(e);
		}

		return list;
	}

	/**
	 * Order matters here. Deleted keys are collected before the leads are walked so that entries
	 * flagged "delete" can drop their key. Cleanup runs only after every lead is saved. The two
	 * lists are persisted last so they reflect all of the above. Qualifiers are handled after the
	 * leads.
	 */
	public void populateList(JsonNode mainNode, SyncLeadsList list) {
		// A missing "leads" member gives an empty array, so the loop is skipped but cleanup and
		// both saves still run. A present but non-array value fails the cast with a
		// ClassCastException.
		ArrayNode leadsArrayNode = mainNode.has("leads") ? (ArrayNode) mainNode.get("leads") : JsonNodeFactory.instance.arrayNode();
		Iterator<JsonNode> it = leadsArrayNode.elements();
		// Gathers, for each lead that fails to synchronize, its earlier pending copy found by
		// saveLead. The result is handed to LeadsSyncTask.savePendingList once the loop ends.
		SyncLeadsList pendingSyncList = new SyncLeadsList();
		List<LeadsEncounter> leadsList = Application.getInstance().loadLeadsList(visitId);

		if (!CollectionUtils.isEmpty(leadsList)) {
			for (LeadsEncounter le : leadsList) {
				// nullToFalse treats a null isDeleted as not deleted, so only rows explicitly
				// flagged become keys.
				if (le != null && BooleanUtils.nullToFalse(le.getIsDeleted())) {
					// The key type must match what the response sends in badge_id. For example, in
					// vCard mode an encounter with id 42 is stored as the key "42", and the
					// matching response entry must carry badge_id "42".
					if (isVcardMode()) {
						encounterKeysToDelete.put(String.valueOf(le.getId()), true);
					} else {
						encounterKeysToDelete.put(le.getBadge(), true);
					}
				}
			}
		}

		while (it.hasNext()) {
            // Each array element becomes one SyncLeads. A field that is absent or JSON null keeps
            // the SyncLeads default.
            SyncLeads lead = new SyncLeads();
			JsonNode jsonNode = it.next();

			if (jsonNode.hasNonNull("badge_id")) {
				lead.setBadgeId(jsonNode.get("badge_id").asText());
			}

			if (jsonNode.hasNonNull("comments")) {
				parseComments(jsonNode.get("comments"), lead);
			}

			if (jsonNode.hasNonNull("content")) {
				parseContent(jsonNode.get("content"), lead);
			}

			if (jsonNode.hasNonNull("qualifiers")) {
				parseQualifiers(jsonNode.get("qualifiers"), lead);
			}

			if (jsonNode.hasNonNull("lastUpdate")) {
				// Jackson's asLong gives the number itself, parses numeric text, and yields 0 for
				// text it cannot parse.
				lead.setLastUpdate(jsonNode.get("lastUpdate").asLong());
			}

			if (jsonNode.hasNonNull("delete")) {
				lead.setDelete(jsonNode.get("delete").asBoolean());
			}

			if (jsonNode.hasNonNull("error")) {
                parseError(jsonNode.get("error"), lead);
			}

			// A lead that the response flags for deletion and that was also deleted locally is
			// taken out of the map, so the cleanup loop below skips it.
			if (BooleanUtils.nullToFalse(lead.getDelete()) && encounterKeysToDelete.containsKey(lead.getBadgeId())) {
				encounterKeysToDelete.remove(lead.getBadgeId());
			}

			// The lead is added before saveLead runs. saveLead changes the same object (scan date,
			// synchronized flag), so the returned list sees those changes.
			list.addSyncLeads(lead);
			saveLead(lead, pendingSyncList);
		}

		// The keys left here belong to leads deleted locally that this response did not flag for
		// deletion.
		for (String badge : encounterKeysToDelete.keySet()) {
			// Looks up by id or badge to match how the key was built. unique() gives null when no
			// row matches.
			LeadsEncounter le = session.getLeadsEncounterDao().queryBuilder()
				.where(isVcardMode() ? LeadsEncounterDao.Properties.Id.eq(badge) : LeadsEncounterDao.Properties.Badge.eq(badge))
				.build().unique();

			// Only rows already marked synchronized are deleted. A row with a null or false flag
			// stays in the table.
			if (le != null && BooleanUtils.nullToFalse(le.getIsSynchronized())) {
				session.getLeadsEncounterDao().delete(le);
			}
		}

		// Runs after the leads loop and cleanup, so the saved list for visitId reflects every
		// insert and delete made above.
		Application.getInstance().saveLeadsList(visitId);
		LeadsSyncTask.savePendingList(visitId, pendingSyncList);

		// Top-level qualifiers are read like "leads": missing gives an empty array, and a
		// non-array value fails the cast.
		ArrayNode qualifiersArrayNode = mainNode.has("qualifiers") ? (ArrayNode) mainNode.get("qualifiers") : JsonNodeFactory.instance.arrayNode();
        Iterator<JsonNode> qualifiersIterator = qualifiersArrayNode.elements();

        while (qualifiersIterator.hasNext()) {
            SyncLeadsQualifiers qualifiers = new SyncLeadsQualifiers();
            JsonNode jNode = qualifiersIterator.next();

            if (jNode.hasNonNull("id")) {
                qualifiers.setId(jNode.get("id").asText());
            }

            if (jNode.hasNonNull("unik")) {
                qualifiers.setUnik(jNode.get("unik").asText());
            }

            if (jNode.hasNonNull("value")) {
                qualifiers.setValue(jNode.get("value").asText());
            }

            if (jNode.hasNonNull("account_id")) {
                qualifiers.setAccount_id(jNode.get("account_id").asText());
            }

            if (jNode.hasNonNull("isCustom")) {
                // asBoolean is true for a JSON true or the text "true". Anything else it cannot
                // read as true yields false.
                qualifiers.setIsCustom(jNode.get("isCustom").asBoolean());
            }

            if (jNode.hasNonNull("isEditable")) {
                qualifiers.setIsEditable(jNode.get("isEditable").asBoolean());
            }

            if (jNode.hasNonNull("lastUpdate")) {
                qualifiers.setLastUpdate(jNode.get("lastUpdate").asLong());
            }

            list.addSyncLeadsQualifiers(qualifiers);
            // Each qualifier is written to the database as soon as it is parsed, before the next
            // one is read.
            saveQualifier(qualifiers);
        }

        // Runs once after every qualifier has been written.
        Application.getInstance().saveQualifiersList(visitId);
	}

	public void parseComments(JsonNode jsonNode, SyncLeads lead) {
		// The node must be an array. Each entry's text is stored at its own index, so comment
		// order from the server is kept.
		ArrayNode arrayNode = (ArrayNode) jsonNode;

		for (int i = 0; i < arrayNode.size(); i++) {
			lead.setComment(arrayNode.get(i).asText(), i);
		}
	}

	/**
	 * Copies each present, non-null field as text, whatever its JSON type. For example, a numeric
	 * date_scan of 1000 becomes "1000", which saveLead later parses back as seconds.
	 */
	public void parseContent(JsonNode jsonNode, SyncLeads lead) {
		if (jsonNode.hasNonNull("date_scan")) {
			lead.getSyncLeadsContent().setDate_scan(jsonNode.get("date_scan").asText());
		}

		if (jsonNode.hasNonNull("firstname")) {
			lead.getSyncLeadsContent().setFirstname(jsonNode.get("firstname").asText());
		}

		if (jsonNode.hasNonNull("lastname")) {
			lead.getSyncLeadsContent().setLastname(jsonNode.get("lastname").asText());
		}

		if (jsonNode.hasNonNull("function")) {
			lead.getSyncLeadsContent().setFunction(jsonNode.get("function").asText());
		}

		if (jsonNode.hasNonNull("company")) {
			lead.getSyncLeadsContent().setCompany(jsonNode.get("company").asText());
		}

		if (jsonNode.hasNonNull("address")) {
			lead.getSyncLeadsContent().setAddress(jsonNode.get("address").asText());
		}

		if (jsonNode.hasNonNull("city")) {
			lead.getSyncLeadsContent().setCity(jsonNode.get("city").asText());
		}

		if (jsonNode.hasNonNull("country")) {
			lead.getSyncLeadsContent().setCountry(jsonNode.get("country").asText());
		}

		if (jsonNode.hasNonNull("phone_mobile")) {
			lead.getSyncLeadsContent().setPhone_mobile(jsonNode.get("phone_mobile").asText());
		}

		if (jsonNode.hasNonNull("phone")) {
			lead.getSyncLeadsContent().setPhone(jsonNode.get("phone").asText());
		}

		if (jsonNode.hasNonNull("email")) {
			lead.getSyncLeadsContent().setEmail(jsonNode.get("email").asText());
		}

		if (jsonNode.hasNonNull("region")) {
			lead.getSyncLeadsContent().setRegion(jsonNode.get("region").asText());
		}

		if (jsonNode.hasNonNull("sign")) {
			lead.getSyncLeadsContent().setSign(jsonNode.get("sign").asText());
		}

		if (jsonNode.hasNonNull("store_code")) {
			lead.getSyncLeadsContent().setStore_code(jsonNode.get("store_code").asText());
		}

		if (jsonNode.hasNonNull("rpps")) {
			lead.getSyncLeadsContent().setRPPS(jsonNode.get("rpps").asText());
		}

		if (jsonNode.hasNonNull("average_basket")) {
			lead.getSyncLeadsContent().setAverage_basket(jsonNode.get("average_basket").asText());
		}

		if (jsonNode.hasNonNull("referenced_mark")) {
			lead.getSyncLeadsContent().setReferenced_mark(jsonNode.get("referenced_mark").asText());
		}

		if (jsonNode.hasNonNull("civility")) {
			lead.getSyncLeadsContent().setCivility(jsonNode.get("civility").asText());
		}

		if (jsonNode.hasNonNull("login")) {
			lead.getSyncLeadsContent().setLogin(jsonNode.get("login").asText());
		}

		if (jsonNode.hasNonNull("type")) {
			lead.getSyncLeadsContent().setType(jsonNode.get("type").asText());
		}

		if (jsonNode.hasNonNull("room")) {
			lead.getSyncLeadsContent().setRoom(jsonNode.get("room").asText());
		}

		if (jsonNode.hasNonNull("function_code")) {
			lead.getSyncLeadsContent().setFunction_code(jsonNode.get("function_code").asText());
		}

		if (jsonNode.hasNonNull("entity_code")) {
			lead.getSyncLeadsContent().setEntity_code(jsonNode.get("entity_code").asText());
		}

		if (jsonNode.hasNonNull("guest_id")) {
			lead.getSyncLeadsContent().setGuest_id(jsonNode.get("guest_id").asText());
		}

		if (jsonNode.hasNonNull("company_id")) {
			lead.getSyncLeadsContent().setCompany_id(jsonNode.get("company_id").asText());
		}

		if (jsonNode.hasNonNull("exhibitor_mnemonic")) {
			lead.getSyncLeadsContent().setExhibitor_mnemonic(jsonNode.get("exhibitor_mnemonic").asText());
		}

		if (jsonNode.hasNonNull("elected_id")) {
			lead.getSyncLeadsContent().setElected_id(jsonNode.get("elected_id").asText());
		}

		if (jsonNode.hasNonNull("identity_id")) {
			lead.getSyncLeadsContent().setIdentity_id(jsonNode.get("identity_id").asText());
		}

		if (jsonNode.hasNonNull("business_name")) {
			lead.getSyncLeadsContent().setBusiness_name(jsonNode.get("business_name").asText());
		}

		if (jsonNode.hasNonNull("company1")) {
			lead.getSyncLeadsContent().setCompany1(jsonNode.get("company1").asText());
		}

		if (jsonNode.hasNonNull("company2")) {
			lead.getSyncLeadsContent().setCompany2(jsonNode.get("company2").asText());
		}

		if (jsonNode.hasNonNull("address1")) {
			lead.getSyncLeadsContent().setAddress1(jsonNode.get("address1").asText());
		}

		if (jsonNode.hasNonNull("address2")) {
			lead.getSyncLeadsContent().setAddress2(jsonNode.get("address2").asText());
		}

		if (jsonNode.hasNonNull("mailbox")) {
			lead.getSyncLeadsContent().setMailbox(jsonNode.get("mailbox").asText());
		}

		if (jsonNode.hasNonNull("postcode")) {
			lead.getSyncLeadsContent().setPostcode(jsonNode.get("postcode").asText());
		}

		if (jsonNode.hasNonNull("company_count")) {
			lead.getSyncLeadsContent().setCompany_count(jsonNode.get("company_count").asText());
		}

		if (jsonNode.hasNonNull("entity_type")) {
			lead.getSyncLeadsContent().setEntity_type(jsonNode.get("entity_type").asText());
		}

		if (jsonNode.hasNonNull("ce_secretary")) {
			lead.getSyncLeadsContent().setCe_secretary(jsonNode.get("ce_secretary").asText());
		}

		if (jsonNode.hasNonNull("email_ce")) {
			lead.getSyncLeadsContent().setEmail_ce(jsonNode.get("email_ce").asText());
		}

		if (jsonNode.hasNonNull("vote_date")) {
			lead.getSyncLeadsContent().setVote_date(jsonNode.get("vote_date").asText());
		}

		if (jsonNode.hasNonNull("elected_email")) {
			lead.getSyncLeadsContent().setElected_email(jsonNode.get("elected_email").asText());
		}

		if (jsonNode.hasNonNull("phone_fax")) {
			lead.getSyncLeadsContent().setPhone_fax(jsonNode.get("phone_fax").asText());
		}

		if (jsonNode.hasNonNull("phone_ce")) {
			lead.getSyncLeadsContent().setPhone_ce(jsonNode.get("phone_ce").asText());
		}

		if (jsonNode.hasNonNull("fax_ce")) {
			lead.getSyncLeadsContent().setFax_ce(jsonNode.get("fax_ce").asText());
		}

		if (jsonNode.hasNonNull("guest")) {
			lead.getSyncLeadsContent().setGuest(jsonNode.get("guest").asText());
		}

		if (jsonNode.hasNonNull("website")) {
			lead.getSyncLeadsContent().setWebsite(jsonNode.get("website").asText());
		}

		if (jsonNode.hasNonNull("social_twitter")) {
			lead.getSyncLeadsContent().setSocial_twitter(jsonNode.get("social_twitter").asText());
		}

		if (jsonNode.hasNonNull("social_linkedin")) {
			lead.getSyncLeadsContent().setSocial_linkedin(jsonNode.get("social_linkedin").asText());
		}

		if (jsonNode.hasNonNull("social_facebook")) {
			lead.getSyncLeadsContent().setSocial_facebook(jsonNode.get("social_facebook").asText());
		}

		if (jsonNode.hasNonNull("sector")) {
			lead.getSyncLeadsContent().setSector(jsonNode.get("sector").asText());
		}

		if (jsonNode.hasNonNull("language")) {
			lead.getSyncLeadsContent().setLanguage(jsonNode.get("language").asText());
		}

		if (jsonNode.hasNonNull("entity")) {
			lead.getSyncLeadsContent().setEntity(jsonNode.get("entity").asText());
		}

		if (jsonNode.hasNonNull("activities")) {
			lead.getSyncLeadsContent().setActivities(jsonNode.get("activities").asText());
		}

		if (jsonNode.hasNonNull("date_fr")) {
			lead.getSyncLeadsContent().setDate_fr(jsonNode.get("date_fr").asText());
		}

		if (jsonNode.hasNonNull("time_fr")) {
			lead.getSyncLeadsContent().setTime_fr(jsonNode.get("time_fr").asText());
		}

		if (jsonNode.hasNonNull("dates_event")) {
			lead.getSyncLeadsContent().setDates_event(jsonNode.get("dates_event").asText());
		}

		if (jsonNode.hasNonNull("name")) {
			lead.getSyncLeadsContent().setName(jsonNode.get("name").asText());
		}

		// These three arrays of type/data pairs are the multi-valued fields that saveLead reads in
		// vCard mode.
		if (jsonNode.hasNonNull("addresses")) {
			parseAddresses(jsonNode.get("addresses"), lead);
		}

		if (jsonNode.hasNonNull("tel")) {
			parseTels(jsonNode.get("tel"), lead);
		}

		if (jsonNode.hasNonNull("mail")) {
			parseMails(jsonNode.get("mail"), lead);
		}
	}

	/**
	 * Each element becomes a SyncLeadsTypeData with type and data set only when present, appended
	 * in array order. saveLead treats index 0 as the primary address.
	 */
	public void parseAddresses(JsonNode json, SyncLeads list) {
		ArrayNode arrayNode = (ArrayNode) json;
		Iterator<JsonNode> it = arrayNode.elements();

		while (it.hasNext()) {
			JsonNode item = it.next();
			SyncLeadsTypeData data = new SyncLeadsTypeData();

			if (item.hasNonNull("type")) {
				data.setType(item.get("type").asText());
			}

			if (item.hasNonNull("data")) {
				data.setData(item.get("data").asText());
			}

			list.getSyncLeadsContent().addVCardAddress(data);
		}
	}

	/**
	 * Same pattern as parseAddresses, appended to the telephone list. Index 0 becomes the
	 * Encounter phone in vCard mode.
	 */
	public void parseTels(JsonNode json, SyncLeads list) {
		ArrayNode arrayNode = (ArrayNode) json;
		Iterator<JsonNode> it = arrayNode.elements();

		while (it.hasNext()) {
			JsonNode item = it.next();
			SyncLeadsTypeData data = new SyncLeadsTypeData();

			if (item.hasNonNull("type")) {
				data.setType(item.get("type").asText());
			}

			if (item.hasNonNull("data")) {
				data.setData(item.get("data").asText());
			}

			list.getSyncLeadsContent().addTel(data);
		}
	}

	/**
	 * Same pattern as parseAddresses, appended to the mail list. Index 0 becomes the Encounter
	 * mail in vCard mode.
	 */
	public void parseMails(JsonNode json, SyncLeads list) {
		ArrayNode arrayNode = (ArrayNode) json;
		Iterator<JsonNode> it = arrayNode.elements();

		while (it.hasNext()) {
			JsonNode item = it.next();
			SyncLeadsTypeData data = new SyncLeadsTypeData();

			if (item.hasNonNull("type")) {
				data.setType(item.get("type").asText());
			}

			if (item.hasNonNull("data")) {
				data.setData(item.get("data").asText());
			}

			list.getSyncLeadsContent().addMail(data);
		}
	}

	/**
	 * The node must be an array. Each entry's text is stored at its index, and saveLead later
	 * copies the whole list into the encounter's qualifier ids.
	 */
	public void parseQualifiers(JsonNode jsonNode, SyncLeads lead) {
		ArrayNode arrayNode = (ArrayNode) jsonNode;

		for (int i = 0; i < arrayNode.size(); i++) {
			lead.setQualifier(arrayNode.get(i).asText(), i);
		}
	}

	/**
	 * The error object is attached even when code is missing. saveLead takes the error path only
	 * when code is non-empty.
	 */
	public void parseError(JsonNode jsonNode, SyncLeads lead) {
		SyncLeadsError error = new SyncLeadsError();

		if (jsonNode.hasNonNull("code")) {
			error.setCode(jsonNode.get("code").asText());
		}

		if (jsonNode.hasNonNull("devMsge")) {
			error.setDevMsge(jsonNode.get("devMsge").asText());
		}

		if (jsonNode.hasNonNull("usrMsge")) {
			error.setUsrMsge(jsonNode.get("usrMsge").asText());
		}

		lead.setError(error);
	}

	/**
	 * Merges one parsed lead into a LeadsEncounter, reusing the stored one when the key matches,
	 * and into a new Encounter. It writes both rows and tells ScanResultHandler listeners about
	 * the result. A lead with an error code stores only its identity and scan date. Any other lead
	 * copies its content fields.
	 */
	public void saveLead(final SyncLeads lead, SyncLeadsList pendingSyncList) {
		LeadsEncounter leads = null;
		Encounter encounter = new Encounter();

		// Reuse the locally stored encounter for this lead, if any
		if (!TextUtils.isEmpty(lead.getBadgeId())) {
			// The candidate list comes from the Gson JSON kept in shared preferences under
			// "database_leads_list" plus visitId, not from the DAO.
			String json = Application.getInstance().getPrefs().getString("database_leads_list" + this.visitId, "");
			Type type = new TypeToken<ArrayList<LeadsEncounter>>() {}.getType();
			Gson gson = new Gson();
			List<LeadsEncounter> list = gson.fromJson(json, type);

			if (!CollectionUtils.isEmpty(list)) {
				for (LeadsEncounter leadsEncounter : list) {
					// Uses the same key rule as populateList: the encounter id as text in vCard
					// mode, the badge otherwise.
					if ((isVcardMode() && String.valueOf(leadsEncounter.getId()).equals(lead.getBadgeId()))
							|| (!isVcardMode() && leadsEncounter.getBadge().equals(lead.getBadgeId()))) {

						leads = leadsEncounter;
						break;
					}
				}
			}
		}

		// No match means a brand-new LeadsEncounter. A matched one keeps every field that the code
		// below does not overwrite.
		if (leads == null) {
			leads = new LeadsEncounter();
		}

		// The Encounter is always new, so apart from the fields set here it starts empty.
		encounter.setEvt_id(Application.getInstance().getCurrentEventId());
		leads.setEvt_id(Application.getInstance().getCurrentEventId());

		if (!TextUtils.isEmpty(lead.getBadgeId())) {
			encounter.setBadge(lead.getBadgeId());
			leads.setBadge(lead.getBadgeId());
		}

        // A locally known scan date wins over the server's. It is written back into the lead as
        // whole seconds, for example 1,500,000 ms becomes "1500".
        if (leads.getScan_date() != null) {
            lead.getSyncLeadsContent().setDate_scan(String.valueOf(leads.getScan_date().getTime() / 1000));
            encounter.setDate(leads.getScan_date());
        } else {
            if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getDate_scan())) {
                // Server date_scan is in seconds and is scaled to milliseconds, for example "1500"
                // becomes 1,500,000 ms. Text that is not a plain integer makes Long.parseLong
                // throw NumberFormatException, which is not caught here.
                long time = Long.parseLong(lead.getSyncLeadsContent().getDate_scan()) * 1000;
                Date date = new Date(time);
                encounter.setDate(date);
                leads.setScan_date(date);
            }
        }

		// Error path: both objects are flagged unsynchronized and only event id, badge and scan
		// date are written. The server's user message goes to the listeners.
		if (lead.getError() != null && !TextUtils.isEmpty(lead.getError().getCode())) {
			leads.setIsSynchronized(false);
            lead.setIsSynchronized(false);
			session.getEncounterDao().insertOrReplace(encounter);
			session.getLeadsEncounterDao().insertOrReplace(leads);
			notifyEncounterUpdated(leads, false, lead.getError().getUsrMsge());

		} else {
			// Success path: comments are copied into a new list rather than shared with the parsed
			// lead.
			leads.setComments(new ArrayList<>(lead.getComments()));

			if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getFunction())) {
				encounter.setFunction(lead.getSyncLeadsContent().getFunction());
				leads.setData("function", lead.getSyncLeadsContent().getFunction());
			}

			if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCompany())) {
				encounter.setCompany(lead.getSyncLeadsContent().getCompany());
				leads.setData("company", lead.getSyncLeadsContent().getCompany());
			}

			// In vCard mode the single name goes into firstname and lastname is forced to empty.
			// Multi-valued fields keep their first entry on the Encounter and all entries joined
			// on the LeadsEncounter.
			if (isVcardMode()) {
				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getName())) {
					encounter.setFirstname(lead.getSyncLeadsContent().getName());
					leads.setFirstname(lead.getSyncLeadsContent().getName());
				}

				encounter.setLastname("");
				leads.setLastname("");

				if (!lead.getSyncLeadsContent().getVCardAddresses().isEmpty()) {
					encounter.setAddress(lead.getSyncLeadsContent().getVCardAddresses().get(0).getData());
					leads.setAddress(joinData(lead.getSyncLeadsContent().getVCardAddresses()));
				}

				if (!lead.getSyncLeadsContent().getTels().isEmpty()) {
					encounter.setPhone(lead.getSyncLeadsContent().getTels().get(0).getData());
					leads.setPhone(joinData(lead.getSyncLeadsContent().getTels()));
				}

				if (!lead.getSyncLeadsContent().getMails().isEmpty()) {
					encounter.setMail(lead.getSyncLeadsContent().getMails().get(0).getData());
					leads.setMail(joinData(lead.getSyncLeadsContent().getMails()));
				}

			} else {
				// In badge mode each non-empty field is stored under its key with setData, and
				// only a few are also set on Encounter. Empty or missing values are skipped, so a
				// reused LeadsEncounter keeps its older values for them.
				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getFirstname())) {
					encounter.setFirstname(lead.getSyncLeadsContent().getFirstname());
					leads.setData("firstname", lead.getSyncLeadsContent().getFirstname());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getLastname())) {
					encounter.setLastname(lead.getSyncLeadsContent().getLastname());
					leads.setData("lastname", lead.getSyncLeadsContent().getLastname());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getAddress())) {
					encounter.setAddress(lead.getSyncLeadsContent().getAddress());
					leads.setData("address", lead.getSyncLeadsContent().getAddress());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCity())) {
					leads.setData("city", lead.getSyncLeadsContent().getCity());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCountry())) {
					leads.setData("country", lead.getSyncLeadsContent().getCountry());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getPhone_mobile())) {
					leads.setData("phone_mobile", lead.getSyncLeadsContent().getPhone_mobile());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getPhone())) {
					encounter.setPhone(lead.getSyncLeadsContent().getPhone());
					leads.setData("phone", lead.getSyncLeadsContent().getPhone());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getEmail())) {
					encounter.setMail(lead.getSyncLeadsContent().getEmail());
					leads.setData("email", lead.getSyncLeadsContent().getEmail());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getRegion())) {
					leads.setData("region", lead.getSyncLeadsContent().getRegion());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getSign())) {
					leads.setData("sign", lead.getSyncLeadsContent().getSign());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getStore_code())) {
					leads.setData("store_code", lead.getSyncLeadsContent().getStore_code());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getRPPS())) {
					leads.setData("rpps", lead.getSyncLeadsContent().getRPPS());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getAverage_basket())) {
					leads.setData("average_basket", lead.getSyncLeadsContent().getAverage_basket());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getReferenced_mark())) {
					leads.setData("referenced_mark", lead.getSyncLeadsContent().getReferenced_mark());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCivility())) {
					leads.setData("civility", lead.getSyncLeadsContent().getCivility());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getLogin())) {
					leads.setData("login", lead.getSyncLeadsContent().getLogin());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getType())) {
					leads.setData("type", lead.getSyncLeadsContent().getType());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getRoom())) {
					leads.setData("room", lead.getSyncLeadsContent().getRoom());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getFunction_code())) {
					leads.setData("function_code", lead.getSyncLeadsContent().getFunction_code());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getEntity_code())) {
					leads.setData("entity_code", lead.getSyncLeadsContent().getEntity_code());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getGuest_id())) {
					leads.setData("guest_id", lead.getSyncLeadsContent().getGuest_id());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCompany_id())) {
					leads.setData("company_id", lead.getSyncLeadsContent().getCompany_id());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getExhibitor_mnemonic())) {
					leads.setData("exhibitor_mnemonic", lead.getSyncLeadsContent().getExhibitor_mnemonic());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getElected_id())) {
					leads.setData("elected_id", lead.getSyncLeadsContent().getElected_id());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getIdentity_id())) {
					leads.setData("identity_id", lead.getSyncLeadsContent().getIdentity_id());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getBusiness_name())) {
					leads.setData("business_name", lead.getSyncLeadsContent().getBusiness_name());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCompany1())) {
					leads.setData("company1", lead.getSyncLeadsContent().getCompany1());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCompany2())) {
					leads.setData("company2", lead.getSyncLeadsContent().getCompany2());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getAddress1())) {
					leads.setData("address1", lead.getSyncLeadsContent().getAddress1());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getAddress2())) {
					leads.setData("address2", lead.getSyncLeadsContent().getAddress2());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getMailbox())) {
					leads.setData("mailbox", lead.getSyncLeadsContent().getMailbox());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getPostcode())) {
					leads.setData("postcode", lead.getSyncLeadsContent().getPostcode());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCompany_count())) {
					leads.setData("company_count", lead.getSyncLeadsContent().getCompany_count());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getEntity_type())) {
					leads.setData("entity_type", lead.getSyncLeadsContent().getEntity_type());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getCe_secretary())) {
					leads.setData("ce_secretary", lead.getSyncLeadsContent().getCe_secretary());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getEmail_ce())) {
					leads.setData("email_ce", lead.getSyncLeadsContent().getEmail_ce());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getVote_date())) {
					leads.setData("vote_date", lead.getSyncLeadsContent().getVote_date());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getElected_email())) {
					leads.setData("elected_email", lead.getSyncLeadsContent().getElected_email());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getPhone_fax())) {
					leads.setData("phone_fax", lead.getSyncLeadsContent().getPhone_fax());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getPhone_ce())) {
					leads.setData("phone_ce", lead.getSyncLeadsContent().getPhone_ce());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getFax_ce())) {
					leads.setData("fax_ce", lead.getSyncLeadsContent().getFax_ce());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getGuest())) {
					leads.setData("guest", lead.getSyncLeadsContent().getGuest());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getWebsite())) {
					leads.setData("website", lead.getSyncLeadsContent().getWebsite());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getSocial_twitter())) {
					leads.setData("social_twitter", lead.getSyncLeadsContent().getSocial_twitter());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getSocial_linkedin())) {
					leads.setData("social_linkedin", lead.getSyncLeadsContent().getSocial_linkedin());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getSocial_facebook())) {
					leads.setData("social_facebook", lead.getSyncLeadsContent().getSocial_facebook());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getSector())) {
					leads.setData("sector", lead.getSyncLeadsContent().getSector());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getLanguage())) {
					leads.setData("language", lead.getSyncLeadsContent().getLanguage());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getEntity())) {
					leads.setData("entity", lead.getSyncLeadsContent().getEntity());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getActivities())) {
					leads.setData("activities", lead.getSyncLeadsContent().getActivities());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getDate_fr())) {
					leads.setData("date_fr", lead.getSyncLeadsContent().getDate_fr());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getTime_fr())) {
					leads.setData("time_fr", lead.getSyncLeadsContent().getTime_fr());
				}

				if (!TextUtils.isEmpty(lead.getSyncLeadsContent().getDates_event())) {
					leads.setData("dates_event", lead.getSyncLeadsContent().getDates_event());
				}

			}

			// Qualifier ids are copied into a new list, then both objects are flagged synchronized
			// before they are written.
			leads.setQualifiersIdArray(new ArrayList<>(lead.getQualifiers()));
			leads.setIsSynchronized(true);
            lead.setIsSynchronized(true);
			session.getEncounterDao().insertOrReplace(encounter);
			session.getLeadsEncounterDao().insertOrReplace(leads);
			notifyEncounterUpdated(leads, true, "");
		}

        // Keep the still pending local version of a lead that failed to synchronize
        if (!lead.isSynchronized()) {
            // For a failed lead, only the first earlier pending entry with the same badge is
            // carried into the new list. If none exists, the lead is not added to it.
            for (SyncLeads sl : LeadsSyncTask.getPendingList(visitId).getSyncLeadsList()) {
                if (sl != null && !TextUtils.isEmpty(sl.getBadgeId()) && sl.getBadgeId().equals(lead.getBadgeId())) {
                    pendingSyncList.addSyncLeads(sl);
                    return;
                }
            }
        }
	}

	// The type of the most recent QR code tells whether leads are identified by vCard
	private boolean isVcardMode() {
		// Loads the whole QR code table on every call, and this method is called several times per
		// lead. The last row returned by loadAll decides the mode.
		LeadsQRCodeDao dao = session.getLeadsQRCodeDao();
		List<LeadsQRCode> all = dao.loadAll();
		if (all.isEmpty()) return false;
		LeadsQRCode code = all.get(all.size() - 1);
		// The comparison is exact and case-sensitive, so only the type "vcard" selects vCard mode.
		return code.getType().equals("vcard");
	}

    // Joins the entries with the group separator character
    public String joinData(List<SyncLeadsTypeData> list) {
        // Each entry is turned into text with SyncLeadsTypeData.toString. Three entries give one
        // string with two separators, in list order.
        ArrayList<String> tmp = new ArrayList<>();

        for (SyncLeadsTypeData item : list) {
            tmp.add(item.toString());
        }

        return CollectionUtils.join(String.valueOf('\u001d'), tmp);
    }

	/**
	 * Builds a fresh LeadsQualifierQualifiers from the non-empty parsed fields. It deletes any
	 * stored row whose _id equals the incoming unik, posts a TimestampHolder for the current
	 * event, then inserts or replaces the new row.
	 */
	public void saveQualifier(SyncLeadsQualifiers syncLQ) {
		LeadsQualifierQualifiers qualifiers = new LeadsQualifierQualifiers();

		if (!TextUtils.isEmpty(syncLQ.getId())) {
			qualifiers.set_id(syncLQ.getId());
		}

		if (!TextUtils.isEmpty(syncLQ.getUnik())) {
			qualifiers.setUnik(syncLQ.getUnik());
		}

		if (!TextUtils.isEmpty(syncLQ.getValue())) {
			qualifiers.setValue(syncLQ.getValue());
		}

		if (!TextUtils.isEmpty(syncLQ.getAccount_id())) {
			qualifiers.setAccount_id(syncLQ.getAccount_id());
		}

		if (syncLQ.getIsCustom() != null) {
			qualifiers.setIsCustom(syncLQ.getIsCustom());
		}

		if (syncLQ.getIsEditable() != null) {
			qualifiers.setIsEditable(syncLQ.getIsEditable());
		}

		// The check runs on the text of lastUpdate, so a negative value such as -5 ("-5") fails
		// isDigitsOnly and is not copied.
		if (TextUtils.isDigitsOnly(syncLQ.getLastUpdate().toString())) {
			qualifiers.setLastUpdate(syncLQ.getLastUpdate());
		}

		// The stored row is matched on its _id against the incoming unik, not against the incoming
		// id.
		LeadsQualifierQualifiers qualif = session.getLeadsQualifierQualifiersDao().queryBuilder().where(LeadsQualifierQualifiersDao.Properties._id.eq(qualifiers.getUnik())).build().unique();

		if(qualif != null){
			session.getLeadsQualifierQualifiersDao().delete(qualif);
		}

		// The TimestampHolder is posted before the new row is inserted.
		EventBus.getDefault().post(new TimestampHolder(Application.getInstance().getCurrentEventId()));
		session.getLeadsQualifierQualifiersDao().insertOrReplace(qualifiers);
	}

	/**
	 * Posts a TimedFlag with the sync result only when this encounter is the one ScanResultHandler
	 * last recorded: by badge in badge mode, by encounter id in vCard mode. The recorded value is
	 * then cleared, so a later update for the same lead posts nothing. The user message parameter
	 * is not used in the body.
	 */
	public void notifyEncounterUpdated(LeadsEncounter encounter, boolean isSynchronized, String userMessage) {
		if (!isVcardMode() && encounter.getBadge().equals(ScanResultHandler.getLastBadge())) {
            ScanResultHandler.lastBadge = "";
			EventBus.getDefault().post(new TimedFlag(Application.getInstance().getCurrentEventId(), isSynchronized));

		} else if (isVcardMode() && encounter.getId().toString().equals(ScanResultHandler.getLastEncounterId())) {
            ScanResultHandler.lastEncounterId = "";
			EventBus.getDefault().post(new TimedFlag(Application.getInstance().getCurrentEventId(), isSynchronized));
		}
	}

}
