/*
 * Copies the event's social settings into shared preferences, keyed by the event id. parse walks
 * the section's top-level fields and routes news, twitter and wall to their handlers. They all
 * share one editor, whose changes are applied once after the section's closing brace.
 */
package com.alsadex.mappers.json.sections;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;

import java.io.IOException;

public class SocialSettingsJsonMapper extends BaseJsonMapper {
    public SocialSettingsJsonMapper(ObjectMapper mapper, long evtId, DaoSession session, boolean replace, long totalSize) {
        super(mapper, evtId, session, replace, totalSize, null);
    }

    public void parse(JsonParser jp) throws IOException {
        SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // Tokens without a field name are skipped rather than compared.
            if (jp.getCurrentName() == null) continue;

            if (jp.getCurrentName().equals("news")) {
                jp.nextToken();
                parseNews(jp, editor);
            } else if (jp.getCurrentName().equals("twitter")) {
                jp.nextToken();
                parseTwitter(jp, editor);
            } else if (jp.getCurrentName().equals("wall")) {
                jp.nextToken();
                parseWall(jp, editor);
            }
        }

        editor.apply();
    }

    private void parseTwitter(JsonParser jp, SharedPreferences.Editor editor) throws IOException {
        // readTree consumes the whole twitter object, so the outer loop resumes with the next
        // field. Keys are prefixed with the event id: evtId 7 gives 7_twitter_name.
        JsonNode node = mapper.readTree(jp);
        if(node.has("name")) {
            editor.putString(evtId + "_twitter_name", node.get("name").textValue());
        }

        if(node.has("order")) {
            editor.putInt(evtId + "_twitter_order", node.get("order").intValue());
        }
    }

    /**
     * Same layout as parseTwitter, stored under the _news_name and _news_order keys.
     */
    private void parseNews(JsonParser jp, SharedPreferences.Editor editor) throws IOException {
        JsonNode node = mapper.readTree(jp);
        if(node.has("name")) {
            editor.putString(evtId + "_news_name", node.get("name").textValue());
        }

        if(node.has("order")) {
            editor.putInt(evtId + "_news_order", node.get("order").intValue());
        }
    }

    private void parseWall(JsonParser jp, SharedPreferences.Editor editor) throws IOException {
        // Steps through the wall object to its closing brace so the outer loop continues after it.
        // For the four known keys only the value token is skipped, and no preference is written.
        while (jp.nextToken() != JsonToken.END_OBJECT) {
            if (jp.getCurrentName() == null) continue;

            if (jp.getCurrentName().equals("auth")) {
                jp.nextToken();
            } else if (jp.getCurrentName().equals("moderate")) {
                jp.nextToken();
            } else if (jp.getCurrentName().equals("wallweb")) {
                jp.nextToken();
            } else if (jp.getCurrentName().equals("twittertag")) {
                jp.nextToken();
            }
        }
    }
}
