package com.alsadex.modules.lns.details.adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsadex.carrefourpathologie.R;
import com.alsadex.dao.ListItemDao;
import com.alsadex.dispatch2.DispatcherRegistry;
import com.alsadex.libs.delegateadapter.AbstractViewHolder;
import com.alsadex.libs.delegateadapter.DelegateAdapter;
import com.alsadex.libs.delegateadapter.DelegateAdapterDispatcher;
import com.alsadex.libs.delegateadapter.DelegateAdapterType;
import com.alsadex.libs.delegateadapter.ViewType;
import de.greenrobot.event.EventBus;
import com.alsadex.models.ListElement;
import com.alsadex.models.ListItem;
import com.alsadex.models.LnsField;
import com.alsadex.models.LnsFieldDescription;
import com.alsadex.utils.BooleanUtils;
import com.alsadex.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import logging.core.Logger;

@DelegateAdapterType(type = "list", viewType = ViewType.EDIT_TEXT)
public class ListDelegateAdapter implements DelegateAdapter<LnsField> {

    /**
     * Keyed by getIdFieldDescription, each value holds one Boolean per list element in element
     * order; the map outlives any single view and is exposed through getCheckedList.
     */
    public static HashMap<String, List<Boolean>> mCheckedListHashMap = new HashMap<>();
    /**
     * These three fields are overwritten on every getView call, so they describe the last row
     * bound.
     */
    AbstractViewHolder.EditTextViewHolder holder;
    DelegateAdapterDispatcher mData;
    Context mContext;

    @Override
    public View getView(DelegateAdapterDispatcher data, View convertView, ViewGroup parent, LayoutInflater inflater, LnsField model, String type, int position, boolean editMode) {

        mContext = inflater.getContext();
        mData = data;

        // The flags come from this item's value, while the text below comes from model.
        LnsField lnsField = (LnsField) data.getItem(position);

        LnsFieldDescription lnsFieldDescription = lnsField.getLnsFieldDescription();

        // The target list must exist, since its elements are read directly.
        ListItem listItem = DispatcherRegistry.getDaoSession().getListItemDao()
                .queryBuilder()
                .where(ListItemDao.Properties.Id.eq(lnsField.getLnsFieldDescription().getTarget()))
                .unique();

        List<ListElement> listElementList = listItem.getListElementList();

        String[] valuesInLnsField = getIdsItemsByLnsFieldStringArrayValue(model.getStringArrayValue());


        List<Boolean> checkedList = new ArrayList<>();

        for (int i = 0; i < listElementList.size(); i++) {
            String[] currentLFitems = getIdsItemsByLnsFieldStringArrayValue(lnsField.getStringArrayValue());
            if (CollectionUtils.containsString(currentLFitems, listElementList.get(i).getKey())) {
                checkedList.add(true);
            }
            else {
                checkedList.add(false);
            }
        }

        // An entry is added only when none exists for this description id, so flags already stored
        // survive later rebinds instead of being recomputed from the value.
        if (mCheckedListHashMap.size() == 0) {
            mCheckedListHashMap.put(lnsField.getIdFieldDescription(), checkedList);
        }
        else if (mCheckedListHashMap.get(lnsField.getIdFieldDescription()) == null) {
            mCheckedListHashMap.put(lnsField.getIdFieldDescription(), checkedList);
        }

        // build text
        holder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(convertView);
        holder.textView.setTag(model.getId());
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        // Detaching the watcher keeps the setText below from triggering it; it is not reattached
        // in this method.
        holder.textView.removeTextChangedListener(holder.watcher);
        holder.position = position;

        String text = "";

        //set the text
        if (!CollectionUtils.isEmpty(valuesInLnsField)) {
            // Labels follow the order of the stored ids, one per line with a trailing newline, and
            // ids with no matching element are dropped; with no ids a single space is shown.
            List<ListElement> elements = getListElements(listElementList, valuesInLnsField);
            StringBuilder stringBuilder = new StringBuilder();
            for (ListElement element : elements) {
                stringBuilder.append(element.getS()).append('\n');
            }
            text = stringBuilder.toString();
        }
        else {
            text = " ";
        }
        holder = (AbstractViewHolder.EditTextViewHolder) ViewType.EDIT_TEXT.getViewHolder(convertView);
        holder.label.setText(lnsField.getLnsFieldDescription().getName());
        holder.textView.setTag(model.getId());
        holder.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        holder.position = position;

        holder.textView.setText(text);

        // if editable, open the choice dialog on click
        if (BooleanUtils.nullToFalse(lnsFieldDescription.getEditable()) && BooleanUtils.nullToFalse(editMode)) {
            // clickable, not focusable
            holder.textView.setFocusable(false);
            // The dialog opens only when the description is editable and edit mode is on;
            // otherwise the text has no click listener and no input type.
            holder.textView.setClickable(true);
            setupClickListener(holder.textView, lnsField, mContext);
        }
        else {
            // editext not editable
            holder.textView.setFocusable(false);
            holder.textView.setOnClickListener(null);
            holder.textView.setInputType(InputType.TYPE_NULL);
        }
        // Multiline is needed so that each label's newline shows as its own row.
        holder.textView.setSingleLine(false);

        return convertView;
    }


