/*
 * A chip that shows a written note's text over up to three lines with an ellipsis, keeps the note
 * so it can be read back, and forwards clicks to an OnTagClickListener.
 */
package com.alsadex.common.ui.views.tags;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.MvLnsWrittenNote;

public class WrittenNoteTagView extends TextView implements View.OnClickListener {

	private MvLnsWrittenNote writtenNote;

	private TagViewContainer.OnTagClickListener onTagClickListener;

	public WrittenNoteTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	public WrittenNoteTagView(Context context) {
		super(context);
		initialize(context);
	}

	public WrittenNoteTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	private void initialize(Context context) {
		setBackgroundResource(R.drawable.chip_background);
		setOnClickListener(this);
		setSingleLine(false);
		setMaxLines(3);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setOnTagClickListener(TagViewContainer.OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
		// The chip is enabled only while a listener is set, so a null listener leaves it
		// unclickable.
		setEnabled(this.onTagClickListener != null);
	}
	
	public MvLnsWrittenNote getMvLnsWrittenNote() {
		return writtenNote;
	}
	
	public void setWrittenNote(MvLnsWrittenNote writtenNote) {
		this.writtenNote = writtenNote;
        
		// A null note leaves chipText null, which TextView shows as empty text.
		String chipText = null;
		if (writtenNote != null) {
			chipText = writtenNote.getWrittenNote();
		}

		setText(chipText);
	}
	
	@Override
	public void onClick(View v) {
		// Passes this chip so the listener can read the note back through getMvLnsWrittenNote.
		if (onTagClickListener != null) {
			onTagClickListener.onTagClick(WrittenNoteTagView.this);
		}
	}
}
