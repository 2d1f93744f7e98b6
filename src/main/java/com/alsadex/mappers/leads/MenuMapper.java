/*
 * Reads the menu object and replaces the stored home buttons, top buttons and menu template with
 * what it holds. Each of the three sections empties its table before inserting, whatever
 * replaceExisting says. Button colour strings are hex digits without the leading '#'; unreadable
 * ones are logged and leave the button without a colour filter. After the top buttons, an extra
 * "profile" top button is appended that reuses the last colour read successfully. Results go only
 * to the database, and parse returns null.
 */
package com.alsadex.mappers.leads;

import android.graphics.Color;
import android.text.TextUtils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.type.TypeReference;
import com.alsadex.dao.DaoSession;
import com.alsadex.mappers.exception.MapperException;
import com.alsadex.mappers.sync.BaseMapper;
import com.alsadex.models.HomeButton;
import com.alsadex.models.HomeTopButton;
import com.alsadex.models.MenuTemplate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import logging.core.Logger;

/**
 * Parses the menu section: buttons, top buttons and template.
 */
public class MenuMapper extends BaseMapper {

    public MenuMapper(long totalBytes, DaoSession session, long visitId, boolean replaceExisting) {
        super(totalBytes, session, visitId, replaceExisting);
    }

    @Override
    public Object parse(JsonParser parser) throws MapperException {
        Logger.info("Parsing Menu...");
        try {
            // nextToken stops on field names as well as values; the inherited currentName holds
            // the field on both, so an unknown key is first met on its FIELD_NAME and its value is
            // skipped on the next pass.
            while (parser.nextToken() != JsonToken.END_OBJECT) {
                currentName = parser.getCurrentName();
                if (currentName == null)
                    continue;

                if ("buttons".equals(currentName)) {
                    // Moves from the field name onto the array so readValueAs binds the whole
                    // list.
                    parser.nextToken();
                    List<HomeButton> homeButtons = parser.readValueAs(new TypeReference<ArrayList<HomeButton>>() {
                    });
                    for (HomeButton homeButton : homeButtons) {
                        if (!TextUtils.isEmpty(homeButton.getColorFilterString())) {
                            try {
                                // For example "FF0000" becomes "#FF0000", which Color.parseColor
                                // turns into the int 0xFFFF0000; a string it cannot read throws
                                // IllegalArgumentException.
                                homeButton.setColorFilter(Color.parseColor("#" + homeButton.getColorFilterString()));
                            } catch (IllegalArgumentException e) {
                                Logger.warn(e, "Error while parsing #%s into a color", homeButton.getColorFilterString());
                                homeButton.setColorFilter(null);
                            }
                        }

                    }
                    // Deleting first makes the parsed list the complete set of home buttons.
                    session.getHomeButtonDao().deleteAll();
                    session.getHomeButtonDao().insertInTx(homeButtons);

                } else if ("topButtons".equals(currentName)) {
                    parser.nextToken();
                    List<HomeTopButton> homeTopButtons = parser.readValueAs(new TypeReference<ArrayList<HomeTopButton>>() {
                    });
                    // the profile button takes the last color parsed
                    int profileColor = 0;
                    for (HomeTopButton homeTopButton : homeTopButtons) {
                        if (!TextUtils.isEmpty(homeTopButton.getColorFilterString())) {
                            try {
                                // profileColor changes only when parsing succeeds, so for colours
                                // "00FF00" then "zz" the profile button keeps the int from
                                // "00FF00"; with no readable colour it stays 0.
                                profileColor = Color.parseColor("#" + homeTopButton.getColorFilterString());
                                homeTopButton.setColorFilter(profileColor);
                            } catch (IllegalArgumentException e) {
                                Logger.warn(e, "Error while parsing #%s into a color", homeTopButton.getColorFilterString());
                                homeTopButton.setColorFilter(null);
                            }
                        }
                    }

                    // The profile button is added after every parsed top button, so it is always
                    // the last one stored.
                    HomeTopButton profileTopButton =  new HomeTopButton();
                    profileTopButton.setModule("profile");
                    try {
                        profileTopButton.setColorFilter(profileColor);
                        homeTopButtons.add(profileTopButton);
                    }
                    catch(Exception e){
                        profileTopButton.setColorFilter(null);
                        Logger.error("Error while adding Profile TopButton", profileColor);
                    }

                    session.getHomeTopButtonDao().deleteAll();
                    session.getHomeTopButtonDao().insertInTx(homeTopButtons);

                } else if ("template".equals(currentName)) {
                    parser.nextToken();
                    // The template is a single object, so after the delete the table holds exactly
                    // this one row.
                    MenuTemplate template = parser.readValueAs(MenuTemplate.class);

                    session.getMenuTemplateDao().deleteAll();
                    session.getMenuTemplateDao().insert(template);
                } else {
                    // Skips the value of any other key, or nothing when the parser sits on a field
                    // name.
                    parser.skipChildren();
                }
            }

        } catch (IOException e) {
            throw new MapperException(e);
        }
        Logger.info("Menu parsed!");
        return null;
    }
}
