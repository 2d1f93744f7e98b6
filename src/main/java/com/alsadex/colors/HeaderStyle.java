/*
 * Turns the current event's general design row (module id 0, type 1) into header, list and content
 * colours and drawables. Colours are stored as hex strings without '#'. A comma-separated pair
 * such as "FF0000,0000FF" marks a top-to-bottom gradient. Most getters return fixed colours when
 * no design row was found. The constructor loads the design; subclasses may then replace the
 * design and homeButton fields. The selector and action bar colours are cached in fields after
 * first use.
 */
package com.alsadex.colors;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.ImageUrlHelper;
import com.alsadex.common.image.ImageLoader;
import com.alsadex.common.ui.drawable.LayeredBackground;
import com.alsadex.dao.DesignDao;
import com.alsadex.eventdata.ColorTheme;
import com.alsadex.eventdata.BitmapLoader.ImageType;
import com.alsadex.models.Design;
import com.alsadex.models.HomeButton;
import com.alsadex.utils.ColorUtils;
import com.squareup.picasso.Target;

import logging.core.Logger;

public class HeaderStyle extends ColorTheme {

	private static HeaderStyle instance = null;

	/**
	 * Null when the event has no matching row. Most getters test it and fall back to fixed
	 * colours.
	 */
	protected Design design;
	protected long eventId;
	protected Context context;
    /**
     * Assigned only by subclasses. While it is null, getIcon returns null and the titles come from
     * ColorTheme.
     */
    protected HomeButton homeButton;

	/**
	 * -1 marks a colour not yet read. The selector builders fill these on first use, and any
	 * negative value counts as unset.
	 */
	protected int evenSelectedColor = -1;
	protected int evenColor = -1;
	protected int oddColor = -1;
	protected int oddSelectedColor = -1;
	protected int chColor = -1;
	protected int chSelectedColor = -1;
    /**
     * Null until getActionBarColor computes it. After that it is kept for the life of the
     * instance.
     */
    protected Integer actionBarColor = null;

	/**
	 * The lock is taken only when needsInstance asks for a new object. The check is repeated under
	 * the lock so that concurrent callers create only one.
	 */
	public static HeaderStyle getInstance() {
		if (needsInstance(instance)) {
			synchronized (DefaultButton.class) {
				if (needsInstance(instance)) {
					instance = new HeaderStyle();
				}
			}
		}
		return instance;
	}

	/**
	 * Every subclass constructor passes through here, so the general design is loaded before a
	 * subclass runs its own queries.
	 */
	protected HeaderStyle() {
		loadDesign();
	}

    public String getIcon()
    {
        return homeButton == null ? null : homeButton.getIcon();
    }

	@Override
	public void loadDesign() {
		eventId = Application.getInstance().getCurrentEventId();
		context = Application.getInstance();
		design = Application.getInstance().getCurrentSession().getDesignDao().queryBuilder()
				.where(DesignDao.Properties.Mod_id.eq(0), DesignDao.Properties.Type.eq(1)).unique();

	}

    /**
     * Uses the header text colour unless ColorUtils.isLight reports it as light, in which case the
     * default header colour is used. The result is computed once under this instance's lock, so
     * later design changes do not alter it.
     */
    public int getActionBarColor() {
        if (this.actionBarColor == null) {
            synchronized(this) {
                if (this.actionBarColor == null) {
                    int headerTextColor = getHeaderTextColor();
                    if (ColorUtils.isLight(headerTextColor))
                        headerTextColor = getDefaultHeaderColor();
                    actionBarColor = headerTextColor;
                }
            }
        }
        return actionBarColor;
    }

    @Override
	public String getTitle() {
		return homeButton != null ? homeButton.getTitle() : super.getTitle();
	}

	/**
	 * Returns the same value as getTitle here, but subclasses override it separately with fixed
	 * labels.
	 */
	public String getLabel() {
		return homeButton != null ? homeButton.getTitle() : super.getTitle();
	}

