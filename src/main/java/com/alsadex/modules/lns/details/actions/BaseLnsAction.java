/*
 * Common base for the actions shown for an entity. The static create looks up a subclass by the
 * action's type string and fills in the context, action, module data, entity and id. It then calls
 * parseParams and validate in that order, and returns null when the type is unknown or either step
 * throws. bindView attaches the action to a view, filling in its icon and title, and a click on
 * that view calls perform.
 */
package com.alsadex.modules.lns.details.actions;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;
import android.view.SubMenu;
import android.view.View;
import android.widget.TextView;

import com.alsadex.common.action.ActionHandler;
import com.alsadex.common.action.ActionLifecycle;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsEntity;
import com.alsadex.modules2.LnsModuleData;

import logging.core.Logger;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public abstract class BaseLnsAction implements View.OnClickListener, ActionHandler, ActionLifecycle {


    private LnsAction action;
    private LnsEntity entity;
    private Context context;
    private LnsModuleData moduleProvider;
    /**
     * Held weakly so the action does not keep a discarded view alive; getBoundView returns null
     * once the view has been collected.
     */
    private WeakReference<View> boundView;
    private long actionId;

    /**
     * Produces a fresh action per call, so each create gets its own instance and state.
     */
    interface ActionFactory {
        BaseLnsAction newAction();
    }

    /**
     * Maps the action type strings from the data to their subclasses; for example, type "fav"
     * yields a FavoriteAction. The map is unmodifiable, so a new type must be added inside this
     * initializer.
     */
    private static final Map<String, ActionFactory> actionFactories =
            Collections.unmodifiableMap(new HashMap<String, ActionFactory>() {{
                put("note", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new NotesAction();
                    }
                });
                put("fav", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new FavoriteAction();
                    }
                });
                put("share2", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new ShareAction();
                    }
                });
                put("toc", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new TocAction();
                    }
                });

                put("mapLoc", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new PlanMenuAction();
                    }
                });

                put("addCont", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new AddContactAction();
                    }
                });

                put("addCal", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new AddCalendarAction();
                    }
                });

                put("field", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new FieldAction();
                    }
                });

                put("guideMe", new ActionFactory() {
                    @Override
                    public BaseLnsAction newAction() {
                        return new GuideMeAction();
                    }
                });
            }});

    /**
     * Returns null for a type missing from the map, for params JSON that fails to parse, and for
     * an action that fails validation; only a null action throws. The fields are set before
     * parseParams and validate because subclasses read the context, entity and module data there.
     * parseParams runs first because validate checks what it stored.
     */
    public static BaseLnsAction create(Context context, LnsAction action, LnsModuleData provider, LnsEntity entity, long actionId) {
        if(action == null) throw new IllegalArgumentException("Action is null");
        BaseLnsAction lnsAction = null;
        ActionFactory factory = actionFactories.get(action.getType());
        if(factory == null) {
            Logger.logError(new Exception(), "Unknown Lns Action %s", action.getType());
        } else {
            lnsAction = factory.newAction();
            lnsAction.context = context;
            lnsAction.action = action;
            lnsAction.moduleProvider = provider;
            lnsAction.entity = entity;
            lnsAction.actionId = actionId;
            try {
                lnsAction.parseParams(action.getJsonParams());
                lnsAction.validate();
            } catch (IOException e) {
                Logger.logError(e, "Error while parsing Action params JSON %s", action.getJsonParams());
                lnsAction = null;
            } catch (InvalidActionException e) {
                Logger.logWarning(e, "LnsActionNotValid");
                lnsAction = null;
            } catch (FieldNotFoundException e) {
                Logger.logError(e, "LnsActionNotValid");
                lnsAction = null;
            }
        }
        return lnsAction;
    }

    protected abstract void parseParams(String params) throws IOException;

    protected abstract void validate() throws InvalidActionException, FieldNotFoundException;

    public abstract CharSequence getTitle();

    /**
     * Resolves a theme attribute to the resource id it points to in the context's theme. If the
     * theme lacks the attribute, the TypedValue keeps its default of 0, which bindView treats as
     * no icon.
     */
    protected int resolveThemeAttr(int attributeResId) {
        TypedValue typedValue = new TypedValue();
        Context context = getContext();
        Resources.Theme theme = context.getTheme();
        theme.resolveAttribute(attributeResId, typedValue, true);
        return typedValue.resourceId;
    }

    /**
     * Detaches the previously bound view first, so an old view no longer fires this action. A
     * TextView gets the icon on its left and the title as its text, and any non-null view gets
     * this action as its click listener. Passing null clears the binding.
     */
    public void bindView(View view) {
        if(boundView != null) {
            View mView = boundView.get();
            if(mView != null) {
                mView.setOnClickListener(null);
            }
        }
        boundView = new WeakReference<>(view);

        if(view != null && view instanceof TextView) {
            int iconRes = getResId();
            if(iconRes != 0) {
                ((TextView)getBoundView()).setCompoundDrawablesWithIntrinsicBounds(iconRes, 0, 0, 0);
            }
            ((TextView)view).setText(getTitle());
        }

        if(view != null) {
            view.setOnClickListener(this);
        }
    }

    public boolean canExecute() {
        return true;
    }

    public LnsAction getAction() {
        return action;
    }

    public Context getContext() {
        return context;
    }

    public LnsEntity getEntity() {
        return entity;
    }

    public LnsModuleData getModuleProvider() {
        return moduleProvider;
    }

    public View getBoundView() {
        return boundView == null ? null: boundView.get();
    }

    public long getActionId() {
        return actionId;
    }

    public boolean isLoginRequired(){
        return false;
    }

    /**
     * Clicks on the bound view go straight to perform; the view argument is not used.
     */
    @Override
    public void onClick(View v) {
        perform();
    }

    public void addMenuItems(SubMenu subMenu) {
    }

    @Override
    public void refreshView() {

    }

    /**
     * Thrown from validate when an action cannot be shown; create logs it as a warning and returns
     * null.
     */
    class InvalidActionException extends Exception{
        public InvalidActionException() {
            super();
        }
        public InvalidActionException(String detailMessage) {
            super(detailMessage);
        }
    }

    /**
     * Thrown from validate when a referenced field description is missing; create logs it as an
     * error and returns null.
     */
    class FieldNotFoundException extends Exception{
        public FieldNotFoundException(String detailMessage) {
            super(detailMessage);
        }
    }
}
