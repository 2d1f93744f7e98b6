/*
 * Turns three optional design models into resolved ARGB color ints and font asset paths for the
 * themed resources. The constructor runs one loader per model, and each loader writes its own
 * group of fields, so any model may be null. A null model leaves its group at Java defaults: 0
 * (fully transparent) for colors, false for the header flag and null for fonts. Accent and dark
 * header colors are derived from the parsed header colors, and font names become "fonts/...ttf"
 * asset paths. After construction the object is only read, through plain getters that
 * DesignResolver maps resource ids onto.
 */
package com.alsadex.ui;

import android.graphics.Color;
import android.text.TextUtils;

import com.alsadex.models.AuthDesignProfile;
import com.alsadex.models.Design;
import com.alsadex.models.MenuTemplate;
import com.alsadex.utils.ColorUtils;

/**
 * Helper class holding the design colors and fonts
 */
public class DesignConfig {

    /**
     * Profile screen colors, filled only by loadAuthProfile; each one gets a fixed platform color
     * as the fallback passed to ColorUtils.parseOpaqueColor.
     */
    private int contentBgColor;
    private int contentTextColor;
    private int contentButtonColor;
    private int contentButtonTextColor;
    private int contentIconButtonColor;
    private int unselectedTabTextColor;
    private int profileHeaderBgColor;
    private int profileHeaderTextColor;
    private int profileHeaderButtonColor;
    private int profileHeaderButtonTextColor;
    private int lockedButtonColor;
    private int lockedIconColor;
    private int myVisitBgColor;
    private int myVisitTextColor;
    private int myVisitButtonColor;
    private int myVisitButtonTextColor;
    private int formButtonColor;
    private int formButtonTextColor;
    private int formInputColor;
    private int formInputPlaceholderColor;
    private int formInputTextColor;
    private int sectionTextColor;

    /**
     * Colors filled by loadDesign from the header and list settings; the accent, accent-alpha and
     * dark header colors are computed here rather than read from the design.
     */
    private int headerBgColor;
    private int headerTextColor;
    private int accentColor;
    private int accentAlphaColor;
    private int accentTextColor;
    private int listEvenColor;
    private int listOddColor;
    private int listHighlightColor;
    private int listSelectedColor;
    private int darkHeaderBgColor;
    /**
     * Set when ColorUtils.isDarkerThan reports the header text darker than the header background;
     * it decides which of the two header colors becomes the accent.
     */
    private boolean isLightHeader;
    /**
     * Menu colors, filled only by loadMenuTemplate.
     */
    private int menuBgColor;
    private int menuTextColor;
    private int menuSelectedColor;
    private int menuLayerColor;
    /**
     * Asset paths such as "fonts/lato.ttf", or null when the design gives no name for that slot.
     */
    private String headerFont;
    private String defaultFont;
    private String sectionFont;
    private String menuFont;

    /**
     * Each loader ignores a null model, so DesignResolver.create(null, null, null) yields an
     * all-default config, which is used before an event's design is loaded.
     */
    public DesignConfig(Design design, MenuTemplate menuTemplate, AuthDesignProfile profile) {
        loadDesign(design);
        loadMenuTemplate(menuTemplate);
        loadAuthProfile(profile);
    }

    private void loadMenuTemplate(MenuTemplate menuTemplate) {
        if (menuTemplate != null) {
            // Background and text fall back to transparent, while the selected and layer colors
            // come already parsed from the template's own getters, with no fallback chosen here.
            menuBgColor = ColorUtils.parseOpaqueColor(menuTemplate.getBgColor(), Color.TRANSPARENT);
            menuTextColor = ColorUtils.parseOpaqueColor(menuTemplate.getTextColor(), Color
                .TRANSPARENT);
            menuSelectedColor = menuTemplate.getParsedSelectedColor();
            menuLayerColor = menuTemplate.getParsedLayerColor();
        }
    }

