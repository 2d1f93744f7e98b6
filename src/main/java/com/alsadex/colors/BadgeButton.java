/*
 * Supplies the header, list and bar styling for a badge home button, read from the current event's
 * design row with Mod_id 0 and Type 1. getInstance builds one instance lazily and keeps it until
 * resetInstance clears it, so the constructor's database lookups run once per instance. When no
 * such design row exists, the constructor keeps the shared HeaderStyle instance as a fallback.
 * Every overridden style getter except getLabel then forwards to that fallback; otherwise it runs
 * the inherited HeaderStyle logic against the loaded design.
 */
package com.alsadex.colors;

import android.graphics.drawable.Drawable;

import com.alsadex.Application;
import com.alsadex.dao.DaoSession;
import com.alsadex.dao.DesignDao;
import com.alsadex.dao.HomeButtonDao;

public class BadgeButton extends HeaderStyle {
    /**
     * Stays null until the first getInstance call, and becomes null again after resetInstance.
     */
    private static BadgeButton instance = null;
    // used when no module-specific design exists
    private HeaderStyle fallback;

    protected BadgeButton() {
        // The constructor fills the inherited fields eventId, context, design and homeButton from
        // the current Application state, so an instance reflects whichever event and session were
        // current when it was built.
        eventId = Application.getInstance().getCurrentEventId();
        context = Application.getInstance();
        final DaoSession session = Application.getInstance().getCurrentSession();
        final DesignDao dao = session.getDesignDao();
        final HomeButtonDao btnDao = session.getHomeButtonDao();
        // The design query yields null when no row has Mod_id 0 and Type 1, and that null is what
        // sends the getters below down their fallback branch.
        design = dao.queryBuilder()
                .where(DesignDao.Properties.Mod_id.eq(0),
                        DesignDao.Properties.Type.eq(1)).unique();
        // The home button row is looked up by the module name "visit" and is stored whether or not
        // a design row was found.
        homeButton = btnDao.queryBuilder().where(
                HomeButtonDao.Properties.Module.eq("visit")).unique();
        // fallback is assigned only here, when the design query found nothing; on the design path
        // it stays null, and only the else branches below read it.
        if (design == null) {
            fallback = HeaderStyle.getInstance();
        }
    }

    public static BadgeButton getInstance() {
        // Double-checked creation: the unlocked check skips the lock once an instance exists, and
        // the second check under the class lock stops two threads that both saw null from each
        // building an instance.
        if (isNull(instance)) {
            synchronized (BadgeButton.class) {
                if (isNull(instance)) {
                    instance = new BadgeButton();
                }
            }
        }
        return instance;
    }

    /**
     * The label is the fixed string "badge" whichever design was found; this is the only override
     * here that never consults fallback.
     */
    @Override
    public String getLabel() {
        return "badge";
    }

    /**
     * With a design row, visibility comes from HeaderStyle's own logic over that row; without one,
     * it is whatever the shared HeaderStyle instance reports.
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
     * The array is passed through from whichever style answers; this method neither builds nor
     * alters it.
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
     * Methods not overridden in this class, such as getIcon, run HeaderStyle's code directly even
     * when design is null, because only the overrides check for the fallback.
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
     * The drawable is returned exactly as the answering style produces it.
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
     * The even, odd and checked selector getters split on design in the same way as the colour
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
     * Clearing the instance makes the next getInstance rebuild it and rerun the design and home
     * button queries, so a new current event or session only reaches this style after a reset;
     * references already held keep the old object.
     */
    public static void resetInstance() {
        instance = null;
    }
}
