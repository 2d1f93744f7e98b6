/*
 * Imports the "lists" section. Ids under "delete" are removed first, then each list under "list"
 * is stored along with its key/value elements. Elements are built by hand from the raw JSON, not
 * bound, and each is tagged with its list's id. replaceExisting chooses insert-or-replace over
 * plain insert for both lists and elements.
 */
package com.alsadex.mappers.sync;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.utils.CollectionUtils;
import logging.core.Logger;

import java.io.IOException;

public class ListMapper extends BaseMapper {

    public ListMapper(long totalBytes, DaoSession session, long visitId, final boolean replaceExisting){
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {

        try {
            final JsonNode listNode = parser.readValueAsTree();

            if (listNode != null) {
                if (listNode.hasNonNull("delete")) {
                    JsonNode deleteList = listNode.get("delete");
                    // Deletion runs before import, so a list id that is both deleted and sent ends
                    // up stored.
                    deleteLists(deleteList);
                }
                if (listNode.hasNonNull("list")) {
                    JsonNode lists = listNode.get("list");
                    importLists(lists);
                }
            }
        } catch (IOException e) {

            Logger.error(e, "IOException");
            throw new MapperException(e);
        }

        return null;
    }

    private void importLists(JsonNode listsArray) throws IOException {
        ListItem[] lists = objectMapper.treeToValue(listsArray, ListItem[].class);
        if (!CollectionUtils.isEmpty(lists)) {
            if (replaceExisting) {
                session.getListItemDao().insertOrReplaceInTx(lists);
            } else {
                session.getListItemDao().insertInTx(lists);
            }
            // The raw array is walked again to read each list's "elements". Each list needs an
            // "id" and an "elements" array, and each element needs "key" and "s". Example:
            // {"id":"L1","elements":[{"key":"a","s":"x"}]} gives one ListElement with elementId
            // "L1", key "a" and s "x".
            for(JsonNode list : CollectionUtils.toIterable(listsArray.elements())){
                final JsonNode elements = list.get("elements");
                for(JsonNode element : CollectionUtils.toIterable(elements.elements())){
                    ListElement listElement = new ListElement();
                    listElement.setElementId(list.get("id").asText());
                    listElement.setKey(element.get("key").asText());
                    listElement.setS(element.get("s").asText());

                    // Elements are written one row at a time, outside the batch transaction used
                    // for the lists.
                    if(replaceExisting){
                        session.getListElementDao().insertOrReplace(listElement);
                    }else {
                        session.getListElementDao().insert(listElement);
                    }
                }

            }
        }
    }

    private void deleteLists(JsonNode deletedListsArray) throws IOException {
        String[] listsToDelete = objectMapper.treeToValue(deletedListsArray, String[].class);
        if (!CollectionUtils.isEmpty(listsToDelete)) {
            for (String listId : listsToDelete) {
                // Only list rows are deleted by key; their ListElement rows are not touched here.
                session.getListItemDao().deleteByKey(listId);
            }
        }
    }
}
