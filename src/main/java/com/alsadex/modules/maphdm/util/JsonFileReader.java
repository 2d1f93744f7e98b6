package com.alsadex.modules.maphdm.util;

import com.alsadex.utils.StreamUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a whole JSON file of the map archive into a {@link JSONObject}. The stream is read as UTF-8
 * and closed.
 */
public class JsonFileReader {

    /**
     * Text that is not a JSON object ends in a JSONException rather than an empty object.
     */
    public static JSONObject readJsonObject(InputStream inputStream) throws IOException, JSONException {
        return new JSONObject(StreamUtils.readUtf8(inputStream));
    }
}