    /**
     * Null or empty input gives null rather than an empty array; split drops trailing empty
     * pieces, so a trailing separator adds no blank id. Any failure is logged and also yields
     * null.
     */
    public static String[] getIdsItemsByLnsFieldStringArrayValue(String lnsFieldStringArrayValue) {
        String[] items = null;
        try {
            if (!TextUtils.isEmpty(lnsFieldStringArrayValue)) {
                items = lnsFieldStringArrayValue.split(String.valueOf('\u001D'));
            }
        }
        catch (Exception e) {
            Logger.e("Cannot retrieve ids list by LnsField : ", e);
        }
        return items;
    }

    public static HashMap<String, List<Boolean>> getCheckedList() {
        return mCheckedListHashMap;
    }

    private void setupClickListener(View v, final LnsField lnsField, final Context context) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setOnClick(context, lnsField);
            }
        });
    }

    /**
     * For each id, the first element with an equal key is taken, so a repeated id yields that
     * element twice.
     */
    private List<ListElement> getListElements(List<ListElement> listElements, String[] ids) {
        List<ListElement> matchingElements = new ArrayList<>();
        for (String id : ids) {
            for (ListElement element : listElements) {
                if (id.equals(element.getKey())) {
                    matchingElements.add(element);
                    break;
                }
            }
        }
        return matchingElements;
    }


    private void setOnClick(Context context, final LnsField lnsField) {
        ListItem listItem = DispatcherRegistry.getDaoSession().getListItemDao()
                .queryBuilder()
                .where(ListItemDao.Properties.Id.eq(lnsField.getLnsFieldDescription().getTarget()))
                .unique();

        List<ListElement> listElementList = listItem.getListElementList();

        // Although named keys, this list holds each element's display string S, in element order,
        // as the dialog's rows.
        List<String> keys = new ArrayList<>();

        for (ListElement element : listElementList) {
            keys.add(element.getS());
        }

        // alert dialog with list and/or selectable list
        ListChoiceAdapter adapter = new ListChoiceAdapter(context,
                lnsField.getStringArrayValue(),
                lnsField.getIdFieldDescription(),
                lnsField.getLnsFieldDescription().getTarget(),
                lnsField.getLnsFieldDescription().getMin(),
                lnsField.getLnsFieldDescription().getMax(),
                keys,
                android.R.layout.select_dialog_multichoice);

        AlertDialog.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, the platform Material light dialog theme is applied explicitly.
            builder = new AlertDialog.Builder(context, android.R.style.Theme_Material_Light_Dialog);
        }
        else {
            builder = new AlertDialog.Builder(context);
        }

        // This item listener ignores taps.
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.validate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {


                        // Validate does nothing when the map holds no flags for this field.
                        if (!CollectionUtils.isEmpty(mCheckedListHashMap.get(lnsField.getIdFieldDescription()))) {

                            handleValidateClick(lnsField);
                        }

                    }
                })


                .setTitle(lnsField.getLnsFieldDescription().getName());


        builder.create().show();
    }

    /**
     * Return true if the list like is multiple choice
     */
    private static boolean isMultichoice(LnsField lnsField) {
        boolean result = true;

        LnsFieldDescription lnsFieldDescription = lnsField.getLnsFieldDescription();
        if (lnsFieldDescription.getMin().intValue() == 0) {
            if (lnsFieldDescription.getMax().intValue() == 1) {
                result = false;
            }
            else {
                result = true;
            }
        }
        else if (lnsFieldDescription.getMin().intValue() == 1) {
            if (lnsFieldDescription.getMax().intValue() == 1) {
                result = false;
            }
            else {
                result = true;
            }
        }

        return result;
    }

    private void handleValidateClick(LnsField lnsField) {

        // The flags list is read by element index, so it must be at least as long as the element
        // list.
        List<Boolean> canClick = mCheckedListHashMap.get(lnsField.getIdFieldDescription());


        ListItem listItem = DispatcherRegistry.getDaoSession().getListItemDao()
                .queryBuilder()
                .where(ListItemDao.Properties.Id.eq(lnsField.getLnsFieldDescription().getTarget()))
                .unique();

        List<ListElement> listElementList = listItem.getListElementList();
        List<String> kets = new ArrayList<>();

        // Keys are collected wherever the flag is true, in element order. Example: keys k1, k2, k3
        // with flags true, false, true give k1 and k3.
        for (int i = 0; i < listElementList.size(); i++) {
            if (canClick.get(i)) {
                kets.add(listElementList.get(i).getKey());
            }
        }

        String[] array = new String[kets.size()];

        for (int i = 0; i < kets.size(); i++) {
            array[i] = kets.get(i);
        }

        // send back the selected keys so the list view can be updated
        EventBus.getDefault().post(new OptionGroup(lnsField.getIdFieldDescription(), array));
    }
}
