/*
 * A tag label whose text may carry an id and a type after "##" separators. When the tag has an id,
 * a click first tries the dispatcher registered for its type, and the click listener is told only
 * when no dispatcher handles it.
 */
package com.alsadex.common.ui.views.tags;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alsadex.Application;
import com.alsadex.dispatch2.BaseDispatcher;
import com.alsadex.dispatch2.DispatcherRegistry;

public class TagView extends TextView implements View.OnClickListener {
	
	private String tagId;
	private String tagType;
	
	private TagViewContainer.OnTagClickListener tagClickListener;
	
	public TagView(Context context) {
		super(context);
		initialize(context);
	}

	public TagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public TagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		setOnClickListener(this);
	}

	public void setTagText(String tagText) {
		tagId = null;
		if (tagText != null) {
			// For "Label##42##doc" the label is "Label", the id "42" and the type "doc".
			// "Label##42" keeps any type left from an earlier call or falls back to "lns", and
			// plain "Label" clears the id.
			String[] tokens = tagText.split("##");
			tagText = tokens[0];
			if (tokens.length > 1) {
				tagId = tokens[1];
				
				if (tokens.length > 2) {
					tagType = tokens[2];
				}
				
				if (TextUtils.isEmpty(tagType))
					tagType = "lns";
			}
			setText(tagText);
			setEnabled(!TextUtils.isEmpty(tagId));
		}
	}
	
	public String getTagId() {
		return tagId;
	}
		
	public void setOnTagClickListener(TagViewContainer.OnTagClickListener onTagClickListener) {
		this.tagClickListener = onTagClickListener;
		// TagViewContainer.addTag calls this after setTagText, so the enabled state set from the
		// id is replaced by whether a listener exists.
		setEnabled(tagClickListener != null);
	}

	@Override
	public void onClick(View view) {
		if (!isHandledLocally() && tagClickListener != null) {
			tagClickListener.onTagClick(this);
		}
	}
	
	private boolean isHandledLocally() {
		boolean result = false;
		if (!TextUtils.isEmpty(tagId)) {
			BaseDispatcher dispatcher = DispatcherRegistry.create(getContext(), tagType, Application.getInstance().getCurrentEventId());
			if (dispatcher != null) {
				result = dispatcher.dispatch(tagId); 
			}
		}
				
		return result;
	}
}
