/*
 * Maps the media section of an update into media items, media categories and the links between
 * them, all under one fixed module id. parse first stores the default module, then dispatches the
 * categories and medias objects. Each of these handles a delete array of numeric ids and a list
 * array of entries. Categories are saved recursively with their subcategories, and each media item
 * has its category links rebuilt from its own categories array. Progress is reported through the
 * base class once per media element.
 */
package com.alsadex.mappers.json.sections;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.dao.AMediaCateDao;
import com.alsadex.dao.CategoryMediaDao;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.MediaDao;
import com.alsadex.models.AMediaCate;
import com.alsadex.models.CategoryMedia;
import com.alsadex.models.Media;
import com.alsadex.models.MediaModule;

import java.io.IOException;
import java.util.Iterator;

public class MediaJsonMapper extends BaseJsonMapper {
    private MediaDao mediaDao;

    private CategoryMediaDao categoryMediaDao;

    private AMediaCateDao mediaCateDao;

    public MediaJsonMapper(ObjectMapper mapper, long evtId, DaoSession session, boolean replace, long totalSize) {
        super(mapper, evtId, session, replace, totalSize, null);
    }

    public void parse(JsonParser jp) throws IOException {
        // Get the DAOs
        this.mediaDao = this.session.getMediaDao();
        this.categoryMediaDao = this.session.getCategoryMediaDao();
        this.mediaCateDao = this.session.getAMediaCateDao();

        // create default module
        MediaModule mm = new MediaModule("default_module_id", null, true, "Pictures", "Movies", "Others");
        // Every category and media item saved below gets this module id. The module row is written
        // first, with insert-or-replace so repeated updates keep one row.
        this.session.getMediaModuleDao().insertOrReplace(mm);

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentName().equals("categories")) {
                jp.nextToken();
                this.parseCategories(jp);
            }
            if (jp.getCurrentName().equals("medias")) {
                jp.nextToken();
                this.parseMedias(jp);
            }
        }
    }

    private void parseCategories(JsonParser jp) throws IOException {
        // Expects the parser on the categories object's start token; delete and list are applied
        // in the order they arrive.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentName().equals("delete")) {
                jp.nextToken();
                this.deleteCategories(jp);
            }
            if (jp.getCurrentName().equals("list")) {
                jp.nextToken();
                this.parseCategoryList(jp);
            }
        }
    }

    private void deleteCategories(JsonParser jp) throws IOException {
        // Each id removes the category row and every media-category link pointing at it; the media
        // items themselves are kept.
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            // Get id to be deleted
            long id = jp.getLongValue();

            // Remove category with that id
            this.categoryMediaDao.queryBuilder().where(CategoryMediaDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();

            // Remove entries for that category
            this.mediaCateDao.queryBuilder().where(AMediaCateDao.Properties.CateId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    private void parseCategoryList(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            // readTree consumes one whole category object, including its subcats, before recursion
            // starts; top-level categories pass a null parent and are saved once.
            this.saveCategory(mapper.readTree(jp), null);
        }
    }

    /**
     * Saves a category, then its subcategories, then stamps the parent link. For A containing B
     * containing C, the writes are A, B, C, then C with parent B, then B with parent A.
     */
    private void saveCategory(JsonNode node, String parentId) throws IOException {
        // Parse node to a category
        CategoryMedia cat = mapper.treeToValue(node, CategoryMedia.class);

        if (cat != null) {
            // Save the category
            cat.setModuleId("default_module_id");
            this.categoryMediaDao.insertOrReplace(cat);

            // Save sub categories
            if (node.has("subcats")) {
                for (Iterator<JsonNode> iter = node.get("subcats").elements(); iter.hasNext();) {
                    this.saveCategory(iter.next(), cat.getId());
                }
            }

            // Link to parent if present
            if (parentId != null) {
                // Subcategories are saved a second time with the parent id. This second save
                // replaces the existing row.
                cat.setParentId(parentId);
                this.categoryMediaDao.insertOrReplaceInTx(cat);
            }
        }
    }

    private void parseMedias(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentName().equals("delete")) {
                jp.nextToken();
                this.deleteMedias(jp);
            }
            if (jp.getCurrentName().equals("list")) {
                jp.nextToken();
                this.parseMediaList(jp);
            }
        }
    }

    /**
     * Each id removes the media row and its category links.
     */
    private void deleteMedias(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            // get the id
            long id = jp.getLongValue();

            // Remove the element
            this.mediaDao.queryBuilder().where(MediaDao.Properties.Id.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();

            // Remove linked categories
            this.mediaCateDao.queryBuilder().where(AMediaCateDao.Properties.MediaId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    private void parseMediaList(JsonParser jp) throws IOException {
        while (jp.nextToken() != JsonToken.END_ARRAY) {
            // Reported before each element is read, so the percentage reflects the bytes consumed
            // so far.
            this.reportProgress(jp);

            // Read the media node
            JsonNode root = mapper.readTree(jp);

            // Parse to media
            Media media = mapper.treeToValue(root, Media.class);

            // treeToValue yields null for a JSON null element, which is skipped.
            if (media != null) {
                // Set default module
                media.setModuleId("default_module_id");

                // Save the entity
                if (this.replace) {
                    this.mediaDao.insertOrReplaceInTx(media);
                } else {
                    this.mediaDao.insertInTx(media);
                }

                // Remove existing category links
                this.mediaCateDao.queryBuilder().where(AMediaCateDao.Properties.MediaId.eq(media.getId())).buildDelete().executeDeleteWithoutDetachingEntities();

                // Save categories
                if (root.has("categories")) {
                    // The links were cleared just above, so this array fully replaces the media
                    // item's previous categories; each element is a category id read as text.
                    for (Iterator<JsonNode> iter = root.get("categories").elements(); iter.hasNext();) {
                        AMediaCate cate = new AMediaCate();
                        cate.setCateId(iter.next().asText());
                        cate.setMediaId(media.getId());
                        if (this.replace) {
                            this.mediaCateDao.insertOrReplaceInTx(cate);
                        } else {
                            this.mediaCateDao.insertOrReplaceInTx(cate);
                        }
                    }
                }
            }
        }
    }
}
