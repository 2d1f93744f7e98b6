/*
 * Module source for one event's credits screen. refresh loads the single credits row from that
 * event's session. The getters expose its fields with empty-string or black fallbacks, and showIn
 * fills a CreditsFragment from that row or, when refresh found none, from bundled drawables and
 * text.
 */
package com.alsadex.eventdata;

import android.graphics.Color;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.DaoSession;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.models.Credits;
import com.alsadex.modules.credits.CreditsFragment;
import com.alsadex.utils.ColorUtils;

public class CreditsInfo extends ModuleSource {

    /**
     * Fixed at construction, so the session read is this event's, not the application's current
     * event.
     */
    private long eventId;

    private Credits credits;
    /**
     * Starts false, so before the first refresh showIn takes the row branch and passes empty
     * strings and black.
     */
    private boolean notFound;

    public CreditsInfo(long id) {
        super();
        this.eventId = id;
        this.notFound = false;
    }

    public static String getSectionKey() {
        return "credits";
    }

    @Override
    public void refresh() {
        DaoSession session = Application.getInstance().getSession(eventId);
        // unique() expects at most one credits row in the event's database.
        credits = session.getCreditsDao().queryBuilder().unique();
        // notFound follows the latest refresh, so showIn shows the default content only while
        // no credits row exists.
        if (credits == null) {
            notFound = true;
        } else {
            notFound = false;
        }
    }

    public String getIcon() {
        return credits != null ? credits.getIcon() : "";
    }

    public String getText() {
        return credits != null ? credits.getText() : "";
    }

    public String getLink() {
        return credits != null ? credits.getLink() : "";
    }

    public String getBanner() {
        return credits != null ? credits.getBanner() : "";
    }

    public String getBannerLink() {
        return credits != null ? credits.getBannerLink() : "";
    }

    public int getBannerColor() {
        // A missing row gives black; otherwise the value comes from ColorUtils.parseOpaqueColor
        // with black passed as its default.
        return credits != null ? ColorUtils.parseOpaqueColor(credits.getBannerColor(), Color.BLACK) : Color.BLACK;
    }

    @Override
    public String getModuleType() {
        return getSectionKey();
    }

    @Override
    public String getModuleId() {
        return null;
    }

    /**
     * Assign this info to the credits fragment.
     * 
     * @param fragment
     *            to fill with instance info.
     */
    public void showIn(CreditsFragment fragment) {
        // Default content comes from app resources instead of the row's icon, banner and text.
        if (notFound) {
            fragment.setIcon(R.drawable.logo_goomeo, "http://maker.example");
            fragment.setBanner(R.drawable.powered_goomeo, "http://maker.example", Color.BLACK);
            fragment.setContent(R.string.about_content);
        } else {
            fragment.setIcon(this.getIcon(), this.getLink());
            fragment.setBanner(this.getBanner(), this.getBannerLink(), this.getBannerColor());
            fragment.setContent(this.getText());
        }
    }
}
