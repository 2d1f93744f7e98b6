/*
 * Reads one leads module object from a streaming JSON parser and stores it, with its nested
 * configuration, as database rows through the DAO session from BaseMapper. parseModule walks the
 * top-level keys and passes the settings, qrcode, qualifier and export sub-objects to helper
 * methods. Each helper reads its sub-object as a tree, writes child rows, then writes its own row,
 * and records the resulting ids on its parent entity; the module row is inserted last. When the
 * replace flag is set, most helpers first delete their whole table and write with insertOrReplace;
 * otherwise they use plain inserts. The QR code and export helpers link child rows to the parent
 * after inserting it, and a static counter numbers the QR code fields that are part of the encoded
 * content.
 */
package com.alsadex.mappers.leads;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.LeadsQualifierQualifiersDao;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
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
import logging.core.Logger;

import java.io.IOException;
import java.util.List;

/**
 * The session, replaceExisting and visitId fields used throughout are not declared here, so they
 * come from BaseMapper, which receives all four constructor arguments.
 */
public class LeadsModuleMapper extends BaseMapper {
    // Running index of the QR code fields that are part of the encoded content
    private static Integer fieldIndex = 0;

    public LeadsModuleMapper(long totalBytes, DaoSession daoSession, long visitId, boolean isReplaceExsisting) {
        super(totalBytes, daoSession, visitId, isReplaceExsisting);
    }

    @Override
    public Object parse(JsonParser jp) throws MapperException {
        // Delegates to parseModule, so the result can be null when the object has no id.
        return parseModule(jp);
    }

    /**
     * Reads values until the END_OBJECT that closes the module. An IOException from the parser or
     * from a helper is wrapped in MapperException. The module row is inserted only after every key
     * has been handled, so the ids that the helpers set on it are already in place.
     */
    public LeadsModule parseModule(JsonParser jp) throws MapperException {
        Logger.debug("Parsing Leads...");
        LeadsModule leadsModule;
        // In replace mode the whole LeadsModule table is emptied before anything is read, and the
        // QR field counter restarts at zero.
        if (replaceExisting) {
            session.getLeadsModuleDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
            fieldIndex = 0;
        }

        leadsModule = new LeadsModule();
        try {
            // nextValue moves to the next value and sets its field name. Every nested object or
            // array must be consumed whole inside the loop, by readValueAsTree in the helpers or
            // by skipChildren in the default case. Otherwise the END_OBJECT of a nested object
            // would end this loop early.
            while (jp.nextValue() != JsonToken.END_OBJECT) {
                // Values with no field name are passed over, such as the module's own START_OBJECT
                // if the parser sits before it.
                if (jp.getCurrentName() == null) continue;
                switch (jp.getCurrentName()) {
                    case "id":
                        // The helpers copy module.getId() when their key is reached. The id key
                        // must therefore come before settings, qrcode, qualifier and export in the
                        // JSON for their rows to carry the module id.
                        leadsModule.setId(jp.getValueAsString());
                        break;
                    case "tp":
                        leadsModule.setType(jp.getValueAsString());
                        break;
                    case "name":
                        leadsModule.setName(jp.getValueAsString());
                        if (replaceExisting) {
                            // Posted only in replace mode, as soon as the name is read, so it
                            // fires before the rest of the object is parsed or stored.
                            EventBus.getDefault().post(new ModuleEvent(visitId, leadsModule.getName(), false));
                        }
                        break;
                    case "isAvailable":
                        leadsModule.setIsAvailable(jp.getValueAsBoolean());
                        break;
                    case "settings":
                        parseSettings(leadsModule, jp);
                        break;
                    case "qrcode":
                        parseQRCode(leadsModule, jp);
                        break;
                    case "qualifier":
                        parseQualifier(leadsModule, jp);
                        break;
                    case "export":
                        parseExport(leadsModule, jp);
                        break;
                    default:
                        // skipChildren consumes a whole object or array under an unknown key and
                        // does nothing for a scalar, which keeps the loop on the module's own
                        // keys.
                        jp.skipChildren();
                }
            }
            // The check runs after the loop, so rows the helpers already wrote for this object
            // stay in their tables even when null is returned.
            if (leadsModule.getId() == null) {
                Logger.error("Found a Leads Module without ID");
                return null;
            }
            if (replaceExisting) {
                // insertOrReplace overwrites a row that has the same key. The plain insert in the
                // other branch does not overwrite one.
                session.getLeadsModuleDao().insertOrReplace(leadsModule);
            } else {
                session.getLeadsModuleDao().insert(leadsModule);
            }
            Logger.debug("Leads module parsed successfully");
        } catch (IOException ex) {
            throw new MapperException(ex);
        }

        return leadsModule;
    }

