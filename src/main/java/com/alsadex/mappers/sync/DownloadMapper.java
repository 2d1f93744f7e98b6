/*
 * Reads a sync response whose root object may hold a "load" array and a "del" array of URL
 * strings, and mirrors them into the download table. A URL that carries l, w and h query
 * parameters also stands for a set of tile URLs computed by expandVariants. Those tile URLs are
 * inserted or deleted alongside the URL itself. The replaceExisting flag from the base class picks
 * between insertOrReplace and plain insert on load, and decides whether deletions run at all.
 */
package com.alsadex.mappers.sync;

import android.net.Uri;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DownloadDao;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.models.Download;
import com.alsadex.utils.FileUtils;

import de.greenrobot.dao.query.WhereCondition;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;

public class DownloadMapper extends BaseMapper {

    public DownloadMapper(long totalBytes, DaoSession session, long visitId,
                          boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser jp) throws MapperException {
        try {
            // The loop stops at the first END_OBJECT reached at this level. The opening
            // START_OBJECT has no name and is passed over. The value of any other field is skipped
            // whole, so its inner tokens are never read as top-level fields.
            while (jp.nextToken() != JsonToken.END_OBJECT) {
                Logger.log("Parsing resources");
                currentName = jp.getCurrentName();
                if (currentName != null) {
                    if ("load".equals(currentName)) {
                        // This moves from the field name onto the array, so readValueAs consumes
                        // the whole list.
                        jp.nextToken();
                        saveLoaded(jp);
                    } else if ("del".equals(currentName)) {
                        jp.nextToken();
                        deleteRemoved(jp);
                    } else {
                        jp.skipChildren();
                    }
                }
            }
        } catch (IOException e) {
            throw new MapperException("Error while parsing resources", e);
        }
        return null;
    }

    private void saveLoaded(JsonParser jp) throws IOException {
        List<String> loaded = jp.readValueAs(new TypeReference<ArrayList<String>>() {
        });
        if (loaded != null) {
            for (String url : loaded) {
                if (isResizable(url)) {
                    // Tile variants are written before the URL they were derived from.
                    for (String resizedResource : expandVariants(url)) {
                        if (replaceExisting) {
                            session.getDownloadDao().insertOrReplace(new Download(resizedResource));
                        } else {
                            session.getDownloadDao().insert(new Download(resizedResource));
                        }                    }
                }
                if (replaceExisting) {
                    session.getDownloadDao().insertOrReplace(new Download(url));
                } else {
                    session.getDownloadDao().insert(new Download(url));
                }
            }
        }
    }

    private void deleteRemoved(JsonParser jp) throws IOException {
        List<String> deleted = jp.readValueAs(new TypeReference<ArrayList<String>>() {
        });
        // A JSON null list, or replaceExisting set to false, leaves the table untouched.
        if (replaceExisting && deleted != null) {
            List<WhereCondition> whereConditions = new ArrayList<WhereCondition>();
            for (String url : deleted) {
                if (isResizable(url)) {
                    for (String resizedResource : expandVariants(url)) { // delete the tile variants as well
                        whereConditions.add(DownloadDao.Properties.Url.eq(resizedResource));
                    }
                }
                whereConditions.add(DownloadDao.Properties.Url.eq(url));
            }

            // Each condition gets its own delete query, so the bound-variable count stays small.
            if (!whereConditions.isEmpty()) {
                WhereCondition[] whereConditionArray = whereConditions
                        .toArray(new WhereCondition[whereConditions.size()]);

                for (WhereCondition whereCondition : whereConditionArray) {
                    session.getDownloadDao().queryBuilder()
                            .where(whereCondition).buildDelete()
                            .executeDeleteWithoutDetachingEntities();
                }
            }
        }
    }

    private boolean isResizable(String url) {
        // These are plain substring checks, so "width=" alone already contains "h=".
        // expandVariants re-reads the real parameters and returns an empty list when any of them
        // is missing or empty.
        return url != null && url.contains("h=") && url.contains("w=") && url.contains("l=");
    }

    private List<String> expandVariants(String url) {
        Uri uri = Uri.parse(url);

        // The query string is dropped, so every variant is built from the scheme, host and path
        // only.
        String basePath = uri.getScheme() + "://" + uri.getHost() + uri.getPath();
        String removedExtensionPath = FileUtils.removeFileExtension(basePath);
        String extension = FileUtils.getFileExtension(basePath);

        List<String> variants = new ArrayList<String>();

        if (!TextUtils.isEmpty(uri.getQueryParameter("l"))
                && !TextUtils.isEmpty(uri.getQueryParameter("w"))
                && !TextUtils.isEmpty(uri.getQueryParameter("h"))) {
            // Non-numeric values throw NumberFormatException, which is unchecked and is not caught
            // by parse.
            int l = Integer.valueOf(uri.getQueryParameter("l"));
            float fullWidth = Float.valueOf(uri.getQueryParameter("w"));
            float fullHeight = Float.valueOf(uri.getQueryParameter("h"));

            // Worked example with l=3, w=1000, h=500: level 2 gives k=250 and a 1x1 grid, level 1
            // gives k=500 and a 2x1 grid, and level 0 gives k=1000 and a 4x2 grid. That makes 11
            // variants named like path_250_0_0 followed by the extension. Each tile covers 256
            // pixels of the scaled size.
            for (int lvl = l - 1; lvl >= 0; lvl--) {
                // Scale of this level in thousandths
                int k = (int) (100f / (float) Math.pow(2, lvl) * 10f);
                int nbTileX = (int) Math.ceil(k / 1000f * fullWidth / 256f);
                int nbTileY = (int) Math.ceil(k / 1000f * fullHeight / 256f);

                for (int x = 0; x < nbTileX; x++) {
                    for (int y = 0; y < nbTileY; y++) {
                        variants.add(removedExtensionPath + "_" + k + "_"
                                + String.valueOf(x)  + "_" + String.valueOf(y) + extension);
                    }
                }
            }
        }

        return variants;
    }
}
