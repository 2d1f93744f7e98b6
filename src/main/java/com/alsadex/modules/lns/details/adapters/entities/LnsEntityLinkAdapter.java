/*
 * Renders a field that refers to another entity as a tappable row. getView loads the entity by the
 * field's string value. When the entity is found, the row shows its icon and title, and for the
 * "entitiesDetailedList" display type also subtitles built from the descriptions and the date
 * range. A tap then opens the entity's redirect as a web link fragment or dispatches to the
 * entity. When no entity loads, a numeric value is shown as a count of locked items that opens the
 * profile home.
 */
package com.alsadex.modules.lns.details.adapters.entities;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.dispatch2.LnsDispatcher;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.fragment.FragmentEntry;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.modules2.LnsModuleData;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.ViewType;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.modules.basic.GEMainActivity;
import com.alsadex.modules.weblink.WebLinkModuleFragment;
import com.alsadex.utils.DateRangeFormatter;

public class LnsEntityLinkAdapter implements DelegateAdapter<LnsField> {

    /**
     * Loads the linked entity, and decides at tap time whether that entity redirects.
     */
    private LnsModuleData mLnsModuleProvider = new LnsModuleData();
    
	@Override
    public View getView(DelegateAdapterDispatcher dispatcher, View view, ViewGroup parent, LayoutInflater inflater, LnsField lnsField, String masterEntityId, int arg5, boolean arg6) {
    	
	    // The application context is used for resources, while the image loader uses the
	    // inflater's context.
	    Context context = Application.getInstance().getApplicationContext();
    	
	    LnsEntity entity = mLnsModuleProvider.loadEntity(lnsField.getStringValue());
    	
        AbstractViewHolder.TextViewLockedContentHolder holder = (AbstractViewHolder.TextViewLockedContentHolder) ViewType.TEXT_LINEARLAYOUT.getViewHolder(view);
        
        if(entity != null) {
            
            // setup the image if any
            if(entity.getIcon() != null) {
                String img = entity.getIcon();
                holder.imageView.setVisibility(View.VISIBLE);
                ImageLoader.getPicasso(inflater.getContext())
                        .load(img)
                        .into(holder.imageView);
            } else {
            	holder.imageView.setVisibility(View.GONE);
            }
            
            // display an arrow icon
            holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_action_chevron_holo_light, 0);
        	// A null title leaves the row's current text in place.
        	if (entity.getTitle() != null) {
        		holder.textView.setText(entity.getTitle());
        	}

            // if the display is detailed list, display the description, start hour and end hour
        	if(!TextUtils.isEmpty(lnsField.getLnsFieldDescription().getDisplayType()) && lnsField.getLnsFieldDescription().getDisplayType().equals("entitiesDetailedList")) {
        		String formatDateRange = null;
        		
        		// The subtitle calls below overwrite one another, so the last call whose
        		// conditions hold wins. With both descriptions and both dates set, the final call
        		// shows the title, description, description2 and the range; with only description2
        		// and the dates, it shows the title, description2 and the range.
        		if(entity.getDescription() != null && entity.getDescription2() != null) {
                    holder.textView.setSubtitledText(entity.getTitle(), new String[]{
                    		entity.getDescription(),
                    		entity.getDescription2()
                    });
                } else if(entity.getDescription() != null) {
                    holder.textView.setSubtitledText(entity.getTitle(), entity.getDescription());
                } else if(entity.getDescription2() != null) {
                    holder.textView.setSubtitledText(entity.getTitle(), entity.getDescription2());
                }
        		
        		// The range is formatted only when both dates exist. It stays null otherwise, and
        		// every call that uses it also requires both dates.
        		if (entity.getStartDate() != null && entity.getEndDate() != null) {
        			formatDateRange = new DateRangeFormatter.DateRangeFormatterBuilder().setTimeZone(Application.getInstance().getEventTimeZone()).build().formatRange(entity.getStartDate(), entity.getEndDate());
        			
        			holder.textView.setSubtitledText(entity.getTitle(), formatDateRange);
        		}

        		if (entity.getDescription() != null && entity.getStartDate() != null && entity.getEndDate() != null) {
    				holder.textView.setSubtitledText(entity.getTitle(), entity.getDescription(), formatDateRange);
    			}

        		if (entity.getDescription2() != null && entity.getStartDate() != null && entity.getEndDate() != null) {
    				holder.textView.setSubtitledText(entity.getTitle(), entity.getDescription2(), formatDateRange);
    			}

        		if (entity.getDescription() != null && entity.getDescription2() != null && entity.getStartDate() != null && entity.getEndDate() != null) {
    				holder.textView.setSubtitledText(entity.getTitle(), entity.getDescription(), entity.getDescription2(), formatDateRange);
    			}
            }

            // setup the link
            setupClickListener(view, entity, context);
            
        } else {
        	try {
        		// Reached when the value names no entity that loads. The value is read as a count,
        		// so "3" fills the n_locked_items format with 3 and shows the locked layout.
        		Integer count = Integer.parseInt(lnsField.getStringValue());

        		String value = context.getResources().getString(R.string.n_locked_items);
        		value = String.format(value, count);
        		
        		holder.textView.setText(value);
        		holder.relativeLayout.setVisibility(View.VISIBLE);
        		
        		// setup the link
                setupClickListener(view, true, context);
        	} catch (Exception e) {
        		// do nothing, we pass here if the value is not an integer
        	}
        }
        
        // When the value is neither a loadable entity nor a number, the caught exception leaves
        // the row as it was, with no new listener.
        return view;
    }
	
    /**
     * Every tap on a locked-items row opens the profile home.
     */
    private void setupClickListener(View view, boolean needLogin, Context context) {
        // sets the onClickListener
        view.setOnClickListener(new View.OnClickListener() {
            @Override
			public void onClick(View view) {
            	launchProfileHome(view);
            }
        });
        
    }
    
    /**
     * Starts GEMainActivity with the action key_dispatch_profile_home, from the tapped view's
     * context.
     */
    private void launchProfileHome(View view) {
    	Intent intent = new Intent(view.getContext(), GEMainActivity.class);
    	intent.setAction("key_dispatch_profile_home");
    	view.getContext().startActivity(intent);
    }
    
    /**
     * A null entity removes the listener. The redirect check runs at tap time, so it uses the
     * provider's answer at that moment. A redirect becomes a web link fragment built with the
     * current event id and the entity's name and redirect, wrapped in a FragmentEntry with
     * "weblink" and posted on the event bus. Otherwise the dispatcher opens the entity by its id.
     */
    private void setupClickListener(View view, final LnsEntity entity, final Context context) {
        if(view != null) {
            if(entity == null) {
                view.setOnClickListener(null);
            } else {
                // sets the onClickListener
            	final String targetDefault = entity.getId();
                // targetDefault is read once, when the listener is set, not on each tap.
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    	if(mLnsModuleProvider.hasRedirect(entity)) {
                    		WebLinkModuleFragment f = WebLinkModuleFragment.newInstance(WebLinkModuleFragment.buildArguments(Application.getInstance().getCurrentEventId(), null, entity.getName(), entity.getRedirect(), false));
    						FragmentEntry fragmentData = new FragmentEntry(f, "weblink");
    						EventBus.getDefault().post(fragmentData);
                    	} else {
                    		new LnsDispatcher(view.getContext(), Application.getInstance().getCurrentEventId()).dispatchTarget((Object) targetDefault);
                    	}
                    }
                });
            }
        }
    }
}
