/*
 * Reads one photobooth object from the JSON stream, binds it to a Photobooth with the inherited
 * objectMapper, turns its tabPicture array into one joined url string, and stores the result
 * through the session's photobooth DAO. The value is read as a tree first, so the same node feeds
 * both the bean binding and the manual picture extraction. When replaceExisting is set, a
 * ModuleEvent carrying the photobooth's name is posted on the default EventBus before the row is
 * upserted with insertOrReplace. Otherwise a plain insert is used and no event is posted.
 */
package com.alsadex.mappers.leads;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.databind.JsonNode;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.Photobooth;
import com.alsadex.modules2.PhotoboothModule;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.utils.CollectionUtils;

import java.io.IOException;

public class PhotoboothMapper extends BaseMapper {
    public static final String TAG = PhotoboothModule.getPhotoboothModuleName();

    public PhotoboothMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser jp) throws MapperException {
        return readPhotobooth(jp);
    }

    public Photobooth readPhotobooth(JsonParser jsonParser) throws MapperException {
        try {
            // When the parser yields no tree, nothing is imported and null is returned without
            // error.
            JsonNode node = jsonParser.readValueAsTree();
            if(node != null) {
                importPhotobooth(node);
            }
        } catch (IOException e) {
            // Covers parser errors and binding errors from treeToValue alike, since Jackson's
            // processing exceptions are IOExceptions.
            throw new MapperException(e);
        }
        // The result is null in every case; the imported entity is only persisted, not returned to
        // parse.
        return null;
    }

    private Photobooth importPhotobooth(JsonNode node) throws IOException {
        Photobooth photobooth = objectMapper.treeToValue(node, Photobooth.class);

        if (replaceExisting) {
            EventBus.getDefault().post(new ModuleEvent(visitId, photobooth.getName(),
                    false));
        }

        // Urls are taken from the raw node rather than the bound bean, and only when tabPicture is
        // present and not JSON null; otherwise pictures keeps whatever treeToValue set.
        if (node.hasNonNull("tabPicture")) {
            photobooth.setPictures(joinPictureUrls(node.get("tabPicture")));
        }

        // Without replaceExisting this is a plain insert, so a row whose key already exists is
        // rejected by the database instead of being overwritten.
        if (replaceExisting) {
            session.getPhotoboothDao().insertOrReplace(photobooth);
        } else {
            session.getPhotoboothDao().insert(photobooth);
        }

        return photobooth;
    }

    /**
     * Joins the "url" values of the given picture nodes, separated by the record separator character.
     */
    private String joinPictureUrls(JsonNode node){
        StringBuilder joinedPictures = new StringBuilder();
        // isFirst places the separator only between urls, never before the first, and entries
        // without a url add nothing; for example [{url:a},{},{url:b}] gives a, then U+001E, then
        // b.
        boolean isFirst = true;
        // elements() gives an array's items or an object's field values; on a scalar or empty node
        // it yields nothing, and the result is the empty string.
        for(JsonNode pictureNode :  CollectionUtils.<JsonNode> toIterable(node.elements())){
            if(pictureNode.hasNonNull("url")){
                if(isFirst) {
                    isFirst = false;
                } else {
                    joinedPictures.append('\u001E');
                }
                // asText turns a non-text url, such as a number, into its textual form.
                joinedPictures.append(pictureNode.get("url").asText());
            }
        }
        return joinedPictures.toString();
    }

}
