/*
 * A chip that shows an annotation note as a bold section-abbreviation header followed by italic
 * note text, cut to two lines with an ellipsis. setAnnotationNote builds the styled text and also
 * stores the note as the view tag. Clicks go to the OnTagClickListener, and setting that listener
 * also enables or disables the view.
 */
package com.alsadex.common.ui.views.tags;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.models.MvLnsAnnotationNote;

public class AnnotationNoteTagView extends TextView implements View.OnClickListener {

	private MvLnsAnnotationNote annotationNote;
	private TagViewContainer.OnTagClickListener onTagClickListener;
		
	public AnnotationNoteTagView(Context context) {
		super(context);
		initialize(context);
	}

	public AnnotationNoteTagView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context);
	}

	public AnnotationNoteTagView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context);
	}

	private void initialize(Context context) {
		setBackgroundResource(R.drawable.chip_background);
		setOnClickListener(this);
		setSingleLine(false);
		setMaxLines(2);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public void setOnTagClickListener(TagViewContainer.OnTagClickListener onTagClickListener) {
		this.onTagClickListener = onTagClickListener;
		// A null listener disables the chip, so it takes no clicks.
		setEnabled(this.onTagClickListener != null);
	}
	
	public MvLnsAnnotationNote getMvLnsAnnotationNote() {
		return annotationNote;
	}
	
	public void setAnnotationNote(MvLnsAnnotationNote annotationNote) {
		StyleSpan italicStyle = null;
		this.annotationNote = annotationNote;
		// The note is also stored as the view tag, so it can be read back through getTag as well
		// as through the getter.
		setTag(this.annotationNote);
        
		StringBuilder chipText = new StringBuilder();
		int headerLength;
		StyleSpan boldStyle;
		if (this.annotationNote != null) {
			//set section abbreviation
			String sectionAbbreviation = this.annotationNote.getSectionAbbreviation();
			if (!TextUtils.isEmpty(sectionAbbreviation)) {
				// Counts the abbreviation plus the colon but not the space after it. For "AB" the
				// text starts "AB: " and headerLength is 3, so bold covers "AB:" and the italic
				// span starts at the space.
				headerLength = sectionAbbreviation.length() + 1;
				boldStyle = new StyleSpan(Typeface.BOLD);
				chipText.append(sectionAbbreviation).append(':').append(' ');
			}
			else {
				headerLength = 0;
				boldStyle = null;
			}
			if (!TextUtils.isEmpty(this.annotationNote.getText())) {
				italicStyle = new StyleSpan(Typeface.ITALIC);
				chipText.append(this.annotationNote.getText());
			}
		}
		else {
			// A null note leaves the text empty, so no span is set.
			headerLength = 0;
			boldStyle = null;
		}
		
		Spannable s = new SpannableString(chipText.toString());
		if (italicStyle != null) {
	        // Both spans are inclusive at each end, so text inserted at their edges takes the same
	        // style.
	        s.setSpan(italicStyle, 
	                headerLength, 
	                chipText.length(), 
	                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}
		if (boldStyle != null) {
	        s.setSpan(boldStyle, 
	                0, 
	                headerLength, 
	                Spanned.SPAN_INCLUSIVE_INCLUSIVE);
		}

		setText(s);
	}

	@Override
	public void onClick(View view) {
		if (onTagClickListener != null) {
			onTagClickListener.onTagClick(AnnotationNoteTagView.this);
		}
	}
}