    private void loadDesign(Design design) {
        if (design != null) {
            // Header colors fall back to a black background and white text; they are parsed first
            // because the accent colors below are derived from them.
            headerBgColor = ColorUtils.parseOpaqueColor(design.getHbgColor(), Color.BLACK);
            headerTextColor = ColorUtils.parseOpaqueColor(design.getHtxtColor(), Color.WHITE);
            isLightHeader = ColorUtils.isDarkerThan(headerTextColor, headerBgColor);

            // When isLightHeader is true, the text color becomes the accent and the background
            // becomes the text drawn on it; otherwise the background is the accent and the text
            // stays on top.
            accentColor = isLightHeader ? headerTextColor : headerBgColor;
            accentTextColor = isLightHeader ? headerBgColor : headerTextColor;

            // Keeps the accent's RGB and replaces its alpha with 0x77 (119 of 255); e.g. accent
            // 0xFF336699 gives 0x77336699, and the 0x00ffffff mask discards whatever alpha the
            // accent had.
            final int alpha = 0x77000000;
            accentAlphaColor = alpha | (0x00ffffff & accentColor);

            // List row colors default to transparent, so a design without them shows whatever lies
            // beneath the rows.
            listEvenColor = ColorUtils.parseOpaqueColor(design.getCevenColor(), Color.TRANSPARENT);
            listOddColor = ColorUtils.parseOpaqueColor(design.getCoddColor(), Color.TRANSPARENT);
            listHighlightColor = ColorUtils.parseOpaqueColor(design.getChColor(), Color
                .TRANSPARENT);
            listSelectedColor = ColorUtils.parseOpaqueColor(design.getCselColor(), Color
                .TRANSPARENT);
            // Computed from the already parsed header background, so it follows whatever fallback
            // that color took.
            darkHeaderBgColor = ColorUtils.darken(headerBgColor);
            darkHeaderBgColor = ColorUtils.darken(headerBgColor);

            // Fonts load only inside the null check, since loadFonts dereferences the design
            // without checking it.
            loadFonts(design);
        }
    }

    private void loadAuthProfile(AuthDesignProfile profile) {
        if (profile != null) {
            // Fallbacks here are gray for the content background, buttons and unselected tab text;
            // black for the other texts and icons; red for the locked button and icon; and
            // transparent for the profile header, my-visit background and form input.
            contentBgColor = ColorUtils.parseOpaqueColor(profile.getBackgroundContent(), Color
                    .GRAY);
            contentTextColor = ColorUtils.parseOpaqueColor(profile.getTextContent(), Color.BLACK);
            contentButtonColor = ColorUtils.parseOpaqueColor(profile.getButtonContent(), Color
                    .GRAY);
            contentButtonTextColor = ColorUtils.parseOpaqueColor(profile.getTextButtonContent(),
                    Color.BLACK);
            contentIconButtonColor = ColorUtils.parseOpaqueColor(profile.getIconButtonContent(),
                    Color.BLACK);

            unselectedTabTextColor = ColorUtils.parseOpaqueColor(profile.getTextUnselectedTab(),
                    Color.GRAY);

            profileHeaderBgColor = ColorUtils.parseOpaqueColor(profile.getBackgroundHeader(),
                    Color.TRANSPARENT);
            profileHeaderTextColor = ColorUtils.parseOpaqueColor(profile.getTextHeader(), Color
                    .BLACK);
            profileHeaderButtonColor = ColorUtils.parseOpaqueColor(profile.getButtonHeader(),
                    Color.GRAY);
            profileHeaderButtonTextColor = ColorUtils.parseOpaqueColor(profile.getTextButtonHeader(),
                    Color.BLACK);
            lockedButtonColor = ColorUtils.parseOpaqueColor(profile.getLockedButtonHeader(),
                    Color.RED);
            lockedIconColor = ColorUtils.parseOpaqueColor(profile.getIconLockedButtonHeader(),
                    Color.RED);

            myVisitBgColor = ColorUtils.parseOpaqueColor(profile.getMyVisitBackground(), Color
                    .TRANSPARENT);
            myVisitTextColor = ColorUtils.parseOpaqueColor(profile.getTextMyVisit(), Color
                    .BLACK);
            myVisitButtonColor = ColorUtils.parseOpaqueColor(profile.getButtonMyVisit(), Color
                    .GRAY);
            myVisitButtonTextColor = ColorUtils.parseOpaqueColor(profile.getTextButtonMyVisit(),
                    Color.BLACK);

            formButtonColor = ColorUtils.parseOpaqueColor(profile.getButtonForm(), Color.GRAY);
            formButtonTextColor = ColorUtils.parseOpaqueColor(profile.getTextButtonForm(),
                    Color.BLACK);
            formInputColor = ColorUtils.parseOpaqueColor(profile.getInputForm(), Color
                    .TRANSPARENT);
            formInputPlaceholderColor = ColorUtils.parseOpaqueColor(profile
                    .getPlaceholderInputForm(), Color.BLACK);
            formInputTextColor = ColorUtils.parseOpaqueColor(profile.getTextInputForm(),
                    Color.BLACK);

            sectionTextColor = ColorUtils.parseOpaqueColor(profile.getTextSection(), Color
                    .BLACK);
        }
    }

