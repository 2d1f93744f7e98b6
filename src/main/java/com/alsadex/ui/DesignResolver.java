/*
 * Maps the app's theme resource ids onto the values of one DesignConfig, standing in for static
 * color, drawable and string resources. getColor and getText switch on the id and throw
 * Resources.NotFoundException for any id they don't own; DesignResources catches that exception
 * and falls back to the packaged resources. getDrawable wraps the resolved color in a
 * ColorDrawable and caches it per id through a weak reference. One resolver serves one design, so
 * a new design means a new resolver and an empty cache.
 */
package com.alsadex.ui;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.AuthDesignProfile;
import com.alsadex.models.Design;
import com.alsadex.models.MenuTemplate;

import java.lang.ref.WeakReference;

public class DesignResolver {

    /**
     * Read-only source of every value this resolver returns.
     */
    private DesignConfig config;
    /**
     * Keyed by drawable id; weak references let unused drawables be collected, after which the
     * next request rebuilds them.
     */
    private SparseArray<WeakReference<Drawable>> drawableCache;

    public DesignResolver(DesignConfig config) {
        this.drawableCache = new SparseArray<>();
        this.config = config;
    }

    /**
     * On a cache hit, the stored drawable's constant state produces a new instance, so callers
     * that change bounds or alpha do not act on one shared object.
     */
    public Drawable getDrawable(int id) {
        WeakReference<Drawable> drawableRef = drawableCache.get(id);
        if (drawableRef != null) {
            Drawable drawable = drawableRef.get();
            if (drawable != null) {
                return drawable.getConstantState().newDrawable();
            }
        }

        // Four drawable ids have their own colors and any other id is treated as a color id, so
        // getColor throws for an unknown id before anything is cached, and the exception reaches
        // the caller.
        Drawable drawable;
        switch (id) {
            case R.drawable.ge_accent_color_alpha_reference:
                drawable = new ColorDrawable(config.getAccentAlphaColor());
                break;
            case R.drawable.ge_actionbar_background_reference:
                drawable = new ColorDrawable(config.getHeaderBgColor());
                break;
            case R.drawable.ge_actionbar_background_dark_reference:
                drawable = new ColorDrawable(config.getDarkHeaderBgColor());
                break;
            // Both menu background ids share the menu template's background color.
            case R.drawable.ge_menu_background:
            case R.drawable.ge_menu_background_reference:
                drawable = new ColorDrawable(config.getMenuBgColor());
                break;
            default:
                drawable = new ColorDrawable(getColor(id));
        }
        // Stored only after a successful build; an entry whose drawable was collected is
        // overwritten the next time that id is requested.
        drawableCache.put(id, new WeakReference<Drawable>(drawable));
        return drawable;
    }

