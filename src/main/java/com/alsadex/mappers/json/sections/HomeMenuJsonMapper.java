/*
 * Rebuilds the home screen layout of one event from the home menu section. All existing home
 * buttons and top buttons are deleted first. The section's fields are then walked by name: the
 * line count goes to shared preferences, and each button or top button is bound by Jackson and
 * stored with the event id.
 */
package com.alsadex.mappers.json.sections;

import android.content.SharedPreferences;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.HomeButtonDao;
import com.alsadex.dao.HomeTopButtonDao;
import com.alsadex.models.HomeButton;
import com.alsadex.models.HomeTopButton;

import java.io.IOException;

public class HomeMenuJsonMapper extends BaseJsonMapper {

    public HomeMenuJsonMapper(ObjectMapper mapper, long evtId, DaoSession session, boolean replace, long totalSize) {
        super(mapper, evtId, session, replace, totalSize, null);
    }

    public void parse(JsonParser jp) throws IOException {
        HomeButtonDao homeButtonDao = session.getHomeButtonDao();
        HomeTopButtonDao homeTopButtonDao = session.getHomeTopButtonDao();
        SharedPreferences.Editor editor = Application.getInstance().getPrefs().edit();

        // deleteAll clears these tables for every event, not only for evtId.
        homeButtonDao.deleteAll();
        homeTopButtonDao.deleteAll();

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            // getCurrentName is called without a null check, so each token reached at this level
            // is expected to carry a field name.
            if (jp.getCurrentName().equals("lines")) {
                jp.nextToken();
                // The key is built from the event id: evtId 7 gives evt_7_menu_lines.
                editor.putInt("evt_" + this.evtId + "_menu_lines", jp.getIntValue());
                editor.apply();
            }
            if (jp.getCurrentName().equals("buttons")) {
                jp.nextToken();
                // Each readValue consumes one whole button object, so the next nextToken lands on
                // the following element or on the array end.
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    HomeButton button = mapper.readValue(jp, HomeButton.class);
                    button.setEvt_id(this.evtId);

                    // discard multi module buttons
                    if(!"mhmulti".equals(button.getModule())) {
                        // Reached only for buttons whose module is not mhmulti; those buttons are
                        // read and then dropped.
                        if (this.replace) {
                            homeButtonDao.insertOrReplaceInTx(button);
                        } else {
                            homeButtonDao.insertInTx(button);
                        }
                    }
                }
            }
            if (jp.getCurrentName().equals("topbuttons")) {
                jp.nextToken();
                while (jp.nextToken() != JsonToken.END_ARRAY) {
                    HomeTopButton topButton = mapper.readValue(jp, HomeTopButton.class);
                    topButton.setEvt_id(this.evtId);

                    if (this.replace) {
                        homeTopButtonDao.insertOrReplaceInTx(topButton);
                    } else {
                        homeTopButtonDao.insertInTx(topButton);
                    }
                }
            }
        }
    }
}
