/*
 * Reads one legacy media module object from the stream and stores it, its media and its media
 * categories through the DAO session. The module's own fields are collected first, while its
 * "categories" and "medias" sections are handled as they are met. Each section holds a "list" of
 * rows to save and a "delete" array of ids to remove. Links between a media and its categories are
 * kept as AMediaCate rows, which are rewritten every time that media is parsed. The
 * replaceExisting flag decides whether rows are plainly inserted or overwrite rows with the same
 * key.
 */
package com.alsadex.mappers.leads;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.TreeNode;
import com.alsadex.common.dto.update.ModuleEvent;
import com.alsadex.dao.AMediaCateDao;
import com.alsadex.dao.DaoSession;
import de.greenrobot.event.EventBus;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.AMediaCate;
import com.alsadex.models.CategoryMedia;
import com.alsadex.models.Media;
import com.alsadex.models.MediaModule;
import com.alsadex.utils.CollectionUtils;

import java.io.IOException;

import logging.core.Logger;

/**
 * Parses a legacy media module.
 */
public class MediaLegacyMapper extends BaseMapper {

    /**
     * Key under which ModulesMapper's factory map routes a "media-legacy" entry to this mapper.
     */
    static String KEY = "media-legacy";

    public MediaLegacyMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        return parseModule(parser);
    }

    /**
     * Parse a media module from a json representation. Basically, a media module.
     *
     * @return the parsed media module or null if no valid media module found.
     */
    public MediaModule parseModule(JsonParser parser) throws MapperException {
        try {
            MediaModule module = new MediaModule();

            // Expects the parser on the module's START_OBJECT, as ModulesMapper.parseObject
            // ensures; nextValue lands on each value and sets the current name to its field, and
            // the loop ends at the module's closing brace.
            while (parser.nextValue() != JsonToken.END_OBJECT) {
                //no null text value
                if(parser.getCurrentName() == null) continue;

                switch (parser.getCurrentName()) {
                    case "id":
                        module.setId(parser.getText());
                        break;

                    case "name":
                        module.setName(parser.getText());
                        // The event carries the name as soon as it is read, which is before the
                        // module row is written.
                        if (replaceExisting)
                            EventBus.getDefault().post(new ModuleEvent(visitId, module.getName(), false));
                        break;

                    case "isAvailable":
                        // The default of true applies when the value cannot be read as a boolean,
                        // for example a JSON null.
                        module.setIsEnabled(parser.getValueAsBoolean(true));
                        break;

                    case "picturename":
                        module.setPictureName(parser.getText());
                        break;

                    case "moviename":
                        module.setMovieName(parser.getText());
                        break;
                    case "filename":
                        module.setFileName(parser.getText());
                        break;
                    case "categories":
                        parseCategories(parser, module);
                        break;

                    case "medias":
                        parseMedias(parser, module);
                        break;
                    default:
                        // Skips the whole nested object or array of an unknown key; for a scalar
                        // value it does nothing.
                        parser.skipChildren();
                        break;
                }
            }

            // Only the module row is dropped here; media and category rows met earlier in the loop
            // have already been stored.
            if (module.getId() == null) {
                Logger.error("Found a Media Module without ID");
                return null;
            }

            if (replaceExisting)
                session.getMediaModuleDao().insertOrReplace(module);
            else
                session.getMediaModuleDao().insert(module);

            return module;

        } catch (IOException e) {
            throw new MapperException(e);
        }
    }

    /**
     * The "medias" value is an object whose "list" holds media objects and whose "delete" holds
     * media ids; no other key is handled.
     */
    private void parseMedias(JsonParser parser, MediaModule module) throws IOException {
        while (parser.nextValue() != JsonToken.END_OBJECT) {
            if(parser.getCurrentName() == null) continue;

            switch(parser.getCurrentName()){
                case "list":
                    parseMediaList(parser, module);
                    break;

                case "delete":
                    deleteMedias(parser, module);
                    break;
            }
        }
    }

    private void parseMediaList(JsonParser parser, MediaModule module) throws IOException {
        // The parser starts on the list's START_ARRAY; elements that are not objects are passed
        // over and each object is parsed in full before the next nextValue.
        while (parser.nextValue() != JsonToken.END_ARRAY) {
            if(parser.getCurrentToken() != JsonToken.START_OBJECT) continue;

            parseMedia(parser, module);
        }
    }

    /**
     * Categories are buffered as a tree rather than read at once, because linking them needs the
     * media id, which may come later in the object, and the media row must be stored first.
     */
    private void parseMedia(JsonParser parser, MediaModule module) throws IOException {
        Media media = new Media();
        media.setModule(module);
        TreeNode categories = null;

        while(parser.nextValue() != JsonToken.END_OBJECT){
            if(parser.getCurrentName() == null) continue;
            switch(parser.getCurrentName()){

                case "id":
                    media.setId(parser.getText());
                    break;

                case "name":
                    media.setName(parser.getText());
                    break;

                case "prio":
                    media.setPrio(parser.getValueAsInt());
                    break;

                case "type":
                    media.setType(parser.getText());
                    break;

                case "path":
                    media.setPath(parser.getText());
                    break;

                case "thumb":
                    media.setThumb(parser.getText());
                    break;

                case "categories":
                    // Reading the tree consumes the whole categories value, so the loop resumes at
                    // the next field of the media.
                    categories = parser.readValueAsTree();
                    break;

                default:
                    parser.skipChildren();
                    break;
            }
        }

        // A media without an id is logged and dropped, together with its buffered categories.
        if(media.getId() == null){
            Logger.error("Found a null ID on a media");
        }
        else {

            // Only the type "image" is renamed to "picture"; every other type is stored as sent.
            if("image".equals(media.getType())){
                media.setType("picture");
            }

            if(replaceExisting)
                session.getMediaDao().insertOrReplace(media);
            else
                session.getMediaDao().insert(media);

            if (categories != null) {
                // A second parser walks the buffered tree with the same codec so readValueAs can
                // bind it; nextToken puts it on the first token before reading.
                JsonParser categoriesParser = categories.traverse(parser.getCodec());
                categoriesParser.nextToken();
                parseMediaCategories(categoriesParser, media);
            }
        }
    }

    /**
     * Replaces all category links of one media: existing AMediaCate rows for its id are deleted
     * first, then one row is inserted per category id, so a JSON null leaves the media with no
     * links.
     */
    private void parseMediaCategories(JsonParser parser, Media item) throws IOException {
        String[] categoryIds = parser.readValueAs(String[].class);
        // The delete runs in the database without detaching cached entities from the session.
        session.getAMediaCateDao().queryBuilder().where(AMediaCateDao.Properties.MediaId.eq(item.getId())).buildDelete().executeDeleteWithoutDetachingEntities();

        if (categoryIds == null) return;

        for (String categoryId : categoryIds) {
            AMediaCate category = new AMediaCate();
            category.setMedia(item);
            category.setCateId(categoryId);

            session.getAMediaCateDao().insert(category);
        }
    }

    /**
     * For each id in the "delete" array, removes the media row by key and then every category link
     * that points at it.
     */
    private void deleteMedias(JsonParser parser, MediaModule module) throws IOException {
        String[] ids = parser.readValueAs(String[].class);

        if (!CollectionUtils.isEmpty(ids)) {
            for (String identifier : ids) {
                session.getMediaDao().deleteByKey(identifier);
                session.getAMediaCateDao().queryBuilder().where(AMediaCateDao.Properties.MediaId.eq(identifier)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }

    /**
     * Same layout as the "medias" section: "list" holds category objects to save and "delete"
     * holds category ids to remove.
     */
    private void parseCategories(JsonParser parser, MediaModule module) throws IOException {
        while (parser.nextValue() != JsonToken.END_OBJECT) {
            if(parser.getCurrentName() == null) continue;
            
            switch(parser.getCurrentName()) {
                case "list":
                    saveCategoryMedias(parser, module);
                    break;

                case "delete":
                    deleteCategories(parser, module);
                    break;
            }
        }
    }

    /**
     * Each id removes the category row by key and every AMediaCate link that uses that category
     * id.
     */
    private void deleteCategories(JsonParser parser, MediaModule module) throws IOException {
        String[] identifiers = parser.readValueAs(String[].class);

        if (!CollectionUtils.isEmpty(identifiers)) {
            for (String identifier : identifiers) {
                session.getCategoryMediaDao().deleteByKey(identifier);
                session.getAMediaCateDao().queryBuilder().where(AMediaCateDao.Properties.CateId.eq(identifier)).buildDelete().executeDeleteWithoutDetachingEntities();
            }
        }
    }

    /**
     * Binds the whole "list" array at once, attaches every category to the module, then writes
     * them all in a single transaction.
     */
    private void saveCategoryMedias(JsonParser parser, MediaModule module) throws IOException {
        CategoryMedia[] categoryMedias = parser.readValueAs(CategoryMedia[].class);

        if (CollectionUtils.isEmpty(categoryMedias)) {
            return;
        }

        for (CategoryMedia categoryMedia : categoryMedias) {
            categoryMedia.setModule(module);
        }

        if (replaceExisting)
            session.getCategoryMediaDao().insertOrReplaceInTx(categoryMedias);
        else
            session.getCategoryMediaDao().insertInTx(categoryMedias);
    }
}
