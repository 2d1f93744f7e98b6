/*
 * TextView that shows a main text followed by subtitle lines in a subtitle text appearance.
 * setSubtitledText joins the parts and puts one span over the added range, and
 * getTextAppearanceSpan supplies that span.
 */
package com.alsadex.common.ui.views.textviews;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;

public class SubtitableTextView extends TextView {

	/**
	 * Static, so every instance shares the one span built from the first caller's context.
	 */
	private static TextAppearanceSpan subtitleSpan;

	public SubtitableTextView(Context context) {
		this(context, null);
	}

	public SubtitableTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SubtitableTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSubtitledText(CharSequence text, CharSequence ... subtitles) {
		final SpannableStringBuilder sb;
		// A SpannableStringBuilder argument is edited in place, so the caller's object gains the
		// subtitles and span.
		if(text instanceof SpannableStringBuilder) {
			sb = (SpannableStringBuilder)text;
		}
		else {
			sb = new SpannableStringBuilder(text == null ? "" : text);
		}
		if(sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
			sb.delete(sb.length() - 1, sb.length());
		}
		if(subtitles != null) {
			// Everything appended from here gets the span; e.g. "Title\n" with subtitles "a", "",
			// "b" becomes "Title\na\nb", with the span from 5 to 9.
			final int addIndexStart = sb.length();
			for(CharSequence cs : subtitles) {
				if(!TextUtils.isEmpty(cs)) {
					if(sb.length() > 0) {
						sb.append('\n');
					}
					sb.append(cs);
				}
			}
			// Drops a newline left by a subtitle that itself ends in one.
			if(sb.length() > 0 && sb.charAt(sb.length() - 1) == '\n') {
				sb.delete(sb.length() - 1, sb.length());
			}
			final int addIndexEnd = sb.length();
			if(addIndexEnd > addIndexStart) {
				sb.setSpan(getTextAppearanceSpan(), addIndexStart, addIndexEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
			}
		}
		setText(sb);
	}

	private TextAppearanceSpan getTextAppearanceSpan() {
		if(subtitleSpan == null) {
			subtitleSpan = new TextAppearanceSpan(getContext(), R.style.TextView_List_Subtitle) {

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
				}
				
			};
		}
		return subtitleSpan;
	}

}
