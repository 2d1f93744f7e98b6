/*
 * Supplies the styling for the "confi" home button, read from the current event's design row with
 * Mod_id 19 and Type 1. getInstance creates one instance lazily and keeps it until resetInstance.
 * The constructor keeps the shared HeaderStyle instance as a fallback only when that design row is
 * missing. Every overridden getter then picks its source the same way: HeaderStyle's logic over
 * the loaded design, or the fallback's answer. There is no label override, so getLabel and the
 * other non-overridden methods come from HeaderStyle unchanged.
 */
package com.alsadex.colors;

import android.graphics.drawable.Drawable;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.dao.HomeButtonDao;

public class ConfiButton extends HeaderStyle {
    /**
     * Null until the first getInstance call, and again after resetInstance.
     */
    private static ConfiButton instance = null;
    // used when no module-specific design exists
    private HeaderStyle fallback;

    protected ConfiButton() {
        // eventId, context, design and homeButton are inherited fields; filling them here ties the
        // instance to the event and session that were current at construction.
        eventId = Application.getInstance().getCurrentEventId();
        context = Application.getInstance();
        final DaoSession session = Application.getInstance().getCurrentSession();
        final DesignDao dao = session.getDesignDao();
        final HomeButtonDao btnDao = session.getHomeButtonDao();
        // A null result, meaning no row with Mod_id 19 and Type 1, is the condition that every
        // override below tests.
        design = dao.queryBuilder()
                .where(DesignDao.Properties.Mod_id.eq(19),
                        DesignDao.Properties.Type.eq(1)).unique();
        // fallback is set only when the query above found nothing; on the design path it stays
        // null, and only the getters' else branches read it.
        if (design == null) {
            fallback = HeaderStyle.getInstance();
        }
        // The home button row for the module name "confi" is stored whether or not a design row
        // exists.
        homeButton = btnDao.queryBuilder().where(
                HomeButtonDao.Properties.Module.eq("confi")).unique();

    }

    public static ConfiButton getInstance() {
        // The first check avoids locking once the instance exists; the second check, under the
        // class lock, keeps two racing threads from both constructing one.
        if (isNull(instance)) {
            synchronized (ConfiButton.class) {
                if (isNull(instance)) {
                    instance = new ConfiButton();
                }
            }
        }
        return instance;
    }

    /**
     * Visibility follows the design row when there is one, otherwise the shared HeaderStyle
     * instance's answer.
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
     * The colour array is handed back from whichever style answers, without any change here.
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
     * The header background drawable comes from the same design-or-fallback choice as the header
     * colours, so the header's colours and its background always come from the same source.
     */
    @Override
    public Drawable getHeaderBackground() {
        if (design != null) {
            return super.getHeaderBackground();
        } else {
            return fallback.getHeaderBackground();
        }
    }

    /**
     * The average header colour is taken from whichever style answers; nothing is computed in this
     * class.
     */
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
     * The drawable is returned as the answering style produced it.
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
     * The three selector getters below use the same design-or-fallback split as the colour
     * getters.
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
     * After this, the next getInstance builds a new instance and repeats both queries, which picks
     * up a changed event or session; references to the old instance keep its values.
     */
    public static void resetInstance() {
        instance = null;
    }
}
