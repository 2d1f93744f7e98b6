/*
 * Records files to fetch or remove as Download rows from a JSON object holding "load" and "del"
 * arrays of URLs. URLs that carry l, w and h parameters are expanded into one row per image tile
 * across zoom levels instead of a single row. parseDownloads fetches the DAO, so enqueueTiles
 * relies on being called from it.
 */
package com.alsadex.mappers.json.sections;

import android.net.Uri;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DownloadDao;
import com.alsadex.models.Download;
import com.alsadex.utils.FileUtils;
import com.alsadex.eventdata.BitmapLoader;

import java.io.IOException;

public class DownloadMapper extends BaseJsonMapper {

    private BitmapLoader listener;
    private DownloadDao downloadDao;

    public DownloadMapper(ObjectMapper objectMapper, long evtId, DaoSession daoSession, boolean hasDeleteFlag, long totalSize) {
        super(objectMapper, evtId, daoSession, hasDeleteFlag, totalSize, null);
    }

    /**
     * Walks the top-level object: each URL in "load" becomes a row flagged true and each URL in
     * "del" a row flagged false, but "del" entries are recorded only when replace is set. All rows
     * go through insertOrReplace.
     */
    public void parseDownloads(JsonParser jParser) throws IOException {
        this.downloadDao = this.session.getDownloadDao();
        while (jParser.nextToken() != JsonToken.END_OBJECT) {

            if (jParser.getCurrentName().equals("load")) {
                jParser.nextToken();
                while (jParser.nextToken() != JsonToken.END_ARRAY) {
                    String url = jParser.getText();
                    if (url != null) {
                        if(isTemplateUrl(url)){
                            enqueueTiles(url, true);
                        }else {
                            Download download = new Download(url, true);
                            this.downloadDao.insertOrReplace(download);
                        }
                    }
                }
            }
            if (jParser.getCurrentName().equals("del")) {
                jParser.nextToken();
                while (jParser.nextToken() != JsonToken.END_ARRAY) {
                    if (this.replace) {
                        String url = jParser.getText();
                        if (url != null) {
                            if(isTemplateUrl(url)){
                                enqueueTiles(url, false);
                            }else {
                                Download download = new Download(url, false);
                                this.downloadDao.insertOrReplace(download);
                            }
                        }
                    }
                }
            }
        }

    }

    public void setListener(BitmapLoader listener) {
        this.listener = listener;
    }

    /**
     * A plain substring check over the whole URL string, not a parse of its query.
     */
    private boolean isTemplateUrl(String url){
        return url.contains("h=") && url.contains("w=") && url.contains("l=");
    }

    /**
     * Builds the base URL from scheme, host and path, dropping the query, then for each zoom level
     * from l-1 down to 0 computes a scaled image width and how many 256-pixel tiles cover w by h
     * at that width.
     */
    private void enqueueTiles(String file, boolean load) {
        Uri file_uri = Uri.parse(file);
        String url = file_uri.getScheme() + "://" + file_uri.getHost() + file_uri.getPath();
        String filename = FileUtils.removeFileExtension(url);
        String fileExtension = FileUtils.getFileExtension(url);
        if (file_uri.getQueryParameter("l").length() > 0 && file_uri.getQueryParameter("w").length() > 0 && file_uri.getQueryParameter("h").length() > 0) {
            int level = Integer.valueOf(file_uri.getQueryParameter("l"));
            float width = Float.valueOf(file_uri.getQueryParameter("w"));
            float height = Float.valueOf(file_uri.getQueryParameter("h"));
            int zoomLevel = level - 1;
            while (zoomLevel >= 0) {
                // The width halves with each zoom step: zoom 0 gives 1000, zoom 1 gives 500, zoom
                // 2 gives 250.
                int imageWidth = (int) ((100f / (float) Math.pow(2, zoomLevel)) * 10f);
                // Worked example with l=3, w=2000, h=1000: zoom 2 gives ceil(1.95) by ceil(0.98),
                // so 2 by 1 tiles, zoom 1 gives 4 by 2, zoom 0 gives 8 by 4, so 2+8+32 = 42 rows.
                int numberXTiles = (int) Math.ceil(imageWidth / 1000f * width / 256f);
                int numberYTiles = (int) Math.ceil(imageWidth / 1000f * height / 256f);

                for (int x = 0; x < numberXTiles; x++) {
                    for (int y = 0; y < numberYTiles; y++) {
                        // The tile name is the base name, width, x and y joined by underscores,
                        // followed by the extension.
                        String remoteFile = filename + "_" + imageWidth + "_" + String.valueOf(x) + "_" + String.valueOf(y) + fileExtension;
                        Download download = new Download(remoteFile, load);
                        this.downloadDao.insertOrReplace(download);
                    }
                }
                zoomLevel--;
            }
        }
    }
}