    /**
     * Called with the parser on the settings value; readValueAsTree consumes it through its
     * closing token. Sub-settings are written before the settings row so their ids can be stored
     * on it, and the settings id is copied to the module only after the settings insert.
     */
    private void parseSettings(LeadsModule module, JsonParser jp) throws IOException {
        if (replaceExisting) {
            session.getLeadsSettingsDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsSettings settings = new LeadsSettings();
        // This is null if the id key has not been read yet.
        settings.setIdModule(module.getId());
        JsonNode node = jp.readValueAsTree();

        if (node.hasNonNull("isOnline")) {
            settings.setIsOnline(node.get("isOnline").asBoolean());
        }

        if (node.hasNonNull("hasShareContact")) {
            settings.setHasShareContact(node.get("hasShareContact").asBoolean());
        }

        if (node.hasNonNull("comments")) {
            // asInt turns text that does not parse as a number into 0 rather than failing.
            settings.setComments(node.get("comments").asInt());
        }

        if (node.hasNonNull("mode")) {
            settings.setMode(node.get("mode").asText());
        }

        if (node.hasNonNull("scan")) {
            // Each sub-settings helper runs before the settings row is inserted, so any
            // settings.getId() it reads is the value the entity holds before insertion.
            parseScanSettings(settings, node.get("scan"));
        }

        if (node.hasNonNull("leads")) {
            parseLeadsSettings(settings, node.get("leads"));
        }

        if (node.hasNonNull("qualifier")) {
            parseQualifierSettings(settings, node.get("qualifier"));
        }

        if (node.hasNonNull("export")) {
            parseExportSettings(settings, node.get("export"));
        }

        if (node.hasNonNull("synchro")) {
            parseSynchroSettings(settings, node.get("synchro"));
        }

        if (node.hasNonNull("noPassword")) {
            settings.setNoPassword(node.get("noPassword").asBoolean());
        }

        if (node.hasNonNull("askForId")) {
            parseAskForIdSettings(settings, node.get("askForId"));
        }

        if (node.hasNonNull("showSplash")) {
            settings.setShowSplash(node.get("showSplash").asBoolean());
        }

        if (replaceExisting) {
            session.getLeadsSettingsDao().insertOrReplace(settings);
        } else {
            session.getLeadsSettingsDao().insert(settings);
        }
        // This id is read after the insert, where the DAO assigns the key to the entity.
        module.setIdSettings(settings.getId());
    }

    /**
     * Stores one scan settings row and hands its id back to the settings entity. The settings row
     * itself is stored by the caller after this returns.
     */
    private void parseScanSettings(LeadsSettings settings, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsSettingsScanDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsSettingsScan scanSettings = new LeadsSettingsScan();
        // Links through the entity object rather than by copying an id, unlike the other
        // sub-settings helpers.
        scanSettings.setLeadsSettings(settings);

        if (node.hasNonNull("name")) {
            scanSettings.setName(node.get("name").asText());
        }

        if (node.hasNonNull("background")) {
            scanSettings.setBackground(node.get("background").asText());
        }

        if (node.hasNonNull("color")) {
            scanSettings.setColor(node.get("color").asText());
        }

        if (node.hasNonNull("enabled")) {
            scanSettings.setEnabled(node.get("enabled").asBoolean());
        }

        if (replaceExisting) {
            session.getLeadsSettingsScanDao().insertOrReplace(scanSettings);
        } else {
            session.getLeadsSettingsScanDao().insert(scanSettings);
        }

        // The caller inserts the settings row after this, so the id set here is saved in it.
        settings.setIdScanSettings(scanSettings.getId());
    }

    private void parseLeadsSettings(LeadsSettings settings, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsSettingsLeadsDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsSettingsLeads leadsSettings = new LeadsSettingsLeads();
        // The settings entity is not inserted yet, so this copies its id as it stands before
        // insertion.
        leadsSettings.setIdSettings(settings.getId());

        if (node.hasNonNull("name")) {
            leadsSettings.setName(node.get("name").asText());
        }

        if (node.hasNonNull("background")) {
            leadsSettings.setBackground(node.get("background").asText());
        }

        if (node.hasNonNull("color")) {
            leadsSettings.setColor(node.get("color").asText());
        }

        if (node.hasNonNull("enabled")) {
            leadsSettings.setEnabled(node.get("enabled").asBoolean());
        }

        if (replaceExisting) {
            session.getLeadsSettingsLeadsDao().insertOrReplace(leadsSettings);
        } else {
            session.getLeadsSettingsLeadsDao().insert(leadsSettings);
        }

        settings.setIdLeadsSettings(leadsSettings.getId());
    }

    private void parseQualifierSettings(LeadsSettings settings, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsSettingsQualifierDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsSettingsQualifier qualifierSettings = new LeadsSettingsQualifier();
        // This uses setId, not a link setter such as setIdSettings, with the settings id as it is
        // before the settings insert.
        qualifierSettings.setId(settings.getId());

        if (node.hasNonNull("name")) {
            qualifierSettings.setName(node.get("name").asText());
        }

        if (node.hasNonNull("background")) {
            qualifierSettings.setBackground(node.get("background").asText());
        }

        if (node.hasNonNull("color")) {
            qualifierSettings.setColor(node.get("color").asText());
        }

        if (node.hasNonNull("enabled")) {
            qualifierSettings.setEnabled(node.get("enabled").asBoolean());
        }

        if (replaceExisting) {
            session.getLeadsSettingsQualifierDao().insertOrReplace(qualifierSettings);
        } else {
            session.getLeadsSettingsQualifierDao().insert(qualifierSettings);
        }

        // This id is read after the insert and saved on the settings row when the caller inserts
        // it.
        settings.setIdQualifierSettings(qualifierSettings.getId());
    }

    private void parseExportSettings(LeadsSettings settings, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsSettingsExportDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsSettingsExport exportSettings = new LeadsSettingsExport();
        // Same setId pattern as the qualifier settings, with the pre-insert settings id.
        exportSettings.setId(settings.getId());

        if (node.hasNonNull("name")) {
            exportSettings.setName(node.get("name").asText());
        }

        if (node.hasNonNull("background")) {
            exportSettings.setBackground(node.get("background").asText());
        }

        if (node.hasNonNull("color")) {
            exportSettings.setColor(node.get("color").asText());
        }

        if (node.hasNonNull("enabled")) {
            exportSettings.setEnabled(node.get("enabled").asBoolean());
        }

        if (replaceExisting) {
            session.getLeadsSettingsExportDao().insertOrReplace(exportSettings);
        } else {
            session.getLeadsSettingsExportDao().insert(exportSettings);
        }

        settings.setIdExportSettings(exportSettings.getId());
    }

    private void parseSynchroSettings(LeadsSettings settings, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsSettingsSynchroDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsSettingsSynchro synchroSettings = new LeadsSettingsSynchro();
        // Same setId pattern as the qualifier and export settings.
        synchroSettings.setId(settings.getId());

        if (node.hasNonNull("name")) {
            synchroSettings.setName(node.get("name").asText());
        }

        if (node.hasNonNull("background")) {
            synchroSettings.setBackground(node.get("background").asText());
        }

        if (node.hasNonNull("color")) {
            synchroSettings.setColor(node.get("color").asText());
        }

        if (node.hasNonNull("enabled")) {
            synchroSettings.setEnabled(node.get("enabled").asBoolean());
        }

        if (replaceExisting) {
            session.getLeadsSettingsSynchroDao().insertOrReplace(synchroSettings);
        } else {
            session.getLeadsSettingsSynchroDao().insert(synchroSettings);
        }

        settings.setIdSynchroSettings(synchroSettings.getId());
    }

    /**
     * Only name and enabled are read here; the other sub-settings helpers also read background and
     * color.
     */
    private void parseAskForIdSettings(LeadsSettings settings, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsSettingsAskForIdDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsSettingsAskForId askForIdSettings = new LeadsSettingsAskForId();
        // Same setId pattern as the other sub-settings, with the pre-insert settings id.
        askForIdSettings.setId(settings.getId());

        if (node.hasNonNull("name")) {
            askForIdSettings.setName(node.get("name").asText());
        }

        if (node.hasNonNull("enabled")) {
            askForIdSettings.setEnabled(node.get("enabled").asBoolean());
        }

        if (replaceExisting) {
            session.getLeadsSettingsAskForIdDao().insertOrReplace(askForIdSettings);
        } else {
            session.getLeadsSettingsAskForIdDao().insert(askForIdSettings);
        }

        settings.setIdAskForIdSettings(askForIdSettings.getId());
    }

    /**
     * The fields, encrypt and argument rows are written before the QR code row, so they get the QR
     * code id as it is before insertion. Afterwards the field rows are linked to the QR code
     * through the pass below, and the encrypt row through the id stored on the QR code.
     */
    private void parseQRCode(LeadsModule module, JsonParser jp) throws IOException {
        if (replaceExisting) {
            session.getLeadsQRCodeDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsQRCode qrCode = new LeadsQRCode();
        qrCode.setIdModule(module.getId());

        // Reset for every QR code, so indexes start at 0 and the stored count covers only this
        // object's fields.
        fieldIndex = 0;

        JsonNode node = jp.readValueAsTree();

        if ((node.hasNonNull("type"))) {
            qrCode.setType(node.get("type").asText());
            // A vcard QR code carries no further configuration
            if (node.get("type").asText().equals("vcard")) {
                // A vcard row keeps only the module id and type. The fields, encrypt data, count
                // and field-linking pass are all skipped.
                if (replaceExisting) {
                    session.getLeadsQRCodeDao().insertOrReplace(qrCode);
                } else {
                    session.getLeadsQRCodeDao().insert(qrCode);
                }

                module.setIdQRCode(qrCode.getId());
                return;
            }
        }

        if (node.hasNonNull("format")) {
            qrCode.setFormat(node.get("format").asText());
        }

        if (node.hasNonNull("separator")) {
            qrCode.setSeparator(node.get("separator").asText());
        }

        if (node.hasNonNull("prefix")) {
            qrCode.setPrefix(node.get("prefix").asText());
        }

        if (node.hasNonNull("validity")) {
            qrCode.setValidity(node.get("validity").asText());
        }

        if (node.hasNonNull("content")) {
            qrCode.setContent(node.get("content").asText());
        }

        if (node.hasNonNull("encode")) {
            qrCode.setEncode(node.get("encode").asText());
        }

        if (node.hasNonNull("hasLandingPage")) {
            qrCode.setHasLandingPage(node.get("hasLandingPage").asBoolean());
        }

        if (node.hasNonNull("fields")) {
            // One field row is inserted per array element inside this call, and fieldIndex rises
            // once for each field that is in the QR code.
            parseQRCodeFields(qrCode, node.get("fields"));
        }

        if (node.hasNonNull("encrypt")) {
            parseQRCodeEncrypt(qrCode, node.get("encrypt"));
        }

        // For example, fields whose isInQrcode flags are true, false and true, plus one with no
        // type, get indexes 0 and 1 and a count of 2.
        qrCode.setFieldsCount(fieldIndex);

        if (replaceExisting) {
            session.getLeadsQRCodeDao().insertOrReplace(qrCode);
        } else {
            session.getLeadsQRCodeDao().insert(qrCode);
        }

        // The fields were stored before the QR code had an id; link them now
        List<LeadsQRCodeFields> qrFields = session.getLeadsQRCodeFieldsDao().queryBuilder().build().list();

        // Any row whose link is still null gets this id, whichever parse stored it; rows that are
        // already linked keep their value.
        for (int i = 0; i < qrFields.size(); i++) {
            if (qrFields.get(i).getIdLeadsQRCode() == null) {
                qrFields.get(i).setIdLeadsQRCode(qrCode.getId());
            }
        }

        // The table is emptied and the relinked list is written back in one transaction, so the
        // rows from this parse end up with the new QR code id.
        session.getLeadsQRCodeFieldsDao().deleteAll();
        session.getLeadsQRCodeFieldsDao().insertInTx(qrFields);


        // Set after the insert, so the module gets the key the DAO assigned to the QR code.
        module.setIdQRCode(qrCode.getId());
    }

    /**
     * The node is cast to ArrayNode, so a non-array value throws ClassCastException. Each element
     * becomes one field row, stored at once with the QR code id as it is before the QR code
     * insert.
     */
    private void parseQRCodeFields(LeadsQRCode qrCode, JsonNode node) {

        if (replaceExisting) {
            // In replace mode every field row is deleted here, before parseQRCode reads the table
            // back. That read then holds only the rows from this array.
            session.getLeadsQRCodeFieldsDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }

        for (final JsonNode elt : (ArrayNode) node) {
            LeadsQRCodeFields qrFields = new LeadsQRCodeFields();
            qrFields.setIdLeadsQRCode(qrCode.getId());

            // isInQrcode is read only for elements that have a type. An element without a type
            // never gets an index and is not counted, whatever its flag.
            if (elt.hasNonNull("type")) {
                qrFields.setType(elt.get("type").asText());
                boolean isInQRCode = parseIsInQrcode(elt, qrFields);
                if (isInQRCode) {
                    // Indexes run consecutively over the included fields in array order, skipping
                    // elements that are left out.
                    qrFields.setIndex(fieldIndex);
                    fieldIndex++;
                }
            }

            if (elt.hasNonNull("label")) {
                qrFields.setLabel(elt.get("label").asText());
            }

            if (elt.hasNonNull("isEditable")) {
                qrFields.setIsEditable(elt.get("isEditable").asBoolean());
            }

            if (elt.hasNonNull("isDisplayed")) {
                qrFields.setIsDisplayed(elt.get("isDisplayed").asBoolean());
            }

            if (elt.hasNonNull("isExported")) {
                qrFields.setIsExported(elt.get("isExported").asBoolean());
            }

            if (elt.hasNonNull("orderExport")) {
                qrFields.setOrderExport(elt.get("orderExport").asInt());
            }

            if (elt.hasNonNull("orderDisplay")) {
                qrFields.setOrderDisplay(elt.get("orderDisplay").asInt());
            }

            if (elt.hasNonNull("list_id")) {
                qrFields.setList_id(elt.get("list_id").asText());
            }

            if (replaceExisting) {
                session.getLeadsQRCodeFieldsDao().insertOrReplace(qrFields);
            } else {
                session.getLeadsQRCodeFieldsDao().insert(qrFields);
            }
        }

    }

    /**
     * Returns false and leaves the entity flag unset when isInQrcode is missing or null. Otherwise
     * it stores the flag and returns it, read with asBoolean, which converts a non-boolean node
     * rather than rejecting it.
     */
    private boolean parseIsInQrcode(JsonNode elt, LeadsQRCodeFields qrFields) {
        boolean isInqrcode = false;
        if (elt.hasNonNull("isInQrcode")) {
            qrFields.setIsInQrcode(elt.get("isInQrcode").asBoolean());
            isInqrcode = elt.get("isInQrcode").asBoolean();
        }
        return isInqrcode;
    }

    /**
     * Runs before the QR code row is inserted, so this row carries the QR code id as it is at that
     * point. The QR code refers to this row through idQRCodeEncrypt, which is set after the
     * encrypt insert.
     */
    private void parseQRCodeEncrypt(LeadsQRCode qrCode, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsQRCodeEncryptDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }

        LeadsQRCodeEncrypt qrEncrypt = new LeadsQRCodeEncrypt();
        qrEncrypt.setIdLeadsQRCode(qrCode.getId());

        if (node.hasNonNull("name")) {
            qrEncrypt.setName(node.get("name").asText());
        }

        if (node.hasNonNull("arguments")) {
            // The argument row is written first so that its id can be stored on the encrypt row
            // before that row is inserted.
            parseEncryptArguments(qrEncrypt, node.get("arguments"));
        }

        if (replaceExisting) {
            session.getLeadsQRCodeEncryptDao().insertOrReplace(qrEncrypt);
        } else {
            session.getLeadsQRCodeEncryptDao().insert(qrEncrypt);
        }

        qrCode.setIdQRCodeEncrypt(qrEncrypt.getId());


    }

    /**
     * Only shift is read. The row is linked by the encrypt entity's id as it is before the encrypt
     * insert, and its own id goes back to the encrypt entity.
     */
    private void parseEncryptArguments(LeadsQRCodeEncrypt qrEncrypt, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsQRCodeEncryptArgumentsDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsQRCodeEncryptArguments qrEncryptArgs = new LeadsQRCodeEncryptArguments();
        qrEncryptArgs.setIdLeadsQRCodeEncrypt(qrEncrypt.getId());

        if (node.hasNonNull("shift")) {
            qrEncryptArgs.setShift(node.get("shift").asInt());
        }

        if (replaceExisting) {
            session.getLeadsQRCodeEncryptArgumentsDao().insertOrReplace(qrEncryptArgs);
        } else {
            session.getLeadsQRCodeEncryptArgumentsDao().insert(qrEncryptArgs);
        }

        qrEncrypt.setIdQRCodeEncryptArguments(qrEncryptArgs.getId());

    }

    /**
     * This helper inserts the qualifier before its child rows, unlike the QR code and export
     * helpers, so no linking pass is needed afterwards.
     */
    private void parseQualifier(LeadsModule module, JsonParser jp) throws IOException {
        if (replaceExisting) {
            session.getLeadsQualifierDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsQualifier qualifier = new LeadsQualifier();
        qualifier.setIdModule(module.getId());
        JsonNode node = jp.readValueAsTree();

        if (node.hasNonNull("hasCustom")) {
            qualifier.setHasCustom(node.get("hasCustom").asBoolean());
        }

        if (node.hasNonNull("hasDefault")) {
            qualifier.setHasDefault(node.get("hasDefault").asBoolean());
        }

        if (node.hasNonNull("hasCreate")) {
            qualifier.setHasCreate(node.get("hasCreate").asBoolean());
        }

        if (replaceExisting) {
            session.getLeadsQualifierDao().insertOrReplace(qualifier);
        } else {
            session.getLeadsQualifierDao().insert(qualifier);
        }

        // Parsed after the insert, so each row is stored with this qualifier's id. Rows stored
        // with a null link by other code, such as custom qualifiers, are left as they are.
        if (node.hasNonNull("qualifiers")) {
            parseQualifiers(qualifier, node.get("qualifiers"));
        }

        module.setIdQualifier(qualifier.getId());
    }

    /**
     * The node must be a JSON array. The qualifier is already inserted, so its id is copied into
     * each row.
     */
    private void parseQualifiers(LeadsQualifier qualifier, JsonNode node) {
        // In replace mode only rows with a non-null qualifier link are deleted, whichever
        // qualifier they point to.
        if (replaceExisting) {
            session.getLeadsQualifierQualifiersDao()
                    .queryBuilder()
                    .where(LeadsQualifierQualifiersDao.Properties.IdLeadsQualifier.isNotNull()
                    ).buildDelete().executeDeleteWithoutDetachingEntities();
        }

        // One row per array element, each stored at once with the id of the qualifier already
        // inserted.
        for (final JsonNode elt : (ArrayNode) node) {
            LeadsQualifierQualifiers qualifiers = new LeadsQualifierQualifiers();
            qualifiers.setIdLeadsQualifier(qualifier.getId());

            if (elt.hasNonNull("id")) {
                qualifiers.set_id(elt.get("id").asText());
            }

            if (elt.hasNonNull("unik")) {
                qualifiers.setUnik(elt.get("unik").asText());
            }

            if (elt.hasNonNull("value")) {
                qualifiers.setValue(elt.get("value").asText());
            }

            if (elt.hasNonNull("account_id")) {
                qualifiers.setAccount_id(elt.get("account_id").asText());
            }

            if (elt.hasNonNull("isCustom")) {
                qualifiers.setIsCustom(elt.get("isCustom").asBoolean());
            }

            if (elt.hasNonNull("isEditable")) {
                qualifiers.setIsEditable(elt.get("isEditable").asBoolean());
            }

            if (elt.hasNonNull("lastUpdate")) {
                // asLong gives 0 when the value cannot be read as a number.
                qualifiers.setLastUpdate(elt.get("lastUpdate").asLong());
            }

            if (replaceExisting) {
                session.getLeadsQualifierQualifiersDao().insertOrReplace(qualifiers);
            } else {
                session.getLeadsQualifierQualifiersDao().insert(qualifiers);
            }
        }
    }

    /**
     * Same order as parseQRCode. The format rows are written with the export id as it is before
     * the export insert, and the pass below links them to the export after it.
     */
    private void parseExport(LeadsModule module, JsonParser jp) throws IOException {
        if (replaceExisting) {
            session.getLeadsExportDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        }
        LeadsExport export = new LeadsExport();
        export.setIdModule(module.getId());
        JsonNode node = jp.readValueAsTree();

        if (node.hasNonNull("exportComments")) {
            export.setExportComments(node.get("exportComments").asBoolean());
        }

        if (node.hasNonNull("exportDates")) {
            export.setExportDates(node.get("exportDates").asBoolean());
        }

        if (node.hasNonNull("exportFormat")) {
            parseExportFormats(export, node.get("exportFormat"));
        }

        if (replaceExisting) {
            session.getLeadsExportDao().insertOrReplace(export);
        } else {
            session.getLeadsExportDao().insert(export);
        }

        // Every export format row in the table is read, and only the ones from this parse, which
        // have no export id yet, are pointed at this export.
        List<LeadsExportFormat> leadsExportFormat = session.getLeadsExportFormatDao()
                .queryBuilder().build().list();

        // Rows with a null link get this export's id, whichever parse stored them; rows that are
        // already linked keep theirs.
        for (int i = 0; i < leadsExportFormat.size(); i++) {
            if (leadsExportFormat.get(i).getIdLeadsExport() == null) {
                leadsExportFormat.get(i).setIdLeadsExport(export.getId());
            }
        }
        // The table is emptied and written back in one transaction. The pattern is the same as
        // for the QR code fields.
        session.getLeadsExportFormatDao().deleteAll();
        session.getLeadsExportFormatDao().insertInTx(leadsExportFormat);

        // Set after the insert, so the module gets the key assigned to the export row.
        module.setIdExport(export.getId());
    }

    /**
     * The node is cast to ArrayNode, so a non-array value throws ClassCastException. In replace
     * mode the table is cleared here, and that limits the later linking pass in parseExport to
     * this array's rows.
     */
    private void parseExportFormats(LeadsExport export, JsonNode node) {
        if (replaceExisting) {
            session.getLeadsExportFormatDao().queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();

        }

        for (final JsonNode elt : (ArrayNode) node) {
            LeadsExportFormat exportFormat = new LeadsExportFormat();
            // The export is not inserted yet, so this copies its id as it stands before insertion.
            exportFormat.setIdLeadsExport(export.getId());

            if (elt.hasNonNull("prefix")) {
                exportFormat.setPrefix(elt.get("prefix").asText());
            }

            if (elt.hasNonNull("separator")) {
                exportFormat.setSeparator(elt.get("separator").asText());
            }

            if (replaceExisting) {
                session.getLeadsExportFormatDao().insertOrReplace(exportFormat);
            } else {
                session.getLeadsExportFormatDao().insert(exportFormat);
            }
        }
    }
}