    /**
     * Each name is lowercased only when non-empty; a null or empty name passes through unchanged
     * and fontAssetPath turns it into null. Example: "Roboto-Bold" becomes
     * "fonts/roboto-bold.ttf".
     */
    private void loadFonts(Design design) {
        defaultFont = fontAssetPath(
                !TextUtils.isEmpty(design.getDefaultFont()) ? design.getDefaultFont()
                        .toLowerCase() : design.getDefaultFont());
        headerFont = fontAssetPath(
                !TextUtils.isEmpty(design.getHeaderFont()) ? design.getHeaderFont().toLowerCase()
                        : design.getHeaderFont());
        menuFont = fontAssetPath(
                !TextUtils.isEmpty(design.getMenuFont()) ? design.getMenuFont().toLowerCase()
                        : design.getMenuFont());
        sectionFont = fontAssetPath(
                !TextUtils.isEmpty(design.getSectionFont()) ? design.getSectionFont()
                        .toLowerCase() : design.getSectionFont());

    }

    /**
     * Lowercasing happens before this call, so "Lato.TTF" arrives as "lato.ttf" and keeps a single
     * extension, while "lato" gets ".ttf" appended.
     */
    private static String fontAssetPath(String fontName) {
        if (TextUtils.isEmpty(fontName)) {
            return null;
        }

        StringBuilder builder = new StringBuilder("fonts/");
        builder.append(fontName);
        if (!fontName.endsWith(".ttf")) {
            builder.append(".ttf");
        }

        return builder.toString();
    }

    /**
     * Getters return the values fixed at construction and none of them recompute, so a changed
     * design needs a new DesignConfig, which EventContextWrapper obtains by building a new
     * resolver.
     */
    public int getHeaderBgColor() {
        return headerBgColor;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getAccentTextColor() {
        return accentTextColor;
    }

    public int getAccentAlphaColor() {
        return accentAlphaColor;
    }

    public int getDarkHeaderBgColor() {
        return darkHeaderBgColor;
    }

    public String getHeaderFont() {
        return headerFont;
    }

    public String getDefaultFont() {
        return defaultFont;
    }

    public String getSectionFont() {
        return sectionFont;
    }

    public String getMenuFont() {
        return menuFont;
    }

    public int getListEvenColor() {
        return listEvenColor;
    }

    public int getListOddColor() {
        return listOddColor;
    }

    public int getListHighlightColor() {
        return listHighlightColor;
    }

    public int getMenuBgColor() {
        return menuBgColor;
    }

    public int getMenuTextColor() {
        return menuTextColor;
    }

    public int getMenuSelectedColor() {
        return menuSelectedColor;
    }

    public int getMenuLayerColor() {
        return menuLayerColor;
    }

    public int getListSelectedColor() {
        return listSelectedColor;
    }

    public int getContentBgColor() {
        return contentBgColor;
    }

    public int getProfileHeaderBgColor() {
        return profileHeaderBgColor;
    }

    public int getContentButtonColor() {
        return contentButtonColor;
    }

    public int getFormButtonColor() {
        return formButtonColor;
    }

    public int getProfileHeaderButtonColor() {
        return profileHeaderButtonColor;
    }

    public int getMyVisitButtonColor() {
        return myVisitButtonColor;
    }

    public int getContentIconButtonColor() {
        return contentIconButtonColor;
    }

    public int getLockedIconColor() {
        return lockedIconColor;
    }

    public int getFormInputColor() {
        return formInputColor;
    }

    public int getLockedButtonColor() {
        return lockedButtonColor;
    }

    public int getMyVisitBgColor() {
        return myVisitBgColor;
    }

    public int getFormInputPlaceholderColor() {
        return formInputPlaceholderColor;
    }

    public int getContentButtonTextColor() {
        return contentButtonTextColor;
    }

    public int getFormButtonTextColor() {
        return formButtonTextColor;
    }

    public int getProfileHeaderButtonTextColor() {
        return profileHeaderButtonTextColor;
    }

    public int getMyVisitButtonTextColor() {
        return myVisitButtonTextColor;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public int getProfileHeaderTextColor() {
        return profileHeaderTextColor;
    }

    public int getFormInputTextColor() {
        return formInputTextColor;
    }

    public int getMyVisitTextColor() {
        return myVisitTextColor;
    }
}
