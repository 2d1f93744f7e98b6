/*
 * Backs the partners list with a greenDAO LazyList of Partner, drawing one row per partner with
 * its name, a one-line description and an optional icon, all colored by a HeaderStyle. Rows reuse
 * their views through a ViewHolder stored in the row's tag. The adapter owns its list: setItems
 * closes the current list before swapping in the new one and refreshing.
 */
package com.alsadex.modules.info.partners;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.models.Partner;

import de.greenrobot.dao.query.LazyList;

public class PartnerListAdapter extends BaseAdapter {
	
	/**
	 * Owned by the adapter: setItems closes it, so a caller must not keep using a list once it has
	 * been replaced.
	 */
	private LazyList<Partner> items;
	private LayoutInflater inflater;
	private HeaderStyle design;
	private Context context;
	
	static class ViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView desc;
	}

	public PartnerListAdapter(Context context, LazyList<Partner> items, HeaderStyle design) {
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.design = design;
		this.context = context;
	}

	public void setItems(LazyList<Partner> items) {
		// Passing null closes the current list and leaves the adapter empty, since getCount then
		// returns 0.
		if ( this.items != null )
		this.items.close();
		this.items = items;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		if ( items == null ) 
			return 0;
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		// The position doubles as the id, so ids are not stable across a change of list.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		ViewHolder holder;
		if (convertView == null) {
			// inflate design
			convertView = inflater.inflate(R.layout.partnerslist_items,
					viewGroup, false);

			holder = new ViewHolder();
			holder.icon = (ImageView) convertView
					.findViewById(R.id.imageView_partnerslist_item);
			holder.name = (TextView) convertView
					.findViewById(R.id.textView_partnerslist_item_name);
			holder.desc = (TextView) convertView
					.findViewById(R.id.textView_partnerslist_item_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Partner item = items.get(i);

		holder.name.setSingleLine();
		holder.name.setText(item.getName());
		holder.name.setTextColor(design.getContentTextColor());

		holder.desc.setSingleLine();
		String desc = item.getDesc();
		// Tabs become three spaces and newlines are removed so the text fits on one line, for
		// example "a\nb" is shown as "ab".
		holder.desc.setText(desc == null ? null : desc.replace("\t","   ").replace("\n", ""));
		holder.desc.setTextColor(design.getContentTextColor());

		String img = item.getIcon();
		// Rows are recycled, so visibility is set in both branches; otherwise an icon left over
		// from an earlier row could show on a row that has none.
		if (!TextUtils.isEmpty(img)) {
			ImageLoader.loadImage(context, img).into(holder.icon);
			holder.icon.setVisibility(View.VISIBLE);
		} else {
			// donot display icon
			holder.icon.setVisibility(View.GONE);
		}

        // Row index 1 is the second row, so odd indexes get the even selector and index 0 gets the
        // odd one; the backgrounds alternate down the list.
        if ( i%2 == 1 )
            convertView.setBackgroundDrawable(design.getEvenSelector());
        else
            convertView.setBackgroundDrawable(design.getOddSelector());

		return convertView;
	}
}
