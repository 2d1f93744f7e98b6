/*
 * Shows a static map preview for a "mapview" field and, on click, posts the field's coordinates on
 * the default EventBus. The field's array value is split into rows and columns; only the first row
 * is used to build the image URL, and it must hold exactly two parts, neither equal to "0". With
 * no value, a placeholder image appears; with a value that gives invalid coordinates, the row is
 * hidden and the error is logged.
 */
package com.alsadex.modules.lns.details.adapters;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.Application;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.common.dto.misc.OwnedRows;
import com.alsadex.common.imageeffects.ImageLoader;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import de.greenrobot.event.EventBus;
import com.alsadex.models.LnsField;
import com.alsadex.utils.CollectionUtils;
import com.alsadex.utils.StringUtils;

import timber.log.Timber;

@DelegateAdapterType(type= "mapview", viewType = ViewType.MAPVIEW)
public class MapViewDelegateAdapter implements DelegateAdapter<LnsField> {

    /**
     * Google Static Maps request prefix; the encoded marker definition is appended after
     * "markers=".
     */
    private static final String STATIC_MAP = "https://maps.googleapis.com/maps/api/staticmap?zoom=12&size=500x300&scale=2&markers=";
    /**
     * The placeholders are replaced with the first latitude/longitude pair from the field value.
     */
    private static final String STATIC_MAP_PARAMS = "size:big|color:red|{latitude},{longitude}";

    @Override
    public View getView(DelegateAdapterDispatcher data, View view, ViewGroup parent,
                        LayoutInflater inflater, LnsField field, String type, int position, boolean editable) {

        AbstractViewHolder.ImageViewHolder holder = (AbstractViewHolder.ImageViewHolder) ViewType.MAPVIEW.getViewHolder(view);
        // Visibility is restored first because a recycled view may have been hidden by an earlier
        // invalid binding.
        view.setVisibility(View.VISIBLE);

        String url = null;
        String value = field.getStringArrayValue();
        String[][] array = null;

        if (!TextUtils.isEmpty(value)) {

            array = StringUtils.split2D(value, '\u001d', ',');

            if (array.length > 0 && array[0].length == 2
                    && !array[0][0].equals("0") && !array[0][1].equals("0")) {
                String params = STATIC_MAP_PARAMS.replace("{latitude}", array[0][0])
                        .replace("{longitude}", array[0][1]);

                url = STATIC_MAP + Uri.encode(params);
            } else {
                view.setVisibility(View.GONE);
            }

            // A non-empty value that gave no URL returns here, so no image is loaded and no click
            // listener is set.
            if (TextUtils.isEmpty(url)) {
                Timber.e("Invalid coordinates %s", value);
                return view;
            }
        }

        if (TextUtils.isEmpty(url)) {
            holder.imageView.setImageResource(R.drawable.mapview_placeholder);
        } else {
            ImageLoader.getPicasso(view.getContext())
                    .load(url)
                    .placeholder(R.drawable.mapview_placeholder)
                    .fit()
                    .centerCrop()
                    .into(holder.imageView);
        }

        setupClickListener(view, array);

        return view;
    }

    private void setupClickListener(View view, final String[][] coordinates) {
        // The listener is cleared first so a recycled view keeps no click from an earlier binding.
        view.setOnClickListener(null);

        if (CollectionUtils.isEmpty(coordinates) || coordinates[0].length != 2) {
            return;
        }

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new OwnedRows(Application.getInstance().getCurrentEventId(), coordinates));
                }

        });
    }

}
