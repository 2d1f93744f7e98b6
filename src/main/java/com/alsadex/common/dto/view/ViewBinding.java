/*
 * Links a TextView to an int index and an LnsField; the constructor takes the view before the
 * index.
 */
package com.alsadex.common.dto.view;

import android.widget.TextView;

import com.alsadex.models.LnsField;

public class ViewBinding
{
	public int index;
	public TextView view;
	public LnsField lnsField;
	
	public ViewBinding(TextView view, int index, LnsField lnsField)
	{
		this.index = index;
		this.view = view;
		this.lnsField = lnsField;
	}
}
