package com.alsadex.modules.maphdm.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole JSON file of the map archive into a {@link JSONObject}. The stream is read as UTF-8
 * and closed.
 */
public class JsonFileReader {

    public static JSONObject readJsonObject(InputStream inputStream) throws IOException, JSONException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new JSONObject(out.toString("UTF-8"));
        } finally {
            inputStream.close();
        }
    }
}
