/*
 * Horizontal bar that shows up to three actions in fixed text slots. The slots are found in
 * onFinishInflate, and setActions may run before or after that. refreshActions runs from both and
 * does nothing until the slots are found. bindAction reads the text colour from colorConfig, so
 * setValues must be called before a non-empty action list is bound. triggerActionByType refreshes
 * the actions whose type matches.
 */
package com.alsadex.modules.lns.details.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.design.R;
import android.util.AttributeSet;
import android.view.ContextThemeWrapper;
import android.widget.LinearLayout;

import com.alsadex.AppStyleables;
import com.alsadex.common.ui.views.textviews.TargetTextView;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules.lns.details.actions.BaseLnsAction;
import com.alsadex.utils.CollectionUtils;

import java.util.List;

public class BottomBarView extends LinearLayout {

    private TargetTextView action1View;
    private TargetTextView action2View;
    private TargetTextView action3View;

    private List<BaseLnsAction> actions;
    private HeaderStyle colorConfig;
    /**
     * Set only in onFinishInflate. Until then the slot fields are null and refreshActions skips
     * its work.
     */
    private boolean inflated = false;

    public BottomBarView(Context context) {
        this(context, null);
    }

    public BottomBarView(Context context, AttributeSet attrs) {
        // The default style attribute is the toolbar style from the design support library.
        this(context, attrs, R.attr.toolbarStyle);
    }

    public BottomBarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(resolveThemedContext(context, attrs, defStyleAttr), attrs, defStyleAttr);
        configureOrientation(getContext());
    }

    // Wraps the context in the theme given by the view's first styleable attribute, if set
    private static Context resolveThemedContext(Context context, AttributeSet attrs, int defStyleAttr) {
        // Index 0 of the styleable is read as a theme resource. A value of 0 means no theme is
        // set, and the context is kept as is.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppStyleables.AppStyleable.BottomBarView, defStyleAttr, 0);
        int themeResId = typedArray.getResourceId(0, 0);
        Context ctx;
        if (themeResId != 0) {
            ctx = new ContextThemeWrapper(context, themeResId);
        } else {
            ctx = context;
        }
        // The TypedArray is recycled once the id has been read and before the context is returned.
        typedArray.recycle();
        return ctx;
    }

    public void setActions(List<BaseLnsAction> actions) {
        this.actions = actions;
        refreshActions();
    }


    /**
     * The context parameter is not read. Only the orientation is set.
     */
    private void configureOrientation(Context context) {
        setOrientation(HORIZONTAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        action1View = (TargetTextView) findViewById(com.alsadex.carrefourpathologie.R.id.bottom_bar_action1);
        action2View = (TargetTextView) findViewById(com.alsadex.carrefourpathologie.R.id.bottom_bar_action2);
        action3View = (TargetTextView) findViewById(com.alsadex.carrefourpathologie.R.id.bottom_bar_action3);
        // All three slots start hidden and are shown only when refreshActions binds an action to
        // them.
        action1View.setVisibility(GONE);
        action2View.setVisibility(GONE);
        action3View.setVisibility(GONE);
        this.inflated = true;
        refreshActions();
    }

    public void setValues(HeaderStyle headerConfig) {
        this.colorConfig = headerConfig;
        this.setBackgroundColor(colorConfig.getDefaultHeaderColor());
    }

    private void refreshActions() {
        if (inflated) {
            // A null or empty list hides the whole bar.
            if(CollectionUtils.isEmpty(actions)) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                // Actions beyond the third are ignored. Slots left over from an earlier, longer
                // list are hidden again.
                if (actions.size() >= 1) {
                    bindAction(actions.get(0), action1View);
                }
                bindAction(actions.size() >= 2 ? actions.get(1) : null, action2View);
                bindAction(actions.size() >= 3 ? actions.get(2) : null, action3View);
            }
        }
    }

    private void bindAction(BaseLnsAction action, TargetTextView actionView) {
        if(action == null) {
            actionView.setVisibility(GONE);
        } else {
            actionView.setVisibility(VISIBLE);
            actionView.setTextColor(colorConfig.getHeaderTextColor());
            action.bindView(actionView);
        }
    }

    /**
     * Every action whose type equals the given type is refreshed, which can be more than one. A
     * null type throws NullPointerException when actions is non-null and not empty.
     */
    public void triggerActionByType(String type) {
       if(actions != null) {
           for(BaseLnsAction action : actions) {
               if (type.equals(action.getAction().getType()))
                   action.refreshView();
           }
       }
    }
}
