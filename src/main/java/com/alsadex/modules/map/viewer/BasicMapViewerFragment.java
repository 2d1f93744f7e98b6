package com.alsadex.modules.map.viewer;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.ui.views.imageviews.ArrowImageView;
import com.alsadex.modules.maphdm.map.data.model.FilterOption;
import com.alsadex.modules.basic.GEBasicFragment;
import com.alsadex.modules2.ModuleSource;

/**
 * Base of the map screens (the plan viewer and the HD map viewer): the module's source and style
 * come from {@link #createSource()} and {@link #createStyle()}, and the row views of the map's
 * lists (plans, results, filters) are built from the nested item views with the context the
 * list adapters store in {@link #context} / {@link #adapterContext}.
 */
public abstract class BasicMapViewerFragment<T extends ModuleSource, V extends HeaderStyle> extends GEBasicFragment<T, V> {

    public static Context context;
    public static Context adapterContext;

    protected abstract ModuleSource createSource();

    protected abstract HeaderStyle createStyle();

    @SuppressWarnings("unchecked")
    @Override
    protected final T createModel() {
        return (T) createSource();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected final V createThemeSettings() {
        return (V) createStyle();
    }

    public ModuleSource getSource() {
        return getModel();
    }

    public interface MapViewCallbacks {
    }

    public interface MapLocationListener {
    }

    public static class ItemFrameLayout extends FrameLayout {
        public ItemFrameLayout(Context context) {
            super(context);
        }
    }

    /**
     * Text of a list row, vertically centred; optionally led by an icon tinted in the given colour.
     */
    public static class ItemTextView extends TextView {
        public ItemTextView(Context context) {
            super(context);
            setGravity(Gravity.CENTER_VERTICAL);
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            setPadding(padding, padding, padding, padding);
        }

        public ItemTextView(Context context, int iconRes, int iconColor) {
            this(context);
            Drawable icon = ContextCompat.getDrawable(context, iconRes);
            if (icon != null) {
                icon = icon.mutate();
                icon.setColorFilter(iconColor, PorterDuff.Mode.SRC_IN);
                setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
                setCompoundDrawablePadding(getPaddingLeft() / 2);
            }
        }
    }

    /**
     * Switch of a filter row; it keeps the filter option and the row position it stands for.
     */
    public static class ItemSwitch extends SwitchCompat {
        private final FilterOption filterOption;
        private final int position;

        public ItemSwitch(Context context, FilterOption filterOption, int position) {
            super(context);
            this.filterOption = filterOption;
            this.position = position;
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
                    Gravity.END | Gravity.CENTER_VERTICAL);
            setLayoutParams(params);
        }

        public FilterOption getFilterOption() {
            return filterOption;
        }

        public int getPosition() {
            return position;
        }
    }

    /** Views of a plan or result row. */
    public static class ViewHolder {
        public ItemFrameLayout frame;
        public ItemTextView text;
        public ArrowImageView arrow;
    }

    /** Views of a row of the HD map's lists (results, filters, areas). */
    public static class ItemHolder {
        public ItemFrameLayout frame;
        public ItemTextView textView;
        public ItemSwitch switchView;
        public ArrowImageView arrowView;
    }
}
