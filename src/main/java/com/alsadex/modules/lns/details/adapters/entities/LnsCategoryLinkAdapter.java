/*
 * Renders a field that refers to a category as a tappable row. getView looks up the category by
 * the field's string value and shows its icon and name. The name is shown as a date when the
 * category's display is "date", or as a breadcrumb path when the field description enables
 * breadcrumbs. A tap dispatches to that category. getBreadcrumbsTitle builds the path by loading
 * each parent category of the current event.
 */
package com.alsadex.modules.lns.details.adapters.entities;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.dispatch2.LnsDispatcher;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import com.alsadex.models.LnsCategory;
import com.alsadex.models.LnsField;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.DateUtils;
import com.alsadex.utils.StringUtils;

import java.util.Date;

/**
 * Registered for fields of type "categories" and drawn in the TEXT_LINEARLAYOUT row layout, whose
 * holder getView reads.
 */
@DelegateAdapterType(type = ("categories"), viewType = (ViewType.TEXT_LINEARLAYOUT))
public class LnsCategoryLinkAdapter extends GEMainActivity implements DelegateAdapter<LnsField> {
    /**
     * One provider per adapter instance. getView uses its event id for the category lookup, while
     * breadcrumbs and dispatch use the application's current event id.
     */
    private LnsModuleData mLnsModuleProvider = new LnsModuleData();
	
	@Override
	public View getView(DelegateAdapterDispatcher dispatcher, View view,
            ViewGroup parent, LayoutInflater inflater, LnsField lnsField,
            String value, int oid, boolean clickable) {

        AbstractViewHolder.TextViewLockedContentHolder holder = (AbstractViewHolder.TextViewLockedContentHolder) ViewType.TEXT_LINEARLAYOUT.getViewHolder(view);
        
        // Load category of the current field
        LnsCategory category = mLnsModuleProvider.loadCategory(mLnsModuleProvider.getEventId(), lnsField.getStringValue());
        
        // check if category breadcrumbs enabled
        boolean showBreadcrumbs = BooleanUtils.nullToFalse(lnsField.getLnsFieldDescription().getBreadcrumbs());
        
        // setup view with data
        if(category == null) {
            holder.textView.setText(null);
            holder.imageView.setVisibility(View.GONE);
            setupClickListener(view, null);
        } else {
            
            // setup the image if any
            if(category.getIcon() != null) {
                String img = category.getIcon();
                holder.imageView.setVisibility(View.VISIBLE);
                // Loaded with the inflater's context; a category without an icon hides the image
                // instead.
                ImageLoader.getPicasso(inflater.getContext())
                        .load(img)
                        .into(holder.imageView);
            } else {
            	holder.imageView.setVisibility(View.GONE);
            }
            
            // setup the name
            if (!TextUtils.isEmpty(category.getName())) {
            	holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_holo_light, 0);// display an arrow icon if a category relation is present
            	
            	// if the display is date, parse the string to date format
            	String display = category.getDisplay();
            	// The name is read as epoch milliseconds and shown in the event time zone. A name
            	// that is not a whole number makes Long.parseLong throw out of getView.
            	if (!TextUtils.isEmpty(display) && display.equals("date")) {
            	    holder.textView.setText(DateUtils.formatDate(new Date(Long.parseLong(category.getName())), Application.getInstance().getEventTimeZone()));
            	} else if (showBreadcrumbs) {
            	    // build the categories string
                    holder.textView.setText(getBreadcrumbsTitle(category));
                } else {
                    holder.textView.setText(category.getName());
                }
            } else {
            	// An empty name clears the text, but the row still links to the category.
            	holder.textView.setText(null);
            }
            
            // setup the link
            setupClickListener(view, category);
            
        }
        
        // When no category is found the text and image are cleared and the listener removed.
        return view;
	}

    /**
     * A null category removes any listener left from an earlier bind of the same view; a null view
     * is ignored.
     */
    private void setupClickListener(View view, final LnsCategory category) {
        if(view != null) {
            if(category == null) {
                view.setOnClickListener(null);
            } else {
                // sets the onClickListener
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	launchCategory(view, category);
                    }
                });
            }
        }
    }
    
    /**
     * Opens the category through the dispatcher with its id and default sort id, under the
     * application's current event.
     */
    private void launchCategory(View view, LnsCategory category) {
    	
        new LnsDispatcher(view.getContext(), Application.getInstance().getCurrentEventId())
                .dispatchCategory(category.getId(), category.getDefaultSortId());
    }

    /**
     * Returns "" for a null category or an empty name. The parent id string is split on dots, and
     * each parent's name is followed by " > ": parents "3.7" named A and B, with the category's
     * own name C, give "A > B > C". A parent id that loads nothing is skipped, so only "C" remains
     * if both parents are missing.
     */
    public static String getBreadcrumbsTitle(LnsCategory category){
        String title = "";
        if (category == null || TextUtils.isEmpty(category.getName())) {
            return title;
        }

        if (TextUtils.isEmpty(category.getIdCategoryParent())) {
            title = category.getName();
        } else {
            String idCategories[] = StringUtils.split(category.getIdCategoryParent(), ".");
            if (idCategories.length > 0) {
                for (String idCategory: idCategories) {
                    // Each parent is looked up by id; a missing parent category is skipped.
                    LnsCategory parentCategory = new LnsModuleData().loadCategory(Application.getInstance().getCurrentEventId(), idCategory);
                    if (parentCategory != null) {
                        title += parentCategory.getName() + " > ";
                    }
                }
                title += category.getName();
            } else {
                // When the split yields no pieces, the whole parent string is looked up once as a
                // single id.
                LnsCategory titleCategory = new LnsModuleData().loadCategory(Application.getInstance().getCurrentEventId(), category.getIdCategoryParent());
                title = (titleCategory != null ? titleCategory.getName() + " > " : "") + category.getName();
            }
        }
        return title;
    }
    
}