    @Override
    public boolean isVisible() {
        return true;
    }

	@Override
	protected boolean hasHeaderGradient() {
		// Splitting "FF0000,0000FF" gives two parts and means a gradient. A single colour gives
		// one part.
		return design != null && design.getHbgColor() != null && design.getHbgColor().split(",").length > 1;

	}

	@Override
	protected int[] getHeaderGradientColors() {
		int[] gradientColors = null;

		// Only the first two parts are used. The result is null when there is no gradient.
		if (design != null && design.getHbgColor() != null && design.getHbgColor().split(",").length > 1) {
			String[] bgColors = design.getHbgColor().split(",");
			gradientColors = new int[] { Color.parseColor("#" + bgColors[0]), Color.parseColor("#" + bgColors[1]) };
		}

		return gradientColors;
	}

	@Override
	protected int getHeaderColor() {
		// Red is returned when there is no design row.
		int headerColor = Color.RED;
		if (design != null) {
			// Callers in this class reach this only when hasHeaderGradient is false, so the string
			// holds a single hex colour.
			headerColor = Color.parseColor("#" + design.getHbgColor());
		}
		return headerColor;
	}

	/**
	 * With a gradient, the second (bottom) colour is used: "FF0000,0000FF" gives 0000FF. Without a
	 * design, the app's actionbar_background resource colour is used.
	 */
	public int getDefaultHeaderColor() {
		int defaultHeaderColor;
		if (design != null) {
			defaultHeaderColor = hasHeaderGradient() ? Color
					.parseColor("#" + design.getHbgColor().split(",")[1]) : getHeaderColor();
		} else {
			defaultHeaderColor = Application.getInstance().getResources().getColor(R.color.actionbar_background);
		}

		return defaultHeaderColor;
	}

