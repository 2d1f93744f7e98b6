/*
 * Contract for one row renderer: it gets a view already reused or inflated for its ViewType, binds
 * the item and returns the row.
 */
package com.alsadex.libs.delegateadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public interface DelegateAdapter<E> {
    public View getView(DelegateAdapterDispatcher dispatcherAdapter,
                        View convertView, ViewGroup parent, LayoutInflater layoutInflater,
                        E data, String type, int position,
                        boolean isEditMode);
}
