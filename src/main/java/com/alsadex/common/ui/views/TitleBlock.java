/*
 * Compound header block that inflates a layout holding four text lines, an icon and a star toggle,
 * and fills them from plain values, a ModuleSource or a HeaderStyle. The text area stays GONE
 * until a text setter runs or a non-null drawable is set. Each text line is shown only when its
 * string is non-empty. The star's visibility comes from a boolean XML attribute read before setup,
 * because setup applies it; the one-argument constructor leaves the star hidden.
 */
package com.alsadex.common.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.eventdata.BitmapLoader;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.modules2.ModuleSource;
import com.alsadex.libs.flipimageview.FlipImageView;

public class TitleBlock extends LinearLayout
{

	private TextView firstTextView;
	private TextView secondTextView;
	private TextView thirdTextView;
	private TextView fourthTextView;
	private ImageView iconView;
	private LinearLayout contentBlock;
	private FlipImageView starView;
	private LayoutInflater inflater;
	private boolean starVisible;

	public TitleBlock(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);

		TypedArray attributes = getContext().obtainStyledAttributes(attrs, com.alsadex.AppResources.Styleable.TitleBlock);

		// Attribute index 0 is the star flag, false when unset.
		starVisible = attributes.getBoolean(0, false);

		setup(context);
	}

	public TitleBlock(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		TypedArray attributes = getContext().obtainStyledAttributes(attrs, com.alsadex.AppResources.Styleable.TitleBlock);

		starVisible = attributes.getBoolean(0, false);

		setup(context);
	}

	public TitleBlock(Context context)
	{
		super(context);

		setup(context);
	}

	private void setup(Context context)
	{
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root ignores the root's layout_ attributes, and addView then gives
		// it this LinearLayout's default parameters.
		ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.widget_titleblock, null);

		contentBlock = (LinearLayout) mainView.findViewById(R.id.textBlockView);

		addView(mainView);

		firstTextView = (TextView) contentBlock.findViewById(R.id.textView_widget_insert1);
		secondTextView = (TextView) contentBlock.findViewById(R.id.textView_widget_insert2);
		thirdTextView = (TextView) contentBlock.findViewById(R.id.textView_widget_insert3);
		fourthTextView = (TextView) contentBlock.findViewById(R.id.textView_widget_insert4);
		iconView = (ImageView) contentBlock.findViewById(R.id.imageView_widget_insert);
		starView = (FlipImageView) contentBlock.findViewById(R.id.checkBox_star);
		starView.setVisibility(starVisible ? VISIBLE : GONE);
		contentBlock.setVisibility(GONE);

		// The text area's layout parameters are replaced with full width and wrapped height.
		LinearLayout.LayoutParams defaultParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		contentBlock.setLayoutParams(defaultParams);
	}

	public void setTextView1(String text)
	{
		firstTextView.setText(text);
		// A null or empty string hides only this line. The block is still made visible, so even a
		// call with null reveals it.
		if (text != null && text.length() > 0)
		{
			firstTextView.setVisibility(View.VISIBLE);
		} else
		{
			firstTextView.setVisibility(View.GONE);
		}

		contentBlock.setVisibility(View.VISIBLE);
	}

	public void setTextView2(String text)
	{
		secondTextView.setText(text);
		if (text != null && text.length() > 0)
		{
			secondTextView.setVisibility(View.VISIBLE);
		} else
		{
			secondTextView.setVisibility(View.GONE);
		}

		contentBlock.setVisibility(View.VISIBLE);
	}

	public void setTextView3(String text)
	{
		thirdTextView.setText(text);
		if (text != null && text.length() > 0)
		{
			thirdTextView.setVisibility(View.VISIBLE);
		} else
		{
			thirdTextView.setVisibility(View.GONE);
		}

		contentBlock.setVisibility(View.VISIBLE);
	}

	public void setTextView4(String text)
	{
		fourthTextView.setText(text);
		if (text != null && text.length() > 0)
		{
			fourthTextView.setVisibility(View.VISIBLE);
		} else
		{
			fourthTextView.setVisibility(View.GONE);
		}

		contentBlock.setVisibility(View.VISIBLE);
	}

	public void setDrawable(Drawable drawable)
	{
		// A null drawable hides only the icon and leaves the block's visibility as it was.
		if (drawable != null)
		{
			iconView.setImageDrawable(drawable);
			iconView.setVisibility(View.VISIBLE);
			contentBlock.setVisibility(View.VISIBLE);
		} else
		{
			iconView.setVisibility(View.GONE);
		}
	}

	public void loadIcon(HeaderStyle design, String uri)
	{
		// How the image at uri is loaded and styled is left to the HeaderStyle.
		design.applyEffect(iconView, uri, BitmapLoader.ImageType.Icon);
	}

	public void setData(ModuleSource moduleSource)
	{
		// The default icon is set before the texts. The four setters always make the block
		// visible, even when every key is empty.
		moduleSource.setDefaultIcon(iconView);
		setTextView1(moduleSource.getFilterKey());
		setTextView2(moduleSource.getCategoryKey());
		setTextView3(moduleSource.getLocationKey());
		setTextView4(moduleSource.getExtraKey());
	}

	public void setDesign(HeaderStyle design)
	{
		final int textColor = design.getBarTextColor();
		firstTextView.setTextColor(textColor);
		secondTextView.setTextColor(textColor);
		thirdTextView.setTextColor(textColor);
		fourthTextView.setTextColor(textColor);
		contentBlock.setBackgroundColor(design.getBarBackgroundColor());
		// The star is tinted with the bar text colour so it matches the text lines.
		starView.setColorFilter(textColor);
	}

	public void setStarChecked(boolean checked)
	{
		starView.setFlipped(checked, false);
	}
}
