/*
 * Binds a list of LnsField rows to a sticky-header list, one header per LnsSection, and hands each
 * row's view to a delegate adapter chosen by a type key built from the field's type and display
 * type. The data list may be a greenDAO LazyList, which holds an open cursor; setNewData closes
 * the old one before swapping it in. getView lets the superclass build the row, then sets padding,
 * margins and background from the row's position and whether the next row shares its section.
 * Header ids from getHeaderId drive both the sticky headers and that section-boundary check.
 */
package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import com.alsadex.carrefourpathologie.R;
import com.alsadex.colors.HeaderStyle;
import com.alsadex.common.ui.compat.ViewPositionHelper;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdaptersClasses;
import com.alsadex.models.LnsEntity;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.models.LnsSection;
import com.alsadex.modules.lns.details.adapters.entities.LnsCategoryLinkAdapter;
import com.alsadex.utils.DisplayUtils;

import de.greenrobot.dao.query.LazyList;

import java.util.List;

@DelegateAdaptersClasses(delegateAdapters = {
        SimpleTextDelegateAdapter.class,
        EditTextDelegateAdapter.class,
        ListDelegateAdapter.class,
        HtmlDelegateAdapter.class,
        GalleryDelegateAdapter.class,
        TagEntitiesDelegateAdapter.class,
        TelDelegateAdapter.class,
        FaxDelegateAdapter.class,
        MailDelegateAdapter.class,
        AddressDelegateAdapter.class,
        WebDelegateAdapter.class,
        EntitiesLinkDelegateAdapter.class,
        LnsCategoryLinkAdapter.class,
        WebViewDelegateAdapter.class,
        MapViewDelegateAdapter.class,
        DateDelegateAdapter.class,
        AudioguideDelegateAdapter.class,
        SubStructureModuleDelegateAdapter.class,
        SubStructureEntitiesDelegateAdapter.class,
        SubStructureEntitiesDetailedDelegateAdapter.class
})
public class LnsBaseAdapter extends DelegateAdapterDispatcher<LnsField> implements StickyListHeadersAdapter {


    // Bottom margin added under the last row of a section, leaving a gap before the next section.
    private static final int DIVIDER = DisplayUtils.dpToPx(8);
    // Bottom padding given to the last row of a section; rows inside a section get none.
    private static final int MARGIN_TOP_BOT = DisplayUtils.dpToPx(4);
    // Horizontal padding applied to every row.
    private static final int MARGIN_LEFT_RIGHT = DisplayUtils.dpToPx(12);

    // Top margin given only to the row at position 0, set from outside through
    // setCurrentTopMargin.
    private int mCurrentTopMargin = 0;

    protected List<LnsField> mData;
    private boolean mStabilo;
    private boolean mAnnotation;
    protected LnsEntity mLnsEntity;

    private HeaderStyle mModuleDesignProvider;
    private ScrollView mScrollView;

    public LnsBaseAdapter(Context context, List<LnsField> data, boolean isStabilo, LnsEntity lnsEntity,
                          HeaderStyle moduleDesignProvider, boolean isEditable) {
        super(context, isEditable);
        mData = data;
        mStabilo = isStabilo;
        // Both flags come from the same argument, so isAnnotation always returns the same value as
        // isStabilo.
        mAnnotation = isStabilo;
        mLnsEntity = lnsEntity;
        mModuleDesignProvider = moduleDesignProvider;

    }

    public LnsEntity getCurrentEntity() {
        return mLnsEntity;
    }

    public boolean isStabilo() {
        return mStabilo;
    }

    public boolean isAnnotation() {
        return mAnnotation;
    }

    public int getCurrentTopMargin() {
        return mCurrentTopMargin;
    }

    public void setCurrentTopMargin(int currentTopMargin) {
        mCurrentTopMargin = currentTopMargin;
    }

    public void setNewData(List<LnsField> data) {
        // The old list is closed before it is replaced so a LazyList cursor is not left open.
        closeCursor();

        mData = data;

        notifyDataSetChanged();
    }

