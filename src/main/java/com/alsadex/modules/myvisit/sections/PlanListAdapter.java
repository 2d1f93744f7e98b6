/*
 * Adapter that shows plans as single-label rows: the plan name as text and, when a thumbnail URL
 * is present, the thumbnail sized to the list icon dimension. The row view is the TextView itself,
 * which is also passed to the image loader as a Picasso Target.
 */
package com.alsadex.modules.myvisit.sections;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.models.Plan;
import com.squareup.picasso.Target;

import java.util.List;

public class PlanListAdapter extends BaseAdapter {

    private List<Plan> plans;
    private LayoutInflater inflater;
    private Context context;

    public PlanListAdapter(Context context, List<Plan> plans) {
        this.context = context;
        this.plans = plans;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return plans == null ? 0 : plans.size();
    }

    @Override
    public Object getItem(int position) {
        return getPlan(position);
    }

    /**
     * getItem delegates here and reads the list directly.
     */
    public Plan getPlan(int position) {
        return plans.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        final PlanViewHolder holder;

        if (convertView == null) {
            holder = new PlanViewHolder();
            // Inflated against parent without attaching it, so the layout's own layout params
            // apply.
            convertView = inflater.inflate(R.layout.item_image_text, parent, false);
            holder.label = (TextView) convertView;

            convertView.setTag(holder);
        } else {
            holder = (PlanViewHolder) convertView.getTag();
        }
        Plan plan = getPlan(position);
        holder.label.setText(plan.getName());
        if (!TextUtils.isEmpty(plan.getThumbUrl())) {
            // A square resize at the icon_list_size dimension in pixels; for example, 48dp on a 2x
            // screen gives 96 by 96.
            int size = context.getResources().getDimensionPixelSize(R.dimen.icon_list_size);
            // The label itself serves as the image target
            ImageLoader.loadImage(context, plan.getThumbUrl()).resize(size, size).into((Target) holder.label);
        }

        return convertView;
    }

    class PlanViewHolder {
        TextView label;
    }
}
