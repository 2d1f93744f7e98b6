/*
 * Maps a beacon module JSON object to a BeaconModule through the inherited Jackson object mapper
 * and saves it along with its triggers. The object is read whole as a tree. Its optional
 * "elements" node may carry a "delete" array of trigger ids, applied only on a refresh, and a
 * "list" array of triggers. Those triggers are linked to the module and stored in one transaction.
 * The saved module is returned.
 */
package com.alsadex.mappers.leads;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.dao.BeaconTriggerDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.BeaconModule;
import com.alsadex.models.BeaconTrigger;
import com.alsadex.common.dto.update.ModuleEvent;
import de.greenrobot.event.EventBus;

import java.io.IOException;

public class BeaconMapper extends BaseMapper {

    public BeaconMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(final JsonParser parser) throws MapperException {
        return parseModule(parser);
    }

    public BeaconModule parseModule(final JsonParser parser) throws MapperException {
        try {
            final JsonNode rootNode = parser.readValueAsTree();

            BeaconModule module = objectMapper.treeToValue(rootNode, BeaconModule.class);

            if (replaceExisting) {
                // The module event is posted before the triggers are saved.
                EventBus.getDefault().post(new ModuleEvent(visitId, module.getName(), false));
            }
            if (rootNode.hasNonNull("elements")) {
                parseElements(module, rootNode.get("elements"));
            }

            if (replaceExisting) {
                session.getBeaconModuleDao().insertOrReplace(module);
            } else {
                session.getBeaconModuleDao().insertOrReplace(module);
            }
            return module;
        } catch (IOException e) {
            throw new MapperException("Cannot parse this as a tree, sorry", e);
        }
    }

    private void parseElements(BeaconModule module, final JsonNode node) throws IOException {
        // Deletes run before the list is saved, so an id that appears in both "delete" and "list"
        // ends up stored.
        if (replaceExisting && node.hasNonNull("delete")) {
            deleteTriggers(node.get("delete"));
        }

        if (node.hasNonNull("list")) {
            saveTriggers(module, node.get("list"));
        }
    }

    private void saveTriggers(BeaconModule module, final JsonNode node) throws IOException {
        // Each list entry is mapped by Jackson; an empty list gives an empty array and the
        // transaction stores nothing.
        final BeaconTrigger[] triggers = objectMapper.treeToValue(node, BeaconTrigger[].class);
        for (BeaconTrigger trigger : triggers) {
            // Links every trigger to its parent module before the batch insert.
            trigger.setBeaconModule(module);
        }
        if (replaceExisting) {
            session.getBeaconTriggerDao().insertOrReplaceInTx(triggers);
        } else {
            session.getBeaconTriggerDao().insertInTx(triggers);
        }
    }

    private void deleteTriggers(final JsonNode node) throws IOException {
        // The ids are mapped to strings and matched with a single IN query, so unknown ids are
        // simply ignored.
        final String[] ids = objectMapper.treeToValue(node, String[].class);
        session.getBeaconTriggerDao()
                .queryBuilder()
                .where(BeaconTriggerDao.Properties.Id.in((Object[]) ids))
                .buildDelete()
                .executeDeleteWithoutDetachingEntities();
    }
}
