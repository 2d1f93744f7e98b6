/*
 * Stores networking settings from JSON: scalar settings go into shared preferences under keys
 * suffixed with the event id, and the "items" array replaces every NetworkItem row. parseFlags
 * separately copies three integer flags into NetworkingModule. The item DAO is taken from the
 * session in the constructor.
 */
package com.alsadex.mappers.json.sections;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.modules2.NetworkingModule;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.NetworkItemDao;
import com.alsadex.models.NetworkItem;

import java.io.IOException;

public class NetworkMapper extends BaseJsonMapper {
    private NetworkItemDao networkItemDao;

    public NetworkMapper(ObjectMapper objectMapper, long evtId, DaoSession daoSession, boolean hasDeleteFlag, long totalSize) {
        super(objectMapper, evtId, daoSession, hasDeleteFlag, totalSize, null);
        this.networkItemDao = daoSession.getNetworkItemDao();
    }

    /**
     * One editor collects all preference writes and is applied once at the end; dirty stays false
     * when only "items" appeared, since that key writes to the database, not to preferences.
     */
    public void parseSettings(JsonParser jParser) throws IOException {
        SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();
        boolean dirty = false;
        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            if ("connect".equals(jParser.getCurrentName())) {
                dirty = true;
                jParser.nextToken();
                this.parseConnect(jParser, editor);
            } else if ("items".equals(jParser.getCurrentName())) {
                jParser.nextToken();
                this.parseItems(jParser);
            } else if ("mailtxt".equals(jParser.getCurrentName())) {
                dirty = true;
                jParser.nextToken();
                // Keys carry the event id, so evtId 42 gives network_mailtxt_42 and each event
                // keeps its own values.
                editor.putString(String.format("network_mailtxt_%d", this.evtId), jParser.getText());
            } else if ("mailbtn".equals(jParser.getCurrentName())) {
                dirty = true;
                jParser.nextToken();
                editor.putBoolean(String.format("network_mailbtn_%d", this.evtId), jParser.getValueAsBoolean());
            } else if ("cniltxt".equals(jParser.getCurrentName())) {
                dirty = true;
                jParser.nextToken();
                editor.putString(String.format("network_cniltxt_%d", this.evtId), jParser.getText());
            } else if ("gps".equals(jParser.getCurrentName())) {
                dirty = true;
                jParser.nextToken();
                editor.putInt(String.format("network_gps_%d", this.evtId), jParser.getValueAsInt());
            }

        }
        if (dirty) {
            editor.apply();
        }
    }

    /**
     * Joins the "connect" array into one comma-separated string: ["a","b"] builds "a,b," and the
     * trailing comma is cut to give "a,b"; an empty array stores an empty string.
     */
    private void parseConnect(JsonParser jParser, SharedPreferences.Editor editor) throws IOException {
        String connectData = "";
        while (jParser.nextToken() != JsonToken.END_ARRAY) {
            connectData += jParser.getText() + ",";
        }
        if (connectData.length() > 0) {
            connectData = connectData.substring(0, connectData.length() - 1);
        }
        editor.putString(String.format("network_connect_%d", this.evtId), connectData);
    }

    private void parseItems(JsonParser jParser) throws IOException {
        // Every stored item is deleted before the new list is read, without detaching cached
        // entities.
        this.networkItemDao.queryBuilder().buildDelete().executeDeleteWithoutDetachingEntities();
        while (jParser.nextToken() != JsonToken.END_ARRAY) {
            // readTree consumes one array element whole, so the loop's next token is the following
            // element or the array end.
            JsonNode labelsJson = this.mapper.readTree(jParser);
            NetworkItem item = this.mapper.treeToValue(labelsJson, NetworkItem.class);
            if (item != null) {
                this.networkItemDao.insertOrReplaceInTx(item);
            }
        }
    }

    /**
     * For the msge, whogo and whothere keys the value is stored under that same key name; a value
     * that cannot be read as an int becomes 0.
     */
    public void parseFlags(JsonParser jParser) throws IOException {
        while (jParser.nextToken() != JsonToken.END_OBJECT) {
            if ("msge".equals(jParser.getCurrentName()) || "whogo".equals(jParser.getCurrentName()) || "whothere".equals(jParser.getCurrentName()))
            {
                jParser.nextToken();
                // After nextToken the parser is on the value, and getCurrentName still returns the
                // field name it belongs to.
                NetworkingModule.getInstance().setPreferenceInt(jParser.getCurrentName(),jParser.getValueAsInt(0));
            }
        }
    }
}
