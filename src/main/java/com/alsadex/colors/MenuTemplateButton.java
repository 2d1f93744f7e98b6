/*
 * Provides the menu style by combining the single MenuTemplate row, when one exists, with the
 * design row of Type 0. loadDesign reads both rows and the current event id and creates an icon
 * loader; the constructor calls it, and getInstance keeps one instance until resetInstance. The
 * template takes priority in the background and text colour getters, with the design row or
 * HeaderStyle's own logic covering the rest. The blur, opacity and template type getters return
 * fixed defaults when there is no template.
 */
package com.alsadex.colors;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.alsadex.Application;
import com.alsadex.common.ImageUrlHelper;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.eventdata.BitmapLoader;
import com.alsadex.models.MenuTemplate;
import com.alsadex.utils.DeviceInfo;

public class MenuTemplateButton extends HeaderStyle {
    private static MenuTemplateButton instance = null;
    private Context appContext;
    private MenuTemplate template;
    private BitmapLoader iconLoader;

    protected MenuTemplateButton() {
        loadDesign();
    }

    @Override
    public void loadDesign() {
        eventId = Application.getInstance().getCurrentEventId();
        appContext = Application.getInstance();

        // A new icon BitmapLoader for the current event is created on each loadDesign call.
        iconLoader = new BitmapLoader(appContext, BitmapLoader.ImageType.Icon,
                Application.getInstance().getCurrentEventId());
        final DaoSession session = Application.getInstance().getCurrentSession();
        // unique() is called with no condition, so template is the only template row or null;
        // every template-based getter below checks for null before using it.
        template = session.getMenuTemplateDao().queryBuilder().unique();
        design = session.getDesignDao().queryBuilder()
                .where(DesignDao.Properties.Type.eq(0)).unique();
    }

    public static MenuTemplateButton getInstance() {
        if (isNull(instance)) {
            synchronized (MenuTemplateButton.class) {
                if (isNull(instance)) {
                    instance = new MenuTemplateButton();
                }
            }
        }
        return instance;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public int getBackgroundType() {
        // An image takes precedence over a colour. A template with both yields 2, one with only a
        // colour yields 0, and one with neither, or no template at all, defers to HeaderStyle.
        if (template != null) {
            if (!TextUtils.isEmpty(template.getBgImage())) {
                return 2;
            } else if (!TextUtils.isEmpty(template.getBgColor())) {
                return 0;
            }
        }

        return super.getBackgroundType();
    }

    @Override
    public String getBackgroundImageUrl() {
        if (template != null && !TextUtils.isEmpty(template.getBgImage())) {
            return ImageUrlHelper.buildUrl(template.getBgImage());
        }

        return super.getBackgroundImageUrl();
    }

    @Override
    protected int getContentBackgroundColor() {
        if (template != null && !TextUtils.isEmpty(template.getBgColor())) {
            // Stored colours lack the leading hash, so one is prepended before parsing; for
            // example, a stored ff0000 becomes #ff0000. A malformed value makes Color.parseColor
            // throw.
            return Color.parseColor("#" + template.getBgColor());
        }

        return super.getContentBackgroundColor();
    }

    public int getTemplateTextColor() {
        if (template != null && !TextUtils.isEmpty(template.getTextColor())) {
            // The template's text colour is used when it is set, guarded the same way as
            // getBgColor.
            return Color.parseColor("#" + template.getTextColor());
        }

        if (design != null && design.getCtxtColor() != null) {
            return Color.parseColor("#" + design.getCtxtColor());
        }

        // With no colour from either the template or the design, the result is 0, which as an ARGB
        // int is fully transparent.
        return 0;
    }

    public int getTextColor() {
        // With a template present, the result always comes from getTemplateTextColor, even when
        // the template has no text colour, so it can be the design colour or 0 but never black.
        if (template != null) {
            return getTemplateTextColor();
        } else if (design != null && design.getCtxtColor() != null) {
            // Design colours longer than six characters lose their first two characters before
            // parsing, for example 80112233 becomes #112233; six characters or fewer are parsed as
            // they are.
            if (design.getCtxtColor().length() <= 6) {
                return Color.parseColor("#" + design.getCtxtColor());
            } else {
                return Color.parseColor("#" + design.getCtxtColor().substring(2));
            }
        } else {
            return Color.BLACK;
        }
    }

    public int getTitleColor() {
        return getTextColor();
    }

    public int getMenuLines() {
        // Landscape always gets one line. Otherwise the template's line count is used, or, without
        // a template, the preference key evt_<eventId>_menu_lines with a default of 1.
        if (DeviceInfo.getOrientation() != DeviceInfo.Orientation.Landscape) {
            if (template != null) {
                return template.getLinesCount();
            } else {
                final int result = Application.getInstance().getPrefs().getInt("evt_"
                        + Application.getInstance().getCurrentEventId() + "_menu_lines", 1);
                // small low-density screens only get one line
                if (DeviceInfo.getScreenDensity().equals("120") &&
                        DeviceInfo.getScreenWidth() <= 240 && DeviceInfo.getScreenHeight() <= 432) {
                    // Screens with density "120" and at most 240 by 432 pixels get one line
                    // whatever the stored count.
                    return 1;
                }

                // Returns the stored count unless the orientation is reported as Landscape on this
                // second query.
                return DeviceInfo.getOrientation() == DeviceInfo.Orientation.Landscape ? 1 : result;
            }
        }

        return 1;
    }

    public static void resetInstance() {
        instance = null;
    }

    /**
     * default is "modern"
     */
    public String getTemplateType() {
        return template == null ? "modern" : template.getTemplateType();
    }

    /**
     * Without a template, blur runs from 0 to 1 and opacity from 0.2 to 0.35; with a template, its
     * ...OrDefault accessors supply the values.
     */
    public float getBlurMin() {
        return template == null ? 0f : template.getBlurMinOrDefault();
    }

    public float getBlurMax() {
        return template == null ? 1f : template.getBlurMaxOrDefault();
    }

    public float getOpacityMin() {
        return template == null ? 0.2f : template.getOpacityMinOrDefault();
    }

    public float getOpacityMax() {
        return template == null ? 0.35f : template.getOpacityMaxOrDefault();
    }

}
