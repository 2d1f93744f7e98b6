package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.common.ui.views.tags.TagViewContainer;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.modules2.MapSource;
import com.alsadex.dispatch2.BaseDispatcher;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.Plan;

import logging.core.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Delegate adapter for multiple LnsEntity tags, products tags, etc. tagViews.
 *
 */
@DelegateAdapterType(type = {"tagEntities", "tags"}, viewType = ViewType.TAGVIEW)
public class TagEntitiesDelegateAdapter implements DelegateAdapter<LnsField> {

    /**
     * Implementations resolve the tag label with the ID of the tag.
     */
    private interface Taggable {
        String resolveLabel(String id);
    }

    /**
     * Maps the targetModule to an implementation of {@link Taggable} which is used to resolve the tag's label.
     */
    // Initialize it once
    private static final Map<String, Taggable> mTaggableMap = Collections.unmodifiableMap(new HashMap<String, Taggable>() {{
        // The resolver for the empty-string and null module keys shows the id itself as the label.
        // HashMap accepts a null key, so fields without a target module still resolve.
        final Taggable defaultTaggable = new Taggable() {

            @Override
            public String resolveLabel(String id) {
                return id;
            }
        };
        put("", defaultTaggable);
        put(null, defaultTaggable);

        // Resolves the id to a plan name within the current event.
        put(MapSource.getTypeName(), new Taggable() {

            @Override
            public String resolveLabel(String id) {
                Plan plan = null;
                try {
                    plan = MapSource.loadPlanInEvent(Application.getInstance().getCurrentEventId(), id);
                }
                catch (NumberFormatException e) {
                    // Non-numeric ids leave plan null
                }

                // A missing plan, or a NumberFormatException from a non-numeric id, lands here.
                // The tag then gets an empty label instead of being dropped.
                if (plan == null) {
                    Logger.debug(new Exception(), "Unable to retrieve Product with ID " + id);
                    return "";
                } else {
                    return plan.getName();
                }
            }
        });

        put(LnsModuleData.getModuleTypeName(), new Taggable() {

            @Override
            public String resolveLabel(String id) {
                // Resolves the id to an entity title through a new LnsModuleData. A missing entity
                // yields an empty label.
                LnsEntity lnsEntity = new LnsModuleData().loadEntity(id);

                if (lnsEntity == null) {
                    Logger.debug(new Exception(), "Unable to retrieve Lns Entity with ID " + id);
                    return "";
                } else {
                    return lnsEntity.getTitle();
                }
            }
        });
    }});

    @Override
    public View getView(final DelegateAdapterDispatcher mData,
                        View convertView, ViewGroup parent,
                        LayoutInflater itemInflater,
                        LnsField entity,
                        String itemType,
                        int position, boolean modeEdit) {
        AbstractViewHolder.TagViewHolder holder = ViewType.TAGVIEW.getViewHolder(convertView);

        // Tags are cleared first because a recycled view still shows the previous field's tags.
        holder.mTagViewContainer.clearTags();
        addTags(itemInflater.getContext(), holder.mTagViewContainer, entity);

        return convertView;
    }

    private void addTags(final Context context, TagViewContainer tagViewContainer, LnsField entity) {
        String tags = null;
        tags = entity.getStringArrayValue();
        if (tags != null) {
            String[] splitted = tags.split(Character.toString('\u001D'));
            if (splitted != null && splitted.length != 0) {
                LnsFieldDescription lnsFieldDescription = entity.getLnsFieldDescription();

                if (lnsFieldDescription == null) {
                    Logger.debug(new Exception(), "Unable to find lnsFieldDescription for field with id " + entity.getId());
                    return;
                }

                // Determines how to resolve the ID to a tag
                final String targetModule = lnsFieldDescription.getTargetModule();
                // An unknown module has no resolver. The method then logs and leaves the container
                // empty.
                Taggable taggable = mTaggableMap.get(targetModule);

                if (taggable == null) {
                    Logger.debug(new Exception(), "Unable to find taggable with module " + lnsFieldDescription.getTargetModule());
                    return;
                }

                for (final String tag : splitted) {
                    if (tag != null) {
                        // Labels are resolved on every bind, which means one lookup per tag per
                        // bind.
                        String displayedTag = taggable.resolveLabel(tag);
                        tagViewContainer.addTag(displayedTag, new TagViewContainer.OnTagClickListener() {

                            @Override
                            public void onTagClick(View view) {
                                // The dispatcher is created at tap time for the field's target
                                // module and the current event. It receives the raw id, not the
                                // displayed label.
                                BaseDispatcher dispatcher = DispatcherRegistry.create(context, targetModule, Application.getInstance().getCurrentEventId());

                                if (dispatcher == null) {
                                    Logger.debug(new Exception(), "Unable to dispatch with module " + targetModule);
                                    return;
                                }

                                dispatcher.dispatch(tag);
                            }
                        });
                    }
                }

            }
        }
    }
}