    /**
     * Plain and "_reference" ids resolve to the same config value, so layouts may use either name.
     * The first group reads the AuthDesignProfile colors; the common part reads the Design and
     * MenuTemplate colors.
     */
    public int getColor(int id) {
        switch (id) {
            //image header & content
            case R.color.ge_profile_background_button_content_reference:
                return config.getContentButtonColor();
            case R.color.ge_profile_background_button_header_reference:
                return config.getProfileHeaderButtonColor();
            case R.color.ge_profile_background_content_reference:
                return config.getContentBgColor();
            case R.color.ge_profile_background_header_color_reference:
                return config.getProfileHeaderBgColor();
            case R.color.ge_profile_button_form_color_reference:
                return config.getFormButtonColor(); // form
            case R.color.ge_profile_button_myvisit_background_color_reference:
                return config.getMyVisitButtonColor();
            case R.color.ge_profile_icon_button_content_reference:
                return config.getContentIconButtonColor();
            case R.color.ge_profile_input_form_color_reference:
                return config.getFormInputColor();
            case R.color.ge_profile_locked_button_background_color_reference:
                return config.getLockedButtonColor();
            case R.color.ge_profile_locked_icon_color_reference:
                return config.getLockedIconColor();
            case R.color.ge_profile_myvisit_background_color_reference:
                return config.getMyVisitBgColor();
            case R.color.ge_profile_text_input_form_color_placeholder_reference:
                return config.getFormInputPlaceholderColor();
            case R.color.ge_profile_text_button_content_reference:
                return config.getContentButtonTextColor();
            case R.color.ge_profile_text_button_form_color_reference:
                return config.getFormButtonTextColor();
            case R.color.ge_profile_text_button_header_reference:
                return config.getProfileHeaderButtonTextColor();
            case R.color.ge_profile_text_button_myvisit_text_color_reference:
                return config.getMyVisitButtonTextColor();
            case R.color.ge_profile_text_content_color_reference:
                return config.getContentTextColor();
            case R.color.ge_profile_text_header_color_reference:
                return config.getProfileHeaderTextColor();
            case R.color.ge_profile_text_input_form_color_reference:
                return config.getFormInputTextColor();
            case R.color.ge_profile_text_myvisit_color_reference:
                return config.getMyVisitTextColor();

            //common part
            case R.color.ge_accent_color_alpha_reference:
                return config.getAccentAlphaColor();
            // The accent pair follows the header: accent is one of the two header colors and
            // accent2 is the other, as chosen by DesignConfig's isLightHeader.
            case R.color.ge_accent_color_reference:
            case R.color.ge_accent_color:
                return config.getAccentColor();
            case R.color.ge_accent2_color_reference:
            case R.color.ge_accent2_color:
                return config.getAccentTextColor();

            case R.color.ge_actionbar_background_color_reference:
            case R.color.ge_actionbar_background_color:
                return config.getHeaderBgColor();
            // The dark action bar color is derived from the header background, not read from the
            // design.
            case R.color.ge_actionbar_background_dark_color_reference:
            case R.color.ge_actionbar_background_dark_color:
                return config.getDarkHeaderBgColor();
            case R.color.ge_actionbar_text_color_reference:
            case R.color.ge_actionbar_text_color:
                return config.getHeaderTextColor();

            case R.color.ge_list_even_color_reference:
            case R.color.ge_list_even_color:
                return config.getListEvenColor();
            case R.color.ge_list_odd_color_reference:
            case R.color.ge_list_odd_color:
                return config.getListOddColor();
            case R.color.ge_list_highlight_color_reference:
            case R.color.ge_list_highlight_color:
                return config.getListHighlightColor();
            case R.color.ge_list_selected_color_reference:
            case R.color.ge_list_selected_color:
                return config.getListSelectedColor();
            case R.color.ge_menu_selected_color_reference:
            case R.color.ge_menu_selected_color:
                return config.getMenuSelectedColor();
            case R.color.ge_menu_text_color_reference:
            case R.color.ge_menu_text_color:
                return config.getMenuTextColor();
            case R.color.ge_menu_layer_color_reference:
            case R.color.ge_menu_layer_color:
                return config.getMenuLayerColor();

            // Ids not listed here are left to the caller's fallback; the message carries only the
            // numeric id, since no name lookup is done.
            default:
                throw new Resources.NotFoundException(String.format(
                        "Resource %d not found in acme design",
                        id));

        }
    }

    /**
     * Returns font asset paths, which are null when the design has no such font; DesignResources
     * turns null into an empty string.
     */
    public CharSequence getText(int id) {
        switch (id) {
            case R.string.ge_font_default:
                return config.getDefaultFont();
            case R.string.ge_font_header:
                return config.getHeaderFont();
            case R.string.ge_font_menu:
                return config.getMenuFont();
            case R.string.ge_font_section:
                return config.getSectionFont();
            default:
                throw new Resources.NotFoundException(String.format(
                        "Resource %d not found in acme design",
                        id));

        }
    }

    /**
     * Any of the three models may be null; create(null, null, null) gives the empty design used
     * for event id 0 and after a load failure.
     */
    public static DesignResolver create(Design design, MenuTemplate menuTemplate,
        AuthDesignProfile profile) {
        return new DesignResolver(new DesignConfig(design, menuTemplate, profile));
    }
}
