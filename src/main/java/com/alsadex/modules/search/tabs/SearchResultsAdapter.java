/*
 * Backs a ListView of ScheduleInfo rows, each showing a title with a subtitle, on alternating
 * backgrounds by row parity. The list can be swapped through setEntities, which first closes the
 * previous list when it is Closeable. The adapter therefore owns a list from the moment it
 * receives it until it is replaced, and passing null releases it and leaves zero rows. Row views
 * are recycled through a ViewHolder, so setup work runs once per view and only data binding runs
 * per position.
 */
package com.alsadex.modules.search.tabs;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.colors.SearchTheme;
import com.alsadex.common.ui.views.textviews.SubtitableTextView;
import com.alsadex.entities.ScheduleInfo;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class SearchResultsAdapter extends BaseAdapter {

	static class ViewHolder {
        public SubtitableTextView nameView;
    }

	private LayoutInflater inflater;
	private List<? extends ScheduleInfo> entities;
	private HeaderStyle source;

	public SearchResultsAdapter(final Activity activity, final List<? extends ScheduleInfo> entities, final HeaderStyle source) {
		inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.entities = entities;
		this.source = source;
	}

	@Override
	public int getCount() {
		return entities == null ? 0 : entities.size();
	}

	public ScheduleInfo getEntity(final int position) {
		// There is no bounds or null check, so callers must pass a position below getCount.
		return entities.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so ids do not follow an entity across setEntities.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return getEntity(position);
	}

	public void setEntities(final List<? extends ScheduleInfo> entities) {
		// Closes the old list before dropping it. If closing fails, the error is printed and the
		// new list is still installed.
		if(this.entities != null && this.entities instanceof Closeable){
			try {
				((Closeable) this.entities).close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		this.entities = entities;
		// Makes attached list views rebind with the new rows, or with none after null.
		notifyDataSetChanged();
	}


	@Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // reuse views
        View rowView = convertView;
        if (rowView == null) {
            // Inflated without a parent. The child lookup and the theme text color run once per
            // new row view, not on every bind.
            rowView = inflater.inflate(R.layout.searchablelist_items, null);
            // configure view holder
            ViewHolder viewHolder = new ViewHolder();
            viewHolder.nameView = (SubtitableTextView) rowView.findViewById(R.id.textView_searchablelist_item_name);
            viewHolder.nameView.setTextColor(SearchTheme.getInstance().getContentTextColor());
            rowView.setTag(viewHolder);
        }

        // fill data
        ViewHolder holder = (ViewHolder) rowView.getTag();
        final ScheduleInfo entity = getEntity(position);
        // StringUtils.isEmpty treats null and the empty string alike. So an entity with no dates
        // shows its descriptions as the subtitle instead.
        if(!StringUtils.isEmpty(entity.getDates())){
			holder.nameView.setSubtitledText(entity.getTitle(), entity.getDates());
		} else {
			holder.nameView.setSubtitledText(entity.getTitle(), entity.getDescriptions());
		}
		// The background is set on every bind, because a recycled row may still carry the other
		// parity's color. For example, position 3 gives 3 % 2 == 1 and gets the odd color.
		if(position % 2 == 0) {
			rowView.setBackgroundResource(R.color.ge_list_even_color);
		} else {
			rowView.setBackgroundResource(R.color.ge_list_odd_color);
		}

        return rowView;
    }

}
