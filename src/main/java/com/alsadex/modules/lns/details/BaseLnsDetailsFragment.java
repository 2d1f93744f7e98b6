/*
 * Base for LNS detail screens: it resolves the shown entity from the fragment arguments and the
 * module data, then in loadData gathers its detail fields, optional comments and three levels of
 * actions into protected fields for subclasses to render. getEntity caches the loaded entity, and
 * the profile checks built on it choose the structure id, the entity type and whether the social
 * bar shows. loadData needs the fragment arguments to be set first, since its lookups key on the
 * entity id stored there.
 */
package com.alsadex.modules.lns.details;

import android.text.TextUtils;

import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules.lns.details.actions.BaseLnsAction;
import com.alsadex.models.Comment;
import com.alsadex.models.LnsAction;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.lns.base.GELnsBasicFragment;
import com.alsadex.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public abstract class BaseLnsDetailsFragment extends GELnsBasicFragment {
    protected LnsEntity entity;
    /**
     * Built lazily from the module's comma-separated social bar parameter; each listed name maps
     * to true, so "like,share" yields {like=true, share=true} and an unlisted name gets null from
     * get.
     */
    protected HashMap<String, Boolean> socialBarFlags;
    /**
     * Executable action items for levels 1, 2 and 3, built from the matching LnsAction lists
     * below; each is null when its level has no actions.
     */
    protected List<BaseLnsAction> firstActionItems;
    protected List<BaseLnsAction> secondActionItems;
    protected List<BaseLnsAction> thirdActionItems;
    protected List<LnsAction> firstActions;
    protected List<LnsAction> secondActions;
    protected List<LnsAction> thirdActions;
    protected List<Comment> comments;

    protected LnsEntity getEntity() {
        // Only a non-null result is cached, so a missing entity is looked up again on every call.
        if (entity == null) {
            entity = ((LnsModuleData) getModel()).loadEntity(getEntityId());
        }
        return entity;
    }

    protected boolean isProfileEntity(LnsEntity entity) {
        return entity != null && entity.getIsmyprofile();
    }

    protected String getEntityStructureId(LnsEntity entity) {
        // A profile carries its own structure id; any other entity uses the structure of the
        // current module.
        return isProfileEntity(entity) ? entity.getStructure_id() : getModule().getIdStructure();
    }

    /**
     * @return "PROFILE" for the user's own profile, otherwise the module type
     */
    protected String getEntityType() {
        return isProfileEntity(getEntity()) ? "PROFILE" : getModule().getType();
    }

    protected String getEntityId() {
        return getArguments().getString(LnsDetailsFactory.KEY_ENTITY_ID);
    }

    public boolean matchesEntity(long eventId, String moduleId, String entityId) {
        // moduleId and entityId must be non-null, since equals is called on them.
        return eventId == getEventId()
            && moduleId.equals(getModuleId())
            && entityId.equals(getEntityId());
    }

    protected boolean isSocialBarEnabled() {
        // Hide social bar if entity is profile
        if (getEntity() != null && getEntity().getIsmyprofile()) return false;
        return getModule().isSocialBarActivated();
    }

    protected HashMap<String, Boolean> getSocialBarFlags() {
        // Double-checked so that concurrent first calls build the map only once.
        if (socialBarFlags == null) {
            synchronized (this) {
                if (socialBarFlags == null) {
                    socialBarFlags = new HashMap<>();

                    String socialBarParams = getModule().getSocialBarParams();
                    if (!TextUtils.isEmpty(socialBarParams)) {
                        String[] params = socialBarParams.split(",");
                        for (String param : params) {
                            socialBarFlags.put(param, true);
                        }
                    }
                }
            }
        }
        return socialBarFlags;
    }

    @Override
    protected Object loadData() {
        super.loadData();

        List<LnsField> result = null;
        // This getEntity call also fills the entity field that the listActions calls below read
        // directly; when no entity loads, the screen is removed and null is returned.
        if (getEntity() != null) {
            if (isSocialBarEnabled()) {
                comments = ((LnsModuleData) getModel()).listComments(getEntityId());
            }
            result = ((LnsModuleData) getModel()).listDetailFields(getEntityId(), getModule());

            firstActions = ((LnsModuleData) getModel()).listActions(getEntityStructureId(entity), 1);
            firstActionItems = buildActionFragments(firstActions);

            secondActions = ((LnsModuleData) getModel()).listActions(getEntityStructureId(entity), 2);
            secondActionItems = buildActionFragments(secondActions);

            thirdActions = ((LnsModuleData) getModel()).listActions(getEntityStructureId(entity), 3);
            thirdActionItems = buildActionFragments(thirdActions);

        } else {
            ((GEMainActivity) getActivity()).removeLastFragment();
        }
        return result;
    }

    private List<BaseLnsAction> buildActionFragments(List<LnsAction> actions) {
        // Returns null for a null or empty input; otherwise the list may still be empty, since
        // null items and items whose canExecute is false are dropped.
        List<BaseLnsAction> fragments = null;
        if (!CollectionUtils.isEmpty(actions)) {
            fragments = new ArrayList<>();
            for (LnsAction action : actions) {
                BaseLnsAction item = BaseLnsAction.create(getThemedContext(), action,
                    (LnsModuleData) getModel(), getEntity(), getEventId());
                if (item != null && item.canExecute()) {
                    fragments.add(item);
                }
            }
        }
        return fragments;
    }
}
