/*
 * Supplies the styling for the "live" home button, taken from the current event's design row with
 * Mod_id 4 and Type 1. getInstance builds one instance lazily, and resetInstance discards it. If
 * that design row is missing, the constructor stores the shared HeaderStyle instance as a
 * fallback. Every override then checks design and answers either from HeaderStyle's logic over the
 * row or from the fallback. getDefaultHeaderColor is overridden too, alongside the header, list,
 * bar and selector getters.
 */
package com.alsadex.colors;

import android.graphics.drawable.Drawable;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.dao.HomeButtonDao;

public class LiveButton extends HeaderStyle {
    /**
     * Null until getInstance first runs, and null again after resetInstance.
     */
    private static LiveButton instance = null;
    // used when no module-specific design exists
    private HeaderStyle fallback;

    protected LiveButton() {
        // The constructor sets the inherited fields eventId, context, design and homeButton from
        // Application's current state, so the instance is bound to the event and session current
        // at that moment.
        eventId = Application.getInstance().getCurrentEventId();
        context = Application.getInstance();
        final DaoSession session = Application.getInstance().getCurrentSession();
        final DesignDao dao = session.getDesignDao();
        final HomeButtonDao btnDao = session.getHomeButtonDao();
        // No row with Mod_id 4 and Type 1 leaves design null, which switches every override below
        // to the fallback.
        design = dao.queryBuilder()
                .where(DesignDao.Properties.Mod_id.eq(4),
                        DesignDao.Properties.Type.eq(1)).unique();
        // The home button row with module name "live" is loaded independently of whether a design
        // row was found.
        homeButton = btnDao.queryBuilder().where(
                HomeButtonDao.Properties.Module.eq("live")).unique();
        // fallback is only assigned when the design is missing; otherwise it stays null and is
        // read only in the else branches.
        if (design == null) {
            fallback = HeaderStyle.getInstance();
        }
    }

    public static LiveButton getInstance() {
        // Double-checked creation: the outer check avoids locking on later calls, and the inner
        // one, under the class lock, stops a second racing thread from building another instance.
        if (isNull(instance)) {
            synchronized (LiveButton.class) {
                if (isNull(instance)) {
                    instance = new LiveButton();
                }
            }
        }
        return instance;
    }

    /**
     * With a live design row, visibility comes from HeaderStyle's logic; without one, it is the
     * shared HeaderStyle instance's result.
     */
    @Override
    public boolean isVisible() {
        if (design != null) {
            return super.isVisible();
        } else {
            return fallback.isVisible();
        }
    }

    @Override
    protected boolean hasHeaderGradient() {
        if (design != null) {
            return super.hasHeaderGradient();
        } else {
            return fallback.hasHeaderGradient();
        }
    }

    /**
     * The gradient colour array is returned directly from the style that answers.
     */
    @Override
    protected int[] getHeaderGradientColors() {
        if (design != null) {
            return super.getHeaderGradientColors();
        } else {
            return fallback.getHeaderGradientColors();
        }
    }

    @Override
    protected int getHeaderColor() {
        if (design != null) {
            return super.getHeaderColor();
        } else {
            return fallback.getHeaderColor();
        }
    }

    /**
     * The header background drawable uses the same source as the header colours, so the two match.
     */
    @Override
    public Drawable getHeaderBackground() {
        if (design != null) {
            return super.getHeaderBackground();
        } else {
            return fallback.getHeaderBackground();
        }
    }

    @Override
    public int getHeaderAverageColor() {
        if (design != null) {
            return super.getHeaderAverageColor();
        } else {
            return fallback.getHeaderAverageColor();
        }
    }

    @Override
    public int getHeaderTextColor() {
        if (design != null) {
            return super.getHeaderTextColor();
        } else {
            return fallback.getHeaderTextColor();
        }
    }

    /**
     * The content text colour follows the same design-or-fallback rule as the header text colour.
     */
    @Override
    public int getContentTextColor() {
        if (design != null) {
            return super.getContentTextColor();
        } else {
            return fallback.getContentTextColor();
        }
    }

    @Override
    public int getEvenColor() {
        if (design != null) {
            return super.getEvenColor();
        } else {
            return fallback.getEvenColor();
        }
    }

    @Override
    public int getOddColor() {
        if (design != null) {
            return super.getOddColor();
        } else {
            return fallback.getOddColor();
        }
    }

    @Override
    public int getCheckedColor() {
        if (design != null) {
            return super.getCheckedColor();
        } else {
            return fallback.getCheckedColor();
        }
    }

    @Override
    public int getSelectedColor() {
        if (design != null) {
            return super.getSelectedColor();
        } else {
            return fallback.getSelectedColor();
        }
    }

    /**
     * The background drawable is handed through unchanged.
     */
    @Override
    public Drawable getBackgroundDrawable() {
        if (design != null) {
            return super.getBackgroundDrawable();
        } else {
            return fallback.getBackgroundDrawable();
        }
    }

    @Override
    public int getShadowColor() {
        if (design != null) {
            return super.getShadowColor();
        } else {
            return fallback.getShadowColor();
        }
    }

    @Override
    public int getHeaderSolidColor() {
        if (design != null) {
            return super.getHeaderSolidColor();
        } else {
            return fallback.getHeaderSolidColor();
        }
    }

    @Override
    public int getBarBackgroundColor() {
        if (design != null) {
            return super.getBarBackgroundColor();
        } else {
            return fallback.getBarBackgroundColor();
        }
    }

    @Override
    public int getBarTextColor() {
        if (design != null) {
            return super.getBarTextColor();
        } else {
            return fallback.getBarTextColor();
        }
    }

    /**
     * The even, odd and checked selectors use the same design check as the colour getters.
     */
    @Override
    public Drawable getEvenSelector() {
        if (design != null) {
            return super.getEvenSelector();
        } else {
            return fallback.getEvenSelector();
        }
    }

    @Override
    public Drawable getOddSelector() {
        if (design != null) {
            return super.getOddSelector();
        } else {
            return fallback.getOddSelector();
        }
    }

    @Override
    public Drawable getCheckedSelector() {
        if (design != null) {
            return super.getCheckedSelector();
        } else {
            return fallback.getCheckedSelector();
        }
    }
    /**
     * When the live design row is missing, the default header colour is the fallback's value
     * rather than one derived for this instance.
     */
    @Override
    public int getDefaultHeaderColor() {
        if (design != null) {
            return super.getDefaultHeaderColor();
        } else {
            return fallback.getDefaultHeaderColor();
        }
    }
    /**
     * Dropping the instance makes the next getInstance rebuild it and redo both queries for the
     * then-current event and session; old references keep their captured state.
     */
    public static void resetInstance() {
        instance = null;
    }
}
