/*
 * Serves as the base style for MapHdMobilButton and MapModuleButton. It widens getHeaderColor to
 * public, and it declares a public fallback field that this class never assigns.
 */
package com.alsadex.colors;

public class DefaultButton extends HeaderStyle {
    private static DefaultButton instance = null;
    public HeaderStyle fallback;

    public static DefaultButton getInstance() {
        if (isNull(instance)) {
            synchronized (DefaultButton.class) {
                if (isNull(instance)) {
                    instance = new DefaultButton();
                }
            }
        }
        return instance;
    }

    public static void resetInstance() {
        instance = null;
    }

    @Override
    public int getHeaderColor(){
        return super.getHeaderColor();
    }

    /**
     * getHeaderTextColor is already public, so this override only forwards to HeaderStyle.
     */
    @Override
    public int getHeaderTextColor(){
        return super.getHeaderTextColor();
    }

}
