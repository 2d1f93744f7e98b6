/*
 * Maps the "design" section into a single Design row with type 1 and module id 0. parse reads the
 * section as a tree, binds it to Design, resolves four font roles from the "fonts" block, then
 * deletes any design with module id 0 and inserts the new one. Font resolution first builds an
 * id-to-filename map from "fonts.list". It then looks up the id that "fonts.mapping" gives for
 * each role.
 */
package com.alsadex.mappers.sync;

import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.exceptions.GoomeoException;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.Design;
import com.alsadex.utils.CollectionUtils;
import logging.core.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class DesignMapper extends BaseMapper {

    public DesignMapper(long totalBytes, DaoSession session, long visitId, final boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        Logger.debug("Parsing Design...");
        try {
            final JsonNode designTree = parser.readValueAsTree();
            // A missing or JSON-null value returns early and leaves the stored design untouched.
            if (designTree == null || designTree.isNull()) {
                Logger.debug("No design to parse");
                return null;
            }
            final Design design = objectMapper.treeToValue(designTree, Design.class);
            // The delete below matches the same module id 0, so only that row is replaced and
            // designs with other module ids stay.
            design.setMod_id(0L);
            design.setType(1);

            JsonNode fonts = designTree.get("fonts");
            importFonts(fonts, design);

            // Deleting without detaching entities removes the rows in SQL and leaves any Design
            // objects cached in the session as they are.
            session.getDesignDao().queryBuilder()
                    .where(DesignDao.Properties.Mod_id.eq(0L))
                    .buildDelete()
                    .executeDeleteWithoutDetachingEntities();
            session.getDesignDao().insert(design);
            Logger.debug("Design parsed: %s", design.toString());
        } catch (IOException e) {
            throw new MapperException(e);
        }

        return null;
    }

    private void importFonts(JsonNode fonts, final Design design) {
        if (fonts != null) {
            final JsonNode mapping = fonts.get("mapping");
            final JsonNode list = fonts.get("list");
            // Both "mapping" and "list" must be present; otherwise the font fields keep whatever
            // the bound Design already holds.
            if (mapping != null && list != null) {
                final HashMap<String, String> idToFontMap = new HashMap<>();
                fillFontMap(idToFontMap, list);
                applyFonts(design, idToFontMap, mapping);
            }
        }
    }

    private void applyFonts(Design design, Map<String, String> idToFontMap, JsonNode mapping) {
        design.setDefaultFont(resolveFont(idToFontMap, mapping, "default"));
        design.setMenuFont(resolveFont(idToFontMap, mapping, "menu"));
        design.setHeaderFont(resolveFont(idToFontMap, mapping, "header"));
        design.setSectionFont(resolveFont(idToFontMap, mapping, "section"));
    }

    /**
     * Example: mapping {"menu":"f2"} with list [{"id":"f2","filename":"a.ttf"}] gives "a.ttf" for
     * "menu". A missing key, an empty id, the literal "default" or an id absent from the list all
     * give null.
     */
    private static String resolveFont(Map<String, String> idToFontMap, JsonNode mapping, String fontKey) {
        if (mapping != null) {
            final JsonNode fontIdNode = mapping.get(fontKey);
            if (fontIdNode != null) {
                final String id = fontIdNode.asText();
                if (!TextUtils.isEmpty(id) && !"default".equals(id)) {
                    return idToFontMap.get(id);
                }
            }
        }
        return null;
    }

    /**
     * Entries lacking an id or a filename, or with an empty id, are logged and skipped; a repeated
     * id keeps the last filename seen.
     */
    private void fillFontMap(Map<String, String> idToFontMap, JsonNode list) {
        for (JsonNode font : CollectionUtils.toIterable(list.iterator())) {
            final JsonNode id = font.get("id");
            final JsonNode filename = font.get("filename");
            if (id != null && filename != null) {
                final String idString = id.asText();
                final String filenameString = filename.asText();
                if (TextUtils.isEmpty(idString)) {
                    Logger.error(new GoomeoException("Found empty or null ID, list node = " + list.toString()), "");
                } else {
                    idToFontMap.put(idString, filenameString);
                }
            } else {
                Logger.error(new GoomeoException("Found ID or Filename null in design, full list node = " + list.toString()), "");
            }
        }
    }
}
