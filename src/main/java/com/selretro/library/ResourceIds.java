/*
 * Styleable ids for a staggered grid view: each index constant selects an element of the array,
 * e.g. numColumns = 1 gives 0x7F010267.
 */
package com.selretro.library;

public final class ResourceIds { 

    public static final class StaggeredGridViewStyleable {

        public static final int[] StaggeredGridView = { 0x7F010266, 0x7F010267, 0x7F010268 };

        public static final int StaggeredGridView_drawSelectorOnTop = 0;
        public static final int StaggeredGridView_itemMargin = 2;
        public static final int StaggeredGridView_numColumns = 1;

    }

}
