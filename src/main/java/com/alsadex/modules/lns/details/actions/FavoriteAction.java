/*
 * Toggles the shown entity's favorite flag and keeps the bound view in step with it. The favorite
 * state comes from the entity's single visit. When the entity is not a favorite, the view shows
 * the action's own name and icon; when it is, it shows the alternate name and icon parsed from the
 * params JSON. bindView and validate both call refreshView to apply this.
 */
package com.alsadex.modules.lns.details.actions;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.models.MvLns;
import com.alsadex.modules.lns.LnsEditor;
import com.alsadex.utils.BooleanUtils;
import com.squareup.picasso.Target;

import java.io.IOException;

public class FavoriteAction extends BaseLnsAction {

    private FavoriteState favoriteState;

    @Override
    public void perform() {
        new LnsEditor(Application.getInstance().getCurrentEventId()).toggleFavorite(getEntity());
    }

    @Override
    protected void validate() throws InvalidActionException {
        // When the module is not enabled in the visit, create drops this action. No view is bound
        // yet at this point, so the refreshView call below changes nothing.
        if(!getModuleProvider().isEnabledInVisit()) {
            throw new InvalidActionException();
        }
        refreshView();
    }

    @Override
    public void refreshView() {
        String text = null;
        String icon = null;
        if(getBoundView() != null && getBoundView() instanceof TextView) {
            final boolean favorite = getEntity().getSingleVisit() != null && BooleanUtils.isTrue(getEntity().getSingleVisit().getFavorite());

            ((TextView)getBoundView()).setCompoundDrawablesWithIntrinsicBounds(getResId(), 0, 0, 0);

            if(!favorite) {
                text = getAction().getName();
                icon = getAction().getIcon();
            } else if(favoriteState != null){
                text = favoriteState.name;
                icon = favoriteState.icon;
            }

            ((TextView)getBoundView()).setText(text);

            // The remote icon loads only into a view that implements Picasso's Target.
            if(!TextUtils.isEmpty(icon) && getBoundView() instanceof Target) {
                ImageLoader.getPicasso(getContext())
                        .load(icon)
                        .into((Target) getBoundView());
            }

        }
    }

    @Override
    public int getResId() {
        // Resolves to star_10 when the visit's favorite flag is TRUE, and to star_0 when the flag
        // is false or null or there is no visit.
        MvLns visit = getEntity().getSingleVisit();
        return visit != null && Boolean.TRUE.equals(visit.getFavorite()) ?
                resolveThemeAttr(R.attr.ic_action_star_10): resolveThemeAttr(R.attr.ic_action_star_0);
    }

    @Override
    protected void parseParams(String params) throws IOException {
        // Empty params leave favoriteState null; only the "ricon" and "rname" keys are read, and
        // other keys are ignored.
        if(!TextUtils.isEmpty(params)) {
            favoriteState = new ObjectMapper().readValue(params, FavoriteState.class);
        }
    }

    @Override
    public CharSequence getTitle() {
        final boolean favorite = getEntity().getSingleVisit() != null && BooleanUtils.isTrue(getEntity().getSingleVisit().getFavorite());
        String result = null;
        if(!favorite) {
            result = getAction().getName();
        } else if(favoriteState != null){
            result = favoriteState.name;
        }
        return result;
    }

    @Override
    public void bindView(View view) {
        super.bindView(view);
        refreshView();
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class FavoriteState {
        @JsonProperty("ricon")
        String icon;
        @JsonProperty("rname")
        String name;
    }
}