	@Override
	public Drawable getHeaderBackground() {
		Drawable bgDrawable;
		// The two gradient ends run top to bottom with dithering on. Otherwise the background is a
		// solid fill.
		if (hasHeaderGradient()) {
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getHeaderGradientColors());
			gradient.setDither(true);
			bgDrawable = gradient;
		} else {
			bgDrawable = new ColorDrawable(getHeaderColor());
		}
		return bgDrawable;
	}

	/**
	 * The two gradient ends are combined by ColorUtils.blendColors. Without a gradient, the single
	 * header colour is returned.
	 */
	public int getHeaderAverageColor() {
		int averageColor;
		if (hasHeaderGradient()) {
			String[] bgColors = design.getHbgColor().split(",");
			averageColor = ColorUtils.blendColors(Color.parseColor("#" + bgColors[0]),
					Color.parseColor("#" + bgColors[1]));

		} else {
			averageColor = getHeaderColor();
		}

		return averageColor;
	}

	@Override
	public int getHeaderTextColor() {
        // The header text and content text colours come from the design. Without a design they
        // default to white and black.
        return design != null ? Color.parseColor("#" + design.getHtxtColor()) : Color.WHITE;
	}

	@Override
	public int getContentTextColor() {
        return design != null ? Color.parseColor("#" + design.getCtxtColor()) : Color.BLACK;
	}

	/**
	 * These four list colours default to white, gray, light gray and yellow when there is no
	 * design.
	 */
	public int getEvenColor() {
        return design != null ? Color.parseColor("#" + design.getCevenColor()) : Color.WHITE;
	}

	public int getOddColor() {
        return design != null ? Color.parseColor("#" + design.getCoddColor()) : Color.GRAY;
	}

	public int getCheckedColor() {
        return design != null ? Color.parseColor("#" + design.getChColor()) : Color.LTGRAY;
	}

	public int getSelectedColor() {
        return design != null ? Color.parseColor("#" + design.getCselColor()) : Color.YELLOW;
	}

	/**
	 * Ignores the design and always returns a single white layer.
	 */
	public Drawable getBackgroundDrawable() {
        return new LayeredBackground(new Drawable[] { new ColorDrawable(Color.WHITE) });
	}

	public int getShadowColor() {
		return Color.BLACK;
	}

	/**
	 * These three derive from the header getters above, so a subclass that overrides those getters
	 * changes these as well.
	 */
	public int getHeaderSolidColor() {
		return getHeaderAverageColor();
	}

	public int getBarBackgroundColor() {
		return getDefaultHeaderColor();
	}

	public int getBarTextColor() {
		return getHeaderTextColor();
	}

	// 0: plain color, 1: gradient, 2: image
	public int getBackgroundType() {
		int bgType = 1;

		// Retries the query when design is null. This overwrites design with the general row even
		// in subclasses whose own query found nothing.
		if (design == null) {
			loadDesign();
		}

		// An image takes priority over colours. "FFFFFF,EEEEEE" with no image gives 1, "FFFFFF"
		// gives 0, and neither field set gives 0.
		if (design != null && design.getCbgImage() != null && design.getCbgImage().length() > 0) {
			bgType = 2;

		} else if (design != null && design.getCbgColor() != null && design.getCbgColor().length() > 0) {
			String[] bgColors = design.getCbgColor().split(",");
			bgType = bgColors.length > 1 ? 1 : 0;
		} else {
			bgType = 0;
		}
		return bgType;
	}

	protected int getContentBackgroundColor() {
        // Parses the whole cbgColor string. The type-0 path reaches it with a single colour; it is
        // also the fallback when there is no image URL. It returns 0xFFE3E3E3 when unset.
        return (design != null && design.getCbgColor() != null && design.getCbgColor().length() > 0) ? Color
                .parseColor("#" + design.getCbgColor()) : 0xFFE3E3E3;
	}

	@Override
	public int[] getContentGradientColors() {
		// Reads design without a null check. applyBackground calls this only for type 1, which
		// needs a design whose cbgColor contains a comma.
		String[] bgColors = design.getCbgColor().split(",");

		return new int[] { Color.parseColor("#" + bgColors[0]), Color.parseColor("#" + bgColors[1]) };
	}

	/**
	 * When getBackgroundImageUrl gives null, the view gets the content colour instead. Otherwise
	 * the image is resized and centre-cropped to the view's current size and delivered to trans.
	 */
	protected void loadBackgroundImage(final View view, Context ctx, Target trans) {
		Logger.debug("setBackgroundImage");
		String uri = getBackgroundImageUrl();

		if (uri == null) {
			setViewBackground(view, new ColorDrawable(getContentBackgroundColor()));
		} else {
			// Before layout both sizes are 0. In that case no image is requested and the
			// background is left unchanged.
			if (view.getHeight() > 0 && view.getWidth() > 0) {
                com.alsadex.common.imageeffects.ImageLoader.loadImage(ctx, uri).resize(view.getWidth(), view.getHeight())
                                        .centerCrop().into(trans);
			}
		}
	}

	/**
	 * Reached from applyBackground only for type 2, which requires a design with a non-empty
	 * cbgImage.
	 */
	public String getBackgroundImageUrl() {
		return ImageUrlHelper.buildUrl(design.getCbgImage());
	}

	@Override
	public void applyBackground(View backgroundView, Context context, Target trans) {

        if (design == null) {
            loadDesign();
        }

		// The result selects a solid colour, a top-to-bottom gradient, or an asynchronously loaded
		// image.
		int bgType = getBackgroundType();
		if (bgType == 0) {
			Logger.debug("setBackgroundDrawable new ColorDrawable");
			setViewBackground(backgroundView, new ColorDrawable(getContentBackgroundColor()));
		} else if (bgType == 1) {

			Logger.debug("setBackgroundDrawable new GradientDrawable");
			GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, getContentGradientColors());
			gradient.setDither(true);
			setViewBackground(backgroundView, gradient);
		} else {
			loadBackgroundImage(backgroundView, context, trans);
		}
	}

	/**
	 * A new com.alsadex.common.image.ImageLoader is created on each call. This is a different
	 * loader from the imageeffects one used for backgrounds.
	 */
	public void applyEffect(View view, String effect, ImageType imageType) {
		ImageLoader imageLoader = new ImageLoader();
		imageLoader.load(view, effect, imageType);
	}

	/**
	 * Builds new drawables on every call. A StateListDrawable uses the first matching state, so
	 * selected and pressed both show the selected colour. The empty state set is listed last and
	 * matches every other state. The 400 ms exit fade is applied only from API 11, where
	 * setExitFadeDuration exists.
	 */
	public Drawable getEvenSelector() {
        ShapeDrawable evenSelectedBackground = new ShapeDrawable(new RectShape());
        ShapeDrawable evenBackground = new ShapeDrawable(new RectShape());

		if (evenSelectedColor < 0) {
			evenSelectedColor = getSelectedColor();
		}
		if (evenColor < 0) {
			evenColor = getEvenColor();
		}

		evenSelectedBackground.getPaint().setColor(evenSelectedColor);
		evenBackground.getPaint().setColor(evenColor);

		StateListDrawable listDraw = new StateListDrawable();
		listDraw.addState(new int[] { android.R.attr.state_selected }, evenSelectedBackground);
		listDraw.addState(new int[] { android.R.attr.state_pressed }, evenSelectedBackground);
		listDraw.addState(new int[] {}, evenBackground);
		if (Build.VERSION.SDK_INT >= 11) {
			listDraw.setExitFadeDuration(400);
		}
		return listDraw;
	}

	/**
	 * Same structure as getEvenSelector, using the odd row colour.
	 */
	public Drawable getOddSelector() {
        ShapeDrawable oddSelectedBackground = new ShapeDrawable(new RectShape());
        ShapeDrawable oddBackground = new ShapeDrawable(new RectShape());

		if (oddSelectedColor < 0) {
			oddSelectedColor = getSelectedColor();
		}
		if (oddColor < 0) {
			oddColor = getOddColor();
		}

		oddSelectedBackground.getPaint().setColor(oddSelectedColor);
		oddBackground.getPaint().setColor(oddColor);

		StateListDrawable listDraw = new StateListDrawable();
		listDraw.addState(new int[] { android.R.attr.state_selected }, oddSelectedBackground);
		listDraw.addState(new int[] { android.R.attr.state_pressed }, oddSelectedBackground);
		listDraw.addState(new int[] {}, oddBackground);

		if (Build.VERSION.SDK_INT >= 11) {
			listDraw.setExitFadeDuration(400);
		}

		return listDraw;
	}

	/**
	 * Same structure again, using the checked colour for the unselected state.
	 */
	public Drawable getCheckedSelector() {
        ShapeDrawable checkedSelectedBackground = new ShapeDrawable(new RectShape());
        ShapeDrawable checkedBackground = new ShapeDrawable(new RectShape());

		if (chSelectedColor < 0) {
			chSelectedColor = getSelectedColor();
		}
		if (chColor < 0) {
			chColor = getCheckedColor();
		}

		checkedSelectedBackground.getPaint().setColor(chSelectedColor);
		checkedBackground.getPaint().setColor(chColor);

		StateListDrawable listDraw = new StateListDrawable();
		listDraw.addState(new int[] { android.R.attr.state_selected }, checkedSelectedBackground);
		listDraw.addState(new int[] { android.R.attr.state_pressed }, checkedSelectedBackground);
		listDraw.addState(new int[] {}, checkedBackground);
		if (Build.VERSION.SDK_INT >= 11) {
			listDraw.setExitFadeDuration(400);
		}
		return listDraw;
	}

	public Drawable getDefaultIcon() {
        return ContextCompat.getDrawable(Application.getInstance(), R.drawable.icon);

	}

	/**
	 * Clears only the general singleton. Subclass singletons have their own reset methods and keep
	 * any fallback they already captured.
	 */
	public static void reset() {
		instance = null;
		
	}

}