    public void closeCursor() {
        // Only a LazyList owns a cursor; other lists need no closing, and any failure while
        // closing is ignored.
        if (mData != null && mData instanceof LazyList) {
            try {
                ((LazyList) mData).close();
            } catch (Exception e) {
                // no op
            }
        }
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View view = super.getView(position, convertView, parent);

        // The first row carries the current top margin; plain LayoutParams are wrapped as
        // MarginLayoutParams so the margin can be set, and the params are replaced only when the
        // margin differs.
        if (position == 0) {
            // the first item carries the current top margin
            ViewGroup.LayoutParams params = view.getLayoutParams();

            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }

            if (!(params instanceof ViewGroup.MarginLayoutParams)) {
                params = new ViewGroup.MarginLayoutParams(params);
            }

            if (((ViewGroup.MarginLayoutParams) params).topMargin != getCurrentTopMargin()) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = getCurrentTopMargin();
                view.setLayoutParams(params);
            }
        } else {
            // Rows other than the first have their top and bottom margins reset, since a recycled
            // view may still hold the first row's margin.
            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ((ViewGroup.MarginLayoutParams) params).topMargin = 0;
                ((ViewGroup.MarginLayoutParams) params).bottomMargin = 0;
            }
        }

        // A row that is not last and whose next row has the same header id sits inside a section.
        // For example, with rows 0 and 1 in section 5 and row 2 in section 7, row 0 gets no bottom
        // margin, while row 1 and the last row 2 get the DIVIDER margin and bottom padding.
        if (position != mData.size() - 1
                && getHeaderId(position + 1) == getHeaderId(position)) {

            view.setPadding(MARGIN_LEFT_RIGHT, 0, MARGIN_LEFT_RIGHT, 0);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            // New MarginLayoutParams keep the width, height and top margin of the old params; any
            // side margins are dropped.
            ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(
                    params.width, params.height
            );

            if (params instanceof ViewGroup.MarginLayoutParams) {
                newParams.topMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;
            }

            newParams.bottomMargin = 0;

            view.setLayoutParams(newParams);

            // Views with a click listener get the pressable background, others the plain one.
            if (ViewPositionHelper.isClickableView(view)) {
                view.setBackgroundResource(R.drawable.details_item_background);
            } else {
                view.setBackgroundResource(R.drawable.details_item_background_normal);
            }

        } else {
            // Last row of a section: bottom padding plus the DIVIDER margin separate it from the
            // next section.
            view.setPadding(MARGIN_LEFT_RIGHT, 0, MARGIN_LEFT_RIGHT, MARGIN_TOP_BOT);

            ViewGroup.LayoutParams params = view.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            ViewGroup.MarginLayoutParams newParams = new ViewGroup.MarginLayoutParams(
                    params.width, params.height
            );

            if (params instanceof ViewGroup.MarginLayoutParams) {
                newParams.topMargin = ((ViewGroup.MarginLayoutParams) params).topMargin;
            }

            newParams.bottomMargin = DIVIDER;

            view.setLayoutParams(newParams);

            if (ViewPositionHelper.isClickableView(view)) {
                view.setBackgroundResource(R.drawable.details_item_background);
            } else {
                view.setBackgroundResource(R.drawable.details_item_background_normal);
            }
        }

        return view;
    }

    // Builds the key that selects the delegate: the field type alone, or type plus "_" plus the
    // display type when that is not empty, so type "subStructure" with display type "module" gives
    // "subStructure_module". A missing field, description or type yields an empty string.
    @Override
    protected String getItemViewTypeStr(int position) {
        LnsField lnsField = getItem(position);

        if (lnsField == null) {
            return "";
        }

        LnsFieldDescription lnsFieldDescription = lnsField.getLnsFieldDescription();
        if (lnsFieldDescription == null) {
            return "";
        }

        String type = lnsFieldDescription.getType();
        if (type == null) {
            return "";
        }
        String displayType = lnsFieldDescription.getDisplayType();
        if (!TextUtils.isEmpty(displayType)) {
            type += "_" + displayType;
        }
        return type;
    }

    // Returns getNullView when the row has no section or its section has no name. Otherwise it
    // inflates the section layout once per recycled view, tints the title text and background with
    // the action bar colour, and stores a holder in the tag for reuse.
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        LnsField field = getItem(position);
        if (field == null) {
            return getNullView();
        }

        LnsFieldDescription lnsFieldDescription = field.getLnsFieldDescription();
        if (lnsFieldDescription == null) {
            return getNullView();
        }

        LnsSection section = lnsFieldDescription.getLnsSection();
        if (section == null) {
            return getNullView();
        }
        if (TextUtils.isEmpty(section.getName())) {
            return getNullView();
        }

        SectionViewHolder holder;
        if (convertView == null || convertView.getTag() == null) {
            holder = new SectionViewHolder();
            convertView = mLayoutInflater.inflate(R.layout.lns_details_list_section, parent, false);
            holder.title = (TextView) convertView.findViewById(R.id.TextView_lns_details_section_text);
            holder.title.setTextColor(mModuleDesignProvider.getActionBarColor());
            holder.title.getBackground().setColorFilter(mModuleDesignProvider.getActionBarColor(), PorterDuff.Mode.MULTIPLY);
            convertView.setTag(holder);
        } else {
            holder = (SectionViewHolder) convertView.getTag();
        }
        holder.title.setText(section.getName());

        return convertView;
    }

    // Returns the section id, or -1 when the field, description, section or id is missing, so all
    // such rows fall into one group.
    @Override
    public long getHeaderId(int position) {

        long id = -1;

        LnsField field = getItem(position);
        if (field == null) {
            return id;
        }

        LnsFieldDescription lnsFieldDescription = field.getLnsFieldDescription();
        if (lnsFieldDescription == null) {
            return id;
        }

        LnsSection section = lnsFieldDescription.getLnsSection();
        if (section != null && section.getId() != null) {
            id = section.getId();
        }
        return id;

    }

    @Override
    public int getCount() {
        // A null list counts as empty; getItem has no such check and expects a non-null list.
        return mData == null ? 0 : mData.size();
    }

    @Override
    public LnsField getItem(int position) {
        return mData.get(position);
    }

    // The id is the position itself, so ids are not stable across data changes.
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return Returns 0 if the field is not found
     */
    public int getFieldPositionForField(long fieldId) {
        if (mData != null) {
            int position = 0;
            for (LnsField field : mData) {
                if (field.getId().equals(fieldId)) {
                    return position;
                }
                position++;
            }
        }
        return 0;

    }

    /**
     * @return Returns 0 if the section is not found
     */
    public int getFieldPositionForSection(LnsSection section) {
        int result = 0;
        int position = 0;
        for (LnsField field : mData) {
            if (field.getLnsFieldDescription().getIdSection() == section.getId()) {
                result = position;
                break;
            }
            position++;
        }

        // The result is clamped to getCount, and stays 0 when no field matches.
        return Math.min(result, getCount());

    }

    public void setFocusChangeListener(TextView textView) {
        textView.setOnFocusChangeListener(new FocusRequestListener());
    }

    // On gaining focus it requests focus for the view again; on losing focus it clears it.
    public class FocusRequestListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                v.requestFocus();
            } else {
                v.clearFocus();
            }
        }
    }

    public void setScrollView(ScrollView scrollView) {
        mScrollView = scrollView;
    }


    // Caches the header's title view in the header view's tag.
    static class SectionViewHolder {
        TextView title;
    }

}
